/*
 * Stand-in for the analytics SDK's EventUtils, which is not here: each call is written to the log
 * under the tag "EventUtils" with its arguments.
 */
package com.ss.android.common.lib;

import android.util.Log;

public class EventUtils {
    static final String TAG = "EventUtils";

    public static void setRegister(String method, boolean isSuccess) {
        Log.i(TAG, "setRegister " + method + " " + isSuccess);
    }

    public static void setPurchase(String contentType, String contentName, String contentId, int contentNum,
            String paymentChannel, String currency, boolean isSuccess, int currencyAmount) {
        Log.i(TAG, "setPurchase " + contentType + " " + contentName + " " + contentId + " " + contentNum + " "
                + paymentChannel + " " + currency + " " + isSuccess + " " + currencyAmount);
    }
}
