/*
 * Array adapter for a launcher RSS tab's list: each row shows an entry's thumbnail, its HTML title
 * and a "category | year.month.day" line. Each row also gets a click listener bound to its
 * position. Rows are inflated from a layout or reused, and each call writes the row height back to
 * the owning tab view. release drops the inflater and the entries, so no new row may be requested
 * after it.
 */
package jp.norrato.product.browser_plus.browser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Html;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.util.FeedEntry;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;

final class RssFeedAdapter extends ArrayAdapter<FeedEntry> {
	final LauncherTabRssView tabView;
	private LayoutInflater inflater;

	/**
	 * コンストラクター
	 *
	 * @param context
	 */
	public RssFeedAdapter(LauncherTabRssView parent, Context context) {
		super(context, 0);

		tabView = parent;

		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * リリース
	 */
	public void release() {
		inflater = null;
		clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// A null convertView means no row is available for reuse, so one is inflated from the row
		// layout.
		if (convertView == null) {
			// inflate
			view = inflater.inflate(R.layout.launcher_tab_rss_list_row, null);
		} else {
			view = convertView;
		}

		// tabView.rowHeight receives the row height, and a freshly inflated row reports 0 until it
		// is laid out.
		tabView.rowHeight = view.getHeight();
		FeedEntry item = this.getItem(position);

		// Show Image if present
		ImageView imageIcon = (ImageView)view.findViewById(R.id.launcher_tab_rss_feed_image);
		if (item.getThumbnailUrl() != null) {
			try {
				// getThumbnailUrl holds a data URI whose jpeg, gif or png prefix is stripped before
				// decoding, e.g. "data:image/png;base64,AAAA" leaves "AAAA".
				byte[] imageBytes = Base64.decode(item.getThumbnailUrl().replaceFirst("data:image/(jpeg|gif|png);base64,", ""), Base64.DEFAULT);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// inPurgeable lets the system drop the decoded pixels under memory pressure, and
				// ARGB_8888 keeps full colour depth.
				options.inPurgeable = true;
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length, options);
				// The bitmap is marked high density (240 dpi) and the drawable targets the screen
				// density, so a bitmap 120 pixels wide draws at 160 pixels on a 320 dpi screen.
				bitmap.setDensity(DisplayMetrics.DENSITY_HIGH);
				BitmapDrawable db = new BitmapDrawable(bitmap);
				db.setTargetDensity(tabView.context.getResources().getDisplayMetrics().densityDpi);
				db.setBounds(0, 0, db.getIntrinsicWidth() + 0, db.getIntrinsicHeight() + 0);
				imageIcon.setImageDrawable(db);
			} catch (Exception e) {
				imageIcon.setImageResource(R.drawable.launcher_tab_rss_noimage);
			}
		} else {
			imageIcon.setImageResource(R.drawable.launcher_tab_rss_noimage);
		}

		TextView textTitle = (TextView)view.findViewById(R.id.launcher_tab_rss_feed_title);
		textTitle.setText(Html.fromHtml(item.getTitle()));
		TextView textDescription = (TextView)view.findViewById(R.id.launcher_tab_rss_feed_etc);
		Date date = null;
		try {
			// The pubDate holds the publication date. An unparsable value leaves the current date.
			date = DateUtils.parseDate(item.getPubDate());
		} catch (DateParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		if (date != null) calendar.setTime(date);
		// Calendar months count from 0, hence the +1; if parsing failed, the calendar still holds
		// the current time.
		textDescription.setText(item.getCategory() + " | " + calendar.get(Calendar.YEAR) + "." + (calendar.get(Calendar.MONTH) + 1) + "." + calendar.get(Calendar.DAY_OF_MONTH));
		// A fresh listener on each call rebinds a reused row to its current position.
		view.setOnClickListener(new RssItemClickListener(this, position));

		return view;
	}
}
