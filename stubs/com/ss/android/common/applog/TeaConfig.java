/*
 * Stand-in for the analytics SDK's TeaConfig, which is not here: the values TeaConfigBuilder was
 * given, for TeaAgent.init to log.
 */
package com.ss.android.common.applog;

public class TeaConfig {
    String appName;
    String channel;
    int aid;

    @Override
    public String toString() {
        return "appName=" + appName + ", channel=" + channel + ", aid=" + aid;
    }
}
