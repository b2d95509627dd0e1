/*
 * Shows a modal password prompt with a title, a text field, a show/hide toggle and a continue
 * button, and hands a non-blank entry to a listener supplied by the caller. The caller builds it
 * through newInstance, which stores the title in the fragment arguments for onCreate to read back,
 * and registers the listener with setOkListener before the user taps continue. onCreateDialog
 * builds and shows an AlertDialog with a custom layout. initView then wires the two buttons to
 * showOrHidePwd and clickContinue, which share the password field and the visibility flag.
 */
package com.zentetec.light.confignetwork;

import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.res.ResourcesCompat;

import com.zentetec.light.common.dialog.BaseDialogFragment;

public class InputMsgDialogFragment extends BaseDialogFragment {

    /**
     * Flips on every tap of the eye icon; true means the password is currently drawn as plain
     * text.
     */
    private boolean isShow = false;
    private EditText mEtPassword;
    private ImageView mIv_visible_pwd;

    public interface MyOnOkClickListener {
        void onClick(AlertDialog dialog, String pwd);
    }

    private String mTitle;
    private static final String KEY_PARAMS_TITLE = "params_title";
    private MyOnOkClickListener myOnOkClickListener;
    public InputMsgDialogFragment() {
    }

    /**
     * The title goes into the arguments Bundle rather than a field so that onCreate can restore it
     * when the system recreates the fragment.
     */
    public static InputMsgDialogFragment newInstance(String title) {
        InputMsgDialogFragment fragment = new InputMsgDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_PARAMS_TITLE, title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mTitle = getArguments().getString(KEY_PARAMS_TITLE);
        }
    }

    /**
     * The listener lives only in this field. When it is null, a tap on continue with a non-blank
     * password does nothing.
     */
    public void setOkListener(MyOnOkClickListener myOnOkClickListener) {
        this.myOnOkClickListener = myOnOkClickListener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        AlertDialog dialog = new AlertDialog.Builder(requireContext(), R.style.commonDialogCustom).create();
        //点击dialog以外取消弹窗
        dialog.setCanceledOnTouchOutside(true);
        //先创建dialog，再设置布局文件
        dialog.show();
        // findViewById on the dialog can only find the views after this call, which is why
        // initView runs after it.
        dialog.setContentView(R.layout.dialog_select_config_wifi);
        //宽高自适应，并允许弹出输入法
        dialog.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // AlertDialog sets this flag when its own content has no text-entry view, and that keeps
        // the soft keyboard hidden; clearing it lets the EditText from the custom layout bring the
        // keyboard up.
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        initView(dialog);
        return dialog;
    }

    private void initView(AlertDialog dialog) {
        TextView mTv_dialog_select_title = dialog.findViewById(R.id.tv_dialog_select_wifi_title);
        mTv_dialog_select_title.setText(mTitle);
        mEtPassword = dialog.findViewById(R.id.et_dialog_select_wifi_input);
        mIv_visible_pwd = dialog.findViewById(R.id.iv_select_wifi_visible_password);
        TextView mTv_select_wifi_continue = dialog.findViewById(R.id.tv_select_wifi_continue);

        mIv_visible_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHidePwd(dialog);
            }
        });
        mTv_select_wifi_continue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickContinue(dialog);
            }
        });
    }

    /**
     * 点击继续，返回输入的数据
     */
    private void clickContinue(AlertDialog dialog) {
        // Whitespace-only input counts as empty. The listener receives the password as typed,
        // spaces at both ends included.
        String password = mEtPassword.getText().toString();
        // The dialog is not dismissed here. The listener receives the dialog and decides whether
        // to close it or keep it open for another try.
        if (!TextUtils.isEmpty(password.trim())) {
            if (myOnOkClickListener != null) {
                myOnOkClickListener.onClick(dialog, password);
            }
        } else {
            Toast.makeText(dialog.getContext(),
                    getString(R.string.net_the_password_can_not_be_empty), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * wifi密码显示隐藏，并设置光标的位置
     */
    private void showOrHidePwd(AlertDialog dialog) {
        isShow = !isShow;
        if (isShow) {
            //设置wifi密码可见
            mEtPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            mIv_visible_pwd.setImageDrawable(ResourcesCompat.getDrawable(dialog.getContext().getResources(), R.drawable.net_iv_visible_off_dialog, null));
        } else {
            //设置wifi密码不可见
            mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            mIv_visible_pwd.setImageDrawable(ResourcesCompat.getDrawable(dialog.getContext().getResources(), R.drawable.net_iv_visible_on_dialog, null));
        }
        //设置光标的位置
        int selectionIndex = TextUtils.isEmpty(mEtPassword.getText().toString()) ? 0 : mEtPassword.length();
        mEtPassword.setSelection(selectionIndex);
    }
}
