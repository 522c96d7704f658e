package jp.norrato.product.browser_plus.browser.storage;

import android.content.Context;

import java.io.File;

import jp.norrato.android.util.FileUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Test support: a fresh database per test (DatabaseHelper keeps one), and app folders left empty. */
public final class TestStorage {
	public static Context fresh() {
		DatabaseHelper old = ReflectionHelpers.getStaticField(DatabaseHelper.class, "instance");
		if (old != null) {
			old.close();
		}
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
		clearFolders();
		return RuntimeEnvironment.getApplication();
	}

	public static void clearFolders() {
		for (String dir : new String[] { Note.directory, Image.directory, WebClip.directory }) {
			FileUtil.deleteRecursively(new File(dir));
		}
	}
}
