/*
 * Robolectric tests of the downloads list screen, backed by DownloadManager's DAO and a local
 * HttpServer. Records are either inserted straight into the DAO by record(), with or without a
 * file in the private dl folder, or created by real downloads through startDownload. The activity
 * is opened afterwards, and the tests check rows, dialogs, toolbar visibility and the DAO.
 * Background work is awaited by polling while the main looper advances 200 ms at a time. A
 * finished row is recognised because its status reads the formatted size of BODY.
 */
package com.braranor.download.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.braranor.download.DownloadManager;
import com.braranor.download.R;
import com.braranor.download.dao.EDownloadInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class UmeDownloadActivityTest {
    /**
     * Both handlers serve this body, and record() writes it to disk and uses its 14-byte length as
     * the total.
     */
    private static final byte[] BODY = "hello download".getBytes(StandardCharsets.UTF_8);

    private HttpServer server;
    private String base;
    /**
     * Atomic because the handler runs on server threads; it counts calls to /flaky.txt across
     * retries.
     */
    private final AtomicInteger flakyCalls = new AtomicInteger();
    private Application app;
    private File dir;
    private UmeDownloadActivity activity;

    @Before
    public void setUp() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file.txt", exchange -> {
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        // Fails the first time, serves the file after.
        server.createContext("/flaky.txt", exchange -> {
            // getAndIncrement returns 0 only on the first call, so only the first request gets the
            // 404.
            if (flakyCalls.getAndIncrement() == 0) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            exchange.sendResponseHeaders(200, BODY.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(BODY);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        app = RuntimeEnvironment.getApplication();
        // DownloadManager must be initialised before its DAO is used, so this runs before each
        // test.
        DownloadManager.getInstance().init(app);
        dir = new File(app.getFilesDir(), "dl");
        dir.mkdirs();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /**
     * Writes BODY to dir/name only when withFile is true, so a record can point at a file that is
     * missing; thread_no1 is set to the full length along with the total.
     */
    private EDownloadInfo record(String name, int status, boolean withFile) throws Exception {
        if (withFile) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(BODY);
            }
        }
        EDownloadInfo info = new EDownloadInfo();
        info.setUrl(base + "/file.txt");
        info.setSave_path(dir.getPath());
        info.setFile_name(name);
        info.setMime_type("text/plain");
        info.setTotal_bytes(BODY.length);
        info.setThread_no1(BODY.length);
        info.setCurrent_status(status);
        DownloadManager.getInstance().getDao().insert(info);
        return info;
    }

    private UmeDownloadActivity open() {
        // setup() runs the lifecycle to resume, and the idle lets the list load and lay out its
        // rows.
        activity = Robolectric.buildActivity(UmeDownloadActivity.class).setup().get();
        idle();
        return activity;
    }

    private void idle() {
        // idleFor moves the looper clock ahead 200 ms and runs delayed tasks that fall due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            idle();
        }
        // The final check turns a 10-second timeout into a failure.
        assertTrue(condition.call());
    }

    private RecyclerView list() {
        return (RecyclerView) activity.findViewById(R.id.size_ordered_list);
    }

    private View row(int position) {
        RecyclerView.ViewHolder holder = list().findViewHolderForAdapterPosition(position);
        // A row that is not laid out yet yields null instead of throwing, so await can keep
        // polling on rowStatus.
        return holder == null ? null : holder.itemView;
    }

    private String rowStatus(int position) {
        View row = row(position);
        return row == null ? null : ((TextView) row.findViewById(R.id.download_item_status)).getText().toString();
    }

    private boolean visible(int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private void confirm(boolean deleteFiles) {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The prompt checkbox decides whether the files are deleted along with the records.
        dialog.setPromptCheckBoxChecked(deleteFiles);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        idle();
    }

    private String complete() {
        // The status a finished row shows is the short size of the 14-byte body.
        return Formatter.formatShortFileSize(app, BODY.length);
    }

    @Test
    public void urlIsDownloadedIntoTheFolderAndListedComplete() throws Exception {
        open();
        assertTrue(visible(R.id.empty));
        EDownloadInfo info = new EDownloadInfo();
        info.setUrl(base + "/file.txt");
        // With no save path set, the file lands in the public Downloads folder under the URL's
        // name.
        DownloadManager.getInstance().startDownload(activity, info);

        await(() -> complete().equals(rowStatus(0)));
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "file.txt");
        assertEquals("hello download", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        // The stored MIME type is the Content-Type without its charset parameter.
        assertEquals("text/plain", DownloadManager.getInstance().getDao().load(info.getDownloadId()).getMime_type());
        assertFalse(visible(R.id.empty));
        // A completed row hides its progress bar.
        assertEquals(View.GONE, row(0).findViewById(R.id.download_item_progress).getVisibility());
    }

    @Test
    public void finishedRowOpensTheFileWithItsType() throws Exception {
        record("a.txt", DownloadManager.STATUS_SUCCESS, true);
        open();
        row(0).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("text/plain", intent.getType());
        // The file is opened through a content URI whose path ends with the dl folder and file
        // name.
        assertEquals("content", intent.getData().getScheme());
        assertTrue(intent.getData().getPath().endsWith("/dl/a.txt"));
    }

    @Test
    public void lostFileAsksAndDeletesTheRecord() throws Exception {
        // The record says the download succeeded but no file was written, so opening it brings up
        // the lost-file dialog.
        EDownloadInfo info = record("gone.txt", DownloadManager.STATUS_SUCCESS, false);
        open();
        row(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.local_file_lost), shadowOf(dialog).getMessage().toString());

        // The negative button deletes the record, and the list falls back to the empty view.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertNull(DownloadManager.getInstance().getDao().load(info.getDownloadId()));
        assertTrue(visible(R.id.empty));
    }

    @Test
    public void failedDownloadAsksAndRetries() throws Exception {
        open();
        EDownloadInfo info = new EDownloadInfo();
        info.setUrl(base + "/flaky.txt");
        info.setSave_path(dir.getPath());
        DownloadManager.getInstance().startDownload(activity, info);
        String failed = app.getString(R.string.download_status_failed);
        // The first request gets a 404, so the row shows the failed status.
        await(() -> failed.equals(rowStatus(0)));

        row(0).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.file_download_failed), shadowOf(dialog).getMessage().toString());
        // Confirming the retry sends a second request, which the flaky handler serves.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        await(() -> complete().equals(rowStatus(0)));
        // The retry reuses the same row and record instead of adding a new one.
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals(1, DownloadManager.getInstance().getDao().loadAll().size());
        assertTrue(new File(dir, "flaky.txt").exists());
    }

    @Test
    public void editModeByIconAndByLongPress() throws Exception {
        record("a.txt", DownloadManager.STATUS_SUCCESS, true);
        open();
        assertFalse(visible(R.id.download_list_bottomtoolbar_edit));
        click(R.id.download_list_edit_icon);
        assertTrue(visible(R.id.download_list_bottomtoolbar_edit));
        assertEquals(app.getString(R.string.selected_count_msg, 0),
                ((TextView) activity.findViewById(R.id.download_list_title_text)).getText().toString());
        // The complete button leaves edit mode and hides the edit toolbar again.
        click(R.id.download_complete);
        assertFalse(visible(R.id.download_list_bottomtoolbar_edit));

        View row = row(0);
        long now = SystemClock.uptimeMillis();
        float x = row.getX() + row.getWidth() / 2f;
        float y = row.getY() + row.getHeight() / 2f;
        // Only a down event is sent; advancing 2 s lets the long-press timeout fire and enter edit
        // mode.
        list().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(visible(R.id.download_list_bottomtoolbar_edit));
    }

    @Test
    public void selectedRecordsAreDeletedWithOrWithoutTheirFiles() throws Exception {
        record("a.txt", DownloadManager.STATUS_SUCCESS, true);
        record("b.txt", DownloadManager.STATUS_SUCCESS, true);
        record("c.txt", DownloadManager.STATUS_SUCCESS, true);
        open();
        click(R.id.download_list_edit_icon);
        // Delete stays disabled until at least one row is selected.
        assertFalse(activity.findViewById(R.id.download_delete).isEnabled());
        // Row 0 is c.txt, the last record inserted, as the check on c.txt's file below shows.
        row(0).performClick();
        assertTrue(activity.findViewById(R.id.download_delete).isEnabled());
        click(R.id.download_delete);
        confirm(true);
        assertFalse(new File(dir, "c.txt").exists());
        assertEquals(2, DownloadManager.getInstance().getDao().loadAll().size());

        click(R.id.download_list_edit_icon);
        // Select all picks the two records that remain, so the title reads 2 selected.
        click(R.id.download_select_all_img);
        assertEquals(app.getString(R.string.selected_count_msg, 2),
                ((TextView) activity.findViewById(R.id.download_list_title_text)).getText().toString());
        click(R.id.download_delete);
        // Without the checkbox the records go but a.txt and b.txt stay on disk; edit mode ends and
        // the empty view shows.
        confirm(false);
        assertTrue(new File(dir, "a.txt").exists());
        assertTrue(new File(dir, "b.txt").exists());
        assertTrue(DownloadManager.getInstance().getDao().loadAll().isEmpty());
        assertFalse(visible(R.id.download_list_bottomtoolbar_edit));
        assertTrue(visible(R.id.empty));
    }

    @Test
    public void selectedRecordIsDownloadedAgain() throws Exception {
        // A failed record with no file, named file.txt to match the URL that the restart
        // downloads.
        EDownloadInfo old = record("file.txt", DownloadManager.STATUS_FAILED, false);
        open();
        click(R.id.download_list_edit_icon);
        row(0).performClick();
        click(R.id.download_restart);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();

        await(() -> complete().equals(rowStatus(0)));
        // The restart removes the old record and leaves one new record.
        assertNull(DownloadManager.getInstance().getDao().load(old.getDownloadId()));
        assertEquals(1, DownloadManager.getInstance().getDao().loadAll().size());
        assertTrue(new File(dir, "file.txt").exists());
    }

    @Test
    public void clearAllRemovesEveryRecordAndFile() throws Exception {
        record("a.txt", DownloadManager.STATUS_SUCCESS, true);
        record("b.txt", DownloadManager.STATUS_FAILED, false);
        open();
        click(R.id.my_downloads_clearall);
        // Confirming with files checked deletes every record and a.txt; b.txt never had a file.
        confirm(true);
        assertTrue(DownloadManager.getInstance().getDao().loadAll().isEmpty());
        assertFalse(new File(dir, "a.txt").exists());
        assertEquals(0, list().getAdapter().getItemCount());
        assertTrue(visible(R.id.empty));
    }

    @Test
    public void moreLinkShowsRecordsPastThree() throws Exception {
        for (int i = 0; i < 4; i++) {
            record(i + ".txt", DownloadManager.STATUS_SUCCESS, true);
        }
        open();
        // With four records the list folds to three and shows the more link.
        assertEquals(3, list().getAdapter().getItemCount());
        assertTrue(visible(R.id.more));
        click(R.id.more);
        assertEquals(4, list().getAdapter().getItemCount());
        assertFalse(visible(R.id.more));
    }

    @Test
    public void editModeUnfoldsTheList() throws Exception {
        for (int i = 0; i < 4; i++) {
            record(i + ".txt", DownloadManager.STATUS_SUCCESS, true);
        }
        open();
        click(R.id.download_list_edit_icon);
        // Edit mode shows all four rows without the more link being clicked.
        assertEquals(4, list().getAdapter().getItemCount());
    }

    @Test
    public void freeSpaceLineShowsTheDownloadFolder() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Registers 1000 blocks, 300 free and 250 available; the line shows available blocks times
        // 4096-byte blocks, or 1,024,000 bytes.
        ShadowStatFs.registerStats(dir, 1000, 300, 250);
        // The download_path setting points the free-space line at dir, where the stats were
        // registered.
        app.getSharedPreferences("ume_settings", Context.MODE_PRIVATE).edit()
                .putString("download_path", dir.getPath()).commit();
        open();
        assertEquals(Formatter.formatShortFileSize(app, 250L * 4096),
                ((TextView) activity.findViewById(R.id.avaiable_volume)).getText().toString());
    }
}
