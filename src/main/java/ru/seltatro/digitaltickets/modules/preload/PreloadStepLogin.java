/*
 * Preload step that makes sure the user is logged in. With a stored token and login, it asks the
 * API to confirm the token. Success sets the activity's needSync flag and releases the step; so
 * does a failure that leaves Globals.userToken set. With no stored credentials, or when the token
 * is cleared, LoginActivity is opened. onActivityResult then releases the step on RESULT_OK and
 * otherwise closes the preload activity.
 */
package ru.seltatro.digitaltickets.modules.preload;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import ru.seltatro.digitaltickets.Globals;
import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.activities.LoginActivity;
import ru.seltatro.digitaltickets.api.service.Api;

public class PreloadStepLogin extends APreloadStep {

    @Override
    public void Start() {
        if(Globals.userToken != null && Globals.userLogin != null) {

            Api api = new Api();

            api.methods
                    .User_ConfirmToken(Globals.userToken.toString())
                    .enqueue(api.<Object>getApiCallback(Object.class)
                            .setOnSuccess(new SomeAction<Object>() {
                                @Override
                                public void Invoke(Object param) {
                                    Parent.needSync = true;
                                    Release();
                                }
                            })
                            .setOnFail(new SomeAction<Api.ApiResult>() {
                                @Override
                                public void Invoke(Api.ApiResult param) {
                                    // The activity's flags are updated from the error code before
                                    // the token is checked, so the check below sees whatever that
                                    // call left in Globals.userToken.
                                    Parent.setFlagsByErrorCode(param.errorCode);

                                    if (Globals.userToken == null)
                                        beginLogin();
                                    else {
                                        Parent.needSync = true;
                                        Release();
                                    }
                                }
                            })
                            .build());
        } else {
            // Only whether each value is present is logged, never the value itself.
            Log.i("check userToken", (Globals.userToken == null ? "null" : "stored"));
            Log.i("check userLogin", (Globals.userLogin == null ? "null" : "stored"));

            beginLogin();
        }
    }

    private void beginLogin() {
        LoginActivity.showMe(Parent);
    }

    @Override
    public String GetTitle() {
        return "Авторизация";
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results for other request codes are ignored, so the step stays unreleased until the
        // login result arrives.
        if(requestCode == Parent.getResources().getInteger(R.integer.LoginActivity)) {
            if(resultCode != Activity.RESULT_OK) {
                // Cancelling login closes the preload activity without releasing this step, so the
                // later steps are not run from here.
                Parent.finish();
            } else {
                Release();
            }
        }
    }
}
