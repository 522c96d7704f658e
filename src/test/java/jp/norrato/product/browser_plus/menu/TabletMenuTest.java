/*
 * Runs the right menu under the sw720dp qualifier, where the stack's first view is a
 * MenuTopLayerTablet. Its base layout holds the five header views and one shared list view.
 * Tapping a header gives the list that section's adapter and places it right after that header.
 * Tapping the same header again removes the adapter, hides the list and moves it back after the
 * last header.
 */
package jp.norrato.product.browser_plus.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;

/**
 * The right menu on a 10-inch tablet: every section header stays on screen; a tap slides the
 * headers around the tapped section's list, another section's tap moves the list, and a second
 * tap on the open one closes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "sw720dp")
public class TabletMenuTest {
	@Rule
	public final TestApp app = new TestApp();
	private MenuTopLayerTablet tablet;
	private LinearLayout base;

	@Before
	public void setUp() {
		BrowserPlusActivity activity = app.start();
		TestApp.mainView(activity).showRightPanel();
		tablet = (MenuTopLayerTablet) TestApp.rightMenu(activity).getStackView().getChildAt(0);
		base = (LinearLayout) tablet.findViewById(R.id.menu_area_top_layer_tablet_base_layout);
	}

	/**
	 * Waits one second so the slide animation ends and the list sits in its new place before any
	 * assertion.
	 */
	private void tapHeader(int index) {
		tablet.itemViews.get(index).performClick();
		TestApp.idleFor(1000);
	}

	/** The position of the section list among the header rows of the base layout. */
	private int listPosition() {
		// Headers fill base indexes 0 to 4 with the list inserted among them, so index 5 means
		// after all headers.
		return base.indexOfChild(tablet.listView);
	}

	@Test
	public void headerTapsMoveTheListBetweenHeadersAndSecondTapCloses() {
		assertEquals(5, tablet.itemViews.size());
		// Before any tap the list sits after all five headers.
		assertEquals(5, listPosition());

		tapHeader(1);
		assertSame(tablet.sections[1], tablet.listView.getAdapter());
		assertEquals(View.VISIBLE, tablet.listView.getVisibility());
		// After tapping header 1 the list is at index 2, which pushes header 2 down to index 3.
		assertEquals(2, listPosition());
		assertSame(tablet.itemViews.get(2), base.getChildAt(3));

		tapHeader(3);
		assertSame(tablet.sections[3], tablet.listView.getAdapter());
		// Tapping header 3 moves the list to index 4 and closes section 1 without a second tap on
		// it.
		assertEquals(4, listPosition());
		assertEquals(false, tablet.sections[1].isHeaderOpen());

		tapHeader(0);
		assertSame(tablet.sections[0], tablet.listView.getAdapter());
		assertEquals(1, listPosition());

		tapHeader(0);
		// A second tap on the open header detaches the adapter, hides the list, returns it to
		// index 5 and leaves every section closed.
		assertNull(tablet.listView.getAdapter());
		assertEquals(View.INVISIBLE, tablet.listView.getVisibility());
		assertEquals(5, listPosition());
		for (MenuListAdapter<?> section : tablet.sections) {
			assertEquals(false, section.isHeaderOpen());
		}
	}
}
