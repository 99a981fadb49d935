/*
 * Binds a regular account to a guest account. The caller sets the guest account, target account,
 * password and token, then calls post. post adds the game identity from MCHConstant, encodes
 * everything with RequestParamUtil and sends it through TouristBindRequest to the bind URL.
 * Results reach the handler as message 73 with a UserLogin, or 80 with an error text.
 */
package com.weldatra.paysdk.http.process;

import android.os.Handler;
import android.text.TextUtils;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.request.TouristBindRequest;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

/**
 * 
 * 绑定账号 到 游客账号 
 */
public class TouristBindProcess {
	private static final String TAG = "TouristProcess";
	
	/**
	 * All four fields default to null and go into the request as they are if a setter was never
	 * called.
	 */
	private String touristAccount;
	private String account;
	private String pwd;
	private String token;
	
	/**
	 * 设置游客账号UDID
	 * @param touristAccount
	 */
	public void setTouristAccount(String touristAccount){
		this.touristAccount = touristAccount;
	}
	
	public void setBindAccount(String account){
		this.account = account;
	}
	
	public void setBindPwd(String pwd){
		this.pwd = pwd;
	}
	
	public void setToken(String token){
		this.token = token;
	}
	
	/**
	 * 发送请求绑定游客账号
	 * @param handler
	 */
	public void post(Handler handler){
		if (handler == null) {
			MCLog.e(TAG, "fun#post handler is null");
		}else{
			Map<String, String> map = new HashMap<String, String>();
			// sdk_version is always sent as "0".
			map.put("sdk_version", 0 + "");
			map.put("tourist_account", touristAccount );
			map.put("account", this.account );
			map.put("password", this.pwd );
			map.put("token", this.token );
			map.put("game_id", MCHConstant.getInstance().getGameId());
			map.put("game_name", MCHConstant.getInstance().getGameName());
			map.put("game_appid", MCHConstant.getInstance().getGameAppid());
			String param = RequestParamUtil.getRequestParamString(map);
			// If encoding yields an empty string, nothing is sent and the handler gets no message.
			if (TextUtils.isEmpty(param)) {
				MCLog.e(TAG, "fun#post param is null");
			}else{
				RequestParams params = new RequestParams();
				// 日志中隐去密码与token
				Map<String, String> logMap = new HashMap<String, String>(map);
				// Masking edits only the copy, so map keeps the real values; param was already
				// built from map before this point.
				logMap.put("password", "***");
				logMap.put("token", "***");
				MCLog.e(TAG, "fun#post postSign:" + logMap.toString());
				try {
					params.setBodyEntity(new StringEntity(param));//设置body
				} catch (UnsupportedEncodingException e) {
					params = null;
					MCLog.e(TAG, "fun#post UnsupportedEncodingException:"+e);
				}
				if (params != null) {
					TouristBindRequest touristRequest = new TouristBindRequest(handler);
					touristRequest.post(MCHConstant.getInstance().getPlatformTouristBindUrl(), params);
				}else{
					MCLog.e(TAG, "fun#post RequestParams is null");
				}
			}
		}
	}
}
