/*
 * Recovers a tab's item list when its network request fails, by re-parsing the copy held in the
 * manager's Volley disk cache under the tab URL. The parsed FeedEntry list replaces the tab's
 * entry in manager.itemsByUrl and goes to every FeedEntryListener registered for that URL. With no
 * cached copy, or when parsing throws, those listeners get null instead and the stored list is
 * left as it was. The walk over RSS items matches the one ItemsResponseListener runs on a
 * successful response.
 */
package jp.norrato.product.browser_plus.util;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

final class ItemsErrorListener implements com.android.volley.Response.ErrorListener {
    /**
     * Key for the cache lookup and for both manager maps, so it must be the same string
     * NewsFeedManager.loadItems was given.
     */
    private final String tabUrl;
    final NewsFeedManager manager;
    ItemsErrorListener(NewsFeedManager manager, String tabUrl) {
        this.manager = manager;
        this.tabUrl = tabUrl;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        com.android.volley.Cache.Entry entry = manager.cache.get(tabUrl);
        if (entry != null) {
            // The cached bytes are decoded with the platform default charset, whereas the success
            // path parses the stream as UTF-8.
            StringReader sreader = new StringReader(new String(entry.data));
            XmlPullParser parser = Xml.newPullParser();

            try {
                parser.setInput(sreader);
                ArrayList<FeedEntry> entries = new ArrayList<FeedEntry>();

                int eventType = parser.getEventType();
                FeedEntry newEntry = null;
                // The outer walk skips everything outside item elements; only a START_TAG named
                // item starts collecting a FeedEntry.
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    inner:
                    switch (eventType) {
                    case XmlPullParser.START_TAG:
                        if (parser.getName().equals("item")) {
                            newEntry = new FeedEntry(manager);
                            // Starts on the item start tag itself, which matches no field name,
                            // and consumes events until the matching item end tag; nextText leaves
                            // the parser on the field's own end tag, which the END_TAG case
                            // ignores unless it is item.
                            while (true) {
                                switch (eventType) {
                                case XmlPullParser.START_TAG:
                                    if (parser.getName().equals("title")) {
                                        newEntry.setTitle(parser.nextText());
                                    } else if (parser.getName().equals("link")) {
                                        newEntry.setUrl(parser.nextText());
                                    } else if (parser.getName().equals("description")) {
                                        newEntry.setDescription(parser.nextText());
                                    } else if (parser.getName().equals("pubDate")) {
                                        newEntry.setPubDate(parser.nextText());
                                    } else if (parser.getName().equals("source")) {
                                        newEntry.setCategory(parser.nextText());
                                    } else if (parser.getName().equals("thumbnail")) {
                                        // thumbnail carries its address in a url attribute rather
                                        // than as text, looked up with an empty namespace.
                                        newEntry.setThumbnailUrl(parser.getAttributeValue("", "url"));
                                    }
                                    break;
                                case XmlPullParser.END_TAG:
                                    if (parser.getName().equals("item")) {
                                        entries.add(newEntry);
                                        // Leaves the outer switch, not just the inner loop, so the
                                        // outer loop's next() steps past the item end tag and
                                        // looks for the next item.
                                        break inner;
                                    }
                                    break;
                                }
                                eventType = parser.next();
                            }
                        }
                        break;
                    }
                    eventType = parser.next();
                }
                // Stored only after the whole document parsed, so a parse error never replaces an
                // earlier list with a partial one.
                manager.itemsByUrl.put(tabUrl, entries);
                if (manager.itemsListeners.get(tabUrl) != null) {
                    for (FeedEntryListener listener : manager.itemsListeners.get(tabUrl)) {
                        listener.onListChanged(entries);
                    }
                }
            } catch (Exception e) {
                // A feed that fails to parse is reported as a failed load, as a missing one is.
                if (manager.itemsListeners.get(tabUrl) != null) {
                    for (FeedEntryListener listener : manager.itemsListeners.get(tabUrl)) {
                        listener.onListChanged(null);
                    }
                }
            }
            sreader.close();
        } else {
            // No cached copy to fall back on, so registered listeners are told the load failed by
            // receiving null.
            if (manager.itemsListeners.get(tabUrl) != null) {
                ArrayList<FeedEntryListener> listener = manager.itemsListeners.get(tabUrl);
                if (listener != null) {
                    for (FeedEntryListener itemsListener : listener) {
                        itemsListener.onListChanged(null);
                    }
                }
            }
        }
    }
}
