/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library), whose served releases need
 * AndroidX: a small working replacement with the members this app calls.
 */
package com.chad.library.adapter.base;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A RecyclerView adapter over a list: subclasses fill a row in convert(). Clicks on rows and on
 * the children a row registers reach the listeners; with a load-more listener a footer row asks
 * for the next page when it shows.
 */
public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
  public static final int LOADING_VIEW = 0x00000222;

  protected List<T> mData;
  private final int mLayoutResId;
  private RecyclerView mRecyclerView;
  private LoadMoreView mLoadMoreView;
  private RequestLoadMoreListener mLoadMoreListener;
  private boolean mLoadMoreEnable;
  private OnItemClickListener mOnItemClickListener;
  private OnItemLongClickListener mOnItemLongClickListener;
  private OnItemChildClickListener mOnItemChildClickListener;

  public BaseQuickAdapter(int layoutResId, List<T> data) {
    mData = data == null ? new ArrayList<T>() : data;
    mLayoutResId = layoutResId;
  }

  public BaseQuickAdapter(List<T> data) {
    this(0, data);
  }

  protected abstract void convert(K helper, T item);

  public List<T> getData() {
    return mData;
  }

  public T getItem(int position) {
    return position >= 0 && position < mData.size() ? mData.get(position) : null;
  }

  public void setNewData(List<T> data) {
    mData = data == null ? new ArrayList<T>() : data;
    if (mLoadMoreView != null) {
      mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
    }
    notifyDataSetChanged();
  }

  public void addData(Collection<? extends T> newData) {
    mData.addAll(newData);
    notifyDataSetChanged();
  }

  public void bindToRecyclerView(RecyclerView recyclerView) {
    mRecyclerView = recyclerView;
    if (recyclerView.getAdapter() != this) {
      recyclerView.setAdapter(this);
    }
  }

  public RecyclerView getRecyclerView() {
    return mRecyclerView;
  }

  public void setLoadMoreView(LoadMoreView loadMoreView) {
    mLoadMoreView = loadMoreView;
  }

  public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
    mLoadMoreListener = listener;
    mLoadMoreEnable = true;
    if (mRecyclerView == null) {
      mRecyclerView = recyclerView;
    }
  }

  /** Turns load-more off; setting a load-more listener afterwards turns it on again. */
  public void disableLoadMoreIfNotFullPage() {
    // Unlike the library, which turns load-more off only when the loaded rows don't fill the
    // RecyclerView, this stub turns it off however many rows show.
    mLoadMoreEnable = false;
  }

  public void loadMoreComplete() {
    setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
  }

  public void loadMoreFail() {
    setLoadMoreStatus(LoadMoreView.STATUS_FAIL);
  }

  public void loadMoreEnd() {
    setLoadMoreStatus(LoadMoreView.STATUS_END);
  }

  private void setLoadMoreStatus(int status) {
    if (mLoadMoreView != null) {
      mLoadMoreView.setLoadMoreStatus(status);
      if (hasFooter()) {
        notifyItemChanged(mData.size());
      }
    }
  }

  private boolean hasFooter() {
    return mLoadMoreEnable && mLoadMoreListener != null && mLoadMoreView != null && !mData.isEmpty();
  }

  @Override public int getItemCount() {
    // The library also counts header, footer and empty views here, but this stub counts only the
    // data rows plus the load-more row.
    return mData.size() + (hasFooter() ? 1 : 0);
  }

  @Override public int getItemViewType(int position) {
    if (position >= mData.size()) {
      return LOADING_VIEW;
    }
    return getDefItemViewType(position);
  }

  protected int getDefItemViewType(int position) {
    return 0;
  }

  protected int getLayoutId(int viewType) {
    return mLayoutResId;
  }

  @Override public K onCreateViewHolder(ViewGroup parent, int viewType) {
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    if (viewType == LOADING_VIEW) {
      final K holder = createBaseViewHolder(inflater.inflate(mLoadMoreView.getLayoutId(), parent, false));
      holder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          // A failed page is asked for again on a tap.
          if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
            loadMoreComplete();
          }
        }
      });
      return holder;
    }
    final K holder = createBaseViewHolder(inflater.inflate(getLayoutId(viewType), parent, false));
    holder.adapter = this;
    holder.itemView.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        int position = holder.getAdapterPosition();
        if (mOnItemClickListener != null && position != RecyclerView.NO_POSITION) {
          mOnItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
        }
      }
    });
    holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
      @Override public boolean onLongClick(View v) {
        int position = holder.getAdapterPosition();
        return mOnItemLongClickListener != null && position != RecyclerView.NO_POSITION
            && mOnItemLongClickListener.onItemLongClick(BaseQuickAdapter.this, v, position);
      }
    });
    return holder;
  }

  @SuppressWarnings("unchecked")
  protected K createBaseViewHolder(View view) {
    return (K) new BaseViewHolder(view);
  }

  @Override public void onBindViewHolder(K holder, int position) {
    if (holder.getItemViewType() == LOADING_VIEW) {
      mLoadMoreView.convert(holder.itemView);
      if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT) {
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
        holder.itemView.post(new Runnable() {
          @Override public void run() {
            if (mLoadMoreListener != null) {
              mLoadMoreListener.onLoadMoreRequested();
            }
          }
        });
      }
      return;
    }
    convert(holder, mData.get(position));
  }

  public void setOnItemClickListener(OnItemClickListener listener) {
    mOnItemClickListener = listener;
  }

  public void setOnItemLongClickListener(OnItemLongClickListener listener) {
    mOnItemLongClickListener = listener;
  }

  public void setOnItemChildClickListener(OnItemChildClickListener listener) {
    mOnItemChildClickListener = listener;
  }

  public OnItemChildClickListener getOnItemChildClickListener() {
    return mOnItemChildClickListener;
  }

  public interface OnItemClickListener {
    void onItemClick(BaseQuickAdapter adapter, View view, int position);
  }

  public interface OnItemLongClickListener {
    boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position);
  }

  public interface OnItemChildClickListener {
    void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
  }

  public interface RequestLoadMoreListener {
    void onLoadMoreRequested();
  }
}
