/*
 * Covers push messages from arrival to display. push() broadcasts the raw Firebase delivery, runs
 * the service that the broadcast queues, and returns once the message is saved. Tests then read
 * saved messages through stored(), posted notifications through the NotificationManager shadow,
 * and GCMmessageActivity rows through row(). Where back from the message list leads depends on how
 * it was opened: to login after the splash, or back to MainActivity after the drawer. Token
 * registration is checked through the stub server's push_registrations table and request log.
 */
package com.mobile.spacerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceIdReceiver;
import com.mobile.spacerecharge.sqlite.GcmMessageDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.Row;
import stubserver.State;
import stubserver.StubServer;

/** Push messages: their arrival, the message list (GCMmessageActivity, LazyAdapter) and the push registration. */
@RunWith(AppTestRunner.class)
public class NotificationsTest {
    /** A 4 x 3 PNG, the preview an image block carries. */
    private static final String PREVIEW =
            "iVBORw0KGgoAAAANSUhEUgAAAAQAAAADCAIAAAA7ljmRAAAAEElEQVR4nGM4oaEBRww4OQAHpg0hlLAT/AAAAABJRU5ErkJggg==";

    /**
     * Two messages a minute apart must be saved newest first with their sender and sent time, and
     * each posts a notification. Tapping the newer notification leads through the splash to the
     * list.
     */
    @Test
    public void pushedMessageIsStoredNotifiedAndItsTapListsTheMessagesNewestFirst() {
        TestSupport.device("dev-user");
        // A fixed sent time in milliseconds, so the expected stored date can be formatted from it
        // below.
        long sent = 1741604400000L;
        push("Offer", "Get 5% cashback on DTH today.", sent);
        push("Maintenance", "Bill payments pause at 2 AM.", sent + 60000);
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        TestSupport.waitUntil(() -> shadowOf(manager).getAllNotifications().size() == 2);

        List<FcmMessage> stored = stored();
        assertEquals(2, stored.size());
        assertEquals("Maintenance", stored.get(0).getTitle());
        assertEquals("Bill payments pause at 2 AM.", stored.get(0).getMessage());
        assertEquals("Space Recharge", stored.get(0).getSender());
        // Formats with the device's default time zone, so the stored text must also be in local
        // time.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(sent + 60000)),
                stored.get(0).getDateTime());

        // Finds the Maintenance notification by title, so nothing depends on the order
        // getAllNotifications returns.
        Notification latest = null;
        for (Notification n : shadowOf(manager).getAllNotifications()) {
            latest = "Maintenance".equals(shadowOf(n).getContentTitle()) ? n : latest;
        }
        assertNotNull(latest);
        assertEquals("Bill payments pause at 2 AM.", shadowOf(latest).getContentText());
        // getSavedIntent exposes the intent wrapped in the notification's PendingIntent, which
        // must target the splash.
        Intent splash = shadowOf(latest.contentIntent).getSavedIntent();
        assertEquals(SplashScreen.class.getName(), splash.getComponent().getClassName());

        // the tap opens the splash, which (tapped to skip the wait) passes on to the message list
        SplashScreen screen = Robolectric.buildActivity(SplashScreen.class, splash).setup().get();
        screen.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent next = TestSupport.waitForStart();
        assertEquals(GCMmessageActivity.class.getName(), next.getComponent().getClassName());
        GCMmessageActivity list = Robolectric.buildActivity(GCMmessageActivity.class, next).setup().get();
        assertEquals("Maintenance", rowText(list, 0, R.id.titleTxt));
        assertEquals("Offer", rowText(list, 1, R.id.titleTxt));
        assertEquals("Space Recharge", rowText(list, 1, R.id.senderTxt));

        // Opened from a notification without a login, back from the list goes to login.
        list.onBackPressed();
        assertEquals(LoginActivity.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
    }

    @Test
    public void messageTextIsCopiedAndSharedAndALongPressDeletesItForGood() {
        TestSupport.device("dev-user");
        // A sent time of 0 adds no google.sent_time extra, so the date comes from whatever the
        // service falls back to.
        push("Offer", "Get 5% cashback on DTH today.", 0);
        push("Maintenance", "Bill payments pause at 2 AM.", 0);
        MainActivity home = TestSupport.login("9000000004", "4444", MainActivity.class);
        TestSupport.drawer(home, "Notifications");
        Intent open = TestSupport.waitForStart();
        GCMmessageActivity list = Robolectric.buildActivity(GCMmessageActivity.class, open).setup().get();

        // Tapping a row opens a dialog titled "<title> - <stored date>", with copy and share
        // buttons.
        TestSupport.click(row(list, 0));
        Dialog text = ShadowDialog.getLatestDialog();
        assertEquals("Maintenance - " + stored().get(0).getDateTime(),
                ((TextView) text.findViewById(R.id.adtxttitle)).getText().toString());
        TestSupport.click(text.findViewById(R.id.adbtncopy));
        ClipboardManager clipboard = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Bill payments pause at 2 AM.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Copy text successfully."));
        TestSupport.click(row(list, 0));
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.adbtnshare));
        Intent share = TestSupport.waitForStart();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Bill payments pause at 2 AM.", share.getStringExtra(Intent.EXTRA_TEXT));

        // A long press shows a delete option. Deleting shrinks the static adapter and the database
        // together, and a fresh activity built from the same intent also lists one message.
        row(list, 1).performLongClick();
        TestSupport.click(ShadowDialog.getLatestDialog().findViewById(R.id.imagedelete));
        assertEquals(1, GCMmessageActivity.adaptermsg.getCount());
        assertEquals(1, stored().size());
        assertEquals("Maintenance", stored().get(0).getTitle());
        GCMmessageActivity reopened = Robolectric.buildActivity(GCMmessageActivity.class, open).setup().get();
        assertEquals(1, ((ListView) reopened.findViewById(R.id.lazyList)).getCount());

        reopened.onBackPressed();
        // Opened from the drawer, back returns to MainActivity instead of login.
        assertEquals(MainActivity.class.getName(), TestSupport.waitForStart().getComponent().getClassName());
    }

    /**
     * A message carrying an {img:name,data:...} block shows a clickable image. Tapping it
     * downloads the full picture from the files host into external storage, then shows it and
     * opens it from there.
     */
    @Test
    public void tappedImageIsDownloadedFromTheFilesHostThenShownAndOpenedFromThere() throws Exception {
        TestSupport.device("dev-user");
        // Marks external storage as mounted, so the download has somewhere to write.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        push("Diwali offer", "Big savings this week.\n{img:offer_diwali.bmp,data:" + PREVIEW + "}", 0);
        MainActivity home = TestSupport.login("9000000004", "4444", MainActivity.class);
        TestSupport.drawer(home, "Notifications");
        GCMmessageActivity list = Robolectric.buildActivity(GCMmessageActivity.class, TestSupport.waitForStart())
                .setup().get();

        TextView text = row(list, 0).findViewById(R.id.messageTxt);
        ClickableSpan[] images = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(1, images.length);
        images[0].onClick(text);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog closing marks the end of the download.
        TestSupport.waitUntil(() -> !progress.isShowing());

        File saved = new File(Environment.getExternalStorageDirectory(), "RechForum/DownloadImages/offer_diwali.bmp");
        assertEquals(54 + 60 * 3 * 40, saved.length());
        assertEquals('B', Files.readAllBytes(saved.toPath())[0]);
        // The download URL is the image name under upload/sampleclient on the files host.
        assertTrue(StubServer.log().contains("GET http://files.example/upload/sampleclient/offer_diwali.bmp"));

        // the row now shows the saved picture, and a tap opens it from the folder it was saved to
        text = row(list, 0).findViewById(R.id.messageTxt);
        ImageSpan shown = ((Spanned) text.getText()).getSpans(0, text.length(), ImageSpan.class)[0];
        // A width of 60, not the preview's 4, shows the row now draws the downloaded file and not
        // the embedded preview.
        assertEquals(60, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());
        ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class)[0].onClick(text);
        Intent view = TestSupport.waitForStart();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file://" + saved.getPath(), view.getData().toString());
    }

    /**
     * Simulates Firebase delivering a new token. The app's service must post it to the
     * registration endpoint with the logged-in account's mobile, user name, client and group.
     */
    @Test
    public void newTokenIsRegisteredWithTheNotificationServer() {
        TestSupport.device("dev-user");
        TestSupport.login("9000000004", "4444", MainActivity.class);
        // as the Firebase library hands over a new token: a broadcast to its receiver, which binds the service
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), FcmMessageService.class),
                Robolectric.buildService(FcmMessageService.class).create().get()
                        .onBind(new Intent("com.google.firebase.MESSAGING_EVENT")));
        // The token intent travels inside wrapped_intent; the receiver unwraps it before passing
        // it on.
        Intent token = new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "fcm-token-4");
        app().sendBroadcast(new Intent(app(), FirebaseInstanceIdReceiver.class)
                .setAction("com.google.firebase.MESSAGING_EVENT").putExtra("wrapped_intent", token));

        TestSupport.waitUntil(() -> State.table("push_registrations").find("regid", "fcm-token-4") != null);
        Row registration = State.table("push_registrations").find("regid", "fcm-token-4");
        assertEquals("9000000004", registration.get("mobile"));
        assertEquals("Deepa Nair", registration.get("user_name"));
        assertEquals("spacerecharge", registration.get("client"));
        assertEquals("Default", registration.get("grp"));
        // The registration must go out as a POST to the register endpoint.
        assertTrue(StubServer.log().stream().anyMatch(l -> l.startsWith("POST https://push-register.example/register ")));
    }

    private static Application app() {
        // Used throughout as the context for system services, broadcasts and the message database.
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A message as the push cloud delivers a high-priority one: a broadcast to Firebase's receiver,
     * which queues it and starts the app's service; the service is then run as the system would.
     */
    private static void push(String title, String message, long sentTime) {
        // Addresses the broadcast to the app's package and marks it foreground, as a high-priority
        // delivery is. "from" plus the title, message and sender extras form the payload the
        // service reads.
        Intent in = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app().getPackageName())
                .addFlags(Intent.FLAG_RECEIVER_FOREGROUND)
                .putExtra("from", "1000000000").putExtra("title", title).putExtra("message", message)
                .putExtra("sender", "Space Recharge");
        // Only a positive sentTime is sent as google.sent_time; 0 leaves it out.
        if (sentTime > 0) {
            in.putExtra("google.sent_time", sentTime);
        }
        // Counts saved messages before sending, so the wait below ends only when this message is
        // stored.
        int count = stored().size();
        app().sendBroadcast(in);
        // Idling lets the receiver run and queue the service start read on the next line.
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = shadowOf(app()).getNextStartedService();
        assertNotNull(start);
        // Runs the service with the intent the receiver asked for: flags 0, startId 1.
        Robolectric.buildService(FcmMessageService.class, start).create().startCommand(0, 1);
        TestSupport.waitUntil(() -> stored().size() > count);
    }

    private static List<FcmMessage> stored() {
        GcmMessageDataSource datasource = new GcmMessageDataSource(app());
        // The source must be opened before get and is closed after each read, so every call sees
        // the current database.
        datasource.open();
        List<FcmMessage> messages = datasource.get(null);
        datasource.close();
        return messages;
    }

    private static View row(GCMmessageActivity list, int position) {
        ListView view = list.findViewById(R.id.lazyList);
        // populateItems lays out the list, so getChildAt returns the real attached rows. Their
        // click and long-click listeners behave as on screen.
        shadowOf(view).populateItems();
        return view.getChildAt(position);
    }

    private static String rowText(GCMmessageActivity list, int position, int id) {
        // Reads one TextView of an attached row; the position must be one the layout has
        // populated.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }
}
