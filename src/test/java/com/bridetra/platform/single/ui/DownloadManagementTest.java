/*
 * Tests the download-management tab of DKRecommendActivity against the server from server(). The
 * tab starts empty, and downloads are started and paused through DownloadManager. A newly launched
 * activity lists only finished downloads, each with an install button. A long press opens a delete
 * bar that removes the file, the record and the row, and a paused record whose file is already
 * whole finishes without being fetched again.
 */
package com.bridetra.platform.single.ui;

import static com.bridetra.platform.single.ScreenTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.bridetra.platform.single.data.DownloadRecordStore;
import com.bridetra.platform.single.download.DownloadManager;
import com.bridetra.platform.single.gameplus.download.GPDownloadItemInput;
import com.bridetra.platform.single.gameplus.manager.GamePlusManager;
import com.bridetra.platform.single.stub.StandInServer;
import com.bridetra.platform.single.util.FormatUtil;
import com.zenrenor.thor2Cn.baidu.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadManagementTest {

    static final String EMPTY = "空空如也,快去下载游戏!";

    StandInServer server;

    @Before
    public void setUp() {
        server = server();
    }

    DKRecommendActivity open() {
        return launch(DKRecommendActivity.class, new Intent().putExtra("tab_type", "DownloadManagement"));
    }

    static ViewGroup tab(DKRecommendActivity a) {
        // The first child of the tab pager is this tab's page.
        return (ViewGroup) ((ViewGroup) a.findViewById(R.id.dk_id_flip_lv_vpager)).getChildAt(0);
    }

    static GPDownloadItemInput record(String id) {
        // The record GamePlusManager keeps for an id; null once it has been deleted.
        return GamePlusManager.getInstance().getDownloadItem(id);
    }

    static void download(String id, String name, String description) {
        // Each test game gets an apk URL and a package name built from its id, for example 1005 →
        // /apk/1005.apk and com.bridetra.game.g1005.
        DownloadManager.getInstance().startDownload("", id, description, name,
                "http://gamesdk.example/apk/" + id + ".apk", "com.bridetra.game.g" + id, 0, "1", 0);
    }

    /** A first screen with no download shows the empty text; then 1004 paused, 1005 and 1006 complete. */
    ListView openWithDownloads() throws Exception {
        DKRecommendActivity first = open();
        // Waiting for the empty text ensures the first screen has finished loading before any
        // download begins.
        waitFor(() -> texts(tab(first)).contains(EMPTY));
        // Slows each apk chunk by 20 ms so the pause lands while 1004 is still downloading; the
        // delay goes back to 0 for the other two.
        server.apkChunkDelayMs = 20;
        download("1004", "捕鱼达人", "海底捕鱼,金币多多。");
        DownloadManager.getInstance().pauseDownload("1004");
        // The delay is removed only after the pause has been recorded.
        waitFor(() -> record("1004").state == 4);
        server.apkChunkDelayMs = 0;
        download("1005", "斗地主", "欢乐斗地主,随时开局。");
        download("1006", "极品飞车手", "街头赛车,速度与激情。");
        // Two downloaded records means 1005 and 1006 are done, while 1004 stays paused.
        waitFor(() -> DownloadRecordStore.getInstance().getDownloadedItems().size() == 2);
        // A fresh activity lists the downloads that now exist; its list is read once more than one
        // row has been laid out.
        ListView list = (ListView) tab(open()).findViewById(R.id.dk_id_flip_lv);
        waitFor(() -> list.getChildCount() > 1);
        return list;
    }

    static void longPress(ListView list, int pos) {
        // Calls the long-click listener directly with the row's view, using pos as both position
        // and id.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(pos), pos, pos);
    }

    @Test
    public void listsCompleteDownloadsAndInstallButtonOpensInstaller() throws Exception {
        ListView list = openWithDownloads();
        List<String> t = texts(list);
        assertEquals(2, list.getChildCount());
        assertTrue(t.toString(), t.containsAll(Arrays.asList("斗地主", "欢乐斗地主,随时开局。",
                FormatUtil.formatFileSize(new File(record("1005").savePath).length()), "极品飞车手",
                "街头赛车,速度与激情。", FormatUtil.formatFileSize(new File(record("1006").savePath).length()))));
        // Each complete row offers 安装, and the paused 1004 has no row at all.
        assertEquals(2, Collections.frequency(t, "安装"));
        assertFalse(t.contains("捕鱼达人"));
        DKRecommendActivity a = (DKRecommendActivity) list.getContext();
        assertTrue(texts(a.findViewById(android.R.id.content))
                .containsAll(Arrays.asList("下载管理", "已下载游戏", "热门游戏推荐")));

        View row = list.getChildAt(1);
        String name = ((TextView) row.findViewById(R.id.dk_id_item_flip_gamename_tv)).getText().toString();
        tap(row.findViewById(R.id.dk_id_item_flip_download_ib));
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Rows may appear in either order, so the expected file is chosen by the row's game name.
        File apk = new File(record(name.equals("斗地主") ? "1005" : "1006").savePath);
        assertEquals(Uri.fromFile(apk), intent.getData());
        assertTrue(apk.length() > 0);
    }

    @Test
    public void longPressCancelHidesDeleteRemovesFileRecordAndRowUntilEmpty() throws Exception {
        ListView list = openWithDownloads();
        DKRecommendActivity a = (DKRecommendActivity) list.getContext();
        View row = list.getChildAt(0);
        View bar = row.findViewById(R.id.dk_id_item_flip_delete_linear);
        // A long press shows the row's delete bar, and cancel hides it again without removing
        // anything.
        longPress(list, 0);
        assertEquals(View.VISIBLE, bar.getVisibility());
        tap(row.findViewById(R.id.dk_id_item_flip_cancel_tv));
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(2, list.getAdapter().getCount());

        // Taken before the delete, because the adapter drops the item afterwards.
        GPDownloadItemInput gone = (GPDownloadItemInput) list.getAdapter().getItem(0);
        longPress(list, 0);
        tap(row.findViewById(R.id.dk_id_item_flip_delete_tv));
        assertFalse(new File(gone.savePath).exists());
        assertNull(record(gone.id));
        assertEquals(1, DownloadRecordStore.getInstance().getDownloadedItems().size());
        // The row disappears asynchronously, so the test waits; the empty text stays hidden while
        // one row remains.
        waitFor(() -> list.getChildCount() == 1);
        assertFalse(texts(list).contains(gone.gameName));
        assertFalse(texts(tab(a)).contains(EMPTY));

        GPDownloadItemInput last = (GPDownloadItemInput) list.getAdapter().getItem(0);
        assertTrue(new File(last.savePath).delete()); // a saved file gone before the delete still loses its row
        longPress(list, 0);
        tap(list.getChildAt(0).findViewById(R.id.dk_id_item_flip_delete_tv));
        // Deleting the last row brings the empty text back.
        waitFor(() -> texts(tab(a)).contains(EMPTY));
        assertFalse(new File(last.savePath).exists());
        assertNull(record(last.id));
        assertTrue(DownloadRecordStore.getInstance().getDownloadedItems().isEmpty());
    }

    @Test
    public void pausedWithWholeFileSavedResumesToComplete() throws Exception {
        DKRecommendActivity first = open();
        waitFor(() -> texts(tab(first)).contains(EMPTY));
        download("1005", "斗地主", "欢乐斗地主,随时开局。");
        waitFor(() -> record("1005").state == 1);
        // what a pause after the last chunk leaves: every byte saved, the record paused
        GPDownloadItemInput saved = record("1005");
        saved.state = 4;
        GamePlusManager.getInstance().saveDownloadItem(saved);
        // Resumes through the manager package's DownloadManager, a different class from the
        // imported one, passing the saved total size and state 4.
        com.bridetra.platform.single.manager.DownloadManager.getInstance().startDownload(
                "http://gamesdk.example/apk/1005.apk", "1005", "com.bridetra.game.g1005", "斗地主", "", "1",
                saved.totalBytes, "1", 4);
        waitFor(() -> record("1005").state == 1);
        // The apk was fetched only once in the whole test, so the resume completed without
        // requesting it again.
        assertEquals(1, server.requests.stream().filter(r -> r.startsWith("GET /apk/1005.apk")).count());
        ListView list = (ListView) tab(open()).findViewById(R.id.dk_id_flip_lv);
        // The new list shows the resumed download as a single complete row.
        waitFor(() -> list.getChildCount() == 1);
        assertTrue(texts(list).containsAll(Arrays.asList("斗地主", "安装")));
    }
}
