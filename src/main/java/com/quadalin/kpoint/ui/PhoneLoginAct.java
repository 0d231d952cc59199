/*
 * Phone number login in two requests. "Send code" first fetches an image code. A dialog shows that
 * image, and the code the user types is sent with the phone number and the returned token. A
 * successful send starts a 60 second countdown that locks the button. "Login" checks that both
 * fields are filled, logs in with them, then removes LoginAct's task manager entry and finishes.
 * Each request opens a loading dialog first and closes it in its success, failure and error
 * callbacks.
 */
package com.quadalin.kpoint.ui;

import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.quadalin.common.base.BaseActivity;
import com.quadalin.common.notification.Notification;
import com.quadalin.common.utils.StatusBarUtil;
import com.quadalin.kpoint.ActivityTaskManager;
import com.quadalin.kpoint.R;
import com.quadalin.kpoint.entity.UserEntity;
import com.quadalin.kpoint.entity.VerifyEntity;
import com.quadalin.kpoint.interf.OnRequestChangeListener;
import com.quadalin.kpoint.model.LoginModel;
import com.quadalin.kpoint.ui.dialog.VerifyCodeDialog;

public class PhoneLoginAct extends BaseActivity implements View.OnClickListener {
    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_code)
    EditText etCode;
    @BindView(R.id.btn_send_code)
    Button btnSendCode;
    @BindView(R.id.btn_login)
    Button btnLogin;

    /**
     * Created in setView and shared by the image code, SMS send and login requests.
     */
    private LoginModel mModel;


    /**
     * Runs for 60000 ms with 1000 ms ticks, and each tick shows the whole seconds left. For
     * example, 45300 ms left gives 45300 / 1000 = 45, shown as "(45s)".
     */
    private final CountDownTimer mTimer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            String str = "重新获取(" + String.valueOf(millisUntilFinished / 1000) + "s)";
            // The button stays unclickable through every tick and only becomes clickable again in
            // onFinish, so no new code can be requested during the countdown.
            btnSendCode.setClickable(false);
            btnSendCode.setText(str);
        }

        @Override
        public void onFinish() {
            btnSendCode.setClickable(true);
            btnSendCode.setText("获取验证码");
        }
    };

    @Override
    protected void initView() {
        setContentView(R.layout.activity_phone_login);
        ButterKnife.bind(this);
    }

    @Override
    protected void setView() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            StatusBarUtil.setTranslucentForImageView(this, 0, null);
            StatusBarUtil.StatusBarLightMode(this, true);
            // The title bar is moved below the now-translucent status bar by its height.
            rlTitle.setPadding(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
        }

        mModel = new LoginModel();
    }

    @Override
    protected void setListener() {
        ivBack.setOnClickListener(this);
        btnSendCode.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_send_code:
                // Opened before the request and closed in each of the three callbacks, so the
                // dialog never stays open.
                createDlg();
                mModel.smsImage(new OnRequestChangeListener<VerifyEntity>() {
                    @Override
                    public void onSuccess(VerifyEntity verifyEntity) {
                        closeDlg();
                        VerifyCodeDialog verifyCodeDialog = new VerifyCodeDialog(PhoneLoginAct.this);
                        verifyCodeDialog.setClickListener(new VerifyCodeDialog.OnCodeClickListener() {
                            @Override
                            public void onSure(String code) {
                                createDlg();
                                // The token from the image code response links the typed code to
                                // that image. The phone number is read when the user confirms and
                                // is not checked for emptiness on this path.
                                mModel.smsSend(etPhone.getText().toString(), code, verifyEntity.token, new OnRequestChangeListener<String>() {
                                    @Override
                                    public void onSuccess(String msg) {
                                        closeDlg();
                                        // The countdown starts only after the SMS was sent, so a
                                        // failed send leaves the button usable right away.
                                        mTimer.start();
                                    }

                                    @Override
                                    public void onFailure() {
                                        closeDlg();
                                    }

                                    @Override
                                    public void onError() {
                                        closeDlg();
                                    }
                                });
                            }

                            @Override
                            public void onRefreshImage() {

                            }
                        });
                        // The image comes from the entity's code field, set before the dialog
                        // appears.
                        verifyCodeDialog.setCodeImage(verifyEntity.code);
                        verifyCodeDialog.showDialog();
                    }

                    @Override
                    public void onFailure() {
                        closeDlg();
                    }

                    @Override
                    public void onError() {
                        closeDlg();
                    }
                });
                break;
            case R.id.btn_login:
                // The phone number is checked before the code, so only the first empty field
                // produces a toast.
                if (TextUtils.isEmpty(etPhone.getText().toString())) {
                    Notification.showToastMsg("请输入手机号");
                } else if (TextUtils.isEmpty(etCode.getText().toString())) {
                    Notification.showToastMsg("请输入验证码");
                } else {
                    createDlg();
                    mModel.mobileLogin(etPhone.getText().toString(), etCode.getText().toString(), new OnRequestChangeListener<UserEntity>() {
                        @Override
                        public void onSuccess(UserEntity userEntity) {
                            closeDlg();
                            // On success the LoginAct entry is removed under its simple name
                            // before this screen finishes. The returned user entity is not used
                            // here.
                            ActivityTaskManager.getInstance().removeActivity(LoginAct.class.getSimpleName());
                            finish();
                        }

                        @Override
                        public void onFailure() {
                            closeDlg();
                        }

                        @Override
                        public void onError() {
                            closeDlg();
                        }
                    });
                }
                break;
            default:
                break;
        }

    }
}
