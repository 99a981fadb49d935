/*
 * Checks the app's main expansion file: main.<versionCode>.<package>.obb in the OBB folder must
 * exist and its MD5 must equal the manifest's meta-data OBB_MD5.
 */
package com.ralvenia.warx.fun;

import android.app.Activity;
import android.util.Log;

import com.ralvenia.warx.NAPI;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class ObbCheck
{
	private static final String TAG = "ObbCheck";
	
	/**
	 * Any exception from the package lookup, the digest or the read is logged and becomes false,
	 * as a missing file does, so callers only ever get a yes or no.
	 */
	public static boolean checkMd5(Activity activity)
	{
		try
		{
			int versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
			File obb = new File(activity.getObbDir(), "main." + versionCode + "." + activity.getPackageName() + ".obb");
			if (!obb.exists())
			{
				Log.w(TAG, "no obb " + obb);
				return false;
			}
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			try (InputStream in = new FileInputStream(obb))
			{
				// Hashes the file in 64 KiB chunks, so the whole expansion file never sits in
				// memory at once.
				byte[] buffer = new byte[65536];
				for (int n; (n = in.read(buffer)) > 0; )
				{
					md5.update(buffer, 0, n);
				}
			}
			// The comparison ignores case, and a null meta-data value makes equalsIgnoreCase
			// return false.
			return DeviceId.getString(md5.digest()).equalsIgnoreCase(NAPI.getMetaDataValue("OBB_MD5"));
		}
		catch (Exception e)
		{
			Log.e(TAG, "checkMd5", e);
			return false;
		}
	}
}
