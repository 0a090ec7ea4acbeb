package com.evrania.sdk.common.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

/**
 * Keeps one value both in the file that R2Constants gives a path for (when the path is not "",
 * that is when storage permission is granted) and in preferences (the SDK's own unless named)
 * under prefKey, so it survives without the permission too. The file wins when both hold one.
 */
public class R2ValueStore {
	public static void save(Context context, String path, String prefKey, String value) {
		save(context, path, SharedPreferenceUtil.NAME, prefKey, value);
	}

	public static void save(Context context, String path, String prefName, String prefKey, String value) {
		// Preferences are written first and always, so the value is kept when the path is "" or
		// the file write fails.
		context.getSharedPreferences(prefName, Context.MODE_PRIVATE).edit().putString(prefKey, value).commit();
		if (R2Checker.isStringNullOrEmpty(path)) return;
		FileOutputStream out = null;
		try {
			File file = new File(path);
			// Parent folders are created, and an existing file is overwritten.
			file.getParentFile().mkdirs();
			out = new FileOutputStream(file);
			out.write(value.getBytes("UTF-8"));
		} catch (Exception e) {
			R2Logger.e("failed to write " + path + ": " + e);
		} finally {
			close(out);
		}
	}

	/** The saved value, or null when none is kept. */
	public static String load(Context context, String path, String prefKey) {
		return load(context, path, SharedPreferenceUtil.NAME, prefKey);
	}

	public static String load(Context context, String path, String prefName, String prefKey) {
		// A file, when present, wins over preferences. A read failure falls back to preferences.
		if (R2Checker.isStringNotNullAndEmpty(path) && new File(path).isFile()) {
			FileInputStream in = null;
			try {
				File file = new File(path);
				in = new FileInputStream(file);
				// The whole file is read as one UTF-8 string, so an empty file gives "", not null.
				byte[] bytes = new byte[(int) file.length()];
				int read = 0;
				while (read < bytes.length) read += in.read(bytes, read, bytes.length - read);
				return new String(bytes, "UTF-8");
			} catch (Exception e) {
				R2Logger.e("failed to read " + path + ": " + e);
			} finally {
				close(in);
			}
		}
		return context.getSharedPreferences(prefName, Context.MODE_PRIVATE).getString(prefKey, null);
	}

	public static void clear(Context context, String path, String prefKey) {
		// Removes the key only from the SDK's own preferences, never from a named one.
		SharedPreferenceUtil.get(context).edit().remove(prefKey).commit();
		if (R2Checker.isStringNotNullAndEmpty(path)) new File(path).delete();
	}

	private static void close(java.io.Closeable c) {
		try {
			if (c != null) c.close();
		} catch (Exception ignored) {
		}
	}
}
