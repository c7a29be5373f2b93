/*
 * Runs the storage scan screen. onCreate starts an endless rotating animation on the scan image,
 * asks VolumsFetcher for storage volume paths and, when that list is not null, starts a
 * SearchMotor over them. onResume repeats the same ad-gating chain used on the photo list, but its
 * only ad is a Facebook native ad with media. Because remove_ads is fixed to true, the ad area is
 * always hidden. onDestroy releases any native ad and cancels the search, and pressing back
 * finishes both the activity held in SearchMotor.uiActivity and this one.
 */
package com.garrilio.duplicateimage.restore;

import android.app.Activity;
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
import com.garrilio.duplicateimage.restore.utils.MyAnimation;
import com.garrilio.duplicateimage.restore.utils.SearchMotor;
import com.garrilio.duplicateimage.restore.utils.VolumsFetcher;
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

import java.util.ArrayList;
import java.util.List;

public class ScanActivity extends AppCompatActivity
{
    /**
     * Set in onCreate and again in every onResume, and passed to the consent flow; onDestroy does
     * not clear it.
     */
    public static Activity scan_activity;
    /**
     * Stays null when no volume list was returned; onDestroy checks for this before cancelling.
     */
    SearchMotor myMotor;
    ArrayList<String> array_volumns;
    Animation rotate_anim,push_animation;
    ImageView img_scan;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        scan_activity=ScanActivity.this;
        img_scan = findViewById(R.id.scanimag);
        rotate_anim = new MyAnimation(img_scan,70f);
        // One turn takes 3000 ms and restarts without end while the view is shown.
        rotate_anim.setDuration(3000);
        rotate_anim.setRepeatMode(Animation.RESTART);
        rotate_anim.setRepeatCount(Animation.INFINITE);
        img_scan.startAnimation(rotate_anim);
        // A null result means no search starts, and the screen only shows the animation.
        array_volumns = VolumsFetcher.getStorageVolums(ScanActivity.this);

        if (array_volumns != null) 
        {
            // Receives both this activity and the application context along with the volume paths.
            myMotor = new SearchMotor(array_volumns, ScanActivity.this,getApplicationContext());
            myMotor.execute();
        }
    }

    @Override
    public void onResume()
    {
        // Exceptions from super.onResume or the consent chain are caught and ignored.
        try {
            super.onResume();
            scan_activity=ScanActivity.this;
            AdMobConsent();
        }
        catch (Exception ex)
        {
        }
    }

    /**
     * Follows the same decision order as the photo list: offline, consent, rewarded, then
     * AdsProcess.
     */
    private void AdMobConsent()
    {
        FastSave.getInstance().getBoolean("REMOVE_ADS", false);
        // Ads are always treated as removed
        boolean remove_ads = true;
        if (remove_ads)
        {
            HideViews();
        }
        else
        {
            if(GarriLioClass.isOnline(ScanActivity.this))
            {
                boolean eea_country=FastSave.getInstance().getBoolean("EEA_USER",false);
                if(eea_country)
                {
                    boolean consent_set=FastSave.getInstance().getBoolean("ADS_CONSENT_SET",false);
                    if(consent_set)
                    {
                        boolean reward_user=FastSave.getInstance().getBoolean("rewarded",false);
                        if(reward_user)
                        {
                            HideViews();
                        }
                        else
                        {
                            AdsProcess();
                        }
                    }
                    else
                    {
                        GarriLioClass.DoConsentProcess(ScanActivity.this,scan_activity);
                    }
                }
                else
                {
                    boolean reward_user=FastSave.getInstance().getBoolean("rewarded",false);
                    if(reward_user)
                    {
                        HideViews();
                    }
                    else
                    {
                        AdsProcess();
                    }
                }
            }
            else {
                HideViews();
            }
        }
    }

    private void AdsProcess()
    {
        // Unlike the photo list, a store user here gets only the native ad and no interstitial.
        boolean play_store_user=FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false);
        if(play_store_user)
        {
            LoadFBNativeAd();
        }
        else
        {
            HideViews();
        }
    }

    /**
     * Hide Ads
     */
    private void HideViews()
    {
        // Looked up on each call, so the field is null until this method or LoadFBNativeAd has
        // run.
        rel_fb_ad_layout=findViewById(R.id.ad_layout);
        rel_fb_ad_layout.setVisibility(View.GONE);
    }

    RelativeLayout rel_fb_ad_layout;
    NativeAdLayout nativeAdLayout;

    /**
     * FB NATIVE AD
     */
    NativeAd nativeAd = null;
    /**
     * Set when the ad is inflated, and destroyed in onDestroy before the ad itself.
     */
    MediaView nativeAdMedia = null;
    LinearLayout adView;

    private void LoadFBNativeAd()
    {
        rel_fb_ad_layout=findViewById(R.id.ad_layout);
        rel_fb_ad_layout.setVisibility(View.VISIBLE);
        nativeAd = new NativeAd(ScanActivity.this, GarriLioHelper.fb_native_id);
        NativeAdListener nativeAdListener = new NativeAdListener()
        {
            @Override
            public void onMediaDownloaded(Ad ad)
            {

            }

            @Override
            public void onError(Ad ad, AdError error)
            {
                Log.e("FB Native Ad:","Native Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad)
            {
                Log.e("FB Native Ad:","Native Ad Loaded!");
                // Ignores a callback from any ad other than the current field, such as one
                // replaced by a later load.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                FBNativeInflateAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad)
            {

            }

            @Override
            public void onLoggingImpression(Ad ad)
            {

            }
        };
        nativeAd.setAdListener(nativeAdListener);
        // With MediaCacheFlag.NONE, media is not cached before onAdLoaded fires.
        nativeAd.loadAd(NativeAdBase.MediaCacheFlag.NONE);
    }

    public void FBNativeInflateAd(NativeAd a_nativeAd)
    {
        // Unbinds the ad from any earlier views before it is attached to the new unit.
        a_nativeAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        nativeAdLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without attaching, then added to the container on the next line.
        adView = (LinearLayout) inflater.inflate(R.layout.fb_native_ad_unit, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        // Searched from the activity window rather than adView; the unit is already attached, so
        // views inside it can be reached this way.
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, a_nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext =adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(a_nativeAd.getAdvertiserName());
        nativeAdBody.setText(a_nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(a_nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space when the ad has no call to action.
        nativeAdCallToAction.setVisibility(a_nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(a_nativeAd.getAdCallToAction());
        sponsoredLabel.setText(a_nativeAd.getSponsoredTranslation());
        // All text and media views are made visible once their content is set.
        nativeAdMedia.setVisibility(View.VISIBLE);
        nativeAdSocialContext.setVisibility(View.VISIBLE);
        nativeAdTitle.setVisibility(View.VISIBLE);
        nativeAdBody.setVisibility(View.VISIBLE);
        sponsoredLabel.setVisibility(View.VISIBLE);
        // The media listener only logs playback and fullscreen events and changes no state.
        nativeAdMedia.setListener(new MediaViewListener()
        {
            @Override
            public void onVolumeChange(MediaView mediaView, float v)
            {
                Log.e(this.toString(), "MediaViewEvent: Volume " + v);
            }

            @Override
            public void onPause(MediaView mediaView)
            {
                Log.e(this.toString(), "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView)
            {
                Log.e(this.toString(), "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView)
            {
                Log.e(this.toString(),  "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView)
            {
                Log.e(this.toString(),  "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView)
            {
                Log.e(this.toString(),  "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView)
            {
                Log.e(this.toString(),  "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView)
            {

                Log.e(this.toString(),  "MediaViewEvent: Completed");
            }
        });
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // The media view and icon are passed separately from the click list, which holds only the
        // call-to-action button.
        a_nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    @Override
    protected void onDestroy()
    {
        // The media view is destroyed before the ad is unregistered and destroyed.
        if (nativeAdMedia != null) {
            nativeAdMedia.destroy();
        }
        if (nativeAd != null)
        {
            nativeAd.unregisterView();
            nativeAd.destroy();
        }
        // A search still running for this screen is cancelled, so it neither walks on nor opens
        // the list.
        if (myMotor != null) {
            myMotor.cancel(true);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed already finishes this screen; BackScreen then also finishes the
        // activity SearchMotor keeps.
        super.onBackPressed();
        BackScreen();
    }

    private void BackScreen()
    {
        // Reads SearchMotor's static uiActivity directly and finishes it before finishing this
        // screen.
        SearchMotor.uiActivity.finish();
        finish();
    }
}
