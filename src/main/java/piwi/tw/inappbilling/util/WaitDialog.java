/*
 * Lazily created singleton that holds at most one progress dialog. show dismisses any dialog still
 * open before it opens a new one on the given activity.
 */
package piwi.tw.inappbilling.util;

import android.app.Activity;
import android.app.ProgressDialog;

public class WaitDialog {
	private static WaitDialog WAIT_DIALOG = null;
	private ProgressDialog _dialog = null;

	public static WaitDialog createInstance() {
		if (WAIT_DIALOG == null)
			WAIT_DIALOG = new WaitDialog();
		return WAIT_DIALOG;
	}

	public void show(Activity activity, String title, String msg) {
		close();
		_dialog = ProgressDialog.show(activity, title, msg);
	}

	public void close() {
		if (_dialog != null)
			_dialog.dismiss();
		_dialog = null;
	}
}
