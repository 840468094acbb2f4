/*
 * Drives the in-game card payment screen in two steps. onCreate hides the card entry fields and
 * fetches step-one settings through GetUrlContentTask, and taskCompletionResult reads tradeType
 * from the reply. A web-side trade builds a URL from the reply's fields and leaves for
 * WebViewActivity. A server-side trade shows the card id and password fields and keeps the reply
 * in _jsonStep1. The confirm button then combines that reply with the typed card details and hands
 * the URL to InGameServerSideResult.
 */
package piwi.tw.inappbilling.ingame;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

import piwi.tw.inappbilling.util.GetUrlContentTask;
import piwi.tw.inappbilling.util.ITaskDelegate;
import piwi.tw.inappbilling.util.ResourceUtil;
import piwi.tw.inappbilling.util.Setting;
import piwi.tw.inappbilling.util.WaitDialog;
import piwi.tw.inappbilling.util.WebUtil;
import piwi.tw.inappbilling.util.WebViewActivity;
import piwi.tw.inappbilling.util.exception.InAppBillingException;
import piwi.tw.inappbilling.util.urlcontent.ContentSetting;

public class InGameMainActivity extends Activity implements ITaskDelegate {

	/**
	 * Holds the step-one reply for a server-side trade. It is set only in taskCompletionResult,
	 * which also reveals the confirm button that reads it.
	 */
	private JSONObject _jsonStep1; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		int rlid = ResourceUtil.getLayoutId(this, "activity_in_game_main");
		setContentView(rlid);
		
		// The fields start hidden because the trade type is unknown until the step-one reply
		// arrives.
		setVisibleToCmpnts(false);
		
		getInGame3_1();
		setBtnMyCardInGame();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}	

	private void setVisibleToCmpnts(boolean visible) {
		// INVISIBLE rather than GONE keeps the layout space reserved, so showing the fields later
		// does not shift other views.
		int vis = visible ? View.VISIBLE : View.INVISIBLE;
		//EditText
        int ridedtid = ResourceUtil.getId(this, "edtID");
        int ridedtpwd = ResourceUtil.getId(this, "edtPWD"); 
        //TextView
        int ridtvid = ResourceUtil.getId(this, "textView1");
        int ridtvpwd = ResourceUtil.getId(this, "textView2"); 
        //Button
        int ridbtncon = ResourceUtil.getId(this, "btnInGameConfirm");
        
        EditText edtid = findViewById(ridedtid);
        EditText edtpwd = findViewById(ridedtpwd);
        TextView tvid = findViewById(ridtvid);
        TextView tvpwd = findViewById(ridtvpwd);
        Button btnc = findViewById(ridbtncon); 
        
        //set visible
        edtid.setVisibility(vis);
        edtpwd.setVisibility(vis);
        tvid.setVisibility(vis);
        tvpwd.setVisibility(vis);
        
        btnc.setVisibility(vis);
	}

	public void setBtnMyCardInGame() {
		//註冊確認按鈕的事件		
		int rid = ResourceUtil.getId(this, "btnInGameConfirm");	    		
		Button btn = findViewById(rid);
		btn.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				int ridid = ResourceUtil.getId(InGameMainActivity.this, "edtID");
				EditText cardid = findViewById(ridid);
				
				int rpwdid = ResourceUtil.getId(InGameMainActivity.this, "edtPWD");
				EditText cardpwd = findViewById(rpwdid);
				
				try {
					// Card fields are read at click time, so the latest typed values are sent. A
					// missing key in _jsonStep1 raises JSONException and is reported.
					processServerSide(_jsonStep1, cardid.getText().toString(), cardpwd.getText().toString());
				} catch (JSONException e) {
					InAppBillingException.process(InGameMainActivity.this, "InGameMainActivity", "擷取ingame資訊錯誤：" + e.getLocalizedMessage());
				}				
			}
		});
	}
	//取3.1
	public void getInGame3_1() {	    
    	try{        
			// The wait dialog stays up until taskCompletionResult closes it when the reply
			// arrives.
			WaitDialog.createInstance().show(this, "讀取設定資訊", "請稍後");
			GetUrlContentTask urlTask = new GetUrlContentTask(this, this);
			String url = WebUtil.getAppBillingParamString(this, ContentSetting.createInstance().getMycardInGame3_1());
	        urlTask.execute(new String[] {url, null, null});
    	}catch(Exception e){
    		e.printStackTrace();
    	}
	}
	
	public String getWebSideUrl(String url, String authCode, String facId, String facMemId, String hash){
		StringBuffer buf =  new StringBuffer(url);
		// Values are appended as given. For example, url U with authCode a, facId f, facMemId m
		// and hash h gives U?authCode=a&facId=f&facMemId=m&hash=h.
		buf.append("?authCode="  ).append(authCode);
		buf.append("&facId="     ).append(facId);
		buf.append("&facMemId="  ).append(facMemId);
		buf.append("&hash="      ).append(hash);

		return buf.toString();
	}
	
	public String getServerSideUrl(String url, String tranid, String authCode, String cardId, String cardPwd){
		StringBuffer buf =  new StringBuffer(url);
		buf.append("?authCode="    ).append(authCode);
		// Only the card id and password pass through encodeParam, so characters like & or = in
		// them cannot split the query. For example, a password a&b becomes a%26b.
		buf.append("&cardid="      ).append(encodeParam(cardId));
		buf.append("&cardpwd="     ).append(encodeParam(cardPwd));
		buf.append("&tranid="      ).append(tranid);		

		return WebUtil.getAppBillingParamString(this, buf.toString());
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a required charset on every Java platform, so this wrapping only satisfies
			// the checked exception.
			throw new RuntimeException(e);
		}
	}
	
	public void toWebSide(String url){		
		//轉出去mycard
		Intent intent = new Intent(this, WebViewActivity.class);		
		intent.putExtra("url", url);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// finish() removes this screen after the web view starts, so Back does not land here.
		startActivity(intent);
		
		//回來就砍了自己
		finish();			
	}
	private void processWebSide(JSONObject json) throws JSONException {
		
		String url = getWebSideUrl(json.getString("url"),
				json.getString("authCode"), json.getString("facId"), 
				json.getString("facMemId"), json.getString("hash"));

		toWebSide(url);
	}
	
	private void processServerSide(JSONObject json, String cardId, String cardPwd) throws JSONException {
		
		String url = getServerSideUrl(json.getString("url"),
				json.getString("tranid"), json.getString("authCode"), cardId, cardPwd);
		
		// Sending and handling the server-side request happen in InGameServerSideResult, and this
		// activity stays open.
		InGameServerSideResult ingame = new InGameServerSideResult(this, url);		
		ingame.start();
	}
	
    @Override
    public void taskCompletionResult(String result) {      	
    	try {
    		// Closed first so the dialog goes away even if parsing below fails.
    		WaitDialog.createInstance().close();
    	    JSONObject json = new JSONObject(result);
    	    // getInt throws if tradeType is absent, which lands in the catch below. Any value
    	    // other than the two known types only closes the dialog.
    	    int type = json.getInt("tradeType");
    	    
    	    if (type == Setting.MYCARD_INGAME_WEBSIDE){
    	    	processWebSide(json);
    	    } else if (type == Setting.MYCARD_INGAME_SERVERSIDE){
    	    	setVisibleToCmpnts(true);
    	    	_jsonStep1 = json;
    	    }
    	} catch (Exception e) {
    		InAppBillingException.process(InGameMainActivity.this, "InGameMainActivity", "擷取ingame資訊錯誤：" + e.getLocalizedMessage());
    	}
    }	
}
