package com.quavaTra.common;

import android.content.Context;

import java.io.File;

/**
 * The application's cache folder, handed to the Client.
 */
public class FileCache {
	private File cacheDir;

	public FileCache(Context context) {
		cacheDir = context.getCacheDir();
	}

	public File getCacheDir() {
		return cacheDir;
	}
}
