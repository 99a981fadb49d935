/*
 * Sends a jby order request and reports the outcome to a Handler as message 23. Unlike the other
 * requests here, the reply body is Base64 text, decoded to UTF-8 before JSON parsing. Failures of
 * every kind, from bad arguments to network and parse errors, are reported as 23 with a short
 * reason text.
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
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.utils.Base64;
import com.weldatra.paysdk.utils.MCLog;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JBYPayRequest {

	private static final String TAG = "JBYPayRequest";

	Handler mHandler;

	HttpUtils http = new HttpUtils();

	/**
	 * A null handler is accepted; noticeResult then drops every message.
	 */
	public JBYPayRequest(Handler mHandler) {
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
			MCLog.e(TAG, "fun#post url " + url);
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				// 请求成功时再次回调执行
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					try {
						// Decoding happens inside the try, so a bad body ends in one of the catch
						// blocks below rather than escaping the callback.
						String result = new String(Base64.decode(responseInfo.result), "utf-8");
						JSONObject json = new JSONObject(result);
						MCLog.e(TAG, "onSuccess: result = " + result);
						MCLog.e(TAG, "onSuccess retrn_msg = " + json.optString("return_msg"));
						String status = json.optString("status");
						String msg = json.optString("return_msg");
						// Only status "0" sends return_msg to the handler; any value other than
						// "1" or "0" sends nothing.
						if ("1".equals(status)) {//下单成功
							String ptbPayTradeNo = json.optString("out_trade_no");
							String appId = json.optString("appid");
							
							String amount;
							try {
								amount = ApiCallback.getMyPay().getGoodsPriceYuan();
								String goodsName = ApiCallback.getMyPay().getProductName();
								String userId = PersonalCenterModel.getInstance().getUserId();
								String desc = ApiCallback.getMyPay().getProductDesc();
							} catch (Exception e) {
								MCLog.i("message", "添加平台币，参数设置");
							}
						}else if("0".equals(status)){
							noticeResult(23, msg);
						}
					} catch (JSONException e) {
						noticeResult(23, "解析参数异常");
						MCLog.e(TAG, "fun#post JSONException:解析参数异常" + e);
					}catch (UnsupportedEncodingException e) {
						noticeResult(23, "服务器异常");
						MCLog.e(TAG, "fun#post UnsupportedEncodingException:服务器异常" + e);
					}catch (Exception e) {
						MCLog.e(TAG, "fun#post Exception:异常" + e);
						noticeResult(23, "网络异常");
					}
				}

				// 请求失败时执行
				@Override
				public void onFailure(HttpException error, String msg) {
					MCLog.e(TAG, "fun#onFailure error = " + error.getExceptionCode());
					MCLog.e(TAG, "onFailure" + msg);

					noticeResult(23, "网络异常");
				}
			});
		} else {
			// An empty url or null params never reaches the network; the caller gets 23 with the
			// parameter error text.
			MCLog.e(TAG, "fun#post url is null add params is null");
			noticeResult(23, "参数异常");
		}
	}
	
	// 通知回调方法
	private void noticeResult(int type, Object obj) {
		// Each result is a new Message with what set to the result type and obj set to the text or
		// object.
		Message msg = new Message();
		msg.what = type;
		msg.obj = obj;
		if (mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}

}
