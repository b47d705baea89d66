/*
 * Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice), which no registry
 * serves: no push service can be had here, so starting it does nothing.
 */
package com.baidu.android.pushservice;

import android.content.Context;

/**
 * 推送服务（空实现）
 */
public class PushManager {

    private PushManager() {
    }

    /**
     * Does nothing: there is no push service to register with.
     */
    public static void startWork(Context context, int loginType, String apiKey) {
    }
}
