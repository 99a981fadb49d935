/*
 * The bundled pay apk: copies it out of assets into the app's files, hands that copy to the
 * package installer, and checks whether the pay package is installed with the expected key.
 */
package com.weldatra.paysdk.bean.wx;

import android.content.Context;

import com.weldatra.paysdk.bean.pay.ShowPayTtpe;
import com.weldatra.paysdk.utils.ApkInfo;
import com.weldatra.paysdk.utils.MCLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	private static final String TAG = "Utils";

	private static File apkFile(Context context) {
		return new File(context.getFilesDir(), Cons.apkName);
	}

	/** Copies the asset name + ".apk" to the app's files, as Cons.apkName. */
	public static void copyApkFromAssets(Context context, String name) {
		try (InputStream in = context.getAssets().open(name + ".apk");
				OutputStream out = new FileOutputStream(apkFile(context))) {
			byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
		} catch (Exception e) {
			MCLog.e(TAG, "fun#copyApkFromAssets " + e);
		}
	}

	public static void install(Context context) {
		com.ralvenia.warx.fun.Utils.install(context, apkFile(context).getPath());
	}

	/** True when packageName is installed and signed with the key ShowPayTtpe expects. */
	public static boolean checkBrowser(String packageName, Context context) {
		String sign = ApkInfo.getSign(context, packageName);
		return !sign.isEmpty() && sign.equals(ShowPayTtpe.md5Sign);
	}
}
