/*
 * Runs the web clip, image and note searches one after another off the UI thread. After each step
 * it compares the owner's current query with the phrase the task started with, and gives up with a
 * null result if they differ. On the UI thread a non-null result replaces owner.lists with three
 * adapters. Each adapter has its placeholder and enabled flag turned off, and the combined adapter
 * is then refreshed.
 */
package jp.norrato.product.browser_plus.menu;

import android.content.Context;
import android.os.AsyncTask;

import jp.norrato.product.browser_plus.browser.storage.Note;
import jp.norrato.product.browser_plus.browser.storage.WebClip;

final class CrossSearchLoadTask extends AsyncTask<String, Void, CrossSearchData> {

	final CrossSearchListView owner;

	CrossSearchLoadTask(CrossSearchListView owner) {
		this.owner = owner;
	}

	CrossSearchLoadTask(CrossSearchListView owner, byte marker) {
		this(owner);
	}

	@Override
	protected CrossSearchData doInBackground(String... params) {
		CrossSearchData data = null;
		String searchPhrase = params[0];
		Context context = this.owner.getContext();
		data = new CrossSearchData(owner);
		data.webClips = WebClip.search(searchPhrase, context);
		// owner.query must not be null, since equals is called on it.
		if (this.owner.query.equals(searchPhrase)) {
			data.images = ImageMenuList.filterImages(searchPhrase, context);
			if (this.owner.query.equals(searchPhrase)) {
				data.notes = Note.search(searchPhrase, context);
				if (!this.owner.query.equals(searchPhrase)) {
					// 中断されたので結果を無視
					data = null;
				}
			} else {
				data = null;
			}
		} else {
			data = null;
		}

		return data;
	}

	@Override
	protected void onPostExecute(CrossSearchData data) {
		if (data != null) {
			Context context = this.owner.getContext();
			// This order, web clips, images, notes, is the order CrossSearchAdapter shows them in.
			this.owner.lists = new MenuListAdapter[3];
			this.owner.lists[0] = new WebClipMenuAdapter(
					context,
					data.webClips);
			this.owner.lists[1] = new ImageMenuList(
					context,
					data.images);
			this.owner.lists[2] = new NoteMenuAdapter(
					context,
					data.notes);
			for (MenuListAdapter list : this.owner.lists) {
				list.disablePlaceholder();
				list.enabled = false;
			}
			this.owner.adapter.notifyDataSetChanged();
		}
	}

}
