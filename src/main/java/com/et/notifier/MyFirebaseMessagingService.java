/*
 * Turns incoming push data messages into a single system notification. onMessageReceived reads the
 * "psid", "message", "title" and "track" data keys and builds the text from string resources. It
 * drops messages whose psid is missing, empty or equal, ignoring case, to DeviceUtils.getPseudoId.
 * sendNotification posts the notification on one channel with a fixed id, and tapping it opens
 * MainActivity with the group in the "title" extra. Any exception during handling is posted as a
 * notification whose text is the exception message and whose group extra is "ERROR".
 */
package com.et.notifier;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

    public class MyFirebaseMessagingService extends FirebaseMessagingService {
        /**
         * Every notification uses this id, so a new one replaces the one still showing instead of
         * stacking.
         */
        private final int NOTIFICATION_MSGSERVICE_ID = 741024;
        public String NOTIFICATION_CHANNEL_ID_SERVICE = "MyFirebaseMessagingService";

        public MyFirebaseMessagingService() {
        }

        @Override
        public void onDeletedMessages() {
            super.onDeletedMessages();
        }

        @Override
        public void onMessageReceived(RemoteMessage remoteMessage) {
            try {
                String psid = remoteMessage.getData().get("psid");
                String devicePsid = DeviceUtils.getPseudoId();
                // Messages whose psid equals this device's id are skipped. If getPseudoId returned
                // "", every non-empty psid passes.
                if(psid != null && !psid.isEmpty() && !devicePsid.equalsIgnoreCase( psid)) {
                    String usr = remoteMessage.getData().get("message");
                    String group = remoteMessage.getData().get("title");
                    String action;
                    String track = "";
                    try {
                        track = remoteMessage.getData().get("track");
                    } catch (Exception e) {}
                    // A non-empty "track" selects the track-share text with user, track and group;
                    // otherwise the group-active text with user and group is used.
                    if( track != null && !track.isEmpty()) {
                        action = getString(R.string.trackShareNotification, usr, track, group);
                    } else {
                        action = getString(R.string.groupActiveNotification, usr, group);
                    }
                    sendNotification(getApplicationContext(), action, group);
                }
            } catch ( Exception e) {
                // The exception's message can be null, in which case the notification has no text.
                sendNotification(getApplicationContext(), e.getLocalizedMessage(), "ERROR");
            }
        }

        @Override
        public void onNewToken(String token) {
            super.onNewToken(token);
        }


        public void sendNotification(Context context, String message, String group) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

            // Channels exist only on Android 8.0 and later. Creating an already existing channel
            // does not reset its user settings.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationManager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID_SERVICE, "Group activation", NotificationManager.IMPORTANCE_DEFAULT));
            }

            androidx.core.app.NotificationCompat.Builder builder =
                    new androidx.core.app.NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID_SERVICE)
                            .setSmallIcon(R.mipmap.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                            .setContentTitle(context.getResources().getString(R.string.app_name))
                            .setContentText(message)
                            .setStyle(new androidx.core.app.NotificationCompat.BigTextStyle().bigText(message))
                            .setAutoCancel(true)
                            .setOnlyAlertOnce(true);
            // CLEAR_TOP with SINGLE_TOP clears activities above an existing MainActivity and
            // delivers the intent to it instead of starting another instance.
            Intent resultIntent = new Intent(context, MainActivity.class);
            Bundle mBundle = new Bundle();
            mBundle.putString("title", group);
            resultIntent.putExtras(mBundle);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            PendingIntent pendingIntent;
            // FLAG_IMMUTABLE is added only from API 23, where it exists. With request code 0 and
            // FLAG_UPDATE_CURRENT, the newest group extra replaces that of any earlier pending
            // intent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            else
                pendingIntent = PendingIntent.getActivity(context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.setContentIntent(pendingIntent);

            notificationManager.notify(NOTIFICATION_MSGSERVICE_ID, builder.build());
        }
    }
