/*
 * Stand-in for the old WeChat SDK (com.tencent.mm.sdk.openapi), a sign-in/pay service that is not
 * rebuilt here: no WeChat app is on the device, so registering answers false.
 */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    boolean registerApp(String appId);
}
