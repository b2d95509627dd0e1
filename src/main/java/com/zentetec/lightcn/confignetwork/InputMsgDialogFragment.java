/*
 * Shows a password-entry dialog built from a custom layout and hands the typed text to a listener
 * once it is non-blank. The title comes from the fragment arguments written by newInstance and
 * read in onCreate, which runs before onCreateDialog builds the views. initView wires two clicks.
 * The eye icon flips the shared isShow flag to mask or reveal the text. Continue checks the text
 * and calls the listener from setOkListener, which must be set before the user taps Continue for
 * anything to happen.
 */
package com.zentetec.lightcn.confignetwork;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.zentetec.lightcn.common.dialog.BaseDialogFragment;

/**
 * Dialog that asks for a password, with a button to show or hide it and a Continue button that
 * passes the text as typed to the listener set with setOkListener.
 */
public class InputMsgDialogFragment extends BaseDialogFragment {

    private static final String KEY_PARAMS_TITLE = "params_title";
    private EditText mEtPassword;
    /**
     * Starts false because the field begins masked, so the first tap on the eye icon reveals the
     * text.
     */
    private boolean isShow=false;
    private ImageView mIv_visible_pwd;
    private String mTitle;
    /**
     * May stay null; then Continue does nothing for non-blank input and the dialog remains open.
     */
    private MyOnOkClickListener myOnOkClickListener;

    public InputMsgDialogFragment() {
    }

    public static InputMsgDialogFragment newInstance(String title) {
        InputMsgDialogFragment fragment =new InputMsgDialogFragment();
        Bundle args = new Bundle();
        args.putString(KEY_PARAMS_TITLE, title);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments mTitle stays null and the title view gets null text.
            mTitle = getArguments().getString(KEY_PARAMS_TITLE);
        }
    }

    public void setOkListener(MyOnOkClickListener myOnOkClickListener) {
        this.myOnOkClickListener = myOnOkClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog dialog = new AlertDialog.Builder(requireContext(),R.style.commonDialogCustom).create();
        dialog.setCanceledOnTouchOutside(true);
        // Showing before setContentView and the window calls puts the custom layout and the
        // wrap-content size onto a window that already exists; findViewById in initView then looks
        // up views in that layout.
        dialog.show();
        dialog.setContentView(R.layout.dialog_select_config_wifi);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // AlertDialog sets this flag when its content has no text editor, which keeps the soft
        // keyboard from appearing; clearing it lets the keyboard open for the password field.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        initView(dialog);
        return dialog;
    }

    private void initView(final AlertDialog dialog) {
        TextView tvDialogSelectWifiTitle = dialog.findViewById(R.id.tv_dialog_select_wifi_title);
        tvDialogSelectWifiTitle.setText(mTitle);
        mEtPassword = dialog.findViewById(R.id.et_dialog_select_wifi_input);
        mIv_visible_pwd = dialog.findViewById(R.id.iv_select_wifi_visible_password);
        TextView mTv_continue =dialog.findViewById(R.id.tv_select_wifi_continue);
        mIv_visible_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrHidePwd(dialog);
            }
        });
        mTv_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickContinue(dialog);
            }
        });
    }

    private void clickContinue(AlertDialog dialog) {
        // Only the trimmed copy is tested, but the listener gets the untrimmed text, so "ab " is
        // passed as "ab " while "   " is refused with the toast.
        String pwdStr = mEtPassword.getText().toString();
        if (!TextUtils.isEmpty(pwdStr.trim())) {
            if(myOnOkClickListener !=null){
                // The dialog is not dismissed here; the listener receives it and decides what to
                // do with it.
                myOnOkClickListener.onClick(dialog,pwdStr);
            }
        } else {
            Toast.makeText(dialog.getContext(), getString(R.string.net_the_password_can_not_be_empty), Toast.LENGTH_SHORT).show();
        }
    }


    private void showOrHidePwd(AlertDialog dialog) {
        isShow =!isShow;
        //切换EditText输入框是否需要显示文本
        if (isShow) {
            //显示输入的文本
            mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mIv_visible_pwd.setImageDrawable(ResourcesCompat.getDrawable(dialog.getContext().getResources(),
                    R.drawable.net_iv_visible_off_dialog, null));
        } else {
            //隐藏输入的文本
            mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mIv_visible_pwd.setImageDrawable(ResourcesCompat.getDrawable(dialog.getContext().getResources(),
                    R.drawable.net_iv_visible_on_dialog, null));
        }
        //切换视觉状态后，编辑框光标的位置需要被重置
        int pos;
        // With "abc" typed the cursor goes to 3, the end of the text; an empty field puts it at 0.
        if (TextUtils.isEmpty(mEtPassword.getText().toString())) {
            pos = 0;
        } else {
            pos = mEtPassword.length();
        }
        mEtPassword.setSelection(pos);//重置编辑框光标的位置
    }

    /**
     * Callback for Continue, given the dialog and the password string exactly as typed.
     */
    public  interface MyOnOkClickListener{
        void onClick(AlertDialog dialog,String pwdStr);
    }

}
