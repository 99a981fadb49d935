/*
 * Device utilities behind NAPI: permissions, the clipboard, opening other apps, restarting,
 * the SIM operator, free storage, installing an apk and the display cutout.
 */
package com.ralvenia.warx.fun;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.WindowInsets;
import android.widget.Toast;

import java.io.File;

public class Utils
{
	/** When the permission is not granted, shows failText and asks for it. */
	public static void CheckPermission(Context context, String permission, String failText)
	{
		if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
		{
			Toast.makeText(context, failText, Toast.LENGTH_SHORT).show();
			if (context instanceof Activity)
			{
				ActivityCompat.requestPermissions((Activity)context, new String[] {permission}, 0);
			}
		}
	}
	
	public static void copyTextToClipboard(Activity activity, String text)
	{
		ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
	}
	
	/** Opens uri with the app that handles it; when none does, opens webUrl in the browser. */
	public static void jumpToApp(Activity activity, String uri, String webUrl)
	{
		try
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
		}
		catch (ActivityNotFoundException e)
		{
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(webUrl)));
		}
	}
	
	/** Starts the app's launch activity anew and finishes this one. */
	public static void restartApplication(Activity activity)
	{
		Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(intent);
		activity.finish();
	}
	
	public static String getSimOperatorName(Context context)
	{
		return ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperatorName();
	}
	
	/** Free space of the external storage, in MB. */
	public static int GetDiskFreeSizeMB()
	{
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return (int)(stat.getAvailableBytes() / (1024 * 1024));
	}
	
	/** Hands the apk at path to the package installer, through the app's FileProvider. */
	public static void install(Context context, String path)
	{
		Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
		context.startActivity(intent);
	}
	
	/** Whether the screen has a display cutout; false below API 28. */
	public static boolean hasNotch(Activity activity)
	{
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
		{
			return false;
		}
		WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
		return insets != null && insets.getDisplayCutout() != null;
	}
}
