/*
 * Starts a guest login. setAccount supplies the guest account, and post adds this device's UDID
 * and device ID plus the game identity. It encodes the map with RequestParamUtil and sends it
 * through TouristRequest to the guest login URL; the handler hears back from TouristRequest.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.ralvenia.warx.fun.DeviceId;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.TouristRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 游客登录 
 */
public class TouristProcess {
	private static final String TAG = "TouristProcess";
	private String account;
	
	/**
	 * 设置游客账号UDID
	 * @param account
	 */
	public void setAccount(String account){
		this.account = account;
	}
	
	/**
	 * 发送请求游客登录
	 * @param handler
	 */
	public void post(Handler handler){
		if (handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
		}else{
			// Both device values are read from LoginModel.context, which must be set before post
			// is called.
			String udid = DeviceId.getUDID(LoginModel.context);
			String deviceID = DeviceId.getDeviceInfo(LoginModel.context);
			Map<String, String> map = new HashMap<String, String>();
			map.put("sdk_version", 0 + "");
			// account is null if setAccount was not called; it is put into the map as is.
			map.put("tourist_account", account);
			map.put("device_id", deviceID);
			map.put("udid", udid);
			map.put("game_id", MCHConstant.getInstance().getGameId());
			map.put("game_name", MCHConstant.getInstance().getGameName());
			map.put("game_appid", MCHConstant.getInstance().getGameAppid());
			String param = RequestParamUtil.getRequestParamString(map);
			// An empty encoded string stops here with only a log line; the handler is not told.
			if (TextUtils.isEmpty(param)) {
				MCLog.e(TAG, "fun#post param is null");
			}else{
				RequestParams params = new RequestParams();
				MCLog.e(TAG, "fun#post postSign:" + map.toString());
				try {
					params.setBodyEntity(new StringEntity(param));//设置body
				} catch (UnsupportedEncodingException e) {
					// Clearing params sends an encoding failure to the log branch below instead of
					// sending a request.
					params = null;
					MCLog.e(TAG, "fun#post UnsupportedEncodingException:"+e);
				}
				if (params != null) {
					TouristRequest touristRequest = new TouristRequest(handler);
					touristRequest.post(MCHConstant.getInstance().getPlatformTouristLoginUrl(), params);
				}else{
					MCLog.e(TAG, "fun#post RequestParams is null");
				}
			}
		}
	}
}
