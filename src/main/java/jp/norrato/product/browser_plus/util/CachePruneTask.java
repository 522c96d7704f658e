/*
 * Removes launcher cache entries whose keys are not tied to the current catalog, on a background
 * thread at shutdown. The list of keys to keep holds the record key, the catalog URL stored in the
 * record's etag, and each icon source listed in the cached catalog. Each cache file's header is
 * then read to learn its key, and any key not on the list is removed through the cache.
 */
package jp.norrato.product.browser_plus.util;

import android.os.AsyncTask;

import com.android.volley.Cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

final class CachePruneTask extends AsyncTask<Void, Void, Void> {

	private final Cache.Entry entry;
	
	final LauncherManager owner;
	
	CachePruneTask(final LauncherManager owner, final Cache.Entry entry) {
		super();
		this.owner = owner;
		this.entry = entry;
	}
	
	private Void prune() {
		// Any failure before or at the file loop, such as a missing or unparsable catalog entry or
		// a cache folder that cannot be listed, ends the task through the outer catch with nothing
		// removed.
		try {
			List<String> validKeys = new ArrayList<String>();
			validKeys.add("Adv_Get_Time");
			String responseUrl = entry.etag;
			validKeys.add(responseUrl);
	
			byte[] apiResponseBytes = owner.cache.get(responseUrl).data;
			JSONObject apiResponseJson = new JSONObject(new String(apiResponseBytes));
			JSONArray categories = apiResponseJson.getJSONArray("categories");
			
			for (int i=0; i<categories.length(); i++) {
				JSONArray icons = categories.getJSONObject(i).getJSONArray("icons");
				for (int j=0; j<icons.length(); j++) {
					String imageUrl = icons.getJSONObject(j).getString("source");
					validKeys.add(imageUrl);
				}
			}
	
			File cacheDir = new File(owner.context.getCacheDir(), "jbplus_launcher");
			File[] files = cacheDir.listFiles();
			
			for (File f : files) {
				FileInputStream fis = null;
				ObjectInputStream ois = null;
				try {
					fis = new FileInputStream(f);
					ois = new ObjectInputStream(fis);
					// A file whose first byte is not 2 is skipped through the inner catch, and so
					// is one whose header cannot be read.
					int magic = ois.readByte();
					if (magic != 2) {
						throw new IOException();
					}
					String key = ois.readUTF();
					if (!validKeys.contains(key))
						owner.cache.remove(key);
				} catch (IOException e) {} finally {
					if (fis != null) fis.close();
					if (ois != null) ois.close();
				}
			}
		} catch (final Exception e) {}
		
		return null;
	}

	@Override
	protected final Void doInBackground(Void... params) {
		return prune();
	}
	
}
