/*
 * Tests the feed screen against the per-test server from FanTest, reading rows after scrolling
 * them into view. Checks rest on the adapter count, the drawable each like icon was made from, and
 * lines logged under rvtest, which record server answers and requests made. Favourites are stored
 * in AppSession before openFeed, so the first page is drawn with them already in place.
 */
package com.tellara.dishapatani;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.AdView;
import com.tellara.dishapatani.Tools.AppSession;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class FeedTest extends FanTest {

    /**
     * Gives the resource id the like button's drawable was created from, which separates ic_like
     * from ic_liked.
     */
    static int icon(android.view.View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.btn_like)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void feedShowsTheFirstPageWithLikesAndFavStates() throws Exception {
        // Favourites are stored as ids each preceded by a comma; ",2" marks post 2, so only the
        // second row should show the liked icon.
        AppSession.setFavs(",2");
        openFeed();
        assertEquals("12", ((TextView) row(0).findViewById(R.id.txtcntlike)).getText().toString());
        assertEquals(R.drawable.ic_like, icon(row(0)));
        assertEquals(R.drawable.ic_liked, icon(row(1)));
        // An AdView as the banner container's first child shows the banner was added when the feed
        // opened.
        assertTrue(((ViewGroup) feed.findViewById(R.id.banner_container)).getChildAt(0) instanceof AdView);
    }

    @Test
    public void scrollingToTheEndPagesWithAdsUntilAnEmptyPage() throws Exception {
        openFeed();
        // Showing row 4, the last of the five, triggers the pagination listener.
        row(4);
        waitFor(() -> list.getAdapter().getItemCount() >= 10);
        assertEquals("StartApp test ad", ShadowToast.getTextOfLatestToast());
        assertEquals("11", ((TextView) row(10).findViewById(R.id.txtcntlike)).getText().toString());
        assertEquals("Test advertiser", ((TextView) row(9).findViewById(R.id.native_ad_title)).getText().toString());
        // The count keeps growing after the first check, so the test waits for all 13 rows before
        // scrolling to the end.
        waitFor(() -> list.getAdapter().getItemCount() == 13);

        row(12);
        // The next page answer has an empty data array, and exactly one such answer must be
        // logged.
        waitFor(() -> logged("\"data\":[]") == 1);
        row(0);
        row(12);
        // Revisiting the end leaves the service calls at 4, so the empty page ended paging.
        assertEquals(4, logged("in service call"));
    }

    static long logged(String text) {
        return ShadowLog.getLogsForTag("rvtest").stream().filter(log -> log.msg.contains(text)).count();
    }

    @Test
    public void pullToRefreshReplacesOrEmptiesTheListAndStopsWhenTheServerFails() throws Exception {
        openFeed();
        row(4);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        row(9);
        SwipeRefreshLayout swipe = feed.findViewById(R.id.pullToRefresh);
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection and called directly, as a swipe would call it.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        SwipeRefreshLayout.OnRefreshListener refresh = (SwipeRefreshLayout.OnRefreshListener) listener.get(swipe);
        refresh.onRefresh();
        // Refresh replaces the paged rows with page one's five.
        waitFor(() -> list.getAdapter().getItemCount() == 5);
        assertEquals("18", ((TextView) row(4).findViewById(R.id.txtcntlike)).getText().toString());

        // With no posts on the server, a refresh must leave no rows shown.
        server.posts.clear();
        refresh.onRefresh();
        waitFor(() -> list.getChildCount() == 0);

        // With the server stopped the request fails, and the spinner set on by hand must still be
        // turned off.
        server.stop();
        swipe.setRefreshing(true);
        refresh.onRefresh();
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void favouritesMenuShowsStoredFavouritesAndNewShowsAll() throws Exception {
        AppSession.setFavs(",3,7");
        openFeed();
        shadowOf(feed).clickMenuItem(R.id.menu_favorite);
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("22", ((TextView) row(1).findViewById(R.id.txtcntlike)).getText().toString());
        shadowOf(feed).clickMenuItem(R.id.menu_new);
        waitFor(() -> list.getAdapter().getItemCount() == 5);
    }

    @Test
    public void switchingFeedsWhileAPageIsPendingShowsOnlyTheNewFeed() throws Exception {
        AppSession.setFavs(",3,7");
        openFeed();
        synchronized (server) { // holds the server's answers back
            row(4);
            shadowOf(feed).clickMenuItem(R.id.menu_favorite);
            list.scrollBy(0, -1000);
        }
        // Once all three answers are in, the late page must not have added rows to the favourites'
        // two.
        waitFor(() -> logged("\"success\"") == 3);
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void menuOpensTheStoreAndSharesTheApp() throws Exception {
        openFeed();
        shadowOf(feed).clickMenuItem(R.id.menu_rate_us);
        // Rate us opens the market URI for this package.
        assertEquals("market://details?id=com.tellara.dishapatani",
                shadowOf(feed).getNextStartedActivity().getDataString());
        shadowOf(feed).clickMenuItem(R.id.menu_share_app);
        Intent chooser = shadowOf(feed).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the text intent as EXTRA_INTENT, and its text ends with the store
        // link for this package.
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.tellara.dishapatani"));
    }
}
