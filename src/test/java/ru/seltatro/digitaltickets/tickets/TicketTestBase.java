/*
 * Shared setup and helpers for the ticket UI tests. Before each test it stops the server that
 * TestBase started and starts a new one from a temporary copy of the bundled data file. That copy
 * is extended with train 6101 leaving soon and a user balance of 200, and its url is published
 * under the digitaltickets.server property. buyTicket purchases through the app's Api and stores
 * the ticket. open and pick start the screens a caller asked for, wait until the loading dialogs
 * close and, for pick, return the chosen item as the result.
 */
package ru.seltatro.digitaltickets.tickets;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalTime;
import java.util.Date;
import java.util.UUID;

import ru.seltatro.digitaltickets.R;
import ru.seltatro.digitaltickets.TestBase;
import ru.seltatro.digitaltickets.activities.ListViewActivity;
import ru.seltatro.digitaltickets.api.models.ticket.Remote_BuyResponse;
import ru.seltatro.digitaltickets.api.service.Api;
import ru.seltatro.digitaltickets.api.service.deserializers.ApiWrappedDeserializer;
import ru.seltatro.digitaltickets.api.service.models.ApiWrappedResponseModel;
import ru.seltatro.digitaltickets.api.service.types.DateOnlyRetrofitType;
import ru.seltatro.digitaltickets.api.service.types.TimeSpanRetrofitType;
import ru.seltatro.digitaltickets.modules.ticket.TicketsService;
import ru.seltatro.digitaltickets.tools.types.TimeSpan;
import ticketserver.TicketServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The data file plus train 6101 (Новосибирск-Главный 10 minutes from now, Коченёво, full fare 140) and a balance of 200. */
public abstract class TicketTestBase extends TestBase {
    static final String TRAIN = "6101";
    static LocalTime departure;

    @Before
    public void serverWithSoonTrain() throws Exception {
        JsonObject data = JsonParser.parseReader(new InputStreamReader(
                TicketServer.class.getResourceAsStream("/ticketserver/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        LocalTime now = LocalTime.now();
        // Departure is ten minutes ahead, cut to the whole minute. After 23:48 it is fixed at
        // 23:59, because adding ten minutes would wrap past midnight, for example turning 23:55
        // into 00:05.
        departure = now.isAfter(LocalTime.of(23, 48)) ? LocalTime.of(23, 59) : now.plusMinutes(10).withSecond(0).withNano(0);
        // The stops use station ids 1 and 5, the same ids buyTicket passes to Ticket_Buy; arrival
        // is 50 minutes after departure.
        data.getAsJsonArray("trains").add(JsonParser.parseString("{number:'" + TRAIN + "',name:'Новосибирск-Главный — Коченёво',"
                + "carrier:'Пригородная компания',stops:[{station:1,time:'" + departure + "'},{station:5,time:'" + departure.plusMinutes(50) + "'}]}"));
        // A balance of 200 covers one full fare of 140.
        data.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("balance", 200);
        Path file = Files.createTempFile("data", ".json");
        Files.write(file, data.toString().getBytes(StandardCharsets.UTF_8));
        // The server field comes from TestBase; it is stopped first so the new server replaces it.
        server.stop();
        server = new TicketServer(file);
        server.start(0);
        // The property is set after start, since the url is only known once the server is running.
        System.setProperty("digitaltickets.server", server.url());
    }

    /** Buys the full fare on train 6101 through the app's Api and stores it as the purchase screen does. */
    protected static UUID buyTicket(String fio) throws Exception {
        // Buys for today at the departure time set above, with sum 140, the full fare of the added
        // train; execute runs the call synchronously on the test thread.
        String body = new Api().methods.Ticket_Buy(1, 5, TRAIN, (short) 1, new DateOnlyRetrofitType(new Date()),
                new TimeSpanRetrofitType(new TimeSpan(departure.getHour(), departure.getMinute(), 0)), 140, fio, null, null)
                .execute().body().string();
        // The response is wrapped, so ApiWrappedDeserializer is registered for Remote_BuyResponse
        // to unwrap the ticket.
        ApiWrappedResponseModel<Remote_BuyResponse> wrapped = Api.getGsonDefault()
                .registerTypeAdapter(ApiWrappedResponseModel.class, new ApiWrappedDeserializer<>(Remote_BuyResponse.class))
                .create().fromJson(body, ApiWrappedResponseModel.class);
        TicketsService.storeTicket(wrapped.Response.Ticket);
        return wrapped.Response.Ticket.TicketId;
    }

    /** Waits until no progress dialog of the app's Api calls is showing. */
    protected static void waitLoaded() {
        // Polls until no ProgressDialog is showing; a dialog that is dismissed but still listed
        // does not count.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Starts the activity that from started for a result and waits for its loads. */
    protected static <T extends Activity> T open(Activity from, Class<T> type) {
        // getNextStartedActivityForResult removes the intent from the queue, and the class check
        // fails the test if the screen asked for a different activity.
        Intent started = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, started).setup().get();
        waitLoaded();
        return activity;
    }

    /** Clicks layoutId, taps the first item of the opened picker whose text contains text, hands the result back. */
    protected static void pick(Activity from, int layoutId, String text) {
        click(from.findViewById(layoutId));
        // Peeked before open consumes it, so receiveResult below can identify the request.
        Intent started = shadowOf(from).peekNextStartedActivityForResult().intent;
        ListViewActivity list = open(from, ListViewActivity.class);
        ListView listView = list.findViewById(R.id.listView1);
        // Only the first item containing the text is clicked. If none matches, nothing is clicked
        // and the RESULT_OK assertion fails.
        for (int i = 0; i < listView.getCount(); i++) {
            if (listView.getItemAtPosition(i).toString().contains(text)) {
                listView.performItemClick(null, i, i);
                break;
            }
        }
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(from).receiveResult(started, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        // Waits again, since handling the result may start new loads on the calling screen.
        waitLoaded();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
