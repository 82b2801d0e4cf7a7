/*
 * Sets up the Retrofit client for the server API and turns its raw JSON replies into typed results
 * for callers. The constructor builds an OkHttp client whose interceptor adds the current
 * Globals.userToken as sig and Globals.apiVersion as api to each request URL, then creates the
 * ApiMethods proxy. A caller gets an ApiCallback from getApiCallback, sets its handlers and
 * optional progress dialog, and passes the Callback from build() to a Retrofit call. The wrapper's
 * Type decides between success, an error text, an error code resolved by ApiErrors, or a logout
 * that clears the shared token and restarts the app.
 */
package ru.seltatro.digitaltickets.api.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.support.design.widget.Snackbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.joda.time.DateTime;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;

import ru.seltatro.digitaltickets.App;
import ru.seltatro.digitaltickets.Globals;
import ru.seltatro.digitaltickets.actions.SomeAction;
import ru.seltatro.digitaltickets.api.ApiMethods;
import ru.seltatro.digitaltickets.api.models.Remote_Error;
import ru.seltatro.digitaltickets.api.service.deserializers.ApiWrappedDeserializer;
import ru.seltatro.digitaltickets.api.service.deserializers.DateTimeDeserializer;
import ru.seltatro.digitaltickets.api.service.deserializers.TimeSpanDeserializer;
import ru.seltatro.digitaltickets.api.service.enums.ApiResponseTypes;
import ru.seltatro.digitaltickets.api.service.models.ApiErrorResponseModel;
import ru.seltatro.digitaltickets.api.service.models.ApiWrappedResponseModel;
import ru.seltatro.digitaltickets.modules.user.UserService;
import ru.seltatro.digitaltickets.tools.UrlTool;
import ru.seltatro.digitaltickets.tools.types.TimeSpan;

public class Api {

    public Retrofit retrofit;
    public ApiMethods methods;

    public Api() {
        // One client serves all calls made through methods, so the interceptor and the 30-second
        // connect, read and write timeouts apply to each request.
        OkHttpClient httpClient = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                                    @Override
                                    public okhttp3.Response intercept(Chain chain) throws IOException {
                                        // Each request is rebuilt from its own URL, so the
                                        // parameters below are added per call and reflect the
                                        // token held at that moment, not at construction.
                                        Request requestCurrent = chain.request();

                                        // With no token the URL is left as it is; with one, sig
                                        // carries the token's string form, so requests made after
                                        // login are signed without any change to ApiMethods.
                                        String urlUpdated = Globals.userToken == null ? requestCurrent.url().toString() : UrlTool.addParameter(requestCurrent.url().toString(), "sig", Globals.userToken.toString());
                                        // The api parameter is added in both cases, so the server
                                        // always learns which API version the app speaks.
                                        urlUpdated = UrlTool.addParameter(urlUpdated, "api", Integer.toString(Globals.apiVersion));

                                        if (Globals.userToken == null)
                                            Log.i("REMOTE CALL", "Non-auth request");

                                        // the token-bearing URL is not logged
                                        Log.i("REMOTE CALL", requestCurrent.url().toString());

                                        // The original request keeps its method, headers and body;
                                        // only its URL is replaced.
                                        Request request = requestCurrent.newBuilder()
                                                .url(urlUpdated)
                                                .build();

                                        return chain.proceed(request);
                                    }
                                }
                ).connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .build();


        // The base URL is read once here, so a change to the server address takes effect only for
        // an Api built afterwards.
        String url = Globals.GetUrlServer();
        retrofit = new Retrofit.Builder()
                .baseUrl(url)
                .client(httpClient)
                .build();
        // Retrofit has no converter factory here, so ApiMethods calls deliver raw ResponseBody and
        // the JSON is parsed by ApiCallback instead.
        methods = retrofit.create(ApiMethods.class);
    }

    /**
     * Returns a builder rather than a Gson so callers can register more adapters before create(),
     * as onResponseReaction does with the wrapper deserializer. Plain dates use the pattern
     * "yyyy-MM-dd'T'HH:mm:ss", while TimeSpan and Joda DateTime fields go through their own
     * deserializers.
     */
    public static GsonBuilder getGsonDefault() {
        return new GsonBuilder()
                .registerTypeAdapter(TimeSpan.class, new TimeSpanDeserializer())
                .registerTypeAdapter(DateTime.class, new DateTimeDeserializer())
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    /**
     * получение обработчика колбэка
     *
     * @param expectedTypeClass какой тип данных ожидается от сервера
     * @param <ExpectedType>    тип
     * @return обработчик
     */
    public <ExpectedType> ApiCallback<ExpectedType> getApiCallback(Class<ExpectedType> expectedTypeClass) {
        // The callback is bound to this Api instance and to the class Gson should build from the
        // reply's payload.
        return new ApiCallback<>(this, expectedTypeClass);
    }

    /**
     * Fluent builder for a Retrofit Callback. Set handlers and progress first, then call build();
     * handlers are read when the reply arrives, so they can still change afterwards, but the
     * dialog is only created inside build(). For each call onSuccess or onFail runs first, then
     * onFinish with the success flag.
     */
    public class ApiCallback<ExpectedType> {
        /**
         * Stays null unless build() ran with progress enabled, which lets both reply paths check
         * it before cancelling.
         */
        private ProgressDialog progressDialog = null;
        private SomeAction<ExpectedType> onSuccess;
        private SomeAction<ApiResult> onFail;
        private SomeAction<Boolean> onFinish;
        private boolean progressEnable;
        /**
         * Context for the progress dialog; it is set only by enableProgress.
         */
        private Context context;

        private final Api api;
        private final Class<ExpectedType> expectedTypeClass;

        private ApiCallback(Api api, Class<ExpectedType> expectedTypeClass) {
            this.api = api;
            this.expectedTypeClass = expectedTypeClass;
        }

        /**
         * Each handle method skips a handler that was never set, so every handler is optional.
         */
        private void handleOnSuccess(ExpectedType result) {
            if (onSuccess != null)
                onSuccess.Invoke(result);
        }

        private void handleOnFail(ApiResult result) {
            if (onFail != null)
                onFail.Invoke(result);
        }

        private void handleOnFinish(Boolean result) {
            if (onFinish != null)
                onFinish.Invoke(result);
        }

        /**
         * Each setter replaces any earlier value and returns this for chaining.
         */
        public ApiCallback<ExpectedType> setOnSuccess(SomeAction<ExpectedType> onSuccess) {
            this.onSuccess = onSuccess;
            return this;
        }

        public ApiCallback<ExpectedType> setOnFail(SomeAction<ApiResult> onFail) {
            this.onFail = onFail;
            return this;
        }

        public ApiCallback<ExpectedType> setOnFinish(SomeAction<Boolean> onFinish) {
            this.onFinish = onFinish;
            return this;
        }

        public ApiCallback<ExpectedType> setOnFailDefault(Context context, String message) {
            return setOnFailDefault(context, message, false);
        }

        /**
         * Installs a Toast as the fail handler, replacing any earlier onFail. A null message shows
         * the result's own error text, which getErrorMessage builds from the server message or the
         * error-code resource.
         */
        public ApiCallback<ExpectedType> setOnFailDefault(Context context, String message, boolean isLong) {
            onFail = new SomeAction<ApiResult>() {
                @Override
                public void Invoke(ApiResult param) {
                    Toast.makeText(context, message == null ? param.getErrorMessage() : message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
                }
            };
            return this;
        }

        public ApiCallback<ExpectedType> setOnFailDefault(View view, String message) {
            return setOnFailDefault(view, message, false);
        }

        /**
         * Same as the Context version, but shows a Snackbar anchored to the given view.
         */
        public ApiCallback<ExpectedType> setOnFailDefault(View view, String message, boolean isLong) {
            onFail = new SomeAction<ApiResult>() {
                @Override
                public void Invoke(ApiResult param) {
                    Snackbar.make(view, message == null ? param.getErrorMessage() : message, isLong ? Snackbar.LENGTH_LONG : Snackbar.LENGTH_SHORT).show();
                }
            };
            return this;
        }

        public ApiCallback<ExpectedType> setOnFailDefault(Context context) {
            return setOnFailDefault(context, false);
        }

        /**
         * Passes a null message, so the shown text always comes from the result.
         */
        public ApiCallback<ExpectedType> setOnFailDefault(Context context, boolean isLong) {
            return setOnFailDefault(context, null, isLong);
        }

        public ApiCallback<ExpectedType> setOnFailDefault(View view) {
            return setOnFailDefault(view, false);
        }

        public ApiCallback<ExpectedType> setOnFailDefault(View view, boolean isLong) {
            return setOnFailDefault(view, null, isLong);
        }

        /**
         * Uses the view's context, which must be able to host a dialog.
         */
        public ApiCallback<ExpectedType> enableProgress(View view) {
            return enableProgress(view.getContext());
        }

        public ApiCallback<ExpectedType> enableProgress(boolean enable, View view) {
            return enableProgress(enable, view.getContext());
        }

        public ApiCallback<ExpectedType> enableProgress(Context context) {
            return enableProgress(true, context);
        }

        /**
         * Passing false turns progress off for this builder, though the context is still stored.
         */
        public ApiCallback<ExpectedType> enableProgress(boolean enable, Context context) {
            progressEnable = enable;
            this.context = context;
            return this;
        }

        /**
         * When progress is on, the dialog is shown right away and cannot be dismissed by the user,
         * so it stays up until one of the two callbacks cancels it. Each call makes a new dialog
         * and a new Callback.
         */
        public Callback<ResponseBody> build() {
            if (progressEnable) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Выполняется...");
                progressDialog.setCancelable(false);
                progressDialog.show();
            }

            return new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                    // The dialog is closed before any handler runs, so a handler may open its own
                    // UI.
                    if (progressDialog != null)
                        progressDialog.cancel();

                    // Parsing happens here, on the thread Retrofit uses to deliver callbacks.
                    ApiResult<ExpectedType> result = onResponseReaction(response, expectedTypeClass);

                    // Success is true only for the Default reply type; the payload passed on is
                    // the Response field of the parsed wrapper.
                    if (result.isSuccess) {
                        handleOnSuccess(result.response.Response);
                    } else {
                        Log.e("REMOTE ERROR 1", call.request().url().toString());
                        handleOnFail(result);
                    }

                    // onFinish gets the same flag that chose between success and failure.
                    handleOnFinish(result.isSuccess);
                }

                // Reached when no HTTP reply arrived at all, such as a network or I/O failure.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (progressDialog != null)
                        progressDialog.cancel();

                    ApiResult<ExpectedType> result = new ApiResult<>();
                    result.isSuccess = false;
                    result.error = t;
                    // The default code is "internal", with the exception's own text as the
                    // message.
                    result.errorCode = "internal";
                    result.errorMessage = t.getLocalizedMessage();

                    // Exact class checks: only these three classes, and no subclass, map to
                    // "no_internet". Clearing the message makes getErrorMessage fall back to the
                    // "remote_error_no_internet" string resource.
                    if (t.getClass() == ConnectException.class ||
                            t.getClass() == UnknownHostException.class ||
                            t.getClass() == SocketTimeoutException.class) {
                        result.errorCode = "no_internet";
                        result.errorMessage = null;
                    } else
                        Log.e("REMOTE ERROR", "onFailure: exception class: " + t.getClass().getName());


                    Log.e("REMOTE ERROR 2", call.request().url().toString());
                    handleOnFail(result);
                    // onFinish always gets false on this path.
                    handleOnFinish(false);
                }
            };
        }

        /**
         * Result codes, in order: an unreadable or missing body or any thrown exception gives
         * "cant_parse_response", empty JSON gives "cant_parse_wrapped_response", an unknown Type
         * gives "unknown_response_type". The Default type succeeds, and the three error types
         * build a fresh result with no payload.
         */
        private <ExpectedType> ApiResult<ExpectedType> onResponseReaction(retrofit2.Response<ResponseBody> response, final Class<ExpectedType> expectedClass) {
            ApiResult result = new ApiResult<>();
            try {
                // Retrofit's body() is null for a non-2xx HTTP status, so such a reply throws here
                // and ends in the outer catch as "cant_parse_response".
                String responeStr = response.body().string();

                // A new Gson is built for each reply so the wrapper deserializer can be bound to
                // the class of payload expected by this call.
                Gson gson = Api.getGsonDefault()
                        .registerTypeAdapter(ApiWrappedResponseModel.class, new ApiWrappedDeserializer<>(expectedClass))
                        .create();

                try {
                    result.response = gson.fromJson(responeStr, ApiWrappedResponseModel.class);
                } catch (JsonSyntaxException ex) {
                    // If the wrapper cannot be parsed, the reply is treated as a generic error so
                    // the branch below re-reads the raw text as an error model; if that parse also
                    // fails the outer catch applies.
                    result.response = new ApiErrorResponseModel();
                    result.response.Type = ApiResponseTypes.Error.byteValue;
                }

                // Gson returns null for empty input, which lands here instead of throwing.
                if (result.response == null) {
                    result.isSuccess = false;
                    result.errorCode = "cant_parse_wrapped_response";
                } else {
                    if (result.response.Type == ApiResponseTypes.Default.byteValue) {
                        result.isSuccess = true;
                    } else if (result.response.Type == ApiResponseTypes.Error.byteValue || result.response.Type == ApiResponseTypes.ErrorCoded.byteValue || result.response.Type == ApiResponseTypes.NeedAuthorize.byteValue) {
                        ApiResult unexpectedResult = new ApiResult<>();
                        unexpectedResult.isSuccess = false;

                        // The error model is parsed with plain Gson and none of the custom
                        // adapters, only the shared date pattern, since it carries just Type and a
                        // message.
                        Gson gsonError = new GsonBuilder()
                                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                                .create();

                        ApiErrorResponseModel unexpectedResponse = gsonError.fromJson(responeStr, ApiErrorResponseModel.class);

                        // For a coded error the server's Message becomes errorCode, so
                        // getErrorMessage shows the string resource named "remote_error_" plus
                        // that code.
                        if (unexpectedResponse.Type == ApiResponseTypes.ErrorCoded.byteValue) {
                            Remote_Error model = unexpectedResponse.Response;
                            unexpectedResult.errorCode = model.Message;
                        } else if (unexpectedResponse.Type == ApiResponseTypes.NeedAuthorize.byteValue) {
                            Globals.userToken = null;
                            Globals.userLogin = null;
                            UserService.storeToken(null);
                            App.restart();
                        } else {
                            Remote_Error model = unexpectedResponse.Response;
                            unexpectedResult.errorMessage = model.Message;
                        }

                        // The error result replaces the first one, so onFail handlers never see
                        // the parsed wrapper on these paths.
                        result = unexpectedResult;
                    } else {
                        result.isSuccess = false;
                        result.errorCode = "unknown_response_type";
                    }
                }
            } catch (Exception ex) {
                Log.e("REMOTE", ex.getLocalizedMessage(), ex);
                result.isSuccess = false;
                result.error = ex;
                result.errorCode = "cant_parse_response";
            }

            return result;
        }
    }

    /**
     * Outcome of one call as handed to the fail handler; the constructor is private, so only code
     * inside Api creates results.
     */
    public class ApiResult<ExpectedType> {
        public boolean isSuccess;
        public String errorCode;
        public Throwable error;
        private String errorMessage;
        public ApiWrappedResponseModel<ExpectedType> response;

        private ApiResult() {
        }

        /**
         * A set message wins; otherwise the text comes from the error-code resource lookup. For
         * example, errorCode "no_internet" with a null message resolves the resource
         * "remote_error_no_internet".
         */
        public String getErrorMessage() {
            return errorMessage == null ? ApiErrors.getErrorMessage(errorCode) : errorMessage;
        }
    }
}
