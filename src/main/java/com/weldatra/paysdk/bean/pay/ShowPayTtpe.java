/*
 * Holds process-wide static state for the payment screens: which pay and recharge buttons are
 * shown (1 shown, 0 hidden), which method is preselected, and which WeChat pay mode is active.
 * PayServerListRequest overwrites the four payment flags from the server reply. initPayType resets
 * everything to a default layout. checkThis picks the package name and signature used for WeChat
 * pay from the wx mode.
 */
package com.weldatra.paysdk.bean.pay;

import android.content.Context;
import android.text.TextUtils;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.weldatra.paysdk.bean.wx.InsApk;
import com.weldatra.paysdk.bean.wx.Utils;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.http.Post;
import com.weldatra.paysdk.utils.RequestParamUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付方式显示 
 */
public class ShowPayTtpe {
	
	/**支付方式**/
	public static final String DEFZFBPAY = "zfbpayment";
	public static final String DEFWXPAY = "wxpayment";
	public static final String DEFJBYPAY = "jbypayment";
	public static final String DEFPTBPAY = "ptbpayment";
	
	/**充值方式**/
	public static final String DEFZFBREC = "zfbRecharge";
	public static final String DEFWXREC = "wxRecharge";
	public static final String DEFJBYREC = "jbyRecharge";
	
	/**
	 * Package name and signature chosen by checkThis for WeChat pay; both stay null until it runs
	 * with wx set.
	 */
	public static String md5Sign;
	public static String pckName;
	/**
	 * Active WeChat pay mode, compared case-sensitively with strwx, strWX and strWX2; initPayType
	 * copies defWx into it.
	 */
	public static String wx;
	
	public static final String strwx = "wx";
	public static final String strWX = "WX";
	public static final String strWX2 = "WX2";
	
	/** 默认支付方式**/
	public static String defPayType = DEFJBYPAY;
	/** 默认充值方式**/
	public static String defRecType = DEFJBYREC;
	
	/** 按钮可见状态**/
	public static int zfbpayment = 0;
	public static int zfbRecharge = 0;
	public static int wxpayment = 0;
	public static int wxRecharge = 0;
	public static int jbypayment = 1;
	public static int jbyRecharge = 1;
	public static int ptbpayment = 1;
	
	/**微信默认状态**/
	public static String defWx = strWX;

	/**
	 * doInsApk is triggered from the WX2 branch only while this is 0.
	 */
	static int count = 0;
	
	/**
	 * 检测微信支付key 是否一致
	 * @param context
	 */
	private static void checkThis(Context context){
		if(!TextUtils.isEmpty(wx)){
			// WX mode uses the payment package and a fixed signature; the checkBrowser result is
			// not used here.
			if(strWX.equals(wx)){
				pckName = MCHConstant.getInstance().getPckNamePay();
				md5Sign = "fd0e6a444fd988bf23ce8a1818623b58";
				Utils.checkBrowser(MCHConstant.getInstance().getPckNamePay(), context);
			}else if(strwx.equals(wx)){
				pckName = MCHConstant.getInstance().getPckName();
				md5Sign = MCHConstant.getInstance().getApkmd5sign();
			}else if(strWX2.equals(wx)){
				pckName = MCHConstant.getInstance().getPckNamePay();
				md5Sign = "fd0e6a444fd988bf23ce8a1818623b58";
				// WX2 mode behaves like WX, but when checkBrowser returns false it turns off
				// Pay.isWxPay and, while count is 0, copies the bundled pay apk out of assets.
				boolean isInstalled = Utils.checkBrowser(MCHConstant.getInstance().getPckNamePay(), context);
				if(!isInstalled){	//安装与安装但key不一致时
					//更换微信支付方式
					Pay.isWxPay = false;
					InsApk insApk = new InsApk();
					if(count == 0 ){
						insApk.doInsApk(context);
					}
				}
			}
		}else{
			checkThis(context);
		}
	}
	
	/**
	 * 初始化充值方式
	 * @param context
	 */
	public static void initPayType(Context context){
		Map<String, String> map = new HashMap<String, String>();
		Post loginPost = new Post();
		// Resets to the default layout before any server reply changes it: zfb preselected, zfb
		// and wx buttons shown, jby buttons hidden.
		defPayType = DEFZFBPAY;
		defRecType = DEFZFBREC;
		zfbpayment = 1;
		zfbRecharge = 1;
		wxpayment = 1 ;
		wxRecharge = 1;
		jbypayment = 0;
		jbyRecharge = 0;
		ptbpayment = 1;		//平台币必然显示
		wx = defWx;
		new RequestCallBack<String>() {
			@SuppressWarnings("deprecation")
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				int resultCode = RequestParamUtil.ResultCode(loginPost);
				RequestParamUtil.Result(responseInfo);
				switch (resultCode) {
				case 1:
					System.out.println("success success success success success success success success success success ");
					break;

				default:
					break;
				}
			}
			@Override
			public void onFailure(HttpException exceMsg, String failMsg) {
				
			}
		};
		map.put("user_id", "");
		map.put("token", "111");
		map.put("game_id", "1");
	}

}
