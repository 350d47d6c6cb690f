/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived loads the stored user and hands the message's notification part and data map
 * to sendNotification. sendNotification wraps the intent from getGoToIntent in a PendingIntent and
 * posts it. getGoToIntent copies only the notification_id entry from the data map into the extras,
 * and picks the main or the splash screen depending on whether the app is already running. The
 * counter numMessages belongs to the service instance and grows with each posted notification.
 */
package com.obrelia.raseed.model.FCM;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.model.Utilities.Utilities;
import com.obrelia.raseed.view.activity.MainActivity;
import com.obrelia.raseed.view.activity.SplashActivity;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {


    /**
     * Key used both to read the id from the message data and to store it in the launch intent's
     * extras.
     */
    public static final String notification_id = "notification_id";

    public MyFirebaseMessagingService() {
    }

    /**
     * Badge number passed to setNumber; it is pre-incremented, so the first notification shows 1,
     * and it starts again at 0 whenever a new service instance is created.
     */
    private int numMessages = 0;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        // Title and body of the posted notification come from this part of the message.
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        // Read fresh from preferences for every message; it is null when no user has been saved.
        UserModel userModel = new MySharedPreference(getBaseContext()).getUser();
        Map<String, String> data = remoteMessage.getData();
        Log.d("FROM",remoteMessage.getFrom());

        sendNotification(notification, data, userModel);

    }

    /**
     * Only notification_id is forwarded; if the data map lacks that key, the extra is stored as
     * null.
     */
    public Intent getGoToIntent(Map<String, String> data, UserModel user) {

        Bundle bundle = new Bundle();
        bundle.putString(notification_id, data.get(notification_id));
        // Open the main screen if the app is already running, otherwise start from the splash
        Intent intent;
        if (Utilities.isMyAppRunning(getBaseContext())) {

            intent = new Intent(this, MainActivity.class);
        } else {

            intent = new Intent(this, SplashActivity.class);
        }

        intent.putExtras(bundle);
        return intent;
    }

    private void sendNotification(RemoteMessage.Notification fcmNotifData, Map<String, String> data, UserModel user) {
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
        // PendingIntent, whose extras are replaced by those of the latest message; FLAG_IMMUTABLE
        // stops other apps from changing its intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, getGoToIntent(data, user), PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder notificationBuilder = null;
        // The builder is made only from API 23 on, the level where Context.getColor(int) exists.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationBuilder = new NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
                    .setContentTitle(fcmNotifData.getTitle())
                    .setContentText(fcmNotifData.getBody())
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                    .setColor(getColor(R.color.colorAccent))
                    .setLights(Color.RED, 1000, 300)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setNumber(++numMessages)
                    .setSmallIcon(R.drawable.ic_notification);
        }

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist from API 26; the channel is created on every message, and creating one
        // with an existing id only updates its name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(getString(R.string.notification_channel_id), getString(R.string.notification_channel_name), android.app.NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(getString(R.string.notification_channel_name));
            notificationChannel.setShowBadge(true);
            notificationChannel.canShowBadge();
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // Fixed id 0, so each new message replaces the notification already shown instead of
        // adding another.
        notificationManager.notify(0, notificationBuilder.build());
    }

}
