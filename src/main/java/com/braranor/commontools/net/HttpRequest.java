/*
 * Wraps a single shared OkHttp client and sends asynchronous GET and form POST requests, reporting
 * the body text or an error to a StringCallback. Both request methods enqueue the call, then route
 * every outcome through sendSuccessMessage or sendFailureMessage, which hand a Runnable to
 * HandlerUtils.postOnMainThread instead of calling the callback on OkHttp's callback thread.
 * Network failures report code -1 with the exception message. Non-2xx, cancelled or bodiless
 * responses report the HTTP code and message.
 */
package com.braranor.commontools.net;

import com.braranor.commontools.utils.HandlerUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpRequest {

  private final OkHttpClient mOkHttpClient;
  /**
   * Created eagerly when the class loads, so every caller of getInstance shares one client,
   * connection pool and dispatcher.
   */
  private static HttpRequest instance = new HttpRequest();

  public static HttpRequest getInstance() {
    return instance;
  }

  private HttpRequest() {
    OkHttpClient.Builder builder = new OkHttpClient.Builder();
    // 15 秒超时
    builder.connectTimeout(15L, TimeUnit.SECONDS);
    builder.readTimeout(15L, TimeUnit.SECONDS);
    builder.writeTimeout(15L, TimeUnit.SECONDS);
    // The client is built once here and never rebuilt, so the timeouts above apply to every
    // request sent through this class.
    mOkHttpClient = builder.build();
  }

  public OkHttpClient getOkHttpClient() {
    return mOkHttpClient;
  }

  public void getForString(String url, StringCallback callback) {
    getForString(url, null, callback);
  }

  /**
   * Only values are URL-encoded as UTF-8, and keys are appended as given; a null value becomes an
   * empty string, so {a:"1", b:null} yields url?a=1&b= in the map's iteration order.
   */
  public void getForString(String url, Map<String, String> params,
      final StringCallback callback) {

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

      // Removes the trailing '&' left by the loop; this is safe because the non-empty check
      // guarantees at least one pair was appended.
      urlBuilder.deleteCharAt(urlBuilder.length() - 1);
      url = urlBuilder.toString();
    }

    Request request = new Request.Builder().url(url).get().build();
    mOkHttpClient.newCall(request).enqueue(new Callback() {
      @Override public void onFailure(Call call, IOException e) {
        sendFailureMessage(callback, -1, e.getMessage());
      }

      @Override public void onResponse(Call call, Response response) {

        // A completed call can still be a failure here, so this branch reports the server's code,
        // such as 404, rather than -1.
        if (call.isCanceled() || !response.isSuccessful() || response.body() == null) {
          sendFailureMessage(callback, response.code(), response.message());
          if (response.body() != null) {
            response.close();
          }
          return;
        }

        try {
          // string() reads the whole body into memory; if reading fails, the catch reports the
          // response code even though it may be 200.
          sendSuccessMessage(callback, response.body().string());
        } catch (Exception e) {
          sendFailureMessage(callback, response.code(), response.message());
        } finally {
          // Closing in finally releases the connection whether the read succeeded or threw.
          response.close();
        }
      }
    });
  }

  /**
   * Sends a POST with an empty form body and no extra headers.
   */
  public void postForString(String url, StringCallback callback) {
    postForString(url, null, null, callback);
  }

  public void postForString(String url, Map<String, String> params,
      Map<String, String> headers, final StringCallback callback) {
    Request.Builder requestBuilder = new Request.Builder();
    // Params go into the POST's form body; headers() below sets only the given headers.
    Headers.Builder headerBuilder = new Headers.Builder();
    FormBody.Builder formBuilder = new FormBody.Builder();
    if (params != null && !params.isEmpty()) {
      for (Map.Entry<String, String> entry : params.entrySet()) {
        formBuilder.add(entry.getKey(), entry.getValue());
      }
    }
    if (headers != null && !headers.isEmpty()) {
      for (Map.Entry<String, String> entry : headers.entrySet()) {
        String value = entry.getValue();
        if (value == null) {
          value = "";
        }
        // Null header values are turned into empty strings before being added, unlike form values
        // above, which are passed through unchanged.
        headerBuilder.add(entry.getKey(), value);
      }
    }
    // post() is always given a FormBody, so the request is a form POST even when params is null or
    // empty.
    Request request =
        requestBuilder.url(url).headers(headerBuilder.build()).post(formBuilder.build()).build();

    mOkHttpClient.newCall(request).enqueue(new Callback() {
      @Override public void onFailure(Call call, IOException e) {
        sendFailureMessage(callback, -1, e.getMessage());
      }

      @Override public void onResponse(Call call, Response response) {
        if (call.isCanceled() || !response.isSuccessful() || response.body() == null) {
          sendFailureMessage(callback, response.code(), response.message());
          if (response.body() != null) {
            response.close();
          }
          return;
        }

        try {
          sendSuccessMessage(callback, response.body().string());
        } catch (Exception e) {
          sendFailureMessage(callback, response.code(), response.message());
        } finally {
          response.close();
        }
      }
    });
  }

  /**
   * With a null callback nothing is posted and the result is dropped.
   */
  private void sendSuccessMessage(final StringCallback callback, final String result) {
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
  static class CustomInterceptor implements Interceptor {

    @Override public Response intercept(Interceptor.Chain chain) throws IOException {
      return chain.proceed(chain.request());
    }
  }
}
