/*
 * Sends a guest ("tourist") login POST through xUtils and reports the result to a Handler supplied
 * by the caller, as a Message whose what is a status code. post checks its inputs and sends the
 * request, and the callback parses the JSON reply into a UserLogin. Every path ends in
 * noticeResult, which is the only way a result leaves the class. Code 71 carries a filled
 * UserLogin, 72 carries an error text, and 2 means the url or params were missing.
 */
package com.weldatra.paysdk.http.request;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.util.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class TouristRequest {

    private static final String TAG = "TouristRequest";
    /**
     * One HttpUtils per instance, so every post on this object goes through it.
     */
    HttpUtils http =new HttpUtils();
    Handler mHandler ;
    /**
     * A null handler leaves mHandler null, and noticeResult then drops every result silently.
     */
    public TouristRequest(Handler handler) {
        if (handler != null)
            mHandler = handler;
    }

    public void post(String url, RequestParams params){
        // An empty url or null params are rejected before any network work, and the answer is code
        // 2.
        if(TextUtils.isEmpty(url)||params==null){
            MCLog.e(TAG,"fun#post url is null add params is null");
            noticeResult(2,"参数为空");
            return ;
        }
        MCLog.e(TAG,"fun#post url = "+url);
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String response = RequestUtil.getResponse(TAG,responseInfo);
                UserLogin loginSuccess = new UserLogin();
                JSONObject object = null;
                try {
                    object = new JSONObject(response);
                    loginSuccess.setLoginStatus(object.optString("status"));
                    // Only a status of exactly "1" counts as success. A missing status makes
                    // optString return an empty string, which falls into the failure branch.
                    if("1".equals(object.optString("status"))){
                        loginSuccess.setLoginMsg(object.optString("return_msg"));

                        loginSuccess.setTouristUserId(object.optString("user_id"));
                        loginSuccess.setSign(object.optString("sign"));
                        loginSuccess.setTimeStamp(object.optString("timeStamp"));
                        loginSuccess.setIsTourist(true);
                        loginSuccess.setTouristAccount(object.optString("tourist_account"));
                        loginSuccess.setToken(object.optString("token"));
                        // obj is the UserLogin here, so the receiver must cast by what: UserLogin
                        // for 71 and String for 72 and 2.
                        noticeResult(71,loginSuccess);
                    }else {
                        String message = object.optString("return_msg");
                        noticeResult(72,message);
                    }
                } catch (JSONException e) {
                    noticeResult(72,"解析数据异常");
                }catch (Exception e){
                    noticeResult(72,"解析数据异常");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                MCLog.e(TAG,"onFailure"+msg);
                MCLog.e(TAG,"onFailure"+error.getExceptionCode()+error.getStackTrace()+error.getMessage());
                noticeResult(72,"网络异常");
            }
        });
    }


    private void noticeResult(int status , Object obj) {

        Message msg = new Message();
        msg.what = status;
        msg.obj = obj;
        if (mHandler != null) {
            mHandler.sendMessage(msg);
        }
    }

}
