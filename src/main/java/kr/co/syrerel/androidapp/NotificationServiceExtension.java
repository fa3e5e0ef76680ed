/*
 * Handles each incoming OneSignal push before it is shown. It recolours the title and body text
 * black and makes the notification dismiss itself after a timeout. It also forwards any custom_url
 * found in the push's additional data to MainActivity.showPushUrl. The display is settled by
 * completing the event with the modified copy.
 */
package kr.co.syrerel.androidapp;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.onesignal.OSMutableNotification;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationReceivedEvent;
import com.onesignal.OneSignal;

import org.json.JSONObject;

public class NotificationServiceExtension implements OneSignal.OSRemoteNotificationReceivedHandler {
    @Override
    public void remoteNotificationReceived(Context context, OSNotificationReceivedEvent event) {
        OSNotification notification = event.getNotification();
        OSMutableNotification mutableNotification = notification.mutableCopy();

        // The extender receives the notification builder and sets black spans over the full length
        // of the title and body, from 0 to each string's length.
        mutableNotification.setExtender(builder -> {
            Spannable spannable;
            // A push may come without a title: OneSignal's own title then stays.
            if (notification.getTitle() != null) {
                spannable = new SpannableString(notification.getTitle());
                spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, notification.getTitle().length(), 0);
                builder.setContentTitle(spannable);
            }

            spannable = new SpannableString(notification.getBody());
            spannable.setSpan(new ForegroundColorSpan(Color.BLACK), 0, notification.getBody().length(), 0);
            builder.setContentText(spannable);
            // The timeout is in milliseconds, so a notification still showing is removed 30
            // seconds after it is posted.
            builder.setTimeoutAfter(30000L);

            return builder;
        });

        JSONObject data = notification.getAdditionalData();
        Log.i("OneSignalExample", "Received Notification Data: " + data);
        try {
            // If custom_url is absent, getString throws and the catch skips the URL; an empty
            // string is ignored as well.
            String url = data.getString("custom_url");
            if (url != null && !url.equals("")) {
                MainActivity.showPushUrl(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This runs after the try block, so the notification is still completed whether or not the
        // URL lookup failed.
        event.complete(mutableNotification);
    }
}
