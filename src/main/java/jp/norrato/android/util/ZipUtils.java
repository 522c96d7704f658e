/*
 * Packs a directory tree into a .zip file beside it, extracts an archive into a directory, and
 * reads one named entry into memory. zip walks the tree through the recursive addToZip, which
 * names each entry by its path relative to the zipped directory. unzip checks every entry's target
 * with isInside before writing it. readEntry scans all entries and buffers the matching one. Each
 * method opens and closes its own streams and archive, so no state is shared between calls.
 */
package jp.norrato.android.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

public final class ZipUtils {

	public static File zip(final File dir) throws FileNotFoundException {
		final String path = dir.getAbsolutePath();
		// The archive is written next to the directory, not inside it, so the walk never reaches
		// it; for /sd/data the result is /sd/data.zip.
		final File zipFile = new File(dir.getParent(), dir.getName() + ".zip");

		ZipOutputStream zipStream = null;
		try {
			zipStream = new ZipOutputStream(new FileOutputStream(zipFile));
			addToZip(zipStream, dir, path);
		} catch (Exception e) {
			throw e;
		} finally {
			if (zipStream != null) {
				try {
					zipStream.close();
				} catch (IOException e) {
					// nothing to do.
				}
			}
		}
		return zipFile;
	}
	
	private static void addToZip(final ZipOutputStream zipStream, final File file, final String path) {
		if (file.isDirectory()) {
			// listFiles returns null when the directory cannot be read; that case is skipped
			// rather than aborting the whole archive.
			final File[] files = file.listFiles();
			if (files != null) {
				for(File f : files) {
					addToZip(zipStream, f, path);
				}
			}
		} else {
			InputStream in = null;
			try {
				in = new BufferedInputStream(new FileInputStream(file));
				// Entry names are relative: for path /sd/data and file /sd/data/img/a.png,
				// removing the base leaves /img/a.png, and the substring drops the leading
				// separator to give img/a.png.
				String name = file.getAbsolutePath().replace(path, "");
				name = name.substring(1); // remove separator
				zipStream.putNextEntry(new ZipEntry(name));
				final byte [] data = new byte[1024];
				int read;
				while((read = in.read(data)) != -1) {
					zipStream.write(data, 0, read);
				}
				zipStream.closeEntry();
			} catch (FileNotFoundException e) {
				// ignore
			} catch (IOException e) {
				// ignore
			} finally {
				try {
					if (in != null) {
						in.close();
					}
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
	
	public static void unzip(final File zip, final File dir) throws IOException {
		if (!dir.exists()) {
			if(!dir.mkdirs()) {
				throw new FileNotFoundException("unzip failed " + dir);
			}
		}
		// Canonical form resolves .. segments and links, so the containment check compares real
		// locations.
		final String basePath = dir.getCanonicalPath();
		final ZipFile zf = new ZipFile(zip);
		try {
			final Enumeration<? extends ZipEntry> en = zf.entries();
			while (en.hasMoreElements()) {
				final ZipEntry ze = en.nextElement();
				final File f = new File(dir, ze.getName());
				if (!isInside(basePath, f)) {
					throw new IOException("invalid entry " + ze.getName());
				}
				if (ze.isDirectory()) {
					f.mkdirs();
					continue;
				}
			
				BufferedInputStream in = null;
				BufferedOutputStream out = null;
				try {
					in = new BufferedInputStream(zf.getInputStream(ze));
					// Archives may list files without separate entries for their folders, so
					// parent directories are created on demand.
					if (!f.getParentFile().exists()) {
						f.getParentFile().mkdirs();
					}
					out = new BufferedOutputStream(new FileOutputStream(f));
					final byte [] data = new byte[1024];
					int read;
					while((read = in.read(data)) != -1) {
						out.write(data, 0, read);
					}
				} catch (FileNotFoundException e) {
					throw e;
				} catch (IOException e) {
					throw e;
				} finally {
					try {
						if (in != null) {
							in.close();
						}
					} catch (IOException e) {
						// ignore
					}
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						// ignore
					}
				}
			}
		} finally {
			zf.close();
		}
	}
	
	private static boolean isInside(final String basePath, final File f) throws IOException {
		final String path = f.getCanonicalPath();
		// For basePath /a/out, an entry ../x resolves to /a/x and is rejected; the added separator
		// also rejects /a/outside, which a bare prefix test would accept.
		final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
		return path.equals(basePath) || path.startsWith(prefix);
	}
	
	public static byte [] readEntry(final File file, final String entryName) throws IOException {
		final ZipFile zipFile = new ZipFile(file);
		try {
			byte [] entryData = null;
			final Enumeration<?> e = zipFile.entries();
			while(e.hasMoreElements()) {
				final ZipEntry entry = (ZipEntry)e.nextElement();
				// Every entry is scanned, so if names repeat the last match wins; with no match
				// the method returns null.
				if (entry.getName().equals(entryName)) {
					// 読み込み
					InputStream is = zipFile.getInputStream(entry);
					byte [] buffer = new byte[1024];
					ByteArrayOutputStream bos = new ByteArrayOutputStream();
					for (;;) {
						int read = is.read(buffer, 0, buffer.length);
						if (read <= 0) {
							break;
						}
						bos.write(buffer, 0, read);
					}
					entryData = bos.toByteArray();
					bos.close();
					is.close();
				}
			}
			return entryData;
		} finally {
			zipFile.close();
		}
	}

}
