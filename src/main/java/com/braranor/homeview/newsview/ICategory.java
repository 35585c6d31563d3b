package com.braranor.homeview.newsview;

/**
 * A news feed the news service pages through: its id and the language and country it is asked for
 * in.
 */
public interface ICategory {
    String getId();

    String getLanguage();

    String getCountry();
}
