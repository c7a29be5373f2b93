/*
 * Receives Firebase Cloud Messaging callbacks for the app. onNewToken stores each refreshed token
 * in FastSave under FIRE_BASE_TOKEN and logs it. onMessageReceived logs the sender and payload,
 * reads the message, image and AnotherActivity entries from the data map, loads the launcher
 * bitmap and initialises FastSave. sendNotification registers a channel on Android O and later,
 * then posts a notification whose tap opens StartActivity with AnotherActivity as an extra, under
 * a random id from getRandomInteger.
 */
package com.garrilio.duplicateimage.restore.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.appizona.yehiahd.fastsave.FastSave;
import com.garrilio.duplicateimage.restore.R;
import com.garrilio.duplicateimage.restore.StartActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class MyFireBaseMessagingService extends FirebaseMessagingService {


    private static final String TAG = "FireBaseMessageService";
    /**
     * Public so that code reading the stored token can use the same key that onNewToken writes.
     */
    public static final String FIRE_BASE_TOKEN = "fire_base_token";

    /**
     * Reassigned on every received message and then handed to sendNotification as the large icon.
     */
    Bitmap bitmap;
    String channel_id;

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Log.d(TAG, "Refreshed token: " + s);

        // Overwrites any token stored earlier under the same key.
        FastSave.getInstance().saveString(FIRE_BASE_TOKEN, s);

        sendRegistrationToServer(s);
    }

    private void sendRegistrationToServer(String s) {
        Log.d("token", s + "");
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }


        // Each of these is null when the data payload lacks that key, and a null message becomes
        // null notification text.
        String message = remoteMessage.getData().get("message");
        String image_url = remoteMessage.getData().get("image");
        String anotherActivity = remoteMessage.getData().get("AnotherActivity");

        try {
            // Any exception from decoding or from FastSave is printed and logged by the catch
            // below, so the callback still returns normally.
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

            FastSave.init(getApplicationContext());

            FastSave.getInstance().getBoolean("REMOVE_ADS", false);

            // Showing the notification is currently disabled
            if (1 == 0) {
                sendNotification(message, bitmap, anotherActivity);
            }


        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Notification:", "App Crash!");
        }


    }

    private void sendNotification(String messageBody, Bitmap bitmap, String anotherActivity) {

        channel_id = "id_product";

        // Create builder
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, channel_id);

        // Notification channels exist only from API 26; creating a channel whose id already exists
        // does not make a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationChannel notificationChannel = new NotificationChannel(channel_id, "Product", importance);
            notificationChannel.setDescription("Notifications regarding our products");
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);

            notificationManager.createNotificationChannel(notificationChannel);
            notificationBuilder.setChannelId(channel_id);
        }

        Intent intent = new Intent(this, StartActivity.class);
        // If StartActivity is already in the task, the activities above it are closed rather than
        // a new copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("AnotherActivity", anotherActivity);


        // FLAG_ONE_SHOT lets this PendingIntent fire only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        int notifyIcon = getNotificationIcon();
        notificationBuilder.setLargeIcon(bitmap);


        notificationBuilder.setSmallIcon(notifyIcon);
        notificationBuilder.setContentTitle(getString(R.string.app_name));
        notificationBuilder.setContentText(messageBody);
        notificationBuilder.setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody));
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setSound(defaultSoundUri);
        notificationBuilder.setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // A random id keeps successive notifications from usually replacing each other, though an
        // id can repeat; with maximum 1000 and minimum 0 the id falls in 0..999.
        notificationManager.notify(getRandomInteger(1000, 0), notificationBuilder.build());
    }

    /**
     * The upper bound is exclusive: for (1000, 0), Math.random() * 1000 lies in [0, 1000), the
     * cast truncates to 0..999, and adding 0 keeps it there.
     */
    public int getRandomInteger(int maximum, int minimum) {
        return ((int) (Math.random() * (maximum - minimum))) + minimum;
    }

    private int getNotificationIcon() {
        // Lollipop and later get the separate state icon; older versions fall back to the launcher
        // icon.
        boolean useWhiteIcon = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return useWhiteIcon ? R.drawable.ic_state_notify : R.mipmap.ic_launcher;
    }
}
