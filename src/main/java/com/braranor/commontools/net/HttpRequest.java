package com.braranor.commontools.net;

import com.braranor.commontools.utils.HandlerUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.aa;
import okhttp3.e;
import okhttp3.f;
import okhttp3.q;
import okhttp3.t;
import okhttp3.w;
import okhttp3.y;

/**
 * One instance, created when the class loads, so every request shares the same client and its
 * timeouts.
 */
public class HttpRequest {

  private final w mOkHttpClient;
  private static HttpRequest instance = new HttpRequest();

  public static HttpRequest getInstance() {
    return instance;
  }

  private HttpRequest() {
    w.a builder = new w.a();
    // 15 秒超时
    builder.a(15L, TimeUnit.SECONDS);
    builder.b(15L, TimeUnit.SECONDS);
    builder.c(15L, TimeUnit.SECONDS);
    mOkHttpClient = builder.a();
  }

  public w getOkHttpClient() {
    return mOkHttpClient;
  }

  public void getForString(String url, StringCallback callback) {
    getForString(url, null, callback);
  }

  public void getForString(String url, Map<String, String> params,
      final StringCallback callback) {

    // Assumes url has no query yet, since '?' is always appended. Keys go in as given and only
    // values are URL-encoded. A null value becomes "key=". Example: {a:"x y", b:null} gives
    // url?a=x+y&b=.
    if (params != null && !params.isEmpty()) {
      StringBuilder urlBuilder = new StringBuilder(url).append('?');

      try {
        for (Map.Entry<String, String> entry : params.entrySet()) {

          String value = entry.getValue();
          if (value == null) {
            value = "";
          }

          urlBuilder.append(entry.getKey())
              .append('=')
              .append(URLEncoder.encode(value, "UTF-8"))
              .append('&');
        }
      } catch (UnsupportedEncodingException e) {
        e.printStackTrace();
      }

      // Drops the trailing '&' left by the loop. The map is non-empty here, so the loop appended
      // at least one.
      urlBuilder.deleteCharAt(urlBuilder.length() - 1);
      url = urlBuilder.toString();
    }

    y request = new y.a().a(url).a().c();
    mOkHttpClient.a(request).a(new f() {
      // -1 marks a failure that has no response, so it differs from codes taken from a response.
      @Override public void onFailure(e call, IOException e) {
        sendFailureMessage(callback, -1, e.getMessage());
      }

      @Override public void onResponse(e call, aa response) {

        if (call.d() || !response.c() || response.g() == null) {
          sendFailureMessage(callback, response.b(), response.d());
          return;
        }

        try {
          // The body is read once here. The finally block releases the response whether reading
          // succeeds or throws.
          sendSuccessMessage(callback, response.g().f());
        } catch (Exception e) {
          sendFailureMessage(callback, response.b(), response.d());
        } finally {
          response.close();
        }
      }
    });
  }

  public void postForString(String url, StringCallback callback) {
    postForString(url, null, null, callback);
  }

  public void postForString(String url, Map<String, String> params,
      Map<String, String> headers, final StringCallback callback) {
    y.a requestBuilder = new y.a();
    if (params != null && !params.isEmpty()) {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        requestBuilder.b(entry.getKey(), entry.getValue());
      }
    }
    q.a headerBuilder = new q.a();
    if (headers != null && !headers.isEmpty()) {
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        String value = entry.getValue();
        // Null header values are added as empty strings.
        if (value == null) {
          value = "";
        }
        headerBuilder.a(entry.getKey(), value);
      }
    }
    y request =
        requestBuilder.a(url).a(headerBuilder.a()).c();

    mOkHttpClient.a(request).a(new f() {
      @Override public void onFailure(e call, IOException e) {
        sendFailureMessage(callback, -1, e.getMessage());
      }

      @Override public void onResponse(e call, aa response) {
        if (call.d() || !response.c() || response.g() == null) {
          sendFailureMessage(callback, response.b(), response.d());
          return;
        }

        try {
          sendSuccessMessage(callback, response.g().f());
        } catch (Exception e) {
          sendFailureMessage(callback, response.b(), response.d());
        } finally {
          response.close();
        }
      }
    });
  }

  private void sendSuccessMessage(final StringCallback callback, final String result) {
    // With a null callback the request still runs and its result is dropped. Both outcomes go
    // through postOnMainThread rather than running on the calling thread.
    if (callback != null) {
      HandlerUtils.postOnMainThread(new Runnable() {
        @Override public void run() {
          callback.onSuccess(result);
        }
      });

    }
  }

  private void sendFailureMessage(final StringCallback callback, final int errCode,
      final String errMsg) {
    if (callback != null) {
      HandlerUtils.postOnMainThread(new Runnable() {
        @Override public void run() {
          callback.onFailure(errCode, errMsg);
        }
      });
    }
  }

  // 原样放行请求的拦截器
  static class CustomInterceptor implements t {

    @Override public aa intercept(t.a chain) throws IOException {
      return chain.a(chain.a());
    }
  }
}
