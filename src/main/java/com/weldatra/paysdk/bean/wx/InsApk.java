/*
 * Copies the pay apk named by Cons.payName out of assets through Utils; installing it goes through
 * Utils.install with the same context.
 */
package com.weldatra.paysdk.bean.wx;

import android.content.Context;
import android.view.View;

/**
 * 安装apk 
 */
public class InsApk {
	
	/***
	 * 从assets复制支付apk
	 * 
	 * @param context
	 */
	public void doInsApk(final Context context) {
		String fileName = Cons.payName;
		Utils.copyApkFromAssets(context, fileName);
		// 安装监听未被挂到任何控件上
		new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.install(context);
			}
		};
	}
	
	

}
