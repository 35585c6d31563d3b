package com.braranor.commontools.imageloader;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/** Loads a picture from a URL into an ImageView, showing a placeholder until it arrives. */
public class BitmapLoaderImpl {

  public static void loadUrl(Context context, String url, int placeholderRes, ImageView imageView) {
    Glide.with(context).load(url).placeholder(placeholderRes).into(imageView);
  }
}
