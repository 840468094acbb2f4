/*
 * Starts the billing flow. onCreate copies the product, userid, facextra and acctsrc extras into
 * the shared Setting fields, shows the wait dialog and has the ContentSetting singleton load that
 * product's settings. Once the reply parses, update forwards the incoming extras to
 * ServiceChoiceActivity if a serviceresult extra exists, otherwise to InGameMainActivity, and
 * finishes. A reply that fails to parse shows an alert and does not reach update.
 */
package piwi.tw.inappbilling.ingame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import piwi.tw.inappbilling.billingcp.ServiceChoiceActivity;
import piwi.tw.inappbilling.util.Setting;
import piwi.tw.inappbilling.util.WaitDialog;
import piwi.tw.inappbilling.util.urlcontent.ContentSetting;
import piwi.tw.inappbilling.util.urlcontent.IGetSettingFinishedObserver;
import piwi.tw.inappbilling.util.urlcontent.IGetSettingFinishedSubject;

public class PiwiBillingMainActivity extends Activity implements IGetSettingFinishedObserver {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//沒給的參數用預設值
		Setting.PRODUCTDEFAULT = getExtra("product", Setting.PRODUCTDEFAULT);
		Setting.USERIDDEFAULT = getExtra("userid", Setting.USERIDDEFAULT);
		Setting.FACEXTRADEFFAULT = getExtra("facextra", Setting.FACEXTRADEFFAULT);
		Setting.ACCTSRCDEFAULT = getExtra("acctsrc", Setting.ACCTSRCDEFAULT);

		WaitDialog.createInstance().show(this, "讀取設定資訊", "請稍後");
		// Registering has to come before the reload, because observers are told only when the
		// request completes.
		ContentSetting.createInstance().register(this);
		ContentSetting.createInstance().reLoadSetting(this, Setting.PRODUCTDEFAULT);
	}

	private String getExtra(String name, String defaultValue) {
		String value = getIntent().getStringExtra(name);
		return value == null ? defaultValue : value;
	}

	//設定讀完：有 serviceresult 到服務選擇，否則到 ingame
	@Override
	public void update(IGetSettingFinishedSubject s) {
		// Unregistering first stops a later reload of the shared ContentSetting from calling back
		// into this finished activity.
		ContentSetting.createInstance().unRegister(this);
		boolean billingcp = getIntent().hasExtra("serviceresult");
		Intent intent = new Intent(this, billingcp ? ServiceChoiceActivity.class : InGameMainActivity.class);
		// All extras are copied, including ones this activity never reads, such as item and price.
		intent.putExtras(getIntent());
		startActivity(intent);
		finish();
	}
}
