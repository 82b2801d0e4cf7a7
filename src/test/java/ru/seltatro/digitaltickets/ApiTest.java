/*
 * Starts an HTTP server on a loopback port, points the app's API at it through the
 * digitaltickets.server system property, and feeds User_GetInfo one answer after another. For each
 * answer it checks which callback runs and with what error code and message. call clears the three
 * result fields, enqueues the request and waits for the finish callback; assertFail adds the
 * failure checks. After the server stops, a port that was just free is used, so the request cannot
 * connect.
 */
package ru.seltatro.digitaltickets;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import ru.seltatro.digitaltickets.api.models.user.Remote_FullUserInfoModel;
import ru.seltatro.digitaltickets.api.service.Api;

import static org.junit.Assert.*;

/** The wire format through getApiCallback(...).build() on a real Retrofit call to a server answering a fixed body. */
public class ApiTest extends TestBase {
    /**
     * Read by the server handler on each request, so setting it before call() chooses the answer.
     */
    private String body;
    private String query;
    private Remote_FullUserInfoModel success;
    private Api.ApiResult fail;
    /**
     * A Boolean, so null means the finish callback has not run yet; call waits on that.
     */
    private Boolean finished;

    private void call() {
        success = null;
        fail = null;
        finished = null;
        Api api = new Api();
        api.methods.User_GetInfo().enqueue(api.getApiCallback(Remote_FullUserInfoModel.class)
                .setOnSuccess(r -> success = r).setOnFail(r -> fail = r).setOnFinish(f -> finished = f).build());
        waitFor(() -> finished != null);
        // The finish flag must be true exactly when onSuccess ran.
        assertEquals(success != null, finished);
    }

    private void assertFail(String code, String message) {
        call();
        // body is the assertion message, so a failure shows which answer caused it.
        assertNotNull(body, fail);
        assertEquals(body, code, fail.errorCode);
        assertEquals(body, message, fail.getErrorMessage());
    }

    @Test
    public void wrapperTypesAndBrokenAnswersReachTheRightHandler() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", ex -> {
            // Recorded so the test can check the signature and API version parameters.
            query = ex.getRequestURI().getQuery();
            byte[] b = body.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpServer there is no body; 0 would mean chunked, so an empty
            // answer needs -1.
            ex.sendResponseHeaders(200, b.length == 0 ? -1 : b.length);
            ex.getResponseBody().write(b);
            ex.close();
        });
        http.start();
        try {
            // Port 0 above lets the system pick a port; the real one is read back here.
            System.setProperty("digitaltickets.server", "http://127.0.0.1:" + http.getAddress().getPort() + "/");
            UUID token = UUID.randomUUID();
            Globals.userToken = token;
            body = "{\"Type\":0,\"Response\":{\"Login\":\"9130000000\",\"Balance\":12.5}}";
            call();
            assertEquals("9130000000", success.Login);
            assertEquals(12.5f, success.Balance, 0);
            assertEquals("sig=" + token + "&api=" + Globals.apiVersion, query);

            body = "{\"Type\":1,\"Response\":{\"Message\":\"Сервис недоступен\"}}";
            // Type 1 passes the server's message through unchanged, with no error code.
            assertFail(null, "Сервис недоступен");
            body = "{\"Type\":2,\"Response\":{\"Message\":\"WrongPassword\"}}";
            assertFail("WrongPassword", App.context.getString(R.string.remote_error_WrongPassword));
            body = "{\"Type\":2,\"Response\":{\"Message\":\"NoSuchCode\"}}";
            // A code with no string resource is shown as the code wrapped in ###.
            assertFail("NoSuchCode", "###NoSuchCode###");
            body = "{\"Type\":9,\"Response\":null}";
            assertFail("unknown_response_type", App.context.getString(R.string.remote_error_unknown_response_type));
            body = "<html>Bad Gateway</html>";
            // Non-JSON text and an empty body fail at different parsing stages, each with its own
            // code.
            assertFail("cant_parse_response", App.context.getString(R.string.remote_error_cant_parse_response));
            body = "";
            assertFail("cant_parse_wrapped_response", App.context.getString(R.string.remote_error_cant_parse_wrapped_response));
        } finally {
            http.stop(0);
        }

        int port;
        // The socket closes when the try block ends, so nothing listens on the port.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            port = free.getLocalPort();
        }
        System.setProperty("digitaltickets.server", "http://127.0.0.1:" + port + "/");
        assertFail("no_internet", App.context.getString(R.string.remote_error_no_internet));
    }
}
