/*
 * Shows the payment services as buttons and sends the user to a web view for the chosen one.
 * onCreate reads item, price and a JSON service list from the Intent extras into static fields.
 * onResume parses that JSON into two parallel lists of button names and service ids, then adds one
 * button per entry. A click builds a purchase URL from the service id, price and item, opens
 * WebViewActivity and finishes this screen. The static fields are shared by all instances and
 * outlive each one.
 */
package piwi.tw.inappbilling.billingcp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import piwi.tw.inappbilling.util.ResourceUtil;
import piwi.tw.inappbilling.util.WaitDialog;
import piwi.tw.inappbilling.util.WebUtil;
import piwi.tw.inappbilling.util.WebViewActivity;
import piwi.tw.inappbilling.util.exception.InAppBillingException;
import piwi.tw.inappbilling.util.urlcontent.AdvControl;
import piwi.tw.inappbilling.util.urlcontent.ContentSetting;

public class ServiceChoiceActivity extends Activity {
	
	/**
	 * Set in onCreate and passed to InAppBillingException.process as the activity that reports
	 * errors.
	 */
	private static Activity SERVICE_CHOICE_ACTIVITY = null;	
	private static String      _serviceResult    = null;
	private static int         _price            = 0;
	private static String      _item             = null;	
	/**
	 * _btnNames and _serviceid are parallel lists: index i of each comes from the same JSON row,
	 * and setServiceBtn relies on this to pair each button with its id.
	 */
	private static List<String> _btnNames         = new ArrayList<String>();
	private static List<String> _serviceid        = new ArrayList<String>();
		
	private Button[] _serviceBtns = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int rlid = ResourceUtil.getLayoutId(this, "activity_service_choice");
		setContentView(rlid);		
		
		SERVICE_CHOICE_ACTIVITY = this;
		
		WaitDialog.createInstance().close();		
		Bundle bundle = getIntent().getExtras();
		_item = bundle.getString("item");
		_price = bundle.getInt("price");
		_serviceResult = bundle.getString("serviceresult");
		
		AdvControl advc = new AdvControl(this,"advWebView2");
		advc.start(ContentSetting.createInstance().getAdvUrl());
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Parsing runs before the buttons are built because setServiceBtn reads the lists it
		// fills. Each resume rebuilds both lists and adds one new button per entry to
		// serviceLayout.
		setServiceDetail(_serviceResult);		
		setServiceBtn(_btnNames.toArray());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ContentSetting.createInstance().unRegisterAll();
	}
	
	public void setServiceBtn(Object[] names) {
		// names must be no longer than _serviceid, or _serviceid.get(i) throws.
		_serviceBtns = new Button[names.length];
		for (int i = 0; i < _serviceBtns.length; i++) { 
			_serviceBtns[i] = new Button(this);
			_serviceBtns[i].setText(names[i].toString());
			int rid = ResourceUtil.getId(this, "serviceLayout");
			LinearLayout ll = findViewById(rid);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.FILL_PARENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
			ll.addView(_serviceBtns[i], lp);
			setServiceBtnAction(_serviceBtns[i], _serviceid.get(i));
		}
	}	
	public void setServiceDetail(String urlcontent) {
		try {
			// Clearing first makes the lists hold only this JSON. If parsing fails partway, the
			// lists keep the rows read before the error.
			_btnNames.clear();
			_serviceid.clear();
			// For example, {"Table":[{"FactoryName":"A","StoreProductServiceId":"7"}]} gives
			// _btnNames ["A"] and _serviceid ["7"]. A missing key throws, and the catch below
			// reports it.
			JSONArray array = new JSONObject(urlcontent).getJSONArray("Table");			
			for (int i = 0; i < array.length(); i++) {
				_btnNames.add(array.getJSONObject(i).getString("FactoryName"));
				_serviceid.add(array.getJSONObject(i).getString("StoreProductServiceId"));
			}			
		} catch (Exception e) {				
			InAppBillingException.process(SERVICE_CHOICE_ACTIVITY, "setServiceDetail", "擷取服務資訊錯誤：" + e.getLocalizedMessage());
		}		
	}
	//取得導到mycard進行付款的url
	public String getFullToBillinPurchase(String serviceid) {
		// With serviceid 7, price 50 and item X, this appends ?serviceid=7&price=50&item=X to the
		// configured billing URL. The result then goes through WebUtil.getAppBillingParamString.
		StringBuilder buf = new StringBuilder(ContentSetting.createInstance().getToMycardBillingUrl());
		buf.append("?serviceid=").append(serviceid);				 	 	
		buf.append("&price="    ).append(_price);	 
		buf.append("&item="     ).append(_item);	 
		return WebUtil.getAppBillingParamString(this, buf.toString());
	}	
	public void setServiceBtnAction(Button btn, final String serviceid) {		
		btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {				
				try {
					Intent intent = new Intent(ServiceChoiceActivity.this, WebViewActivity.class);					
					intent.putExtra("url", getFullToBillinPurchase(serviceid));					
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);					
					// finish() removes this chooser, so pressing Back in the web view does not
					// return here.
					finish();
				} catch (Exception e) {					
					InAppBillingException.process(SERVICE_CHOICE_ACTIVITY, "setServiceBtnAction", e.getLocalizedMessage());
				}
			}
		});
	}
	
}
