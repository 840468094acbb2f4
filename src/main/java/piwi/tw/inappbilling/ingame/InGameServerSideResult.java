/*
 * Fetches an in-game server-side payment result with one GET request and acts on the JSON reply.
 * start runs GetUrlContentTask with this object as its delegate. taskCompletionResult then either
 * toasts ReturnMsg and finishes the calling activity when ReturnMsgNo equals Setting.SUCCESS, or
 * hands the message to InAppBillingException.process.
 */
package piwi.tw.inappbilling.ingame;

import android.app.Activity;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

import piwi.tw.inappbilling.util.GetUrlContentTask;
import piwi.tw.inappbilling.util.ITaskDelegate;
import piwi.tw.inappbilling.util.Setting;
import piwi.tw.inappbilling.util.exception.InAppBillingException;

public class InGameServerSideResult implements ITaskDelegate {
	private Activity _caller = null;
	private String _url = null;

	public InGameServerSideResult(Activity activity, String url) {
		_caller = activity;
		_url = url;
	}

	public void start() {
		new GetUrlContentTask(_caller, this).execute(new String[] {_url, null, null});
	}

	//儲值結果：成功則提示並關閉，否則顯示錯誤
	@Override
	public void taskCompletionResult(String result) {
		// A reply without ReturnMsgNo or ReturnMsg throws JSONException and reaches the catch. So
		// does the non-JSON error text that GetUrlContentTask returns on failure.
		try {
			JSONObject json = new JSONObject(result);
			if (json.getInt("ReturnMsgNo") == Setting.SUCCESS) {
				Toast.makeText(_caller, json.getString("ReturnMsg"), Toast.LENGTH_LONG).show();
				_caller.finish();
			} else {
				InAppBillingException.process(_caller, "InGameServerSideResult", json.getString("ReturnMsg"));
			}
		} catch (JSONException e) {
			InAppBillingException.process(_caller, "InGameServerSideResult", "儲值結果錯誤：" + e.getLocalizedMessage());
		}
	}
}
