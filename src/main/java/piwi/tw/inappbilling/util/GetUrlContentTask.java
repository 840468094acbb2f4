/*
 * Fetches a URL's whole body as one UTF-8 string on AsyncTask's background thread. It passes the
 * body, or the exception text, to the delegate on the main thread. Only the first execute argument
 * is read.
 */
package piwi.tw.inappbilling.util;

import android.app.Activity;
import android.os.AsyncTask;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

public class GetUrlContentTask extends AsyncTask<String, Void, String> {
	private ITaskDelegate _delegate = null;

	public GetUrlContentTask(Activity activity, ITaskDelegate delegate) {
		_delegate = delegate;
	}

	//GET url，失敗時回傳錯誤文字（非JSON）
	@Override
	protected String doInBackground(String... params) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
			// Both timeouts take milliseconds, so a setting of 10 seconds becomes 10000.
			conn.setConnectTimeout(Setting.LOAD_PAGE_TIMEOUT_SEC * 1000);
			conn.setReadTimeout(Setting.LOAD_PAGE_TIMEOUT_SEC * 1000);
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// body. An empty body has no token and yields an empty string.
			try (Scanner s = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A")) {
				return s.hasNext() ? s.next() : "";
			}
		} catch (Exception e) {
			return e.toString();
		}
	}

	@Override
	protected void onPostExecute(String result) {
		_delegate.taskCompletionResult(result);
	}
}
