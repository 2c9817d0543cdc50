// Stand-in for Fast Android Networking (not served here): the logging levels.
package com.androidnetworking.interceptors;

public class HttpLoggingInterceptor {

    public enum Level {
        BODY
    }
}
