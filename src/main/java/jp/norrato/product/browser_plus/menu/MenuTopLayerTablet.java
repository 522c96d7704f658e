/*
 * Tablet menu that stacks one header per section, with a single list view between the headers
 * above it and those below it. setup must run before any header is clicked: it builds the five
 * sections and their headers, each tagged with its index. A header click either closes everything
 * or slides headers up or down with queued translate animations, moving each header between
 * headerViews and footerViews. relayoutChildren then rebuilds the layout as headers, list,
 * footers.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.util.ViewUtils;
import jp.norrato.product.browser_plus.util.AnimationQueue;

public class MenuTopLayerTablet extends LinearLayout {
	
    /**
     * Shared list view that sits between the upper and lower headers.
     */
    ListView listView;
    MenuListAdapter<?>[] sections;
    /**
     * Headers placed above the list, kept in section order.
     */
    ArrayList<View> headerViews;
    /**
     * Headers placed below the list, kept in section order.
     */
    ArrayList<View> footerViews;
    /**
     * Every header in section order; a header's tag is its index both here and in sections.
     */
    ArrayList<View> itemViews;
    
    private LinearLayout baseLayout;
    
    /**
     * Integer.MAX_VALUE means no section is selected, so the first click on any header takes the
     * slideDownFrom branch.
     */
    int selectedIndex = Integer.MAX_VALUE;

    public MenuTopLayerTablet(Context context) {
        super(context);
        init();
    }
    
    public MenuTopLayerTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void init() {
    	LayoutInflater.from(getContext()).inflate(R.layout.menu_area_top_layer_tablet, this);
    	
        listView = (ListView)findViewById(R.id.menu_area_top_layer_tablet_list_view);
        listView.setDivider(null);
        listView.setDividerHeight(0);
        listView.setOnItemClickListener(new TabletItemClickListener(this));
        
        baseLayout = (LinearLayout)findViewById(R.id.menu_area_top_layer_tablet_base_layout);
        
        headerViews = new ArrayList<View>();
        footerViews = new ArrayList<View>();
        
        // The software layer is set only on API levels 14 and 15.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
        	ViewUtils.enableSoftwareLayer(baseLayout); 
        }
    }
    
    static void openTab(View headerView) {
    	setTabOpen(headerView, true);
    }
    
    static void onHeaderClick(MenuTopLayerTablet tablet, View headerView) {
    	int index = (Integer)headerView.getTag();
    	MenuListAdapter<?> section = tablet.sections[index];
    	// A second click on the header of the open section closes every section.
    	if (tablet.selectedIndex == index && section.isHeaderOpen()) {
    		// Close every section and slide all headers back to the top
    		AnimationQueue.reset();
    		for (int i = 0; i < tablet.sections.length; ++i) {
    			tablet.sections[i].setHeaderOpen(false);
    			setTabOpen(tablet.itemViews.get(i), false);
    			View child = tablet.itemViews.get(i);
    			tablet.footerViews.remove(child);
    			if (tablet.headerViews.indexOf(child) == -1) {
    				tablet.headerViews.add(i, child);
    				// The distance is the height left for the list once all headers are stacked. A
    				// 1000 pixel layer with five 80 pixel headers gives 1000 - 5 * 80 = 600, so
    				// the header moves up 600 pixels.
    				int tranY = tablet.getHeight() - (tablet.headerViews.size() + tablet.footerViews.size()) * child.getHeight();
    				TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -tranY);
    				animation.setDuration(300);
    				AnimationQueue.enqueue(animation, child);
    			}
    		}
    		AnimationQueue.setEndCallback(new HideTopLayerCallback(tablet));
    		AlphaAnimation fadeOut = new AlphaAnimation(1, 0);
    		fadeOut.setDuration(150);
    		fadeOut.setAnimationListener(new HideAnimationListener(tablet));
    		tablet.listView.startAnimation(fadeOut);
    		// Back to no selection, so the next click slides headers down again.
    		tablet.selectedIndex = Integer.MAX_VALUE;
    	} else {
    		// A header with a higher index than the selected one moves up together with all
    		// headers before it. Otherwise, including when nothing is selected, the headers after
    		// the clicked one move down.
    		if (tablet.selectedIndex < index) {
    			tablet.slideUpTo(headerView);
    		} else {
    			tablet.slideDownFrom(headerView);
    		}
    		tablet.selectedIndex = index;
    	}
    	// Redraws the clicked section after its open state may have changed.
    	section.notifyDataSetChanged();
    }
    
    final void relayoutChildren() {
    	// Rebuilding in this order puts the list between the top and bottom headers.
    	baseLayout.removeAllViews();
    	for (View view : headerViews) {
			baseLayout.addView(view);
		}
    	baseLayout.addView(listView);
    	listView.invalidate();
    	for (View view : footerViews) {
			baseLayout.addView(view);
		}
    	baseLayout.invalidate();
    	baseLayout.clearDisappearingChildren();
    }
    
    final void slideUpTo(View headerView) {
    	// Drops any animations still queued from an earlier click before new ones are queued.
    	AnimationQueue.reset();
    	
    	int index = (Integer)headerView.getTag();
    	
    	// Every header up to and including the clicked one ends up above the list; only those not
    	// already there are animated.
    	for (int i = 0; i <= index; ++i) {
    		View child = itemViews.get(i);
    		footerViews.remove(child);
    		if (headerViews.indexOf(child) == -1) {
    			// Inserting at i keeps headerViews in section order, because the headers before it
    			// are already above the list.
    			headerViews.add(i, child);
    	        int tranY = getHeight() - (headerViews.size() + footerViews.size()) * child.getHeight();
    	    	TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -tranY);
    	    	animation.setDuration(300);
    	    	AnimationQueue.enqueue(animation, child);
    	    } 
    		sections[i].setHeaderOpen(false);
        	setTabOpen(itemViews.get(i), false);
    	}

    	// The list stays hidden while the headers move; the end callback receives the clicked
    	// index.
    	AnimationQueue.setEndCallback(new ShowTabCallbackFirst(this, index));
        listView.setVisibility(View.INVISIBLE);
        AnimationQueue.playAll();
    }
    
    final void slideDownFrom(View headerView) {
        AnimationQueue.reset();
    	
    	int index = (Integer)headerView.getTag();
    	
    	int cnt = 0;
    	// Every header after the clicked one moves below the list; cnt is its slot in footerViews,
    	// so they stay in section order.
    	for (int i = index+1; i < itemViews.size(); ++i) {
    		View child = itemViews.get(i);
    		
    		child.setDrawingCacheEnabled(true);
    		
    		headerViews.remove(child);
    		if (footerViews.indexOf(child) == -1) {
    			footerViews.add(cnt, child);
    			
        		int tranY = getHeight() - (headerViews.size() + footerViews.size()) * child.getHeight();
        	    	
        		// A positive tranY moves the header down by the list height, the reverse of
        		// slideUpTo.
        		TranslateAnimation animation = new TranslateAnimation(0, 0, 0, tranY);
            	animation.setDuration(300);
            	AnimationQueue.enqueue(animation, child);
            	
    		}
    		sections[i].setHeaderOpen(false);
    		setTabOpen(itemViews.get(i), false);
    		++cnt;
    	}

    	listView.setVisibility(View.INVISIBLE);
    	AnimationQueue.setEndCallback(new ShowTabCallbackSecond(this, index));
        AnimationQueue.playAll();
        
    }
    
    /**
     * Shows the open or closed tab image on a header; any exception, such as one from a header
     * without a tab image, is ignored.
     */
    static void setTabOpen(View headerView, boolean value){

    	try {
    		ImageView tabImage = ((ImageView)headerView.findViewById(R.id.menu_list_header_tab));
    		tabImage.setImageResource(value ? R.drawable.menu_list_header_tab_open : R.drawable.menu_list_header_tab_close1);
    		tabImage.setBackgroundColor(value ? Color.WHITE : Color.alpha(255));
    	} catch (Exception e) {
    	}
    }
    
    public final void setup(MenuAreaView menuArea) {
    	// These sections get null instead of a combined adapter, unlike those in MenuTopListView,
    	// because this layer places their headers itself.
    	sections = new MenuListAdapter[] {
                new WebClipMenuAdapter(null, menuArea, getContext(), true),
                new ImageMenuList(null, menuArea, getContext(), true),
                new NoteMenuAdapter(null, menuArea, getContext(), true),
                new RecentHistoryMenuList(null, menuArea, getContext()),
                new DownloadsMenuList(null, menuArea, getContext())
    	};

    	itemViews = new ArrayList<View>();
    	int i=0;
    	for (MenuListAdapter<?> section : sections) {
    		// Each section shows its footer and all of its items, and starts with enabled set to
    		// false.
    		section.markFooterShown();
    		section.expandMaxItems();
    		section.enabled = false;
    		
    		View headerView = section.getHeaderView(null);
    		headerView.setTag(i);
    		// The tag lets onHeaderClick find this header's section; the listener is given this
    		// layer.
    		headerView.setOnClickListener(new TabletClickListener(this));
    		
    		headerViews.add(headerView);
    		itemViews.add(headerView);
    		
    		i += 1;
    	}
    	
    	// All headers start above the list, so nothing sits below it yet.
    	relayoutChildren();
    }
    
    
}
