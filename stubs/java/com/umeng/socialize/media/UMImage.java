// Stand-in for the Umeng social share SDK: the image of a share, by its URL.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	private final String url;

	public UMImage(Context context, String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return String.valueOf(url);
	}
}
