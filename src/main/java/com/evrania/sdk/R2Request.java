package com.evrania.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.evrania.sdk.callbacks.R2Callback;
import com.evrania.sdk.common.utils.R2Logger;
import com.evrania.sdk.config.R2Constants;
import com.evrania.sdk.config.R2RequestURL;
import com.evrania.sdk.entity.R2Error;
import com.evrania.sdk.entity.request.R2RequestData;
import com.evrania.sdk.entity.response.ResponseData;
import com.evrania.sdk.sec.NetworkDataProtection;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The base of every account call: posts the call's data to the SDK server and reads the reply.
 * executeSync works on the calling thread and returns null when the server can't be reached;
 * executeAsync works on a worker thread and reports to the callback on the main thread.
 */
public abstract class R2Request<T extends ResponseData> {
	protected final Context mContext;
	private final R2Callback<T> mCallback;
	/**
	 * Not final, so setRequestUrl can send this call elsewhere before execution.
	 */
	private String mRequestUrl;

	protected R2Request(Context context, R2RequestURL url, R2Callback<T> callback) {
		mContext = context;
		mCallback = callback;
		mRequestUrl = url.getUrl();
	}

	public void setRequestUrl(String url) {
		mRequestUrl = url;
	}

	/** The call's own fields, put into the common request data. */
	protected abstract void putFields(R2RequestData data);

	protected abstract T newResponse();

	/**
	 * Blocks on the network, so don't call it on the main thread. Returns null only when no reply
	 * is read. Otherwise it returns a response even if the code isn't OK.
	 */
	public T executeSync() {
		R2RequestData data = new R2RequestData(mContext);
		putFields(data);
		JSONObject reply = post(mRequestUrl, data);
		if (reply == null) return null;
		T response = newResponse();
		response.init(reply);
		return response;
	}

	/**
	 * Each call starts a new thread and sends a new request.
	 */
	public void executeAsync() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final T response = executeSync();
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						deliver(response);
					}
				});
			}
		}).start();
	}

	private void deliver(T response) {
		// With no callback the result is dropped.
		if (mCallback == null) return;
		if (response == null) {
			// "-601" stands for every failure to get a reply.
			mCallback.onError(new R2Error("-601", "network problem"));
		} else if (R2Constants.RESPONSE_OK.equals(response.getCode())) {
			mCallback.onSuccess(response);
		} else {
			mCallback.onError(new R2Error(response.getCode(), response.getMsg()));
		}
	}

	/** Posts data as the form field "data" and returns the decrypted JSON reply, or null. */
	public static JSONObject post(String url, R2RequestData data) {
		HttpURLConnection conn = null;
		try {
			R2Logger.d("post " + url + " : " + data);
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(R2Constants.NETWORK.CONNECTION_TIMEOUT);
			conn.setReadTimeout(R2Constants.NETWORK.SOCKET_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = conn.getOutputStream();
			// URL-encoding keeps the Base64 characters '+', '/' and '=' intact in the form body.
			out.write(("data=" + URLEncoder.encode(data.toBase64EncodedEncryptedData(), "UTF-8")).getBytes("UTF-8"));
			out.close();
			// Any status but 200 is treated like a failed connection.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
			in.close();
			// The reply body is Base64 of encrypted JSON. A null from decryption gives null.
			String plain = NetworkDataProtection.getInstance().decrypt_base64(body.toString("UTF-8"));
			R2Logger.d("reply " + url + " : " + plain);
			return plain == null ? null : new JSONObject(plain);
		} catch (Exception e) {
			R2Logger.e("request to " + url + " failed: " + e);
			return null;
		} finally {
			if (conn != null) conn.disconnect();
		}
	}
}
