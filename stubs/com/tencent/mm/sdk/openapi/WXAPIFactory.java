/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), a sign-in/pay service that is not
 * rebuilt here: no WeChat app is on the device, so registering answers false.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }
        };
    }
}
