/*
 * Forwards game lifecycle and event messages to the Tracking SDK. init reads the app id from
 * metadata and starts the SDK on the player activity, update turns known event names into Tracking
 * calls using values from the params map, and onDestroy exits the SDK, each after calling the
 * superclass.
 */
package com.ralvenia;

import android.util.Log;

import com.reyun.tracking.sdk.Tracking;
import com.ralvenia.warx.NAPI;
import com.ralvenia.warx.NPlayerActivity;
import com.ralvenia.warx.fun.MessageEvent;

import java.util.HashMap;

public class TrackMsgHandler extends MessageEvent {
    static  String logKey = "[TrackSDK]";
    public void onDestroy() {
        super.onDestroy();
        Tracking.exitSdk();
    }

    public void init() {
        Log.d("MessageEvent", "init");
        super.init();
        String appId = NAPI.getMetaDataValue("RYSDK_APP_ID");
        Log.w(logKey, "init" + appId);
        Tracking.initWithKeyAndChannelId(NPlayerActivity.instance, appId, "samplechannel");
    }

    public void update(String evt, HashMap<String, Object> paramsmap) {
        super.update(evt, paramsmap);
        Log.w(logKey, evt);
        // Event names other than these four are only logged.
        if (evt.equals("register")) {
            Tracking.setRegisterWithAccountID((String) paramsmap.get("account"));
        } else if (evt.equals("purchase")) {
            // Unboxing throws if currency_amount is absent or not an Integer.
            int am = (Integer) paramsmap.get("currency_amount");
            Tracking.setPayment((String) paramsmap.get("content_id"), (String) paramsmap.get("content_type"),
                    (String) paramsmap.get("currency"), am);
        } else if (evt.equals("login")) {
            Tracking.setLoginSuccessBusiness((String) paramsmap.get("account"));
        } else if (evt.equals("order")) {
            int am = (Integer) paramsmap.get("currency_amount");
            // Unlike purchase, content_type is not passed for orders.
            Tracking.setOrder((String) paramsmap.get("content_id"), (String) paramsmap.get("currency"), am);
        }
    }
}
