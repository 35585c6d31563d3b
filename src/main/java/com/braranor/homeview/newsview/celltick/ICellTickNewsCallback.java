package com.braranor.homeview.newsview.celltick;

import com.braranor.homeview.newsview.MultipleItemContent;

import java.util.List;

/**
 * The answer of a news page request: the rows to show and how many news items the page held
 * (sponsored rows not counted), or an error code as in INewsDataCallback.
 */
public interface ICellTickNewsCallback {
    void onSuccess(List<MultipleItemContent> contentList, int totalCount);

    void onFailed(int errorCode);
}
