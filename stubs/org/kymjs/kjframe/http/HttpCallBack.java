/*
 * Stand-in for KJFrame's HttpCallBack (org.kymjs.kjframe.http). KJFrame is served by no registry;
 * this holds only what the app overrides. Each onSuccess form hands on to the next, so every
 * override in the app is reached; onFailure is called when no answer comes (no network, HTTP error).
 */
package org.kymjs.kjframe.http;

import java.util.Map;

public abstract class HttpCallBack {

    public void onSuccess(Map<String, String> headers, byte[] t) {
        onSuccess(t);
    }

    public void onSuccess(byte[] t) {
        onSuccess(new String(t));
    }

    public void onSuccess(String t) {
    }

    public void onFailure(int errorNo, String strMsg) {
    }
}
