package com.braranor.download.list;

/** What a tap on a download row asks for; each gets the row's position. */
public interface a {

    /** A finished download was tapped. */
    void a(int position);

    /** A failed download was tapped. */
    void b(int position);

    /** A row's selection changed in edit mode. */
    void c(int position);
}
