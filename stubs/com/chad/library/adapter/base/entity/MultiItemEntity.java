/*
 * Stand-in for BaseRecyclerViewAdapterHelper 2.x (com.chad.library): see BaseViewHolder.
 */
package com.chad.library.adapter.base.entity;

/** A row that says which of the adapter's layouts shows it. */
public interface MultiItemEntity {
  int getItemType();
}
