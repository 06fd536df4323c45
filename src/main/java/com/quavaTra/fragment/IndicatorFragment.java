/*
 * Base for pager fragments: one static LoadingDialog is shared by every subclass, created on first
 * showloading, which also stores the subclass's root view under "handleDialogView".
 * setUserVisibleHint calls loadData the first time the fragment becomes visible while isFirstEnter
 * is true, and onDestroy reinitialises the shared dialog's view.
 */
package com.quavaTra.fragment;

import android.support.v4.app.Fragment;
import android.view.View;

import com.quavaTra.util.GlobalMapManager;
import com.quavaTra.view.LoadingDialog;

public abstract  class IndicatorFragment  extends Fragment{
    /**
     * Static, so all subclasses share one dialog created with the first caller's activity.
     */
    private static LoadingDialog dialog;
    public boolean isFirstEnter = true;

    public void showloading(boolean isShowLoading) {
        if(dialog == null) {
            dialog = LoadingDialog.getDialog(getActivity());
            dialog.initLoadingView();
        }
        GlobalMapManager.putData("handleDialogView", getRootView());
        dialog.showloading(isShowLoading);
    }

    public abstract void loadData();
    public abstract View getRootView();

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirstEnter) {
            loadData();
            isFirstEnter = false;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(dialog != null) {
            dialog.initLoadingView();
        }
    }
}
