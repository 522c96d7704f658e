/*
 * Records page visits through HistoryEntry.visit, which keeps one row per URL and counts repeat
 * visits, and reads them back by access time. queryByTimeRange takes a start and an end in
 * milliseconds, where zero leaves that side open. The second test writes exact times through
 * HistoryTable with the shared writable database so the range boundaries can be checked. The last
 * test covers how an access time is shown: hour and minute for today, a full date otherwise.
 */
package jp.norrato.product.browser_plus.browser.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.norrato.product.browser_plus.TestApp;

/** Page history: one row per URL with a visit count, listed by time, deleted and cleared. */
@RunWith(RobolectricTestRunner.class)
public class HistoryStorageTest {
	@Rule
	public final TestApp app = new TestApp();
	private Context c;

	@Before
	public void setUp() {
		c = RuntimeEnvironment.getApplication();
	}

	@Test
	public void visitKeepsOneRowPerUrlAndCountsVisits() {
		HistoryEntry.visit("Old", "http://a/", "http://a0/", c);
		// A title of only spaces on a repeat visit leaves the row titled with its URL, as the
		// getTitle assertion below shows.
		HistoryEntry.visit("  ", "http://a/", "http://a0/", c);
		HistoryEntry.visit("B", "http://b/", null, c);
		// Without a URL nothing is recorded and visit returns null.
		assertNull(HistoryEntry.visit("X", null, null, c));

		HistoryEntry[] all = HistoryEntry.queryByTimeRange(0, 0, c);
		assertEquals(2, all.length);
		// The two rows may come back in either order, so the entry for the first URL is picked by
		// its URL.
		HistoryEntry a = all[0].getUrl().equals("http://a/") ? all[0] : all[1];
		assertEquals(2, a.getVisitedCount());
		assertEquals("http://a/", a.getTitle());
		assertEquals("http://a0/", a.getOriginalUrl());
	}

	@Test
	public void queriesByTimeNewestFirstAndDeletes() {
		HistoryEntry e1 = HistoryEntry.visit("1", "http://1/", null, c);
		HistoryEntry e2 = HistoryEntry.visit("2", "http://2/", null, c);
		HistoryEntry e3 = HistoryEntry.visit("3", "http://3/", null, c);
		setTime(e1, 1000);
		setTime(e2, 2000);
		setTime(e3, 3000);

		HistoryEntry[] all = HistoryEntry.queryByTimeRange(0, 0, c);
		assertEquals("http://3/", all[0].getUrl());
		assertEquals("http://1/", all[2].getUrl());
		// With times 1000, 2000 and 3000, a start of 2000 keeps two entries, so the start is
		// inclusive. An end of 2000 keeps only the entry at 1000, so the end is exclusive, and
		// 2000 to 3000 holds only entry 2.
		assertEquals(2, HistoryEntry.queryByTimeRange(2000, 0, c).length);
		assertEquals(1, HistoryEntry.queryByTimeRange(0, 2000, c).length);
		HistoryEntry[] mid = HistoryEntry.queryByTimeRange(2000, 3000, c);
		assertEquals("http://2/", mid[0].getUrl());

		HistoryEntry.deleteEntry(mid[0], c);
		// query with a null selection returns every row.
		assertEquals(2, HistoryEntry.query(null, null, c).length);
		HistoryEntry.clearHistory(c);
		assertEquals(0, HistoryEntry.query(null, null, c).length);
	}

	/**
	 * setLastAccessTime only changes the object; saveEntries writes it back so that queries see
	 * the new time.
	 */
	private void setTime(HistoryEntry e, long time) {
		e.setLastAccessTime(time);
		HistoryTable.saveEntries(new HistoryEntry[] { e }, DatabaseHelper.getInstance(c).getWritableDatabase());
	}

	@Test
	public void lastAccessShowsTimeForTodayAndDateOtherwise() {
		HistoryEntry e = new HistoryEntry();
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 9);
		cal.set(Calendar.MINUTE, 5);
		e.setLastAccessTime(cal.getTimeInMillis());
		// The time is on the same day, so only hour and minute show, each padded to two digits.
		assertEquals("09:05", e.formatLastAccessTime());
		// Any day other than today switches the output to year/month/day with the month and day
		// padded.
		cal.set(2012, Calendar.MARCH, 4);
		e.setLastAccessTime(cal.getTimeInMillis());
		assertEquals("2012/03/04", e.formatLastAccessTime());
	}
}
