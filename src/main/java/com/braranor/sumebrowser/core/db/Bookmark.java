package com.braranor.sumebrowser.core.db;

/**
 * A bookmark (type 0) or a bookmark folder (any other type) inside the folder folderId; folder 0
 * is the root. A null id means the row is not stored yet.
 */
public class Bookmark {
    public static final int TYPE_BOOKMARK = 0;
    public static final int TYPE_FOLDER = 1;

    private Long id;
    private long folderId;
    private String title;
    private String url;
    private int type;

    public Bookmark(Long id, long folderId, String title, String url, int type) {
        this.id = id;
        this.folderId = folderId;
        this.title = title;
        this.url = url;
        this.type = type;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFolderId() {
        return folderId;
    }

    public void setFolderId(long folderId) {
        this.folderId = folderId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getType() {
        return type;
    }
}
