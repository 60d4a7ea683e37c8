package com.mobile.spacerecharge;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mobile.spacerecharge.sqlite.GcmMessageDataSource;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * The app's push-message service. A data message from the app's notification server (keys "title",
 * "message", "sender") is saved through GcmMessageDataSource and posted as a notification whose tap
 * starts SplashScreen with from="1", which opens GCMmessageActivity. A new token is registered with
 * that server through ServerUtilities.register with the logged-in account's name and mobile.
 */
public class FcmMessageService extends FirebaseMessagingService {

    static final String CHANNEL_ID = "messages";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        String message = data.get(CommonUtilities.EXTRA_MESSAGE);
        String title = data.get("title");
        String sender = data.get("sender");
        // Milliseconds since the epoch. The value is also used for the saved time text and the
        // notification id.
        long time = remoteMessage.getSentTime();
        // GcmMessageDataSource.delete compares datetime() of this text, so it keeps SQLite's form.
        String dateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));

        GcmMessageDataSource datasource = new GcmMessageDataSource(this);
        datasource.open();
        datasource.save(dateTime, message, sender, title, data.get("icon"));
        datasource.close();

        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Channels exist only from Android O onward. Creating one again with the same id does not
        // add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Messages",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(this, SplashScreen.class);
        intent.putExtra("from", "1");
        // NEW_TASK is required to start an activity from a service. CLEAR_TASK drops any existing
        // task, so SplashScreen starts fresh.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Request code 0 with UPDATE_CURRENT means all these notifications share one PendingIntent
        // whose extras are refreshed. FLAG_IMMUTABLE is required when targeting Android 12 and
        // later.
        PendingIntent pending = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.trp)
                .setContentTitle(title)
                // image blocks carry base64 data; the text shows "<Image>" in their place
                .setContentText(message.replaceAll("\\{img:.*,data:.*\\}", "<Image>"))
                .setAutoCancel(true)
                .setContentIntent(pending);
        // The cast keeps only the low 32 bits of the sent time. Two messages sent in the same
        // millisecond share an id, so the later one replaces the earlier.
        manager.notify((int) time, builder.build());
    }

    @Override
    public void onNewToken(String token) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // the login saves no e-mail address, so none is sent
        ServerUtilities.register(this, token, prefs.getString("un_name", ""), "", prefs.getString("userid", ""));
    }
}
