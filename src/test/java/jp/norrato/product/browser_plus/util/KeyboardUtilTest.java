/*
 * Checks under Robolectric that KeyboardUtil.hideKeyboard closes a soft keyboard opened for a
 * field, as the InputMethodManager shadow records it, and that isKeyboardVisible is false for a
 * window with no keyboard.
 */
package jp.norrato.product.browser_plus.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeyboardUtilTest {
	@Test
	public void keyboardIsHiddenAndAFullWindowMeansNoKeyboard() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		EditText field = new EditText(activity);
		activity.setContentView(field);
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Opened first, so the next check shows hideKeyboard closed it rather than it never having
		// been open.
		imm.showSoftInput(field, 0);
		assertTrue(shadowOf(imm).isSoftInputVisible());
		KeyboardUtil.hideKeyboard(activity, field);
		assertFalse(shadowOf(imm).isSoftInputVisible());

		// the window's visible frame fills the screen: no keyboard over it
		assertFalse(KeyboardUtil.isKeyboardVisible(activity));
	}
}
