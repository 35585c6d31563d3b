package com.braranor.common;

/**
 * Codes of the bus events the bookmark screens post (BusEvent.getCode()).
 */
public class BusEventCodes {
    /**
     * A bookmark was changed from edit mode: edit mode ends and the list reloads.
     */
    public static final int OPERATOR_DONE = 1024;
    /**
     * The bookmarks changed: the list reloads.
     */
    public static final int RELOAD = 1025;
}
