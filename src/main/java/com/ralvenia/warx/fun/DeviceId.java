/*
 * Produces a per-install identifier string and saves it so that later calls return the same value.
 * GetDeviceId looks first in a file on external storage, then in the app's SharedPreferences. Only
 * when both are empty does it build a new value in GeneralNewUdid, which writes it back to both
 * stores. A new value is a dash-free random UUID joined with the first non-empty of IMEI, Wi-Fi
 * MAC or ANDROID_ID, then passed through EncoderByMd5. The file helpers build every path
 * as the external storage root plus a folder and a file name.
 */
package com.ralvenia.warx.fun;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

public class DeviceId
{
	/**
	 * Tag used by every Log call in this class.
	 */
	private static final String LogKey = "get_udid";
	
	/**
	 * Preferences file name shared by GetUdidForShare and SaveUdidToShare.
	 */
	private static final String ShareName = "warx_share";
	
	/**
	 * Key of the stored id inside that preferences file.
	 */
	private static final String ShareKey = "ShareUdid";
	
	/**
	 * File name of the stored id, placed in SdcardFileDir below the external storage root.
	 */
	private static final String SdcardFileName = "udid.warx";
	
	/**
	 * Folder below the external storage root, so the full path is root/RalveNia/warx/udid.warx.
	 */
	private static final String SdcardFileDir = "RalveNia/warx";
	
	/**
	 * Key used with Settings.System by GetUdidForSetting and SaveUdidToSetting.
	 */
	private static final String SettingKey = "SettingUdid";
	
	/**
	 * Reads Build.SERIAL through reflection and returns EncoderByMd5 of it; the context
	 * argument is not read. If reflection fails, the empty string is encoded instead, and if the
	 * encoder throws NoSuchAlgorithmException the method returns "".
	 */
	@TargetApi(Build.VERSION_CODES.O)
	public static String getUDID(Context context)
	{
		/************************************************************************
		 * 通过反射读取Build.SERIAL，返回其MD5值
		 ************************************************************************/
		String serial = "";
		// Below API 9 the serial stays empty.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO)
			try
			{
				Class<?> c = Class.forName("android.os.Build");
				Field field = c.getField("SERIAL");
				// get(null) reads the static field; any failure here, including a null value, is
				// swallowed and leaves serial as "".
				serial = field.get(null).toString();
			}
			catch (Exception e)
			{
			}
		String serialmd5 = "";
		try
		{
			serialmd5 = EncoderByMd5(serial);
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		return serialmd5;
	}
	
	/**
	 * Returns mchennelId, an underscore and the id, so channel "12" gives "12_" followed by the
	 * id. The external file is checked first, so a value there wins over the preferences value.
	 */
	public static String GetDeviceId(String mchennelId, Context context)
	{
		String udid = GetUdidForSdcard(context);
		// isEmpty treats both null (missing file, no permission, read error) and "" as absent.
		if (TextUtils.isEmpty(udid))
		{
			udid = GetUdidForShare(context);
		}
		if (TextUtils.isEmpty(udid))
		{
			udid = GeneralNewUdid(context);
		}
		Log.v(LogKey, mchennelId + "_" + udid);
		return mchennelId + "_" + udid;
	}
	
	/**
	 * 获取一个新的udid
	 * 
	 * @param context
	 * @return
	 */
	private static String GeneralNewUdid(Context context)
	{
		// The random UUID gives each new id a unique base even when no hardware value is
		// available.
		String uuid = UUID.randomUUID().toString();
		// Removing the dashes leaves 32 hex characters before the suffix.
		uuid = uuid.replaceAll("-", "");
		/****************************************************************************
		 * 依次优先使用IMEI、Mac地址、androidid
		 ****************************************************************************/
		String imei = GetImei(context);
		String macaddress = GetMacAddress(context);
		String androidid = GetAndroidId(context);
		// Only one hardware value is appended: IMEI if non-empty, else MAC, else ANDROID_ID. If
		// ANDROID_ID is null, the text "null" is appended.
		if (!TextUtils.isEmpty(imei))
		{
			uuid = uuid + "_" + imei;
		}
		else if (!TextUtils.isEmpty(macaddress))
		{
			uuid = uuid + "_" + macaddress;
		}
		else
		{
			uuid = uuid + "_" + androidid;
		}
		
		// If encoding throws, the raw joined string is saved and returned in place of a digest.
		String udidmd5 = uuid;
		try
		{
			udidmd5 = EncoderByMd5(uuid);
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		
		// Saving to both stores lets either lookup in GetDeviceId find the id next time. The
		// external file is written only when it holds no id yet; see SaveUdidToSdcard.
		SaveUdidToShare(context, udidmd5);
		
		SaveUdidToSdcard(context, udidmd5);
		return udidmd5;
	}
	
	/**
	 * 获得设备的IMEI(International Mobile Equipment Identity)，
	 * 需要权限android.permission.READ_PHONE_STATE
	 * 
	 * @param context
	 * @return
	 */
	public static String GetImei(Context context)
	{
		String szImei = null;
		// Without READ_PHONE_STATE the method returns null, which GeneralNewUdid treats as absent
		// and falls through to the MAC address.
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
		{
			TelephonyManager TelephonyMgr = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
			szImei = TelephonyMgr.getDeviceId();
			Log.v(LogKey, "GetDeviceId-->" + szImei);
		}
		else
		{
			Log.e(LogKey, "no permission android.permission.READ_PHONE_STATE");
		}
		return szImei;
	}
	
	/**
	 * Returns the MAC from the current Wi-Fi connection info, or null when ACCESS_WIFI_STATE is
	 * not granted.
	 */
	public static String GetMacAddress(Context context)
	{
		/**********************************************************************************
		 * 获取WIFI的MAC地址，需要android.permission.ACCESS_WIFI_STATE权限
		 **********************************************************************************/
		String macaddress = null;
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED)
		{
			WifiManager wifi = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
			WifiInfo wifiInfo = wifi.getConnectionInfo();
			macaddress = wifiInfo.getMacAddress();
		}
		else
		{
			Log.e(LogKey, "no permission android.permission.ACCESS_WIFI_STATE");
		}
		return macaddress;
	}
	
	/**
	 * Returns whatever the resolver holds under the ANDROID_ID name, or null when nothing is
	 * stored.
	 */
	@SuppressLint("HardwareIds")
	public static String GetAndroidId(Context context)
	{
		return Settings.System.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	
	/**
	 * 获取类似IMEI的串
	 * 
	 * @param cx
	 * @return
	 */
	public static String getDeviceInfo(Context cx)
	{
		// 特殊设备信息特征值
		String m_szDevIDShort = "35" + //
				(Build.BOARD.length() % 10) + //
				(Build.BRAND.length() % 10) + //
				(Build.CPU_ABI.length() % 10) + //
				(Build.DEVICE.length() % 10) + //
				(Build.MANUFACTURER.length() % 10) + //
				(Build.MODEL.length() % 10) + //
				(Build.PRODUCT.length() % 10) //
		;
		// 获取Android ID
		String ANDROID_ID = Settings.Secure.getString(cx.getContentResolver(), Settings.Secure.ANDROID_ID);
		// Each Build field above contributes its length modulo 10, so a 12-character MODEL adds
		// the digit 2. The digit prefix is then extended with ANDROID_ID.
		m_szDevIDShort = m_szDevIDShort + ANDROID_ID;
		// 获取硬件的序列号
		String _pSNCode = "serial";
		try
		{
			Class<?> c = Class.forName("android.os.Build");
			Field field = c.getField("SERIAL");
			// If reflection fails, the literal "serial" stays as the source of the UUID's second
			// half.
			_pSNCode = field.get(null).toString();
		}
		catch (Exception e)
		{
		}
		String uuid;
		try
		{
			// 由特征值和序列号生成UUID
			UUID deviceUuid = new UUID(m_szDevIDShort.hashCode(), _pSNCode.hashCode());
			// Each int hash code is sign-extended into one 64-bit half of the UUID, so the same
			// device fields always give the same UUID text.
			uuid = deviceUuid.toString();
			// The local EncoderByMd5 yields 32 uppercase hex characters.
			uuid = EncoderByMd5(uuid);
		}
		catch (NoSuchAlgorithmException e)
		{
			// If MD5 is unavailable, the raw ANDROID_ID becomes the value.
			uuid = Settings.Secure.getString(cx.getContentResolver(), Settings.Secure.ANDROID_ID);
			e.printStackTrace();
		}
		try
		{
			UUID deviceUuid;
			byte[] bytes = String.valueOf(ANDROID_ID).getBytes("utf8");
			deviceUuid = UUID.nameUUIDFromBytes(bytes);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		try
		{
			// Hashing a second time makes the result the MD5 of the first MD5 hex string, or of
			// ANDROID_ID after a failure.
			uuid = EncoderByMd5(uuid);
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			// If MD5 is unavailable at this step, the method returns "".
			uuid = "";
		}
		return uuid;
	}
	
	/**
	 * MD5加密
	 * 
	 * @param _pContent
	 * @return
	 * @throws NoSuchAlgorithmException
	 */
	private static String EncoderByMd5(String _pContent) throws NoSuchAlgorithmException
	{
		// getBytes uses the platform default charset, so the same text must be encoded the same
		// way for the digest to match.
		MessageDigest md5 = MessageDigest.getInstance("MD5");
		md5.update(_pContent.getBytes());
		byte[] resultByte = md5.digest();
		return getString(resultByte);
	}
	
	/**
	 * Masks each byte to 0..255 and maps its high and low nibble to uppercase hex, so byte -1
	 * becomes k=255 and "FF". The output is twice the input length: 16 digest bytes give 32
	 * characters.
	 */
	static String getString(byte[] bytes)
	{
		char[] hexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
		char[] hexChars = new char[bytes.length * 2];
		int j = 0;
		for (byte b : bytes)
		{
			int k = b & 0xFF;
			hexChars[j++] = hexDigits[k >>> 4 & 0xF];
			hexChars[j++] = hexDigits[k & 0xF];
		}
		return new String(hexChars);
	}
	
	/************************************
	 * 从setting读取udid
	 ************************************/
	private static String GetUdidForSetting(Context cx)
	{
		// Returns null when nothing has been stored under SettingKey.
		String udid = Settings.System.getString(cx.getContentResolver(), SettingKey);
		Log.v(LogKey, "GetUdidForSetting-->" + udid);
        return udid;
	}
	
	/**
	 * 在setting里面写udid，需要能够写入系统设置(android.permission.WRITE_SETTINGS)
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private static void SaveUdidToSetting(Context cx, String udid)
	{
		{
			// canWrite needs API 23, matching the TargetApi annotation. Without the write-settings
			// grant only an error is logged.
			if (Settings.System.canWrite(cx))
			{
				Settings.System.putString(cx.getContentResolver(), SettingKey, udid);
				Log.v(LogKey, "ContextCompat.checkSelfPermission(cx, android.permission.WRITE_SETTINGS)"
						+ ContextCompat.checkSelfPermission(cx, Manifest.permission.WRITE_SETTINGS));
			}
			else
			{
				Log.e(LogKey, "no permission android.permission.WRITE_SETTINGS");
			}
		}
	}
	
	/********************************
	 * SharePerference
	 ********************************/
	private static String GetUdidForShare(Context cx)
	{
		String udid = null;
		try
		{
			// Any exception is swallowed, so callers just see null.
			SharedPreferences prefer = cx.getSharedPreferences(ShareName, Context.MODE_PRIVATE);
			udid = prefer.getString(ShareKey, null);
			Log.v(LogKey, "GetUdidForShare-->" + udid);
		}
		catch (Exception e)
		{
		}
		return udid;
	}
	
	private static void SaveUdidToShare(Context cx, String udid)
	{
		try
		{
			SharedPreferences prefer = cx.getSharedPreferences(ShareName, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefer.edit();
			edit.putString(ShareKey, udid);
			// commit writes synchronously and returns false on failure; it is tried up to three
			// times.
			for (int tries = 1; !edit.commit() && tries < 3; tries++)
			{
			}
		}
		catch (Exception e)
		{
		}
	}
	
	/**********************************
	 * 读取SDCard上存储的udid.warx文件
	 ***********************************/
	private static String GetUdidForSdcard(Context cx)
	{
		String udid = null;
		// Needs mounted external storage and READ_EXTERNAL_STORAGE. The else branch logs the
		// permission message even when storage is merely unmounted.
		if (isSdCardExist() && ContextCompat.checkSelfPermission(cx, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
		{
			String Directory = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (!TextUtils.isEmpty(Directory))
			{
				if (isFileExist(SdcardFileName, SdcardFileDir))
				{
					Log.v(LogKey, "isFileExist-->" + Directory);
					// The file content is returned unchanged; ReadFile gives null on any error.
					udid = ReadFile(SdcardFileName, SdcardFileDir);
					Log.v(LogKey, "isFileExist-->" + udid);
				}
			}
		}
		else
		{
			Log.e(LogKey, "no permission android.permission.READ_EXTERNAL_STORAGE");
		}
		Log.v(LogKey, "GetUdidForSdcard-->" + udid);
		return udid;
	}
	
	private static void SaveUdidToSdcard(Context cx, String udid)
	{
		if (isSdCardExist() && ContextCompat.checkSelfPermission(cx, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
		{
			String Directory = Environment.getExternalStorageDirectory().getAbsolutePath();
			boolean ExistDir = true;
			if (!TextUtils.isEmpty(Directory))
			{
				// Folder, file and data are written when the folder is absent or its file holds no
				// id, so a udid.warx holding an id is never replaced here.
				ExistDir = isDirExist(SdcardFileDir) && !TextUtils.isEmpty(GetUdidForSdcard(cx));
				if (!ExistDir)
				{
					try
					{
						createDirOnSDCard(SdcardFileDir);
						createFileOnSDCard(SdcardFileName, SdcardFileDir);
						// writeData2SDCard swallows its own exceptions, so only the IOException
						// from createFileOnSDCard reaches this catch.
						writeData2SDCard(SdcardFileName, SdcardFileDir, udid);
					}
					catch (IOException e)
					{
						e.printStackTrace();
					}
				}
			}
		}
		else
		{
			Log.e(LogKey, "no permission android.permission.WRITE_EXTERNAL_STORAGE");
		}
	}
	
	/** 判断是否存在sd卡 */
	public static boolean isSdCardExist()
	{
		// Only MEDIA_MOUNTED counts; storage mounted read-only reports false.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 读取文本内容
	 * 
	 * @param fileName
	 */
	public static String ReadFile(String fileName, String Filedir)
	{
		String ret = null;
		try
		{
			File urlFile = new File(Environment.getExternalStorageDirectory(), Filedir + File.separator + fileName);
			Log.v(LogKey, urlFile.getPath());
			FileInputStream fis = new FileInputStream(urlFile);
			// The buffer is sized by available() and filled by one read, then decoded with the
			// default charset.
			byte[] buffer = new byte[fis.available()];
			fis.read(buffer);
			fis.close();
			ret = new String(buffer);
			Log.v(LogKey, "file udid-->" + ret);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return ret;
	}
	
	/**
	 * 在SD卡上创建目录
	 * 
	 * @param dirName
	 */
	public static File createDirOnSDCard(String dirName)
	{
		String Directory = Environment.getExternalStorageDirectory().getAbsolutePath();
		File dir = new File(Directory + File.separator + dirName + File.separator);
		Log.v(LogKey, "createDirOnSDCard-->" + Directory + File.separator + dirName + File.separator);
		// mkdirs creates RalveNia and warx together when neither exists.
		dir.mkdirs();
		return dir;
	}
	
	/**
	 * 在SD卡上创建文件
	 * 
	 * @throws IOException
	 */
	public static File createFileOnSDCard(String fileName, String dir) throws IOException
	{
		String Directory = Environment.getExternalStorageDirectory().getAbsolutePath();
		File file = new File(Directory + File.separator + dir + File.separator + fileName);
		Log.v(LogKey, Directory + File.separator + dir + File.separator + fileName);
		// createNewFile returns false without throwing when the file already exists.
		file.createNewFile();
		return file;
	}
	
	/**
	 * 判断SD卡上的文件是否存在
	 */
	public static boolean isFileExist(String fileName, String path)
	{
		String Directory = Environment.getExternalStorageDirectory().getAbsolutePath();
		File file = new File(Directory + File.separator + path + File.separator + fileName);
		return file.exists();
	}
	
	/**
	 * 判断sdcard上文件夹是否存在
	 * 
	 * @param path
	 * @return
	 */
	public static boolean isDirExist(String path)
	{
		String Directory = Environment.getExternalStorageDirectory().getAbsolutePath();
		File dir = new File(Directory + File.separator + path + File.separator);
		return dir.exists();
	}
	
	/**
	 * 将字符串数据写入到SD卡中
	 */
	public static File writeData2SDCard(String fileName, String path, String input)
	{
		File file = null;
		OutputStream output = null;
		try
		{
			String Directory = Environment.getExternalStorageDirectory().getAbsolutePath();
			file = new File(Directory + File.separator + path + File.separator + fileName);
			Log.v(LogKey, "filename" + Directory + File.separator + path + File.separator + fileName);
			// FileOutputStream truncates an existing file, so the write replaces the content
			// rather than appending.
			output = new FileOutputStream(file);
			output.write(input.getBytes());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		finally
		{
			try
			{
				if (output != null)
				{
					output.close();
				}
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return file;
	}
}
