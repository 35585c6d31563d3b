/*
 * Turns a downloaded file into a content URI through this app's FileProvider, using the package
 * name plus ".download.files" as the authority, and starts a view intent for it that grants the
 * chosen app read access. If no installed app handles the type, the failure is logged instead of
 * thrown.
 */
package com.braranor.download.a;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.braranor.commontools.logger.UmeLogger;

import java.io.File;

/** Opens downloaded files. */
public class FileOpener {

    /** Hands a file to the app that views its MIME type, through this app's file provider. */
    public static void open(Context context, File file, String mimeType) {
        // The authority and the file's location must match a provider path declared for this app;
        // otherwise FileProvider throws IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".download.files", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, TextUtils.isEmpty(mimeType) ? "*/*" : mimeType);
        // NEW_TASK lets a non-Activity context start the viewer. The read grant lets the viewer
        // open the content URI without storage permission of its own.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UmeLogger.e("no app opens %s: %s", file, e);
        }
    }
}
