/*
 * Robolectric tests that start MCEntryActivity through AppHarness and check what it sends to
 * Unity, read as "Receiver.Method payload", along with its logs, toasts and the floating "账号"
 * button. Tests that need the platform call startServer before launch so that sign-in, pay list
 * and order requests reach PlatformServer, and they log in before paying or logging out.
 */
package com.ralvenia.mcsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.ralvenia.AppHarness;
import com.weldatra.open.ApiCallback;
import com.weldatra.paysdk.utils.PreSharedManager;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

public class OpenSdkTest extends AppHarness {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads the Unity message only after settle, so the result of this login request is returned,
     * not an earlier message.
     */
    private String login() throws Exception {
        MCEntryActivity.login();
        settle();
        return lastUnityCall();
    }

    /**
     * Drops the method name up to the first space, so "Receiver.PayCallBack {"ret":1}" parses as
     * {"ret":1}; with no space, indexOf gives -1 and the whole string is parsed.
     */
    private static JSONObject json(String unityCall) throws Exception {
        return new JSONObject(unityCall.substring(unityCall.indexOf(' ') + 1));
    }

    @Test
    public void initAtStartReportsItsResult() {
        launch();
        assertTrue(logs(MCEntryActivity.TAG).contains("初始化成功"));
        controller.pause().stop().destroy();
        // With no active network the next launch must report the network as unavailable; removing
        // the game id below makes the third launch fail on configuration instead.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertTrue(logs(MCEntryActivity.TAG).contains("网络不可用"));
        controller.pause().stop().destroy();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData.remove("MCSDK_GAMEID");
        launch();
        assertTrue(logs(MCEntryActivity.TAG).contains("配置错误"));
    }

    @Test
    public void loginSendsTheGuestToUnityAndShowsTheButton() throws Exception {
        startServer();
        launch();
        String loggedIn = login();
        assertTrue(loggedIn.startsWith("Receiver.LoginCallBack "));
        JSONObject guest = json(loggedIn);
        assertEquals(1, guest.getInt("ret"));
        // PlatformServer numbers its first guest from an empty map: user_id is 10000 + 0 and the
        // account is "yk" + (100000 + 0).
        assertEquals("10000", guest.getString("open_id"));
        assertEquals("yk100000", guest.getString("open_name"));
        // The token is a UUID without its four dashes, so 36 - 4 = 32 characters.
        assertEquals(32, guest.getString("access_token").length());
        assertNotNull(find("账号"));
        // A second login finds the same guest by tourist account or device, so open_id stays
        // "10000".
        assertEquals("10000", json(login()).getString("open_id"));
        server.stop();
        server = null;
        // With the server stopped and the field cleared, the request fails and Unity gets an error
        // with ret -1.
        String failed = login();
        assertTrue(failed.startsWith("Receiver.ErrorCallBack "));
        assertEquals(-1, json(failed).getInt("ret"));
    }

    @Test
    public void logoutAsksThenTellsUnity() throws Exception {
        startServer();
        launch();
        MCEntryActivity.logout();
        // Logging out with no one logged in answers at once with an empty error message.
        assertEquals("Receiver.ErrorCallback ", lastUnityCall());
        login();
        MCEntryActivity.logout();
        tap("取消");
        assertEquals("Receiver.ErrorCallback ", lastUnityCall());
        assertNotNull(find("账号"));
        MCEntryActivity.logout();
        tap("确定");
        assertEquals("Receiver.LogoutCallBack ", lastUnityCall());
        // A confirmed logout also clears the auto login flag, stored as the string "0".
        assertEquals("0", PreSharedManager.getString("auto_login", activity));
        assertNull(find("账号"));
    }

    @Test
    public void personCenterLogoutTakesThePlayerBack() throws Exception {
        startServer();
        launch();
        login();
        tap("账号");
        tap("退出登录");
        assertEquals("Receiver.AutoLogout ", lastUnityCall());
        assertNull(find("账号"));
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MCEntryActivity.class.getName(), back.getComponent().getClassName());
        // Masks the flags so that other flags on the intent don't fail the check; together they
        // bring the existing MCEntryActivity to the front instead of stacking a new one.
        int backOnTop = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
        assertEquals(backOnTop, back.getFlags() & backOnTop);
        controller.pause().resume();
        assertNull(find("账号"));
        login();
        assertNotNull(find("账号"));
    }

    /**
     * ext is itself a JSON string, which the test expects pay to merge into the order's extend
     * info with the server, role, user and app ids.
     */
    private static final String ORDER = "{\"price\":1.15,\"ext\":\"{\\\"a\\\":1}\",\"server_id\":\"s1\",\"role_id\":\"r1\","
            + "\"open_id\":\"u1\",\"desc\":\"d\",\"name\":\"n\"}";

    @Test
    public void payPostsTheOrderAndTellsUnityItIsNotPaid() throws Exception {
        startServer();
        launch();
        login();
        MCEntryActivity.pay(ORDER);
        settle();
        // The server's jby order check answers every valid order unpaid, so Unity is told 0.
        assertEquals("Receiver.PayCallBack 0", lastUnityCall());
        assertTrue(logs("MCApi").contains("fun#pay 订单未支付"));
        assertEquals("1.15", ApiCallback.getMyPay().getGoodsPriceYuan());
        assertEquals("n", ApiCallback.getMyPay().getProductName());
        JSONObject extend = new JSONObject(ApiCallback.getMyPay().getExtendInfo());
        assertEquals(1, extend.getInt("a"));
        assertEquals("s1 r1 u1 local-game-appid", extend.getString("server_id") + " " + extend.getString("role_id") + " "
                + extend.getString("uid") + " " + extend.getString("appid"));
    }

    @Test
    public void payStopsWithoutPriceOrPayMethods() throws Exception {
        startServer();
        launch();
        login();
        // Without a price nothing reaches Unity, so the last call is still the login result.
        MCEntryActivity.pay(ORDER.replace("\"price\":1.15,", ""));
        settle();
        assertTrue(lastUnityCall().startsWith("Receiver.LoginCallBack"));
        // Switching every pay method off makes the pay list empty.
        server.payMethods.replaceAll((method, on) -> "0");
        MCEntryActivity.pay(ORDER);
        settle();
        assertTrue(logs(MCEntryActivity.TAG).contains("Get Pay Server list len is 0!"));
        assertTrue(lastUnityCall().startsWith("Receiver.LoginCallBack"));
    }

    @Test
    public void overlayPermissionResultShowsTheButtonOrTheFailure() throws Exception {
        startServer();
        launch();
        login();
        MCEntryActivity.stopFloating();
        // Both results pass code 0 and no data, so only the overlay permission, granted between
        // them, decides the outcome; stopFloating removes the button first so that its return can
        // be seen.
        activity.onActivityResult(100, 0, null);
        assertEquals("权限授予失败，无法开启悬浮窗", ShadowToast.getTextOfLatestToast());
        assertNull(find("账号"));
        ShadowSettings.setCanDrawOverlays(true);
        activity.onActivityResult(100, 0, null);
        assertEquals("权限授予成功！", ShadowToast.getTextOfLatestToast());
        assertNotNull(find("账号"));
    }
}
