/*
 * Posts the guest-binding request and turns the JSON reply into a UserLogin. On status "1" the
 * handler gets message 73 with the filled UserLogin. A refused bind, a parse error or a network
 * error all send 80 with a text, and bad arguments send 2.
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

public class TouristBindRequest {
	/**
	 * Shares its log tag with TouristRequest, so log lines from both carry the same tag.
	 */
	private static final String TAG = "TouristRequest";

	Handler mHandler;

	HttpUtils http = new HttpUtils();

	public TouristBindRequest(Handler mHandler) {
		if (mHandler != null) {
			this.mHandler = mHandler;
		}
	}

	/**
	 * 
	 * @param params
	 */
	public void post(String url, RequestParams params) {
		if (!TextUtils.isEmpty(url) && params != null) {
			MCLog.e(TAG, "fun#post url = " + url);
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				// 请求成功时再次回调执行
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = RequestUtil.getResponse(TAG, responseInfo);

					UserLogin bindSuccess = new UserLogin();
					try {
						JSONObject json = new JSONObject(result);
						// The status is copied before the check, but the object is sent only on
						// success.
						bindSuccess.setLoginStatus(json.optString("status"));
						if ("1".equals(json.optString("status"))) {
							bindSuccess.setLoginMsg(json.optString("return_msg"));
							// user_id fills both the account user id and the tourist user id, and
							// isTourist is set false, marking the result as a bound regular
							// account.
							bindSuccess.setAccountUserId(json.optString("user_id"));
							bindSuccess.setAccount(json.optString("account"));
							bindSuccess.setPassword(json.optString("password"));
							bindSuccess.setTouristUserId(json.optString("user_id"));
							bindSuccess.setTouristAccount(json.optString("tourist_account"));
							bindSuccess.setToken(json.optString("token"));
							bindSuccess.setIsTourist(false);
							
							noticeResult(73, bindSuccess);
							
						} else {
							// optString returns an empty string when return_msg is missing, so the
							// handler may receive an empty message.
							String msg = json.optString("return_msg");
							noticeResult(80, msg);
						}
					} catch (JSONException e) {
						noticeResult(80, "解析数据异常");
					} catch (Exception e) {
						noticeResult(80, "解析数据异常");
					}
				}

				// 请求失败时执行
				@Override
				public void onFailure(HttpException error, String msg) {
					MCLog.e(TAG, "onFailure" + msg);
					MCLog.e(TAG, "onFailure" + error.getExceptionCode() + error.getStackTrace() + error.getMessage());

					noticeResult(80, "网络异常");
				}
			});
		} else {
			MCLog.e(TAG, "fun#post url is null add params is null");
			// Bad arguments report with what=2, not 80 like the other failures.
			noticeResult(2, "参数为空");
		}
	}
	
	// 通知回调方法
	private void noticeResult(int type, Object obj) {
		Message msg = new Message();
		msg.what = type;
		msg.obj = obj;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
	
}
