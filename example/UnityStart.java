/*
 * The start: does Unity's part, and no more. It starts the platform server stand-in, launches
 * MCEntryActivity as Android would (under Robolectric, the app's host here), then reads Unity's
 * calls from the file named by -Dcalls, one a line:
 *   <class> <public static method> [arguments]   e.g. com.ralvenia.warx.NAPI getDeviceId 12
 *     Arguments are text, converted to the parameter's type (true/false, numbers); the last one
 *     takes the rest of the line, so it may be JSON with spaces. An interface parameter (the
 *     movie's EventListener) gets a listener that prints what it hears.
 *   pause | resume | stop | restart | destroy    a lifecycle step of the activity
 *   tap <text>                                   taps the button showing text, in the dialog on
 *                                                screen or in the activity
 *   notify <titles> <contents> <seconds>         starts LocalNotificationService: comma-separated
 *                                                lists, times in seconds from now; waits for them
 * After each line it moves the device's clock on by the real time that passed, lets the main
 * looper and pending replies finish, then prints what the app sent to Unity and to the analytics
 * SDKs, its toasts, the clipboard's text when it changed, the activities it started (action, data,
 * type, component), what the call returned, new notifications and what the screen shows. The
 * device resolves every activity, as a phone with every app would; its external storage, the app's
 * OBB folder included, is target/sdcard, with that folder's real space; its SIM's operator is
 * SIM_OPERATOR; every movie is one second long, as assets/Logo.mp4 is. It is no test: the test
 * command does not run it.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvenia.AppHarness;
import com.ralvenia.warx.fun.LocalNotificationService;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnityStart extends AppHarness {
    private final Map<String, Integer> logsSeen = new HashMap<String, Integer>();
    private int toastsSeen;
    private long clock;
    private int notificationsSeen;
    private String screenSeen = "";
    private String clipSeen;
    private static final String SIM_OPERATOR = "Ralvenia Mobile";

    @Test
    public void run() throws Exception {
        startServer();
        File sdcard = Paths.get("target/sdcard").toAbsolutePath().toFile();
        sdcard.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toPath());
        ShadowEnvironment.addExternalDir(sdcard.getPath());
        ShadowStatFs.registerStats(sdcard, (int) (sdcard.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (sdcard.getFreeSpace() / ShadowStatFs.BLOCK_SIZE), (int) (sdcard.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));
        shadowOf((TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperatorName(SIM_OPERATOR);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        clock = System.currentTimeMillis();
        launch();
        report();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                call(line.trim());
            } catch (InvocationTargetException e) {
                System.out.println("  failed: " + e.getCause());
            } catch (Exception e) {
                System.out.println("  failed: " + e);
            }
            report();
        }
    }

    private void call(String line) throws Exception {
        String[] words = line.split(" ", 3);
        switch (words[0]) {
            case "pause": controller.pause(); break;
            case "resume": controller.resume(); break;
            case "stop": controller.stop(); break;
            case "restart": controller.restart(); break;
            case "destroy": controller.destroy(); break;
            case "tap": tap(line.substring(4)); break;
            case "notify": notify(line.split(" ")); break;
            default: invoke(words[0], words[1], words.length > 2 ? words[2] : "");
        }
    }

    private void invoke(String className, String name, String arguments) throws Exception {
        for (Method method : Class.forName(className).getMethods()) {
            int count = method.getParameterCount();
            String[] texts = count == 0 ? new String[0] : arguments.split(" ", count);
            if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers())
                    && (count == 0 ? arguments.isEmpty() : texts.length == count)) {
                Object[] values = convert(method.getParameterTypes(), texts);
                if (values != null) {
                    Object result = method.invoke(null, values);
                    if (method.getReturnType() != void.class) {
                        System.out.println("  returns " + result);
                    }
                    return;
                }
            }
        }
        throw new NoSuchMethodException(className + "." + name + " taking " + arguments);
    }

    private static Object[] convert(Class<?>[] types, String[] texts) {
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Class<?> type = types[i];
            String text = texts[i];
            try {
                if (type == String.class) {
                    values[i] = text;
                } else if (type == boolean.class && (text.equals("true") || text.equals("false"))) {
                    values[i] = Boolean.parseBoolean(text);
                } else if (type == int.class) {
                    values[i] = Integer.parseInt(text);
                } else if (type == long.class) {
                    values[i] = Long.parseLong(text);
                } else if (type == double.class) {
                    values[i] = Double.parseDouble(text);
                } else if (type.isInterface()) {
                    values[i] = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
                        System.out.println("  " + type.getSimpleName() + "." + method.getName() + (args == null ? "" : " " + Arrays.toString(args)));
                        return null;
                    });
                } else {
                    return null;
                }
            } catch (NumberFormatException e) {
                return null;
            }
        }
        return values;
    }

    private void notify(String[] words) throws Exception {
        String[] seconds = words[3].split(",");
        long[] times = new long[seconds.length];
        long now = System.currentTimeMillis();
        for (int i = 0; i < seconds.length; i++) {
            times[i] = now + (long) (Double.parseDouble(seconds[i]) * 1000);
        }
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LocalNotificationService.class)
                .putExtra(LocalNotificationService.KEY_NOTIFICATION_TITLE, words[1].split(","))
                .putExtra(LocalNotificationService.KEY_NOTIFICATION_CONTENTS, words[2].split(","))
                .putExtra(LocalNotificationService.KEY_NOTIFICATION_TIMES, times);
        Robolectric.buildService(LocalNotificationService.class, intent).create().startCommand(0, 1);
        Thread.sleep(Math.max(0, Arrays.stream(times).max().orElse(now) - now) + 300);
    }

    /**
     * Prints what is new since the last line: the messages to Unity and the analytics SDKs,
     * toasts, the activities started, notifications, the screen.
     */
    private void report() throws InterruptedException {
        long now = System.currentTimeMillis();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
        clock = now;
        settle();
        for (String tag : new String[] {UnityPlayer.TAG, "TeaAgent", "EventUtils", "Tracking"}) {
            List<String> lines = logs(tag);
            for (int i = logsSeen.getOrDefault(tag, 0); i < lines.size(); i++) {
                System.out.println("  " + tag + " <- " + lines.get(i));
            }
            logsSeen.put(tag, lines.size());
        }
        Application app = RuntimeEnvironment.getApplication();
        List<Toast> toasts = shadowOf(app).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            System.out.println("  Android <- toast " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
        }
        ClipData clip = ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip();
        String clipText = clip == null ? null : String.valueOf(clip.getItemAt(0).getText());
        if (clipText != null && !clipText.equals(clipSeen)) {
            System.out.println("  Android <- clipboard " + clipText);
        }
        clipSeen = clipText;
        for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  Android <- startActivity " + started.getAction() + " " + started.getDataString() + " "
                    + started.getType() + " " + started.getComponent());
        }
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        for (; notificationsSeen < posted.size(); notificationsSeen++) {
            Notification notification = posted.get(notificationsSeen);
            System.out.println("  notification: " + shadowOf(notification).getContentTitle() + " / " + shadowOf(notification).getContentText());
        }
        Dialog dialog = dialogShown();
        List<String> texts = new ArrayList<String>();
        for (TextView view : shownTexts((dialog != null ? dialog.getWindow() : activity.getWindow()).getDecorView())) {
            if (view.length() > 0) {
                texts.add(view instanceof Button ? "[" + view.getText() + "]" : view.getText().toString());
            }
        }
        String screen = (dialog != null ? "dialog " : "screen ") + texts;
        if (!screen.equals(screenSeen)) {
            System.out.println("  " + screen);
            screenSeen = screen;
        }
    }
}
