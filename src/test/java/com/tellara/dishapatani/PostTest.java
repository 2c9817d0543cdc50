/*
 * Tests the actions on a feed row and on the comments screen against the per-test server. Likes
 * are checked both in the favourites string and in the server's count. A download must produce a
 * real JPEG and a notification, or a permission request when storage access is missing. Sharing
 * must go through the FileProvider. Comments are shown only after the server answers.
 */
package com.tellara.dishapatani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.tellara.dishapatani.Tools.AppSession;

import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class PostTest extends FanTest {
    /**
     * Where a download of post 1 lands on external storage; the two download tests check this
     * file.
     */
    final File saved = new File(Environment.getExternalStorageDirectory(), "dishapatanifanapp/dishapatanifanapp1.jpg");

    @Test
    public void likeStoresTheFavouriteAndUnlikeRemovesIt() throws Exception {
        openFeed();
        View row = row(0);
        row.findViewById(R.id.btn_like).performClick();
        assertEquals(R.drawable.ic_liked, FeedTest.icon(row));
        // The favourite is stored only after the server answers, so the test waits for it. Post
        // 1's like count on the server goes from 12 to 13.
        waitFor(() -> AppSession.getFavs().equals(",1"));
        assertEquals("13", server.post("1")[2]);

        row.findViewById(R.id.btn_like).performClick();
        assertEquals(R.drawable.ic_like, FeedTest.icon(row));
        // Unlike switches the icon back and removes id 1 from the stored favourites.
        assertFalse(AppSession.getFavs().contains("1"));
    }

    @Test
    public void likeThatTheServerRefusesStoresNothing() throws Exception {
        openFeed();
        // With post 1 gone, the server answers the like with success false.
        server.posts.remove(server.post("1"));
        row(0).findViewById(R.id.btn_like).performClick();
        waitFor(() -> FeedTest.logged("\"success\":false") == 1);
        // A refused like leaves the favourites string at its empty default.
        assertEquals("", AppSession.getFavs());
    }

    @Test
    public void downloadSavesTheImageNotifiesAndToasts() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        openFeed();
        row(0).findViewById(R.id.btn_download).performClick();
        // Three seconds of main-looper time cover the save, the notification and the toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("Saved :)", ShadowToast.getTextOfLatestToast());
        NotificationManager manager = (NotificationManager) feed.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification is titled with the file name of post 1's picture.
        assertEquals("1.jpg", notification.extras.getString(Notification.EXTRA_TITLE));
        waitFor(() -> saved.length() > 0);
        try (FileInputStream in = new FileInputStream(saved)) {
            // 0xFF 0xD8 open every JPEG file, so the saved bytes are the picture and not some
            // other response.
            assertEquals(0xFF, in.read());
            assertEquals(0xD8, in.read());
        }
    }

    @Test
    public void downloadWithoutPermissionAsksForItAndSavesNothing() throws Exception {
        openFeed();
        row(0).findViewById(R.id.btn_download).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(feed).getLastRequestedPermission().requestedPermissions[0]);
        // Without the permission, a request is made and no file is written.
        assertFalse(saved.exists());
    }

    @Test
    public void shareHandsOnThePicture() throws Exception {
        openFeed();
        row(0).findViewById(R.id.btn_share).performClick();
        waitFor(() -> shadowOf(feed).peekNextStartedActivity() != null);
        Intent send = shadowOf(feed).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        Uri picture = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The URI has the package's ".provider" authority and a "shared" path for the cache file
        // share1.jpg, named from post id 1.
        assertEquals("content://com.tellara.dishapatani.provider/shared/share1.jpg", picture.toString());
        assertTrue(new File(feed.getCacheDir(), "share1.jpg").length() > 0);
    }

    /** Opens the first post's comments from its row, once the server's one comment is shown. */
    ListView openComments() throws Exception {
        // Seeds one comment for post 1 on the server and stores a user name for new comments.
        server.comments.put("1", new JSONArray().put(new JSONObject().put("name", "Ravi").put("comment", "Nice")));
        AppSession.setUserName("Asha Rao");
        openFeed();
        row(0).findViewById(R.id.btn_comment).performClick();
        // Robolectric only records a started activity, so the recorded intent is used to build a
        // real CommentActivity.
        CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
                shadowOf(feed).getNextStartedActivity()).setup().get();
        ListView shown = comments.findViewById(R.id.list_comments);
        waitFor(() -> shown.getAdapter().getCount() == 1);
        return shown;
    }

    @Test
    public void commentIsAddedUnderTheUserName() throws Exception {
        ListView shown = openComments();
        ((EditText) shown.getRootView().findViewById(R.id.txt_comment)).setText("Lovely");
        shown.getRootView().findViewById(R.id.btn_send).performClick();
        waitFor(() -> shown.getAdapter().getCount() == 2);
        // The server's answer now lists both comments; the new one reads as the stored name,
        // colon, text.
        assertEquals("Asha Rao: Lovely", shown.getAdapter().getItem(1));
    }

    @Test
    public void emptyCommentToastsAndSendsNothing() throws Exception {
        ListView shown = openComments();
        shown.getRootView().findViewById(R.id.btn_send).performClick();
        assertEquals("Please write a comment", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second of looper time the server still has only its seeded comment, so nothing
        // was posted.
        assertEquals(1, server.comments.get("1").length());
    }
}
