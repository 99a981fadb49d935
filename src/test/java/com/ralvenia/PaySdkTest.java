package com.ralvenia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.os.Message;

import com.weldatra.paysdk.bean.LoginModel;
import com.weldatra.paysdk.bean.PersonalCenterModel;
import com.weldatra.paysdk.bean.pay.ShowPayTtpe;
import com.weldatra.paysdk.bean.wx.InsApk;
import com.weldatra.paysdk.config.MCHConstant;
import com.weldatra.paysdk.entity.UserLogin;
import com.weldatra.paysdk.http.process.PayServerListProcess;
import com.weldatra.paysdk.http.process.TouristBindProcess;
import com.weldatra.paysdk.http.process.TouristProcess;
import com.weldatra.paysdk.utils.KeyUtil;
import com.weldatra.paysdk.utils.RequestParamUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import server.PlatformServer;

public class PaySdkTest extends AppHarness {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUpSdk() {
        // KeyUtil must be initialised before any request, because the server address and the sign
        // key both come from it.
        KeyUtil.getInstance().init(app);
        LoginModel.context = app;
        // These game values go into the requests that MCHConstant's callers build.
        MCHConstant.getInstance().setGame("1", "warx", "local-mc-appid");
    }

    private List<Message> login() throws InterruptedException {
        Recorder handler = new Recorder();
        // The first message carries the guest's UserLogin in obj.
        new TouristProcess().post(handler);
        settle();
        return handler.got;
    }

    @Test
    public void bindGivesAnAccount() throws Exception {
        // The server must be running before the login so that the request finds it.
        startServer();
        UserLogin guest = (UserLogin) login().get(0).obj;
        TouristBindProcess bind = new TouristBindProcess();
        bind.setTouristAccount(guest.getTouristAccount());
        bind.setBindAccount("player1");
        bind.setBindPwd("secret");
        // The bind reuses the guest's account and token and adds the new name and password.
        bind.setToken(guest.getToken());
        Recorder handler = new Recorder();
        bind.post(handler);
        settle();
        assertEquals(73, handler.got.get(0).what);
        UserLogin bound = (UserLogin) handler.got.get(0).obj;
        assertFalse(bound.isTourist());
        assertEquals("player1", bound.getAccount());
        // The bound account keeps the guest's user id.
        assertEquals(guest.getTouristUserId(), bound.getAccountUserId());
    }

    private Message payMethods() throws InterruptedException {
        Recorder handler = new Recorder();
        new PayServerListProcess().post(handler);
        settle();
        return handler.got.get(0);
    }

    @Test
    public void payMethodsSetTheFlagsOrAreRefused() throws Exception {
        PlatformServer server = startServer();
        // Turning "wx_game" off should clear the wx flag alone.
        server.payMethods.put("wx_game", "0");
        PersonalCenterModel.getInstance().setUserId("10000");
        assertEquals(68, payMethods().what);
        // The flags read in the order zfb, wx, ptb, jby.
        assertEquals("1 0 1 1", ShowPayTtpe.zfbpayment + " " + ShowPayTtpe.wxpayment + " " + ShowPayTtpe.ptbpayment + " " + ShowPayTtpe.jbypayment);
        // With every method off the process sends 70 rather than 68.
        server.payMethods.replaceAll((method, on) -> "0");
        assertEquals(70, payMethods().what);
        PersonalCenterModel.getInstance().setUserId(null);
        Message refused = payMethods();
        // Without a user id the request is refused with 69 and this text.
        assertEquals(69, refused.what);
        assertEquals("用户未登录", refused.obj);
    }

    @Test
    public void initPayTypeResetsTheDefaultLayout() {
        // jbypayment is set first so the test can see initPayType clear it.
        ShowPayTtpe.jbypayment = 1;
        ShowPayTtpe.initPayType(app);
        assertEquals(ShowPayTtpe.DEFZFBPAY, ShowPayTtpe.defPayType);
        assertEquals(ShowPayTtpe.DEFZFBREC, ShowPayTtpe.defRecType);
        // The bitwise AND is 1 only when all three flags are 1.
        assertEquals(1, ShowPayTtpe.zfbpayment & ShowPayTtpe.wxpayment & ShowPayTtpe.ptbpayment);
        // The bitwise OR is 0 only when both jby flags are 0.
        assertEquals(0, ShowPayTtpe.jbypayment | ShowPayTtpe.jbyRecharge);
        assertEquals(ShowPayTtpe.strWX, ShowPayTtpe.wx);
    }

    @Test
    public void bundledPayApkIsCopiedToTheAppsFiles() throws Exception {
        new InsApk().doInsApk(app);
        File copy = new File(app.getFilesDir(), "pay20161026.apk");
        // The copy must match the asset byte for byte.
        assertArrayEquals(app.getAssets().open("pay20161026.apk").readAllBytes(), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void sdkSettingsComeFromTheManifestAndThePackage() throws Exception {
        // The package's signature is set before the signs are read, so the expected MD5 is known.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("30820122")};
        KeyUtil keys = KeyUtil.getInstance();
        assertEquals("local-sign-key", keys.getKey());
        assertEquals("127.0.0.1:18631", keys.getIPAdderss());
        assertEquals("wx-local-appid", keys.getWXAppId());
        keys.setStr("paysdk_wxappid", "wx-set");
        assertEquals("wx-set", keys.getWXAppId());
        // The manifest value is restored because KeyUtil is a shared instance that later tests
        // read.
        keys.setStr("paysdk_wxappid", "wx-local-appid");
        assertEquals("com.ralvenia.warx", keys.packageName());
        // These are the same four bytes that the hex string of the signature stands for.
        String sign = RequestParamUtil.md5(new byte[] {0x30, (byte) 0x82, 0x01, 0x22});
        assertEquals(sign, keys.md5sign());
        assertEquals(sign, keys.md5signPay());
        assertEquals(1, keys.getAppVersionCode());
        assertEquals("1.0", keys.getAppVersionName());
    }
}
