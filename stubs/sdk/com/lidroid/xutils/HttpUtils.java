// xUtils 2 replacement (real work): send() posts the form through java.net.HttpURLConnection (so the JVM proxy
// properties apply) on a background thread and answers on the main thread; HTTP status >= 300 goes to onFailure.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private static final int TIMEOUT_MS = 15000;

    public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
        send(method, url, null, callBack);
    }

    /**
     * Returns nothing, so a request cannot be cancelled; in xUtils 2, send returns an HttpHandler
     * whose cancel() stops it.
     */
    public <T> void send(final HttpRequest.HttpMethod method, final String url, RequestParams params,
                         final RequestCallBack<T> callBack) {
        final RequestParams form = params == null ? new RequestParams() : params;
        final Handler main = new Handler(Looper.getMainLooper());
        callBack.onStart();
        Thread worker = new Thread(new Runnable() {
            @SuppressWarnings("unchecked")
            public void run() {
                Runnable answer;
                try {
                    HttpURLConnection c = open(method, url, form);
                    final int code = c.getResponseCode();
                    final String reason = c.getResponseMessage();
                    InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
                    final String text = in == null ? "" : read(in);
                    c.disconnect();
                    answer = new Runnable() {
                        public void run() {
                            if (code >= 300) callBack.onFailure(new HttpException(code, reason), reason);
                            else callBack.onSuccess(new ResponseInfo<T>((T) text));
                        }
                    };
                } catch (final IOException e) {
                    answer = new Runnable() {
                        public void run() {
                            callBack.onFailure(new HttpException(e), e.getMessage());
                        }
                    };
                }
                main.post(answer);
            }
        });
        worker.setDaemon(true);
        worker.start();
    }

    private HttpURLConnection open(HttpRequest.HttpMethod method, String url, RequestParams form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setConnectTimeout(TIMEOUT_MS);
        c.setReadTimeout(TIMEOUT_MS);
        // Redirects are not followed, so a 301 or 302 lands in onFailure; xUtils 2 follows those
        // through its redirect handler.
        c.setInstanceFollowRedirects(false);
        c.setRequestMethod(method.name());
        String boundary = "xutils" + System.nanoTime();
        byte[] body;
        if (form.hasFile()) {
            c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            body = form.multipart(boundary);
        } else {
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            body = form.urlEncoded().getBytes("UTF-8");
        }
        c.setDoOutput(true);
        c.setFixedLengthStreamingMode(body.length);
        OutputStream out = c.getOutputStream();
        out.write(body);
        out.close();
        return c;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        in.close();
        return out.toString("UTF-8");
    }
}
