// Stand-in for the QQ connect SDK: the callback of sign-in and profile calls.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
