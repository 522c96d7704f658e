/*
 * Converts one home-screen link between the HomeItem shown on screen and the JSON object stored in
 * jbplus_homelinks.json, using the same six keys in both directions. The image string means
 * something different for each imageType: base64 PNG for 3, a drawable resource path for 2 and a
 * cached download URL for 1, while type 4 yields a blank item. The manager's context and cache
 * turn the string back into a bitmap.
 */
package jp.norrato.product.browser_plus.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

import jp.norrato.android.view.HomeItem;

public final class HomeLink {

	final LauncherManager owner;
	private boolean removable;
	private int imageType;
	private String image;
	private String title;
	private String category;
	private String url;
	
	/**
	 * All six keys are required; a missing key throws JSONException.
	 */
	public HomeLink(LauncherManager owner, JSONObject json) throws JSONException {
		this.owner = owner;
		
		title = json.getString("title");
		url = json.getString("url");
		category = json.getString("category");
		imageType = json.getInt("imageType");
		image = json.getString("image");
		removable = json.getBoolean("removable");
	}
	
	public HomeLink (LauncherManager owner, HomeItem item) {
		this.owner = owner;
		
		title = item.getTitle();
		url = item.getUrl();
		category = item.getCategory();
		imageType = item.getImageType();
		// Type 3 is a user icon stored inline as base64 PNG and is removable, even if encoding
		// fails and leaves an empty image. Other types copy the item's image and are not removable.
		if (imageType == 3) {
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				item.getIcon().compress(Bitmap.CompressFormat.PNG, 100, baos);
				image = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
				baos.close();
				removable = true;
			} catch (Exception e) {
				image = "";
				removable = true;
			}
		}
		else {
			image = item.getImage();
			removable = false;
		}	
	}

	public final HomeItem toItem() {
		Bitmap bitmapic = null;
		switch (imageType) {
			case 3: {
				try {
					byte[] decodedString = Base64.decode(image, Base64.DEFAULT);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inScaled = true;
					options.inPurgeable = true;
					bitmapic = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length, options); 
				} catch (Exception e) { }
				break;
			}
			case 2: {
				System.out.println("image" + image);
				// Strips a res/<folder>/ prefix and a .png suffix to get the drawable name, e.g.
				// res/drawable-hdpi/icon_a.png becomes icon_a, which is then looked up in this
				// app's package.
				bitmapic = BitmapFactory.decodeResource(owner.context.getResources(), owner.context.getResources().getIdentifier(image.replaceAll("(res/.+/|.png)",""),"drawable",owner.context.getPackageName())); 
				break;
			}
			case 4: {
				return new HomeItem();
			}
			case 1: {
				// Reads the bytes cached for this URL; a missing entry throws here, and
				// loadHomeLinks then drops the whole list.
				byte[] iconBytes = owner.getCachedBytes(image);
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inScaled = true;
				options.inPurgeable = true;
				bitmapic = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length, options);
				break;
			}
		}
		// Any type not handled above gives a null bitmap.
		return new HomeItem(title, url, category, bitmapic, removable, imageType, image);
	}
	
	public final JSONObject toJson() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("title", title);
		json.put("url", url);
		json.put("category", category);
		json.put("imageType", imageType);
		json.put("image", image);
		json.put("removable", removable);
		
		return json;
	}
	
}
