// Stand-in for the EaseUI chat library's helpers: the short text of a message.
package com.easemob.easeui.utils;

import android.content.Context;

import com.easemob.chat.EMMessage;

public class EaseCommonUtils {

	public static String getMessageDigest(EMMessage message, Context context) {
		return message.getBody() != null ? message.getBody().getMessage() : "";
	}
}
