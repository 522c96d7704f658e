/*
 * Covers MyEditText's callbacks and the density and layout helpers in ViewUtils. The text-box test
 * records every callback into one list, so both the order and the number of calls are checked.
 * setText and append each report the full text, Enter adds nothing, and Back fires the other
 * callback. The second test runs at hdpi so density conversion has a known factor.
 */
package jp.norrato.product.browser_plus.browser.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The text box's callbacks, and the dip and offset helpers. */
@RunWith(RobolectricTestRunner.class)
public class ViewHelpersTest {
	@Test
	public void textBoxReportsEachChangeAndTheBackKey() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		MyEditText box = new MyEditText(activity);
		final List<String> seen = new ArrayList<String>();
		// The text callback receives the whole current text on each change, not only the inserted
		// part.
		box.setTextCallback(text -> seen.add(text.toString()));
		box.setCallback(() -> seen.add("done"));
		box.setText("ab");
		box.append("c");
		// Enter leaves no entry in the list; only Back adds "done".
		box.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		box.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("[ab, abc, done]", seen.toString());

		box.setSearchMode(true);
		assertTrue(box.isCursorVisible());
		// resetState turns off the cursor that search mode turned on.
		box.resetState();
		assertFalse(box.isCursorVisible());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void dipFollowsTheScreenAndOffsetsAddUpToTheContainer() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ViewUtils.initDensity(activity);
		// At hdpi the factor is 1.5, so 3 dip is 4.5 pixels, reported as 4 with the fraction
		// dropped.
		assertEquals(4, ViewUtils.toDensityPixels(3));

		FrameLayout outer = new FrameLayout(activity);
		FrameLayout inner = new FrameLayout(activity);
		View target = new View(activity);
		outer.addView(inner);
		inner.addView(target);
		inner.layout(10, 20, 100, 100);
		target.layout(5, 7, 50, 50);
		// Offsets add up each parent's position up to the given container: 10 + 5 = 15 across and
		// 20 + 7 = 27 down. Measured against inner, only the view's own 5 counts.
		assertEquals(15, ViewUtils.getLeftOffset(target, outer));
		assertEquals(27, ViewUtils.getTopOffset(target, outer));
		assertEquals(5, ViewUtils.getLeftOffset(target, inner));

		ViewUtils.enableSoftwareLayer(target);
		assertEquals(View.LAYER_TYPE_SOFTWARE, target.getLayerType());
	}
}
