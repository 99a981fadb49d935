/*
 * Checks what launching MCEntryActivity starts, and what activity lifecycle and game events pass
 * on, by reading the log lines the analytics handlers write under their tags through
 * AppHarness.logs. Every test launches first, and the lines are matched exactly.
 */
package com.ralvenia;

import static org.junit.Assert.assertTrue;

import com.ralvenia.warx.NAPI;
import com.ralvenia.warx.fun.VideoPlayer;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;

public class StartTest extends AppHarness {
    @Test
    public void launchInitsHandlersFromAssetsAndPlaysSplash() {
        // A one-second splash keeps the movie playing right after launch.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        launch();
        assertTrue(logs("TeaAgent").contains("init appName=warx, channel=ralvenia, aid=164362"));
        assertTrue(logs("Tracking").contains("initWithKeyAndChannelId ry-local-app ralvenia"));
        assertTrue(VideoPlayer.isMoviePlaying());
        assertTrue(logs("EventBus").contains("onCreate"));
    }

    @Test
    public void lifecycleReachesAnalytics() {
        launch();
        controller.pause();
        assertTrue(logs("TeaAgent").contains("onPause " + activity));
        controller.resume();
        assertTrue(logs("TeaAgent").contains("onResume " + activity));
        // A full teardown ends with exitSdk, and because the activity is then destroyed, tearDown
        // does not destroy it a second time.
        controller.pause().stop().destroy();
        assertTrue(logs("Tracking").contains("exitSdk"));
    }

    @Test
    public void gameEventsReachAnalytics() {
        launch();
        // Each JSON field reaches both handlers, and setPayment takes the id, type, currency and
        // amount in a different order from setPurchase.
        NAPI.reportGEvent("purchase", "{\"content_type\":\"gem\",\"content_name\":\"60 gems\",\"content_id\":\"g60\","
                + "\"content_num\":1,\"payment_channel\":\"jby\",\"currency\":\"CNY\",\"is_success\":true,\"currency_amount\":6}");
        assertTrue(logs("EventUtils").contains("setPurchase gem 60 gems g60 1 jby CNY true 6"));
        assertTrue(logs("Tracking").contains("setPayment g60 gem CNY 6"));
        NAPI.reportGEvent("register", "{\"account\":\"a1\"}");
        NAPI.reportGEvent("login", "{\"account\":\"a1\"}");
        NAPI.reportGEvent("order", "{\"content_id\":\"g60\",\"currency\":\"CNY\",\"currency_amount\":6}");
        assertTrue(logs("Tracking").contains("setRegisterWithAccountID a1"));
        // The register event passes the channel and true, not the account.
        assertTrue(logs("EventUtils").contains("setRegister ralvenia true"));
        assertTrue(logs("Tracking").contains("setLoginSuccessBusiness a1"));
        assertTrue(logs("Tracking").contains("setOrder g60 CNY 6"));
    }

    @Test
    public void badEventsStillReachHandlersAndAppGoesOn() {
        launch();
        // Input that is not JSON still reaches the event bus with 0 and reaches tracking with a
        // null account.
        NAPI.reportGEvent("login", "not json");
        assertTrue(logs("EventBus").contains("update ->login,0"));
        assertTrue(logs("Tracking").contains("setLoginSuccessBusiness null"));
        NAPI.reportGEvent("purchase", "{\"content_num\":1,\"is_success\":true}");
        // A purchase missing most of its fields must not stop later events from being handled.
        NAPI.reportGEvent("register", "{\"account\":\"a2\"}");
        assertTrue(logs("Tracking").contains("setRegisterWithAccountID a2"));
    }
}
