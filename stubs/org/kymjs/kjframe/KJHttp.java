/*
 * Stand-in for KJFrame's KJHttp (org.kymjs.kjframe). KJFrame is served by no registry;
 * this holds only what the app calls: a form POST with HttpURLConnection off the main thread,
 * whose answer, or failure, is delivered to the callback on the main looper.
 */
package org.kymjs.kjframe;

import android.os.Handler;
import android.os.Looper;

import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each post encodes the params at once, then sends them on a new thread as a UTF-8 form POST and
 * hands the body and the first value of each named header, or an IOException as code -1, to the
 * callback on the main looper.
 */
public class KJHttp {

    public void post(String url, HttpParams params, HttpCallBack callback) {
        post(url, params, false, callback);
    }

    public void post(final String url, final HttpParams params, boolean useCache, final HttpCallBack callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        final String form = params.encode(); // the params as they are now: callers reuse them for the next request
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                    OutputStream out = conn.getOutputStream();
                    out.write(form.getBytes("UTF-8"));
                    out.close();
                    final byte[] body = read(conn.getInputStream());
                    final Map<String, String> headers = new HashMap<String, String>();
                    for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                        if (h.getKey() != null) {
                            headers.put(h.getKey(), h.getValue().get(0));
                        }
                    }
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(headers, body);
                        }
                    });
                } catch (final IOException e) {
                    System.err.println("KJHttp " + url + ": " + e);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(-1, e.toString());
                        }
                    });
                }
            }
        }).start();
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) != -1) {
            bos.write(buf, 0, n);
        }
        in.close();
        return bos.toByteArray();
    }
}
