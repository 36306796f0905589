/*
 * Shows push messages as custom notifications and keeps the latest messaging token. A new token is
 * saved to the default shared preferences under the key "token". Each incoming message starts an
 * async load of the image whose URL is in the data key "image". A notification is posted only when
 * that load completes, carrying the bitmap, the notification body and the current local time.
 * Failed or cancelled loads post nothing. Tapping the notification opens SliderMainActivity.
 */
package com.fenradex.vouch365.nabiqasim.fcm;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.fenradex.vouch365.nabiqasim.R;
import com.fenradex.vouch365.nabiqasim.SliderMainActivity;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("FCM", "Refreshed token");
        // apply() writes the preference asynchronously, so the callback returns without waiting
        // for disk.
        PreferenceManager.getDefaultSharedPreferences(MyFirebaseMessagingService.this).edit().putString("token", token).apply();
    }

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        // A data-only message has no notification part, and so no body.
        Log.e("FCM", "Notification: " + (remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null));
        Log.e("FCM", "Notification: " + remoteMessage.getData().toString());
        // The loader is initialised with the default configuration on every message before it is
        // used.
        ImageLoader imageLoader = ImageLoader.getInstance(); // Get singleton instance
        imageLoader.init(ImageLoaderConfiguration.createDefault(this));
        // If the data map has no "image" key, the loader receives a null URI.
        imageLoader.loadImage(remoteMessage.getData().get("image"), new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {

            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                // This callback is the only path that reaches createNotification, so the bitmap is
                // always the loaded image.
                createNotification(remoteMessage, bitmap);
            }

            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });

    }

    /**
     * Builds the notification from a custom small layout and posts it under a fresh id taken from
     * the clock. The same id serves as the PendingIntent request code and the notification id.
     */
    public void createNotification(RemoteMessage remoteMessage, Bitmap bitmap) {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(MyFirebaseMessagingService.this, SliderMainActivity.class);
        intent.setAction("notification");
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Tapping opens SliderMainActivity with action "notification". FLAG_ONE_SHOT lets this
        // PendingIntent be sent only once, so each notification gets its own request code: with a
        // shared one, every notification would hold the same PendingIntent, dead after one tap.
        int id = (int) System.currentTimeMillis();
        PendingIntent pendingIntent = PendingIntent.getActivity(MyFirebaseMessagingService.this, id, intent, PendingIntent.FLAG_ONE_SHOT);

        RemoteViews remoteViews = new RemoteViews(getPackageName(), R.layout.view_custom_notification_small);
        remoteViews.setImageViewBitmap(R.id.imgThumb, bitmap);
        remoteViews.setTextColor(R.id.txtBody, Color.BLACK);
        remoteViews.setTextViewText(R.id.txtBody, remoteMessage.getNotification() != null ? remoteMessage.getNotification().getBody() : null);
        remoteViews.setTextColor(R.id.txtTime, Color.GRAY);
        // The time shown is when the notification is built, not when the message was sent.
        remoteViews.setTextViewText(R.id.txtTime, formatDate(System.currentTimeMillis()));

        Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        Notification notification = new NotificationCompat.Builder(MyFirebaseMessagingService.this)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContent(remoteViews)
                .setAutoCancel(true)
                .setSound(notificationSound)
                .setContentIntent(pendingIntent)
                .build();

        // The int cast keeps only the low 32 bits of the millisecond clock. Messages handled at
        // different milliseconds therefore get separate entries instead of replacing one another.
        notificationManager.notify(id, notification);
    }

    /**
     * Formats only the time of day, in the short style of the default locale and time zone. For
     * example, one locale shows "14:05" and another shows "2:05 PM".
     */
    public String formatDate(long ms) {
        DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(ms);
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(calendar.getTime());
    }
}
