/*
 * The start: does the host's part and no more. It launches SplashActivity in Robolectric as a
 * launcher would, on a device without a network, lets it hand over to MainActivity, prints what
 * the main screen shows and saves that screen as target/main-screen.png. Run with
 * `mvn test -Dtest=StartApp`.
 */
package com.xk.android.app.xpoem;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.xk.android.app.xquote.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * NATIVE graphics mode makes drawing produce real pixels, and the qualifiers fix a 360 by 640 dp
 * portrait screen at xhdpi, so the saved image has the same size on every run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // With no active network info, code that checks connectivity sees the device as offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(context, SplashActivity.class.getName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Moves the fake clock on two seconds, running the splash screen's delayed work; without
        // this no next activity would be recorded yet.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Robolectric only records the intent the splash starts, so the test builds MainActivity
        // from that intent itself.
        Intent next = shadowOf(splash).getNextStartedActivity();

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // Five seconds lets delayed updates on the main screen run before its views are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        System.out.println("Title:  " + toolbar.getTitle());
        System.out.println("Quote:  " + ((TextView) main.findViewById(R.id.tvPoem)).getText());
        System.out.println("Author: " + ((TextView) main.findViewById(R.id.tvAuthor)).getText());

        // setup() has laid the window out, so the decor view has a real width and height for the
        // bitmap.
        View screen = main.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which is the project root when run
        // through Maven.
        FileOutputStream out = new FileOutputStream("target/main-screen.png");
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Screen: target/main-screen.png");
    }
}
