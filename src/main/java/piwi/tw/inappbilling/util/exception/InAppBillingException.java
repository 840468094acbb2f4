/*
 * Logs the message at error level under the given tag, then shows a dialog titled Setting.APPNAME.
 * The dialog's confirm button finishes the activity.
 */
package piwi.tw.inappbilling.util.exception;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import piwi.tw.inappbilling.util.Setting;

public class InAppBillingException extends Exception {

	//記錄並顯示錯誤，按確定關閉 activity
	public static void process(final Activity activity, String tag, String msg) {
		Log.e(tag, msg);
		new AlertDialog.Builder(activity)
			.setTitle(Setting.APPNAME)
			.setMessage(msg)
			.setPositiveButton("確定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					activity.finish();
				}
			}).show();
	}
}
