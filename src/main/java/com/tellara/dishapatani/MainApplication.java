/*
 * Sets up app-wide state when the process starts. It opens a private preferences file into a
 * static field other classes can read, and subscribes the device once to a push messaging topic.
 */
package com.tellara.dishapatani;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.tellara.dishapatani.Tools.AppSession;

public class MainApplication extends Application {

    public static SharedPreferences app_preferences;


    @Override
    public void onCreate() {
        super.onCreate();

        // Assigned at the start of onCreate, before the subscription check and before any activity
        // is created.
        app_preferences = getApplicationContext().getSharedPreferences("dishapatani_fan_app_share", Context.MODE_PRIVATE);

        // The flag is set only in the success listener, so a failed subscription is retried on the
        // next launch.
        if (!AppSession.getIsSubscribeToken()) {
            FirebaseMessaging.getInstance().subscribeToTopic("dishapatani_fan_app")
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            AppSession.setIsSubscribeToken(true);
                            Log.e("fcm", "Subscribed successfully");

                        }
                    });
            // Logged as soon as the request is queued, before its asynchronous result arrives.
            Log.e("Fcm", "Subscribed to topic");
        }

    }
}
