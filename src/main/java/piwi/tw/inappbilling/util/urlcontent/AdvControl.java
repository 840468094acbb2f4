/*
 * Loads a URL into a WebView that it finds by id name. The activity's layout must already be set
 * when this is constructed, or the view is null.
 */
package piwi.tw.inappbilling.util.urlcontent;

import android.app.Activity;
import android.webkit.WebView;

import piwi.tw.inappbilling.util.ResourceUtil;

public class AdvControl {
	private WebView _webView = null;

	public AdvControl(Activity activity, String viewIdName) {
		_webView = activity.findViewById(ResourceUtil.getId(activity, viewIdName));
	}

	public void start(String url) {
		_webView.loadUrl(url);
	}
}
