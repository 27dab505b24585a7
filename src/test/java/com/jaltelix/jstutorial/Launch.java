package com.jaltelix.jstutorial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app the way a user's launch does, with Robolectric as the host: the manifest's
 * launcher activity, its own splash timer, then the activity it started. Run by the README's
 * start command (mvn test -Dtest=Launch); not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = start(launch);
        Intent next = null;
        for (int i = 0; i < 300 && (next = shadowOf(splash).getNextStartedActivity()) == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Activity main = start(next);
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        Menu menu = toolbar.getMenu();
        System.out.println("launcher: " + splash.getClass().getName()
            + (splash.isFinishing() ? " (finished)" : ""));
        System.out.println("screen: " + main.getClass().getName());
        System.out.println("index view: " + ((WebView) main.findViewById(R.id.indexView)).getUrl());
        System.out.println("toolbar subtitle: " + toolbar.getSubtitle());
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("menu: " + menu.getItem(i).getTitle());
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
            .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
