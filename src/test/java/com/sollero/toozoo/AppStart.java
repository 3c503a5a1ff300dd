package com.sollero.toozoo;

import static com.sollero.toozoo.AppTestSupport.launch;
import static com.sollero.toozoo.AppTestSupport.nextStarted;
import static com.sollero.toozoo.AppTestSupport.screen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.sollero.toozoo.ui.LaunchGuideViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.PrintStream;

/**
 * The start command (README): starts the backend stand-in, then the app from its launcher as
 * Android would, and prints each screen it reaches with the texts a user sees on it. It walks the
 * first run: splash, guide (to its last page and its start button), Welcome, then the main screen
 * as a guest ("take a look") and each of its tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() {
        PrintStream out = System.out;
        AppTestSupport.backend();
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = launch(launcher);
        out.println(screen(splash));
        Intent next = nextStarted(10000);
        while (next != null) {
            Activity activity = launch(next);
            out.println(screen(activity));
            if (activity instanceof LaunchGuideViewActivity) {
                ((LaunchGuideViewActivity) activity).onPageSelected(3);
                out.println(screen(activity));
                activity.findViewById(R.id.start).performClick();
            } else if (activity instanceof com.sollero.toozoo.ui.WelcomeActivity) {
                activity.findViewById(R.id.takelook).performClick();
            } else if (activity instanceof com.sollero.toozoo.ui.MainActivity) {
                for (int tab : new int[] {R.id.findhometownx, R.id.tribe_layout, R.id.my_info_layout, R.id.lib_layout}) {
                    View v = activity.findViewById(tab);
                    v.performClick();
                    AppTestSupport.waitFor(() -> false, 500);
                    out.println(screen(activity));
                }
            }
            next = nextStarted(5000);
        }
    }
}
