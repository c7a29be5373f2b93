/*
 * Holds static helpers the screens call directly: a connectivity check, a short toast, and a
 * consent dialog whose answer is stored through FastSave. The dialog cannot be dismissed without
 * pressing a button, so the stored flags are written only after the user picks one. FastSave must
 * already be initialised by the time a button is pressed.
 */
package com.garrilio.duplicateimage.restore;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.appizona.yehiahd.fastsave.FastSave;

/**
 * Connectivity, toast and ad-consent helpers shared by the screens.
 */
public class GarriLioClass {

    /**
     * Returns false both when there is no active network and when the active one is not yet
     * connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when no network is active, and the null check turns that
        // into false.
        NetworkInfo networkInfo = manager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Used for plain notices as well as errors, for example the restored-count message; the toast
     * lasts LENGTH_SHORT.
     */
    public static void ShowErrorToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks whether ads may be personalised. Either answer sets ADS_CONSENT_SET, and "No" also sets
     * SHOW_NON_PERSONALIZE_ADS, which the ad requests read.
     */
    public static void DoConsentProcess(Context context, Activity activity) {
        // Built on the activity, since a dialog needs a window; the context only supplies the app
        // name string.
        new AlertDialog.Builder(activity)
                .setMessage(context.getString(R.string.app_name) + " shows ads. May they be personalised for you?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Yes means personalised ads, so the non-personalised flag is stored as
                        // false.
                        SaveConsent(false);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // No stores true for the non-personalised flag.
                        SaveConsent(true);
                    }
                })
                .show();
    }

    /**
     * The answer is saved before the ADS_CONSENT_SET marker, so the answer it records is written
     * first.
     */
    private static void SaveConsent(boolean non_personalize_ads) {
        FastSave.getInstance().saveBoolean("SHOW_NON_PERSONALIZE_ADS", non_personalize_ads);
        FastSave.getInstance().saveBoolean("ADS_CONSENT_SET", true);
    }
}
