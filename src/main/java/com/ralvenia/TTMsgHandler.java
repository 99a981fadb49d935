/*
 * Routes game messages to the TeaAgent analytics SDK by overriding MessageEvent hooks. init
 * configures TeaAgent from meta-data, and onResume and onPause pass the lifecycle on to it. update
 * maps the "register" and "purchase" actions to EventUtils calls. Every SDK call uses
 * NPlayerActivity.instance, so it must be set before init.
 */
package com.ralvenia;

import android.util.Log;

import com.ss.android.common.applog.TeaAgent;
import com.ss.android.common.applog.TeaConfigBuilder;
import com.ss.android.common.lib.EventUtils;
import com.ralvenia.warx.NAPI;
import com.ralvenia.warx.NPlayerActivity;
import com.ralvenia.warx.fun.MessageEvent;

import java.util.HashMap;

public class TTMsgHandler extends MessageEvent{
    static String logKey = "[TTSDK]";

    @Override
    public void init(){
        String app_name = NAPI.getMetaDataValue("TTSDK_APP_NAME");
        String app_id = NAPI.getMetaDataValue("TTSDK_APP_ID");
        Log.d("MessageEvent", "init");
        Log.w(logKey, "init " + app_name+" "+app_id);
        // parseInt throws NumberFormatException if TTSDK_APP_ID is missing or not numeric. The
        // channel is fixed to "ralvenia".
        TeaAgent.init(TeaConfigBuilder.create(NPlayerActivity.instance).setAppName(app_name).setChannel("ralvenia").setAid(Integer.parseInt(app_id)).createTeaConfig());
    }

    @Override
    public void update(String action, HashMap<String, Object> param){
        // Any other action is ignored. register is always reported as a success through the
        // channel "ralvenia".
        if(action.equals("register")){
            TTRegister("ralvenia", true);
        }
        else if(action.equals("purchase")){
            TTSetPurchase(param);
        }
    }

    @Override
    public void onResume(){
        TeaAgent.onResume(NPlayerActivity.instance);
    }

    @Override
    public void onPause(){
        TeaAgent.onPause(NPlayerActivity.instance);
    }

    public void TTRegister(String method, boolean is_success){
        Log.w(logKey, "Register");
        EventUtils.setRegister(method, is_success);
    }

    public void TTSetPurchase(HashMap<String, Object> param){
        String content_type = (String)param.get("content_type");
        String content_name = (String)param.get("content_name");

        String content_id = (String)param.get("content_id");
        // These are unboxing casts. A missing content_num, is_success or currency_amount throws
        // NullPointerException, and a value of another type throws ClassCastException.
        int content_num = (Integer)param.get("content_num");
        String payment_channel = (String)param.get("payment_channel");

        String currency = (String)param.get("currency");
        boolean is_success = (Boolean)param.get("is_success");
        int currency_amount = (Integer)param.get("currency_amount");

        Log.w(logKey, "Purchase");
        EventUtils.setPurchase(content_type, content_name, content_id, content_num, payment_channel, currency, is_success, currency_amount);
    }
}
