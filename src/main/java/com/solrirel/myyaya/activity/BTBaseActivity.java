/*
 * Fixes the creation order for subclasses. The final onCreate sets the layout from getLayoutId,
 * fetches the SpUtils instance named "m", and then calls the initData hook, so subclass setup
 * belongs in initData. showLoading and hideLoading keep at most one loading dialog.
 */
package com.solrirel.myyaya.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obronia.btc.loading.LoadingDialog;
import com.obronia.btc.u.SpUtils;

public abstract class BTBaseActivity extends Activity {
    LoadingDialog loadingDialog;
    protected SpUtils spUtils;

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        spUtils = SpUtils.getInstance(getApplicationContext(), "m");
        initData(savedInstanceState);
    }

    protected abstract int getLayoutId();

    protected void showLoading() {
        // hideLoading always nulls the field, so the null check below is always true and each call
        // creates a fresh dialog.
        hideLoading();
        if (loadingDialog == null) {
            loadingDialog = LoadingDialog.createDefault(this);
        }
        loadingDialog.show();
    }

    protected void initData(@Nullable Bundle savedInstanceState) {

    }

    protected abstract String title();

    protected void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }
}
