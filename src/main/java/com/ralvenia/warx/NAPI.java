/*
 * A static facade Unity-side code can call without holding an Activity. Each overload without a
 * context fetches NPlayerActivity.instance through getNActivity and forwards to the Context or
 * Activity overload. That overload delegates to Utils, DeviceId, ObbCheck, VideoPlayer or
 * EventBus. Because the activity comes from a static field, these overloads need
 * NPlayerActivity.onCreate to have run; before that they pass null along. Only the locale getters,
 * the meta-data reader and joinQQGroup do work in this class.
 */
package com.ralvenia.warx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.ralvenia.warx.fun.DeviceId;
import com.ralvenia.warx.fun.EventBus;
import com.ralvenia.warx.fun.EventListener;
import com.ralvenia.warx.fun.ObbCheck;
import com.ralvenia.warx.fun.Utils;
import com.ralvenia.warx.fun.VideoPlayer;

import java.util.Locale;

public class NAPI {
    /**
     * Like every overload without a context, this one takes the activity from getNActivity.
     */
    public static void checkPermission(String permission,String FailText) {
        checkPermission(getNActivity(),permission,FailText);
    }

    public static void checkPermission(Context context,String permission,String FailText) {
        Utils.CheckPermission(context,permission,FailText);
    }

    public static void copyTextToClipboard(String text) {
        copyTextToClipboard(getNActivity(), text);
    }

    public static void copyTextToClipboard(Activity activity, String text){
        Utils.copyTextToClipboard(activity,text);
    }

    public static void jumpToApp(String uri, String webUrl) {
        jumpToApp(getNActivity(), uri, webUrl);
    }

    public static void jumpToApp(Activity activity, String uri, String webUrl) {
        Utils.jumpToApp(activity, uri, webUrl);
    }

    public static void restartApplication() {
        restartApplication(getNActivity());
    }

    public static void restartApplication(Activity context) {
        Utils.restartApplication(context);
    }

    public static String getSimOperatorName() {
        return getSimOperatorName(getNActivity());
    }

    public static String getSimOperatorName(Context context) {
        return Utils.getSimOperatorName(context);
    }

    /**
     * No context is needed here, so there is no activity-backed overload.
     */
    public static int getDiskFreeSizeMB() {
        return Utils.GetDiskFreeSizeMB();
    }

    public static String getSerial() {
        return DeviceId.getUDID(getNActivity());
    }

    public static String getSerial(Context context) {
        return DeviceId.getUDID(context);
    }

    /**
     * chennel is passed unchanged as the first argument of DeviceId.GetDeviceId.
     */
    public static String getDeviceId(String chennel) {
        return getDeviceId(chennel, getNActivity());
    }

    public static String getDeviceId(String chennel, Context context) {
        return DeviceId.GetDeviceId(chennel, context);
    }

    public static String getImei() {
        return getImei(getNActivity());
    }

    public static String getImei(Context context) {
        return DeviceId.GetImei(context);
    }

    public static String getMacAddress() {
        return getMacAddress(getNActivity());
    }

    public static String getMacAddress(Context context) {
        return DeviceId.GetMacAddress(context);
    }

    public static boolean isExistObb() {
        return isExistObb(getNActivity());
    }

    public static boolean isExistObb(Activity activity) {
        return ObbCheck.checkMd5(activity);
    }

    public static void playMovie(String name, boolean canSkip, EventListener listener) {
        playMovie(getNActivity(), name, canSkip, listener);
    }

    public static void playMovie(final Activity activity, String name, boolean canSkip, final EventListener listener) {
        VideoPlayer.Play(activity, name, canSkip, listener);
    }

    public static boolean isMoviePlaying() {
        return VideoPlayer.isMoviePlaying();
    }

    /**
     * Both locale getters read Locale.getDefault(), so a zh_CN default gives "CN" here and "zh"
     * from getLanguage.
     */
    public static String getCountry() {
        return Locale.getDefault().getCountry();
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Reads a meta-data entry from this package's manifest and returns the value's toString form,
     * so an integer entry 123 comes back as "123". Returns null when the key is absent or when
     * NameNotFoundException is thrown, which is only printed.
     */
    public static String getMetaDataValue(String name) {
        String msg = null;
        try {
            ApplicationInfo appInfo = getNActivity().getPackageManager()
                    .getApplicationInfo(getNActivity().getPackageName(),
                            PackageManager.GET_META_DATA);
            Object obj = appInfo.metaData.get(name);
            if (obj != null)
                msg = obj.toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return msg;
    }

    public static void install(String path) {
        Utils.install(getNActivity(), path);
    }

    public static boolean hasNotch(){
        return Utils.hasNotch(getNActivity());
    }

    /**
     * Passes both strings, in the same order, to the nodifyObservers method of the EventBus
     * singleton.
     */
    public static void reportGEvent(String key, String value) {
        EventBus.getInstance().nodifyObservers(key, value);
    }

    /**
     * The single source of the activity for every overload without a context. It is the static
     * field that NPlayerActivity.onCreate assigns.
     */
    private static Activity getNActivity() {
        return NPlayerActivity.instance;
    }
    
    public static boolean joinQQGroup(String key) {
    	Intent intent = new Intent(); 
    	// key is appended to the URI as is, with no encoding.
    	intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key)); 
    	// Returns false whenever startActivity throws, for example when no installed app handles
    	// the URI. True only means the intent was started.
    	try {
    		getNActivity().startActivity(intent);
    		return true;	
    	}catch(Exception e) {
    		return false;
    	}
     }
}
