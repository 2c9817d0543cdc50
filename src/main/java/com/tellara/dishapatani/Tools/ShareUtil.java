/*
 * Opens a share chooser for a post. For type "image" it downloads the picture into the app cache
 * with ImageSaveTask and, once that finishes, shares the file through the app's FileProvider with
 * read access granted. Any other type shares plain text at once.
 */
package com.tellara.dishapatani.Tools;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Share choosers: "image" hands on the post's picture itself, "text" the title and the app's
 * store link.
 */
public class ShareUtil {

    public static void share(final Context context, String type, String url, final String title, String id, String text) {
        if (type.equals("image")) {
            // The id makes the file name, for example id 1 gives share1.jpg in the cache dir, so
            // sharing the same post again overwrites its file.
            final File file = new File(context.getCacheDir(), "share" + id + ".jpg");
            new ImageSaveTask(context) {
                @Override
                protected void onPostExecute(Void result) {
                    // The authority is the package name plus ".provider"; it must match a declared
                    // provider whose paths cover the cache dir, or getUriForFile throws.
                    Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                    Intent intent = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
                            .putExtra(Intent.EXTRA_STREAM, uri)
                            .putExtra(Intent.EXTRA_SUBJECT, title)
                            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    context.startActivity(Intent.createChooser(intent, title));
                }
            }.execute(url, file.getPath());
        } else {
            Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_SUBJECT, title)
                    .putExtra(Intent.EXTRA_TEXT, title + " " + text
                            + "\nhttp://play.google.com/store/apps/details?id=" + context.getPackageName());
            context.startActivity(Intent.createChooser(intent, title));
        }
    }
}
