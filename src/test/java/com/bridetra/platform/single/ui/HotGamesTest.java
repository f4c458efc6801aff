/*
 * Checks the hot-games tab of DKRecommendActivity against StandInServer, which pages its games by
 * the page and pageSize of each request. hot() launches the screen, switches tab and waits for the
 * list. The server's request log shows how many hot-list pages were fetched. Small zips that apk()
 * writes into the download directory decide which games the screen treats as already downloaded.
 */
package com.bridetra.platform.single.ui;

import static com.bridetra.platform.single.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.bridetra.platform.single.download.DownloadConfig;
import com.bridetra.platform.single.gameplus.manager.GamePlusManager;
import com.bridetra.platform.single.stub.StandInServer;
import com.zenrenor.thor2Cn.baidu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HotGamesTest {

    /**
     * Matches the "METHOD path" line the server logs; the page number travels in the body, so
     * every page logs this same line.
     */
    static final String HOT = "POST /standalone/getGameRecommendHotorBest";
    StandInServer server;
    ViewPager pager;

    @Before
    public void setUp() {
        server = server();
    }

    /** Opens the screen and taps the 热门游戏推荐 tab; returns its list once it shows rows. */
    ListView hot(String tabType) throws Exception {
        DKRecommendActivity activity = launch(DKRecommendActivity.class, new Intent().putExtra("tab_type", tabType));
        pager = (ViewPager) activity.findViewById(R.id.dk_id_flip_lv_vpager);
        tap(((ViewGroup) activity.findViewById(R.id.dk_id_flip_lv_pstabstrip)).getChildAt(1));
        ListView list = (ListView) pager.getChildAt(1).findViewById(R.id.dk_id_flip_lv);
        // Text on the page also ends the wait, so a tab that shows only a message and no rows
        // still returns.
        waitFor(() -> list.getChildCount() > 0 || texts(pager.getChildAt(1)).size() > 0);
        return list;
    }

    long hotRequests() {
        return server.requests.stream().filter(HOT::equals).count();
    }

    static String dir() {
        return DownloadConfig.getInstance(null).getDownloadDir();
    }

    /**
     * Writes a one-byte zip whose only entry is AndroidManifest.xml when whole, else an entry
     * named x. The tests expect the first kind to hide that game from the list and the second kind
     * to leave it in.
     */
    static void apk(String id, boolean whole) throws Exception {
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(new File(dir(), id + ".apk")));
        zip.putNextEntry(new ZipEntry(whole ? "AndroidManifest.xml" : "x"));
        zip.write(1);
        zip.close();
    }

    @Test
    public void pageOneRowsShowNameSizeAndCount() throws Exception {
        ListView list = hot("InstalledUpgrade");
        assertEquals(10, list.getCount());
        assertEquals(1, hotRequests());
        // texts gives four strings per row (button label, name, size, download count), so get(3)
        // is row 0's count, get(7) is row 1's count and get(9) is row 2's name.
        List<String> rows = texts(list);
        assertEquals("天天爱消除", rows.get(1));
        assertTrue(rows.get(2), rows.get(2).matches("\\d+\\.\\d\\dM"));
        assertEquals("3亿+次下载", rows.get(3).trim());
        assertEquals("3500万+次下载", rows.get(7).trim());
        assertEquals("象棋大师", rows.get(9));
        String small = rows.get(11).trim();
        // Row 2's count is written in full digits, not in the 亿/万 short form that rows 0 and 1
        // use.
        assertTrue(small, small.matches("\\d+次下载") && Integer.parseInt(small.replace("次下载", "")) > 1000);
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageUntilAShortOne() throws Exception {
        ListView list = hot("InstalledUpgrade");
        // Selecting row 9 of 10 reaches the end and fetches page 2, which brings the list to 14.
        // Page 2 is shorter than 10, so paging stops and selecting row 13 adds no request.
        list.setSelection(9);
        waitFor(() -> list.getCount() == 14);
        assertEquals(2, hotRequests());
        list.setSelection(13);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(texts(list).contains("五子棋"));
        assertEquals(2, hotRequests());
    }

    @Test
    public void wholeDownloadedApkIsLeftOutBrokenOneIsNot() throws Exception {
        apk("1001", true);
        apk("1002", false);
        ListView list = hot("DownloadManagement");
        assertEquals(9, list.getCount());
        assertEquals("神庙快跑", texts(list).get(1));
    }

    @Test
    public void allGamesDownloadedSaysNothingLeft() throws Exception {
        for (int id = 1001; id <= 1014; id++) {
            apk("" + id, true);
        }
        ListView list = hot("InstalledUpgrade");
        assertTrue(texts(pager.getChildAt(1)).contains("木有啦,您把游戏都下完啦！"));
        assertEquals(0, list.getCount());
        // All ten games of page 1 are filtered out, so the screen fetches page 2 as well. Its four
        // games are filtered too, and since it is a short page the screen stops and shows the
        // message after two requests.
        assertEquals(2, hotRequests());
    }

    Dialog tapRow(ListView list, int row) {
        // Lets main-looper work run for 2 s before the click. A null result means no dialog was
        // shown at all during the test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        list.performItemClick(list.getChildAt(row), row, row);
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dialogConfirmDownloadsAndTheRowLeaves() throws Exception {
        ListView list = hot("DownloadManagement");
        String size = texts(list).get(6);
        Dialog dialog = tapRow(list, 1);
        assertEquals(Arrays.asList("神庙快跑", "在神庙中奔跑,躲开追兵。", size, "开始下载"), texts(dialog.findViewById(R.id.txtGameName).getRootView()).subList(1, 5));
        tap(dialog.findViewById(R.id.dkMainHeadClose));
        assertFalse(dialog.isShowing());
        dialog = tapRow(list, 1);
        tap(dialog.findViewById(R.id.dkMainHeadBack));
        assertFalse(dialog.isShowing());
        dialog = tapRow(list, 1);
        tap(dialog.findViewById(R.id.startAndSaveDownloadbtn));
        assertFalse(dialog.isShowing());
        // The confirmed download finishes and its row leaves the hot list, bringing 10 rows down
        // to 9.
        waitFor(() -> list.getCount() == 9);
        assertFalse(texts(list).contains("神庙快跑"));
        assertTrue(new ZipFile(new File(dir(), "1002.apk")).getEntry("AndroidManifest.xml") != null);
        ListView downloads = (ListView) pager.getChildAt(0).findViewById(R.id.dk_id_flip_lv);
        waitFor(() -> texts(downloads).contains("神庙快跑"));
    }

    @Test
    public void rowButtonDownloadsPausesAndResumes() throws Exception {
        // Slowing the chunks keeps the download running long enough for the second tap to pause
        // it.
        server.apkChunkDelayMs = 100;
        ListView list = hot("InstalledUpgrade");
        View button = list.getChildAt(2).findViewById(R.id.dk_id_item_flip_download_ib);
        tap(button);
        waitFor(() -> server.requests.contains("GET /apk/1003.apk"));
        tap(button);
        ProgressBar bar = (ProgressBar) list.getChildAt(2).findViewById(R.id.dk_id_item_flip_download_pb);
        // the paused report has reached the row: its bar shows the bytes kept
        waitFor(() -> GamePlusManager.getInstance().getDownloadItem("1003").getState() == 4 && bar.getProgress() > 0);
        // Index 8 is row 2's button label, which reads 继续 while the download is paused.
        assertEquals("继续", texts(list).get(8));
        assertNull(tapRow(list, 2));
        server.apkChunkDelayMs = 0;
        tap(button);
        waitFor(() -> list.getCount() == 9);
        // The resumed request carries a Range header, so the file is finished from the kept bytes
        // rather than fetched again from the start.
        assertTrue(server.requests.stream().anyMatch(r -> r.startsWith("GET /apk/1003.apk Range: bytes=")));
        assertTrue(new ZipFile(new File(dir(), "1003.apk")).getEntry("AndroidManifest.xml") != null);
    }
}
