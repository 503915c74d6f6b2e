/*
 * Wraps an Android Dialog built from one layout with a title, a message, an optional checkbox and
 * OK and Cancel buttons. Every public constructor funnels into the seven-argument one, which fills
 * the texts, falls back to string resources for an empty title or button label, and installs click
 * handlers that only dismiss. The type constant then decides whether the cancel button and the
 * checkbox are visible. Callers attach their own listeners and then call show; isChecked reads the
 * checkbox state.
 */
package com.solrirel.myyaya.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.solrirel.myyaya.activity.R;

public class SchoDialog {

    /**
     * Layout types read by buildDialogByType; any other int is treated as TYPE_NORMAL.
     */
    public static final int TYPE_NORMAL = 0;

    public static final int TYPE_NO_CANCEL = 1;

    public static final int TYPE_WITH_CHECK = 2;

    public static final int TYPE_WITH_CHECK_NO_CANCEL = 3;

    private Dialog dialog;

    private TextView tvTitle;
    private TextView tvMessage;
    private CheckBox cbSetting;
    private Button btnOk;
    private Button btnCancel;

    private SchoDialog() {
    }

    /**
     * Uses the default title and button labels; the message is set only when it is non-empty.
     */
    public SchoDialog(Context context, int type, String message) {
        this(context, type, null, message, null, null, null);
    }

    public SchoDialog(Context context, int type, String title, String message) {
        this(context, type, title, message, null, null, null);
    }

    /**
     * The check text is visible only with TYPE_WITH_CHECK or TYPE_WITH_CHECK_NO_CANCEL, since the
     * other types hide the checkbox.
     */
    public SchoDialog(Context context, int type, String title, String message, String checkText) {
        this(context, type, title, message, null, null, checkText);
    }

    /**
     * Replaces the button labels while keeping the two-button layout without a checkbox.
     */
    public SchoDialog(Context context, String title, String message, String okText, String cancelText) {
        this(context, TYPE_NORMAL, title, message, okText, cancelText, null);
    }

    public SchoDialog(Context context, String title, String message) {
        this(context, TYPE_NORMAL, title, message, null, null, null);
    }

    public SchoDialog(Context context, String message) {
        // Resolves to the (Context, int, String) overload, so the title falls back to the reminder
        // string.
        this(context, TYPE_NORMAL, message);
    }

    public SchoDialog(Context context, int type, String title, String message, String okText, String cancelText, String checkText) {

        // Setting dialog
        dialog = new Dialog(context, R.style.MyCustomDialog);
        dialog.setContentView(R.layout.scho_dialog);

        tvTitle = (TextView) dialog.findViewById(R.id.tv_title);
        tvMessage = (TextView) dialog.findViewById(R.id.tv_message);
        cbSetting = (CheckBox) dialog.findViewById(R.id.cb_setting);

        btnOk = (Button) dialog.findViewById(R.id.btn_ok);
        btnCancel = (Button) dialog.findViewById(R.id.btn_cancel);

        if (TextUtils.isEmpty(title)) {
            tvTitle.setText(context.getString(R.string.reminder));
        } else {
            tvTitle.setText(title);
        }

        // An empty message leaves tv_message with the text it has in the layout.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }

        if (TextUtils.isEmpty(okText)) {
            btnOk.setText(context.getString(R.string.confirm));
        } else {
            btnOk.setText(okText);
        }

        if (TextUtils.isEmpty(cancelText)) {
            btnCancel.setText(context.getString(R.string.cancel));
        } else {
            btnCancel.setText(cancelText);
        }
        if (!TextUtils.isEmpty(checkText)) {
            cbSetting.setText(checkText);
        }

        // Both buttons close the dialog by default; setOkListener and setCancelListener replace
        // these handlers, so a custom listener must call dismiss itself to close the dialog.
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Visibility is set last and changes only whether the cancel button and checkbox show, not
        // their texts.
        buildDialogByType(type);
    }


    private void buildDialogByType(int type) {
        switch (type) {
            case TYPE_NO_CANCEL:// only yes button
                btnOk.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                cbSetting.setVisibility(View.GONE);
                break;
            case TYPE_WITH_CHECK:// two button with a checkbox
                btnOk.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                cbSetting.setVisibility(View.VISIBLE);
                break;
            case TYPE_WITH_CHECK_NO_CANCEL:// only yes button with a checkbox
                btnOk.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.GONE);
                cbSetting.setVisibility(View.VISIBLE);
                break;
            // default sits right before TYPE_NORMAL with no break between them, so unknown types
            // fall through to the two-button layout without a checkbox.
            default:
            case TYPE_NORMAL:// two button without a checkbox
                btnOk.setVisibility(View.VISIBLE);
                btnCancel.setVisibility(View.VISIBLE);
                cbSetting.setVisibility(View.GONE);
                break;
        }
    }

    public void setCheckBoxListener(CompoundButton.OnCheckedChangeListener listener) {
        cbSetting.setOnCheckedChangeListener(listener);
    }

    public void setOkListener(View.OnClickListener listener) {
        btnOk.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        btnCancel.setOnClickListener(listener);
    }

    /**
     * Reads the checkbox directly, so the value can be taken inside a button listener before or
     * after dismiss.
     */
    public boolean isChecked() {
        return cbSetting.isChecked();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void show() {
        dialog.show();
    }

    public void setMessage(CharSequence message) {
        // Empty or null text is ignored, so this cannot clear a message already shown.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
    }

    public void setCancelable(boolean flag) {
        // With false, the back key no longer cancels the dialog; the buttons still close it
        // through their listeners.
        dialog.setCancelable(flag);
    }

    public void setCanceledOnTouchOutside(boolean flag) {
        dialog.setCanceledOnTouchOutside(flag);
    }

}
