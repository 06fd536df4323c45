package com.quavaTra.util;

import java.io.File;

/**
 * A file to upload in a multipart POST.
 */
public class FileItem {
	private File file;

	public FileItem(File file) {
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
