/*
 * Asks the server which payment methods the current game has enabled. post turns the user id and
 * game id into a request body and hands it to PayServerListRequest. That request updates
 * ShowPayTtpe's flags and answers the handler with message 68, 69 or 70.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.PayServerListRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 请求开通支付方式
 */
public class PayServerListProcess {
	
	private static final String TAG = "PayServerListProcess";
	
	private String getParamStr(){
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PersonalCenterModel.getInstance().getUserId());
		map.put("game_id", MCHConstant.getInstance().getGameId());
		
		MCLog.e(TAG, "fun#ptb_pay params:"+map.toString());
		return RequestParamUtil.getRequestParamString(map);
	}
	
	/**
	 * 发送请求已开通支付方式请求
	 * @param handler
	 */
	public void post(Handler handler){
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(getParamStr()));//设置body
		} catch (UnsupportedEncodingException e) {
			// A null params makes PayServerListRequest.post send message 69 instead of a request,
			// so an encoding failure still reaches the handler.
			params = null;
			MCLog.e(TAG, "fun#ptb_pay UnsupportedEncodingException:"+e);
		}
		
		// Without a handler no request is made at all.
		if (handler != null ) {
			PayServerListRequest request = new PayServerListRequest(handler);
			request.post(MCHConstant.getInstance().getPayServerListUrl(), params);
		}else{
			MCLog.e(TAG, "fun#post handler is null or url is null");
		}
	}
}
