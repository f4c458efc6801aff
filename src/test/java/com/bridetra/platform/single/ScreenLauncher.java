/*
 * Test-runner entry that renders one screen under Robolectric and prints its visible texts. show()
 * prepares the device (server, two installed packages, SIM code) and picks the activity and extras
 * from the screen property. It then launches the activity, lets the main looper run for three
 * seconds, and walks the decor view with print().
 */
package com.bridetra.platform.single;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.bridetra.platform.single.item.GamePropsInfo;
import com.bridetra.platform.single.ui.DKContainerActivity;
import com.bridetra.platform.single.ui.DKRecommendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host for the README's start commands: runs one screen under Robolectric as a phone would
 * (two catalogue games installed at older versions, a China Mobile SIM, the stand-in server) and
 * prints the texts it shows, row by row. -Dscreen=mygames|downloads|h5|pay, with -Durl=… for h5
 * and -Dprice=… -Dtitle=… for pay.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenLauncher {

    @Test
    public void show() throws Exception {
        // Starts or reuses the server and resets its request log and chunk delay before any screen
        // code runs.
        ScreenTestSupport.server();
        ScreenTestSupport.install("com.bridetra.game.paoku", "1.0", 100);
        ScreenTestSupport.install("com.bridetra.game.xiaochu", "2.0.0", 200);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator("46000");

        // Any value other than mygames, downloads or h5, whether pay or a typo, falls to the else
        // branch and opens the pay container.
        String screen = System.getProperty("screen", "mygames");
        Intent intent = new Intent();
        Class<? extends Activity> type = DKRecommendActivity.class;
        if ("mygames".equals(screen)) {
            intent.putExtra("tab_type", "InstalledUpgrade");
        } else if ("downloads".equals(screen)) {
            intent.putExtra("tab_type", "DownloadManagement");
        } else if ("h5".equals(screen)) {
            intent.putExtra("seckill_url", System.getProperty("url", "http://gamesdk.example/h5/index.html"));
        } else {
            type = DKContainerActivity.class;
            intent.putExtra("cp_to_bridetra_data", new GamePropsInfo("1", System.getProperty("price", "6"),
                    System.getProperty("title", "金币100"), "", "1"));
        }
        Activity activity = ScreenTestSupport.launch(type, intent);
        // The condition turns true only after three wall-clock seconds. Meanwhile waitFor keeps
        // idling the main looper, so results that worker threads post appear on screen.
        final long end = System.currentTimeMillis() + 3000;
        ScreenTestSupport.waitFor(() -> System.currentTimeMillis() > end);

        System.out.println("==== " + screen + " ====");
        print(activity.getWindow().getDecorView());
    }

    /** One line per group of shown texts: a list row, a bar, a dialog's body. */
    private static void print(View view) {
        // A visible WebView prints the URL it last loaded, because its page content is not made of
        // child views.
        if (view instanceof WebView && view.getVisibility() == View.VISIBLE) {
            System.out.println("[page] " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        // An invisible view hides its whole subtree, so only visible ViewGroups print and recurse.
        if (view.getVisibility() != View.VISIBLE || !(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) view;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child instanceof TextView
                    && ((TextView) child).getText().length() > 0) {
                // A row whose direct children are a title and a price TextView prints as "title |
                // price"; texts inside nested groups print on their own lines when the recursion
                // reaches them.
                line.append(line.length() > 0 ? " | " : "").append(((TextView) child).getText());
            }
        }
        if (line.length() > 0) {
            System.out.println(line);
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            print(group.getChildAt(i));
        }
    }
}
