/*
 * Accepts files that end with the downloader's extension, except the file given at construction.
 * DownloadTask uses it to find and delete older downloads while keeping the current one.
 */
package com.lanravex.android.scrd.main;

import java.io.File;
import java.io.FilenameFilter;

class StaleApkFilter implements FilenameFilter {

	StaleApkFilter(DownloadTask task, File file) {
		this.task = task;
		this.file = file;		
	}

	@Override
	public boolean accept(File dir, String filename) {
		return (filename.endsWith(task.downloader.fileExtension) && !filename.equals(file.getName()));
	}

	final DownloadTask task;
	final private File file;
}
