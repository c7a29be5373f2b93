/*
 * Home screen that shows a title and two image buttons leading to the scan and folder screens,
 * with a Facebook native ad and an AdMob interstitial around them. A tap or back press stores its
 * destination in action_name, then either navigates at once or goes through ShowInterstitialAd.
 * When the interstitial closes, its listener calls NextScreen, which reads action_name to choose
 * BackScreen, ScanScreen or FolderScreen. Each onResume runs AdMobConsent, which checks FastSave
 * flags and either hides the ad area, starts the consent process or loads both ads. onDestroy
 * releases the native ad and its media view.
 */
package com.garrilio.duplicateimage.restore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class HomeActivity extends AppCompatActivity {

    ImageView img_find, img_recover;
    TextView lbl_header;

    //admob interstitial ad
    InterstitialAd ad_mob_interstitial = null;
    /**
     * Rebuilt on every LoadAd call, with or without the non-personalised extras bundle.
     */
    AdRequest interstitial_adRequest = null;

    /**
     * Set to this activity in onCreate and passed to GarriLioClass.DoConsentProcess along with the
     * context.
     */
    Activity home_activity = null;

    RelativeLayout rel_fb_ad_layout = null;
    LinearLayout adView = null;
    NativeAd nativeAd = null;
    NativeAdLayout nativeAdLayout = null;
    MediaView nativeAdMedia = null;

    /**
     * Loaded once in onCreate and shared by both button click listeners.
     */
    Animation push_animation = null;

    /**
     * Pending destination read by NextScreen, compared case-insensitively with BACK, SCAN_PHOTOS
     * and FOLDER; any other value makes NextScreen do nothing.
     */
    String action_name = "back", BACK = "back";
    String SCAN_PHOTOS = "scan";
    String FOLDER = "folder";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        // Hides the status bar for this window after the content view is set.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        home_activity = HomeActivity.this;

        lbl_header = findViewById(R.id.lbl_header);
        lbl_header.setText(GarriLioHelper.app_title);

        img_find = findViewById(R.id.img_find);
        img_recover = findViewById(R.id.img_recover);

        //Scanner Screen
        img_find.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the shared push animation on the tapped view before navigating.
                v.startAnimation(push_animation);

                // Must be set before ShowInterstitialAd, because NextScreen reads it later, either
                // at once or from the interstitial's onAdClosed.
                action_name = SCAN_PHOTOS;

                boolean is_remove_ad = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                is_remove_ad = true;
                if (!is_remove_ad) {
                    // A stored "rewarded" flag skips the interstitial and opens the screen
                    // directly.
                    if (FastSave.getInstance().getBoolean("rewarded", false)) {
                        ScanScreen();
                    } else {
                        // The interstitial loaded earlier is shown first, or the screen opens at
                        // once if none is ready; LoadAd then replaces ad_mob_interstitial with a
                        // fresh request for the next tap.
                        ShowInterstitialAd();
                        LoadAd();
                    }
                } else {
                    ScanScreen();
                }
            }
        });

        //Folder Screen
        img_recover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);

                // Same flow as the scan button, but NextScreen will route to FolderScreen.
                action_name = FOLDER;

                boolean is_remove_ad = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
                is_remove_ad = true;
                if (!is_remove_ad) {
                    if (FastSave.getInstance().getBoolean("rewarded", false)) {
                        FolderScreen();
                    } else {
                        ShowInterstitialAd();
                        LoadAd();
                    }
                } else {
                    FolderScreen();
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, so the ad area is re-decided and new ads are
        // requested each time.
        AdMobConsent();
    }

    private void AdMobConsent() {
        boolean is_remove_ad = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        is_remove_ad = true;
        if (!is_remove_ad) {
            // Offline devices get the ad area hidden rather than a failed request.
            if (GarriLioClass.isOnline(this)) {
                // Users flagged as EEA see ads only after ADS_CONSENT_SET is stored; until then
                // the consent flow in GarriLioClass runs instead.
                if (FastSave.getInstance().getBoolean("EEA_USER", false)) {
                    //User Location is matches EU and have to set consent status.
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)) {
                        if (FastSave.getInstance().getBoolean("rewarded", false)) {
                            HideViews();
                        } else {
                            AdsProcess();
                        }
                    } else {
                        //Location is matches EU and consent not set yet.
                        GarriLioClass.DoConsentProcess(this, home_activity);
                    }
                } else {
                    if (FastSave.getInstance().getBoolean("rewarded", false)) {
                        HideViews();
                    } else {
                        AdsProcess();
                    }
                }
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    /**
     * Loads the native ad and the interstitial only when GOOGLE_PLAY_STORE_USER_ONLY is true;
     * otherwise the ad area is hidden.
     */
    private void AdsProcess() {
        //Ads are loaded only for Play Store users.
        if (FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY", false)) {
            LoadFBNativeAd();
            LoadAd();
        } else {
            HideViews();
        }
    }

    /**
     * Looks the ad container up each time, so it works even if LoadFBNativeAd never ran.
     */
    private void HideViews() {
        rel_fb_ad_layout = findViewById(R.id.ad_layout);
        rel_fb_ad_layout.setVisibility(View.GONE);
    }

    //LOAD FB Native ADs
    private void LoadFBNativeAd() {
        rel_fb_ad_layout = findViewById(R.id.ad_layout);
        // The container is made visible before the request, so it can show while the ad is still
        // loading.
        rel_fb_ad_layout.setVisibility(View.VISIBLE);

        nativeAd = new NativeAd(this, GarriLioHelper.fb_native_id);
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }
            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("FB Native Ad:", "Native Ad Error!");
            }
            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                Log.e("FB Native Ad:", "Native Ad Loaded!");
                // Ignores callbacks for an ad that is no longer the current nativeAd field, for
                // example one replaced by a later load on resume.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                FBNativeInflateAd(nativeAd);
            }
            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
            }
            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
            }
        });

        // Request an ad
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    /**
     * Fills the fb_native_ad_unit layout from the loaded ad's metadata and registers it with the
     * SDK for impressions and clicks.
     */
    public void FBNativeInflateAd(NativeAd nativeAd) {

        // Unregister last ad
        nativeAd.unregisterView();

        // The container is shown here, only once an ad has actually loaded.
        nativeAdLayout = findViewById(R.id.native_ad_container);
        nativeAdLayout.setVisibility(View.VISIBLE);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Add the Ad view into the ad container.
        adView = (LinearLayout) inflater.inflate(R.layout.fb_native_ad_unit, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdOptionsView
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // Clearing first keeps a single AdOptionsView at index 0 when the ad is inflated again.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        nativeAdBody.setVisibility(View.VISIBLE);
        sponsoredLabel.setVisibility(View.VISIBLE);

        // Add listeners to the required assets
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onPlay(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onVolumeChange(MediaView mediaView, float volume) {
                Log.e(this.toString(), "MediaViewEvent: Volume " + volume);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: Completed");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.e(this.toString(), "MediaViewEvent: FullscreenForeground");
            }
        });

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        // Only the call-to-action button is passed as clickable, so taps on the title, body or
        // icon do not open the ad.
        clickableViews.add(nativeAdCallToAction);

        // Register the CTA button to listen for clicks.
        nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    protected void onDestroy() {
        // Media view first, then the ad is unregistered and destroyed, all before super.onDestroy
        // so the views still exist.
        if (nativeAdMedia != null) {
            nativeAdMedia.destroy();
        }
        if (nativeAd != null) {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        super.onDestroy();
    }

    //LOAD ADMOB Interstitial ADs
    private void LoadAd() {
        try {
            Bundle extras = new Bundle();
            // The npa extra asks AdMob for non-personalised ads; the bundle is attached only when
            // SHOW_NON_PERSONALIZE_ADS is true.
            extras.putString("npa", "1");

            if (FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS", false)) {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            } else {
                interstitial_adRequest = new AdRequest.Builder()
                        .build();
            }

            // A new InterstitialAd is created on each call, so ShowInterstitialAd always sees the
            // most recent request.
            ad_mob_interstitial = new InterstitialAd(this);
            ad_mob_interstitial.setAdUnitId(GarriLioHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    //Admob Interstitial ADs: Loaded successfully
                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    //Admob Interstitial ADs: Load failed
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

                @Override
                public void onAdClosed() {
                    //Admob Interstitial Ads: Ad closed
                    super.onAdClosed();

                    // Closing the ad is the point where navigation resumes, using whatever
                    // action_name held when the ad was shown.
                    NextScreen();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //Handle Back Button Pressed
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Recorded so NextScreen finishes the activity if an interstitial is shown first.
        action_name = BACK;

        boolean is_remove_ad = FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        is_remove_ad = true;
        if (!is_remove_ad) {
            if (FastSave.getInstance().getBoolean("rewarded", false)) {
                BackScreen();
            } else {
                ShowInterstitialAd();
            }
        } else {
            BackScreen();
        }
    }

    //Interstitial ADs each next screen
    private void ShowInterstitialAd() {
        // With no interstitial, or one still loading, the code navigates straight away so a tap
        // never waits on the ad.
        if (ad_mob_interstitial != null) {
            if(ad_mob_interstitial.isLoaded()) {
                //Admob Interstitial Ads: Show Interstitial Ad
                ad_mob_interstitial.show();
            } else {
                NextScreen();
            }
        } else {
            NextScreen();
        }
    }

    //Next Screen
    private void NextScreen() {
        // Only the case-insensitive match decides the route; for example, "scan" opens
        // ScanActivity.
        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else if (action_name.equalsIgnoreCase(SCAN_PHOTOS)) {
            ScanScreen();
        } else if (action_name.equalsIgnoreCase(FOLDER)) {
            FolderScreen();
        }
    }

    //Back Screen
    private void BackScreen() {
        // Going back from the home screen closes this activity.
        finish();
    }

    private void FolderScreen() {
        // Starts FolderActivity on top of this screen, which stays in the back stack.
        startActivity(new Intent(HomeActivity.this, FolderActivity.class));
    }

    private void ScanScreen() {
        // Starts ScanActivity on top of this screen, which stays in the back stack.
        startActivity(new Intent(HomeActivity.this, ScanActivity.class));
    }
}
