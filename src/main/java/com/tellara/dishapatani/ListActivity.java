/*
 * Shows a paged, pull-to-refresh list of posts fetched from a web service, alongside banner,
 * native, interstitial and StartApp ads. get_list() posts the current offset, the device ID and
 * the saved favourite IDs to the URL in ser_name. It then parses the JSON answer into DataList
 * rows and appends them to list, which is passed to the DataAdp adapter. iCount, ser_name,
 * is_paging_blocked and isRefresh are the shared paging state: scrolling, pull-to-refresh and the
 * menu each set them and then call get_list(). ini() must run first, because it builds the views,
 * the adapter and the networking that get_list() uses.
 */
package com.tellara.dishapatani;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.androidnetworking.interfaces.StringRequestListener;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.tellara.dishapatani.Tools.AppSession;
import com.tellara.dishapatani.Tools.FbAds;
import com.tellara.dishapatani.Tools.PaginationScrollListener;
import com.tellara.dishapatani.Tools.ShareUtil;
import com.tellara.dishapatani.Tools.Tools;
import com.startapp.sdk.adsbase.StartAppAd;
import com.startapp.sdk.adsbase.StartAppSDK;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends AppCompatActivity {

    /**
     * Set to this in ini() and used as the Context for networking, sharing, intents and ads.
     */
    Context cContext;
    private ProgressBar progressBar;
    RelativeLayout lay_progress;

    public String android_id;
    private ProgressDialog pd;
    private SwipeRefreshLayout pullToRefresh;
    /**
     * Rows handed to DataAdp; each change here is followed by adapter.notifyDataSetChanged() so
     * the view catches up.
     */
    private ArrayList<DataList> list = new ArrayList<>();
    private ArrayList<NativeAd> adList = new ArrayList<>();
    private RecyclerView recyclerView;
    private DataAdp adapter;
    /**
     * Offset of the next page to request. It starts at 0 and grows by the server's limit after
     * each successful page, e.g. 0, then 10, then 20 with limit 10; refresh and feed switches
     * reset it to 0.
     */
    private int iCount = 0;
    /**
     * Page size reported by the last successful response; 10 until one arrives.
     */
    private int limit = 10;
    /**
     * True while a request is pending, or after the server reports failure or an empty page;
     * get_list() sends nothing while it is set.
     */
    private Boolean is_paging_blocked = false;
    private String package_name = "";
    private Integer version_code = -1;
    private int mobile_width = 0;
    /**
     * Set by pull-to-refresh so that the next successful response clears the old rows before
     * appending, which keeps them on screen until new ones arrive.
     */
    private boolean isRefresh = false;
    private int n_count_ads = 0;
    /**
     * Feed endpoint in use. The menu switches it between the all-posts and favourites feeds, and
     * responses requested from any other URL are discarded.
     */
    private String ser_name = "http://api.fanapp.example/Bollywood/get_Disha_patani_data";
    private String list_type = "ALL";
    private LinearLayout banner_container;
    private LinearLayoutManager linearLayoutManager;
    private Intent pendingIntent;
    /**
     * Kept across loadInterstitial() calls; the error callback resets it to null so the next call
     * builds a new one.
     */
    private InterstitialAd mFBInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Turns StartApp test ads off, so the SDK serves real ads.
        StartAppSDK.setTestAdsEnabled(false);
        setContentView(R.layout.activity_list);
        setSupportActionBar(findViewById(R.id.toolbar));

        // Builds the views and starts the first page load; it must precede the listeners below,
        // which use recyclerView and linearLayoutManager set there.
        ini();

        // isLoading() and isLastPage() always return false, so every scroll to the end calls
        // get_list(). Only is_paging_blocked stops duplicate or past-the-end requests.
        recyclerView.setOnScrollListener(new PaginationScrollListener(linearLayoutManager) {
            @Override
            protected void loadMoreItems() {
                get_list();
            }

            @Override
            public int getTotalPageCount() {
                // Returns the page size from the last response, not a number of pages.
                return limit;
            }

            @Override
            public boolean isLastPage() {
                return false;
            }

            @Override
            public boolean isLoading() {
                return false;
            }
        });


        // Assigned only after ini() has already called get_list(), which is why get_list()
        // null-checks it in its offline branch.
        pullToRefresh = findViewById(R.id.pullToRefresh);

// implement setOnRefreshListener event on SwipeRefreshLayout
        pullToRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clearing the guard lets a refresh start even while a page request is pending or
                // after the feed has ended. Resetting iCount refetches offset 0, and isRefresh
                // makes that answer replace the list rather than extend it.
                is_paging_blocked = false;
                isRefresh = true;
                iCount = 0;
                get_list();
            }
        });
        try {
            // Second call after the one in ini(); loadInterstitial() builds a new ad only when
            // none is held or the held one is invalidated.
            loadInterstitial();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_rate_us) {
            // Opens the store app on this package; if no app handles the market scheme, the catch
            // falls back to the store's web page.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            // These flags open the store as a separate task that is not kept in history;
            // FLAG_ACTIVITY_NEW_DOCUMENT exists from API 21, hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            try {
                startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }

            return true;
        } else if (item.getItemId() == R.id.menu_share_app) {


            ShareUtil.share(cContext, "text", "", "Disha Patani", "", "");

        } else if (item.getItemId() == R.id.menu_more_app) {
            // Same store-app-then-web fallback as rate-us, but for a publisher search.
            Uri uri = Uri.parse("market://search?q=pub:+Sample+Studio&c=apps");
            Intent goToMarket2 = new Intent(Intent.ACTION_VIEW, uri);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                goToMarket2.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
            try {
                startActivity(goToMarket2);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
            }

        } else if (item.getItemId() == R.id.menu_new) {
            // Switches to the all-posts feed: unblocks paging, empties the list at once and
            // restarts at offset 0. Changing ser_name makes a response still pending from the
            // other feed fail the feed_url check in get_list().
            is_paging_blocked = false;
            list_type = "ALL";
            list.clear();
            adapter.notifyDataSetChanged();
            ser_name = "http://api.fanapp.example/Bollywood/get_Disha_patani_data";
            iCount = 0;
            Tools.Log("rvtest", "http://api.fanapp.example/Bollywood/get_Disha_patani_data");
            get_list();
        } else if (item.getItemId() == R.id.menu_favorite) {
            // Same reset as the branch above, for the favourites feed.
            is_paging_blocked = false;
            list_type = "FAV";
            list.clear();
            adapter.notifyDataSetChanged();
            ser_name = "http://api.fanapp.example/Bollywood/get_Disha_patani_fav_data";
            iCount = 0;
            Tools.Log("rvtest", "http://api.fanapp.example/Bollywood/get_Disha_patani_fav_data");
            get_list();
        } else {
            return super.onOptionsItemSelected(item);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.my_options_menu, menu);
        return true;
    }

    /**
     * Order matters here: the views and the layout manager exist before the adapter is attached,
     * and AndroidNetworking is initialized before the get_list() call at the end sends anything.
     */
    private void ini() {
        cContext = this;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        // Screen width in pixels, passed to the adapter.
        mobile_width = displayMetrics.widthPixels;

        lay_progress = findViewById(R.id.lay_progress);
        // Sent with every list request as the android_id field.
        android_id = Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        package_name = this.getPackageName();
        banner_container = findViewById(R.id.banner_container);
        recyclerView = findViewById(R.id.recycler_view);
        linearLayoutManager = new LinearLayoutManager(ListActivity.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        AndroidNetworking.initialize(cContext);

        adapter = new DataAdp(ListActivity.this, list, adList, mobile_width);
        recyclerView.setAdapter(adapter);

        FbAds.LoadBanner(cContext, banner_container);
        try {
            // Requests up to 3 native ads. Once they load, the manager and a frequency of 10 go to
            // the adapter, and the adapter is redrawn.
            final NativeAdsManager nativeAdsManager = new NativeAdsManager(ListActivity.this, "YOUR_NATIVE_PLACEMENT_ID", 3);
            nativeAdsManager.loadAds();
            nativeAdsManager.setListener(new NativeAdsManager.Listener() {
                @Override
                public void onAdsLoaded() {
                    try {
                        // Exceptions in this callback are only logged, so an ad failure here does
                        // not take the activity down.
                        if (adapter != null) {
                            adapter.setAdsFrequency(10);
                            adapter.setNativeAdsManager(nativeAdsManager);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onAdError(AdError adError) {
                    // On error the list runs without native ads; nothing in this class reloads
                    // them.
                    Log.e("NativeAds", "Error : " + adError.getErrorMessage());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            loadInterstitial();
        } catch (Exception e) {
            e.printStackTrace();
        }

        pd = new ProgressDialog(this);
        pd.setMessage("Loading...");

        progressBar = findViewById(R.id.main_progress);

        Tools.Log("rvtest", String.valueOf(mobile_width));
        get_list();
    }


    /**
     * Loads an interstitial into mFBInterstitialAd unless a valid one is already held; this method
     * only loads it. Failures are logged, and onError clears the field so the next call starts
     * over.
     */
    private void loadInterstitial() {
        try {
            if (getApplicationContext()!=null) {
                if (mFBInterstitialAd == null || mFBInterstitialAd.isAdInvalidated()) {
                    mFBInterstitialAd = new InterstitialAd(getApplicationContext(), "YOUR_INTERSTITIAL_PLACEMENT_ID");

                    InterstitialAdListener adListener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed callback
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            Tools.Log("rvtest", "Interstitial ad failed to load: " + adError.getErrorMessage());
                            mFBInterstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            // Ad impression logged callback
                        }
                    };

                    mFBInterstitialAd.loadAd(
                            mFBInterstitialAd.buildLoadAdConfig()
                                    .withAdListener(adListener)
                                    .build());
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Loads one page of the current feed. Unless paging is blocked, it blocks paging, queues the
     * POST and returns at once; the callbacks then append rows, advance iCount by the server's
     * limit and unblock paging. Callers set ser_name, iCount, isRefresh and is_paging_blocked
     * beforehand to pick the feed, the offset and whether the list is replaced.
     */
    private void get_list() {
        // Snapshot of the offset this request is for; the callbacks compare it and feed_url with
        // the current state to detect a replaced request. It is a boxed Integer, so equals()
        // compares values.
        Integer old_count = iCount;
        lay_progress.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        Tools.Log("rvtest", "in get_list");

        // While blocked, nothing is sent and the list is simply shown again. This is how repeated
        // scroll events during a load, and scrolls past the last page, are ignored.
        if (is_paging_blocked) {
            lay_progress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            if (Tools.check_internet(cContext)) {
                // Set before sending, so scroll events that fire while this request is pending do
                // nothing.
                is_paging_blocked = true;
                Tools.Log("rvtest", "in service call");
                final String fav_ids = AppSession.getFavs();
                Tools.Log("rvtest_Favs", fav_ids);
                // Favourite IDs split on commas with any surrounding spaces, e.g. "12, 7,30" gives
                // 12, 7 and 30. A post whose post_id is in this list is marked as a favourite
                // below.
                List<String> items = Arrays.asList(fav_ids.split("\\s*,\\s*"));
                final String feed_url = ser_name;

                AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.BODY);
                // Posts offset, device ID and favourite IDs as form fields; the answer is parsed
                // as JSON with success, limit and a data array.
                AndroidNetworking.post(ser_name)
                        .addBodyParameter("offset", String.valueOf(iCount))
                        .addBodyParameter("android_id", android_id)
                        .addBodyParameter("fav_ids", fav_ids)
                        .setTag("test")
                        .setPriority(Priority.IMMEDIATE)
                        .build()
                        .getAsString(new StringRequestListener() {
                            @Override
                            public void onResponse(String response) {
                                Log.e("rvtest", String.valueOf(response));
                                // A refresh or feed switch since this request sent a newer one;
                                // only that one's answer counts.
                                if (!feed_url.equals(ser_name) || !old_count.equals(iCount)) {
                                    return;
                                }
                                try {
                                    pullToRefresh.setRefreshing(false);
                                    JSONObject jsonObj = new JSONObject(response);
                                    // A false success ends paging (see the else branch) until a
                                    // refresh or a feed switch clears the guard.
                                    boolean status = jsonObj.getBoolean("success");

                                    if (status) {
                                        is_paging_blocked = false;
                                        // limit arrives as a string and advances the offset: with
                                        // limit "10", an answer to offset 20 sets iCount to 30 for
                                        // the next call.
                                        limit = Integer.parseInt(jsonObj.getString("limit"));
                                        iCount = iCount + limit;

                                        JSONArray jsonArray = jsonObj.getJSONArray("data");
                                        // Old rows are dropped only now for a pull-to-refresh, so
                                        // the list stays filled while the request runs.
                                        if (isRefresh) {
                                            list.clear();
                                            adapter.notifyDataSetChanged();
                                            isRefresh = false;
                                        }
                                        // An empty data array means the feed is exhausted; the
                                        // guard is set again so later scrolls send nothing.
                                        if (jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                JSONObject mJsonObject = jsonArray.getJSONObject(i);
                                                String favStatus = "0";
                                                String str_post_id = mJsonObject.getString("post_id");
                                                if (items.contains(str_post_id)) {
                                                    favStatus = "1";
                                                }
                                                Tools.Log("Rvfav", favStatus);
                                                // favStatus, "1" or "0", goes in as the last
                                                // constructor argument next to the post's counters.
                                                DataList theObject = new DataList(mJsonObject.getString("post_id"),
                                                        mJsonObject.getString("image"),
                                                        mJsonObject.getString("category"),
                                                        mJsonObject.getString("likes"),
                                                        mJsonObject.getString("views"),
                                                        mJsonObject.getString("downloads"),
                                                        mJsonObject.getString("shares"), favStatus);
                                                list.add(theObject);
                                            }

                                            // A single notify after the whole page has been added.
                                            adapter.notifyDataSetChanged();
                                            lay_progress.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        } else {
                                            is_paging_blocked = true;
                                            lay_progress.setVisibility(View.GONE);
                                            recyclerView.setVisibility(View.VISIBLE);
                                        }

                                    } else {
                                        is_paging_blocked = true;
                                        lay_progress.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.VISIBLE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Unless a newer request replaced this one, clears the guard so a
                                // later scroll or refresh can retry the same offset.
                                if (feed_url.equals(ser_name) && old_count.equals(iCount)) {
                                    is_paging_blocked = false;
                                    pullToRefresh.setRefreshing(false);
                                }
                            }
                        });
            } else if (pullToRefresh != null) {
                // Offline no request is sent, so nothing else would stop a pull-to-refresh.
                pullToRefresh.setRefreshing(false);
            }
            // Runs right after the request is queued, not when it returns, so the progress layout
            // is hidden again at once; offline, this just restores the list.
            lay_progress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A StartApp ad is shown on every unblocked call past the first page, online or not;
            // loads at offset 0 (first page, refresh, feed switch) show none.
            if (!old_count.equals(0)) {
                StartAppAd.showAd(this);
            }
        }
    }
    /**
     * Opens CommentActivity for one post, passing it under "post_data" (putExtra only accepts it
     * if DataList is Serializable or Parcelable), then shows a StartApp ad.
     */
    public void OpenComment(DataList data) {
        Intent intent = new Intent(cContext, CommentActivity.class);
        intent.putExtra("post_data", data);
        startActivity(intent);
        StartAppAd.showAd(cContext);
    }
}
