/*
 * Full-screen image viewer built around an ImageCanvas. It shows either one downloaded file
 * (showItem) or a list of Image records that the left and right buttons step through
 * (showRecords). Both factories go through createDialog, whose first loadBitmap with offset 0
 * inflates the content view, so the canvas, title and buttons exist before anything else uses
 * them. Later loads slide the new bitmap in through the canvas instead of rebuilding.
 * ButtonHideHandler fades the overlay buttons out and any touch brings them back. Image update
 * broadcasts are received from construction until DialogDismissListener removes the dialog.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;

import jp.norrato.product.browser_plus.BrowserBroadcastReceiver;
import jp.norrato.product.browser_plus.IntentCallback;
import jp.norrato.product.browser_plus.R;
import jp.norrato.product.browser_plus.browser.BrowserDialog;
import jp.norrato.product.browser_plus.browser.storage.DownloadItem;
import jp.norrato.product.browser_plus.browser.storage.Image;
import jp.norrato.product.browser_plus.browser.util.BroadcastListener;
import jp.norrato.product.browser_plus.browser.util.DialogParentView;
import jp.norrato.product.browser_plus.browser.util.ViewUtils;

public final class ImageViewDialog extends BrowserDialog implements View.OnClickListener, IntentCallback, BroadcastListener, ImageDialogTag {

	private ImageCanvas canvas;
	private TextView title;
    private View contentView;
    /**
     * records is null in showItem dialogs; index is the position in records of the image shown
     * now.
     */
    private Image[] records;
    private int index;
    
    /**
     * Holds the bitmap from the last successful loadBitmap; onDetachedFromWindow recycles it.
     */
    private Bitmap bitmap = null;
	
	/**
	 * The file shown now, which EditClickListener and FileRenameListener read.
	 */
	File file;
	/**
	 * The record of the shown image; it stays null in showItem dialogs, so getRecord returns null
	 * there.
	 */
	Image current;
	
	/**
	 * Holds the left, right, zoom-in and zoom-out views in that order; each inflateView rebuilds
	 * the array.
	 */
	View[] buttons;
	
	private final ButtonHideHandler hideHandler = new ButtonHideHandler(this);
	
    private ImageViewDialog(final Context context) {
    	super(context, R.style.image_dialog_theme, R.layout.dialog_overlay);
    	disableAutoDismiss();

    	// This registration feeds onResult, and DialogDismissListener removes it on dismiss.
    	BrowserBroadcastReceiver.addListener("jp.norrato.product.browser_plus.action.UPDATE_IMAGE", this);

        setOnDismissListener(new DialogDismissListener(this));
    }

    private static ImageViewDialog createDialog(final File file, final Context context) {
    	final ImageViewDialog dialog = new ImageViewDialog(context);
    	
    	// A file that can't be decoded produces a toast and a null return, so every caller must
    	// check for null.
    	if(!dialog.loadBitmap(file, 0)) {
        	Toast.makeText(context, R.string.image_view_dialog_error_load, Toast.LENGTH_SHORT).show();
        	return null;
        }

		return dialog;
    }
    
    public static ImageViewDialog showItem(final DownloadItem item, final Context context) {
		final ImageViewDialog dialog;
		dialog = createDialog(new File(item.getPath()), context);
        if (dialog == null){
        	return null;
        }
        dialog.setButton(BrowserDialog.BUTTON_POSITIVE, R.string.dialog_button_close, new DismissClickListener());
        dialog.setButton(BrowserDialog.BUTTON_NEGATIVE, R.string.image_view_dialog_button_delete, new DeleteFromMenuListener(item, context));
        return dialog;
    }
    
    public static ImageViewDialog showRecords(final Image[] records, final int index, final Context context) {
    	// index must lie inside records; an out-of-range value throws before any dialog is made.
    	final Image record = records[index]; 
    	ImageViewDialog dialog = createDialog(record.getFile(), context);
        if (dialog == null){
        	return null;
        }

        dialog.current = record;
        dialog.setButton(BUTTON_POSITIVE, R.string.dialog_button_close, new CloseClickListener());
        dialog.setButton(BUTTON_NEGATIVE, R.string.image_view_dialog_button_delete, new DeleteClickListener(dialog, context));
        dialog.setButton(BUTTON_NEUTRAL, R.string.image_view_dialog_button_share, new ShareClickListener(dialog, context));
        
        if(dialog != null) {
            // records is set only after the first inflate, so inflateView runs again here to keep
            // the arrows visible and hook the canvas listener when two or more records exist.
            dialog.records = records;
            dialog.index = index;
            dialog.canvas.setListener(dialog);
        	dialog.inflateView();
        }
        return dialog;
    }
    
    /**
     * Returns false, leaving file and bitmap unchanged, when decoding returns null, yields a
     * zero-width bitmap or throws anything, including errors such as OutOfMemoryError. The sign of
     * offset picks the entry: a positive offset slides in from the left, a negative one from the
     * right, and zero rebuilds the whole view.
     */
    private boolean loadBitmap(final File target, final int offset){

        final File file = target;
        Bitmap bitmap = null;

        try {
            bitmap = BitmapFactory.decodeFile(file.toString());
            if(bitmap == null || bitmap.getWidth() <= 0){
                throw new Exception();
            }
        } catch (final Throwable e) {
            return false;
        }

        // title is still null on the first load, before inflateView runs; inflateView then sets
        // the title from file.
        if(this.title != null && file != null){
            this.title.setText(file.getName());
        }
        this.file = file;
        this.bitmap = bitmap;

        if(offset > 0) {
        	this.canvas.slideFromLeft(bitmap);
        } else if(offset < 0) {
        	this.canvas.slideFromRight(bitmap);
        } else {
        	this.inflateView();
        }
        
        return true;
    }
    
    static void enableButtons(final ImageViewDialog dialog) {
    	dialog.setButtonsEnabled(true);
    }
    
	private void inflateView(){
        
        final LayoutInflater inflater = LayoutInflater.from(this.getContext());
        final View content = inflater.inflate(R.layout.image_view_dialog, null);
        this.contentView = content;
        final View main = this.findViewById(R.id.dialog_main_frame);
        if(main != null) {
        	final int padding = ViewUtils.toDensityPixels(0);
        	main.setPadding(padding, padding, padding, padding);
        }

        if(content instanceof DialogParentView) {
        	((DialogParentView)content).setBroadcastListener(this);
        }
        
        this.canvas = (ImageCanvas) content.findViewById(R.id.image_view_dialog_image);
        this.canvas.setBitmap(this.bitmap);
        // Only dialogs with two or more records register this dialog as the canvas listener here.
        if(this.records != null && this.records.length >= 2) {
        	this.canvas.setListener(this);
        }
        
        this.title = (TextView) content.findViewById(R.id.image_view_dialog_title);
        if(this.file != null){
        	this.title.setText(this.file.getName());
        }
        
        content.findViewById(R.id.image_view_dialog_edit).setOnClickListener(new EditClickListener(this));
        
        // This order fixes each button's position in the buttons array.
        final int[] ids = {
        	R.id.image_view_dialog_left,
        	R.id.image_view_dialog_right,
        	R.id.image_view_dialog_zoom_in,
        	R.id.image_view_dialog_zoom_out
        };
        this.buttons = new View[ids.length];
        for(int i = 0; i < ids.length; i++) {
	        final View button = this.contentView.findViewById(ids[i]);
	        if(button != null) {
	        	button.setOnClickListener(this);
	        }
	        this.buttons[i] =  button;
        }
       
        // With fewer than two records there is nothing to step to, so the arrows are set to GONE.
        // The hide and show code only toggles VISIBLE and INVISIBLE, so the arrows stay hidden.
        if(this.records == null || this.records.length < 2) {
        	final View left = this.contentView.findViewById(R.id.image_view_dialog_left);
        	final View right= this.contentView.findViewById(R.id.image_view_dialog_right);
        	left.setVisibility(View.GONE);
        	right.setVisibility(View.GONE);
        }
        this.setCustomView(content);
        // Starts the countdown so freshly built buttons fade out if untouched.
        this.hideHandler.scheduleHide();
    }

	/* (非 Javadoc)
	 * @see jp.norrato.product.browser_plus.IntentCallback#onResult(java.lang.String, android.content.Intent)
	 */
	@Override
	public final void onResult(final String key, final Intent intent) {
		// Closes the viewer after an image deletion; "deleged" is the event type
		// DeleteConfirmListener sends.
		if("jp.norrato.product.browser_plus.action.UPDATE_IMAGE".equals(key)
		&& "deleged".equals(BrowserBroadcastReceiver.getEventType(intent))) {
			this.dismiss();
		}
	}

	/**
	 * @return Recordを取得する
	 */
	public final Image getRecord() {
		return this.current;
	}

	/* (非 Javadoc)
	 * @see android.app.Dialog#dispatchTouchEvent(android.view.MotionEvent)
	 */
	@Override
	public final boolean dispatchTouchEvent(final MotionEvent ev) {
		// Before normal dispatch, every touch fades hidden buttons back in over 500 ms and
		// restarts the hide countdown. The touch still reaches the canvas through super.
		for(int i = 0; i < this.buttons.length; i++) {
			final View button = this.buttons[i];
			if(button.getVisibility() == View.INVISIBLE) {
				final AlphaAnimation a = new AlphaAnimation( 0, 1 );
				a.setDuration( 500 );
				button.setVisibility(View.VISIBLE);
				button.startAnimation( a );
			}
		}
		this.hideHandler.scheduleHide();
		return super.dispatchTouchEvent(ev);
	}
    
    @Override
    public final void refreshView() {
    	// Rebuilding replaces contentView, canvas, title and buttons with new views and restarts
    	// the hide countdown.
    	this.inflateView();
    }

	/* (非 Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public final void onClick(final View v) {
		final int id = v.getId();
		this.hideHandler.scheduleHide();
		if(id == R.id.image_view_dialog_left || id == R.id.image_view_dialog_right) {
			// Guards dialogs without a record list, where the arrows are hidden anyway.
			if(this.records == null || this.records.length < 2) {
				return;
			}
			final int offset = id == R.id.image_view_dialog_left ? -1 : 1;
			final int length = this.records.length;
			int index = this.index; 
			// The search wraps around: with 3 records at index 0, left gives ((0 - 1) + 3) % 3 =
			// 2. Records that fail to load are skipped, and the loop tries each other record and
			// finally the current one. If none loads, index and current keep their values.
			do {
				index = ((index + offset) + length) % length;
				if(this.loadBitmap(this.records[index].getFile(), offset)) {
					this.index = index;
					this.current = this.records[index];
					return;
				}
			} while(index != this.index);
		} else if(id == R.id.image_view_dialog_zoom_in) {
			this.canvas.zoomIn();
		} else if(id == R.id.image_view_dialog_zoom_out) {
			this.canvas.zoomOut();
		}
	}
	
	@Override
	public final void onDetachedFromWindow() {

        // Frees the decoded pixels of the shown image when the dialog leaves the window.
        if(this.bitmap != null){
            this.bitmap.recycle();
            this.bitmap = null;
        }
		
		super.onDetachedFromWindow();
	}
}
