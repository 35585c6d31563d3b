/*
 * Immutable record of one history row, as getHistory builds it from the id, title, url and time
 * columns; the constructor takes the title before the url.
 */
package com.braranor.sumebrowser.core.db;

/**
 * A page a tab finished loading, last visited at time (milliseconds).
 */
public class History {
    private final long id;
    private final String title;
    private final String url;
    private final long time;

    public History(long id, String title, String url, long time) {
        this.id = id;
        this.title = title;
        this.url = url;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public long getTime() {
        return time;
    }
}
