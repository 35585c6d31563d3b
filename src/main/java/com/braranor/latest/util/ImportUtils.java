package com.braranor.latest.util;

import android.app.Activity;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.braranor.bookmarks.R;
import com.braranor.commontools.logger.UmeLogger;
import com.braranor.commontools.utils.HandlerUtils;
import com.braranor.latest.fragment.BookmarkFragment;
import com.braranor.sumebrowser.core.db.Bookmark;
import com.braranor.sumebrowser.core.db.BrowserDBService;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Imports bookmarks from a file: startImport offers to pick one (the PickListener starts the
 * picker), and importFromPath reads the picked file into the database.
 * The file is a bookmarks export as browsers write it (HTML): each &lt;H3&gt; is a folder whose
 * items follow in the next &lt;DL&gt; list, each &lt;A HREF&gt; a bookmark.
 */
public class ImportUtils {
    private static final Pattern TAG = Pattern.compile("<(h3|a|dl|/dl)\\b([^>]*)>([^<]*)", Pattern.CASE_INSENSITIVE);
    private static final Pattern HREF = Pattern.compile("href\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private final Activity mActivity;
    private PickListener mPickListener;

    public ImportUtils(Activity activity) {
        this.mActivity = activity;
    }

    public void setPickListener(PickListener listener) {
        this.mPickListener = listener;
    }

    /**
     * Shows the import choice under the anchor; choosing it asks the listener to pick a file.
     */
    public void startImport(View anchor) {
        PopupMenu menu = new PopupMenu(mActivity, anchor);
        menu.getMenu().add(R.string.bookmark_import_file);
        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (mPickListener != null) {
                    mPickListener.onPick();
                }
                return true;
            }
        });
        menu.show();
    }

    /**
     * Adds the file's folders and bookmarks under the root, keeping its folder tree. Runs on the
     * calling thread; the callback runs on the main thread, also when the file can't be read.
     */
    public void importFromPath(String path, final BookmarkFragment.ImportCallback callback) {
        try {
            importHtml(readFile(path));
        } catch (IOException | RuntimeException e) {
            UmeLogger.e("bookmark import of %s failed: %s", path, e);
        }
        HandlerUtils.postOnMainThread(new Runnable() {
            @Override
            public void run() {
                callback.onImportDone();
            }
        });
    }

    private static void importHtml(String html) {
        BrowserDBService db = BrowserDBService.getInstance();
        // The folders open around the current point, innermost last; the outermost list is the root.
        List<Long> folders = new ArrayList<>();
        Long pendingFolder = 0L;
        Matcher m = TAG.matcher(html);
        while (m.find()) {
            String tag = m.group(1).toLowerCase();
            long folderId = folders.isEmpty() ? 0 : folders.get(folders.size() - 1);
            String text = Html.fromHtml(m.group(3)).toString().trim();
            if (tag.equals("h3")) {
                pendingFolder = db.addBookmark(new Bookmark(null, folderId, text, null, Bookmark.TYPE_FOLDER));
            } else if (tag.equals("a")) {
                Matcher href = HREF.matcher(m.group(2));
                if (href.find()) {
                    String url = Html.fromHtml(href.group(1)).toString();
                    db.addBookmark(new Bookmark(null, folderId, text.isEmpty() ? url : text, url, Bookmark.TYPE_BOOKMARK));
                }
            } else if (tag.equals("dl")) {
                // A list without a folder heading before it belongs to the folder around it.
                folders.add(pendingFolder != null ? pendingFolder : folderId);
                pendingFolder = null;
            } else if (!folders.isEmpty()) {
                folders.remove(folders.size() - 1);
            }
        }
    }

    private static String readFile(String path) throws IOException {
        File file = new File(path);
        byte[] data = new byte[(int) file.length()];
        FileInputStream in = new FileInputStream(file);
        try {
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
        } finally {
            in.close();
        }
        return new String(data, "UTF-8");
    }

    public interface PickListener {
        void onPick();
    }
}
