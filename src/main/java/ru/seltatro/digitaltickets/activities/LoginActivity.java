/*
 * Runs a sign-in screen with three panels switched by visibility: login, phone registration or
 * restore, and activation. Login sends User_Login. The phone panel sends User_Register; on
 * success, or on a TooManySms error, it opens activation and remembers the phone in
 * loginActivation, which User_SetPassword then uses. Every request disables all controls through
 * lockUi(true), and a failure enables them again. Both successful paths end in finishLogin, which
 * stores user, last login, token and tickets and finishes with RESULT_OK. Back always finishes
 * with RESULT_CANCELED.
 */
package ru.seltatro.digitaltickets.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.seltatro.digitaltickets.Globals;
import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.api.models.user.Remote_FullUserInfoModel;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.modules.ticket.TicketsService;
import ru.seltatro.digitaltickets.modules.user.UserService;
import ru.seltatro.digitaltickets.tools.controls.DialogWebViewBuilder;

public class LoginActivity extends AppCompatActivity {

    /** Видимый корень */
    @BindView(R.id.baseLayout)
    RelativeLayout baseLayout;
    /** Окно логина */
    @BindView(R.id.loginLayout)
    LinearLayout loginLayout;
    /** Окно регистрации */
    @BindView(R.id.registerLayout)
    LinearLayout registerLayout;
    /** Окно активации */
    @BindView(R.id.activationLayout)
    LinearLayout activationLayout;

    /** Поле ввода логина */
    @BindView(R.id.loginEditText)
    EditText loginEditText;
    /** Поле ввода пароля */
    @BindView(R.id.passwordEditText)
    EditText passwordEditText;
    /** Кнока входа */
    @BindView(R.id.enterButton)
    Button enterButton;
    /** Кнока перехода в майне на окно регистрации */
    @BindView(R.id.registerButton)
    Button registerButton;
    /** Ссылка на окно восстановления регистрации */
    @BindView(R.id.restoreButton)
    Button restoreButton;

    /** Поле ввода логина (регистрация) */
    @BindView(R.id.loginRestoreEditText)
    TextView loginRestoreEditText;
    /** Кнока отправки пинкода пароля (регистрация) */
    @BindView(R.id.sendPasswordButton)
    Button sendPasswordButton;
    /**
     * Returns from the registration panel to the login panel.
     */
    @BindView(R.id.backLoginButton)
    Button backLoginButton;

    //Активация
    @BindView(R.id.activationEditText)
    EditText activationEditText;
    /**
     * New password on the activation panel. It is checked before the code.
     */
    @BindView(R.id.newPasswordEditText)
    TextView newPasswordEditText;
    @BindView(R.id.activationButton)
    Button activationButton;

    /** Кнока "Назад" (регистрация) */
    @BindView(R.id.backRegisterButton)
    Button backRegisterButton;

    /**
     * Phone number captured when the activation panel opens. It is sent as the login to
     * User_SetPassword and copied into loginEditText on success.
     */
    private String loginActivation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // setStatusBarColor exists only from Lollipop on, so older devices keep the default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();

            // clear FLAG_TRANSLUCENT_STATUS flag:
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // finally change the color
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        // Views must be bound here, before loginEditText is used below.
        initControls();

        // поле логина должно содержать последний успешно введенный логин:
        String lastLogin = UserService.getStoredLastLogin();
        // When a previous login was stored, it is prefilled and focus moves straight to the
        // password field.
        if (lastLogin != null) {
            loginEditText.setText(lastLogin);
            passwordEditText.requestFocus();
        } else {
            loginEditText.requestFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initControls() {
        ButterKnife.bind(this);
    }

    /** По нажатию "Назад" выходим безусловно. Без доп. телодвиженей.*/
    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * The request code comes from the integer resource R.integer.LoginActivity. The caller gets
     * RESULT_OK after a successful login, or RESULT_CANCELED if the user backs out.
     */
    public static void showMe(AppCompatActivity parent) {
        Intent i = new Intent(parent, LoginActivity.class);
        parent.startActivityForResult(i, parent.getResources().getInteger(R.integer.LoginActivity));
    }

    /**
     * All snackbars are anchored to the root layout, whichever panel is visible.
     */
    private void showSnack(int messageId) {
        Snackbar.make(baseLayout, messageId, Snackbar.LENGTH_SHORT).show();
    }

    private void showSnack(String message) {
        Snackbar.make(baseLayout, message, Snackbar.LENGTH_SHORT).show();
    }

    private void showSnackLong(String message) {
        Snackbar.make(baseLayout, message, Snackbar.LENGTH_LONG).show();
    }

    @OnClick(R.id.enterButton)
    void onClickEnterButton() {
        // The login is checked before the password, so if both are empty only the login message
        // appears.
        if (loginEditText.getText().length() == 0) {
            showSnack(R.string.login_cant_be_empty);
            loginEditText.requestFocus();
        } else if (passwordEditText.getText().length() == 0) {
            showSnack(R.string.password_cant_be_empty);
            passwordEditText.requestFocus();
        } else {
            beginLogin();
        }
    }

    @OnClick(R.id.registerButton)
    void onClickRegisterButton() {
        // Окно с правилами:
        DialogWebViewBuilder dialog = new DialogWebViewBuilder(this);
        // The rules page is shown first, and only its positive button switches to the registration
        // panel; dismissing it leaves the login panel showing.
        dialog.setUrl(Globals.GetUrlRules())
                .setPositiveButton("Продолжить", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        loginLayout.setVisibility(View.GONE);
                        registerLayout.setVisibility(View.VISIBLE);

                        loginRestoreEditText.requestFocus();
                    }
                })
                .show();
    }

    @OnClick(R.id.restoreButton)
    void onClickRestoreButton() {
        // Restore uses the same phone panel as registration but skips the rules dialog.
        loginLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.VISIBLE);

        loginRestoreEditText.requestFocus();
    }

    @OnClick(R.id.backLoginButton)
    void onClickBackLoginButton() {
        loginLayout.setVisibility(View.VISIBLE);
        registerLayout.setVisibility(View.GONE);
    }

    @OnClick(R.id.backRegisterButton)
    void onClickBackRegisterButton() {
        // Back from activation returns to the phone panel, not to login, so another code can be
        // requested.
        activationLayout.setVisibility(View.GONE);
        registerLayout.setVisibility(View.VISIBLE);
    }

    @OnClick(R.id.activationButton)
    void onClickActivationButton() {
        // The new password is checked before the activation code. On success the UI stays locked,
        // because finishLogin closes the activity.
        if (newPasswordEditText.getText().length() == 0) {
            showSnack(R.string.password_cant_be_empty);
            newPasswordEditText.requestFocus();
        } else if (activationEditText.getText().length() == 0) {
            showSnack(R.string.code_cant_be_empty);
            activationEditText.requestFocus();
        } else {
            lockUi(true);

            Api api = new Api();

            api.methods
                    .User_SetPassword(
                            loginActivation,
                            activationEditText.getText().toString(),
                            newPasswordEditText.getText().toString())

                    .enqueue(api.getApiCallback(Remote_FullUserInfoModel.class)
                            .setOnSuccess(new SomeAction<Remote_FullUserInfoModel>() {
                                @Override
                                public void Invoke(Remote_FullUserInfoModel param) {
                                    // finishLogin stores the login field as the last login.
                                    loginEditText.setText(loginActivation);
                                    finishLogin(param);
                                }
                            })
                            .setOnFail(new SomeAction<Api.ApiResult>() {
                                @Override
                                public void Invoke(Api.ApiResult param) {
                                    showSnack(param.getErrorMessage());
                                    // Controls are enabled again after a failure so the user can
                                    // correct the input and retry.
                                    lockUi(false);
                                }
                            })
                            .build()
                    );
        }
    }

    /** Отправляет СМС на ранее введенный телефонный номер. */
    @OnClick(R.id.sendPasswordButton)
    void onClickSendPasswordButton() {
        // An empty phone shows the same message as an empty login.
        if (loginRestoreEditText.getText().length() == 0) {
            showSnack(R.string.login_cant_be_empty);
            loginRestoreEditText.requestFocus();
        } else {
            // параметры запроса - телефонный номер:
            final String phone = loginRestoreEditText.getText().toString();

            lockUi(true);

            Api api = new Api();

            api.methods
            .User_Register(phone)

                .enqueue(api.getApiCallback(Object.class)
                        .setOnSuccess(new SomeAction<Object>() {
                            @Override
                            public void Invoke(Object param) {
                                showActivationLayout();
                            }
                        })
                        .setOnFail(new SomeAction<Api.ApiResult>() {
                            @Override
                            public void Invoke(Api.ApiResult param) {
                                // Controls are unlocked before branching. showActivationLayout
                                // unlocks again, which makes no difference.
                                lockUi(false);

                                // A TooManySms error still opens the activation panel after its
                                // message is shown. Every other error only shows the message.
                                if ("TooManySms".equals(param.errorCode)) {
                                    showSnack(param.getErrorMessage());
                                    showActivationLayout();
                                }
                                else {
                                    showSnack(param.getErrorMessage());
                                }
                            }
                        })
                        .build()
                );
        }
    }

    /**
     * The phone is read from the field when the response arrives. lockUi disabled that field
     * during the request, so it still matches the number that was sent.
     */
    private void showActivationLayout() {
        lockUi(false);

        loginActivation = loginRestoreEditText.getText().toString();

        registerLayout.setVisibility(View.GONE);
        activationLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Enables or disables every input and button on all three panels at once, so no second request
     * can start while one is pending.
     */
    private void lockUi(boolean isDisabled) {
        loginEditText.setEnabled(!isDisabled);
        passwordEditText.setEnabled(!isDisabled);
        enterButton.setEnabled(!isDisabled);
        registerButton.setEnabled(!isDisabled);
        restoreButton.setEnabled(!isDisabled);

        loginRestoreEditText.setEnabled(!isDisabled);
        sendPasswordButton.setEnabled(!isDisabled);
        backLoginButton.setEnabled(!isDisabled);

        activationEditText.setEnabled(!isDisabled);
        newPasswordEditText.setEnabled(!isDisabled);
        activationButton.setEnabled(!isDisabled);

        backRegisterButton.setEnabled(!isDisabled);

        // While locked, each of the three action buttons shows the same busy label. When unlocked,
        // each gets back its own text.
        if (isDisabled)
            enterButton.setText(R.string.preload_enter_button_disabled);
        else
            enterButton.setText(R.string.preload_enter_button);

        if (isDisabled)
            sendPasswordButton.setText(R.string.preload_enter_button_disabled);
        else
            sendPasswordButton.setText(R.string.preload_send_password);

        if (isDisabled)
            activationButton.setText(R.string.preload_enter_button_disabled);
        else
            activationButton.setText(R.string.preload_set_password);
    }

    private void beginLogin() {
        lockUi(true);

        final Api api = new Api();

        api.methods
            .User_Login(loginEditText.getText().toString(), passwordEditText.getText().toString())
            // обработчик ответа сервера:
            .enqueue(api.getApiCallback(Remote_FullUserInfoModel.class)
                .setOnSuccess(new SomeAction<Remote_FullUserInfoModel>() {
                    @Override
                    public void Invoke(Remote_FullUserInfoModel param) {
                        finishLogin(param);
                    }
                })
                .setOnFail(new SomeAction<Api.ApiResult>() {
                    @Override
                    public void Invoke(Api.ApiResult param) {
                        // Login errors use a long snackbar; the other requests use a short one.
                        showSnackLong(param.getErrorMessage());
                        lockUi(false);
                    }
                })
                .build()
            );
    }

    /**
     * The last login is taken from loginEditText, which is why the activation path fills that
     * field before calling here.
     */
    private void finishLogin(Remote_FullUserInfoModel param) {
        // Обновляем данные пользователя:
        UserService.updateLocalUserInfo(param);

        UserService.storeLastLogin(loginEditText.getText().toString());
        // param.Token must not be null, or toString throws before the result is set.
        UserService.storeToken(param.Token.toString());

        // The token is also kept in memory in Globals.userToken, not only stored through
        // UserService.
        Globals.userToken = param.Token;

        // Обновляем данные о билетах:
        TicketsService.updateTickets(param.Tickets);

        // The result is set only after user, token and tickets are saved.
        setResult(RESULT_OK);
        finish();
    }
}
