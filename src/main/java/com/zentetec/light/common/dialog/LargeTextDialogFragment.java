/*
 * Shows a dialog fragment with a title, a large message and one or two buttons, built from a
 * custom layout. newInstance packs the texts and the outside-tap flag into the arguments, onCreate
 * reads them back, and onCreateDialog builds the dialog, fills the views and wires the buttons.
 * The button callbacks are set through the two setters before the dialog is created and are
 * cleared in onDestroy. They are not part of the arguments, so a recreated fragment has none.
 * Without a cancel callback the dialog shows only the confirm button.
 */
package com.zentetec.light.common.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.zentetec.light.common.R;
import com.zentetec.light.common.listener.OnSingleClickListener;

import io.reactivex.functions.Consumer;

/**
 * 大字提示对话框
 */
public class LargeTextDialogFragment extends BaseDialogFragment {

    private final static String KEY_PARAMS_TITLE = "params_title";
    private static final String KEY_PARAMS_MSG = "params_msg";
    private static final String KEY_TEXT_CONFIRM = "key_text_confirm";
    private static final String KEY_TEXT_CANCEL = "key_text_cancel";
    private static final String KEY_OUT_SIDE = "key_out_side";

    private String mTitle;
    private String mMsg;
    private String confirmText;//自定更改确定按钮文字
    private String cancelText;//自定义更改取消文字
    private Boolean outsideCancel;//true:点击空白可以取消,false,反之

    private Consumer<String> okClickListener = null;
    private Consumer<String> cancelClickListener = null;

    public LargeTextDialogFragment() {
    }

    /**
     * Stores every value in the arguments Bundle so that onCreate gets it back after the fragment
     * is recreated.
     */
    public static LargeTextDialogFragment newInstance(String title, String msg, String ok, String cancel, boolean isOutside) {
        LargeTextDialogFragment dialogFragment = new LargeTextDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PARAMS_TITLE, title);
        args.putString(KEY_PARAMS_MSG, msg);
        args.putString(KEY_PARAMS_MSG, msg);
        args.putString(KEY_TEXT_CONFIRM, ok);
        args.putString(KEY_TEXT_CANCEL, cancel);
        args.putBoolean(KEY_OUT_SIDE, isOutside);
        dialogFragment.setArguments(args);
        return dialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(KEY_PARAMS_TITLE);
            mMsg = getArguments().getString(KEY_PARAMS_MSG);
            confirmText = getArguments().getString(KEY_TEXT_CONFIRM);
            cancelText = getArguments().getString(KEY_TEXT_CANCEL);
            outsideCancel = getArguments().getBoolean(KEY_OUT_SIDE);
        }
    }

    public void setOkClickListener(Consumer<String> clickListener) {
        okClickListener = clickListener;
    }

    public void setCancelClickListener(Consumer<String> cancelListener) {
        cancelClickListener = cancelListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.commonDialogCustom);
        // outsideCancel is filled in onCreate, which the fragment lifecycle runs before
        // onCreateDialog; the same flag controls both the back key and taps outside the dialog.
        builder.setCancelable(outsideCancel);
        Dialog dialog = builder.create();
        //点击空白可以取消
        dialog.setCancelable(outsideCancel);
        dialog.setCanceledOnTouchOutside(outsideCancel);
        // show() lets the AlertDialog install its own content first, so the custom layout set on
        // the next line replaces that content instead of being overwritten by it, and the views
        // below can then be found.
        dialog.show();
        dialog.setContentView(R.layout.dailog_layout_large_text);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tvDialogTitle = dialog.findViewById(R.id.dialog_large_title);
        TextView tvDialogMsg = dialog.findViewById(R.id.dialog_large_msg);
        // The confirm view is held in tvCancel and the cancel view in tvOk: the confirm text and
        // ok callback go to tvCancel, and the cancel text and cancel callback go to tvOk.
        TextView tvCancel = dialog.findViewById(R.id.dialog_large_confirm);
        TextView tvOk = dialog.findViewById(R.id.dialog_large_cancel);
        View lineView = dialog.findViewById(R.id.large_text_line_center);

        if (tvDialogTitle != null) {
            tvDialogTitle.setText(mTitle);
        }

        if (tvDialogMsg != null) {
            tvDialogMsg.setText(mMsg);
        }

        // Null texts keep whatever text the layout defines.
        if (confirmText != null) {
            tvCancel.setText(confirmText);
        }
        if (cancelText != null) {
            tvOk.setText(cancelText);
        }

        if (okClickListener != null && tvCancel != null) {
            tvCancel.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        if (okClickListener != null) {
                            // Dismisses before calling back, so the dialog closes even if the
                            // callback throws; the exception is only printed.
                            dialog.dismiss();
                            okClickListener.accept("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        if (cancelClickListener != null && tvOk != null) {
            tvOk.setOnClickListener(new OnSingleClickListener() {
                @Override
                public void onSingleClick(View view) {
                    try {
                        if (cancelClickListener != null) {
                            dialog.dismiss();
                            cancelClickListener.accept("");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // With no cancel callback, the cancel view and the centre divider are hidden, leaving
            // a single button.
            tvOk.setVisibility(View.GONE);
            if (lineView != null)
                lineView.setVisibility(View.GONE);
        }
        return dialog;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the callbacks so the fragment no longer holds references to the caller's code.
        okClickListener = null;
        cancelClickListener = null;
    }
}
