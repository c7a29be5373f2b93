/*
 * Shows a two-column grid of images, and a tap opens ImageViewerActivity at the tapped position.
 * The tap position is stored in selected_position so that ImageViewerScreen can use it, whether it
 * runs straight from the click or later from the interstitial's close callback. Each onResume runs
 * an ad-gating chain: AdMobConsent reads stored FastSave flags and either hides the ad area or
 * calls AdsProcess, which loads a Facebook native banner and an AdMob interstitial. Because
 * remove_ads is fixed to true in both the click handler and AdMobConsent, the ad area is always
 * hidden and every tap opens the viewer directly.
 */
package com.garrilio.duplicateimage.restore;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.duplicateimage.restore.adapter.GridViewImageAdapter;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class PhotoListActivity extends AppCompatActivity
{
    /**
     * Display size in pixels, set in every onCreate; being static, it holds the size read by the
     * most recently created instance.
     */
    public static int ScreenWidth;
    public static int ScreenHeight;
    /**
     * Stays null until LoadAd runs, and ShowInterstitialAd falls back to the viewer in that case.
     */
    InterstitialAd ad_mob_interstitial;
    AdRequest interstitial_adRequest;
    /**
     * Grid position of the last tap. It must be set before any ad is shown, because onAdClosed
     * opens the viewer later using this value.
     */
    int selected_position=0;
    Animation push_animation;
    /**
     * Holds the most recently resumed instance and is null before the first onResume. It is passed
     * to the consent flow, and cleared in onDestroy.
     */
    public static Activity photo_list_activity =null;
    private LinearLayout adView;
    private NativeBannerAd nativeBannerAd=null;
    private NativeAdLayout nativeAdLayout;
    /**
     * Looked up again in HideViews and LoadFBNativeBannerAd, so it is null until one of them has
     * run.
     */
    RelativeLayout rel_fb_ad_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_list);
        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Both values come from the default display, so a 1080 x 1920 screen gives ScreenWidth
        // 1080 and ScreenHeight 1920.
        ScreenWidth = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        ScreenHeight = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        GridView gridView = findViewById( R.id.gridView1);
        // Half the width minus 10 px makes two columns with room for spacing; a 1080 px screen
        // gives 530 px columns.
        gridView.setColumnWidth(ScreenWidth/2-10);
        gridView.setAdapter(new GridViewImageAdapter (this));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
           public void onItemClick(AdapterView<?> parent, View v, int position, long id)
           {
               // The push animation runs on the tapped cell before either path below is taken.
               v.startAnimation(push_animation);
               selected_position=position;
               FastSave.getInstance().getBoolean("REMOVE_ADS", false);
               // Ads are always treated as removed
               boolean remove_ads = true;
               if (remove_ads) {
                   ImageViewerScreen();
               } else {
                   // Even on this path the user reaches the viewer, either at once or after the
                   // interstitial is closed.
                   ShowInterstitialAd();
               }
           }
        });
        // Only a request to the runtime, which may ignore it.
        System.gc();
    }

    @Override
    public void onResume()
    {
        // Any exception from super.onResume or the consent chain is caught here, and the screen
        // simply stays as it is.
        try {
            super.onResume();
            // Stored before AdMobConsent runs, because the consent flow receives this static
            // reference.
            photo_list_activity=PhotoListActivity.this;
            AdMobConsent();
        }
        catch (Exception ex)
        {

        }
    }

    /**
     * Decision order when ads are not removed: offline hides the ads; an EEA user without stored
     * consent goes to the consent flow; a rewarded user hides the ads; everyone else goes to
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
            if(GarriLioClass.isOnline(PhotoListActivity.this))
            {
                // All flags read here default to false when never stored, so a fresh install
                // counts as non-EEA and unrewarded.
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
                        GarriLioClass.DoConsentProcess(PhotoListActivity.this,photo_list_activity);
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

    /**
     * Ads load only when GOOGLE_PLAY_STORE_USER_ONLY is stored as true; its default of false hides
     * the ad area.
     */
    private void AdsProcess()
    {
        boolean play_store_user=FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false);
        if(play_store_user)
        {
            // The banner and the interstitial load independently, and neither waits for the other.
            LoadFBNativeBannerAd();
            LoadAd();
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
        rel_fb_ad_layout=findViewById(R.id.ad_layout);
        rel_fb_ad_layout.setVisibility(View.GONE);
    }


    /**
     * Makes the ad area visible before the request, then fills it asynchronously in onAdLoaded.
     * Each call replaces the nativeBannerAd field with a new ad.
     */
    private void LoadFBNativeBannerAd()
    {
        rel_fb_ad_layout=findViewById(R.id.ad_layout);
        rel_fb_ad_layout.setVisibility(View.VISIBLE);
        nativeBannerAd = new NativeBannerAd(PhotoListActivity.this, GarriLioHelper.fb_native_banner_id);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) 
            {
            }

            @Override
            public void onError(Ad ad, AdError adError) 
            {
                Log.e("FB Native Banner :","FB Native Banner Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) 
            {
                // Ignores callbacks from any ad other than the current field, for example one
                // replaced by a later onResume.
                if (nativeBannerAd == null || nativeBannerAd != ad) 
                {
                    return;
                }
                NativeBannerInflateAd(nativeBannerAd);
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
        nativeBannerAd.setAdListener(nativeAdListener);
        nativeBannerAd.loadAd();
    }

    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd) 
    {
        // Detaches the ad from views it was bound to earlier before it is bound to the newly
        // inflated unit.
        nativeBannerAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        nativeAdLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false so that the layout params come from the container, and
        // then added explicitly on the next line.
        adView = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_ad_unit, nativeAdLayout, false);
        nativeAdLayout.addView(adView);
        RelativeLayout ad_choices_container = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, nativeAdLayout);
        ad_choices_container.removeAllViews();
        // Clearing the container first leaves only the new options view at index 0.
        ad_choices_container.addView(adOptionsView, 0);

        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());
        // Only the call-to-action button is registered as clickable; the title and text are not.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        nativeBannerAd.registerViewForInteraction(adView, nativeAdIconView, clickableViews);
    }

    @Override
    protected void onDestroy() 
    {
        // Null when no banner was ever requested, as on the remove_ads path.
        if (nativeBannerAd != null) 
        {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        // Cleared so the static reference does not outlive this activity.
        photo_list_activity = null;
        super.onDestroy();
    }

    /**
     * Builds the interstitial request and adds the "npa" = "1" extras only when
     * SHOW_NON_PERSONALIZE_ADS is stored as true. It then creates and starts loading a new
     * InterstitialAd.
     */
    private void LoadAd()
    {
        try
        {
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            boolean show_non_personalize_ads =FastSave.getInstance().getBoolean("SHOW_NON_PERSONALIZE_ADS",false);

            if(show_non_personalize_ads)
            {
                interstitial_adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
            }
            else
            {
                interstitial_adRequest =new AdRequest.Builder().build();
            }
            ad_mob_interstitial=new InterstitialAd(PhotoListActivity.this);
            ad_mob_interstitial.setAdUnitId(GarriLioHelper.ad_mob_interstitial_id);
            ad_mob_interstitial.loadAd(interstitial_adRequest);
            ad_mob_interstitial.setAdListener(new AdListener()
            {
                @Override
                public void onAdClosed()
                {
                    super.onAdClosed();

                    // Closing the ad continues to the viewer with the position saved at tap time.
                    ImageViewerScreen();
                }

                @Override
                public void onAdFailedToLoad(int errorCode)
                {

                }

                @Override
                public void onAdLoaded()
                {

                }
            });
        }
        catch(Exception ex)
        {
            // If setup fails, the stack trace is printed and ad_mob_interstitial may stay null,
            // which ShowInterstitialAd handles.
            ex.printStackTrace();
        }
    }

    @Override
    public void onBackPressed()
    {
        // super.onBackPressed already finishes the activity; BackScreen adds the zero-length
        // transition.
        super.onBackPressed();
        BackScreen();
    }

    /**
     * Three cases: a loaded ad is shown and the viewer opens on close; an ad that is not yet
     * loaded, or no ad object at all, opens the viewer at once.
     */
    private void ShowInterstitialAd()
    {
        if(ad_mob_interstitial!=null)
        {
            if (ad_mob_interstitial.isLoaded())
            {
                ad_mob_interstitial.show();
            }
            else {
                ImageViewerScreen();
            }
        }
        else
        {
            ImageViewerScreen();
        }
    }

    private void BackScreen()
    {
        finish();
        // Passing 0,0 removes the exit animation; it has to follow finish to take effect.
        overridePendingTransition(0,0);
    }

    private void ImageViewerScreen()
    {
        // The grid index goes to the viewer under the extra key "position".
        Intent intent=new Intent(PhotoListActivity.this,ImageViewerActivity.class);
        intent.putExtra("position",selected_position);
        startActivity(intent);
    }
}
