/*
 * Drives AnimationQueue's static queue under Robolectric: reset, enqueue each animation with its
 * view, setEndCallback, then playAll, which starts every queued animation together and calls the
 * end action a single time.
 */
package jp.norrato.product.browser_plus.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnimationQueueTest {
	@Test
	public void queuedAnimationsRunTogetherWithOneEndAction() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		LinearLayout root = new LinearLayout(activity);
		View a = new View(activity);
		View b = new View(activity);
		root.addView(a, 50, 50);
		root.addView(b, 50, 50);
		activity.setContentView(root);
		AtomicInteger ends = new AtomicInteger();

		AnimationQueue.reset();
		// An empty queue with no end action set must play without failing.
		AnimationQueue.playAll();
		AnimationQueue.setEndCallback(ends::incrementAndGet);
		// Even with nothing queued the end action runs, once.
		AnimationQueue.playAll();
		assertEquals(1, ends.get());

		AnimationQueue.reset();
		Animation first = new AlphaAnimation(1, 0);
		first.setDuration(100);
		Animation last = new AlphaAnimation(1, 0);
		last.setDuration(300);
		AnimationQueue.enqueue(first, a);
		AnimationQueue.enqueue(last, b);
		AnimationQueue.setEndCallback(ends::incrementAndGet);
		AnimationQueue.playAll();
		assertEquals(first, a.getAnimation());
		assertEquals(last, b.getAnimation());
		// 400 ms passes the longer 300 ms animation; the count then reaches 2, the 1 left from the
		// empty run plus one for the whole set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// one end action for the whole set, then the queue is emptied
		assertEquals(2, ends.get());
		assertNull(a.getAnimation());
		assertNull(b.getAnimation());
		assertEquals(0, AnimationQueue.animations.size());
	}
}
