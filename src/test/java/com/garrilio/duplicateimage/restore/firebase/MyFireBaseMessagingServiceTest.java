/*
 * Checks the messaging service that the app's manifest registers: setup resolves it through the
 * Firebase messaging event action, builds that class under Robolectric and confirms it is
 * MyFireBaseMessagingService, and the tests then feed it two tokens or a data-only message and
 * inspect SharedPreferences and posted notifications.
 */
package com.garrilio.duplicateimage.restore.firebase;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFireBaseMessagingServiceTest {

    private Context context;
    private FirebaseMessagingService service;

    /** Creates the service that the manifest registers for Firebase's messaging events. */
    @Before
    public void createRegisteredService() throws ClassNotFoundException {
        context = RuntimeEnvironment.getApplication();
        Intent event = new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(context.getPackageName());
        // get(0) throws if no service in this package handles the action, which fails setup before
        // any test runs.
        String name = context.getPackageManager().queryIntentServices(event, 0).get(0).serviceInfo.name;
        service = Robolectric.buildService(Class.forName(name).asSubclass(FirebaseMessagingService.class)).create().get();
        assertEquals(MyFireBaseMessagingService.class, service.getClass());
    }

    @Test
    public void aNewTokenReplacesTheKeptOne() {
        service.onNewToken("first-token");
        service.onNewToken("second-token");
        // Reads the default SharedPreferences under FIRE_BASE_TOKEN, where second-token shows the
        // later call overwrote the first.
        assertEquals("second-token", PreferenceManager.getDefaultSharedPreferences(context)
                .getString(MyFireBaseMessagingService.FIRE_BASE_TOKEN, null));
    }

    @Test
    public void aDataMessageIsTakenWithoutANotification() {
        service.onMessageReceived(new RemoteMessage.Builder("sender@gcm.googleapis.com")
                .addData("message", "New images")
                .addData("image", "https://example.com/a.png")
                .addData("AnotherActivity", "HomeActivity")
                .build());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The message carries only data entries and no notification payload, so the shadow's list
        // of posted notifications must stay empty.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }
}
