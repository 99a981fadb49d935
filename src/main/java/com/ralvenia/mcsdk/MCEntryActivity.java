/*
 * Connects a Unity game to the MC SDK. The activity sets up the SDK when it is created. The static
 * login, logout and pay entry points start SDK flows, and their observer callbacks report back to
 * the Unity object "Receiver" as JSON or plain strings. Every SDK call and callback uses the
 * static NPlayerActivity.instance, which the superclass onCreate assigns, so the static methods
 * need onCreate to have run first. A static isLogout flag is set by the exit observers and cleared
 * on a successful login, and it decides whether lifecycle callbacks call startFloating; onStop and
 * onDestroy always call stopFloating.
 */
package com.ralvenia.mcsdk;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.weldatra.open.GPExitResult;
import com.weldatra.open.GPSDKInitResult;
import com.weldatra.open.GPUserResult;
import com.weldatra.open.IGPExitObsv;
import com.weldatra.open.IGPSDKInitObsv;
import com.weldatra.open.IGPUserObsv;
import com.weldatra.open.MCApiFactory;
import com.weldatra.open.OrderInfo;
import com.weldatra.open.PayCallback;
import com.weldatra.paysdk.http.process.PayServerListProcess;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.ralvenia.warx.NAPI;
import com.ralvenia.warx.NPlayerActivity;
import com.unity3d.player.UnityPlayer;

import org.json.JSONException;
import org.json.JSONObject;

public class MCEntryActivity extends NPlayerActivity {
	static String TAG = "[MCSDK]";
	/**
	 * It is static, so all instances share it. It starts false, so startFloating is called on
	 * every lifecycle step until an exit callback sets it true.
	 */
	private static Boolean isLogout = false;

	@Override
	@SuppressLint("NewApi")
	protected void onCreate(Bundle savedInstanceState) {
		// super.onCreate must run first because it assigns instance, which initData passes to the
		// SDK and which NAPI.getMetaDataValue reads.
		super.onCreate(savedInstanceState);
		initData();
	}

	@Override
	@SuppressLint("NewApi")
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 100 is the only result handled here. Below API level 23 the overlay check
		// is skipped and nothing happens.
		if (requestCode == 100) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				MCLog.e(TAG, "fun#onActivityResult");
				
				if (!Settings.canDrawOverlays(this)) {
					MCLog.e(TAG, "fun#onActivityResult failed");
					Toast.makeText(this, "权限授予失败，无法开启悬浮窗", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "权限授予成功！", Toast.LENGTH_SHORT).show();
					MCLog.e(TAG, "fun#onActivityResult success");
					startFloating();
				}
			}
		}
	}
	
	void initData() {
		MCLog.isDebug = true;
		// The game id, name and app id come from manifest meta-data. getMetaDataValue returns null
		// for any key that is absent, and that null is passed on unchanged.
		MCApiFactory.getMCApi().initTestParams("0", "自营", NAPI.getMetaDataValue("MCSDK_GAMEID"),
				NAPI.getMetaDataValue("MCSDK_GAMENAME"), NAPI.getMetaDataValue("MCSDK_APPID")
		);
		// initObsv only writes the outcome to the log, so Unity is never told about an init
		// result.
		MCApiFactory.getMCApi().init(instance,initObsv);
		MCApiFactory.getMCApi().initExitFromPersonInfoParams(mExitObsvPerson);
		MCApiFactory.getMCApi().initExitFromPersonInfoParams(instance.getClass());
	}

	public static void login() { 
		// The result arrives in mUserObsv, which sends LoginCallBack or ErrorCallBack to Unity.
		MCApiFactory.getMCApi().startlogin(instance, mUserObsv);
	}

	public static void logout() {
		// The result arrives in mExitObsv. Only code -2 is treated as a completed logout.
		MCApiFactory.getMCApi().exit(instance, mExitObsv);
	}

	/**
	 * js_info must be a JSON object with price, ext (itself a JSON object string), server_id,
	 * role_id, open_id, desc and name. A missing key or bad JSON raises JSONException, which is
	 * only printed, so no payment starts and Unity gets no PayCallBack.
	 */
	public static void pay(final String js_info) {
		// The order is built only after the pay server list request reports back through this
		// handler, and js_info is parsed at that point.
		new PayServerListProcess().post(new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Only what code 68 builds and sends the order. 69 and 70 just log their text, and
				// any other code is ignored.
				case 68:
					try {
						JSONObject js = new JSONObject(js_info);
						OrderInfo o = new OrderInfo();
						// The amount is sent in hundredths of price, so a price of 6.5 becomes
						// 650. It is rounded, as 1.15*100 comes out just below 115.
						o.setAmount((int)Math.round(js.getDouble("price")*100));
						JSONObject jo = new JSONObject(js.getString("ext"));
						// These keys are merged into whatever ext already holds and overwrite any
						// duplicates. Note that open_id is stored under the key uid.
						jo.put("server_id", js.getString("server_id"));
						jo.put("role_id", js.getString("role_id"));
						jo.put("uid", js.getString("open_id"));
						jo.put("appid",NAPI.getMetaDataValue("GAME_APPID"));
						o.setExtendInfo(jo.toString());
						o.setProductDesc(js.getString("desc"));
						o.setProductName(js.getString("name"));
						MCApiFactory.getMCApi().pay(instance, null, o, payCallback);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					return;
				case 69:
					MCEntryActivity.writeLog("Get Pay Server fail!");
					return;
				case 70:
					MCEntryActivity.writeLog("Get Pay Server list len is 0!");
					return;
				default:
					return;
				}
			}
		});	
	}
	
	@Override
	protected void onStart() {
		MCLog.e(TAG, "-----------------------onStart()");
		// startFloating is called on each of these lifecycle steps unless an exit observer has set
		// isLogout.
		if (isLogout==false)
			startFloating();
		super.onStart();
	}

	@Override
	protected void onRestart() {
		MCLog.e(TAG, "-----------------------onRestart()");
		if (isLogout==false)
			startFloating();
		super.onRestart();
	}

	@Override 
	protected void onResume() {
		MCLog.e(TAG, "-----------------------onResume()");
		if (isLogout==false)
			startFloating();
		super.onResume();
	}

	@Override
	protected void onPause() {
		MCLog.e(TAG, "-----------------------onPause()");
		if (isLogout==false)
			startFloating();  
		super.onPause();
	}
	@Override
	protected void onStop() {
		MCLog.e(TAG, "-----------------------onStop()");
		// This runs regardless of isLogout.
		stopFloating();
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		MCLog.e(TAG, "-----------------------onDestroy()");
		stopFloating();
		super.onDestroy();
	}

	@SuppressLint("NewApi")
	static void startFloating() {
		MCApiFactory.getMCApi().startFloating(instance);
	}
	@SuppressLint("NewApi")
	static void stopFloating() {
		MCApiFactory.getMCApi().stopFloating(instance);
	}
		
	/**
	 * It maps the init code to a log line only: -3, -2 and -1 are failures, 1 is success, and
	 * other codes are ignored.
	 */
	private IGPSDKInitObsv initObsv = new IGPSDKInitObsv() {
		@Override
		public void onInitFinish(GPSDKInitResult initResult) {
			switch (initResult.mInitErrCode) {
			case -3:
				MCEntryActivity.writeLog("网络不可用");
				break;
			case -2:
				MCEntryActivity.writeLog("SDK需要更新");
				break;
			case -1:
				MCEntryActivity.writeLog("配置错误");
				break;
			case 1:
				MCEntryActivity.writeLog("初始化成功");
				break;
			default:
				break;				
			}	
		}
	};
	
	private static IGPUserObsv mUserObsv = new IGPUserObsv() { 
		@Override
		public void onFinish(GPUserResult userResult) {
			String open_id, open_name, access_token;
			switch (userResult.getmErrCode()) {
			case 1:
					startFloating();
					
					// Tourist logins use the tourist number and tourist account as open_id and
					// open_name. Other logins use the account number and account name.
					if (userResult.IsTourist())
					{
						open_id = userResult.getTouristNo();
						open_name = userResult.getTouristAccount();
					} else {
						open_id = userResult.getAccountNo();
						open_name =  userResult.getAccount();
					}
					access_token = userResult.getToken();
					
					// Clearing isLogout lets lifecycle callbacks call startFloating again after an
					// earlier logout.
					isLogout = false;
					try {
						JSONObject jo = new JSONObject();
						// ret carries the SDK code, which is always 1 in this branch.
						jo.put("ret",userResult.getmErrCode());
						jo.put("open_name",open_name);
						jo.put("access_token",access_token);
						jo.put("open_id",open_id);
						UnityPlayer.UnitySendMessage("Receiver", "LoginCallBack", jo.toString());
						MCEntryActivity.writeLog("Login Suc "+jo.toString());
					} catch (JSONException e) {
					}
				break;
			case -1:
				MCEntryActivity.writeLog("登录回调:登录失败");
				try {
					JSONObject jo = new JSONObject();
					jo.put("ret",userResult.getmErrCode());
					jo.put("msg","登录失败");
					UnityPlayer.UnitySendMessage("Receiver", "ErrorCallBack", jo.toString());
					MCEntryActivity.writeLog("Login Suc "+jo.toString());
				} catch (JSONException e) {
				}
				break;
			default:
				break;
			}
		}
	};
	
	public static PayCallback payCallback = new PayCallback() {
		@Override
		public void callback(String result) {
			MCEntryActivity.writeLog("客户端支付结果："+result);
			try {
				// Keeps the text before the first dot, so "100.0" becomes "100". With no dot,
				// indexOf gives -1 and substring throws. That exception is swallowed, so result is
				// sent unchanged.
				result = result.substring(0, result.indexOf("."));
			} catch (Exception e) {
			}
			if (result.equals("100")) {
				MCEntryActivity.writeLog("支付成功");
			}
			// Unity receives the trimmed result whether or not it equals "100".
			UnityPlayer.UnitySendMessage("Receiver","PayCallBack",result);
		}
	};
	
	private static IGPExitObsv mExitObsv = new IGPExitObsv() {
		@Override
		public void onExitFinish(GPExitResult exitResult) {
			// -2 is the only code treated as a finished logout. Every other code sends
			// ErrorCallback with an empty message.
			switch (exitResult.mResultCode) {
			case -2:
				MCEntryActivity.writeLog("退出回调:退出方法回调");
				isLogout = true;
				stopFloating();
				// auto_login is stored as "0" through PreSharedManager, using instance as the
				// context, before Unity is told of the logout.
				PreSharedManager.setString("auto_login","0",instance);
				UnityPlayer.UnitySendMessage("Receiver", "LogoutCallBack","");
				break;
			case -3:
				UnityPlayer.UnitySendMessage("Receiver","ErrorCallback","");
				MCEntryActivity.writeLog("退出回调:调用关闭退出弹框");
				break;
			case -1:
				MCEntryActivity.writeLog("退出回调:调用退出弹框失败");
				UnityPlayer.UnitySendMessage("Receiver","ErrorCallback","");
				break;
			default:
				UnityPlayer.UnitySendMessage("Receiver","ErrorCallback","");
				break;
			}
		}
	};
	
	/**
	 * It acts only on code -4: it sets isLogout and sends AutoLogout rather than LogoutCallBack,
	 * and it leaves auto_login untouched.
	 */
	private IGPExitObsv mExitObsvPerson = new IGPExitObsv() {
		@Override
		public void onExitFinish(GPExitResult gpExitResult) {
			switch (gpExitResult.mResultCode) {
			case -4:
				MCEntryActivity.writeLog("退出回调:执行SDK个人中心退出方法");
				isLogout = true;
				stopFloating();
				UnityPlayer.UnitySendMessage("Receiver", "AutoLogout", "");
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Writes to the Android debug log under TAG, separately from the MCLog calls.
	 */
	public static void writeLog(String str)
	{
		Log.d(TAG, str);
	}
}
