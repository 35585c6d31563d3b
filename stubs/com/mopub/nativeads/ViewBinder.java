/*
 * Stand-in for the MoPub SDK (com.mopub): which views of a layout show which part of an ad. The
 * stand-in ads carry no images, so the image ids are taken and left unused.
 */
package com.mopub.nativeads;

public class ViewBinder {
  final int layoutId;
  final int titleId;
  final int textId;

  private ViewBinder(Builder builder) {
    layoutId = builder.layoutId;
    titleId = builder.titleId;
    textId = builder.textId;
  }

  public static class Builder {
    private final int layoutId;
    private int titleId;
    private int textId;

    public Builder(int layoutId) {
      this.layoutId = layoutId;
    }

    public Builder mainImageId(int id) {
      return this;
    }

    public Builder iconImageId(int id) {
      return this;
    }

    public Builder titleId(int id) {
      titleId = id;
      return this;
    }

    public Builder textId(int id) {
      textId = id;
      return this;
    }

    public Builder privacyInformationIconImageId(int id) {
      return this;
    }

    public ViewBinder build() {
      return new ViewBinder(this);
    }
  }
}
