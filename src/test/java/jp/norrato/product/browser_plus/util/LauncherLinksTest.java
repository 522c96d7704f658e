/*
 * Drives LauncherManager over several starts, with fresh() between them so every check after a
 * restart sees only what reached storage. TestApp hosts the launcher answer and icons locally; the
 * recommended-icon fetch finishes in the background, so the tests wait on isFetched and on the
 * cache folder. The tap-log listeners are called directly instead of through real uploads.
 */
package jp.norrato.product.browser_plus.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;

import com.android.volley.VolleyError;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import jp.norrato.android.view.DDGridView;
import jp.norrato.android.view.HomeItem;
import jp.norrato.android.view.ItemType;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.TestApp;

/** The launcher's home links: stored, added, backed up and restored; the recommended icons from the host; the tap log. */
@RunWith(RobolectricTestRunner.class)
public class LauncherLinksTest {
	/**
	 * Path of the launcher answer; the icon test counts requests to it to show that the second
	 * start fetched nothing.
	 */
	private static final String LAUNCHER = "/jbplus-en/android/sp/launcher";
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Serves what put stores under a path, lists the paths asked in requests, and launches the
	 * browser activity.
	 */
	@Rule
	public final TestApp server = new TestApp();

	/** The next getInstance builds the manager anew, as on the app's next start. */
	private static void fresh() {
		TestApp.restartProcess();
	}

	/**
	 * Real PNG bytes, so the cached icon can be compared byte for byte after a restart.
	 */
	private static byte[] png() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private static List<String> urls(List<HomeItem> items) {
		List<String> urls = new ArrayList<>();
		for (HomeItem item : items) {
			urls.add(item.getUrl());
		}
		return urls;
	}

	@Test
	public void linksAddedAndRemovedAreSavedAndLoadedOnTheNextStart() throws Exception {
		LauncherManager lm = LauncherManager.getInstance(context);
		assertTrue(lm.getLinks().isEmpty());
		// First is dropped when setLinks below replaces the whole list.
		lm.addLink(new HomeItem("First", "https://first.example/", "USER_ADD", null, true, 3, ""));
		assertEquals(List.of("https://first.example/"), urls(lm.getLinks()));
		List<HomeItem> links = new ArrayList<>();
		links.add(new HomeItem());
		links.add(new HomeItem("Search", "https://search.example/", "SEARCH", null, false, 2, "res/drawable/ic_launcher.png"));
		lm.setLinks(links);
		Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		lm.addLink(new HomeItem("Mine", "https://mine.example/", "USER_ADD", icon, true, 3, ""));
		lm.addLink(new HomeItem("Gone", "https://gone.example/", "USER_ADD", icon, true, 3, ""));
		// Each addLink lands right after the first item, giving blank, Gone, Mine, Search, so
		// index 1 is Gone; getLinks is the live list, so saveLinks writes the removal.
		lm.getLinks().remove(1);
		lm.saveLinks();

		fresh();
		List<HomeItem> loaded = LauncherManager.getInstance(context).getLinks();
		// The blank HomeItem comes back as the delete zone with an empty url, the user's link as
		// removable and Search as unremovable, each with an icon.
		assertEquals(List.of("", "https://mine.example/", "https://search.example/"), urls(loaded));
		assertEquals(ItemType.DELETE_ZONE, loaded.get(0).getType());
		assertEquals(ItemType.REMOVABLE, loaded.get(1).getType());
		assertNotNull(loaded.get(1).getIcon());
		assertEquals(ItemType.UNREMOVABLE, loaded.get(2).getType());
		assertNotNull(loaded.get(2).getIcon());
	}

	@Test
	public void backupPayloadRestoresTheLinksAndABadOneChangesNothing() throws Exception {
		LauncherManager lm = LauncherManager.getInstance(context);
		List<HomeItem> links = new ArrayList<>();
		links.add(new HomeItem());
		links.add(new HomeItem("Mine", "https://mine.example/", "USER_ADD", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888), true, 3, ""));
		lm.setLinks(links);
		// serializeLinks gives the backup bytes that parseLinks reads on a newly built manager.
		byte[] backup = lm.serializeLinks();

		fresh();
		LauncherManager restored = LauncherManager.getInstance(context);
		restored.parseLinks(backup);
		assertEquals(List.of("", "https://mine.example/"), urls(restored.getLinks()));
		// An entry with no url is refused, and the current links stay untouched.
		restored.parseLinks("[{\"title\":\"x\"}]".getBytes());
		assertEquals(List.of("", "https://mine.example/"), urls(restored.getLinks()));

		// From the two restored links, 48 additions reach 50, where canAddLink turns false; the
		// cap counts the delete zone too.
		for (int i = restored.getLinks().size(); i < 50; i++) {
			assertTrue(restored.canAddLink());
			restored.addLink(new HomeItem("n" + i, "https://n" + i + ".example/", "USER_ADD", null, true, 3, ""));
		}
		assertFalse(restored.canAddLink());
	}

	@Test
	public void recommendedIconsAreFetchedOnceADayAndShownOnTheNextStart() throws Exception {
		String iconUrl = server.base() + "/icons/news.png";
		// A day ahead in epoch milliseconds, so the answer is still fresh at the second start.
		long expires = System.currentTimeMillis() + 86_400_000L;
		server.put(LAUNCHER, ("{\"expires\":" + expires + ",\"categories\":[{\"category\":\"NEWS\",\"icons\":"
				+ "[{\"source\":\"" + iconUrl + "\",\"title\":\"News A\",\"link\":\"https://a.example/\"}]}]}").getBytes());
		byte[] png = png();
		server.put("/icons/news.png", png);

		ActivityController<BrowserPlusActivity> browser = server.launch();
		LauncherManager lm = LauncherManager.getInstance(context);
		// Nothing is cached yet; the fetch finishes in the background, hence the wait below.
		assertFalse(lm.isCacheFresh());
		// the answer, the icon and the day's record are stored
		File cacheDir = new File(context.getCacheDir(), "jbplus_launcher");
		TestApp.waitFor(() -> lm.isFetched() && cacheDir.list().length == 3);
		browser.close();

		fresh();
		browser = server.launch();
		LauncherManager next = LauncherManager.getInstance(context);
		assertTrue(next.isCacheFresh());
		assertArrayEquals(png, next.getCachedBytes(iconUrl));
		DDGridView grid = (DDGridView) browser.get().findViewById(R.id.launcher_tab_home);
		assertEquals(2, grid.getChildCount());
		// The News A link sits at index 1 of the home grid, built from the stored answer.
		assertEquals("https://a.example/", ((HomeItem) grid.getChildAt(1).getTag()).getUrl());
		// One request over both starts: the second start read the stored answer instead of asking
		// again.
		assertEquals(1, server.requests.stream().filter(LAUNCHER::equals).count());
	}

	@Test
	public void expiredRecommendationsDoNotCountAsFresh() throws Exception {
		// In epoch milliseconds, as the test above builds it, 1000 is long past.
		server.put(LAUNCHER, "{\"expires\":1000,\"categories\":[]}".getBytes());
		LauncherManager lm = LauncherManager.getInstance(context);
		lm.refreshIfStale();
		TestApp.waitFor(lm::isFetched);
		// Even a just-stored answer does not count as fresh once it has expired, nor after a
		// restart.
		lm.updateCacheStatus();
		assertFalse(lm.isCacheFresh());
		fresh();
		assertFalse(LauncherManager.getInstance(context).isCacheFresh());
	}

	@Test
	public void tapLogIsKeptWhenTheUploadFailsAndDroppedWhenItSucceeds() throws Exception {
		LauncherManager lm = LauncherManager.getInstance(context);
		lm.loadTapLog();
		// Read before any tap, so the end can check that emptying the log keeps it.
		String uid = lm.tapLog.getString("uid");
		lm.logTap("News A", "NEWS", "en");
		lm.logTap("News B", "NEWS", "en");
		// A failed upload, simulated through the listener: both taps must stay stored, in order.
		new TapLogWriteListener(lm).onErrorResponse(new VolleyError());

		lm.loadTapLog();
		assertEquals("android", lm.tapLog.getString("os"));
		assertEquals("sp", lm.tapLog.getString("device_type"));
		assertEquals(2, lm.tapLog.getJSONArray("tap").length());
		assertEquals("News B", lm.tapLog.getJSONArray("tap").getJSONObject(1).getString("title"));

		// A successful upload empties the stored log.
		new TapLogDeleteListener(lm).onResponse("ok");
		lm.loadTapLog();
		assertEquals(0, lm.tapLog.getJSONArray("tap").length());
		// a new log, with the install's one id (DeviceId)
		assertEquals(uid, lm.tapLog.getString("uid"));
	}
}
