/*
 * Sends game events to the Tracking SDK, calling the MessageEvent base before each hook. init
 * starts Tracking with the RYSDK_APP_ID meta-data, and update maps the register, login, purchase
 * and order actions to Tracking calls. onDestroy shuts the SDK down with exitSdk.
 */
package com.ralvenia;

import android.util.Log;

import com.reyun.tracking.sdk.Tracking;
import com.ralvenia.warx.NAPI;
import com.ralvenia.warx.NPlayerActivity;
import com.ralvenia.warx.fun.MessageEvent;

import java.util.HashMap;

public class TrackMsgHandler extends MessageEvent{

    static String logKey = "[TrackSDK]";

    @Override
    public void  onDestroy(){
        super.onDestroy();
        Tracking.exitSdk();
    }

    @Override
    public void init(){
        Log.d("MessageEvent", "init");
        super.init();

        String app_id = NAPI.getMetaDataValue("RYSDK_APP_ID");
        Log.w(logKey, "init" + app_id);
        // The channel is fixed to "ralvenia", and NPlayerActivity.instance must already exist.
        Tracking.initWithKeyAndChannelId(NPlayerActivity.instance, app_id, "ralvenia");
    }

    @Override
    public void update(String action, HashMap<String, Object> param){
        super.update(action, param);

        // Every action is logged. Actions other than the four below are only logged.
        Log.w(logKey, action);

        if(action.equals("register")){
            String register_id = (String) param.get("account");
            Tracking.setRegisterWithAccountID(register_id);
        }
        else if(action.equals("purchase")){
            // currency_amount must be an Integer. A missing value throws NullPointerException when
            // unboxed.
            int amount = (Integer) param.get("currency_amount");

            Tracking.setPayment((String) param.get("content_id"), (String) param.get("content_type"),
                    (String) param.get("currency"), amount);
        }
        else if(action.equals("login")) {
            String account_id = (String) param.get("account");
            Tracking.setLoginSuccessBusiness(account_id);
        }
        else if(action.equals("order")){
            int order_amount = (Integer) param.get("currency_amount");
            Tracking.setOrder((String) param.get("content_id"), (String) param.get("currency"), order_amount);
        }
    }
}
