/*
 * Shows the url extra in a full-screen WebView with JavaScript enabled. It finishes as soon as a
 * page starts loading whose URL contains either result marker from Setting.
 */
package piwi.tw.inappbilling.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView web = new WebView(this);
		setContentView(web);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			//到結果頁就關閉
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// This is a substring test on the whole URL, so a marker followed by a query such
				// as ?ok still matches.
				if (url.contains(Setting.BILLINGCP_ENDTEMP) || url.contains(Setting.INGAME_ENDTEMP))
					finish();
			}
		});
		web.loadUrl(getIntent().getStringExtra("url"));
	}
}
