/*
 * Parses a successful tab feed response, an RSS stream read as UTF-8, into one FeedEntry per item
 * element, filling title, link, description, pubDate, source and the thumbnail's url attribute.
 * The finished list is stored in manager.itemsByUrl under the tab URL and passed to the
 * FeedEntryListeners registered for that tab. ItemsErrorListener runs the same walk over cached
 * data when the request fails.
 */
package jp.norrato.product.browser_plus.util;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

final class ItemsResponseListener implements com.android.volley.Response.Listener {
    private final String tabUrl;
    final NewsFeedManager manager;
    ItemsResponseListener(NewsFeedManager manager, String tabUrl) {
        this.manager = manager;
        this.tabUrl = tabUrl;
    }

    @Override
    public final void onResponse(Object response) {
        // The cast means the request this listener is attached to must deliver its body as an
        // InputStream.
        InputStream in = (InputStream) response;
        XmlPullParser parser = Xml.newPullParser();

        // Any exception discards the partial list, so nothing is stored and the tab's listeners get
        // null.
        try {
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            ArrayList<FeedEntry> entries = new ArrayList<FeedEntry>();
            FeedEntry entry = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                inner:
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    // Only an item start tag opens a new entry; elements outside items are
                    // skipped, so a channel-level title never reaches an entry.
                    if (parser.getName().equals("item")) {
                        entry = new FeedEntry(manager);
                        while (true) {
                            switch (eventType) {
                            case XmlPullParser.START_TAG:
                                if (parser.getName().equals("title")) {
                                    // nextText returns the element's text and leaves the parser on
                                    // its end tag, which the END_TAG case passes over because it
                                    // is not item.
                                    entry.setTitle(parser.nextText());
                                } else if (parser.getName().equals("link")) {
                                    entry.setUrl(parser.nextText());
                                } else if (parser.getName().equals("description")) {
                                    entry.setDescription(parser.nextText());
                                } else if (parser.getName().equals("pubDate")) {
                                    entry.setPubDate(parser.nextText());
                                } else if (parser.getName().equals("source")) {
                                    entry.setCategory(parser.nextText());
                                } else if (parser.getName().equals("thumbnail")) {
                                    entry.setThumbnailUrl(parser.getAttributeValue("", "url"));
                                }
                                break;
                            case XmlPullParser.END_TAG:
                                if (parser.getName().equals("item")) {
                                    entries.add(entry);
                                    // Breaks out of the outer switch labeled inner, ending the
                                    // item loop; the outer next() then resumes after the item end
                                    // tag.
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

            // Replaces any list stored earlier for this tab.
            manager.itemsByUrl.put(tabUrl, entries);

            if (manager.itemsListeners.get(tabUrl) != null) {
                for (FeedEntryListener listener : manager.itemsListeners.get(tabUrl)) {
                    listener.onListChanged(entries);
                }
            }

            in.close();
        } catch (Exception e) {
            // A feed that fails to parse is reported as a failed load, as a missing one is.
            if (manager.itemsListeners.get(tabUrl) != null) {
                for (FeedEntryListener listener : manager.itemsListeners.get(tabUrl)) {
                    listener.onListChanged(null);
                }
            }
        }
    }
}
