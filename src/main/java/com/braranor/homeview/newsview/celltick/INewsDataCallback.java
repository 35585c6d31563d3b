package com.braranor.homeview.newsview.celltick;

/**
 * The answer of a category request: a CellTickCategoryData, or an error code (an HTTP status, -1
 * without an answer, or one of CellTickRepository's ERROR_ codes).
 */
public interface INewsDataCallback {
    void onSuccess(Object data);

    void onFailed(int errorCode);
}
