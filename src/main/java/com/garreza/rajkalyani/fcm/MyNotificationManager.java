/*
 * Builds and posts system notifications for the app from a stored Context. showSmallNotification
 * posts a plain title-and-text notification, and on Android O and later it first creates a
 * high-importance channel. showBigNotification adds a picture downloaded by getBitmapFromURL. Each
 * kind uses one fixed id as both the notification id and the PendingIntent request code. A new
 * notification of the same kind therefore replaces the one already shown, and its intent's extras
 * replace the earlier ones.
 */
package com.garreza.rajkalyani.fcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.text.Html;

import com.garreza.rajkalyani.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class MyNotificationManager {

    public static final int ID_BIG_NOTIFICATION = 234;
    public static final int ID_SMALL_NOTIFICATION = 235;

    /**
     * Used for the PendingIntent, the resources and the NotificationManager service, so both show
     * methods depend on it.
     */
    private Context mCtx;

    public MyNotificationManager(Context mCtx) {
        this.mCtx = mCtx;
    }

    //the method will show a big notification with an image
    //parameters are title for message title, message for message text, url of the big image and an intent that will open
    //when you will tap on the notification

    public void showBigNotification(String title, String message, String url, Intent intent) {
        // FLAG_UPDATE_CURRENT keeps one PendingIntent per request code and overwrites its extras
        // with those of the intent passed now.
        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        mCtx,
                        ID_BIG_NOTIFICATION,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );

        NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
        bigPictureStyle.setBigContentTitle(title);
        // Html.fromHtml turns markup in the message into styled text and toString drops the
        // styling, so the summary shows plain text; the content text below still gets the raw
        // message.
        bigPictureStyle.setSummaryText(Html.fromHtml(message).toString());
        // The image is downloaded synchronously on the calling thread; if the download fails,
        // bigPicture receives null.
        bigPictureStyle.bigPicture(getBitmapFromURL(url));

        Notification notification;

        notification = new NotificationCompat.Builder(mCtx)
                .setSmallIcon(R.drawable.ic_app_logo)
                .setTicker(title).setWhen(0)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setContentTitle(title)
                .setStyle(bigPictureStyle)
                .setSmallIcon(R.drawable.ic_app_logo)
                .setLargeIcon(BitmapFactory.decodeResource(mCtx.getResources(), R.drawable.ic_app_logo))
                .setContentText(message)
                .build();


        // Adds auto-cancel to whatever flags the builder already set, so a tap dismisses the
        // notification.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.notify(ID_BIG_NOTIFICATION, notification);
    }

    //the method will show a small notification
    //parameters are title for message title, message for message text and an intent that will open
    //when you will tap on the notification

    @RequiresApi(api = Build.VERSION_CODES.O)
    public void showSmallNotification(String title, String message, Intent intent) {

        PendingIntent resultPendingIntent =
                PendingIntent.getActivity(
                        mCtx,
                        ID_SMALL_NOTIFICATION,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
        // On Android O and later a notification needs a registered channel, so this branch creates
        // one before posting; older versions take the else branch, which has no channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            String CHANNEL_ID = "1";// The id of the channel.
            CharSequence name = "TVS";// The user-visible name of the channel.
            int importance = NotificationManager.IMPORTANCE_HIGH;
            // IMPORTANCE_HIGH lets the notification make a sound and appear as a heads-up.
            NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, name, importance);

            Notification notification = new Notification.Builder(mCtx,CHANNEL_ID).setSmallIcon(R.drawable.ic_app_logo)
                    .setTicker(title).setWhen(0)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(title)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(message)
                    .build();

            // Plain assignment replaces every flag the builder set, leaving only FLAG_AUTO_CANCEL.
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
            // The channel must be registered before notify is called with it.
            notificationManager.createNotificationChannel(mChannel);
            notificationManager.notify(ID_SMALL_NOTIFICATION, notification);
        }
        else
        {
            Notification notification = new NotificationCompat.Builder(mCtx)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setTicker(title).setWhen(0)
                    .setAutoCancel(true)
                    .setContentIntent(resultPendingIntent)
                    .setContentTitle(title)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentText(message)
                    .build();

            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            NotificationManager notificationManager = (NotificationManager) mCtx.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(ID_SMALL_NOTIFICATION, notification);
        }
    }

    //The method will return Bitmap from an image URL
    private Bitmap getBitmapFromURL(String strURL) {
        HttpURLConnection connection = null;
        try {
            // A malformed address throws MalformedURLException, which is an IOException, so it
            // also ends in the null return.
            URL url = new URL(strURL);
            connection = (HttpURLConnection) url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            InputStream input = connection.getInputStream();
            // decodeStream returns null when the body is not a decodable image, so a caller can
            // get null even without an exception.
            Bitmap myBitmap = BitmapFactory.decodeStream(input);
            input.close();
            return myBitmap;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success path and the failure path, so the connection is released
            // either way.
            if (connection != null)
                connection.disconnect();
        }
    }

}
