/*
 * Checks the app's launch: SplashScreen has to start LoginActivity, and the login screen built
 * from that intent is drawn into a 720 by 1280 PNG. Native graphics mode is what makes the drawing
 * produce real pixels.
 */
package com.mobile.spacerecharge;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: the launcher SplashScreen hands over to the login screen, whose screenshot goes to target/start.png. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {
    @Test
    public void splashHandsOverToLogin() throws Exception {
        // setup() takes the splash through create, start and resume; waitForStart() then runs the
        // main looper until the hand-over intent appears.
        Robolectric.buildActivity(SplashScreen.class).setup();
        Intent next = TestSupport.waitForStart();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        screenshot(login.getWindow().getDecorView(), new File("target/start.png"));
    }

    /**
     * Measures and lays out the view at exactly 720 by 1280, so it has a size without a real
     * screen, then draws it into an ARGB bitmap. The parent directory is created first, and the
     * quality value of 100 has no effect on PNG output.
     */
    static void screenshot(View view, File file) throws Exception {
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
