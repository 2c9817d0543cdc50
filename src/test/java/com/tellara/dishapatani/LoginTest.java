/*
 * Checks start-up and login under Robolectric. On start the app subscribes to the push topic and
 * stores the flag. A filled form stores the email and the first and last names joined by a space,
 * then opens the feed after a delay. An empty email only gives a toast.
 */
package com.tellara.dishapatani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.tellara.dishapatani.Tools.AppSession;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void startSubscribesToThePushTopicAndSavesTheFlag() {
        // Runs the pending main-looper tasks so the flag written by start-up work is in place
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppSession.getIsSubscribeToken());
    }

    @Test
    public void loginStoresTheUserAndOpensTheFeed() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.txt_first_name)).setText("Asha");
        ((EditText) login.findViewById(R.id.txt_last_name)).setText("Rao");
        ((EditText) login.findViewById(R.id.txt_email)).setText("asha@example.com");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("asha@example.com", AppSession.getUserEmail());
        assertEquals("Asha Rao", AppSession.getUserName());
        // The feed does not open at once; the login screen keeps running until the clock moves on.
        assertFalse(login.isFinishing());

        // One second of looper time releases the delayed start of ListActivity and the finish of
        // the login screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(ListActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void emptyEmailToastsAndStoresNothing() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ((EditText) login.findViewById(R.id.txt_first_name)).setText("Asha");
        login.findViewById(R.id.btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals("Please fill Email ", ShadowToast.getTextOfLatestToast());
        // The name is still the empty default for an unset key, so nothing was stored even though
        // a first name was typed.
        assertEquals("", AppSession.getUserName());
        assertFalse(login.isFinishing());
    }
}
