package com.braranor.commontools.bus;

/** A screen capture request or result on the bus: a code and an optional object. */
public class CaptureEventData {
  private int code;
  private Object object;

  public CaptureEventData(int code) {
    this.code = code;
  }

  public CaptureEventData(int code, Object object) {
    this.code = code;
    this.object = object;
  }

  public int getCode() {
    return code;
  }

  public Object getObject() {
    return object;
  }
}
