/*
 * Broadcast receiver that polls the server for notifications about once a minute and shows the
 * first few as system notifications. Each onReceive reloads the stored user and login token, reads
 * the device id once, checks connectivity, and fetches either the signed-in user's notifications
 * with the token or guest notifications by device id. It then re-arms a one-shot alarm that sends
 * a broadcast to this same receiver 60 seconds later, unless aborted is set. The preference
 * wrapper, user, token, device id and flags are static and shared by every instance; Retrofit
 * callbacks post the results after onReceive returns.
 */
package com.obrelia.raseed.model.Utilities;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.obrelia.raseed.R;
import com.obrelia.raseed.model.Api.ApiEntities.ApiLoginResponse;
import com.obrelia.raseed.model.Api.ApiEntities.UserNotificationResponse;
import com.obrelia.raseed.model.Api.Service;
import com.obrelia.raseed.model.Entities.NotificationModel;
import com.obrelia.raseed.model.Entities.UserModel;
import com.obrelia.raseed.model.Entities.UserNotificationModel;
import com.obrelia.raseed.model.SharedPref.MySharedPreference;
import com.obrelia.raseed.view.activity.MainActivity;

import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyNotificationPublisher extends BroadcastReceiver implements ConnectivityReceiver.ConnectivityReceiverListener {
    private static String TAG = "notificationApi-raseed";

    /**
     * Context from the latest onReceive; scheduleNextRun uses it, and so do the callbacks, which
     * run after onReceive has returned.
     */
    Context context;
    private static MySharedPreference mySharedPreference;
    private static UserModel userModel;
    /**
     * Cached login response; getToken reads its expiration, and refreshToken replaces it and saves
     * the new one.
     */
    private static ApiLoginResponse apiLoginResponse;
    /**
     * Read from Settings.Secure.ANDROID_ID the first time it is null, then kept for the life of
     * the process.
     */
    public static String deviceId;
    /**
     * While true, onReceive does not re-arm the alarm, so polling stops after the current run.
     */
    public static boolean aborted = false;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.context = context;

        Log.i(TAG, "fetch notification");

        // Stored user and token are reloaded on every run, so a log out or a new login is followed
        // by the next poll.
        mySharedPreference = new MySharedPreference(context);
        userModel = mySharedPreference.getUser();
        apiLoginResponse = mySharedPreference.getToken();
        if (deviceId == null)
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // getNotification skips fetching while firstTime is true, so this must happen before
        // checkConnection; connectivity callbacks that come before the first onReceive fetch
        // nothing.
        firstTime = false;


        checkConnection();


        // 60 * 1000 = 60000 ms. The alarm is re-armed right after the request is enqueued, not
        // after the response arrives, so a slow response does not delay the next run.
        if (!aborted)
            scheduleNextRun(60 * 1000);



    }


    /**
     * True until the first onReceive clears it.
     */
    static  boolean firstTime = true;
    /**
     * Asynchronous: the new token is stored and saved only when the call succeeds, so the getToken
     * call that started the refresh still returns null, and the new token is used on a later poll;
     * on failure nothing changes.
     */
    public void refreshToken() {
        if (apiLoginResponse != null) {
            Service.Fetcher.getInstance()
                    .refreshToken(apiLoginResponse.getToken())
                    .enqueue(new Callback<ApiLoginResponse>() {

                        @Override
                        public void onResponse(Call<ApiLoginResponse> call, Response<ApiLoginResponse> response) {


                            if (response != null && response.isSuccessful()) {
                                apiLoginResponse = response.body();
                                mySharedPreference.saveToken(apiLoginResponse);

                            }
                        }

                        @Override
                        public void onFailure(Call<ApiLoginResponse> call, Throwable t) {

                        }

                    });
        }
    }

    /**
     * Returns the token while it is still valid; otherwise it starts a refresh and returns null,
     * and getNotificationUser then sends no request on this run.
     */
    public String getToken() {
        String token = null;
        if (apiLoginResponse != null) {

            Date currentDate = new Date();
            // The expiration is compared with now minus 30 ms: a token that expired 10 ms ago
            // still counts as valid, one that expired 31 ms ago triggers a refresh.
            if (apiLoginResponse.getExpiration().after(new Date(currentDate.getTime() - 30))) {
                token = apiLoginResponse.getToken();

            } else
                refreshToken();
        } else
            refreshToken();

        return token;
    }

    /**
     * Nothing happens when offline or before the first onReceive; a stored login selects the user
     * endpoint, otherwise the device id selects the guest endpoint.
     */
    public void getNotification(boolean isConnected) {

        if (isConnected && !firstTime) {

            if (apiLoginResponse != null) {

                // getToken runs first; a null result makes getNotificationUser return without a
                // request.
                this.getNotificationUser(this.getToken());
            } else if (deviceId != null) {
                this.getNotificationGuest(deviceId);
            }

        }


    }

    public void checkPermission(Context context) {

        ActivityCompat.checkSelfPermission(context, Manifest.permission.FOREGROUND_SERVICE);

    }

    private void getNotificationUser(String token) {


        if (token != null) {
            Service.Fetcher.getInstance()
                    .getUserNotifications("Bearer " + token)
                    .enqueue(new Callback<UserNotificationResponse>() {

                        @Override
                        public void onResponse(Call<UserNotificationResponse> call, Response<UserNotificationResponse> response) {


                            // Retrofit returns a null body for unsuccessful status codes, and
                            // handleNotifications treats a null body as nothing to show.
                            if (response != null) {
                                UserNotificationResponse responseBody = response.body();
                                // Uses whichever context the most recent onReceive stored at the
                                // time the response arrives.
                                handleNotifications(responseBody, MyNotificationPublisher.this.context);

                            }
                        }

                        @Override
                        public void onFailure(Call<UserNotificationResponse> call, Throwable t) {

                        }

                    });
        }
    }

    private void getNotificationGuest(String deviceId) {

        if (deviceId != null) {
            Service.Fetcher.getInstance()
                    .getUserNotificationsGuest(deviceId)
                    .enqueue(new Callback<UserNotificationResponse>() {

                        @Override
                        public void onResponse(Call<UserNotificationResponse> call, Response<UserNotificationResponse> response) {

                            if (response != null) {
                                UserNotificationResponse responseBody = response.body();
                                handleNotifications(responseBody, MyNotificationPublisher.this.context);
                            }
                        }

                        @Override
                        public void onFailure(Call<UserNotificationResponse> call, Throwable t) {
                        }

                    });
        }
    }

    public static void enableReceiver(AppCompatActivity activity) {

    }

    public static void disableReceiver(Context context) {

    }


    // Schedules this receiver to run again after the given delay
    private void scheduleNextRun(int milli) {
        try {
            Intent intent = new Intent(context, MyNotificationPublisher.class);
            PendingIntent alarmIntent = null;
            // From API 31 a PendingIntent must state its mutability, hence FLAG_MUTABLE; with
            // request code 0 and FLAG_UPDATE_CURRENT every run reuses one PendingIntent, so
            // setting the alarm replaces any pending one instead of adding a second.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                 alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
            }
            else
            {
                 alarmIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Elapsed real time keeps counting through sleep and ignores wall-clock changes; the
            // WAKEUP type wakes the device when due, and set is inexact, so delivery may come
            // later than 60 seconds.
            long triggerAt = SystemClock.elapsedRealtime() + milli;

            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // Any exception before this call completes is caught below and leaves no alarm armed,
            // so no further run is scheduled.
            alarmManager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, alarmIntent);

        } catch (Exception e) {

        }
    }


    private void handleNotifications(UserNotificationResponse notificationResponse, Context context) {


        // A null response, a null list or an empty list each skip posting.
        if (notificationResponse != null && notificationResponse.getBody() != null && !notificationResponse.getBody().isEmpty()) {

            List<UserNotificationModel> userNotifications = notificationResponse.getBody();

            Log.i(TAG, String.valueOf(userNotifications.size()));
            // Show at most the first five notifications
            for (int i = 0; i < (userNotifications.size() > 5 ? 5 : userNotifications.size()); i++) {

                // An item whose notification is null is skipped but still uses up one of the five
                // slots, so five items with one null post four notifications.
                NotificationModel notificationModel = userNotifications.get(i).getNotification();
                if (notificationModel != null) {
                    sendNotification(context, notificationModel, i);
                }

            }

        }
    }

    /**
     * Always opens MainActivity; the notification's content does not affect the target.
     */
    public Intent redirectNotification(Context context, NotificationModel notificationModel) {

        return new Intent(context, MainActivity.class);
    }


    private void sendNotification(Context context, NotificationModel notificationModel, int index) {
        Intent goToIntent = redirectNotification(context, notificationModel);
        PendingIntent pendingIntent;
        // All notifications share request code 0 and the same intent, so with FLAG_UPDATE_CURRENT
        // they share one PendingIntent and every tap opens MainActivity.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getActivity(context, 0, goToIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        }
        else
        {
            pendingIntent = PendingIntent.getActivity(context, 0, goToIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }


        NotificationCompat.Builder notificationBuilder;

        android.app.NotificationManager notificationManager = (android.app.NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // Channels exist only from API 26; below that the channel id given to the builder is
        // ignored, and the lights, sound and vibration set on the builder apply instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            NotificationChannel notificationChannel = new NotificationChannel(context.getString(R.string.notification_channel_id), context.getString(R.string.notification_channel_name), android.app.NotificationManager.IMPORTANCE_DEFAULT);

            notificationChannel.setDescription(context.getString(R.string.notification_channel_name));

            notificationChannel.setShowBadge(true);

            notificationChannel.canShowBadge();

            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.enableVibration(true);
            notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500});

            notificationBuilder = new NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id))
                    .setContentTitle(notificationModel.getTitle())
                    .setContentText(notificationModel.getBody())
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
                    .setContentIntent(pendingIntent)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setColor(context.getColor(R.color.colorAccent))
                    .setLights(Color.RED, 1000, 300)
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setNumber(index + 1)
                    .setSmallIcon(R.drawable.logo);
            // The channel is created before notify, so it exists when the notification is posted;
            // creating it again with the same id keeps its existing importance, lights and
            // vibration.
            notificationManager.createNotificationChannel(notificationChannel);
        } else {


            notificationBuilder = new NotificationCompat.Builder(context, context.getString(R.string.notification_channel_id))
                    .setContentTitle(notificationModel.getTitle())
                    .setContentText(notificationModel.getBody())
                    .setAutoCancel(true)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                    .setDefaults(Notification.DEFAULT_VIBRATE)
                    .setNumber(index + 1)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(R.drawable.logo)
                    .setColor(ContextCompat.getColor(context, R.color.red))
                    .setLights(Color.RED, 1000, 300);
        }
        // Ids run from index + 1, so a batch uses ids 1 to 5 and the next poll replaces
        // notifications with the same ids instead of stacking them.
        notificationManager.notify(index + 1, notificationBuilder.build());
    }

    //region Check Connection
    private void checkConnection() {
        // Connectivity is read once per run; with no connection reported, nothing is fetched.
        boolean isConnected = ConnectivityReceiver.isConnected();
        getNotification(isConnected);
    }

    //Connection Change Callback
    @Override
    public void onNetworkConnectionChanged(boolean isConnected) {
        // Connectivity changes trigger a fetch through the same path and the same firstTime check.
        getNotification(isConnected);
    }
    //endregion

}
