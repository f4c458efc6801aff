/*
 * Checks the installed-games tab of DKRecommendActivity. install() registers packages, and open()
 * builds the screen through an ActivityController kept in a field so a test can drive its
 * lifecycle. A row offers 更新 when the server knows a newer version, downloads into the public
 * bridetra_download folder, then offers 安装, which starts the system installer.
 */
package com.bridetra.platform.single.ui;

import static com.bridetra.platform.single.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.platform.single.gameplus.manager.GamePlusManager;
import com.bridetra.platform.single.stub.StandInServer;
import com.bridetra.platform.single.upgrade.AppUpgradeManager;
import com.zenrenor.thor2Cn.baidu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class MyGamesTest {

    StandInServer server;
    ActivityController<DKRecommendActivity> screen;
    DKRecommendActivity activity;
    ListView list;

    @Before
    public void setUp() {
        server = server();
    }

    void open() throws Exception {
        screen = Robolectric.buildActivity(DKRecommendActivity.class, new Intent().putExtra("tab_type", "InstalledUpgrade"));
        activity = screen.setup().get();
        // findViewById on the pager returns the first matching ListView, which is the
        // installed-games list on page 0.
        list = (ListView) activity.findViewById(R.id.dk_id_flip_lv_vpager).findViewById(R.id.dk_id_flip_lv);
    }

    /** Opens the screen with paoku 1.0 installed and returns its row's button, showing 更新. */
    TextView openUpgradeRow() throws Exception {
        install("com.bridetra.game.paoku", "1.0", 100);
        open();
        waitFor(() -> list.getChildCount() > 0);
        TextView button = list.getChildAt(0).findViewById(R.id.dk_id_item_flip_download_ib);
        assertEquals("更新", button.getText().toString());
        return button;
    }

    void waitForText(TextView view, String text) throws Exception {
        waitFor(() -> view.getText().toString().equals(text));
    }

    /**
     * Tapping paoku's 更新 requests /apk/1002.apk, so this is where its upgrade lands.
     */
    static File saved() {
        return new File(Environment.getExternalStoragePublicDirectory("bridetra_download"), "1002.apk");
    }

    /** Reads every entry: a short or spliced file fails the zip's CRC checks. */
    static void assertWholeApk(File file) throws Exception {
        // A truncated file also loses the zip's central directory at its end, so the constructor
        // throws before any entry is read.
        try (ZipFile zip = new ZipFile(file)) {
            assertNotNull(zip.getEntry("AndroidManifest.xml"));
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                try (InputStream in = zip.getInputStream(e.nextElement())) {
                    while (in.read(new byte[8192]) != -1) {
                    }
                }
            }
        }
    }

    @Test
    public void listsUpgradeAndLatestGamesAndBackCloses() throws Exception {
        install("com.bridetra.game.paoku", "1.0", 100);
        install("com.bridetra.game.xiangqi", "3.0.1", 301);
        install("com.example.notes", "1.0", 1);
        open();
        waitFor(() -> list.getChildCount() > 0);
        // Three packages are installed but only two get rows.
        assertEquals(2, list.getAdapter().getCount());
        View root = activity.findViewById(android.R.id.content);
        assertEquals(Arrays.asList("我的游戏", "已安装游戏", "热门游戏推荐"), texts(root).subList(0, 3));
        // Row 0 reads button, name, installed version-->newest version, size and a note; 1.0
        // against a newer version gives 更新, while xiangqi at its newest gives 已最新.
        assertEquals(Arrays.asList("更新", "神庙快跑", "1.0-->1.8.2", "0.10M", "新角色上线"), texts(list.getChildAt(0)));
        assertTrue(texts(list.getChildAt(1)).containsAll(Arrays.asList("已最新", "3.0.1")));

        tap(activity.findViewById(R.id.dk_id_flip_iv_back));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void upgradeDownloadsToInstallAndOpensInstaller() throws Exception {
        TextView button = openUpgradeRow();
        server.apkChunkDelayMs = 30;
        tap(button);
        // The label turns into a percentage right after the tap.
        assertTrue(button.getText().toString().matches("\\d+%"));
        waitForText(button, "安装");
        assertTrue(server.requests.contains("GET /apk/1002.apk"));
        assertWholeApk(saved());

        tap(button);
        // Tapping 安装 starts an ACTION_VIEW for the saved file with the apk MIME type.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals(Uri.fromFile(saved()), intent.getData());
    }

    @Test
    public void pausedUpgradeResumesFromSavedBytes() throws Exception {
        TextView button = openUpgradeRow();
        server.apkChunkDelayMs = 200;
        tap(button);
        // Leaving 0% means some bytes are saved before the pause.
        waitFor(() -> !button.getText().toString().equals("0%"));
        tap(button);
        assertEquals("继续", button.getText().toString());
        waitFor(() -> GamePlusManager.getInstance().getDownloadItem("1002").getState() == 4);
        // the worker posts its last report of saved bytes just after the state changes
        waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("download-1002")));
        // kept is read only after the worker thread has ended, so the file has stopped growing.
        // The resumed request must then ask for exactly bytes=kept-.
        long kept = saved().length();

        server.apkChunkDelayMs = 0;
        tap(button);
        waitForText(button, "安装");
        assertTrue(server.requests.toString(), server.requests.contains("GET /apk/1002.apk Range: bytes=" + kept + "-"));
        assertWholeApk(saved());
    }

    @Test
    public void downloadOfUnknownSizeBindsAndEndsInstallable() throws Exception {
        openUpgradeRow();
        server.apkChunkDelayMs = 100;
        // Starts 1002's download through the download-management helper while chunks are slowed,
        // so the next open() finds it still running.
        DownloadManagementTest.download("1002", "神庙快跑", "");
        open(); // binds the row while the size is still unknown
        waitFor(() -> list.getChildCount() > 0);
        waitForText(list.getChildAt(0).findViewById(R.id.dk_id_item_flip_download_ib), "安装");
    }

    @Test
    public void loadUnderWayRetriesFiftySecondsAfterTheScreenOpens() throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60)); // the phone has been up a while
        // Seeds AppUpgradeManager's shared state with an empty app list and loadState 1. The
        // screen then holds back the empty message at first and shows it only after 50 s more of
        // looper time.
        AppUpgradeManager.getInstance().loadedApps = new ArrayList<PackageInfo>();
        AppUpgradeManager.loadState = 1;
        open();
        View page = DownloadManagementTest.tab(activity);
        // The real sleep lets background threads run. The looper is then idled without advancing
        // its clock, so a retry scheduled for later cannot fire yet.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts(page).contains("空空如也,快去安装游戏!"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(50));
        waitFor(() -> texts(page).contains("空空如也,快去安装游戏!"));
    }

    @Test
    public void noKnownGameShowsEmptyMessageUntilOneIsInstalled() throws Exception {
        install("com.example.notes", "1.0", 1);
        open();
        View page = DownloadManagementTest.tab(activity);
        waitFor(() -> texts(page).contains("空空如也,快去安装游戏!"));
        assertEquals(0, list.getChildCount());

        activity.onBackPressed(); // the phone's Back key
        // Tears the first screen down fully before a second one opens with paoku installed, which
        // must list it again.
        screen.pause().stop().destroy();
        openUpgradeRow();
    }
}
