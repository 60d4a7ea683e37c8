package com.mobile.spacerecharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stubserver.Ledger;
import stubserver.StubServer;

/** What the tests share: the device, waiting for replies, a login through the login screen, and what a user reads. */
final class TestSupport {
    private TestSupport() {
    }

    /** The screens login() and started() created (a home holds MainActivity's static fragments). */
    private static final List<ActivityController<?>> SCREENS = new ArrayList<>();

    /** A fresh stand-in state and this device's ANDROID_ID (the ApiAuthKey of every request), after close(). */
    static void device(String androidId) {
        // Closes the screens left by the previous test before the reset, so an old home no longer
        // holds MainActivity's static fragments.
        close();
        try {
            StubServer.reset();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
        // READ_PHONE_STATE is granted up front, so the app's screens do not stop to ask for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Closes the screens login() and started() created, as the system would: the next home can show the static fragments. */
    static void close() {
        for (ActivityController<?> screen : SCREENS) {
            try {
                // A controller its test already destroyed throws here. The catch skips it so the
                // rest still close.
                screen.pause().stop().destroy();
            } catch (RuntimeException e) {
                // the test closed it already
            }
        }
        // SCREENS is static and outlives each test, so it is emptied once everything in it is
        // closed.
        SCREENS.clear();
    }

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    static void waitUntil(BooleanSupplier condition) {
        // Runs at most 750 rounds of 20 ms, about 15 seconds of sleep plus looper work. Idling
        // first lets replies posted to the main thread run before each check.
        for (int waited = 0; waited < 15000; waited += 20) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // fail() throws, so a caller never goes on past a timeout.
        fail("timed out");
    }

    static String waitForToast() {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Runs the action and returns the toast it brings. */
    static String toast(Runnable action) {
        // Counts the toasts before the action, so a toast left from an earlier step cannot end the
        // wait.
        int shown = ShadowToast.shownToastCount();
        action.run();
        waitUntil(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }

    /** Clicks the view and returns the toast it brings. */
    static String toastOn(View view) {
        return toast(() -> click(view));
    }

    static Intent waitForStart() {
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns. The first non-null one is kept in
        // the array rather than asked for a second time.
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The screen the app started next, checked to be this one, created; close() closes it. */
    static <T extends Activity> ActivityController<T> started(Class<T> screen) {
        // Consumes the next started intent. If a different screen started first, the check fails
        // instead of skipping it.
        Intent next = waitForStart();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Built from the app's own intent, so the screen gets the extras it was started with.
        ActivityController<T> started = Robolectric.buildActivity(screen, next).setup();
        SCREENS.add(started);
        return started;
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void click(View view) {
        assertNotNull(view);
        view.performClick();
    }

    /** Logs in through the login screen and returns the home screen it starts. */
    static <T extends Activity> T login(String mobile, String pin, Class<T> home) {
        signIn(mobile, pin, home);
        return started(home).get();
    }

    /** login() up to the home's start, in the wallet of this home (as saved at an earlier login). */
    static void signIn(String mobile, String pin, Class<? extends Activity> home) {
        // commit() writes synchronously, so the mode (2 for the DMR home, 1 otherwise) is stored
        // before the login screen below is created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("normaldmrmodepref", home == MainActivityDMR.class ? 2 : 1).commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_un, mobile);
        type(login, R.id.et_pw, pin);
        // Returns without waiting. The reply and the home's start come later, on other threads.
        click(login.findViewById(R.id.btn_login));
    }

    /** Taps the home screen's drawer item with this title. */
    static void drawer(Activity home, String title) {
        android.widget.GridView menu = home.findViewById(R.id.listview_drawer);
        for (int i = 0; i < menu.getCount(); i++) {
            if (title.equals(menu.getItemAtPosition(i))) {
                // No row view is passed (null), and the position doubles as the id. The idle runs
                // what the click posts.
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no drawer item " + title);
    }

    /** Waits for the customdialog with this title, gives its message and taps its OK button. */
    static String dialogText(String title) {
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Only a showing dialog with this title counts, so an older dismissed customdialog
            // does not end the wait.
            TextView t = d == null || !d.isShowing() ? null : d.findViewById(R.id.textViewtitle1);
            return t != null && t.getText().toString().equals(title);
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        String msg = ((TextView) dialog.findViewById(R.id.textViewmsg1)).getText().toString();
        click(dialog.findViewById(R.id.BTN_OK1));
        return msg;
    }

    /** The OTPs the stand-in has sent to this mobile by SMS (its log's "OTP for" lines), oldest first. */
    static List<String> otps(String mobile) {
        List<String> otps = new ArrayList<>();
        for (String line : StubServer.log()) {
            if (line.startsWith("OTP for " + mobile + ": ")) {
                // The OTP is the text after the line's last space.
                otps.add(line.substring(line.lastIndexOf(' ') + 1));
            }
        }
        return otps;
    }

    /** The last OTP the stand-in sent to this mobile. */
    static String otp(String mobile) {
        List<String> otps = otps(mobile);
        // A missing OTP fails with the mobile in the message rather than with an index error.
        assertFalse("no OTP for " + mobile, otps.isEmpty());
        return otps.get(otps.size() - 1);
    }

    static String balance(String mobile, String wallet) {
        return Ledger.balance(mobile, wallet).toPlainString();
    }

    /** The phone's contacts app: a contact picked from it has this number. */
    static void phoneBook(String number) {
        PhoneBook.number = number;
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    /**
     * A contacts provider that answers every query, whatever the URI or selection, with one row
     * holding the number set by phoneBook().
     */
    public static class PhoneBook extends ContentProvider {
        /**
         * Static, so phoneBook() can set it before Robolectric creates the provider.
         */
        static String number;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The cursor has only the NUMBER column.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{number});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
