package com.braranor.latest;

/**
 * Told how many bookmark rows are selected whenever a tap in edit mode changes the selection.
 */
public interface CalSelectedCountListener {
    void showIsSelectedCount(int selectCount);
}
