package com.ralvenia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvenia.mcsdk.MCEntryActivity;
import com.unity3d.player.UnityPlayer;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.utils.KeyUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

import server.PlatformServer;

/** Starts the app as Android would, with the platform server stand-in, and reads what comes back. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    protected ActivityController<MCEntryActivity> controller;
    protected MCEntryActivity activity;
    protected PlatformServer server;

    @Before
    public void setUpDevice() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        PersonalCenterModel.getInstance().setUserId(null);
    }

    @After
    public void tearDown() {
        if (controller != null && !activity.isDestroyed()) {
            controller.destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    protected void launch() {
        controller = Robolectric.buildActivity(MCEntryActivity.class).setup();
        activity = controller.get();
    }

    /** The platform server stand-in at the manifest's address, with the manifest's sign key. */
    protected PlatformServer startServer() throws Exception {
        KeyUtil keys = KeyUtil.getInstance();
        keys.init(RuntimeEnvironment.getApplication());
        server = new PlatformServer(keys.getIPAdderss(), keys.getKey());
        return server;
    }

    /** Lets the main looper and every pending reply finish. */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 1000; i++) {
            boolean busy = httpBusy();
            shadowOf(Looper.getMainLooper()).idle();
            if (!busy && !httpBusy()) {
                return;
            }
            Thread.sleep(10);
        }
    }

    private static boolean httpBusy() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("HttpUtils")) {
                return true;
            }
        }
        return false;
    }

    /** Lines written under a log tag, each "object.method message" for "Unity". */
    protected static List<String> logs(String tag) {
        List<String> lines = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** The last message sent to Unity, "object.method message"; null when none. */
    protected static String lastUnityCall() {
        List<String> calls = logs(UnityPlayer.TAG);
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    /** The dialog on screen; null when none. */
    protected static Dialog dialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /** The text views shown within view, in layout order. */
    protected static List<TextView> shownTexts(View view) {
        List<TextView> shown = new ArrayList<TextView>();
        if (view instanceof TextView && view.isShown()) {
            shown.add((TextView) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            shown.addAll(shownTexts(((ViewGroup) view).getChildAt(i)));
        }
        return shown;
    }

    /** The view showing text, in the dialog on screen or else in the activity; null when none. */
    protected View find(String text) {
        List<TextView> shown = shownTexts(activity.getWindow().getDecorView());
        if (dialogShown() != null) {
            shown.addAll(0, shownTexts(dialogShown().getWindow().getDecorView()));
        }
        for (TextView view : shown) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    /** Taps the view showing text, as a person would, and lets the app answer. */
    protected void tap(String text) {
        find(text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A handler on the main looper that keeps what it is sent. */
    protected static class Recorder extends Handler {
        public final List<Message> got = new ArrayList<Message>();

        public Recorder() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            got.add(Message.obtain(msg));
        }
    }
}
