/*
 * Tests the device-facing NAPI calls of the launched app under Robolectric. They cover a device id
 * kept in two stores, identifiers that need runtime permissions, small utilities, opening other
 * apps with a fallback, the obb check, movie playback and LocalNotificationService. Most tests
 * launch MCEntryActivity through AppHarness first, and the two notification tests build the
 * service directly instead. The tests set up device state through shadows of the application, its
 * package manager and system services before calling NAPI, and NAPI reads that state when it is
 * called.
 */
package com.ralvenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.ralvenia.warx.NAPI;
import com.ralvenia.warx.NPlayerActivity;
import com.ralvenia.warx.fun.LocalNotificationService;
import com.weldatra.paysdk.utils.RequestParamUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class DeviceTest extends AppHarness {
    /**
     * This is the application the launched activity runs in, so permissions, preferences and
     * resolvers set on it are what NAPI sees.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void deviceIdIsKeptUntilBothStoresAreEmpty() throws Exception {
        // Storage permission lets the id be written to the external file as well as to the
        // preferences, which the rest of the test depends on.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        launch();
        // The id is the argument, an underscore and 32 uppercase hex digits: "12" gives "12_"
        // followed by the digits.
        String id = NAPI.getDeviceId("12");
        assertTrue(id.matches("12_[0-9A-F]{32}"));
        assertEquals(id, NAPI.getDeviceId("12"));
        File file = new File(Environment.getExternalStorageDirectory(), "RalveNia/warx/udid.warx");
        // With the external copy and its folder removed, the id still comes back unchanged, so the
        // preferences "warx_share" hold it alone.
        assertTrue(file.delete() && file.getParentFile().delete());
        assertEquals(id, NAPI.getDeviceId("12"));
        // Once both stores are empty, a new id has to be made.
        app.getSharedPreferences("warx_share", Context.MODE_PRIVATE).edit().clear().commit();
        String newId = NAPI.getDeviceId("12");
        assertNotEquals(id, newId);
        app.getSharedPreferences("warx_share", Context.MODE_PRIVATE).edit().clear().commit();
        // The preferences are cleared again, yet newId returns, so making it also rewrote the
        // external file.
        assertEquals(newId, NAPI.getDeviceId("12"));
        // The serial is the MD5 of Build.SERIAL in uppercase hex, as RequestParamUtil.md5 computes
        // it.
        assertEquals(RequestParamUtil.md5(Build.SERIAL.getBytes()).toUpperCase(), NAPI.getSerial());
    }

    @Test
    public void deviceIdIsMadeWhenPreferencesCannotBeSaved() throws Exception {
        // A plain file named shared_prefs sits where the preferences directory would go, so
        // preferences cannot be saved, and an id in the usual form must still come back.
        assertTrue(new File(app.getDataDir(), "shared_prefs").createNewFile());
        launch();
        assertTrue(NAPI.getDeviceId("12").matches("12_[0-9A-F]{32}"));
    }

    @Test
    public void imeiAndMacNeedTheirPermissions() {
        launch();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("861234567890123");
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("02:11:22:33:44:55");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        // The shadows already hold an IMEI and a MAC, but without the permissions both calls give
        // null.
        assertNull(NAPI.getImei());
        assertNull(NAPI.getMacAddress());
        // Permissions are granted after launch, so NAPI must check them on each call rather than
        // once at start.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE);
        assertEquals("861234567890123", NAPI.getImei());
        assertEquals("02:11:22:33:44:55", NAPI.getMacAddress());
    }

    @Test
    public void deviceUtilitiesAnswer() {
        launch();
        NAPI.checkPermission(Manifest.permission.READ_PHONE_STATE, "需要电话权限");
        // checkPermission shows its message as a toast and asks the activity for the permission.
        assertEquals("需要电话权限", ShadowToast.getTextOfLatestToast());
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        NAPI.copyTextToClipboard("邀请码 42");
        assertEquals("邀请码 42", ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName("中国移动");
        assertEquals("中国移动", NAPI.getSimOperatorName());
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 2000, 1024);
        // The stats give 100000 blocks, 2000 free and 1024 available, and the expected size uses
        // the 1024 available blocks times the block size, divided by 1 MB.
        assertEquals(1024 * ShadowStatFs.BLOCK_SIZE / (1024 * 1024), NAPI.getDiskFreeSizeMB());
        assertFalse(NAPI.hasNotch());
        Locale locale = Locale.getDefault();
        // The default locale is global to the JVM, so the finally block puts it back for later
        // tests.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        try {
            assertEquals("CN", NAPI.getCountry());
            assertEquals("zh", NAPI.getLanguage());
        } finally {
            Locale.setDefault(locale);
        }
        assertEquals("164362", NAPI.getMetaDataValue("TTSDK_APP_ID"));
        // Meta-data comes from the manifest, and a key that is not there gives null.
        assertNull(NAPI.getMetaDataValue("NO_SUCH_KEY"));
    }

    @Test
    public void otherAppsOpenOrFallBack() {
        launch();
        // With activity checking on, starting an intent that nothing resolves fails, which is what
        // makes jumpToApp use its fallback.
        shadowOf(app).checkActivities(true);
        handledBy("com.android.browser", new Intent(Intent.ACTION_VIEW, Uri.parse("https://weixin.qq.com/")));
        NAPI.jumpToApp("weixin://dl/chat", "https://weixin.qq.com/");
        // Only the https address resolves at this point, so jumpToApp opens the fallback address.
        assertEquals("https://weixin.qq.com/", shadowOf(app).getNextStartedActivity().getDataString());
        handledBy("com.tencent.mm", new Intent(Intent.ACTION_VIEW, Uri.parse("weixin://dl/chat")));
        NAPI.jumpToApp("weixin://dl/chat", "https://weixin.qq.com/");
        // Once the app link resolves, jumpToApp opens the link itself.
        assertEquals("weixin://dl/chat", shadowOf(app).getNextStartedActivity().getDataString());
        String group = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D";
        // The group key is appended to this prefix, and the call reports false until an activity
        // resolves the full address.
        assertFalse(NAPI.joinQQGroup("k1"));
        handledBy("com.tencent.mobileqq", new Intent().setData(Uri.parse(group + "k1")));
        assertTrue(NAPI.joinQQGroup("k1"));
        // Checking is switched off again so the install and restart intents start without any
        // resolver.
        shadowOf(app).checkActivities(false);

        NAPI.install(new File(app.getFilesDir(), "update.apk").getPath());
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The apk is offered through the app's file provider under "files/", with the
        // package-archive type.
        assertEquals("content://com.ralvenia.warx.fileprovider/files/update.apk", install.getData().toString());
        NAPI.restartApplication();
        assertEquals(activity.getComponentName(), shadowOf(app).getNextStartedActivity().getComponent());
        // Restarting starts this activity's own component again and finishes the current instance.
        assertTrue(activity.isFinishing());
    }

    /**
     * Registers an activity of packageName for this exact intent, so the package manager reports
     * it as handled.
     */
    private void handledBy(String packageName, Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = packageName;
        info.activityInfo.name = packageName + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    @Test
    public void obbMustExistWithTheManifestMd5() throws Exception {
        // Gives the emulated device an external directory, which the obb path under getObbDir
        // needs.
        ShadowEnvironment.addExternalDir("sdcard");
        launch();
        File obb = new File(activity.getObbDir(), "main.1.com.ralvenia.warx.obb");
        assertFalse(NAPI.isExistObb());
        write(obb, "warx main obb");
        assertTrue(NAPI.isExistObb());
        write(obb, "warx main obb, changed");
        // The exact original bytes pass and changed bytes fail, so the check compares the contents
        // and not only whether the file exists.
        assertFalse(NAPI.isExistObb());
    }

    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
    }

    @Test
    public void movieEndsOnceByItselfOrByATap() {
        // Every movie reports a 1000 ms length and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        launch();
        // Idling past one second lets the splash movie from launch end, so only the test's own
        // movies are counted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        AtomicInteger ends = new AtomicInteger();
        NAPI.playMovie("Logo.mp4", false, ends::incrementAndGet);
        assertTrue(NAPI.isMoviePlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds the one-second movie has ended by itself and called its callback once.
        assertFalse(NAPI.isMoviePlaying());
        assertEquals(1, ends.get());
        android.view.ViewGroup content = activity.findViewById(android.R.id.content);
        NAPI.playMovie("Logo.mp4", true, ends::incrementAndGet);
        // Passing true makes the movie end on a tap of the view added last to the content.
        content.getChildAt(content.getChildCount() - 1).performClick();
        assertFalse(NAPI.isMoviePlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The count only reaches 2, so a movie ended by a tap does not call back again when its
        // length runs out.
        assertEquals(2, ends.get());
        // The movie's view is removed, leaving only the content the activity started with.
        assertEquals(1, content.getChildCount());
    }

    private ServiceController<LocalNotificationService> notifications(long... times) {
        // Titles and contents are parallel arrays, one entry for each notification.
        Intent intent = new Intent(app, LocalNotificationService.class)
                .putExtra(LocalNotificationService.KEY_NOTIFICATION_TITLE, new String[] {"体力", "出征"})
                .putExtra(LocalNotificationService.KEY_NOTIFICATION_CONTENTS, new String[] {"体力已满", "部队归来"});
        // With no times given, the extra is left out entirely so the service sees it missing.
        if (times.length > 0) {
            intent.putExtra(LocalNotificationService.KEY_NOTIFICATION_TIMES, times);
        }
        return Robolectric.buildService(LocalNotificationService.class, intent).create();
    }

    @Test
    public void notificationsPostAtTheirTimesThenServiceStops() throws Exception {
        long now = System.currentTimeMillis();
        // The times are 100 ms and 300 ms ahead, and the test then waits in real time past both.
        ServiceController<LocalNotificationService> service = notifications(now + 100, now + 300).startCommand(0, 1);
        Thread.sleep(800);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification ids count up from 200 by index, so the second entry is id 201.
        Notification second = shadowOf(manager).getNotification(201);
        assertEquals("出征", shadowOf(second).getContentTitle());
        assertEquals("部队归来", shadowOf(second).getContentText());
        assertEquals("体力已满", shadowOf(shadowOf(manager).getNotification(200)).getContentText());
        assertEquals(app.getResources().getIdentifier("icon_app_small", "drawable", app.getPackageName()), second.getSmallIcon().getResId());
        assertEquals(NPlayerActivity.class.getName(), shadowOf(second.contentIntent).getSavedIntent().getComponent().getClassName());
        Notification foreground = shadowOf(service.get()).getLastForegroundNotification();
        // The foreground notification and the posted ones share one channel id.
        assertEquals("my_channel_01 my_channel_01", foreground.getChannelId() + " " + second.getChannelId());
        assertEquals(second.getSmallIcon().getResId(), foreground.getSmallIcon().getResId());
        // After posting the last one, the service stops itself.
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void notificationStartNeedsTimesAndRedeliveryNeedsAFlag() {
        // Without times the service stops at once.
        assertTrue(shadowOf(notifications().startCommand(0, 1).get()).isStoppedBySelf());
        long later = System.currentTimeMillis() + 3600000;
        // A redelivered start with future times stops unless the "COMBAT" preference is set.
        assertTrue(shadowOf(notifications(later, later).startCommand(Service.START_FLAG_REDELIVERY, 2).get()).isStoppedBySelf());
        app.getSharedPreferences("SHARED_PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putBoolean("COMBAT", true).commit();
        assertFalse(shadowOf(notifications(later, later).startCommand(Service.START_FLAG_REDELIVERY, 3).get()).isStoppedBySelf());
    }
}
