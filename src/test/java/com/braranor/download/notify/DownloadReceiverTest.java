/*
 * Drives a download through a network outage and back. The download starts with no active network,
 * and the test waits until the stored row reads paused. A local HTTP server then comes up on the
 * same port, the network is restored and a reconnect broadcast goes to DownloadReceiver. The test
 * waits for one notification, checks the stored status and the two-byte file, then sends the
 * delete-all broadcast and expects no notifications left. The server field is shared with
 * tearDown, which stops it.
 */
package com.braranor.download.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.braranor.download.DownloadManager;
import com.braranor.download.dao.EDownloadInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class DownloadReceiverTest {
    /**
     * Set only once the test opens its local server; it stays null if the test fails before that,
     * which tearDown checks.
     */
    private HttpServer server;

    @After
    public void tearDown() {
        if (server != null) {
            // A delay of 0 stops the server at once and frees the port.
            server.stop(0);
        }
    }

    /**
     * Polls for up to 10 s of real time. Each round sleeps 20 ms so background threads can run,
     * then advances the main looper 200 ms so posted and delayed main-thread work runs. The final
     * assert fails the test if the deadline passes with the condition still false.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        assertTrue(condition.call());
    }

    private static void send(Context context, String action) {
        Intent intent = new Intent(action);
        // The explicit component sends the broadcast to DownloadReceiver in this package.
        intent.setClassName(context.getPackageName(), DownloadReceiver.class.getName());
        context.sendBroadcast(intent);
        // Runs the receiver's main-thread work before the caller checks results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reconnectRestartsWhatTheNetworkBrokeAndDeleteAllDropsItsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the same network info can be put back after the outage.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        int port;
        // Port 0 lets the system pick a free port. The socket closes right away, so nothing
        // answers there until the server below binds the same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        EDownloadInfo info = new EDownloadInfo();
        info.setUrl("http://127.0.0.1:" + port + "/f.txt");
        info.setSave_path(new File(app.getFilesDir(), "dl").getPath());
        DownloadManager.getInstance().startDownload(app, info);
        // The paused state is what the reconnect broadcast is expected to restart from.
        await(() -> DownloadManager.getInstance().getDao().load(info.getDownloadId()).getCurrent_status() == DownloadManager.STATUS_PAUSED);

        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/f.txt", exchange -> {
            // A length of 2 matches the two bytes written, which the file-length assertion below
            // checks.
            exchange.sendResponseHeaders(200, 2);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write("ok".getBytes());
            }
        });
        server.start();
        // The network is restored before the broadcast so the receiver sees an active connection
        // when it runs.
        shadowOf(cm).setActiveNetworkInfo(online);
        send(app, DownloadReceiver.ACTION_RECONNECT);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The single notification marks the end of the restarted download; the status and file
        // checks follow it.
        await(() -> shadowOf(nm).size() == 1);
        assertEquals(DownloadManager.STATUS_SUCCESS, DownloadManager.getInstance().getDao().load(info.getDownloadId()).getCurrent_status());
        assertEquals(2, new File(info.getSave_path(), "f.txt").length());
        send(app, DownloadReceiver.ACTION_DELETE_ALL);
        // No await is needed here: send already idled the main looper, so the delete-all handling
        // has run.
        assertEquals(0, shadowOf(nm).size());
    }
}
