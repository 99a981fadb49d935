/*
 * Forwards app messages and activity lifecycle calls to the TeaAgent analytics SDK. init reads the
 * app name and numeric id from metadata, builds a TeaConfig bound to NPlayerActivity.instance with
 * channel "ralvenia", and starts TeaAgent, so it should run before the other calls. update picks
 * register or purchase reporting from the action string, and onResume/onPause pass lifecycle
 * changes to the agent.
 */
package com.ralvenia;

import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfig;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.ralvenia.warx.NAPI;
import com.ralvenia.warx.NPlayerActivity;
import com.ralvenia.warx.fun.MessageEvent;

import java.util.HashMap;

public class TTMsgHandler extends MessageEvent {
	static String logKey = "[TTSDK]";

	public void init()
	{
		String appname	= NAPI.getMetaDataValue("TTSDK_APP_NAME");
		String appid	= NAPI.getMetaDataValue("TTSDK_APP_ID");

		Log.d("MessageEvent", "init");
		Log.w(logKey, "init " + appname + " " + appid);

		// Integer.parseInt throws NumberFormatException if TTSDK_APP_ID is missing or not a plain
		// integer.
		TeaConfig config =
				TeaConfigBuilder.create(NPlayerActivity.instance)
				.setAppName(appname)
				.setChannel("ralvenia")
				.setAid(Integer.parseInt(appid))
		.createTeaConfig();

		TeaAgent.init(config);

	}

	public void update(String action, HashMap<String, Object> newdata)
	{
		// Any other action is silently ignored, and a null action throws NullPointerException.
		if(action.equals("register"))
		{
			// Always reports a successful registration through "ralvenia", and newdata is never
			// read.
			TTRegister("ralvenia", true);
		}
		else if(action.equals("purchase"))
		{
			TTSetPurchase(newdata);
		}

	}

	public void onResume()
	{
		TeaAgent.onResume(NPlayerActivity.instance);
	}

	public void onPause()
	{
		TeaAgent.onPause(NPlayerActivity.instance);
	}

	public void TTRegister(String method, boolean is_success)
	{
		Log.w(logKey, "Register");
		EventUtils.setRegister(method, is_success);
	}

	// Reports a purchase event built from the message's key/value data.
	public void TTSetPurchase(HashMap<String, Object> newdata)
	{
		String content_type = (String)newdata.get("content_type");
		String content_name = (String)newdata.get("content_name");
		String content_id	= (String)newdata.get("content_id");
		// Unboxing throws NullPointerException when a key is absent, and ClassCastException when
		// the value has another type, such as a Long.
		int content_num		= (Integer)newdata.get("content_num");
		String payment_channel	= (String)newdata.get("payment_channel");

		String currency	= (String)newdata.get("currency");
		boolean is_success	= (Boolean)newdata.get("is_success");
		int currency_amount = (Integer)newdata.get("currency_amount");
		Log.w(logKey, "Purchase");
		EventUtils.setPurchase(content_type, content_name, content_id,
				content_num, payment_channel, currency, is_success, currency_amount);

	}

	

};
