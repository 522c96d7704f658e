package jp.norrato.android.util;

import android.content.Context;
import android.os.Environment;
import android.webkit.MimeTypeMap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public final class FileUtil {

	/**
	 * 外部ストレージが読み書きできるか？
	 */
	public static boolean isExternalStorageReady(final Context context) {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * ディレクトリが無ければ作る.
	 */
	public static void ensureDirectory(final File dir) throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
	}

	/**
	 * path が既にあれば "name(1).ext", "name(2).ext"... のうち無いものを返す. 親ディレクトリは作る.
	 */
	public static String nextAvailablePath(final String path) throws IOException {
		File file = new File(path);
		ensureDirectory(file.getParentFile());
		final String name = file.getName();
		final int dot = name.lastIndexOf('.');
		final String base = dot > 0 ? name.substring(0, dot) : name;
		final String ext = dot > 0 ? name.substring(dot) : "";
		for (int i = 1; file.exists(); i++) {
			file = new File(file.getParentFile(), base + "(" + i + ")" + ext);
		}
		return file.getPath();
	}

	/**
	 * URL またはパスの拡張子から MIME タイプを返す. 分からなければ null.
	 */
	public static String getMimeType(final String path) {
		String name = path.replaceFirst("[?#].*$", "");
		name = name.substring(name.lastIndexOf('/') + 1);
		final int dot = name.lastIndexOf('.');
		if (dot < 0) {
			return null;
		}
		return MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.US));
	}

	/**
	 * ストリームを最後まで読み、閉じる.
	 */
	public static byte[] readStream(final InputStream in) throws IOException {
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buf = new byte[4096];
			int nByte;
			while ((nByte = in.read(buf)) != -1) {
				out.write(buf, 0, nByte);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}

	/**
	 * ファイルの内容. 読めなければ null.
	 */
	public static byte[] readFileBytes(final File file) {
		try {
			return readStream(new FileInputStream(file));
		} catch (IOException e) {
			return null;
		}
	}

	public static byte[] readAppFileBytes(final String path) {
		return readFileBytes(new File(path));
	}

	public static String readText(final File file, final String charset) throws IOException {
		return new String(readStream(new FileInputStream(file)), charset);
	}

	/**
	 * アプリ内部ファイルのテキスト (UTF-8). 無いか読めなければ null.
	 */
	public static String readInternalText(final String fileName, final Context context) {
		try {
			return new String(readStream(context.openFileInput(fileName)), "UTF-8");
		} catch (IOException e) {
			return null;
		}
	}

	/**
	 * アプリ内部ファイルにテキスト (UTF-8) を書く. 失敗したら false.
	 */
	public static boolean saveInternalText(final String fileName, final String text, final Context context) {
		try {
			final OutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			try {
				out.write(text.getBytes("UTF-8"));
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * ストリームの内容をファイルに書き、両方閉じる.
	 */
	public static void writeStreamToFile(final InputStream in, final String path) throws IOException {
		final OutputStream out = new FileOutputStream(path);
		try {
			final byte[] buf = new byte[4096];
			int nByte;
			while ((nByte = in.read(buf)) != -1) {
				out.write(buf, 0, nByte);
			}
		} finally {
			out.close();
			in.close();
		}
	}

	/**
	 * 失敗したら false.
	 */
	public static boolean writeBytesToFile(final byte[] data, final String path) {
		try {
			final OutputStream out = new FileOutputStream(path);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static boolean saveBytes(final Context context, final File file, final byte[] data) {
		return writeBytesToFile(data, file.getPath());
	}

	/**
	 * 失敗したら false.
	 */
	public static boolean copyFile(final File src, final File dst) {
		try {
			writeStreamToFile(new FileInputStream(src), dst.getPath());
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * src を dst に移動する. rename できない時 (別のストレージ間) はコピーして元を消す.
	 */
	public static boolean renameWithPrompt(final Context context, final File src, final File dst) {
		if (src.renameTo(dst)) {
			return true;
		}
		return copyFile(src, dst) && src.delete();
	}

	public static boolean deleteWithPrompt(final Context context, final File file) {
		return file.delete();
	}

	/**
	 * ディレクトリの中身を全て消す. deleteRoot なら dir 自身も消す.
	 */
	public static void deleteTree(final File dir, final boolean deleteRoot) {
		final File[] children = dir.listFiles();
		if (children != null) {
			for (final File child : children) {
				deleteTree(child, true);
			}
		}
		if (deleteRoot) {
			dir.delete();
		}
	}

	public static void deleteRecursively(final File file) {
		deleteTree(file, true);
	}

	/**
	 * ファイルの MD5 (小文字16進32桁).
	 */
	public static String computeMd5(final File file) throws IOException, NoSuchAlgorithmException {
		final MessageDigest md = MessageDigest.getInstance("MD5");
		final InputStream in = new FileInputStream(file);
		try {
			final byte[] buf = new byte[4096];
			int nByte;
			while ((nByte = in.read(buf)) != -1) {
				md.update(buf, 0, nByte);
			}
		} finally {
			in.close();
		}
		final StringBuilder sb = new StringBuilder();
		for (final byte b : md.digest()) {
			sb.append(String.format("%02x", b));
		}
		return sb.toString();
	}

}
