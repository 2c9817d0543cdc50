// Stand-in for Fast Android Networking (not served here): one form POST, sent through OkHttp;
// the listener hears the body, or the failure or HTTP error status, on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ANRequest {

    private static final OkHttpClient client = new OkHttpClient();
    public static boolean logging;
    private final Request request;
    private final String form;

    ANRequest(Request request, String form) {
        this.request = request;
        this.form = form;
    }

    public void getAsString(final StringRequestListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        log("--> POST " + request.url() + " " + form);
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                log("<-- failed " + e);
                main.post(() -> listener.onError(new ANError(e.toString())));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                log("<-- " + response.code() + " " + body);
                if (response.isSuccessful()) {
                    main.post(() -> listener.onResponse(body));
                } else {
                    // Here an HTTP error status gives only an "HTTP <code>" message and the body
                    // is dropped, unlike the library, whose ANError carries the error code and
                    // body.
                    main.post(() -> listener.onError(new ANError("HTTP " + response.code())));
                }
            }
        });
    }

    private static void log(String message) {
        if (logging) {
            Log.d("AndroidNetworking", message);
        }
    }

    public static class PostRequestBuilder {
        private final String url;
        private final FormBody.Builder form = new FormBody.Builder();
        private final StringBuilder text = new StringBuilder();
        private Object tag;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder addBodyParameter(String key, String value) {
            form.add(key, value);
            text.append(key).append('=').append(value).append(' ');
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        /**
         * The priority is ignored in this stub, unlike Fast Android Networking, which uses it to
         * order queued requests.
         */
        public PostRequestBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(new Request.Builder().url(url).tag(tag).post(form.build()).build(), text.toString());
        }
    }
}
