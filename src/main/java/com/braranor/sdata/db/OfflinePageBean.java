package com.braranor.sdata.db;

/**
 * A saved (offline) page: its name, the file it was saved to, the file's size in bytes and when
 * it was saved (ms since the epoch).
 */
public class OfflinePageBean {
    private final long id;
    private final String name;
    private final String path;
    private final long size;
    private final long time;

    public OfflinePageBean(long id, String name, String path, long size, long time) {
        this.id = id;
        this.name = name;
        this.path = path;
        this.size = size;
        this.time = time;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }

    public long getSize() {
        return size;
    }

    public long getTime() {
        return time;
    }
}
