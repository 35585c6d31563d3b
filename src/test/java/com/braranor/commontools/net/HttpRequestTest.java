/*
 * Tests HttpRequest's string GET and POST calls against a local HttpServer on a free loopback
 * port. The /ok handler records the query, headers, method and body it received in volatile
 * fields, because it runs on the server's threads while the test reads them on its own thread. The
 * /missing handler answers 404. Answer collects the single callback and the thread it ran on, and
 * await idles the main looper while polling so callbacks posted there can run.
 */
package com.braranor.commontools.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
  private HttpServer server;
  private String base;
  private volatile String query;
  private volatile String tokenHeader;
  private volatile String userHeader;
  private volatile String method;
  private volatile String form;

  @Before public void startServer() throws Exception {
    // Port 0 makes the system choose a free port; the backlog of 0 uses the default.
    server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
    server.createContext("/ok", exchange -> {
      query = exchange.getRequestURI().getRawQuery();
      tokenHeader = exchange.getRequestHeaders().getFirst("token");
      userHeader = exchange.getRequestHeaders().getFirst("user");
      method = exchange.getRequestMethod();
      // The body is read for every request; a GET leaves it empty.
      form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
      byte[] body = "hello".getBytes(StandardCharsets.UTF_8);
      exchange.sendResponseHeaders(200, body.length);
      try (OutputStream out = exchange.getResponseBody()) {
        out.write(body);
      }
    });
    server.createContext("/missing", exchange -> {
      // A length of -1 sends the 404 with no body.
      exchange.sendResponseHeaders(404, -1);
      exchange.close();
    });
    server.start();
    // The base URL uses the port the server actually bound.
    base = "http://127.0.0.1:" + server.getAddress().getPort();
  }

  @After public void stopServer() {
    server.stop(0);
  }

  /** Collects the one answer of a request, noting the thread it came on. */
  static class Answer implements StringCallback {
    String body;
    int code;
    Thread thread;
    boolean done;

    @Override public void onSuccess(String result) {
      body = result;
      thread = Thread.currentThread();
      done = true;
    }

    @Override public void onFailure(int errCode, String errMsg) {
      code = errCode;
      thread = Thread.currentThread();
      done = true;
    }

    void await() throws InterruptedException {
      // Waits at most 10 seconds; await does not assert, so a timeout surfaces as the assertions
      // that follow it failing.
      long end = System.currentTimeMillis() + 10000;
      while (!done && System.currentTimeMillis() < end) {
        Thread.sleep(20);
        // Callbacks delivered on the main looper run only when it is idled here; without this,
        // done would never be set.
        shadowOf(Looper.getMainLooper()).idle();
      }
    }
  }

  @Test public void getEncodesParamsAndAnswersOnMainThread() throws Exception {
    Map<String, String> params = new LinkedHashMap<>();
    params.put("a", "x y");
    // A null value is still sent, as an empty "b=", and the space becomes "+"; LinkedHashMap keeps
    // the order a then b.
    params.put("b", null);
    Answer answer = new Answer();
    HttpRequest.getInstance().getForString(base + "/ok", params, answer);
    answer.await();
    assertEquals("hello", answer.body);
    assertEquals("a=x+y&b=", query);
    // The callback must come on the main looper's thread, not the thread that did the request.
    assertSame(Looper.getMainLooper().getThread(), answer.thread);
  }

  @Test public void postSendsParamsAsFormBodyAndHeadersAsHeaders() throws Exception {
    Map<String, String> params = new LinkedHashMap<>();
    params.put("token", "t1");
    Map<String, String> headers = new LinkedHashMap<>();
    headers.put("user", null);
    Answer answer = new Answer();
    HttpRequest.getInstance().postForString(base + "/ok", params, headers, answer);
    answer.await();
    assertEquals("hello", answer.body);
    assertEquals("POST", method);
    assertEquals("token=t1", form);
    // Params go only into the form body, so no token header arrives, while the null header value
    // arrives as an empty string.
    assertNull(tokenHeader);
    assertEquals("", userHeader);
  }

  @Test public void errorStatusAndClosedPortFail() throws Exception {
    Answer notFound = new Answer();
    HttpRequest.getInstance().getForString(base + "/missing", notFound);
    notFound.await();
    assertEquals(404, notFound.code);

    int port;
    // The socket is closed right away, so nothing is left listening on that port and the request
    // fails with code -1.
    try (ServerSocket socket = new ServerSocket(0)) {
      port = socket.getLocalPort();
    }
    Answer closed = new Answer();
    HttpRequest.getInstance().postForString("http://127.0.0.1:" + port + "/", closed);
    closed.await();
    assertEquals(-1, closed.code);
  }
}
