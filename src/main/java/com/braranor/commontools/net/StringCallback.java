package com.braranor.commontools.net;

/** The answer of an HttpRequest call, delivered on the main thread. */
public interface StringCallback {
  void onSuccess(String result);

  /** errCode is the HTTP status, or -1 when no response came back. */
  void onFailure(int errCode, String errMsg);
}
