/*
 * Preload step that refreshes the locally stored user info. It goes straight to Release when the
 * activity's noInternetFlag is set or needSync is not. Otherwise it fetches the full user info and
 * saves it through UserService. A failed request only updates the activity's flags from the error
 * code, so the preload still moves on.
 */
package ru.seltatro.digitaltickets.modules.preload;

import android.util.Log;

import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.api.models.user.Remote_FullUserInfoModel;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.modules.user.UserService;

public class PreloadStepSyncUser extends APreloadStep {

    @Override
    public void Start() {
        // The no-internet check comes first, so when both skip conditions hold, only the
        // no-internet message is logged.
        if(Parent.noInternetFlag) {
            Log.w("PRELOAD_STEP", "Start: skip sync user, no internet flag");
            Release();
            return;
        }

        if(!Parent.needSync) {
            Log.w("PRELOAD_STEP", "Start: skip sync user, no need sync flag");
            Release();
            return;
        }

        Api api = new Api();

        api.methods
                .User_GetInfo()
                .enqueue(api.<Remote_FullUserInfoModel>getApiCallback(Remote_FullUserInfoModel.class)
                    .setOnSuccess(new SomeAction<Remote_FullUserInfoModel>() {
                        @Override
                        public void Invoke(Remote_FullUserInfoModel param) {
                            UserService.updateLocalUserInfo(param);

                            Release();
                        }
                    })
                    .setOnFail(new SomeAction<Api.ApiResult>() {
                        @Override
                        public void Invoke(Api.ApiResult param) {
                            Parent.setFlagsByErrorCode(param.errorCode);

                            Release();
                        }
                    })
                    .build()
                );
    }

    @Override
    public String GetTitle() {
        return "Синхронизация";
    }
}
