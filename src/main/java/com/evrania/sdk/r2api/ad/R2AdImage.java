package com.evrania.sdk.r2api.ad;

import android.content.Context;

import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The ad image: downloaded once into the app's cache under its original file name and read from
 * there afterwards. Once "don't show again" was checked for it, needToShowIt() is false.
 */
public class R2AdImage {
	public String linkUrl = null;
	public int width = 0;
	public int height = 0;
	public boolean showingIt = false;
	public String localSavedPath = null;
	public String originalImageName;

	private final Context mContext;
	private final String mUrl;
	private final File mFile;

	public R2AdImage(Context context, String url) {
		mContext = context;
		mUrl = url;
		// Everything after the last '/': a url ending in "/ads/b.png" gives "b.png". Images with
		// the same name share one cache file and one "don't show" flag.
		originalImageName = url.substring(url.lastIndexOf('/') + 1);
		mFile = new File(new File(context.getCacheDir(), "rt_ad"), originalImageName);
	}

	public boolean isCached() {
		return mFile.isFile();
	}

	/** Downloads the image unless cached; localSavedPath is then its file, or null when it failed. */
	public void loadImageAndSaveLocallyIfNeeded() {
		if (!isCached()) download();
		localSavedPath = isCached() ? mFile.getPath() : null;
	}

	private void download() {
		// The download goes to a .part file and is renamed only when complete, so isCached() never
		// sees a half-written image. The finally block removes any leftover.
		File part = new File(mFile.getPath() + ".part");
		HttpURLConnection conn = null;
		try {
			mFile.getParentFile().mkdirs();
			conn = (HttpURLConnection) new URL(mUrl).openConnection();
			conn.setConnectTimeout(R2Constants.NETWORK.CONNECTION_TIMEOUT);
			conn.setReadTimeout(R2Constants.NETWORK.SOCKET_TIMEOUT);
			// With an answer other than 200, nothing is cached and localSavedPath stays null.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
			out.close();
			in.close();
			part.renameTo(mFile);
		} catch (Exception e) {
			R2Logger.e("ad image not loaded: " + e);
		} finally {
			part.delete();
			if (conn != null) conn.disconnect();
		}
	}

	public boolean needToShowIt() {
		// The saved time is 0 when nothing was saved and 1 when unchecked. Any later time means
		// "don't show again".
		return R2AdUtils.getLatestTimestampForShowingAdImage(mContext, originalImageName) <= 1L;
	}
}
