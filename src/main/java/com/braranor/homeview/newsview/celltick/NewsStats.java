package com.braranor.homeview.newsview.celltick;

import com.braranor.commontools.logger.UmeLogger;

/**
 * Counts the news page loads of this run.
 */
public class NewsStats {
    private static int requestCount;

    public static synchronized void recordRequest() {
        requestCount++;
        UmeLogger.i("news page loads: %d", requestCount);
    }
}
