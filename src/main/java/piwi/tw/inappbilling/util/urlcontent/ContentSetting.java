/*
 * Process-wide singleton that downloads a product's settings JSON and tells registered observers
 * once it has parsed. reLoadSetting keeps the activity for error dialogs, clears the loaded flag
 * and requests Setting.GET_SETTING_URL followed by the product. taskCompletionResult parses the
 * reply, sets the flag and calls update on each observer. The URL getters read the last parsed
 * object, so they need one successful load first.
 */
package piwi.tw.inappbilling.util.urlcontent;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import piwi.tw.inappbilling.util.GetUrlContentTask;
import piwi.tw.inappbilling.util.ITaskDelegate;
import piwi.tw.inappbilling.util.Setting;
import piwi.tw.inappbilling.util.exception.InAppBillingException;

public class ContentSetting implements IGetSettingFinishedSubject, ITaskDelegate {

	private static ContentSetting CONTENT_SETTING = null;
	private List<IGetSettingFinishedObserver> _observers = new ArrayList<IGetSettingFinishedObserver>();
	private Activity _caller = null;
	private JSONObject _setting = null;
	/**
	 * Set by a successful parse and cleared whenever reLoadSetting starts a new request.
	 */
	private boolean _load = false;

	public static ContentSetting createInstance() {
		if (CONTENT_SETTING == null)
			CONTENT_SETTING = new ContentSetting();
		return CONTENT_SETTING;
	}

	@Override
	public void register(IGetSettingFinishedObserver o) {
		// Duplicates are ignored, so each observer gets at most one update per load.
		if (!_observers.contains(o))
			_observers.add(o);
	}
	@Override
	public void unRegister(IGetSettingFinishedObserver o) {
		_observers.remove(o);
	}
	public void unRegisterAll() {
		_observers.clear();
	}

	public boolean getLoad() {
		return _load;
	}

	public void reLoadSetting(Activity activity, String product) {
		_caller = activity;
		_load = false;
		new GetUrlContentTask(activity, this).execute(new String[] {Setting.GET_SETTING_URL + product, null, null});
	}

	@Override
	public void taskCompletionResult(String result) {
		try {
			// On a failed parse the previous _setting is kept, _load stays as it was, and no
			// observer is told.
			_setting = new JSONObject(result);
		} catch (JSONException e) {
			InAppBillingException.process(_caller, "ContentSetting", "擷取設定資訊錯誤：" + e.getLocalizedMessage());
			return;
		}
		_load = true;
		// Iterates over a copy because an observer's update may unregister itself, as
		// PiwiBillingMainActivity does. Removing from the list being iterated would throw
		// ConcurrentModificationException.
		for (IGetSettingFinishedObserver o : new ArrayList<IGetSettingFinishedObserver>(_observers))
			o.update(this);
	}

	public String getAdvUrl() {
		// optString gives an empty string for a missing key. Before any successful parse, _setting
		// is null and this call throws NullPointerException.
		return _setting.optString("AdvUrl");
	}
	public String getToMycardBillingUrl() {
		return _setting.optString("ToMycardBillingUrl");
	}
	public String getMycardInGame3_1() {
		return _setting.optString("MycardInGame3_1");
	}
	public String getRegisterUrl() {
		return _setting.optString("RegisterUrl");
	}
}
