/*
 * Menu list adapter for web clips. The first constructor shows a fixed array and does not register
 * for updates. The second loads the list from WebClipCreator and registers this adapter with
 * BrowserBroadcastReceiver for the update-web-clip action; onResult then reloads the list.
 * Sub-window actions open a clip, confirm and delete it through WebClipRemoveListener, rename it
 * through WebClipEditListener, or share it. Each change is persisted and followed by
 * sendUpdateWebClip. Dragging a row calls onItemMoved, which stores the new position, reloads and
 * broadcasts. Several paths cast the context to Activity, so the adapter needs an Activity
 * context.
 */
package jp.norrato.product.browser_plus.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import jp.norrato.android.util.FileUtil;
import jp.norrato.android.view.OnItemMovedListener;
import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.IntentCallback;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.storage.WebClip;
import jp.norrato.product.browser_plus.browser.storage.WebClipDao;
import jp.norrato.product.browser_plus.browser.util.WebClipCreator;
import jp.norrato.product.browser_plus.share.ShareDialog;

public final class WebClipMenuAdapter extends MenuListAdapter implements OnItemMovedListener,
        IntentCallback
{
    private long lastUpdateTime;
    /**
     * isSelected compares indexes against this value, and -1 matches no valid index.
     */
    private int selectedId;
    private List<WebClip> webClips;

    public WebClipMenuAdapter(Context context, WebClip[] allWebClips) {
        super(null, null, context, false);
        this.selectedId = -1;
        this.lastUpdateTime = 0;
        this.webClips = new ArrayList<WebClip>();
        // Copies the clip references into a new list, so that later reloads replace this list
        // rather than the caller's array.
        int i = 0;
        while (i < allWebClips.length) {
            this.webClips.add(allWebClips[i]);
            i++;
        }
        setItems(this.webClips.toArray(new WebClip[0]));
    }

    public WebClipMenuAdapter(BaseAdapter parent, MenuAreaView root,
            Context context, boolean isAllList) {
        super(parent, root, context, isAllList);
        this.selectedId = -1;
        this.lastUpdateTime = 0;
        reloadWebClips();
        BrowserBroadcastReceiver.addListener("jp.norrato.product.browser_plus.action.UPDATE_WEB_CLIP", this);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View v = super.getView(position, convertView, parent);
        return v;
    }

    /**
     * The view action does nothing unless external storage is ready. An item callback, when one is
     * set, receives the clip instead of it being opened with archiveWebClip.
     */
    private void handleSubwindowAction(WebClip webClip, int actionRes) {
        Resources res = getContext().getResources();
        if (actionRes == R.id.menu_list_subwindow_view) {
            if (FileUtil.isExternalStorageReady(getContext())) {
                ItemCallback cb = getItemCallback();
                if (cb == null) {
                    archiveWebClip(webClip, getContext());
                } else {
                    cb.onItemAction(webClip);
                }
            }
        } else if (actionRes == R.id.menu_list_subwindow_delete) {
            BrowserDialog dialog = new BrowserDialog(getContext());
            dialog.setTitle(R.string.menu_webclip_remove_dialog_title);
            dialog.setMessage(
                    res.getString(R.string.menu_webclip_remove_dialog_message,
                    webClip.getTitle()));
            // The remove button deletes through WebClipRemoveListener, and cancel uses a handler
            // with an empty body.
            dialog.alignMessageLeft();
            dialog.setButton(BrowserDialog.BUTTON_POSITIVE, R.string.dialog_button_remove,
                    new WebClipRemoveListener(this, webClip));
            dialog.setButton(BrowserDialog.BUTTON_NEGATIVE, R.string.dialog_button_cancel,
                    new WebClipDeleteCancelListener(this));
            dialog.show();
            return;
        } else if (actionRes == R.id.menu_list_subwindow_edit) {
            View view = ((LayoutInflater) getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.edit_name_dialog,
                    null);
            EditText edit = (EditText) view.findViewById(R.id.edit_name_dialog);
            // The field starts with the current title, and WebClipEditListener reads it only when
            // the edit button is pressed.
            edit.setText(webClip.getTitle());
            BrowserDialog dialog = new BrowserDialog(getContext());
            dialog.setTitle(R.string.menu_webclip_edit_dialog_title);
            dialog.setMessageResource(R.string.menu_webclip_edit_dialog_message);
            dialog.alignMessageLeft();
            dialog.setButton(BrowserDialog.BUTTON_POSITIVE, R.string.dialog_button_edit,
                    new WebClipEditListener(this, webClip, edit));
            dialog.setButton(BrowserDialog.BUTTON_NEGATIVE, R.string.dialog_button_cancel,
                    new WebClipEditCancelListener(this));
            dialog.setCustomView(view);
            dialog.show();
            return;
        } else if (actionRes == R.id.menu_list_subwindow_share) {
        	ShareDialog.createWebClipShare((Activity) getContext(), webClip).show();
        }
    }

    /**
     * Runs only when the clip is not dirty, then marks it dirty, so a second call made while the
     * flag is still set does nothing. A verified clip is first saved with hashed set to false and
     * the update is broadcast. verifyAsync then reports the finished file to WebClipSaveCallback,
     * which casts the context to BrowserPlusActivity.
     */
    public static void archiveWebClip(WebClip webClip, Context context) {
        if (!webClip.isDirty()) {
            webClip.setDirty(true);
            if (webClip.isVerified()) {
                webClip.setHashed(false);
                WebClipDao.saveAll(new WebClip[]{webClip}, context);
                BrowserBroadcastReceiver.sendUpdateWebClip(context);
            }
            webClip.verifyAsync(context, true, new WebClipSaveCallback(context, webClip));
        }
    }

    /**
     * Replaces the list with a fresh copy from WebClipCreator and pushes it to the list as an
     * array.
     */
    private void reloadWebClips() {
        this.webClips = WebClipCreator.getWebClipList(getContext());
        setItems(this.webClips.toArray(new WebClip[0]));
        notifyDataSetChanged();
    }

    @Override
    public final boolean isSelected(int dataItemIndex) {
        return dataItemIndex == this.selectedId;
    }

    @Override
    protected final long getItemTime(Object dataItem) {
        return ((WebClip) dataItem).getDate();
    }

    /**
     * When the adapter is not enabled, selecting a row opens that clip through the view action and
     * returns true. When it is enabled, the method returns false and takes no action.
     */
    @Override
    protected final boolean isItemSelectable(Object dataItem) {
        boolean result = false;
        WebClip webClip = (WebClip) dataItem;
        if (!enabled) {
            handleSubwindowAction(webClip, R.id.menu_list_subwindow_view);
            result = true;
        }
        return result;
    }

    @Override
    protected final String getHeaderTitle() {
        return getContext().getString(R.string.menu_webclip_title);
    }

    /**
     * fromPos indexes webClips, so this list must be in the same order as the displayed rows. The
     * move is stored through WebClip.moveTo, and the list is then re-read from storage.
     */
    @Override
    public final void onItemMoved(int fromPos, int toPos) {
        WebClip.moveTo(this.webClips.get(fromPos), toPos, getContext());
        reloadWebClips();
        notifyDataSetChanged();
        BrowserBroadcastReceiver.sendUpdateWebClip(getContext());
    }

    @Override
    protected final void onSubwindowAction(Object dataItem, int actionRes) {
        handleSubwindowAction((WebClip) dataItem, actionRes);
    }

    @Override
    public final void onResult(String requestId, Intent result) {
        reloadWebClips();
    }

    @Override
    protected final int getHeaderIconRes() {
        return R.drawable.menu_list_header_web_clip;
    }

    @Override
    protected final String getSubtitle(Object dataItem) {
        return null;
    }

    @Override
    protected final String getPlaceholderTitle() {
        return getContext().getString(R.string.menu_webclip_no_webclips);
    }

    @Override
    protected final String getItemTitle(Object dataItem) {
        return ((WebClip) dataItem).getTitle();
    }

    @Override
    protected final String getMoreText() {
        return getContext().getString(R.string.menu_webclip_more_webclips);
    }

    @Override
    protected final void onMoreClicked() {
        AllItemListActivity.launchWebClips((Activity) getContext());
    }

    @Override
    protected final int getPlaceholderIcon() {
        return R.drawable.menu_list_item_web_clip;
    }

    /**
     * Every action is enabled except share.
     */
    @Override
    protected final boolean isSubwindowActionEnabled(int actionRes) {
        boolean result = actionRes != R.id.menu_list_subwindow_share;

        return result;
    }
}
