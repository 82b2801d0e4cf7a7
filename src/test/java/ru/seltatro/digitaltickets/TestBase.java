package ru.seltatro.digitaltickets;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import ru.seltatro.digitaltickets.api.models.user.Remote_FullUserInfoModel;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.api.service.deserializers.ApiWrappedDeserializer;
import ru.seltatro.digitaltickets.api.service.models.ApiWrappedResponseModel;
import ru.seltatro.digitaltickets.modules.user.UserService;
import ticketserver.TicketServer;

import static org.junit.Assert.fail;

/**
 * Starts a fresh ticket server stand-in on a free local port for each test, points the app's
 * server setting at it and clears the process-wide login state that Robolectric keeps between tests.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class TestBase {
    public static final String DEMO_LOGIN = "79130000000";
    public static final String DEMO_PASSWORD = "demo";

    protected TicketServer server;

    static {
        // Retrofit answers on the main looper only on "Dalvik"; elsewhere on OkHttp's threads, racing the test.
        System.setProperty("java.vm.name", "Dalvik");
    }

    @Before
    public void startServer() {
        server = new TicketServer();
        server.start(0);
        System.setProperty("digitaltickets.server", server.url());
        Globals.userToken = null;
        Globals.userLogin = null;
        Globals.userBalance = 0;
        Globals.actions = null;
        Globals.skipedSyncInPreload = false;
        Globals.wrongApiVersion = false;
        Globals.init();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("digitaltickets.server");
    }

    /** Logs the demo user in through the app's Api and stores what LoginActivity stores. */
    protected Remote_FullUserInfoModel login() throws Exception {
        String body = new Api().methods.User_Login(DEMO_LOGIN, DEMO_PASSWORD).execute().body().string();
        ApiWrappedResponseModel<Remote_FullUserInfoModel> wrapped = Api.getGsonDefault()
                .registerTypeAdapter(ApiWrappedResponseModel.class, new ApiWrappedDeserializer<>(Remote_FullUserInfoModel.class))
                .create().fromJson(body, ApiWrappedResponseModel.class);
        Remote_FullUserInfoModel user = wrapped.Response;
        UserService.updateLocalUserInfo(user);
        UserService.storeLastLogin(DEMO_LOGIN);
        UserService.storeToken(user.Token.toString());
        Globals.userToken = user.Token;
        return user;
    }

    /** Runs the main looper until the condition holds: Retrofit answers arrive there from OkHttp's threads. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    /** Clicks and lets ButterKnife's debouncer re-enable clicks. */
    protected static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }
}
