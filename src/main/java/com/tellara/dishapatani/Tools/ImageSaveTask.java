/*
 * Copies the bytes at a URL to a local file on a background thread, 8 KB at a time. Callers pass
 * the URL and then the file path to execute, and override onPostExecute to act once the copy ends.
 */
package com.tellara.dishapatani.Tools;

import android.content.Context;
import android.os.AsyncTask;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * execute(url, path) saves the bytes at url to the file at path, off the main thread.
 */
public class ImageSaveTask extends AsyncTask<String, Void, Void> {

    public ImageSaveTask(Context context) {
    }

    @Override
    protected Void doInBackground(String... params) {
        try (InputStream in = new URL(params[0]).openStream();
             OutputStream out = new FileOutputStream(params[1])) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
