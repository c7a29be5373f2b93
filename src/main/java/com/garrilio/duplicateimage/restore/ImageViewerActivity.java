/*
 * Shows the images of one folder in a grid, lets the user tick images one at a time or all at
 * once, and restores the ticked ones through RestoreToGallery after a yes/no dialog. The folder is
 * picked by an index into FilesCollecter.hashMapKeys, and its files come from
 * FilesCollecter.organizedByFolder under that key. Ticked cells are kept as indices into that file
 * list in a public static list. Each tap redraws the item count and total size and switches
 * between the two bottom bars. onResume decides from stored FastSave flags whether the native
 * banner ad is hidden or loaded.
 */
package com.garrilio.duplicateimage.restore;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Build;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.duplicateimage.restore.adapter.ImagesActivityItemAdapter;
import com.garrilio.duplicateimage.restore.utils.FilesCollecter;
import com.garrilio.duplicateimage.restore.utils.MSharedPreferencesManager;
import com.garrilio.duplicateimage.restore.utils.RestoreToGallery;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ImageViewerActivity extends AppCompatActivity {

    /**
     * Folder index into FilesCollecter.hashMapKeys; it is -1 when the activity starts without
     * extras, and it is written to and read back from the saved-state bundle.
     */
    int position;
    GridView gridShow;
    /**
     * Indices into the current folder's file list, not grid view ids; the list is replaced with an
     * empty one on every onCreate, so a selection never outlives the screen.
     */
    public static ArrayList<Integer> selectedImagePosition ;
    TextView restoreButton,totalsize;
    Button markAll,unmarkAll;
    AlertDialog alertDialog;
    /**
     * Points at the running screen from onResume on, and is passed as the activity argument to
     * GarriLioClass.DoConsentProcess.
     */
    public static Activity image_view_activity;
    RelativeLayout bottombar,bottombarhide;
    String sizes;
    /**
     * Scratch values for the size sums in the grid click handler; both are reset or overwritten on
     * every tap.
     */
    long  total;
    Long size;
    Animation push_animation;
    String sizesmks;
    Drawable drawable = null;

    // FB native banner ad
    private LinearLayout adView;
    private NativeAdLayout nativeAdLayout;
    RelativeLayout rel_fb_ad_layout;
    /**
     * Stays null until LoadFBNativeBannerAd runs; onAdLoaded compares against it to drop results
     * of older loads, and onDestroy releases it only when it is set.
     */
    private NativeBannerAd nativeBannerAd = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_viewer);

        push_animation = AnimationUtils.loadAnimation(this, R.anim.button_push);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ImageViewerActivity.selectedImagePosition  = new ArrayList<>();

        restoreButton = findViewById(R.id.restorebutton);
        totalsize = findViewById(R.id.totalsize);
        bottombar = findViewById(R.id.bottombar);
        bottombarhide = findViewById(R.id.bottombarhide);


        gridShow  = findViewById(R.id.gridView1);
        // Column width is half of PhotoListActivity.ScreenWidth less 10 pixels, which leaves room
        // for two columns side by side.
        gridShow.setColumnWidth(PhotoListActivity.ScreenWidth/2 - 10);

        markAll = findViewById(R.id.markAll);
        unmarkAll = findViewById(R.id.unmarkAll);
        unmarkAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // Clearing the list and installing a fresh adapter redraws every cell, so no
                // checkmark from the old selection is left on screen.
                ImageViewerActivity.selectedImagePosition.clear();
                gridShow.setAdapter(new ImagesActivityItemAdapter(getApplicationContext(), position));
                bottombar.setVisibility(View.GONE);
                bottombarhide.setVisibility(View.VISIBLE);
                unmarkAll.setVisibility(View.GONE);
                markAll.setVisibility(View.VISIBLE);
            }
        });

        markAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(push_animation);
                // Cleared first so that marking all after a partial selection does not add the
                // same index twice.
                ImageViewerActivity.selectedImagePosition.clear();
                final String folderName = FilesCollecter.hashMapKeys.get(position);
                // This local count hides the Long field of the same name; it is the number of
                // files stored under the current folder's key.
                int size = FilesCollecter.organizedByFolder.get(folderName).size();
                bottombar.setVisibility(View.VISIBLE);
                bottombarhide.setVisibility(View.GONE);

                // Adds every index from 0 up to count - 1; for a folder with 3 files the list
                // becomes [0, 1, 2].
                for (int dm = 0; dm < size; dm++) {
                    ImageViewerActivity.selectedImagePosition.add(dm);
                }
                gridShow.setAdapter(new ImagesActivityItemAdapter(getApplicationContext(), position));

                // The total text here comes from the adapter class's static mkstotal and ttl, read
                // after the new adapter is installed, rather than from summing file lengths as the
                // grid click handler does.
                sizesmks = formatFileSize(ImagesActivityItemAdapter.mkstotal);

                totalsize.setText("Total items : "+ImagesActivityItemAdapter.ttl + "\n Total size : "+sizesmks);
                unmarkAll.setVisibility(View.VISIBLE);
                markAll.setVisibility(View.GONE);

            }
        });

        bottombarhide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(push_animation);
                // The placeholder bar is visible only while nothing is selected, so tapping it
                // just asks for a selection.
                GarriLioClass.ShowErrorToast(ImageViewerActivity.this, "Please select image!");
            }
        });

        restoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(push_animation);

                //created AlertDialog
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ImageViewerActivity.this);
                // Restoring starts only from this dialog's yes button; tapping the restore bar by
                // itself changes nothing.
                alertDialogBuilder.setMessage("Are you sure, You want to restore these Images ?");
                alertDialogBuilder.setPositiveButton("yes",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface arg0, int arg1) {
                                //checking if selectedImagePosition is empty or not
                                if (selectedImagePosition.isEmpty()) {
                                    GarriLioClass.ShowErrorToast(ImageViewerActivity.this, "Please select images to restore!");
                                    return;
                                }
                                // restore the selected images in a background task
                                MSharedPreferencesManager.setDefaults("ActivateRate",true, getBaseContext());
                                // Sets the ActivateRate preference before the restore starts, then
                                // hands RestoreToGallery the folder index, the selection list
                                // itself and this activity.
                                new RestoreToGallery(getBaseContext(), position, selectedImagePosition,ImageViewerActivity.this).execute();
                            }
                        });

                alertDialogBuilder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The field is assigned at create() before show(), so it already holds
                        // this dialog by the time No can be tapped.
                        alertDialog.dismiss();
                    }
                });

                alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            }
        });

        gridShow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Here position is the tapped cell and hides the field, so the folder index is
                // read as ImageViewerActivity.this.position below.
                Log.d("position", Integer.toString(position));

                v.startAnimation(push_animation);

                // checking if the when selecting an item from gridView is already contains then remove otherwise add to arrayList
                if (selectedImagePosition.contains(position)) {

                    //performing actions for removing item from ArrayList
                    selectedImagePosition.remove(selectedImagePosition.indexOf(position));
                    // The removal above passes the int from indexOf, so List.remove(int) drops the
                    // matching entry; calling remove(position) directly would remove by index and
                    // could drop the wrong entry or throw. A fresh adapter then redraws the grid.
                    gridShow.setAdapter(new ImagesActivityItemAdapter(getApplicationContext(), ImageViewerActivity.this.position));


                    // View.setForeground exists from API 23, which is what a level above
                    // LOLLIPOP_MR1 (22) selects; older devices show the state through the item
                    // background.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.transparent, null);
                        v.setForeground(drawable);
                    }else
                        v.setBackgroundResource(R.drawable.gridviewitemnotselected);

                    int selectedCount = selectedImagePosition.size();
                    String counting = Integer.toString(selectedCount);
                    // The sum is rebuilt from zero over the whole selection on every tap. Example:
                    // selected indices [0, 3] with files of 1000 and 2000 bytes give 3000 bytes,
                    // shown as "2.93 KB".
                    total = 0L;
                    for (int c = 0; c < selectedCount; c++){
                        final String folderName = FilesCollecter.hashMapKeys.get(ImageViewerActivity.this.position);
                        final File selectedFile = FilesCollecter.organizedByFolder.get(folderName).get(selectedImagePosition.get(c));
                        size= selectedFile.length();
                        total = total + size;
                    }
                    sizes = formatFileSize(total);
                    totalsize.setText("Total items : "+counting + "\n Total size : "+sizes);


                }

                else {
                    // performing actions for adding to ArrayList
                    selectedImagePosition.add(position);
                    // The contains check above keeps each index in the list at most once, so
                    // adding here never creates a duplicate that would be counted twice in the
                    // sum.
                    if(Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
                        drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.checkmarkbutton, null);
                        v.setForeground(drawable);
                    }else
                        v.setBackgroundResource(R.drawable.gridviewitemselected);

                    int selectedCount = selectedImagePosition.size();
                    String counting = Integer.toString(selectedCount);

                    // Same full recount as in the removal branch, this time including the index
                    // just added.
                    total = 0L;
                    for (int c = 0; c < selectedCount; c++){
                        final String folderName = FilesCollecter.hashMapKeys.get(ImageViewerActivity.this.position);
                        final File selectedFile = FilesCollecter.organizedByFolder.get(folderName).get(selectedImagePosition.get(c));
                        size= selectedFile.length();
                        total = total + size;
                    }
                    sizes = formatFileSize(total);
                    totalsize.setText("Total items : "+counting + "\n Total size : "+sizes);

                }
                // The restore bar shows only while something is selected; otherwise the
                // placeholder bar takes its place.
                if (selectedImagePosition.isEmpty()){
                    bottombar.setVisibility(View.GONE);
                    bottombarhide.setVisibility(View.VISIBLE);
                }
                else{
                    bottombar.setVisibility(View.VISIBLE);
                    bottombarhide.setVisibility(View.GONE);
                }


            }
        });

        // The folder index is read from saved state first, then from the intent extras, and is -1
        // if neither exists. getInt returns 0 when the extras lack a "position" key.
        Bundle extras = savedInstanceState;
        if (savedInstanceState == null) {
            extras = getIntent().getExtras();
            if (extras == null) {
                position = -1;
            } else {
                //Getting position, that is the folder position passed in the intent
                position = extras.getInt("position");
                Log.d("FoderPosition", Integer.toString(position));
            }
        } else {
            // The cast matches onSaveInstanceState, which stores the int field boxed as a
            // Serializable Integer.
            position = (Integer) savedInstanceState.getSerializable("position");

        }

        //calling ImageActivityItemAdapter and pass the position to it
        gridShow.setAdapter(new ImagesActivityItemAdapter(this, position));


    }

    /**
     * Divides by 1024 step by step and returns the largest unit whose value is strictly above 1,
     * with two decimals. Example: 1536 gives kb = 1.5, so "1.50 KB"; 3 * 1024 * 1024 gives "3.00
     * MB".
     */
    public static String formatFileSize(long size) {
        int unit = 1024;
        double ProcessedSize;
        String preFix = "";
        double bytes = size;
        double kb = bytes / unit;
        double mb = kb / unit;
        double gb = mb / unit;
        double tb = gb / unit;
        DecimalFormat dec = new DecimalFormat("0.00");

        if (tb > 1) {
            ProcessedSize  = tb;
            preFix = " TB";
            return dec.format(ProcessedSize).concat(preFix);
        } else if (gb > 1) {
            ProcessedSize = gb;
            preFix = " GB";
            return dec.format(ProcessedSize).concat(preFix);
        } else if (mb > 1) {
            ProcessedSize = mb;
            preFix = " MB";
            return dec.format(ProcessedSize).concat(preFix);
        } else if (kb > 1) {
            ProcessedSize = kb;
            preFix = " KB";
            return dec.format(ProcessedSize).concat(preFix);
        }else return dec.format(bytes).concat(" Bytes");
    }


    public void onResume(){
        try {
            super.onResume();

            // Assigned before AdMobConsent runs, because the consent path passes this field on.
            image_view_activity = ImageViewerActivity.this;

            // Runs on every resume, so the ad area is decided again whenever the screen returns.
            AdMobConsent();
        }
        catch (Exception e) {
            // Any exception thrown while resuming is caught here and dropped, so the ad setup can
            // fail without closing the screen.
            e.toString();
        }
    }

    private void AdMobConsent() {
        // The returned flag is not stored; the decision below uses the local removeAds.
        FastSave.getInstance().getBoolean("REMOVE_ADS",false);
        // ads are switched off regardless of the stored flag
        boolean removeAds = true;

        if (!removeAds) {

            // When online: EEA users go to AdsProcess only after ADS_CONSENT_SET is true and are
            // sent to the consent process otherwise, other users go straight to the rewarded
            // check. A true "rewarded" flag hides the ad, and being offline also hides it.
            if (GarriLioClass.isOnline(this)){

                if (FastSave.getInstance().getBoolean("EEA_USER", false)){

                    //checking if gdpr consent is already set
                    if (FastSave.getInstance().getBoolean("ADS_CONSENT_SET", false)){

                        //checking if user was rewarded
                        if (FastSave.getInstance().getBoolean("rewarded",false)){

                            HideViews();

                        }else
                            AdsProcess();

                    }else
                        GarriLioClass.DoConsentProcess(this, image_view_activity);

                }else
                    //checking if user was rewarded
                    if (FastSave.getInstance().getBoolean("rewarded",false)){

                        HideViews();

                    }else
                        AdsProcess();

            }else
                HideViews();

        }else
            HideViews();
    }

    private void AdsProcess() {
        // The banner loads only when GOOGLE_PLAY_STORE_USER_ONLY is stored as true; when the flag
        // is missing it counts as false and the ad area is hidden.
        boolean mGooglePlayStoreAdsIsVisible = FastSave.getInstance().getBoolean("GOOGLE_PLAY_STORE_USER_ONLY",false);

        if (mGooglePlayStoreAdsIsVisible)
        {
            LoadFBNativeBannerAd();

        }else {

            HideViews();

        }
    }

    private void HideViews() {
        // The layout is looked up again on each call, so this works even if no ad has been loaded
        // yet.
        rel_fb_ad_layout = findViewById(R.id.ad_layout);
        rel_fb_ad_layout.setVisibility(View.GONE);
    }

    private void LoadFBNativeBannerAd(){
        rel_fb_ad_layout = findViewById(R.id.ad_layout);
        rel_fb_ad_layout.setVisibility(View.VISIBLE);

        // The placement id comes from GarriLioHelper.fb_native_banner_id; the listener is attached
        // before loadAd so the loaded callback cannot be missed.
        nativeBannerAd = new NativeBannerAd(this, GarriLioHelper.fb_native_banner_id);
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("FB Native Banner :", "FB Native Banner Ad Error!");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                // Race condition, load() called again before last ad was displayed
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }

                // Inflate Native Banner Ad into Container
                NativeBannerInflateAd(nativeBannerAd);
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

        // load the Native Banner ad into Container
        nativeBannerAd.loadAd();
    }

    private void NativeBannerInflateAd(NativeBannerAd nativeBannerAd) {
        // Releases any views bound earlier to this ad before new ones are registered at the end of
        // this method.
        nativeBannerAd.unregisterView();
        // Add the Ad view into the Ad Container
        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        nativeAdLayout.setVisibility(View.VISIBLE);
        LayoutInflater inflater = LayoutInflater.from(ImageViewerActivity.this);

        // Inflate the Ad view
        adView = (LinearLayout) inflater.inflate(R.layout.fb_native_banner_ad_unit, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(ImageViewerActivity .this, nativeBannerAd, nativeAdLayout);
        // Emptied first so the container holds exactly one options view at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the banner layout does not shift
        // when there is no call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Only the call-to-action button is clickable.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdCallToAction);
        // Binds the whole ad view for impressions and the icon view for the ad image, but only the
        // views in the list react to taps.
        nativeBannerAd.registerViewForInteraction(
                adView,
                nativeAdIconView,
                clickableViews);
    }

    @Override
    protected void onDestroy() {
        // Destroy the native Banner ad to prevent memory leaks
        if (nativeBannerAd != null) {
            nativeBannerAd.unregisterView();
            nativeBannerAd.destroy();
        }
        super.onDestroy();
    }

    public void onBackPressed()
    {
        super.onBackPressed();

        // Called after super.onBackPressed, so the screen is finished through BackScreen as well.
        BackScreen();
    }

    protected void BackScreen() {
        ImageViewerActivity.this.finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as a boxed Integer and read back with getSerializable and a cast in onCreate, so
        // the folder survives the activity being recreated.
        outState.putSerializable("position", position);
    }

}
