/*
 * Adapter for saved images, plus static helpers shared with other screens for viewing, filtering,
 * renaming, deleting and sharing them. One constructor shows a given array. The other loads every
 * image and registers for image-update broadcasts so that onResult reloads the list. Row taps and
 * subwindow buttons go through handleItemAction, which opens the viewer for view and defers to
 * performAction otherwise. Drag reordering goes through onItemMoved, which stores the new order
 * and broadcasts it.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import jp.norrato.android.util.FileUtil;
import jp.norrato.android.view.OnItemMovedListener;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.BrowserPlusActivity;
import jp.norrato.product.browser_plus.IntentCallback;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.storage.Image;
import jp.norrato.product.browser_plus.share.ShareDialog;
import jp.norrato.product.browser_plus.util.Analytics;

public final class ImageMenuList extends MenuListAdapter implements OnItemMovedListener, IntentCallback {
	/**
	 * Static, so the 500 ms repeat-click guard in openViewer applies across every instance and
	 * caller.
	 */
	private static long lastClickTime = 0;
	
	private int lastPosition = -1;
	private Image[] images;
	private long lastAnchorId = 0;
	
	public ImageMenuList(Context context, Image[] images) {
		super(null, null, context, false);
		this.images = images;
		setItems(this.images);
	}
	
	public ImageMenuList(BaseAdapter parent, MenuAreaView menuArea, Context context, boolean subadapter) {
		super(parent, menuArea, context, subadapter);
		reloadImages();
		BrowserBroadcastReceiver.addListener("jp.norrato.product.browser_plus.action.UPDATE_IMAGE", this);
	}

	private void handleItemAction(Image item, int menuId) {
		if (menuId == R.id.menu_list_subwindow_view) {
			// View image
			Context context = getContext();
			// If external storage is not ready, the view action is dropped without feedback.
			if (FileUtil.isExternalStorageReady(context)) {
				// Without an item callback, the context must be a BrowserPlusActivity because of
				// this cast.
				if (getItemCallback() == null) {
					openViewer(item, (BrowserPlusActivity) getContext());
				} else {
					getItemCallback().onItemAction(item);
				}
			}
		} else {
			// Other actions
			performAction(item, menuId, getContext());
		}
	}
	
	static void performAction(final Image image, int actionId, Context context) {
		// Other actions
		final Resources res = context.getResources();
		// Only delete, edit and share act here; a view id or an unknown id does nothing.
		if(actionId == R.id.menu_list_subwindow_view) {

		} else if(actionId == R.id.menu_list_subwindow_delete) {
			// Delete
			BrowserDialog builder = new BrowserDialog(context);
			builder.setTitle(R.string.menu_image_remove_dialog_title);
			builder.setMessage(res.getString(R.string.menu_image_remove_dialog_message, image.getName()));
			builder.alignMessageLeft();
			// The file is removed only if the user confirms, through DeleteConfirmListener.
			builder.setButton(DialogInterface.BUTTON_POSITIVE, R.string.dialog_button_remove, new DeleteConfirmListener(image, context));
			builder.setButton(DialogInterface.BUTTON_NEGATIVE, R.string.dialog_button_cancel, new ImageDeleteCancelListener());
			builder.show();
		} else if (actionId == R.id.menu_list_subwindow_edit) {
			// Edit filename
			openEditor(image, context);
		} else if (actionId == R.id.menu_list_subwindow_share) {
			// Share
			String filePath = image.getFile().getAbsolutePath();
			if (filePath.startsWith("file://")) {
				filePath = filePath.substring(7);
			}
			ShareDialog.createImageShare((Activity) context, filePath).show();
		}
	}
	
	public static void openEditor(final Image image, Context context) {
		FileRenameDialog dialog = new FileRenameDialog(context);
		dialog.showRenameDialog(image.getFile(), new ImageEditListener(image, context));
	}
	
	// filterが指定されていた場合は部分一致検索を行う
	public static Image[] filterImages(String filter, Context context) {
		// A null list becomes an empty array, so callers can iterate without checks.
		Image[] images = Image.list(context);
		if (images == null) {
			images = new Image[0];
		} else if (filter != null && filter.length() != 0) {
			// Matching is a case-insensitive substring test: filter "Cat" keeps "mycat.png" but
			// not "dog.png". A null or empty filter returns every image.
			filter = filter.toLowerCase();
			ArrayList<Image> filteredList = new ArrayList<Image>();
			for (Image image : images) {
				if (image.getName().toLowerCase().indexOf(filter) >= 0) {
					filteredList.add(image);
				}
			}
			images = filteredList.toArray(new Image[0]);
		}
		return images;
	}
	
	/**
	 * Image Viewerを開きます。
	 */
	public static void openViewer(Image image, Context context) {
		// This unstore and broadcast run before the repeat-click check, so they happen even on a
		// click that is then ignored.
		if (image.isStored()) {
			image.unstore(context);
			BrowserBroadcastReceiver.sendImageUpdateAll(context);
		}
		
		// Continuous click check
		long now = System.currentTimeMillis();
		// A second call within 500 ms is ignored: with the last click at 1000 and now at 1300, the
		// gap is 300, so the method returns. The now >= lastClickTime test lets the call through
		// if the clock has moved backwards.
		if (now - lastClickTime < 500 && now >= lastClickTime) {
			return;
		}
		lastClickTime = now;

		// Find clicked image
		int index = 0;
		Image[] images = Image.list(context);
		for (int i = 0; i < images.length; i++) {
			if (images[i].getPath().equals(image.getPath())) {
				index = i;
			}
		}
		
		// The viewer receives the whole list and a start index. It is shown and logged only when
		// showRecords returns a dialog.
		ImageViewDialog dialog = ImageViewDialog.showRecords(images, index, context);
		if (dialog != null) {
			dialog.show();
			Analytics.logEvent("VIEW_IMAGE", null);
		}
	}
	
	public static List<File> listImageFiles() {
		// Paths are built by appending each name to Image.directory, so that string must end with
		// a separator.
		File imageDir = new File(Image.directory);
		if (!imageDir.exists()) {
			imageDir.mkdirs();
		}
		List<File> list = new ArrayList<File>();
		if (imageDir.list() != null) {
			for (String filename : imageDir.list()) {
				list.add(new File(Image.directory + filename));
			}
			// Sorted newest first; an unreadable directory yields an empty list.
			Collections.sort(list, new LastModifiedComparator());
			return list;
		} else {
			return list;
		}
	}
	
	private void reloadImages() {
		images = Image.list(getContext());
		setItems(images);
	}
	
	@Override
	protected String getSubtitle(Object item) {
		return null;
	}
	
	@Override
	protected long getItemTime(Object item) {
		return ((Image) item).getLastModified();
	}
	
	@Override
	protected String getMoreText() {
		return getContext().getString(R.string.menu_image_more_image);
	}
	
	@Override
	protected void onMoreClicked() {
		AllItemListActivity.launchImages((Activity) getContext());
	}
	
	@Override
	protected String getItemTitle(Object item) {
		return ((Image) item).getName();
	}
	
	@Override
	protected String getPlaceholderTitle() {
		return getContext().getString(R.string.menu_image_no_image);
	}
	
	@Override
	protected int getPlaceholderIcon() {
		return R.drawable.menu_list_item_image;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}

	@Override
	protected int getHeaderIconRes() {
		return R.drawable.menu_list_header_image;
	}
	
	@Override
	protected boolean isSubwindowActionEnabled(int menuId) {
		return true;
	}

	@Override
	protected String getHeaderTitle() {
		return getContext().getString(R.string.menu_image_title);
	}

	@Override
	public void onItemMoved(int srcIndex, int destIndex) {
		// moveTo returns the reordered array, which replaces the local copy before the refresh and
		// the broadcast.
		images = Image.moveTo(images[srcIndex], destIndex, getContext());
		setItems(images);
		notifyDataSetChanged();
		BrowserBroadcastReceiver.sendImageUpdateAll(getContext());
	}

	@Override
	public void onResult(String action, Intent extras) {
		reloadImages();
	}
	
	@Override
	protected void onSubwindowAction(Object item, int menuId) {
		handleItemAction((Image) item, menuId);
	}
	
	@Override
	protected boolean isItemSelectable(Object data) {
		boolean consumed = false;
		Image image = (Image) data;
		// When enabled is false, a tap opens the image and is consumed; otherwise it returns
		// false.
		if (!enabled) {
			handleItemAction(image, R.id.menu_list_subwindow_view);
			consumed = true;
		}
		return consumed;
	}
}
