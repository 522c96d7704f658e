/*
 * Handles a failed tab feed request by parsing the copy in the manager's disk cache under
 * manager.feedUrl instead. Parsed tabs go through the same merge as in TabsResponseListener: the
 * user's earlier enabled and disabled choices carry over, the store's items are replaced,
 * tabsListener gets the enabled tabs and their items are queued. With no cached copy tabsListener
 * gets null; a parse exception is only printed, so no listener hears of it.
 */
package jp.norrato.product.browser_plus.util;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

final class TabsErrorListener implements com.android.volley.Response.ErrorListener {
    final NewsFeedManager manager;
    TabsErrorListener(NewsFeedManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onErrorResponse(com.android.volley.VolleyError error) {
        com.android.volley.Cache.Entry entry = manager.cache.get(manager.feedUrl);
        if (entry != null) {
            XmlPullParser parser = Xml.newPullParser();
            String name = null;
            String url = null;
            // Decoded with the platform default charset.
            StringReader sreader = new StringReader(new String(entry.data));
            try {
                parser.setInput(sreader);
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    switch (eventType) {
                    case XmlPullParser.START_TAG:
                        String tagName = parser.getName();
                        if (tagName.equals("tab")) {
                            // Attributes are read by position, whatever their names: the first is
                            // the tab name and the second its URL.
                            name = parser.getAttributeValue(0);
                            url = parser.getAttributeValue(1);
                            
                            RssItem tab = new RssItem(name, url);
                            // Appended to manager.tabs, the list the constructor emptied before
                            // requesting the feed.
                            manager.tabs.add(tab);
                        }
                        break;
                    }
                    eventType = parser.next();
                }

                ArrayList<RssItem> newTabs = manager.tabs;
                // Matching uses RssItem.equals: a tab in the new feed that was disabled before
                // stays disabled, and one that was enabled keeps its earlier order.
                for (RssItem disable : manager.disabledTabs) {
                    if (newTabs.contains(disable)) {
                        newTabs.get(newTabs.indexOf(disable)).setEnabled(false);
                    }
                }
                for (RssItem enable : manager.enabledTabs) {
                    if (newTabs.contains(enable)) {
                        newTabs.get(newTabs.indexOf(enable)).setOrder(enable.getOrder());
                    }
                }

                manager.tabStore.replaceItems(newTabs);
                manager.enabledTabs = manager.tabStore.getEnabledItems();
                manager.disabledTabs = manager.tabStore.getDisabledItems();

                if (manager.tabsListener != null) {
                    manager.tabsListener.onListChanged(manager.tabStore.getEnabledItems());
                }
                manager.loadTabItems(manager.enabledTabs);
            } catch (Exception e) {
                e.printStackTrace();
            }
            sreader.close();
        } else if (manager.tabsListener != null) {
            manager.tabsListener.onListChanged(null);
        }
    }
}
