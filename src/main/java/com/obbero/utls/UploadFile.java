/*
 * Sends an image file as a multipart POST on a background thread and reports the outcome to a
 * listener through MyApplication.handler. uploadImg first saves a Bitmap to a file, uploadBg
 * starts from an existing file, and both hand off to upload, which sends userId, token and the
 * file as pic. A 200 response body is read as text and passed on with success true; any other
 * status or exception reports null with success false. The endpoint URL and timeouts are static,
 * so every instance shares them.
 */
package com.obbero.utls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.obbero.bohaiexchange.MyApplication;

import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URI;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.SystemDefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.CharArrayBuffer;

public class UploadFile {
	// 上传认证参数：userId, token, pic
	public static String TUPIAN_URL;
	private static final String UPLOAD_FILE_TAG = "upload_file_info";
	private static int CONNECTION_TIME_OUT = 30000;
	private static int SOCKET_TIME_OUT = 30000;

	public static String TYPE_ONE = "1";
	public static String TYPE_TWO = "2";

	private OnUploadFileForResultListener listener;

	public interface OnUploadFileForResultListener {
		public void onResultListener(String result, boolean isUploadSuccess, String type);
	}

	/**
	 * The fields are static, so calling this on one instance changes the timeouts for all later
	 * uploads from any instance.
	 */
	public void setTimeOut(int connectionTimeOut, int socketTimeOut) {
		CONNECTION_TIME_OUT = connectionTimeOut;
		SOCKET_TIME_OUT = socketTimeOut;
	}

	private Context context;

	/**
	 * Saving the bitmap and uploading both run off the calling thread; the context is also kept in
	 * a field.
	 */
	public void uploadImg(final Context context, final Bitmap bitmap, final String type) {
		this.context = context;
		new Thread(new Runnable() {
			public void run() {
				File file = FileOperation.saveImg(context,
						ImageOperate.getBitmapByte(bitmap, "png"));
				upload(file, type);
			}
		}).start();

	}

	public void uploadBg(final File file, final String type) {
		new Thread(new Runnable() {
			public void run() {
				upload(file, type);
			}
		}).start();
	}

	private void upload(final File file, final String type) {
		DefaultHttpClient httpClient = new SystemDefaultHttpClient();
		HttpConnectionParams.setConnectionTimeout(httpClient.getParams(),
				CONNECTION_TIME_OUT);
		HttpConnectionParams.setSoTimeout(httpClient.getParams(),
				SOCKET_TIME_OUT);
		try {
			// Any type other than 1 or 2 leaves the static URL as last set; if it was never set,
			// new URI(null) throws a NullPointerException, which the catch turns into a failed
			// result.
			if(TYPE_ONE.equals(type)){
				TUPIAN_URL="http://203.0.113.10/api/userapi.do?method=uploadImage";
			}else if(TYPE_TWO.equals(type)){
				TUPIAN_URL="http://203.0.113.10/api/userapi.do?method=uploadImage";
			}
			URI uri = new URI(TUPIAN_URL);
			HttpPost httppost = new HttpPost(uri);

			MultipartEntity multipartEntity = new MultipartEntity();
			file.length();
			FileBody bin = new FileBody(file);
			// User id and token are read from the application's current user bean; any exception
			// while reading them is caught below and reported as failure.
			String user_id =  MyApplication.getInstance().getUserinfobean().getUser_id();
			StringBody userIdBody = new StringBody(user_id);
			String token = MyApplication.getInstance().getUserinfobean().getToken();
			StringBody tokenBody = new StringBody(token);
			multipartEntity.addPart("userId", userIdBody);
			multipartEntity.addPart("token", tokenBody);
			multipartEntity.addPart("pic", bin);

			httppost.setEntity(multipartEntity);

			HttpResponse response = httpClient.execute(httppost);
			int statusCode = response.getStatusLine().getStatusCode();
			HttpEntity entity = response.getEntity();

			Log.i(UPLOAD_FILE_TAG, String.valueOf(statusCode));
			if (statusCode == HttpStatus.SC_OK) {
				// Content length is -1 when the server does not send it, so 4096 is used as the
				// starting buffer size; the buffer grows on append if the body is longer.
				int i = (int) entity.getContentLength();
				if (i < 0) {
					i = 4096;
				}
				// InputStreamReader without a charset decodes with the platform default.
				Reader reader = new InputStreamReader(entity.getContent());
				CharArrayBuffer charArrayBuffer = new CharArrayBuffer(i);
				char[] chars = new char[1024];
				// Reads 1024 chars at a time until end of stream, then delivers the whole body;
				// the return still runs the finally block.
				do {
					int l = reader.read(chars);
					if (l == -1) {
						Log.e(UPLOAD_FILE_TAG,
								"content:" + charArrayBuffer.toString());
						doWorkResult(charArrayBuffer.toString(), true, type);
						return;
					}
					charArrayBuffer.append(chars, 0, l);
				} while (true);
			}
			doWorkResult(null, false, type);
		} catch (Exception e) {
			Log.e(UPLOAD_FILE_TAG, e.toString());
			doWorkResult(null, false, type);
		} finally {
			// Runs on every path, including the early return, releasing the client's connections.
			httpClient.getConnectionManager().shutdown();
		}
	}

	private void doWorkResult(final String result, final boolean success,
			final String type) {
		// The listener is checked when posting and again when the runnable runs, so a
		// removeListener call in between drops the callback instead of calling a null reference.
		if (listener != null) {
			MyApplication.handler.post(new Runnable() {

				@Override
				public void run() {
					if (listener != null) {
						listener.onResultListener(result, success, type);
					}
				}
			});
		}
	}

	public void setListener(OnUploadFileForResultListener l) {
		listener = l;
	}

	public void removeListener() {
		listener = null;
	}
}
