/*
 * Collects static helpers that need only a Context: debug logging, checks on the network and the
 * storage permission, and a notification that opens a saved image through the FileProvider. None
 * of them keeps state between calls.
 */
package com.tellara.dishapatani.Tools;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.tellara.dishapatani.R;

import java.io.File;

/**
 * Logging, network and permission checks, and the download notification.
 */
public class Tools {

    public static void Log(String tag, String message) {
        // Debug level under the given tag; the tests read the rvtest lines back to count requests
        // and answers.
        android.util.Log.d(tag, message);
    }

    public static boolean check_internet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, which counts as offline
        // here.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * True when the storage permission is held; else asks for it on the activity and returns false.
     */
    public static boolean isStoragePermissionGranted(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        // The cast needs an Activity context. The user's answer reaches that activity's
        // onRequestPermissionsResult with request code 1, while this call has already returned
        // false.
        ActivityCompat.requestPermissions((Activity) context,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        return false;
    }

    /**
     * Posts a notification with the given title; a tap opens the image saved at path.
     */
    public static void generateNotification(Context context, String title, String path) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O on; creating "downloads" again on later calls does
        // not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel("downloads", "Downloads",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        // The path must lie under a root the ".provider" FileProvider declares, or getUriForFile
        // throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
        Intent intent = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "image/jpeg")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // FLAG_IMMUTABLE is required for apps targeting Android 12 and up.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The id is the title's hash, so a later notification with the same title, for example a
        // second "1.jpg", replaces the earlier one.
        manager.notify(title.hashCode(), new NotificationCompat.Builder(context, "downloads")
                .setSmallIcon(R.drawable.ic_download)
                .setContentTitle(title)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .build());
    }
}
