/*
 * Decides whether a ModelResponse succeeded, meaning it is non-null with status exactly 1. The
 * Activity overload also fails when the activity is null or finishing, so callers skip UI work.
 */
package com.quavaTra.util;

import android.app.Activity;

import com.quavaTra.response.ModelResponse;

public class ResponseUtils {

	public static boolean isOk(ModelResponse br,Activity currentActivity){
		if (currentActivity ==null || currentActivity.isFinishing()) {
			return false;
		}
		
		return (br != null && br.getStatus() != null && br.getStatus() == 1);
	}

    public static boolean isResponseOk(ModelResponse br){
        return (br != null && br.getStatus() != null && br.getStatus() == 1);
    }

	public static boolean isOk(ModelResponse br) {
		return (br != null && br.getStatus() != null && br.getStatus() == 1);
	}
}
