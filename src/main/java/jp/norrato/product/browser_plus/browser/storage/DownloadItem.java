package jp.norrato.product.browser_plus.browser.storage;

import android.content.Context;

import java.io.File;

import jp.norrato.android.util.FileUtil;

/**
 * Row model for the download table.
 */
public final class DownloadItem implements Timestamped {

	private long recordId;
	private int status;
	private String source;
	private String path;
	private String fileName;
	private String label;
	private String owner;
	private String mimeType;
	private String checksum;
	private String category;
	private long size;
	private long createdTime;
	private long modifiedTime;
	private String thumbnail;
	private String description;
	private String extra;
	private boolean visible;

	public static DownloadItem[] listAll(final Context c) {
		// Newest first, ordered by the lastmod column.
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

	public void setLabel(final String label) {
		this.label = label;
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
		final File source = new File(this.path);
		final File dest = new File(path);
		final boolean success = FileUtil.renameWithPrompt(c, source, dest);
		if (success) {
			this.path = path;
			// fileName follows the new path, so the record cannot keep the old name after a move.
			this.fileName = dest.getName();
			DownloadTable.saveDownloads(new DownloadItem[] { this }, c);
		}
		return success;
	}

	public String getLabel() {
		return label;
	}

	public void setSize(final long size) {
		this.size = size;
	}

	public void save(final Context c) {
		// Writes this single item through the same table method that moveFile uses.
		DownloadTable.saveDownloads(new DownloadItem[] { this }, c);
	}

	public void setPath(final String path) {
		this.path = path;
	}

	public long getSize() {
		return size;
	}

	public String getPath() {
		return path;
	}

	public void setCategory(final String category) {
		this.category = category;
	}

	public void setCreatedTime(final long createdTime) {
		this.createdTime = createdTime;
	}

	public String getCategory() {
		return category;
	}

	public void setThumbnail(final String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setModifiedTime(final long modifiedTime) {
		this.modifiedTime = modifiedTime;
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

	public void setMimeType(final String type) {
		this.mimeType = type;
	}

	public void setDescription(final String description) {
		this.description = description;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setChecksum(final String checksum) {
		this.checksum = checksum;
	}

	public String getDescription() {
		return description;
	}

	public void setOwner(final String owner) {
		this.owner = owner;
	}

	public String getChecksum() {
		return checksum;
	}

	public void setExtra(final String extra) {
		this.extra = extra;
	}

	public String getOwner() {
		return owner;
	}

	public void setFileName(final String fileName) {
		this.fileName = fileName;
	}

	public String getExtra() {
		return extra;
	}

	public long getCreatedTime() {
		return createdTime;
	}

	public long getModifiedTime() {
		return modifiedTime;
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
		return size;
	}
}
