/*
 * Feeds a RecyclerView with image posts and, once a native ad manager is set, puts a Facebook
 * Audience Network native ad into every third row, or every Nth row after setAdsFrequency. Each
 * adapter position maps to either an ad index or a data index, so getItemViewType,
 * onBindViewHolder and getItemCount must use the same frequency and the same isShowAds value. Post
 * rows wire like, download, comment and share buttons. A like flips the item's fav_id at once,
 * then syncs through a POST request and a comma-separated favourites string in AppSession. A
 * download may show an interstitial first, then saves the image under external storage.
 */
package com.tellara.dishapatani;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interceptors.HttpLoggingInterceptor;
import com.androidnetworking.interfaces.StringRequestListener;
import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdsManager;
import com.tellara.dishapatani.Tools.AppSession;
import com.tellara.dishapatani.Tools.ImageSaveTask;
import com.tellara.dishapatani.Tools.ShareUtil;
import com.tellara.dishapatani.Tools.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataAdp extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes returned by getItemViewType and checked again in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int TYPE_NATIVE_ADS = 0;
    private static final int TYPE_ITEM = 1;
    private Context cContext;
    private LayoutInflater mInflater;
    private ArrayList<DataList> list;
    /**
     * Pixel size applied as both the minimum and maximum height of each post image, so every image
     * cell has this height whatever its source size.
     */
    private Integer m_width = 0;
    private NativeAdsManager mNativeAdsManager;
    /**
     * Native ads indexed by ad slot: the slot at position p uses index p / AD_DISPLAY_FREQUENCY.
     * The list is the caller's own, and binding appends to it.
     */
    private List<NativeAd> adItems;
    /**
     * With the default 3, rows 2, 5, 8 and so on are ad slots when ads are on.
     */
    private int AD_DISPLAY_FREQUENCY = 3;
    /**
     * Stays false until setNativeAdsManager receives a non-null manager, so no ad rows exist and
     * mNativeAdsManager is never read before then.
     */
    private boolean isShowAds = false;
    /**
     * Shared by checkInterstitialAds and loadInterstitial; the error callback resets it to null so
     * the next download starts a fresh load.
     */
    private InterstitialAd mFBInterstitialAd;

    public DataAdp(Context cContext, ArrayList<DataList> my_list_feed, List<NativeAd> adItems, Integer m_width) {
        this.cContext = cContext;
        mInflater = LayoutInflater.from(cContext);
        this.list = my_list_feed;
        this.adItems = adItems;
        this.m_width = m_width;
    }

    @Override
    public int getItemViewType(int position) {
        // Logs the remainder that decides the view type, under the tag used across this adapter.
        Tools.Log("rvtest", String.valueOf((position + 1) % AD_DISPLAY_FREQUENCY));
        // Example with frequency 3: position 5 gives (5 + 1) % 3 == 0, so it is an ad row, while
        // positions 3 and 4 are items.
        if ((position + 1) % AD_DISPLAY_FREQUENCY == 0 && isShowAds) {
            return TYPE_NATIVE_ADS;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == TYPE_NATIVE_ADS) {
            View view = mInflater.inflate(R.layout.item_native_ad, viewGroup, false);
            return new NativeAdViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.layout, viewGroup, false);
            return new MyViewHolder(view);
        }
    }

    /**
     * The data index subtracts one for every ad slot before this row. With frequency 3, position 4
     * gives 4 - 4 / 3 = 3, and position 13 gives 13 - 4 = 9.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Data index without the ad slots shown before this position
        final int pos = isShowAds ? position - (position / AD_DISPLAY_FREQUENCY) : position;

        // The type is recomputed here instead of read from the holder, so it relies on isShowAds
        // and the frequency being unchanged since the holder was created.
        if (getItemViewType(position) == TYPE_NATIVE_ADS) {
            NativeAdViewHolder adHolder = (NativeAdViewHolder) holder;
            // Holders are recycled, so the previous AdOptionsView is cleared before a new one is
            // added at index 0.
            adHolder.adChoicesContainer.removeAllViews();
            NativeAd ad;
            // Ad slots at positions 2, 5 and 8 map to ad indexes 0, 1 and 2. A stored ad is reused
            // so the same slot keeps showing the same ad when scrolled back.
            if (adItems.size() > (position / AD_DISPLAY_FREQUENCY)) {
                ad = adItems.get(position / AD_DISPLAY_FREQUENCY);
            } else {
                // When no ad is stored for the slot, one is pulled from the manager and appended,
                // which only lines up with the slot index if earlier slots were already filled in
                // order.
                ad = mNativeAdsManager.nextNativeAd();
                adItems.add(ad);
            }

            // With a null ad the holder's views are left as they were.
            if (ad != null) {
                adHolder.tvAdTitle.setText(ad.getAdvertiserName());
                adHolder.tvAdSponsoredLabel.setText(ad.getSponsoredTranslation());

                AdOptionsView adOptionsView = new AdOptionsView(cContext, ad, adHolder.nativeAdLayout);
                adHolder.adChoicesContainer.addView(adOptionsView, 0);
                adHolder.tvAdSocialContext.setText(ad.getAdSocialContext());
                adHolder.tvAdBody.setText(ad.getAdBodyText());
                adHolder.btnAdCallToAction.setText(ad.getAdCallToAction());
                adHolder.btnAdCallToAction.setVisibility(
                        ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);

                List<View> clickableViews = new ArrayList<>();
                clickableViews.add(adHolder.linearMain);
                clickableViews.add(adHolder.ivAdIcon);
                clickableViews.add(adHolder.mvAdMedia);
                clickableViews.add(adHolder.btnAdCallToAction);
                // Registers the layout, media, icon and listed views with the SDK, which handles
                // clicks on them and tracks impressions.
                ad.registerViewForInteraction(
                        adHolder.nativeAdLayout, adHolder.mvAdMedia, adHolder.ivAdIcon, clickableViews);
            }
        } else {
            final MyViewHolder myViewHolder = (MyViewHolder) holder;
            final DataList item = list.get(pos);
            // Setting the minimum and the maximum height to the same value fixes the image height.
            myViewHolder.img_dp.setMinimumHeight(m_width);
            myViewHolder.img_dp.setMaxHeight(m_width);

            // Glide loads the image URL asynchronously, showing the loading drawable until it
            // arrives and cropping to fill the fixed-height view.
            Glide
                    .with(cContext).load(item.getImage())
                    .placeholder(R.drawable.loading)
                    .centerCrop()
                    .into(myViewHolder.img_dp);

            myViewHolder.txtcntlike.setText(item.getLikes());


            // fav_id "0" means not liked; any other value shows the liked icon.
            if (item.getFav_id().equals("0")) {
                myViewHolder.btn_like.setImageResource(R.drawable.ic_like);
            } else {
                myViewHolder.btn_like.setImageResource(R.drawable.ic_liked);
            }

            // The item object is updated before the request, so the icon and fav_id flip even if
            // the request later fails or is skipped for lack of network.
            myViewHolder.btn_like.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (item.getFav_id().equals("0")) {
                        myViewHolder.btn_like.setImageResource(R.drawable.ic_liked);
                        item.setFav_id("1");
                        call_liked(item.getPost_id());
                    } else {
                        myViewHolder.btn_like.setImageResource(R.drawable.ic_like);
                        item.setFav_id("0");
                        call_unliked(item.getPost_id());
                    }
                }
            });

            myViewHolder.btn_download.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Nothing happens unless Tools.isStoragePermissionGranted returns true.
                    if (Tools.isStoragePermissionGranted(cContext)) {
                        checkInterstitialAds(item);
                        // The save runs 3000 ms after the interstitial check on the Handler of the
                        // current thread, the main thread for a click. Both the check and the save
                        // happen on every permitted click.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                download_data(item);
                            }
                        }, 3000);
                    }
                }
            });

            myViewHolder.btn_comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ListActivity) cContext).OpenComment(item);
                }
            });

            myViewHolder.btn_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Shares the image URL along with the post id.
                    ShareUtil.share(cContext, "image", item.getImage(), "disha patani fan App", item.getPost_id(), "");
                }
            });


        }
    }

    /**
     * Starts the save and reports it without waiting: the notification and "Saved" toast appear as
     * soon as the task is handed the image URL and target path.
     */
    public void download_data(DataList item) {

        ImageSaveTask imageSaveTask = new ImageSaveTask(cContext);

        try {
            // The folder is created under the external storage root; any exception is only
            // printed, and the save is still attempted.
            File folder = new File(Environment.getExternalStorageDirectory(), "dishapatanifanapp");
            if (!folder.exists()) {
                folder.mkdirs();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Example: post id 42 gives <external root>/dishapatanifanapp/dishapatanifanapp42.jpg, so
        // saving the same post again targets the same file.
        final String fullPath = Environment.getExternalStorageDirectory() + "/dishapatanifanapp/" + "dishapatanifanapp" + item.getPost_id() + ".jpg";
        imageSaveTask.execute(item.getImage(), fullPath);
        // Asks the media scanner to index the path so galleries can list it; the second call below
        // scans the same path again with a listener that does nothing.
        MediaScannerConnection.scanFile(cContext, new String[]{fullPath}, new String[]{"image/jpeg", "image/jpg"}, null);

        MediaScannerConnection.scanFile(cContext, new String[]{fullPath}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                    }
                });

        Tools.generateNotification(cContext, item.getPost_id() + ".jpg", fullPath);

        Toast.makeText(cContext, "Saved :)", Toast.LENGTH_LONG).show();

    }

    /**
     * A loaded, still-valid interstitial is shown only for post ids divisible by 3, so ids 3 and 6
     * show it and 4 does not. Integer.parseInt throws NumberFormatException for a non-numeric id.
     */
    public void checkInterstitialAds(DataList item) {
        if (mFBInterstitialAd != null && mFBInterstitialAd.isAdLoaded() && ! mFBInterstitialAd.isAdInvalidated()) {
            if ((Integer.parseInt(item.getPost_id()) % 3) == 0) {
                mFBInterstitialAd.show();
            }
        } else {
            // Without a usable ad this starts a load, and the load listener shows the ad as soon
            // as it arrives.
            loadInterstitial();
        }
    }


    private void loadInterstitial() {
        try {
            if (cContext != null) {
                // A new ad object is made only when there is none or the old one is invalidated;
                // while an ad is still loading, this method does nothing.
                if (mFBInterstitialAd == null || mFBInterstitialAd.isAdInvalidated()) {
                    mFBInterstitialAd = new InterstitialAd(cContext, "YOUR_PLACEMENT_ID");
                    InterstitialAdListener listener = new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {

                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {

                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Tools.Log("rvtest", "Interstitial ad failed to load: " + adError.getErrorMessage());
                            mFBInterstitialAd = null;
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Shows the ad as soon as it loads, whatever post was clicked.
                            mFBInterstitialAd.show();
                        }

                        @Override
                        public void onAdClicked(Ad ad) {

                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {

                        }
                    };
                    mFBInterstitialAd.loadAd(
                            mFBInterstitialAd.buildLoadAdConfig()
                                    .withAdListener(listener)
                                    .build());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void call_liked(final String id) {

        // The networking library is initialized on every call, and the request is sent only when
        // Tools.check_internet returns true.
        AndroidNetworking.initialize(cContext);
        if (Tools.check_internet(cContext)) {
            AndroidNetworking.enableLogging(HttpLoggingInterceptor.Level.BODY);
            // The device's ANDROID_ID is sent with the post id to identify who liked it.
            final String android_id = Settings.Secure.getString(cContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            AndroidNetworking.post("http://api.example/Bollywood/add_Disha_patani_fav")
                    .addBodyParameter("android_id", android_id)
                    .addBodyParameter("id", id)
                    .setTag("test")
                    .setPriority(Priority.IMMEDIATE)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onResponse(String response) {

                            Log.e("rvtest", String.valueOf(response));
                            try {
                                JSONObject jsonObj = new JSONObject(response);

                                // getBoolean throws JSONException when "success" is missing; the
                                // catch below then skips the favourites update and the toast.
                                boolean success = jsonObj.getBoolean("success");
                                if (success) {
                                    String favs = AppSession.getFavs();
                                    // The split tolerates spaces around commas. Example: favs ",5"
                                    // and id 9 become ",5,9"; if 9 is already listed, favs is
                                    // saved unchanged.
                                    List<String> items = Arrays.asList(favs.split("\\s*,\\s*"));
                                    if (!items.contains(id)) {
                                        favs = favs + "," + id;
                                    }

                                    Tools.Log("rvfav", favs);
                                    AppSession.setFavs(favs);
                                    Toast.makeText(cContext, "Liked :)", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onError(ANError anError) {
                        }
                    });
        }
    }

    /**
     * Updates only the local favourites string and shows the toast, without a network request.
     * Example: ",5,9" with id 5 splits to ["", "5", "9"] and ends as ",9".
     */
    private void call_unliked(String id) {
        // A copy is made because the list from Arrays.asList is fixed-size and cannot have
        // elements removed.
        List<String> items = new ArrayList<>(Arrays.asList(AppSession.getFavs().split("\\s*,\\s*")));
        for (int counter = 0; counter < items.size(); counter++) {
            if (items.get(counter).equals(id)) {
                items.remove(counter);
            }
        }

        // Each remaining entry but the empty one before the first comma gets a leading comma:
        // ["", "5", "9"] becomes ",5,9".
        String favs = "";
        for (int count = 0; count < items.size(); count++) {
            // Empty entries, such as the one before a leading comma, are dropped, so the result
            // never holds ",,".
            if (!items.get(count).isEmpty()) {
                favs = favs + "," + items.get(count);
            }
        }

        AppSession.setFavs(favs);
        Toast.makeText(cContext, "Unliked :)", Toast.LENGTH_LONG).show();
    }

    @Override
    public int getItemCount() {
        // Counts every ad slot that the list reaches, stored or not, so that the last items are
        // shown; binding a slot with no stored ad pulls one from the manager.
        return list.size() + (isShowAds ? list.size() / (AD_DISPLAY_FREQUENCY - 1) : 0);
    }

    /**
     * Looks up the post row's views once when the holder is created, so binding only fills them.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView img_dp;
        ImageView btn_like;
        ImageView btn_download;
        ImageView btn_share;
        TextView txtcntlike;
        ImageView btn_comment;

        MyViewHolder(View itemView) {
            super(itemView);
            img_dp = itemView.findViewById(R.id.img_dp);
            btn_like = itemView.findViewById(R.id.btn_like);
            btn_download = itemView.findViewById(R.id.btn_download);
            btn_share = itemView.findViewById(R.id.btn_share);
            btn_comment = itemView.findViewById(R.id.btn_comment);
            txtcntlike = itemView.findViewById(R.id.txtcntlike);
        }
    }

    /**
     * Holds the native ad row's views. The NativeAdLayout is the container that AdOptionsView and
     * registerViewForInteraction are tied to.
     */
    private class NativeAdViewHolder extends RecyclerView.ViewHolder {
        private NativeAdLayout nativeAdLayout;
        private LinearLayout linearMain;
        private MediaView ivAdIcon;
        private TextView tvAdTitle;
        private TextView tvAdBody;
        private TextView tvAdSocialContext;
        private TextView tvAdSponsoredLabel;
        private Button btnAdCallToAction;
        private LinearLayout adChoicesContainer;
        private MediaView mvAdMedia;

        NativeAdViewHolder(View view) {
            super(view);
            nativeAdLayout = view.findViewById(R.id.nativeAdLayout);
            linearMain = view.findViewById(R.id.linearMain);
            ivAdIcon = view.findViewById(R.id.native_ad_icon);
            tvAdTitle = view.findViewById(R.id.native_ad_title);
            tvAdBody = view.findViewById(R.id.native_ad_body);
            tvAdSocialContext = view.findViewById(R.id.native_ad_social_context);
            tvAdSponsoredLabel = view.findViewById(R.id.native_ad_sponsored_label);
            adChoicesContainer = view.findViewById(R.id.ad_choices_container);
            mvAdMedia = view.findViewById(R.id.native_ad_media);
            btnAdCallToAction = view.findViewById(R.id.native_ad_call_to_action);
        }
    }


    /**
     * Should be called before rows are bound: ad rows exist only while isShowAds is true. A null
     * argument turns ads off but keeps any earlier manager.
     */
    public void setNativeAdsManager(NativeAdsManager mNativeAdsManager) {
        if(mNativeAdsManager != null){
            this.mNativeAdsManager = mNativeAdsManager;
            isShowAds = true;
        }else{
            isShowAds = false;
        }
    }

    /**
     * Expects a value of 2 or more, since getItemCount divides by frequency - 1 and
     * getItemViewType takes modulo frequency. The caller must refresh the list after changing it,
     * because positions shift.
     */
    public void setAdsFrequency(int frequency){
        AD_DISPLAY_FREQUENCY = frequency;
    }
}
