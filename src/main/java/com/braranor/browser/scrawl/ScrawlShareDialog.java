package com.braranor.browser.scrawl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.braranor.scrawl.res.R;

import java.io.File;

/**
 * Offers a saved scrawl to other apps through the system chooser (by the app's one file provider).
 */
public class ScrawlShareDialog {

	private final Context context;
	/**
	 * The saved PNG's path.
	 */
	public String filePath;

	public ScrawlShareDialog(Context context) {
		this.context = context;
	}

	public void show() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".download.files", new File(filePath)));
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		Intent chooser = Intent.createChooser(intent, context.getString(R.string.scrawl_share));
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
