package com.mobile.spacerecharge;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/** What the tests share: the device, waiting for replies, and a login through the login screen. */
final class TestSupport {
    private TestSupport() {
    }

    /** The home screens login() opened; device() closes them (they hold MainActivity's static fragments). */
    private static final java.util.List<org.robolectric.android.controller.ActivityController<?>> HOMES =
            new java.util.ArrayList<>();

    /**
     * A fresh stand-in state and this device's ANDROID_ID (the ApiAuthKey of every request). The home
     * screens of earlier logins are closed, as the system would, so that the next home can show
     * MainActivity's static fragments again.
     */
    static void device(String androidId) {
        for (org.robolectric.android.controller.ActivityController<?> home : HOMES) {
            try {
                home.pause().stop().destroy();
            } catch (RuntimeException e) {
                // the test closed it already
            }
        }
        HOMES.clear();
        try {
            StubServer.reset();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /** Runs the main looper until the condition holds (the app's requests run on other threads). */
    static void waitUntil(BooleanSupplier condition) {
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
        fail("timed out");
    }

    static String waitForToast() {
        waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    static Intent waitForStart() {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return next[0];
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
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.et_un, mobile);
        type(login, R.id.et_pw, pin);
        click(login.findViewById(R.id.btn_login));
        Intent next = waitForStart();
        org.robolectric.android.controller.ActivityController<T> started = Robolectric.buildActivity(home, next).setup();
        HOMES.add(started);
        return started.get();
    }

    /** Taps the home screen's drawer item with this title. */
    static void drawer(Activity home, String title) {
        android.widget.GridView menu = home.findViewById(R.id.listview_drawer);
        for (int i = 0; i < menu.getCount(); i++) {
            if (title.equals(menu.getItemAtPosition(i))) {
                menu.performItemClick(null, i, i);
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no drawer item " + title);
    }
}
