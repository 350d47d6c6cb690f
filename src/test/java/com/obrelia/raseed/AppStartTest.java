/*
 * Follows a fresh launch end to end with empty preferences. It sets up the splash, idles until it
 * has started a screen, and checks that screen is AccountActivity. It then builds that activity
 * from the same intent, renders its window into a bitmap and writes the bitmap as a PNG.
 */
package com.obrelia.raseed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import com.obrelia.raseed.view.activity.AccountActivity;
import com.obrelia.raseed.view.activity.SplashActivity;
import java.io.FileOutputStream;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command: the launcher, followed to the screen it opens, which is printed and saved
 * as target/start-screen.png. A new install lands on the login screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStartTest extends AppTestCase {

    @Test
    public void newInstallStartsOnTheLoginScreen() throws Exception {
        // setup runs create, start and resume, so the splash has already asked for the app version
        // when this returns.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A one-slot array, because the lambda below cannot assign a local variable; it keeps the
        // intent found while polling.
        Intent[] next = new Intent[1];
        // The condition becomes true once nextStarted returns a non-null intent, which happens
        // after the version reply has been handled.
        idleUntil("the launcher to open a screen", () -> (next[0] = nextStarted(splash)) != null);
        assertEquals(AccountActivity.class.getName(), next[0].getComponent().getClassName());

        Activity screen = Robolectric.buildActivity(AccountActivity.class, next[0]).setup().get();
        // Idled once more so that work queued during setup has run before the views are checked
        // and drawn.
        shadowOf(getMainLooper()).idle();
        // Finding phone_et confirms the login layout was inflated, not just that the class
        // matches.
        assertNotNull(screen.findViewById(R.id.phone_et));
        View root = screen.getWindow().getDecorView();
        // The decor view's size comes from the @Config qualifiers, and NATIVE graphics mode makes
        // draw produce real pixels.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream does not create the
        // target folder, so it must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START SCREEN: " + screen.getClass().getSimpleName()
                + " (login), saved as target/start-screen.png");
    }
}
