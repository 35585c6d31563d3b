package com.braranor.commontools.bus;

/** A bus event: a code and an optional payload. */
public class BusEvent {
  private int code;
  private Object data;

  public BusEvent(int code) {
    this.code = code;
  }

  public BusEvent(int code, Object data) {
    this.code = code;
    this.data = data;
  }

  public int getCode() {
    return code;
  }

  public Object getData() {
    return data;
  }

  public void setData(Object data) {
    this.data = data;
  }
}
