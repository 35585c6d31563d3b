/*
 * Builds the list animations: getAnimIn gives rows that fade in while rising from half their own
 * height, and loadAnimation passes straight through to the framework's loader.
 */
package com.braranor.commontools.animation;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

  /** A list's rows fade and slide in one after another. */
  public static LayoutAnimationController getAnimIn() {
    AnimationSet set = new AnimationSet(true);
    set.addAnimation(new AlphaAnimation(0f, 1f));
    // From 0.5 to 0 of the view's own height on the Y axis, so each row starts half a row lower
    // and slides up into place.
    set.addAnimation(new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
        Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0.5f,
        Animation.RELATIVE_TO_SELF, 0f));
    set.setDuration(200);
    // A delay of 0.1 lets each row start 0.1 × 200 = 20 ms after the one before it.
    return new LayoutAnimationController(set, 0.1f);
  }

  public static Animation loadAnimation(Context context, int id) {
    // The full class name is needed because this class has the same simple name.
    return android.view.animation.AnimationUtils.loadAnimation(context, id);
  }
}
