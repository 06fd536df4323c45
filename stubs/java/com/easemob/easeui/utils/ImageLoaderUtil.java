// Stand-in for the EaseUI chat library's image settings: keeps the user's avatar and the image loader the chat screen uses.
package com.easemob.easeui.utils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageLoaderUtil {

	private static String userAvatar;
	private static ImageLoader imageLoader;
	private static DisplayImageOptions options;

	public static void setUserAvatar(String avatar) {
		userAvatar = avatar;
	}

	public static void setImageLoader(ImageLoader loader, DisplayImageOptions displayOptions) {
		imageLoader = loader;
		options = displayOptions;
	}
}
