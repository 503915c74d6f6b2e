/*
 * Holds the Bluetooth control page inside a ViewFlipper and mirrors its status in btState. Each
 * status method sets btState at once on the calling thread, then posts view changes to the
 * flipper's message queue. Those view changes happen only after initNormalView has inflated the
 * control layout, which ctrlBox being non-null marks. initNoPermissionView adds a separate error
 * page to the same flipper.
 */
package com.solrirel.myyaya.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.obronia.btc.m.BTState;
import com.solrirel.myyaya.R;

class BTHolder {

    private ViewFlipper flipper;
    BTState btState = BTState.Connecting;
    private View vCtrl;
    private View vError;
    private TextView chatExpertName;
    private TextView lock = null;
    private TextView connState = null;
    private TextView retry = null;
    private LinearLayout unlock = null;
    private LinearLayout ctrlBox;
    private ProgressBar progressBar;

    BTHolder(ViewFlipper flipper) {
        this.flipper = flipper;
    }

    /**
     * The error page is inflated once; its text is set from the given state only at that first
     * inflation, and later calls only change btState.
     */
    void initNoPermissionView(BTState state) {
        // The state is recorded immediately, while inflating the page is deferred to the flipper's
        // queue.
        btState = state;
        flipper.post(new Runnable() {
            @Override
            public void run() {
                if (vError == null) {
                    vError = LayoutInflater.from(flipper.getContext()).inflate(R.layout.tpl_no_permission_layout, null);
                    ((TextView) vError).setText(state == BTState.NoPermission ? "未授权\n点击获取" : "蓝牙已关闭\n点击打开");
                    flipper.addView(vError);
                }
            }
        });
    }

    /**
     * Inflates and adds the control page directly rather than posting. Later calls do nothing once
     * vCtrl exists.
     */
    void initNormalView(View.OnClickListener listener) {
        if (vCtrl == null) {
            btState = BTState.Init;
            vCtrl = LayoutInflater.from(flipper.getContext()).inflate(R.layout.tpl_btc_layout, null);
            chatExpertName = (TextView) vCtrl.findViewById(R.id.chatExpertName);
            chatExpertName.setText(R.string.bt);
            flipper.addView(vCtrl);
            // When another child, such as the error page, is already in the flipper, this advances
            // the display so the control page shows.
            if (flipper.getChildCount() > 1) {
                flipper.showNext();
            }
            ctrlBox = (LinearLayout) vCtrl.findViewById(R.id.cb);
            connState = (TextView) vCtrl.findViewById(R.id.css);
            unlock = (LinearLayout) vCtrl.findViewById(R.id.ul);
            lock = (TextView) vCtrl.findViewById(R.id.lc);
            retry = (TextView) vCtrl.findViewById(R.id.retry);
            progressBar = (ProgressBar) vCtrl.findViewById(R.id.connect_progress);
            retry.setOnClickListener(listener);
            connState.setOnClickListener(listener);
        }
    }

    /**
     * Calls retry directly without a null check, so initNormalView must have run first.
     * showProgress sets the state to Connecting.
     */
    void init() {
        showProgress();
        retry.setVisibility(View.GONE);
    }

    void showClickToConnect() {
        btState = BTState.None;
        hideProgress();
        if (ctrlBox != null) {
            flipper.post(new Runnable() {
                @Override
                public void run() {
                    connState.setText(R.string.bt_clickconnect);
                    connState.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_ly, 0, 0, 0);
                    ctrlBox.setVisibility(View.GONE);
                    retry.setVisibility(View.GONE);
                }
            });
        }
    }

    void unConnected() {
        // Shows the same text, icon and retry button as connectNotFound, but records a different
        // state.
        btState = BTState.UnConnected;
        hideProgress();
        if (ctrlBox != null) {
            flipper.post(new Runnable() {
                @Override
                public void run() {
                    connState.setText(R.string.bt_notinarea);
                    connState.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_ly_hs, 0, 0, 0);
                    ctrlBox.setVisibility(View.GONE);
                    retry.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Changes only the progress bar and leaves btState as the caller set it.
     */
    private void hideProgress() {
        if (ctrlBox != null) {
            flipper.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }
    }

    private void showProgress() {
        btState = BTState.Connecting;
        if (ctrlBox != null) {
            flipper.post(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    void connectNotFound() {
        btState = BTState.ConnectNotFound;
        hideProgress();
        if (ctrlBox != null) {
            flipper.post(new Runnable() {
                @Override
                public void run() {
                    connState.setText(R.string.bt_notinarea);
                    connState.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_ly_hs, 0, 0, 0);
                    ctrlBox.setVisibility(View.GONE);
                    retry.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    void connectError() {
        btState = BTState.ConnectError;
        hideProgress();
        if (ctrlBox != null) {
            flipper.post(new Runnable() {
                @Override
                public void run() {
                    connState.setText(R.string.bt_exceptional);
                    connState.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_ly_cw, 0, 0, 0);
                    ctrlBox.setVisibility(View.GONE);
                    retry.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * The only status method that shows the control box; every other status hides it.
     */
    void connected() {
        btState = BTState.Connected;
        hideProgress();
        if (ctrlBox != null) {
            flipper.post(new Runnable() {
                @Override
                public void run() {
                    connState.setText(R.string.bt_connect);
                    connState.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.home_ly, 0, 0, 0);
                    ctrlBox.setVisibility(View.VISIBLE);
                    retry.setVisibility(View.GONE);
                }
            });
        }
    }

    void lock() {
    }

    void unlock() {
    }
}
