/*
 * Handles the app's HTTP work: it reads a stream into text, builds share-image URLs, saves a URL's
 * body to a file in the app folder, makes blocking GET and multipart JPEG POST calls through
 * OkHttp, sends a JSON POST asynchronously as a bolts Task, and opens a URL in a viewer activity.
 * Each OkHttp method builds its own client per call, so the methods share no connection state.
 * Checked IOExceptions from the blocking calls are rethrown unchanged through sneakyThrow instead
 * of being declared.
 */
package com.callavex.guitar.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import bolts.Task;
import bolts.TaskCompletionSource;

import com.callavex.guitar.Constants;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

	private final static MediaType JSON_MEDIA_TYPE = MediaType.parse("application/json; charset=utf-8");
	private final static MediaType JPEG_MEDIA_TYPE = MediaType.parse("image/jpeg");
	private static String TAG = HttpUtils.class.getSimpleName();

	/**
	 * Reads line by line, so every line, the last one included, ends with a single \n whatever the
	 * source's line endings were. An unknown charset is rethrown as is. An IOException mid-read is
	 * printed and the text gathered so far is returned. Once the reader is built, the stream is
	 * closed in every path.
	 */
	public static String convertStreamToString(InputStream is, String charset) {

		YokeeLog.debug(TAG, ">> convertStreamToString");

		BufferedReader reader = null;
		try {
			reader = new BufferedReader(new InputStreamReader(is, charset));
		} catch (UnsupportedEncodingException e) {
			throw sneakyThrow(e);
		}
		StringBuilder sb = new StringBuilder();

		try {
			String line = null;

			while ((line = reader.readLine()) != null) {
				sb.append(line).append("\n");

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		YokeeLog.debug(TAG, "<< convertStreamToString");

		return sb.toString();

	}

	/**
	 * The prefix and the value are joined with no separator or encoding added.
	 */
	public static String createShareImgUrl(String url) {

		StringBuilder sb = new StringBuilder();
		sb.append(Constants.SHARE_IMAGE_URL).append(url);

		return sb.toString();

	}

	/**
	 * Writes the download to GUITAR_APPLICATION_FOLDER/filename. Errors are logged, and the result
	 * is then null.
	 */
	public static File downloadFile(String fileURL, String filename) {
		HttpURLConnection conn = null;
		FileOutputStream stream = null;
		InputStream is = null;
		File file = null;
		String filePath = Constants.GUITAR_APPLICATION_FOLDER +File.separator;
		try {
			URL url = new URL(fileURL);
			file = new File(filePath+filename);

			conn = (HttpURLConnection) url.openConnection();
			conn.connect();

			if (conn.getContentLength() > 0) {
				file.createNewFile();
			}
			is = conn.getInputStream();
			stream = new FileOutputStream(file);
			byte buffer[] = new byte[4096];
			int byteCount;
			// write the bytes in file
			while ((byteCount = is.read(buffer)) != -1) {

				stream.write(buffer, 0, byteCount);
			}
		} catch (Exception e) {
			// Any failure, such as a malformed URL, an unreachable host, or an error status that
			// makes getInputStream throw, sets the result to null; bytes already written stay on
			// disk.
			YokeeLog.error(TAG, e.getMessage());
			file = null;
		} finally { // close the file

			try {
				if (stream != null) {
					stream.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
			}
			// Disconnect runs after the close attempts, whose failures are ignored, so the
			// connection is released even when closing fails.
			if (conn != null) {
				conn.disconnect();
			}

		}

		return file;
	}

    public static String httpGET(String url) {
        try {
            // A timeout of 0 means OkHttp applies no connect timeout. The body is read as a string
            // whatever the status code.
            return httpGET(url, 0).body().string();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

	/**
	 * Sends one blocking multipart form with three text fields and the JPEG bytes under the part
	 * name "foo". The caller receives the open Response.
	 */
	public static Response httpPOSTImage(String urlPost, File imageFile) {
		OkHttpClient httpClient = new OkHttpClient.Builder().build();

		final MultipartBody body = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("mimeType", "image/jpeg")
				.addFormDataPart("fileName", imageFile.getName())
				.addFormDataPart("name", "foo")
				.addFormDataPart("foo", imageFile.getName(), RequestBody.create(JPEG_MEDIA_TYPE, imageFile))
				.build();

		Request request = new Request.Builder()
				.url(urlPost)
				.post(body)
				.build();

		//synchronous call
		try {
			return httpClient.newCall(request).execute();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * Returns at once. OkHttp's dispatcher runs the request, and TaskResponseCallback completes
	 * the returned Task.
	 */
	public static Task<Response> httpPostAsync(String urlPost, String jsonContent) {
		OkHttpClient httpClient = new OkHttpClient.Builder().build();
		RequestBody body = RequestBody.create(JSON_MEDIA_TYPE, jsonContent);
		Request request = new Request.Builder().url(urlPost).post(body).build();
		TaskCompletionSource<Response> taskCompletionSource = new TaskCompletionSource<>();

		// Asynchronous call
		httpClient.newCall(request).enqueue(new TaskResponseCallback(taskCompletionSource));

		return taskCompletionSource.getTask();
	}

	public static void openWebPage(String url, Context context) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets this start from a non-Activity context. A missing handler or a bad URL
			// is logged, not thrown.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.setData(Uri.parse(url));
			context.startActivity(i);
		} catch (Exception e) {
			YokeeLog.error(TAG, e.getMessage());
		}
	}

    public static Response httpGET(String url, int timeoutSeconds) {

        // Only the connect timeout is set. Error statuses come back as a normal Response; only
        // transport failures escape.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                .build();

        Response ret;
        try {
            ret = httpClient.newCall(new Request.Builder().url(url).build()).execute();
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
        YokeeLog.debug(TAG, "<< httpGET" + url + ", response : " + ret.code());

        return ret;
    }

	// Rethrows a checked exception without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Because of erasure the cast is unchecked, so the original exception escapes with its own
		// type. The RuntimeException return type only lets callers write "throw sneakyThrow(e)" to
		// end the branch.
		throw (T) thrown;
	}
}
