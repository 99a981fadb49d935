/*
 * Reads SDK settings from the host app's manifest meta-data and version details from the
 * PackageManager, through a singleton created on first use. init must be called with a Context
 * first. Until then context is null and every lookup falls back: an empty string, version 0 or
 * "version_unknown". getStr and setStr share the ApplicationInfo with meta-data that getAppInfo
 * fetches once. The public getters for the sign key, IP address and WeChat app id wrap getStr and
 * add logging.
 */
package com.weldatra.paysdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.weldatra.paysdk.jni.MCHKeyTools;

/**
 * 获取用于数据传输的信息
 */
public class KeyUtil {
    private static KeyUtil keyUtil;

    private KeyUtil(){

    }

    /**
     * Created on first use with no locking. The same instance, and so the same stored Context, is
     * shared by all callers.
     */
    public static KeyUtil getInstance(){
        if(keyUtil == null) {
            keyUtil = new KeyUtil();
        }
        return keyUtil;
    }

    private final String TAG = "KeyUtil";
    private Context context;
    private ApplicationInfo info;
    /**
     * get sdk key
     *
     * @return String
     */
    public String getKey() {
        String paysdk_signkey = getStr("paysdk_signkey");
        // The converted key is computed only so its presence can be logged. The method returns the
        // value read from meta-data unchanged.
        String paysdk_signkey_normal = MCHKeyTools.getInstance().secToNor(paysdk_signkey);
        MCLog.i(TAG, "fun # getKey paysdk_signkey loaded = " + !TextUtils.isEmpty(paysdk_signkey));
        MCLog.i(TAG, "fun # getKey paysdk_signkey_normal loaded = " + !TextUtils.isEmpty(paysdk_signkey_normal));
        return paysdk_signkey;
    }

    /**
     * get sdk ip address
     *
     * @return String
     */
    public String getIPAdderss() {
        String paysdk_ipaddress = getStr("paysdk_ipaddress");
        MCLog.i(TAG, "fun # getIPAdderss paysdk_ipaddress = " + paysdk_ipaddress);
        return paysdk_ipaddress;
    }

    /**
     * get sdk app's packageName
     *
     * @return String
     */
    public String packageName() {
        return ApkInfo.packageName(this.context);
    }


    /**
     * get the sdk's md5sign
     *
     * @return String
     */
    public String md5sign() {
        return ApkInfo.getSign(this.context);
    }


    /**
     * get pay app's packageName
     *
     * @return String
     */
    public String packageNamePay() {
        // Returns the same value as packageName, so the pay and sdk lookups refer to the same app.
        return packageName();
    }


    /**
     * get the pay's md5sign
     *
     * @return String
     */
    public String md5signPay() {
        System.out.println("22222222222222222"+ApkInfo.getSign(this.context, packageName()));
        // Unlike md5sign, this passes the host package name to ApkInfo.getSign explicitly.
        return ApkInfo.getSign(this.context, packageName());
    }


    /**
     * get the WeChat app id
     *
     * @return String
     */
    public String getWXAppId() {
        String paysdk_wxappid = getStr("paysdk_wxappid");
        MCLog.i(TAG, "fun # getIPAdderss paysdk_wxappid = " + paysdk_wxappid);
        return paysdk_wxappid;
    }

    /**
     * read a string from the app's meta-data
     *
     * @return String
     */
    private String getStr(String key) {
        // Starting from "" means a missing context or ApplicationInfo yields an empty string. If
        // the key is absent from metaData, Bundle.getString returns null instead.
        String strKey = "";
        if (context != null) {
            if (getAppInfo() != null) {
                try {
                    // getAppInfo is called a second time here. If the manifest has no meta-data,
                    // metaData is null, and the exception is caught, leaving "".
                    strKey = getAppInfo().metaData.getString(key);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return strKey;
    }


    /**
     * write a string into the app's meta-data
     *
     * @param key
     * @param val
     */
    public void setStr(String key, String val) {
        if (context != null) {
            if (getAppInfo() != null) {
                try {
                    // Failures, including a null metaData, are printed and ignored, so the caller
                    // gets no signal that the write did not happen.
                    getAppInfo().metaData.putString(key, val);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Return the version Code of the app.
     *
     * @return version code
     */
    public int getAppVersionCode() {
        if (context == null) {
            MCLog.i(TAG, "fun # getAppVersionCode AppVersionCode = 0");
            return 0;
        } else {
            try {
                // Flag 0 fetches only basic PackageInfo, which is enough for versionCode. A
                // missing package returns 0, the same as the no-context case.
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                MCLog.i(TAG, "fun # getAppVersionCode AppVersionCode = " + pi.versionCode);
                return pi.versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                MCLog.i(TAG, "fun # getAppVersionCode AppVersionCode = 0");
                e.printStackTrace();
                return 0;
            }
        }
    }

    /**
     * Return the version Name of the app.
     *
     * @return version name
     */
    public String getAppVersionName() {
        if (context == null) {
            MCLog.i(TAG, "fun # getAppVersionCode AppVersionCode = version_unknown");
            return "version_unknown";
        } else {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                MCLog.i(TAG, "fun # getAppVersionName AppVersionName = " + pi.versionName);
                return pi.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                MCLog.i(TAG, "fun # getAppVersionName AppVersionName = version_unknown");
                e.printStackTrace();
                return "version_unknown";
            }
        }
    }

    private ApplicationInfo getAppInfo() {
        if (info == null && context != null) {
            try {
                // GET_META_DATA is needed because without it metaData is not filled, and getStr
                // would always fall back. The copy is kept, so what setStr writes getStr reads.
                info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return info;
    }

    /**
     * A null ctx is ignored and any earlier Context is kept, so calling init again never clears
     * the stored state.
     */
    public void init(Context ctx) {
        if (ctx != null)
            this.context = ctx;
    }
}
