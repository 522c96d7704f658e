/*
 * Parses a successful tab feed read as UTF-8, where each tab element becomes an RssItem appended
 * to manager.tabs. The new list keeps the user's earlier choices and then replaces the store's
 * items. The enabled and disabled lists are re-read, tabsListener is told of the enabled tabs, and
 * loadTabItems queues item requests for them, which also marks the manager up to date.
 */
package jp.norrato.product.browser_plus.util;

import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

final class TabsResponseListener implements com.android.volley.Response.Listener {
    final NewsFeedManager manager;
    TabsResponseListener(NewsFeedManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onResponse(Object response) {
        InputStream in = (InputStream) response;
        XmlPullParser parser = Xml.newPullParser();

        String name = null;
        String url = null;
        try {
            parser.setInput(in, "utf-8");
            int eventType = parser.getEventType();
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                case XmlPullParser.START_TAG:
                    String tagName = parser.getName();
                    if (tagName.equals("tab")) {
                        // By position: the first attribute is the tab name, the second its URL.
                        name = parser.getAttributeValue(0);
                        url = parser.getAttributeValue(1);
                        
                        RssItem tab = new RssItem(name, url);
                        manager.tabs.add(tab);
                    }
                    break;
                }
                eventType = parser.next();
            }

            ArrayList<RssItem> newTabs = manager.tabs;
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

            // Must run before the lists are re-read, because enabledTabs and disabledTabs still
            // hold the pre-merge lists used for matching above.
            manager.tabStore.replaceItems(newTabs);
            manager.enabledTabs = manager.tabStore.getEnabledItems();
            manager.disabledTabs = manager.tabStore.getDisabledItems();

            if (manager.tabsListener != null) {
                manager.tabsListener.onListChanged(manager.tabStore.getEnabledItems());
            }
            manager.loadTabItems(manager.enabledTabs);

            in.close();
        } catch (Exception e) {
            // Parse errors are only printed; tabsListener is not told.
            e.printStackTrace();
        }
    }
}
