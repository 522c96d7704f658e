/*
 * Carries one download record's fields between callers and DownloadTable, which loads and saves
 * arrays of these items. listAll returns every record, most recently modified first. save writes
 * this one item back. moveFile renames the file on disk before storing its new location, and
 * getTimestamp exposes lastModified for the Timestamped interface.
 */
package jp.norrato.product.browser_plus.browser.storage;

import android.content.Context;

import java.io.File;

import jp.norrato.android.util.FileUtil;

public final class DownloadItem implements Timestamped {

	private long recordId;
	private int status;
	private String source;
	private String path;
	private String fileName;
	private String url;
	private String cookie;
	private String notificationPackage;
	private String checksum;
	private String mimeType;
	private long lastModified;
	private long totalBytes;
	private long currentBytes;
	private String thumbnail;
	private String description;
	private String userAgent;
	private boolean visible;

	public static DownloadItem[] listAll(final Context c) {
		// Null selection and arguments load all rows. Sorting by lastmod DESC puts the most
		// recently modified record first.
		return DownloadTable.loadDownloads(c, null, null, "lastmod DESC");
	}

	public long getRecordId() {
		return recordId;
	}

	public void setStatus(final int status) {
		this.status = status;
	}

	public void setRecordId(final long recordId) {
		this.recordId = recordId;
	}

	public void setUrl(final String url) {
		this.url = url;
	}

	public void setVisible(final boolean visible) {
		this.visible = visible;
	}

	/**
	 * ダウンロードファイルを移動する。
	 * 
	 * @param path
	 *            移動先のパス
	 * @return 移動出来たらtrue
	 */
	public boolean moveFile(final String path, final Context c) {
		// The file is renamed first. path and fileName change, and the row is saved, only if
		// renameWithPrompt reports success. A failed move leaves the record pointing at the old
		// file.
		final File source = new File(this.path);
		final File dest = new File(path);
		final boolean success = FileUtil.renameWithPrompt(c, source, dest);
		if (success) {
			this.path = path;
			// fileName becomes the destination's last path segment; for example, moving to
			// /sdcard/a/b.pdf sets b.pdf.
			this.fileName = dest.getName();
			DownloadTable.saveDownloads(new DownloadItem[] { this }, c);
		}
		return success;
	}

	public String getUrl() {
		return url;
	}

	public void setLastModified(final long lastModified) {
		this.lastModified = lastModified;
	}

	/**
	 * Writes this item alone, through the same DownloadTable call that moveFile uses.
	 */
	public void save(final Context c) {
		DownloadTable.saveDownloads(new DownloadItem[] { this }, c);
	}

	public void setPath(final String path) {
		this.path = path;
	}

	public long getLastModified() {
		return lastModified;
	}

	public String getPath() {
		return path;
	}

	public void setMimeType(final String mimeType) {
		this.mimeType = mimeType;
	}

	public void setTotalBytes(final long totalBytes) {
		this.totalBytes = totalBytes;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setThumbnail(final String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setCurrentBytes(final long currentBytes) {
		this.currentBytes = currentBytes;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setSource(final String source) {
		this.source = source;
	}

	public String getSource() {
		return source;
	}

	public void setNotificationPackage(final String notificationPackage) {
		this.notificationPackage = notificationPackage;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getNotificationPackage() {
		return notificationPackage;
	}

	public void setChecksum(final String checksum) {
		this.checksum = checksum;
	}

	public String getDescription() {
		return description;
	}

	public void setCookie(final String cookie) {
		this.cookie = cookie;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setUserAgent(final String userAgent) {
		this.userAgent = userAgent;
	}

	public String getCookie() {
		return cookie;
	}

	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public String getUserAgent() {
		return userAgent;
	}

	public long getTotalBytes() {
		return totalBytes;
	}

	public long getCurrentBytes() {
		return currentBytes;
	}

	public String getFileName() {
		return fileName;
	}

	public boolean isVisible() {
		return visible;
	}

	public int getStatus() {
		return status;
	}

	@Override
	public long getTimestamp() {
		// Timestamped callers get lastModified, the same value set through setLastModified.
		return lastModified;
	}
}
