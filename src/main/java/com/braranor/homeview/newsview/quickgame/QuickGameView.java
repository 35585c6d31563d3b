package com.braranor.homeview.newsview.quickgame;

import android.content.Context;
import android.view.View;

import com.braranor.homeview.newsview.ICategory;
import com.braranor.homeview.newsview.INewsViewProvider;
import com.braranor.homeview.newsview.celltick.ContentListView;

import java.util.Locale;

/**
 * The games tab: the news service's "games" feed as a list page like a news category; a tap opens
 * the game in the browser.
 */
public class QuickGameView extends ContentListView implements INewsViewProvider {
    private static final ICategory GAMES = new ICategory() {
        @Override
        public String getId() {
            return "games";
        }

        @Override
        public String getLanguage() {
            return Locale.getDefault().getLanguage();
        }

        @Override
        public String getCountry() {
            return Locale.getDefault().getCountry();
        }
    };

    public QuickGameView(Context context) {
        super(context, GAMES);
        onPageShown();
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean isScrollTop() {
        return isAtTop();
    }

    @Override
    public void refreshView() {
        refresh();
    }
}
