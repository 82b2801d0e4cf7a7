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
    public static final String DEMO_LOGIN = "9130000000";
    public static final String DEMO_PASSWORD = "demo";

    protected TicketServer server;

    @Before
    public void startServer() throws Exception {
        retrofitOnMainLooper();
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

    /**
     * Retrofit hands its answers to the main looper only on Android, which it tells from
     * java.vm.name when its Platform class loads; OkHttp reads the same property, so it loads first.
     */
    private static void retrofitOnMainLooper() throws ClassNotFoundException {
        Class.forName("okhttp3.internal.platform.Platform");
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        try {
            Class.forName("retrofit2.Platform");
        } finally {
            System.setProperty("java.vm.name", vm);
        }
    }

    @After
    public void stopServer() throws InterruptedException {
        // Answers still on their way would reach the next test's main looper and close this
        // test's dialogs there, so they are let in while this test runs.
        for (int i = 0; i < 15; i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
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
