/*
 * Tests how MyFirebaseMessagingService turns an incoming push into a notification. Each push is
 * built from key and value pairs, handed straight to onMessageReceived, and the notifications
 * posted so far are read from the shadow NotificationManager. A push whose "psid" is missing or
 * equals this device's pseudo id posts nothing; otherwise one notification names the sender and
 * group, and mentions the track when one is given.
 */
package com.et.notifier;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Hands a push with the given data keys and values to the service, as Play services does on a device. */
    private List<Notification> push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("x");
        // Arguments are read as alternating key and value; an odd count throws at data[i + 1].
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        Robolectric.setupService(MyFirebaseMessagingService.class).onMessageReceived(message.build());
        // Returns every notification posted in this test so far, not just this push's.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static String text(List<Notification> posted) {
        // In pushBranches the first two pushes post nothing, so the third leaves exactly one
        // notification, as this check demands.
        assertEquals(1, posted.size());
        return String.valueOf(posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    @Test
    public void groupActivityPushPostsANotificationThatOpensTheGroup() {
        List<Notification> posted = push("psid", "another device", "message", "Ann", "title", "Riders");
        assertEquals(app.getString(R.string.groupActiveNotification, "Ann", "Riders"), text(posted));
        Notification notification = posted.get(0);
        assertEquals("MyFirebaseMessagingService", notification.getChannelId());
        assertEquals(app.getString(R.string.app_name), String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)));
        // Reads the intent stored in the notification's PendingIntent, which carries the group
        // name as the "title" extra.
        Intent intent = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Riders", intent.getStringExtra("title"));
    }

    @Test
    public void pushBranches() {
        assertEquals("own psid is ignored", 0, push("psid", DeviceUtils.getPseudoId(), "message", "Ann", "title", "Riders").size());
        assertEquals("no psid is ignored", 0, push("message", "Ann", "title", "Riders").size());
        assertEquals(app.getString(R.string.trackShareNotification, "Ann", "Morning loop", "Riders"),
                text(push("psid", "another device", "message", "Ann", "title", "Riders", "track", "Morning loop")));
    }
}
