/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), whose served releases need
 * AndroidX: a small working replacement with the members this app calls.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/** A row's view holder that finds its child views by id and wires child clicks to the adapter. */
public class BaseViewHolder extends RecyclerView.ViewHolder {
  private final SparseArray<View> views = new SparseArray<>();
  BaseQuickAdapter adapter;

  public BaseViewHolder(View view) {
    super(view);
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T getView(int viewId) {
    View view = views.get(viewId);
    if (view == null) {
      view = itemView.findViewById(viewId);
      views.put(viewId, view);
    }
    return (T) view;
  }

  public BaseViewHolder setText(int viewId, CharSequence text) {
    TextView view = getView(viewId);
    view.setText(text);
    return this;
  }

  public BaseViewHolder setImageResource(int viewId, int imageResId) {
    ImageView view = getView(viewId);
    view.setImageResource(imageResId);
    return this;
  }

  public BaseViewHolder setVisible(int viewId, boolean visible) {
    getView(viewId).setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    return this;
  }

  public BaseViewHolder setGone(int viewId, boolean visible) {
    getView(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
    return this;
  }

  /** A click on this child reaches the adapter's OnItemChildClickListener. */
  public BaseViewHolder addOnClickListener(int viewId) {
    getView(viewId).setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        if (adapter != null && adapter.getOnItemChildClickListener() != null) {
          int position = getAdapterPosition();
          if (position != RecyclerView.NO_POSITION) {
            adapter.getOnItemChildClickListener().onItemChildClick(adapter, v, position);
          }
        }
      }
    });
    return this;
  }
}
