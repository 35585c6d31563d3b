package com.braranor.sumebrowser.core.db;

/**
 * A host of a game site, stored at time (milliseconds); a null id means not stored yet.
 */
public class GameDomain {
    private Long id;
    private String host;
    private long time;

    public GameDomain(Long id, String host, long time) {
        this.id = id;
        this.host = host;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public String getHost() {
        return host;
    }

    public long getTime() {
        return time;
    }
}
