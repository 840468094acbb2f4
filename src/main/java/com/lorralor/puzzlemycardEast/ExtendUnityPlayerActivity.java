/*
 * Extends the Unity player activity with one method that opens the in-game billing screen. It
 * packs product id, user, extra info and account source into Intent extras, starts
 * PiwiBillingMainActivity and logs each step.
 */
package com.lorralor.puzzlemycardEast;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import piwi.tw.inappbilling.ingame.PiwiBillingMainActivity;

public class ExtendUnityPlayerActivity extends UnityPlayerActivity {
	Context mContext = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	 
	    // mContext stays null until onCreate runs, so StartBilling must only be called after this
	    // activity is created.
	    mContext = this;
	}
	
	public void StartBilling(String iProductId,String iUser,String iInfo,String iAcct)
	{
		Log.e("PiwiDebug","StartBilling Start");
		// Any exception from building or starting the Intent is logged and swallowed, and
		// StartBilling returns nothing, so the caller gets no failure signal. The finish log line
		// runs in both cases.
		try{
		
			Intent intent = new Intent(mContext,PiwiBillingMainActivity.class);
			Log.e("PiwiDebug","Intent Created");
			
			intent.putExtra("product",iProductId);
			intent.putExtra("userid",iUser);
			intent.putExtra("facextra",iInfo);
			intent.putExtra("acctsrc",iAcct);
			Log.e("PiwiDebug","Parameters Filled");
			
			startActivity(intent);
			Log.e("PiwiDebug","Activity Started");
		}catch(Exception e){
			Log.e("PiwiDebug","StartBilling Exception Caught");
			Log.e("PiwiDebug",e.getLocalizedMessage());
			e.printStackTrace();
		}
		
		Log.e("PiwiDebug","StartBilling Finish");
	}  
 }
