/*
 * The SDK object that the game drives through MCApiFactory.getMCApi(): init, guest login, logout,
 * the jby order, and the floating button that opens the person center while a user is logged in.
 * Results come back on the main thread through the observers the game hands in.
 */
package com.weldatra.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.lidroid.xutils.http.RequestParams;
import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.TouristProcess;
import com.weldatra.paysdk.http.request.JBYPayRequest;
import com.weldatra.paysdk.utils.KeyUtil;
import com.weldatra.paysdk.utils.MCLog;
import com.weldatra.paysdk.utils.PreSharedManager;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.StringEntity;

public class MCApi {
	private static final String TAG = "MCApi";
	/** 上次登录的游客账号 */
	private static final String KEY_TOURIST_ACCOUNT = "tourist_account";
	/** The code a PayCallback hears for an order that is not paid. */
	private static final String PAY_NOT_PAID = "0";

	private IGPExitObsv personExitObsv;
	private Class<?> personExitClass;
	private Button floatButton;

	/** Keeps the game's id, name and app id; the channel's id and name are not used. */
	public void initTestParams(String channelId, String channelName, String gameId, String gameName, String gameAppId) {
		MCHConstant.getInstance().setGame(gameId, gameName, gameAppId);
	}

	public void init(Activity activity, IGPSDKInitObsv obsv) {
		KeyUtil.getInstance().init(activity.getApplicationContext());
		LoginModel.context = activity.getApplicationContext();
		int code;
		if (TextUtils.isEmpty(MCHConstant.getInstance().getGameId()) || TextUtils.isEmpty(KeyUtil.getInstance().getIPAdderss())) {
			code = -1;
		} else {
			NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			code = network != null && network.isConnected() ? 1 : -3;
		}
		obsv.onInitFinish(new GPSDKInitResult(code));
	}

	/** The observer that hears -4 after a logout from the person center. */
	public void initExitFromPersonInfoParams(IGPExitObsv obsv) {
		personExitObsv = obsv;
	}

	/** The activity the player is taken back to after a logout from the person center. */
	public void initExitFromPersonInfoParams(Class<?> activityClass) {
		personExitClass = activityClass;
	}

	/** A guest login, with the guest account of the last login when there is one. */
	public void startlogin(final Activity activity, final IGPUserObsv obsv) {
		TouristProcess process = new TouristProcess();
		process.setAccount(PreSharedManager.getString(KEY_TOURIST_ACCOUNT, activity));
		process.post(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 71) {
					UserLogin user = (UserLogin) msg.obj;
					PersonalCenterModel.getInstance().setUserId(user.getTouristUserId());
					PreSharedManager.setString(KEY_TOURIST_ACCOUNT, user.getTouristAccount(), activity);
					obsv.onFinish(new GPUserResult(1, user));
				} else if (msg.what == 72 || msg.what == 2) {
					MCLog.e(TAG, "fun#startlogin " + msg.obj);
					obsv.onFinish(new GPUserResult(-1, null));
				}
			}
		});
	}

	/** Asks whether to log out: -2 when confirmed, -3 when cancelled, -1 with nobody logged in. */
	public void exit(Activity activity, final IGPExitObsv obsv) {
		if (TextUtils.isEmpty(PersonalCenterModel.getInstance().getUserId())) {
			obsv.onExitFinish(new GPExitResult(-1));
			return;
		}
		new AlertDialog.Builder(activity).setMessage("确定退出登录吗？").setCancelable(false)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PersonalCenterModel.getInstance().setUserId(null);
						obsv.onExitFinish(new GPExitResult(-2));
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						obsv.onExitFinish(new GPExitResult(-3));
					}
				}).show();
	}

	/**
	 * Posts the jby order for the logged-in user and the game. payType is reserved: the jby order
	 * is the only pay method here.
	 */
	public void pay(Activity activity, String payType, OrderInfo order, final PayCallback callback) {
		ApiCallback.setMyPay(order);
		Map<String, String> map = new HashMap<String, String>();
		map.put("user_id", PersonalCenterModel.getInstance().getUserId());
		map.put("game_id", MCHConstant.getInstance().getGameId());
		map.put("game_name", MCHConstant.getInstance().getGameName());
		map.put("game_appid", MCHConstant.getInstance().getGameAppid());
		map.put("price", order.getGoodsPriceYuan());
		map.put("props_name", order.getProductName());
		map.put("desc", order.getProductDesc());
		map.put("extend", order.getExtendInfo());
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(RequestParamUtil.getRequestParamString(map)));
		} catch (UnsupportedEncodingException e) {
			params = null;
		}
		new JBYPayRequest(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 23) {
					MCLog.e(TAG, "fun#pay " + msg.obj);
					callback.callback(PAY_NOT_PAID);
				}
			}
		}).post(MCHConstant.getInstance().getJbyPayUrl(), params);
	}

	/** Shows the floating button over the activity while a user is logged in, one at a time. */
	public void startFloating(final Activity activity) {
		if (floatButton != null || TextUtils.isEmpty(PersonalCenterModel.getInstance().getUserId())) {
			return;
		}
		floatButton = new Button(activity);
		floatButton.setText("账号");
		floatButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPersonCenter(activity);
			}
		});
		activity.addContentView(floatButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.CENTER_VERTICAL));
	}

	public void stopFloating(Activity activity) {
		if (floatButton != null) {
			((ViewGroup) floatButton.getParent()).removeView(floatButton);
			floatButton = null;
		}
	}

	/** 个人中心: its logout entry ends the session and takes the player back. */
	private void showPersonCenter(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle("个人中心")
				.setMessage("用户ID：" + PersonalCenterModel.getInstance().getUserId())
				.setPositiveButton("退出登录", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						PersonalCenterModel.getInstance().setUserId(null);
						stopFloating(activity);
						personExitObsv.onExitFinish(new GPExitResult(-4));
						activity.startActivity(new Intent(activity, personExitClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
					}
				}).setNegativeButton("关闭", null).show();
	}
}
