/*
 * Shows one feed entry as a pager page: the HTML title, a "category | year.month.day" line and the
 * HTML description with inline images. Links in the description pass through a
 * LauncherFeedLinkMovement to a LinkClickListener, which opens them in a tab. The adapter calls
 * clear when it destroys the page; clear releases the image getter and unhooks the link listener.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.util.FeedEntry;
import jp.norrato.product.browser_plus.util.HtmlImageGetter;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

final class LauncherFeedPagerView extends FrameLayout {
	final LauncherFeedView feedView;
	HtmlImageGetter imageGetter;
	TextView titleView, dateView, descriptionView;
	LauncherFeedLinkMovement movementMethod;

	/**
	 * コンストラクター
	 *
	 * @param parent
	 * @param context
	 * @param item
	 */
	public LauncherFeedPagerView(LauncherFeedView parent, Context context, FeedEntry item) {
		super(context);

		feedView = parent;

		LayoutInflater.from(getContext()).inflate(R.layout.launcher_feed_pager_view, this);

		titleView = (TextView)findViewById(R.id.launcher_feed_pager_title);
		titleView.setText(Html.fromHtml(item.getTitle()));
		dateView = (TextView)findViewById(R.id.launcher_feed_pager_pubdata);
		Date date = null;
		try {
			// The pubDate field is parsed as the publication date. If parsing fails, the current
			// date is shown instead.
			date = DateUtils.parseDate(item.getPubDate());
		} catch (DateParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		if (date != null) calendar.setTime(date);
		// Calendar months count from 0, hence the +1 so that the first month prints as 1; the
		// fields use the default time zone.
		dateView.setText(item.getCategory() + " | " + calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH));
		descriptionView = (TextView)findViewById(R.id.launcher_feed_pager_description);
		imageGetter = new HtmlImageGetter(descriptionView, getContext());
		// The description HTML is taken from getDescription, and its images load through imageGetter
		// into descriptionView.
		descriptionView.setText(Html.fromHtml(item.getDescription(), imageGetter, null));
		// Each page has its own movement method, so clear can drop this page's listener without
		// touching other pages.
		movementMethod = new LauncherFeedLinkMovement(feedView);
		descriptionView.setMovementMethod(movementMethod);
		movementMethod.setListener(new LinkClickListener(this));
	}

	/**
	 * clear data
	 */
	public void clear() {
		// Emptying the texts and unhooking the listener leaves the page with no handler that opens
		// links after it is removed.
		titleView.setText("");
		dateView.setText("");
		imageGetter.release();
		movementMethod.setListener(null);
		movementMethod = null;
		descriptionView.setText("");
	}
}
