/*
 * Sends a registration request once billing settings are ready and reports the parsed outcome to a
 * callback. The constructor subscribes to ContentSetting and asks it to reload settings for the
 * product. ContentSetting then calls update, or start calls it directly if settings are already
 * loaded. update fires GetUrlContentTask on the register URL. The task's JSON reply fills user id,
 * account id, message and success flag, after which the observer is notified and this object
 * unsubscribes.
 */
package piwi.tw.inappbilling.factory.f1758play;

import android.app.Activity;

import org.json.JSONException;
import org.json.JSONObject;

import piwi.tw.inappbilling.util.GetUrlContentTask;
import piwi.tw.inappbilling.util.ITaskDelegate;
import piwi.tw.inappbilling.util.Setting;
import piwi.tw.inappbilling.util.urlcontent.ContentSetting;
import piwi.tw.inappbilling.util.urlcontent.IGetSettingFinishedObserver;
import piwi.tw.inappbilling.util.urlcontent.IGetSettingFinishedSubject;

public class Register implements ITaskDelegate, IGetSettingFinishedObserver, ITaskResultS {
    
	private static Register REGISTER = null;
	public Activity _caller = null;
	
	private ITaskResultO _registerFinishedObserver = null;
	/**
	 * Stays false, with ids and message null, until taskCompletionResult runs, so the accessors
	 * are only meaningful after the observer is notified.
	 */
	private boolean _result = false;
    private String _userId =null; 
    private String _accountId = null; 
    private String _msg = null;

    private String _product; 
    
    public Register (Activity activity, String product,ITaskResultO o) {	
    	_caller = activity;
    	_product = product;
    	ContentSetting.createInstance().register(this);
    	ContentSetting.createInstance().reLoadSetting(activity, product);
    	_registerFinishedObserver = o;
    }     
    
    public void start(){
		if(ContentSetting.createInstance().getLoad())
			update(ContentSetting.createInstance());
    }
    
    // accessors
    public String getUserId() {
    	return _userId;
    }
    public String getAccountId() {
    	return _accountId;
    }
    public String getMsg() {
    	return _msg;
    }
    public boolean getResult() {
    	return _result;
    }
    
    /**
     * 註冊進行完畢，產生JSON 資料時，進行函式
     */
    @Override
    public void taskCompletionResult(String result) {    	
    	try {
    	    JSONObject json = new JSONObject(result);
    	    _msg = json.getString("ReturnMsg");
    	    _userId = json.getString("userId");	
    	    _accountId = json.getString("accountId");	
    	    // Success only when ReturnMsgNo equals Setting.SUCCESS. A missing key throws and takes
    	    // the failure path below.
    	    _result = json.getInt("ReturnMsgNo") == Setting.SUCCESS;
    	} catch (JSONException e) {    	    
        	// On malformed JSON or a missing field, the error text becomes the message and both
        	// ids become empty strings rather than null.
        	_msg = e.getLocalizedMessage();
        	_result = false;
        	_userId = "";
        	_accountId = "";
    	}
   	    // The observer is notified before unsubscribing, and it reads the final values set above.
   	    notifyFinished();    	
	    ContentSetting.createInstance().unRegister(this);
    }

	@Override
	public void update(IGetSettingFinishedSubject s) {
		//註冊
        GetUrlContentTask urlTask = new GetUrlContentTask(_caller, this);
        // The reply comes back asynchronously through taskCompletionResult.
        urlTask.execute(new String[] {ContentSetting.createInstance().getRegisterUrl(), null, null});
	}

	@Override
	public void notifyFinished() {		
		_registerFinishedObserver.update(this);
	}
}
