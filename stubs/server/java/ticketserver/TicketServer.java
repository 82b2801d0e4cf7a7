/*
 * Stand-in for the app's backend (the ticket server behind Globals.GetUrlServer(), which can't be
 * had). Serves every call of api/ApiMethods.java in the app's wire format
 * ({"Type":0,"Response":...}; errors {"Type":1,"Response":{"Message":text}} or
 * {"Type":2,"Response":{"Message":code}}; {"Type":4,...} when a call that needs a user has no known
 * sig), plus the plain pages and files the app loads from the same host: the rules page, the map,
 * news images, feedback images and the payment page. Answers are computed from the data file
 * /ticketserver/data.json; users, tokens, tickets, history, cards and feedback live in memory.
 * The payment page is a billing stand-in: it answers unpaid unless test code calls setPaid(true).
 */
package ticketserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class TicketServer {

    private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    // Response types, as in the app's ApiResponseTypes.
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_ERROR = 1;
    private static final int TYPE_ERROR_CODED = 2;
    private static final int TYPE_ACTION_NOT_FOUND = 3;
    private static final int TYPE_NEED_AUTHORIZE = 4;

    /** A second SMS to the same login within this time is refused with TooManySms. */
    private static final long SMS_INTERVAL_MILLIS = 60000;

    private static final class ApiException extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int type;

        ApiException(int type, String message) {
            super(message);
            this.type = type;
        }
    }

    private static final class Station {
        int id;
        String name;
        String express;
        double km;
    }

    private static final class Stop {
        Station station;
        /** Minutes from midnight of the train's date; past 1440 when the train runs over midnight. */
        int minutes;
    }

    private static final class Train {
        String number;
        String name;
        String carrier;
        /** ISO days of week the train runs on; empty means every day. */
        Set<Integer> days = new HashSet<>();
        List<Stop> stops = new ArrayList<>();
    }

    private static final class Tariff {
        short id;
        String name;
        double perKm;
        double min;
        UUID benefitDocumentId;
    }

    /** A train between two of its stops on a date: stops i (boarding) and j (leaving). */
    private static final class Segment {
        Train train;
        int i;
        int j;
        LocalDate date;
        LocalDateTime departure;
        LocalDateTime arrival;
    }

    private static final class Dated {
        final LocalDateTime date;
        final JsonObject json;

        Dated(LocalDateTime date, JsonObject json) {
            this.date = date;
            this.json = json;
        }
    }

    private static final class Ticket {
        JsonObject json;
        LocalDateTime expires;
    }

    private static final class User {
        UUID id;
        String login;
        String password;
        String email;
        double balance;
        JsonArray ett = new JsonArray();
        List<JsonObject> cards = new ArrayList<>();
        List<Ticket> tickets = new ArrayList<>();
        List<Dated> history = new ArrayList<>();
        List<Dated> feedback = new ArrayList<>();
        String smsCode;
        long smsSentAt;
    }

    private static final class Payment {
        User user;
        double sum;
    }

    private final Map<Integer, Station> stations = new LinkedHashMap<>();
    private final List<Train> trains = new ArrayList<>();
    private final Map<Short, Tariff> tariffs = new LinkedHashMap<>();
    private final List<JsonObject> news = new ArrayList<>();
    private final List<JsonObject> actions = new ArrayList<>();
    private final JsonObject feedbackLimitations = new JsonObject();
    private final int maxImages;

    private final Map<String, User> users = new HashMap<>();
    private final Map<UUID, User> tokens = new HashMap<>();
    private final Map<UUID, Payment> payments = new HashMap<>();
    private final Map<String, Multipart.Part> feedbackImages = new HashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final Random random = new Random();
    private long lastTicketNum = 1000000;
    private volatile boolean paid;

    private final byte[] mapImage;
    private final byte[] newsImage;

    private HttpServer server;
    private ExecutorService executor;

    /** Loads the data file shipped as the classpath resource /ticketserver/data.json. */
    public TicketServer() {
        this(readResource());
    }

    public TicketServer(Path dataFile) {
        this(readFile(dataFile));
    }

    private TicketServer(JsonObject data) {
        for (JsonElement e : data.getAsJsonArray("stations")) {
            JsonObject o = e.getAsJsonObject();
            Station s = new Station();
            s.id = o.get("id").getAsInt();
            s.name = o.get("name").getAsString();
            s.express = o.get("express").getAsString();
            s.km = o.get("km").getAsDouble();
            stations.put(s.id, s);
        }
        for (JsonElement e : data.getAsJsonArray("trains")) {
            JsonObject o = e.getAsJsonObject();
            Train t = new Train();
            t.number = o.get("number").getAsString();
            t.name = o.get("name").getAsString();
            t.carrier = o.get("carrier").getAsString();
            if (o.has("days")) {
                for (JsonElement d : o.getAsJsonArray("days")) {
                    t.days.add(d.getAsInt());
                }
            }
            int previous = -1;
            for (JsonElement se : o.getAsJsonArray("stops")) {
                JsonObject so = se.getAsJsonObject();
                Stop stop = new Stop();
                stop.station = stations.get(so.get("station").getAsInt());
                LocalTime time = LocalTime.parse(so.get("time").getAsString());
                stop.minutes = time.getHour() * 60 + time.getMinute();
                while (stop.minutes < previous) {
                    stop.minutes += 24 * 60;
                }
                previous = stop.minutes;
                t.stops.add(stop);
            }
            trains.add(t);
        }
        for (JsonElement e : data.getAsJsonArray("tariffs")) {
            JsonObject o = e.getAsJsonObject();
            Tariff t = new Tariff();
            t.id = o.get("id").getAsShort();
            t.name = o.get("name").getAsString();
            t.perKm = o.get("perKm").getAsDouble();
            t.min = o.get("min").getAsDouble();
            if (o.has("benefitDocumentId")) {
                t.benefitDocumentId = UUID.fromString(o.get("benefitDocumentId").getAsString());
            }
            tariffs.put(t.id, t);
        }
        for (JsonElement e : data.getAsJsonArray("news")) {
            news.add(e.getAsJsonObject());
        }
        // Newest first, as the list pages them.
        Collections.sort(news, (a, b) -> b.get("DateNews").getAsString().compareTo(a.get("DateNews").getAsString()));
        for (JsonElement e : data.getAsJsonArray("actions")) {
            actions.add(e.getAsJsonObject());
        }
        // Newest first: the app announces element 0 when it is newer than the last one seen.
        Collections.sort(actions, (a, b) -> b.get("DateAdd").getAsString().compareTo(a.get("DateAdd").getAsString()));
        JsonObject limits = data.getAsJsonObject("feedbackLimitations");
        maxImages = limits.get("maxImages").getAsInt();
        feedbackLimitations.addProperty("MaxDimension", limits.get("maxDimension").getAsInt());
        feedbackLimitations.addProperty("MaxImages", maxImages);
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            User u = new User();
            u.id = UUID.fromString(o.get("id").getAsString());
            u.login = o.get("login").getAsString();
            u.password = o.get("password").getAsString();
            u.email = o.has("email") ? o.get("email").getAsString() : null;
            u.balance = o.get("balance").getAsDouble();
            if (o.has("ett")) {
                u.ett = o.getAsJsonArray("ett");
            }
            if (o.has("cards")) {
                for (JsonElement c : o.getAsJsonArray("cards")) {
                    u.cards.add(c.getAsJsonObject());
                }
            }
            users.put(u.login, u);
        }
        // This stub draws both pictures itself as plain coloured bands, so the map and every news
        // image URL answer with these generated JPEGs rather than with real pictures.
        mapImage = jpeg(480, 320, 0xE8F0E0, 0x3060A0);
        newsImage = jpeg(320, 240, 0xF0E8D8, 0xC04030);
    }

    //region Public API

    /** Starts on 127.0.0.1 at port (0 picks a free port). */
    public void start(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base URL with a trailing slash, e.g. "http://127.0.0.1:8080/". */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /** Billing stand-in: the payment page answers unpaid until test code sets this. */
    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /** The lines logged so far (SMS codes, payments, feedback). */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public static void main(String[] args) {
        TicketServer s = new TicketServer();
        s.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(s.url());
    }

    //endregion

    //region HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            if (path.equals("/files/map.jpg")) {
                send(ex, 200, "image/jpeg", mapImage);
            } else if (path.startsWith("/files/news/")) {
                newsImage(ex, path);
            } else if (path.startsWith("/actions/")) {
                actionPage(ex, path);
            } else if (path.startsWith("/Billing/Pay")) {
                paymentPage(ex, q);
            } else if (path.equals("/mobileResponseSuccess")) {
                html(ex, 200, "Оплата выполнена", "Счёт пополнен.");
            } else if (path.equals("/mobileResponseError")) {
                html(ex, 200, "Оплата не выполнена", "Счёт не пополнен.");
            } else if (path.startsWith("/Api/")) {
                api(ex, path, q);
            } else {
                html(ex, 404, "Не найдено", "Страница не найдена.");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        // "/Api/Ticket/GetTrains/1/5/" -> [Api, Ticket, GetTrains, 1, 5]
        String[] seg = path.substring(1).split("/");
        String name = seg.length >= 3 ? seg[1] + "/" + seg[2] : "";

        if (name.equals("User/GetRule")) {
            html(ex, 200, "Правила пользования сервисом", RULES);
            return;
        }
        if (name.equals("File/FeedbackImage")) {
            Multipart.Part image;
            synchronized (this) {
                image = q.get("imageId") == null ? null : feedbackImages.get(q.get("imageId"));
            }
            if (image == null) {
                html(ex, 404, "Не найдено", "Изображение не найдено.");
            } else {
                send(ex, 200, image.contentType == null ? "image/jpeg" : image.contentType, image.data);
            }
            return;
        }

        byte[] body = readAll(ex.getRequestBody());
        JsonObject answer = new JsonObject();
        try {
            JsonElement response;
            synchronized (this) {
                response = call(name, seg, q, ex.getRequestHeaders().getFirst("Content-Type"), body,
                        ex.getRequestHeaders().getFirst("Host"));
            }
            answer.addProperty("Type", TYPE_DEFAULT);
            answer.add("Response", response);
        } catch (ApiException e) {
            JsonObject error = new JsonObject();
            error.addProperty("Message", e.getMessage());
            answer.addProperty("Type", e.type);
            answer.add("Response", error);
        }
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private JsonElement call(String name, String[] seg, Map<String, String> q, String contentType, byte[] body, String host) {
        switch (name) {
            case "User/GetInfo":
                return userInfo(user(q), token(q));
            case "User/SetEmail": {
                User u = user(q);
                u.email = required(q, "email");
                return userInfo(u, token(q));
            }
            case "User/Logout":
                user(q);
                tokens.remove(token(q));
                return new JsonPrimitive(true);
            case "User/Register":
                return register(required(q, "login"));
            case "User/SetPassword":
                return setPassword(required(q, "login"), required(q, "activationCode"), required(q, "newPassword"));
            case "User/Login":
                return login(required(q, "login"), required(q, "password"));
            case "User/ChangePassword": {
                User u = user(q);
                String oldPass = required(q, "oldPass");
                String newPass = required(q, "newPass");
                if (!oldPass.equals(u.password)) {
                    throw coded("WrongPassword");
                }
                u.password = newPass;
                return new JsonPrimitive(true);
            }
            case "User/ConfirmToken":
                user(q);
                return new JsonPrimitive(true);
            case "User/GetEttList":
                return user(q).ett;
            case "Ticket/GetStationsFrom":
                return stationsFrom();
            case "Ticket/GetStationsTo":
                return stationsTo(station(seg, 3));
            case "Ticket/GetTrains":
                return trains(station(seg, 3), station(seg, 4), q);
            case "Ticket/GetTrainRoute":
                return route(segment(seg, q));
            case "Ticket/GetTariffs":
                return tariffs(segment(seg, q));
            case "Ticket/Buy":
                return buy(user(q), seg, q);
            case "Billing/History": {
                User u = user(q);
                return monthOf(u.history, intSegment(seg, 3), intSegment(seg, 4));
            }
            case "Billing/GetCards": {
                JsonArray cards = new JsonArray();
                for (JsonObject c : user(q).cards) {
                    cards.add(c);
                }
                return cards;
            }
            case "Billing/GetPaymentUrl":
                return paymentUrl(user(q), seg, q, host);
            case "Billing/DeleteCard": {
                User u = user(q);
                String id = required(q, "id");
                for (Iterator<JsonObject> it = u.cards.iterator(); it.hasNext(); ) {
                    if (it.next().get("Id").getAsString().equalsIgnoreCase(id)) {
                        it.remove();
                        return new JsonPrimitive(true);
                    }
                }
                throw coded("NotFound");
            }
            case "Actions/List": {
                JsonArray list = new JsonArray();
                for (JsonObject a : actions) {
                    JsonObject c = a.deepCopy();
                    // The data file gives the details page relative to this server.
                    if (c.has("DetailsUrl")) {
                        c.addProperty("DetailsUrl", (host != null ? "http://" + host + "/" : url()) + c.get("DetailsUrl").getAsString());
                    }
                    list.add(c);
                }
                return list;
            }
            case "News/List":
                return newsList(intSegment(seg, 3), intSegment(seg, 4));
            case "News/Show":
                return newsShow(seg.length > 3 ? seg[3] : null);
            case "Feedback/List": {
                User u = user(q);
                return monthOf(u.feedback, intParam(q, "year"), intParam(q, "month"));
            }
            case "Feedback/GetLimitations":
                return feedbackLimitations;
            case "Feedback/Post":
                return feedbackPost(user(q), contentType, body);
            default:
                throw new ApiException(TYPE_ACTION_NOT_FOUND, "Метод не найден: " + name);
        }
    }

    //endregion

    //region User

    private JsonElement register(String login) {
        // The same call serves registration and password restore: an unknown login gets a new
        // user without a password, a known one keeps its account until the code is used.
        User u = users.get(login);
        if (u == null) {
            u = new User();
            u.id = UUID.randomUUID();
            u.login = login;
            users.put(login, u);
        }
        long now = System.currentTimeMillis();
        if (u.smsCode != null && now - u.smsSentAt < SMS_INTERVAL_MILLIS) {
            throw coded("TooManySms");
        }
        // This stub only writes the four-digit code to its log and standard output, where the
        // backend sends it to the login by SMS, so tests read it from log().
        u.smsCode = String.format("%04d", random.nextInt(10000));
        u.smsSentAt = now;
        log("SMS to " + login + ": code " + u.smsCode);
        return new JsonPrimitive(true);
    }

    private JsonElement setPassword(String login, String code, String newPassword) {
        User u = users.get(login);
        if (u == null) {
            throw coded("UserNotFound");
        }
        if (u.smsCode == null || !u.smsCode.equals(code)) {
            throw coded("WrongActivationCode");
        }
        u.smsCode = null;
        u.password = newPassword;
        return userInfo(u, newToken(u));
    }

    private JsonElement login(String login, String password) {
        User u = users.get(login);
        if (u == null || u.password == null) {
            throw coded("UserNotFound");
        }
        if (!u.password.equals(password)) {
            throw coded("WrongPassword");
        }
        return userInfo(u, newToken(u));
    }

    private UUID newToken(User u) {
        UUID token = UUID.randomUUID();
        tokens.put(token, u);
        return token;
    }

    private JsonObject userInfo(User u, UUID token) {
        JsonObject o = new JsonObject();
        o.addProperty("Token", token.toString());
        o.addProperty("UserId", u.id.toString());
        o.addProperty("Login", u.login);
        o.addProperty("Email", u.email);
        o.addProperty("Balance", (float) u.balance);
        JsonArray tickets = new JsonArray();
        for (Ticket t : u.tickets) {
            tickets.add(ticketJson(t));
        }
        o.add("Tickets", tickets);
        JsonArray shortActions = new JsonArray();
        for (JsonObject a : actions) {
            JsonObject s = new JsonObject();
            s.add("ActionId", a.get("ActionId"));
            s.add("ShortTitle", a.get("ShortTitle"));
            s.add("DateAdd", a.get("DateAdd"));
            shortActions.add(s);
        }
        o.add("Actions", shortActions);
        return o;
    }

    //endregion

    //region Timetable

    private JsonArray stationsFrom() {
        Set<Station> from = new HashSet<>();
        for (Train t : trains) {
            for (int i = 0; i < t.stops.size() - 1; i++) {
                from.add(t.stops.get(i).station);
            }
        }
        return stationList(from);
    }

    private JsonArray stationsTo(Station from) {
        Set<Station> to = new HashSet<>();
        for (Train t : trains) {
            boolean after = false;
            for (Stop s : t.stops) {
                if (after) {
                    to.add(s.station);
                }
                after |= s.station == from;
            }
        }
        return stationList(to);
    }

    /** The given stations in the data file's order. */
    private JsonArray stationList(Set<Station> set) {
        JsonArray list = new JsonArray();
        for (Station s : stations.values()) {
            if (set.contains(s)) {
                JsonObject o = new JsonObject();
                o.addProperty("StationId", s.id);
                o.addProperty("FullName", s.name);
                o.addProperty("ExpressNum", s.express);
                list.add(o);
            }
        }
        return list;
    }

    /** With getAll=true every train on onDate; without it today's trains still to leave. */
    private JsonArray trains(Station from, Station to, Map<String, String> q) {
        boolean all = "true".equalsIgnoreCase(q.get("getAll"));
        LocalDate date = all && q.get("onDate") != null ? date(q.get("onDate")) : LocalDate.now();
        LocalDateTime now = LocalDateTime.now();
        List<Segment> found = new ArrayList<>();
        for (Train t : trains) {
            Segment s = segment(t, from, to, date);
            if (s != null && (all || s.departure.isAfter(now))) {
                found.add(s);
            }
        }
        Collections.sort(found, (a, b) -> a.departure.compareTo(b.departure));
        JsonArray list = new JsonArray();
        for (Segment s : found) {
            JsonObject o = new JsonObject();
            o.addProperty("TrainName", s.train.name);
            o.addProperty("TrainNumber", s.train.number);
            o.addProperty("DepartureTime", timeSpan(s.departure));
            o.addProperty("ArrivalTime", timeSpan(s.arrival));
            o.addProperty("TimeOnWayMinutes", Duration.between(s.departure, s.arrival).toMinutes());
            o.addProperty("DepartureDate", s.departure.format(DATE_TIME));
            o.addProperty("ArrivalDate", s.arrival.format(DATE_TIME));
            o.addProperty("IsCanBuyTicket", s.departure.isAfter(now));
            list.add(o);
        }
        return list;
    }

    /**
     * Every stop of the train. State: 0 a stop outside the passenger's part of the route, 1 the
     * boarding station, 2 a stop between, 3 the station where the passenger leaves.
     */
    private JsonArray route(Segment s) {
        JsonArray list = new JsonArray();
        LocalDateTime day = s.date.atStartOfDay();
        for (int k = 0; k < s.train.stops.size(); k++) {
            Stop stop = s.train.stops.get(k);
            int state = k < s.i || k > s.j ? 0 : k == s.i ? 1 : k == s.j ? 3 : 2;
            JsonObject o = new JsonObject();
            o.addProperty("StationTime", day.plusMinutes(stop.minutes).format(DATE_TIME));
            o.addProperty("Name", stop.station.name);
            o.addProperty("State", state);
            list.add(o);
        }
        return list;
    }

    private JsonArray tariffs(Segment s) {
        JsonArray list = new JsonArray();
        for (Tariff t : tariffs.values()) {
            JsonObject o = new JsonObject();
            if (t.benefitDocumentId != null) {
                o.addProperty("BenefitDocumentId", t.benefitDocumentId.toString());
            }
            o.addProperty("TariffId", t.id);
            o.addProperty("CarrierName", s.train.carrier);
            o.addProperty("TariffValue", price(t, s));
            o.addProperty("TariffName", t.name);
            list.add(o);
        }
        return list;
    }

    /** The fare: perKm for each kilometre between the two stations, rounded to roubles, at least min. */
    private static double price(Tariff t, Segment s) {
        double km = Math.abs(s.train.stops.get(s.j).station.km - s.train.stops.get(s.i).station.km);
        return Math.max(t.min, Math.round(t.perKm * km));
    }

    /** The train of path segments 3..5 on onDate, checked against onTime when it is given. */
    private Segment segment(String[] seg, Map<String, String> q) {
        Station from = station(seg, 3);
        Station to = station(seg, 4);
        String number = seg.length > 5 ? seg[5] : null;
        LocalDate date = date(required(q, "onDate"));
        for (Train t : trains) {
            if (t.number.equals(number)) {
                Segment s = segment(t, from, to, date);
                if (s == null) {
                    break;
                }
                String onTime = q.get("onTime");
                if (onTime != null && !onTime.isEmpty()) {
                    LocalTime time = time(onTime);
                    if (!time.equals(s.departure.toLocalTime().withSecond(0))) {
                        throw coded("NotFound");
                    }
                }
                return s;
            }
        }
        throw coded("NotFound");
    }

    /** The train from one station to a later one on date, or null when it doesn't run so. */
    private static Segment segment(Train t, Station from, Station to, LocalDate date) {
        if (!t.days.isEmpty() && !t.days.contains(date.getDayOfWeek().getValue())) {
            return null;
        }
        int i = -1;
        for (int k = 0; k < t.stops.size(); k++) {
            Station st = t.stops.get(k).station;
            if (st == from) {
                i = k;
            } else if (st == to && i >= 0) {
                Segment s = new Segment();
                s.train = t;
                s.i = i;
                s.j = k;
                s.date = date;
                s.departure = date.atStartOfDay().plusMinutes(t.stops.get(i).minutes);
                s.arrival = date.atStartOfDay().plusMinutes(t.stops.get(k).minutes);
                return s;
            }
        }
        return null;
    }

    //endregion

    //region Tickets and billing

    private JsonElement buy(User u, String[] seg, Map<String, String> q) {
        Segment s = segment(seg, q);
        Tariff tariff;
        try {
            tariff = tariffs.get(Short.parseShort(seg.length > 6 ? seg[6] : ""));
        } catch (NumberFormatException e) {
            tariff = null;
        }
        if (tariff == null) {
            throw coded("WrongTariff");
        }
        double value = price(tariff, s);
        double sum = doubleParam(required(q, "sum"), "sum");
        if (Math.abs(sum - value) > 0.005) {
            throw coded("WrongTariff");
        }
        LocalDateTime now = LocalDateTime.now();
        if (!s.departure.isAfter(now)) {
            throw new ApiException(TYPE_ERROR, "Поезд уже отправился");
        }
        if (u.balance < value) {
            throw coded("NotEnoughMoney");
        }
        u.balance = round(u.balance - value);

        Station from = s.train.stops.get(s.i).station;
        Station to = s.train.stops.get(s.j).station;
        long num = ++lastTicketNum;
        UUID id = UUID.randomUUID();
        String fio = q.get("fio") == null ? "" : q.get("fio");
        JsonObject o = new JsonObject();
        o.addProperty("TicketId", id.toString());
        o.addProperty("TicketNum", num);
        o.addProperty("TrainName", s.train.name);
        o.addProperty("TrainNumber", s.train.number);
        o.addProperty("Sum", value);
        o.addProperty("StationFromName", from.name);
        o.addProperty("StationToName", to.name);
        o.addProperty("DepartureDate", s.departure.toLocalDate().atStartOfDay().format(DATE_TIME));
        o.addProperty("DepartureTime", timeSpan(s.departure));
        o.addProperty("FIO", fio);
        if (tariff.benefitDocumentId != null) {
            o.addProperty("BenefitDocumentId", tariff.benefitDocumentId.toString());
        }
        o.addProperty("StationFromExpressNumber", from.express);
        o.addProperty("StationToExpressNumber", to.express);
        o.addProperty("StationFromId", from.id);
        o.addProperty("StationToId", to.id);
        o.addProperty("DateArrival", s.arrival.format(DATE_TIME));
        o.addProperty("TariffName", tariff.name);
        o.addProperty("TariffId", tariff.id);
        // The inspector's QR code carries the ticket's data as text.
        o.addProperty("BarCode", "TICKET;" + id + ";" + num + ";" + s.train.number + ";"
                + s.departure.format(DATE_TIME) + ";" + from.express + ";" + to.express + ";"
                + tariff.id + ";" + value + ";" + fio);
        o.addProperty("DateSold", now.withNano(0).format(DATE_TIME));
        // The turnstile's ITF code: digits only, even length (10 + 3 + 3).
        o.addProperty("TurniketBarCode", String.format("%010d%03d%03d", num, from.id % 1000, to.id % 1000));

        Ticket t = new Ticket();
        t.json = o;
        // Valid to the end of the departure day, or to the arrival when that is later.
        LocalDateTime endOfDay = s.departure.toLocalDate().plusDays(1).atStartOfDay();
        t.expires = s.arrival.isAfter(endOfDay) ? s.arrival : endOfDay;
        u.tickets.add(t);
        addHistory(u, now, id, -value);

        JsonObject answer = new JsonObject();
        answer.addProperty("Balance", (float) u.balance);
        answer.add("Ticket", ticketJson(t));
        return answer;
    }

    private static JsonObject ticketJson(Ticket t) {
        JsonObject o = t.json.deepCopy();
        long minutes = Duration.between(LocalDateTime.now(), t.expires).toMinutes();
        o.addProperty("TimeExpiredMinutes", Math.max(0, minutes));
        return o;
    }

    private static void addHistory(User u, LocalDateTime date, UUID documentId, double sum) {
        JsonObject h = new JsonObject();
        h.addProperty("PaymentDate", date.withNano(0).format(DATE_TIME));
        h.addProperty("DocumentId", documentId.toString());
        h.addProperty("Sum", sum);
        h.addProperty("Balance", u.balance);
        u.history.add(new Dated(date, h));
    }

    private JsonElement paymentUrl(User u, String[] seg, Map<String, String> q, String host) {
        double sum = doubleParam(seg.length > 3 ? seg[3] : null, "sum");
        if (sum <= 0) {
            throw new ApiException(TYPE_ERROR, "Неверная сумма");
        }
        String cardId = q.get("cardId");
        if (cardId != null) {
            boolean known = false;
            for (JsonObject c : u.cards) {
                known |= c.get("Id").getAsString().equalsIgnoreCase(cardId);
            }
            if (!known) {
                throw coded("NotFound");
            }
        }
        Payment p = new Payment();
        p.user = u;
        p.sum = round(sum);
        UUID id = UUID.randomUUID();
        payments.put(id, p);
        log("Payment " + id + ": " + p.sum + " for " + u.login);
        // The app appends "&back_url_s=...&back_url_f=...", so the address carries a query string.
        String base = host != null ? "http://" + host + "/" : url();
        return new JsonPrimitive(base + "Billing/Pay/?paymentId=" + id);
    }

    /** Billing stand-in: unpaid (to back_url_f) unless setPaid(true), then credits and goes to back_url_s. */
    private void paymentPage(HttpExchange ex, Map<String, String> q) throws IOException {
        Payment p;
        boolean success = paid;
        synchronized (this) {
            p = payments.remove(uuidOrNull(q.get("paymentId")));
            if (p != null && success) {
                p.user.balance = round(p.user.balance + p.sum);
                addHistory(p.user, LocalDateTime.now(), uuidOrNull(q.get("paymentId")), p.sum);
            }
        }
        if (p == null) {
            html(ex, 404, "Платёж не найден", "Платёж не найден или уже обработан.");
            return;
        }
        log("Payment " + q.get("paymentId") + ": " + (success ? "paid" : "not paid"));
        String back = q.get(success ? "back_url_s" : "back_url_f");
        if (back != null && !back.isEmpty()) {
            ex.getResponseHeaders().set("Location", back);
            ex.sendResponseHeaders(302, -1);
        } else {
            html(ex, 200, success ? "Оплата выполнена" : "Оплата не выполнена",
                    success ? "Счёт пополнен." : "Счёт не пополнен.");
        }
    }

    //endregion

    //region News and feedback

    private JsonArray newsList(int page, int size) {
        JsonArray list = new JsonArray();
        for (int k = Math.max(0, page) * Math.max(0, size); k < news.size() && list.size() < size; k++) {
            list.add(newsShort(news.get(k)));
        }
        return list;
    }

    private JsonObject newsShow(String id) {
        for (JsonObject n : news) {
            if (n.get("NewsId").getAsString().equalsIgnoreCase(id)) {
                JsonObject o = n.deepCopy();
                JsonArray images = new JsonArray();
                for (int k = 1; k <= n.get("Images").getAsInt(); k++) {
                    images.add("/files/news/" + n.get("NewsId").getAsString() + "/" + k + ".jpg");
                }
                o.add("ImagesList", images);
                return o;
            }
        }
        throw coded("NotFound");
    }

    private static JsonObject newsShort(JsonObject n) {
        JsonObject o = n.deepCopy();
        o.remove("Content");
        return o;
    }

    /** /files/news/{newsId}/{n}.jpg for n from 1 to the item's image count. */
    private void newsImage(HttpExchange ex, String path) throws IOException {
        String[] seg = path.substring(1).split("/");
        if (seg.length == 4 && seg[3].endsWith(".jpg")) {
            for (JsonObject n : news) {
                if (n.get("NewsId").getAsString().equalsIgnoreCase(seg[2])) {
                    try {
                        int k = Integer.parseInt(seg[3].substring(0, seg[3].length() - 4));
                        if (k >= 1 && k <= n.get("Images").getAsInt()) {
                            send(ex, 200, "image/jpeg", newsImage);
                            return;
                        }
                    } catch (NumberFormatException ignored) {
                        // not an image number
                    }
                }
            }
        }
        html(ex, 404, "Не найдено", "Изображение не найдено.");
    }

    /** The details page of an action that names one: its title and description. */
    private void actionPage(HttpExchange ex, String path) throws IOException {
        for (JsonObject a : actions) {
            if (a.has("DetailsUrl") && path.equals("/" + a.get("DetailsUrl").getAsString())) {
                html(ex, 200, a.get("Title").getAsString(), a.get("Description").getAsString());
                return;
            }
        }
        html(ex, 404, "Не найдено", "Страница не найдена.");
    }

    /** Multipart fields as FeedbackWriteActivity sends them: "message", "platform", repeated "images". */
    private JsonElement feedbackPost(User u, String contentType, byte[] body) {
        String message = null;
        String platform = null;
        List<Multipart.Part> images = new ArrayList<>();
        for (Multipart.Part part : Multipart.parse(contentType, body)) {
            if ("message".equals(part.name)) {
                message = part.text();
            } else if ("platform".equals(part.name)) {
                platform = part.text();
            } else if ("images".equals(part.name)) {
                images.add(part);
            }
        }
        if (message == null || message.trim().isEmpty()) {
            throw coded("EmptyParameter");
        }
        if (images.size() > maxImages) {
            throw new ApiException(TYPE_ERROR, "Можно приложить не более " + maxImages + " изображений");
        }
        JsonArray ids = new JsonArray();
        for (Multipart.Part image : images) {
            String id = UUID.randomUUID().toString();
            feedbackImages.put(id, image);
            ids.add(id);
        }
        LocalDateTime now = LocalDateTime.now().withNano(0);
        JsonObject o = new JsonObject();
        o.addProperty("FeedbackDate", now.format(DATE_TIME));
        o.addProperty("Message", message);
        o.add("Images", ids);
        u.feedback.add(new Dated(now, o));
        log("Feedback from " + u.login + " (" + platform + "): " + images.size() + " image(s)");
        return new JsonPrimitive(true);
    }

    /** The entries of one month (1-12), newest first. */
    private static JsonArray monthOf(List<Dated> entries, int year, int month) {
        List<Dated> found = new ArrayList<>();
        for (Dated d : entries) {
            if (d.date.getYear() == year && d.date.getMonthValue() == month) {
                found.add(0, d);
            }
        }
        Collections.sort(found, (a, b) -> b.date.compareTo(a.date));
        JsonArray list = new JsonArray();
        for (Dated d : found) {
            list.add(d.json);
        }
        return list;
    }

    //endregion

    //region Parameters

    private static UUID token(Map<String, String> q) {
        return uuidOrNull(q.get("sig"));
    }

    /** The user of the sig token; NeedAuthorize without a known one. */
    private User user(Map<String, String> q) {
        UUID token = token(q);
        User u = token == null ? null : tokens.get(token);
        if (u == null) {
            throw new ApiException(TYPE_NEED_AUTHORIZE, "Необходима авторизация");
        }
        return u;
    }

    private Station station(String[] seg, int index) {
        Station s = stations.get(intSegment(seg, index));
        if (s == null) {
            throw coded("NotFound");
        }
        return s;
    }

    private static int intSegment(String[] seg, int index) {
        try {
            return Integer.parseInt(seg[index]);
        } catch (RuntimeException e) {
            throw coded("NotFound");
        }
    }

    private static int intParam(Map<String, String> q, String name) {
        String v = required(q, name);
        try {
            return Integer.parseInt(v);
        } catch (NumberFormatException e) {
            throw wrongParameter(name);
        }
    }

    private static double doubleParam(String v, String name) {
        try {
            return Double.parseDouble(v);
        } catch (RuntimeException e) {
            throw wrongParameter(name);
        }
    }

    private static String required(Map<String, String> q, String name) {
        String v = q.get(name);
        if (v == null || v.isEmpty()) {
            throw coded("EmptyParameter");
        }
        return v;
    }

    /** onDate as the app sends it: yyyy-MM-dd. */
    private static LocalDate date(String v) {
        try {
            return LocalDate.parse(v);
        } catch (DateTimeParseException e) {
            throw wrongParameter("onDate");
        }
    }

    /** onTime as the app sends it: HH:mm (hh:mm:ss is read as well). */
    private static LocalTime time(String v) {
        try {
            String[] p = v.split(":");
            return LocalTime.of(Integer.parseInt(p[0]) % 24, Integer.parseInt(p[1]));
        } catch (RuntimeException e) {
            throw wrongParameter("onTime");
        }
    }

    private static UUID uuidOrNull(String v) {
        try {
            return v == null ? null : UUID.fromString(v);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static ApiException coded(String code) {
        return new ApiException(TYPE_ERROR_CODED, code);
    }

    private static ApiException wrongParameter(String name) {
        return new ApiException(TYPE_ERROR, "Неверный параметр " + name);
    }

    /** Time of day as hh:mm:ss. */
    private static String timeSpan(LocalDateTime t) {
        return String.format("%02d:%02d:%02d", t.getHour(), t.getMinute(), t.getSecond());
    }

    private static double round(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** Query parameters, decoded; the first of repeated names wins. */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            try {
                String key = URLDecoder.decode(kv[0], "UTF-8");
                if (!q.containsKey(key)) {
                    q.put(key, kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            } catch (IOException | IllegalArgumentException e) {
                // skip a malformed pair
            }
        }
        return q;
    }

    //endregion

    //region Output and resources

    private void log(String line) {
        log.add(line);
        System.out.println(line);
    }

    private static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            ex.getResponseBody().write(data);
        }
    }

    private static void html(HttpExchange ex, int status, String title, String text) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1>" + (text.startsWith("<") ? text : "<p>" + text + "</p>") + "</body></html>";
        send(ex, status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    private static final String RULES = "<ol>"
            + "<li>Электронный билет оплачивается со счёта пользователя; счёт пополняется банковской картой.</li>"
            + "<li>Билет действует на указанный в нём поезд и дату между указанными станциями.</li>"
            + "<li>При проверке билета предъявите QR-код контролёру, на турникете — штрихкод турникета.</li>"
            + "<li>Льготный тариф действует при наличии документа, дающего право на льготу.</li>"
            + "</ol>";

    /** A small JPEG: background with a band across the middle. */
    private static byte[] jpeg(int width, int height, int background, int band) {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                image.setRGB(x, y, Math.abs(y - height / 2) < height / 10 ? band : background);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "jpg", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static JsonObject readResource() {
        InputStream in = TicketServer.class.getResourceAsStream("/ticketserver/data.json");
        if (in == null) {
            throw new IllegalStateException("/ticketserver/data.json is not on the classpath");
        }
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static JsonObject readFile(Path file) {
        try (Reader r = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
            return GSON.fromJson(r, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    //endregion
}
