package piwi.tw.inappbilling.util;

import android.app.Activity;
import android.net.Uri;

public class WebUtil {
	//url 加上 product、userid、facextra、acctsrc
	public static String getAppBillingParamString(Activity activity, String url) {
		StringBuilder buf = new StringBuilder(url);
		buf.append(url.contains("?") ? "&" : "?");
		// Uri.encode escapes reserved characters, so a value of A 1& is sent as A%201%26.
		buf.append("product="  ).append(Uri.encode(Setting.PRODUCTDEFAULT));
		buf.append("&userid="  ).append(Uri.encode(Setting.USERIDDEFAULT));
		buf.append("&facextra=").append(Uri.encode(Setting.FACEXTRADEFFAULT));
		buf.append("&acctsrc=" ).append(Uri.encode(Setting.ACCTSRCDEFAULT));
		return buf.toString();
	}
}
