/*
 * startDownload and resumePaused both end in start, which adds the record's id to mRunning, tells
 * the queue listeners and hands download to the shared pool. The worker streams the body into the
 * file and saves the byte count about twice a second. It then writes SUCCESS, FAILED or PAUSED,
 * tells the listeners the download left the queue and, unless it paused, posts a notification.
 * removeDownload cancels a worker by dropping its id from mRunning, which the worker checks before
 * each chunk. Each public entry point that needs the store calls init first.
 */
package com.braranor.download;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.webkit.URLUtil;

import com.braranor.commontools.executor.ThreadPoolManager;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.commontools.utils.HandlerUtils;
import com.braranor.commontools.utils.NetUtils;
import com.braranor.download.dao.EDownloadInfo;
import com.braranor.download.dao.EDownloadInfoDao;
import com.braranor.download.list.UmeDownloadActivity;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Fetches files over HTTP into the download folder, one background thread a download. Progress
 * and status go to the record store as the bytes come; the open download screen hears when a
 * download enters and leaves the queue, and a notification tells how it ended.
 */
public class DownloadManager {

    /**
     * A record goes PENDING when queued, then RUNNING when its worker starts, then ends as
     * SUCCESS, FAILED or PAUSED; each value is a distinct bit.
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    /** Stopped because the network went away; taken up again on reconnect. */
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESS = 8;
    public static final int STATUS_FAILED = 16;

    /** The tag of the download notifications; their id is the download id. */
    public static final String NOTIFY_TAG = "download";
    /**
     * The channel is created in notifyEnd on Android O and later.
     */
    private static final String CHANNEL_ID = "download";
    /**
     * The preferences file and key that hold the user's download folder, read by getDownloadDir.
     */
    private static final String SETTINGS = "ume_settings";
    private static final String DOWNLOAD_PATH = "download_path";
    /**
     * Used as both the connect timeout and the read timeout, in milliseconds.
     */
    private static final int TIMEOUT = 30000;
    /**
     * The shortest time in milliseconds between progress writes to the store during a transfer.
     */
    private static final long SAVE_INTERVAL = 500;

    private static final DownloadManager sInstance = new DownloadManager();

    /** What the download screen hears: a download entered or left the queue. */
    public interface QueueListener {
        void onInQueue(int downloadId);

        void onOutQueue(int downloadId);
    }

    private Context mContext;
    private EDownloadInfoDao mDao;
    /**
     * Ids of records whose worker may go on. Pool threads and callers share this set, which is why
     * it is synchronized.
     */
    private final Set<Long> mRunning = Collections.synchronizedSet(new HashSet<Long>());
    /**
     * Copy-on-write lets a listener add or remove itself while tellQueue is iterating.
     */
    private final List<QueueListener> mListeners = new CopyOnWriteArrayList<QueueListener>();

    public static DownloadManager getInstance() {
        return sInstance;
    }

    /** Opens the download list. The screen reads neither flag. */
    public static void showDownloads(Context context, boolean incognito, boolean askLocation) {
        Intent intent = new Intent(context, UmeDownloadActivity.class);
        // Starting from a non-activity context requires NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Binds the manager and its record store to the application. */
    public synchronized void init(Context context) {
        Context app = context.getApplicationContext();
        // The same application context changes nothing, and a different one gets a new store.
        if (mContext != app) {
            mContext = app;
            mDao = new EDownloadInfoDao(app);
        }
    }

    /** The record store. */
    public EDownloadInfoDao getDao() {
        return mDao;
    }

    public void addQueueListener(QueueListener listener) {
        mListeners.add(listener);
    }

    public void removeQueueListener(QueueListener listener) {
        mListeners.remove(listener);
    }

    /**
     * Starts a download of info's URL as a new record. A missing folder is the download folder
     * and a missing file name is taken from the URL.
     */
    public void startDownload(Context context, EDownloadInfo info) {
        init(context);
        if (TextUtils.isEmpty(info.getSave_path())) {
            info.setSave_path(getDownloadDir(mContext).getAbsolutePath());
        }
        if (TextUtils.isEmpty(info.getFile_name())) {
            // This comes after the folder is set, because newFileName checks for clashes in that
            // folder.
            info.setFile_name(newFileName(info));
        }
        // Progress fields are cleared so a reused info object starts at zero.
        info.setThread_no1(0);
        info.setThread_no2(0);
        info.setThread_no3(0);
        info.setCurrent_status(STATUS_PENDING);
        info.setLast_modification_time(System.currentTimeMillis());
        // The record is stored before the worker begins updating it.
        mDao.insert(info);
        start(info);
    }

    /** Removes a record, stopping its download, and its file when deleteFile is set. */
    public void removeDownload(Context context, long id, boolean deleteFile) {
        init(context);
        // Dropping the id makes a running worker stop at its next chunk and skip its final status
        // write and out-of-queue notice.
        mRunning.remove(id);
        EDownloadInfo info = mDao.load(id);
        mDao.delete(id);
        if (deleteFile && info != null) {
            // The file is found from the record's folder and name; nothing is deleted when the id
            // has no record.
            new File(info.getSave_path(), info.getFile_name()).delete();
        }
    }

    /** Starts again, from the first byte, every download the network broke. */
    public void resumePaused(Context context) {
        init(context);
        for (EDownloadInfo info : mDao.loadByStatus(STATUS_PAUSED)) {
            // The count goes back to 0 because download rewrites the file from its first byte.
            info.setThread_no1(0);
            info.setCurrent_status(STATUS_PENDING);
            mDao.update(info);
            start(info);
        }
    }

    private void start(final EDownloadInfo info) {
        // These are captured now, so a later init with another context does not change what this
        // worker writes to.
        final Context context = mContext;
        final EDownloadInfoDao dao = mDao;
        // The id is added before the task is queued, so the worker's first check finds it.
        mRunning.add(info.getId());
        tellQueue(info.getDownloadId(), true);
        ThreadPoolManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                download(context, dao, info);
            }
        });
    }

    private void download(Context context, EDownloadInfoDao dao, EDownloadInfo info) {
        long id = info.getId();
        info.setCurrent_status(STATUS_RUNNING);
        dao.update(info);
        // This stays SUCCESS unless an IOException is caught.
        int status = STATUS_SUCCESS;
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Any 2xx passes: 206 / 100 = 2. Other codes throw: 404 / 100 = 4, so 404 becomes
            // FAILED or PAUSED below.
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode());
            }
            info.setTotal_bytes(conn.getContentLength());
            String type = conn.getContentType();
            if (TextUtils.isEmpty(info.getMime_type()) && type != null) {
                // Keeps only the type, so "application/pdf; charset=x" becomes "application/pdf",
                // and only when the record had none.
                info.setMime_type(type.split(";")[0].trim());
            }
            File file = new File(info.getSave_path(), info.getFile_name());
            // Creates the target folder if it is missing.
            file.getParentFile().mkdirs();
            in = conn.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            long done = 0;
            long saved = System.currentTimeMillis();
            int n;
            while ((n = in.read(buffer)) != -1) {
                // This returns through finally, so the streams close, but the status write below
                // is skipped.
                if (!mRunning.contains(id)) {
                    return;
                }
                out.write(buffer, 0, n);
                done += n;
                // With SAVE_INTERVAL at 500 ms, the store is written about twice a second instead
                // of once per 8 KB chunk.
                if (System.currentTimeMillis() - saved >= SAVE_INTERVAL) {
                    info.setThread_no1(done);
                    dao.update(info);
                    saved = System.currentTimeMillis();
                }
            }
            info.setThread_no1(done);
            // On completion the total becomes the bytes actually received, which fixes an unknown
            // length of -1.
            info.setTotal_bytes(done);
        } catch (IOException e) {
            UmeLogger.e("download %s failed: %s", info.getUrl(), e);
            // With a network still up the failure is final; with none the download is PAUSED,
            // which resumePaused restarts.
            status = NetUtils.isNetworkConnected(context) ? STATUS_FAILED : STATUS_PAUSED;
        } finally {
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
        // False means removeDownload already took the id, and then nothing more is written for the
        // deleted record.
        if (!mRunning.remove(id)) {
            return;
        }
        info.setCurrent_status(status);
        info.setLast_modification_time(System.currentTimeMillis());
        dao.update(info);
        tellQueue(info.getDownloadId(), false);
        // A paused download ends silently, and resumePaused later gives it a fresh run.
        if (status != STATUS_PAUSED) {
            notifyEnd(context, info);
        }
    }

    private void tellQueue(final int downloadId, final boolean inQueue) {
        // Listeners always run on the main thread, in the order the events were posted.
        HandlerUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                for (QueueListener listener : mListeners) {
                    if (inQueue) {
                        listener.onInQueue(downloadId);
                    } else {
                        listener.onOutQueue(downloadId);
                    }
                }
            }
        });
    }

    private static void notifyEnd(Context context, EDownloadInfo info) {
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating one that already exists does not add a
        // second.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.download_title), NotificationManager.IMPORTANCE_LOW));
        }
        // Reads the status that download set just before calling.
        boolean ok = info.getCurrent_status() == STATUS_SUCCESS;
        Intent intent = new Intent(context, UmeDownloadActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Notification notification = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(ok ? android.R.drawable.stat_sys_download_done
                        : android.R.drawable.stat_notify_error)
                .setContentTitle(info.getFile_name())
                .setContentText(context.getString(ok ? R.string.notification_download_complete
                        : R.string.notification_download_failure))
                .setContentIntent(PendingIntent.getActivity(context, info.getDownloadId(), intent,
                        PendingIntent.FLAG_UPDATE_CURRENT))
                .setAutoCancel(true)
                .build();
        // Tag and id together mean a later notification for the same download replaces the earlier
        // one.
        manager.notify(NOTIFY_TAG, info.getDownloadId(), notification);
    }

    /** The folder set in the settings, else the public download folder. */
    private static File getDownloadDir(Context context) {
        String path = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
                .getString(DOWNLOAD_PATH, null);
        // An unset or empty setting gives the public Downloads folder.
        return TextUtils.isEmpty(path)
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                : new File(path);
    }

    /** The URL's file name, numbered (name-1.ext, ...) when the folder has it already. */
    private static String newFileName(EDownloadInfo info) {
        String name = URLUtil.guessFileName(info.getUrl(), null, info.getMime_type());
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name like ".cfg" whole as the base, and "a.tar.gz" splits into "a.tar"
        // and ".gz".
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // If "a.apk" exists this tries "a-1.apk", then "a-2.apk", and stops at the first free
        // name.
        for (int i = 1; new File(info.getSave_path(), name).exists(); i++) {
            name = base + "-" + i + ext;
        }
        return name;
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            // Errors are ignored so the other stream and the connection are still closed.
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
