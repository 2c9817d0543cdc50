// Stand-in for Fast Android Networking (not served here): a small working replacement that
// really posts the form through OkHttp and answers on the main thread.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;

public class AndroidNetworking {

    public static void initialize(Context context) {
    }

    public static void enableLogging(HttpLoggingInterceptor.Level level) {
        ANRequest.logging = true;
    }

    public static ANRequest.PostRequestBuilder post(String url) {
        return new ANRequest.PostRequestBuilder(url);
    }
}
