/*
 * Screen for choosing which news tabs are shown and in what order. onCreate loads the tab list
 * from NewsFeedManager into tabConfig and builds a drag-and-drop list whose adapter is also its
 * reorder listener. onDestroy writes tabConfig back, and onStart and onStop begin and end the
 * analytics tracking.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.util.CrashHandler;
import jp.norrato.android.util.resource.management.ResourceManageActivity;
import jp.norrato.android.view.CategoryDDListView;
import jp.norrato.android.view.ItemCounter;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.util.Analytics;
import jp.norrato.product.browser_plus.util.NewsFeedManager;
import jp.norrato.product.browser_plus.util.RssItem;
import jp.norrato.product.browser_plus.util.RssList;

public class NewsTabSettingActivity extends ResourceManageActivity {
	
	public static void start(Activity parent){
	    Intent intent =  new Intent(parent, NewsTabSettingActivity.class);
	    // The caller gets the result back with request code 10.
	    parent.startActivityForResult(intent, 10);
	}
	
	private NewsFeedManager settings;
	RssList tabConfig;
	CategoryDDListView tabListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		CrashHandler.init(this);

		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.news_tab_setting_activity);
		((TextView)findViewById(R.id.preference_header_title)).setText(R.string.pref_news_tab_title);
	    ImageView cancelButton = (ImageView)findViewById(R.id.preference_header_back);
	    cancelButton.setOnClickListener(new CloseActivityClickListener(this));
	    
		this.settings = NewsFeedManager.getInstance(this);
		this.tabConfig = this.settings.getTabStore();
	    tabListView = (CategoryDDListView)findViewById(R.id.news_tab_setting_activity_list);
	    // The three layouts are for caption rows, shown tabs and hidden tabs.
	    NewsTabAdapter newsTabAdapter = new NewsTabAdapter(this, this, 
	    		new int[] { R.layout.preference_tab_setting_item_caption, R.layout.preference_tab_setting_item_use, R.layout.preference_tab_setting_item_no_use },
	    		buildItems(tabConfig));

	    tabListView.setAdapter(newsTabAdapter);
	    tabListView.setReorderListener(newsTabAdapter);
	}
	
    /**
     * Lays the rows out as a "show" caption, the enabled tabs, a "hide" caption, then the disabled
     * tabs. With two enabled tabs and one disabled tab that gives five rows: caption, tab, tab,
     * caption, tab. The boolean on each item marks the group it starts in.
     */
    List<ItemCounter> buildItems(RssList items) {
        List<ItemCounter> itemList = new ArrayList<ItemCounter>();
        List<RssItem> enabledItems = items.getEnabledItems();
    	itemList.add(new TabCaptionItem(this, getString(R.string.pref_news_tab_show)));
    	for(RssItem item: enabledItems) {
    		itemList.add(new NewsTabSettingItem(this, item, item.getTitle(), true));
    	}
    	
    	itemList.add(new TabCaptionItem(this, getString(R.string.pref_news_tab_hide)));
    	List<RssItem> dItems = items.getDisabledItems();
    	for(RssItem item: dItems) {
    		itemList.add(new NewsTabSettingItem(this, item, item.getTitle(), false));
    	}
    	return itemList;
	}
	
	@Override
	protected void onDestroy() {
		// The result is OK whatever was changed.
		setResult(RESULT_OK);
		super.onDestroy();
		FlurryAgent.onEndSession(this);
		// tabConfig is saved to NewsFeedManager only here, after the superclass teardown.
		settings.setTabStore(tabConfig);
	}
	
    @Override
    protected void onStart() {
        super.onStart();
        Analytics.start(this); 
        EasyTracker.getInstance(this).activityStart(this);
    }
        
    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
        EasyTracker.getInstance(this).activityStop(this);
    }
}
