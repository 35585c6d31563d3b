/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): see BaseViewHolder.
 */
package com.chad.library.adapter.base.loadmore;

import android.view.View;

/** The list's footer while the next page loads: a layout with a loading, a failed and an end view. */
public abstract class LoadMoreView {
  public static final int STATUS_DEFAULT = 1;
  public static final int STATUS_LOADING = 2;
  public static final int STATUS_FAIL = 3;
  public static final int STATUS_END = 4;

  private int status = STATUS_DEFAULT;

  public void setLoadMoreStatus(int status) {
    this.status = status;
  }

  public int getLoadMoreStatus() {
    return status;
  }

  /** Shows the view of the current status. */
  public void convert(View footer) {
    show(footer, getLoadingViewId(), status == STATUS_LOADING || status == STATUS_DEFAULT);
    show(footer, getLoadFailViewId(), status == STATUS_FAIL);
    show(footer, getLoadEndViewId(), status == STATUS_END);
  }

  private static void show(View footer, int id, boolean visible) {
    View view = id == 0 ? null : footer.findViewById(id);
    if (view != null) {
      view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  public abstract int getLayoutId();

  protected abstract int getLoadingViewId();

  protected abstract int getLoadFailViewId();

  protected abstract int getLoadEndViewId();
}
