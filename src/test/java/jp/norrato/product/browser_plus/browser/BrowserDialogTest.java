/*
 * Checks the dialog every screen builds on, running under Robolectric. Every listener writes the
 * `which` value it receives into one shared list, so a test can check both which callbacks ran and
 * in what order. Each test builds a fresh dialog on a bare activity, wires buttons or a list, and
 * shows it. It then taps through `click`, which runs the queued main-looper work so that posted
 * dismissals land before the assertions.
 */
package jp.norrato.product.browser_plus.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.norrato.product.browser_plus.R;

/** The dialog all screens build on: its buttons and list. */
@RunWith(RobolectricTestRunner.class)
public class BrowserDialogTest {
	/**
	 * Entries keep the order of the taps; the first test relies on this when it expects NEGATIVE
	 * before POSITIVE.
	 */
	private final List<Integer> clicks = new ArrayList<Integer>();
	private final DialogInterface.OnClickListener listener = (dialog, which) -> clicks.add(which);
	private BrowserDialog dialog;

	@Before
	public void show() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// The dialog is only built here; each test wires its own buttons or list before calling
		// show.
		dialog = new BrowserDialog(activity);
		dialog.setTitle(R.string.app_name);
	}

	private void click(int button) {
		dialog.findViewById(button).performClick();
		// Without idling, work the click posts (such as the dismiss) would not have run yet, and
		// `isShowing` could still report true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void buttonRunsItsListenerThenClosesTheDialogUnlessAutoDismissIsOff() {
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, R.string.dialog_button_yes, listener);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.dialog_button_cancel, listener);
		dialog.show();
		click(R.id.dialog_negative_button);
		assertFalse(dialog.isShowing());
		// Closing turns the buttons back on, so the dialog can be shown again.
		assertTrue(dialog.findViewById(R.id.dialog_positive_button).isEnabled());

		// Auto-dismiss stays off from here on, so after the second show a positive tap runs the
		// listener but leaves the dialog up.
		dialog.disableAutoDismiss();
		dialog.show();
		click(R.id.dialog_positive_button);
		assertTrue(dialog.isShowing());
		assertEquals(List.of(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), clicks);
	}

	@Test
	public void neutralButtonIgnoresATapWithinHalfASecondOfTheLastOne() {
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, R.string.dialog_button_cancel, listener);
		dialog.disableAutoDismiss();
		dialog.show();
		// The clock moves a second ahead before the first tap, so that tap is outside any
		// half-second window. `click` only idles and does not advance time, so the second tap
		// comes inside the window and is dropped, leaving one entry.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(R.id.dialog_neutral_button);
		click(R.id.dialog_neutral_button);
		assertEquals(List.of(DialogInterface.BUTTON_NEUTRAL), clicks);
	}

	@Test
	public void listItemReportsItsPositionAndKeepsTheDialog() {
		dialog.setListItems(new ArrayAdapter<String>(dialog.getContext(), android.R.layout.simple_list_item_1,
				new String[] { "a", "b" }), listener);
		dialog.show();
		ListView list = (ListView) dialog.findViewById(R.id.dialog_list);
		// The view is null and both position and id are 1, so the listener receives 1, the row
		// holding "b".
		list.performItemClick(null, 1, 1);
		assertTrue(dialog.isShowing());
		assertEquals(List.of(1), clicks);
	}
}
