package jp.norrato.product.browser_plus;

import android.content.Intent;

/**
 * Notificationに使用するためのObjectクラスです。
 * 
 */
public final class NotificationInfo {

	/** 通知ID */
	private int notificationId;

	/** 通知アイコン */
	private int icon;

	/** 通知に使用するTicker文言 */
	private String tickerText;

	/** タイトル */
	private String title;

	/** テキスト */
	private String text;

	/** プログレス最大値 */
	private int progressMax;

	/** プログレス値 */
	private int progress;

	/** サウンド設定 */
	private int soundMode;

	/** {@link Intent} */
	private Intent contentIntent;

	/**
	 * @return 通知ID
	 */
	public final int getNotificationId() {
		return this.notificationId;
	}

	/**
	 * @param id
	 *            通知ID
	 */
	public final void setNotificationId(int id) {
		this.notificationId = id;
	}

	/**
	 * @param tickerText
	 *            通知に使用するTicker文言
	 */
	public final void setTickerText(String tickerText) {
		this.tickerText = tickerText;
	}

	/**
	 * @return 通知アイコン
	 */
	public final int getIcon() {
		return this.icon;
	}

	/**
	 * @param progress
	 *            プログレス値
	 */
	public final void setProgress(int progress) {
		this.progress = progress;
	}

	/**
	 * @param title
	 *            タイトル
	 */
	public final void setTitle(String title) {
		this.title = title;
	}

	/**
	 * デフォルトのアイコンを設定します。
	 */
	public final void setDefaultIcon() {
		// The only way to set the icon; it replaces any previous value.
		this.icon = R.drawable.notification;
	}

	/**
	 * @param text
	 *            テキスト
	 */
	public final void setText(String text) {
		this.text = text;
	}

	/**
	 * @return 通知に使用するTicker文言
	 */
	public final String getTickerText() {
		return this.tickerText;
	}

	/**
	 * @return タイトル
	 */
	public final String getTitle() {
		return this.title;
	}

	/**
	 * @return テキスト
	 */
	public final String getText() {
		return this.text;
	}

	/**
	 * @return プログレス最大値
	 */
	public final int getProgressMax() {
		// Stays 0 unless setFullProgressMax is called.
		return this.progressMax;
	}

	/**
	 * 最大値を100に設定します。
	 */
	public final void setFullProgressMax() {
		// Caps the progress bar at 100, so progress values are read as percentages.
		this.progressMax = 100;
	}

	/**
	 * @return プログレス値
	 */
	public final int getProgress() {
		return this.progress;
	}

	/**
	 * @return サウンド設定
	 */
	public final int getSoundMode() {
		// This class has no setter for it, so it stays 0, meaning no sound or vibration.
		return this.soundMode;
	}

	/**
	 * @return {@link Intent}
	 */
	public final Intent getContentIntent() {
		// This class has no setter for it, so it stays null and the helpers use the placeholder
		// intent.
		return this.contentIntent;
	}

}
