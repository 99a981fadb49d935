/*
 * Posts the enabled-payment-methods query and writes the answer into ShowPayTtpe's static button
 * flags, so later pay screens show only what the server allows. The handler then gets 68 when at
 * least one method is enabled and 70 when none is. It gets 69 with a reason on server, network,
 * parse or argument errors.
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
import com.weldatra.paysdk.bean.pay.ShowPayTtpe;
import com.weldatra.paysdk.http.util.RequestUtil;
import com.weldatra.paysdk.utils.MCLog;

import org.json.JSONException;
import org.json.JSONObject;

public class PayServerListRequest {

	private static final String TAG = "PayServerListRequest";

	Handler mHandler;

	HttpUtils http = new HttpUtils();

	public PayServerListRequest(Handler mHandler) {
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
			http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
				// 请求成功时再次回调执行
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					String result = RequestUtil.getResponse(TAG, responseInfo);
					try {
						JSONObject json = new JSONObject(result);
						String status = json.optString("status");
						int bCode = 0;
						// Only the literal string "1" enables a method; a missing key, "0" or any
						// other value hides it.
						if ("1".equals(status)) {
							if ("1".equals(json.optString("zfb_game"))) {
								ShowPayTtpe.zfbpayment = 1;
							}else{
								ShowPayTtpe.zfbpayment = 0;
							}
							if ("1".equals(json.optString("wx_game"))) {
								ShowPayTtpe.wxpayment = 1;
							}else{
								ShowPayTtpe.wxpayment = 0;
							}
							if ("1".equals(json.optString("ptb_game"))) {
								ShowPayTtpe.ptbpayment = 1;
							}else{
								ShowPayTtpe.ptbpayment = 0;
							}
							if ("1".equals(json.optString("jby_game"))) {
								ShowPayTtpe.jbypayment = 1;
							}else{
								ShowPayTtpe.jbypayment = 0;
							}
							// Each flag is 0 or 1, so the OR is 1 as soon as one method is on: zfb
							// 0, wx 1, ptb 0, jby 0 gives 1 and message 68, while all four at 0
							// gives 70.
							bCode = ShowPayTtpe.zfbpayment | ShowPayTtpe.wxpayment | ShowPayTtpe.ptbpayment | ShowPayTtpe.jbypayment;
							
							if (bCode == 1) {
								noticeResult(68, "ok");
							}else{
								noticeResult(70, "0");
							}
						}else{
							// Any status other than "1" leaves the flags unchanged and sends 69
							// with the server's msg, or a default text when msg is empty or
							// missing.
							String msg = json.optString("msg");
							if (TextUtils.isEmpty(msg)) {
								msg = "服务器异常";
							}
							MCLog.e(TAG, "msg:"+msg);
							noticeResult(69, msg);
						}
					} catch (JSONException e) {
						noticeResult(69, "解析数据异常");
						MCLog.e(TAG, "fun#get json e = " + e);
					}catch (Exception e) {
						noticeResult(2, "解析数据异常");
					}
				}

				// 请求失败时执行
				@Override
				public void onFailure(HttpException error, String msg) {
					MCLog.e(TAG, "fun#onFailure error = " + error.getExceptionCode());
					MCLog.e(TAG, "onFailure" + msg);

					noticeResult(69, "网络异常");
				}
			});
		} else {
			MCLog.e(TAG, "fun#post url is null add params is null");
			noticeResult(69, "参数为空");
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
