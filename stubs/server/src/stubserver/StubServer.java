/*
 * LOCAL STAND-IN for the FlyEx app's backend. It is not the real backend (which cannot be had): it
 * implements the wire contract that the app's own code sets out, for runs
 * and tests on this machine only. It uses only the JDK's HTTP server and Gson.
 *
 * It keeps what the app sends in memory and computes every answer from that state and from the seed
 * data file stubs/server/seed.json (airlines, airports, aircraft, a recurring schedule, rate
 * categories and types, currency rates, weather, tips, translations, agents, fares, seeded
 * passengers and earlier ratings).
 *
 * Run:  java -cp <classes>:<gson.jar> stubserver.StubServer [port]   (port 0 = any free port; prints
 *       the base URL). Point the app at it with -Dflyex.server=<base URL>. Tests call start(0) once.
 *
 * Choices taken where the app's code leaves one open:
 * - Operations are chosen by (path, form field); /webservice and /webservice_test are told apart.
 *   Every answer is HTTP 200 with JSON (errors in the body), and JSON null is never sent.
 * - Airline text is resolved by IATA/ICAO code, name or "Name (XX)"; airports by IATA code,
 *   "City (IATA)", city or airport name; the caller's airline text is echoed back.
 * - Times are UTC epoch seconds; a flight's "date" is the scheduled departure of its instance; a
 *   request's date ("yyyy-MM-dd" or epoch) is matched by calendar day at the origin airport.
 *   Zone labels (tza_*) are "GMT+4"-style offsets of the airport at that time.
 * - Status against the server clock: S (text "Scheduled" or "Delayed N min"), A/AD/AE in the air
 *   (on time, late, early), L/LD/LE landed, C cancelled (actual times -1). Flights more than 7 days
 *   ahead are "not scheduled yet" (add: code 5, kept as a future flight; track: isValid false).
 * - addCurrentFlight codes: -4 unknown airline or flight number, 0 unknown passenger, -3 already
 *   listed, -2 landed, -1 ten active flights; {isValid:false} (no code) when the flight does not fly
 *   that day. Removing a flight keeps its ratings, votes and reports.
 * - Social accounts (signupType 2/3) are matched on emailID alone; the e-mail and social id spaces
 *   are separate. A changed e-mail in UpdateProfile needs activation again (answer 0).
 * - Mail (activation code, reset link) goes to an outbox per address, printed to stdout and served at
 *   GET /outbox?email=. The reset link opens a small form at GET /reset that sets a new password.
 * - profile_rank: Junior (<3), Intermediate (<10), "Sr Flyer" (<25), Expert, counted from landed
 *   flights plus reports; flying_hours is the landed flights' scheduled hours as text.
 * - Ranks (0-5): a passenger's category score per flight is its rate.php [rate] value, else the mean
 *   of the answers of that category; an aspect is the mean of those scores; an airline's or
 *   aircraft type's rank is the mean of its aspects that have scores (0 = unrated). NPS per airline
 *   is the mean vote (1-10). Flying times (getTime): per month of the flights, the mean score.
 * - getRank with {} answers airline rows then aircraft rows (page 1 of each); pages hold 20 rows.
 * - Uploads are kept in memory and served at GET /uploads/<id>/<file>. Logos, flags, weather icons,
 *   avatars and hint images are generated PNGs at GET /img/... .
 * - Airline service pages (check-in, booking, frequent flyer) and booking deep links are plain HTML
 *   pages of this server. Booking: POST /webservice/flightPricing.php [pricing] and
 *   /webservice/bookingDetails.php [bookingDetails]; itineraries are direct flights and one-stop
 *   connections of the schedule, priced from the fare table (cabin factor, 0.75 per child, 0.1 per
 *   infant, agent markup, currency rates); "UpdatesPending" is never answered.
 * - In-flight service (passActive) needs the flight in the passenger's list, an aircraft with
 *   in-flight service, a flight not cancelled or landed, and a scanned code naming that airline and
 *   aircraft; qrSeat accepts a seat that exists on the aircraft and is not held by another passenger.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/** Entry point, HTTP plumbing, the (path, field) dispatcher and the read-only accessors for tests. */
public final class StubServer {

    private static final Object LOCK = new Object();
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static HttpServer server;
    private static ExecutorService executor;
    private static String baseUrl;
    private static World world;
    private static State state;
    private static Api api;
    private static Booking booking;

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        Thread.currentThread().join();
    }

    /** Starts the server on 127.0.0.1 (port 0 = a free port) and returns its base URL; once per class loader. */
    public static synchronized String start(int port) {
        if (server != null) return baseUrl;
        try {
            world = World.load();
            state = new State();
            api = new Api(world, state);
            booking = new Booking(world, state, api);
            final HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
            baseUrl = "http://127.0.0.1:" + s.getAddress().getPort();
            synchronized (LOCK) {
                api.now = System.currentTimeMillis() / 1000;
                api.base = baseUrl;
                api.seed();
            }
            s.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange ex) throws IOException {
                    serve(ex);
                }
            });
            executor = Executors.newFixedThreadPool(4, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "stub-server");
                    t.setDaemon(true);
                    return t;
                }
            });
            s.setExecutor(executor);
            // Started from a daemon thread so that the server's dispatcher thread is a daemon too.
            Thread starter = new Thread(new Runnable() {
                @Override
                public void run() {
                    s.start();
                }
            });
            starter.setDaemon(true);
            starter.start();
            starter.join();
            server = s;
            System.out.println(baseUrl);
            return baseUrl;
        } catch (Exception e) {
            throw new IllegalStateException("stub server failed to start: " + e, e);
        }
    }

    public static synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        server = null;
    }

    public static String baseUrl() {
        return baseUrl;
    }

    // ------------------------------------------------------------------------------------ HTTP

    static void serve(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getPath();
            String host = ex.getRequestHeaders().getFirst("Host");
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = Web.readAll(ex.getRequestBody());
            synchronized (LOCK) {
                api.now = System.currentTimeMillis() / 1000;
                api.base = host == null || host.isEmpty() ? baseUrl : "http://" + host;
                if ("GET".equals(ex.getRequestMethod())) {
                    get(ex, path, Web.query(uri.getRawQuery()));
                } else if (path.equals("/reset")) {
                    Map<String, String> form = Web.query(new String(body, Web.UTF8));
                    boolean ok = api.resetPassword(form.get("token"), form.get("password"));
                    send(ex, 200, "text/html; charset=utf-8", page(ok ? "Your password has been changed."
                            : "This link is no longer valid."));
                } else if (type != null && type.toLowerCase().startsWith("multipart/")) {
                    json(ex, upload(path, Web.multipart(body, type)));
                } else {
                    json(ex, post(path, Web.query(new String(body, Web.UTF8))));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject err = new JsonObject();
            err.addProperty("error", String.valueOf(e));
            json(ex, err);
        } finally {
            ex.close();
        }
    }

    /** A legacy or booking call: one form field whose value is the JSON text. */
    static JsonElement post(String path, Map<String, String> form) {
        String field = form.isEmpty() ? "" : form.keySet().iterator().next();
        String text = form.isEmpty() ? "" : form.get(field);
        State.Received r = new State.Received();
        r.path = path;
        r.field = field;
        r.json = text;
        r.time = api.now;
        state.received.add(r);
        JsonElement req;
        try {
            req = text.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(text);
        } catch (JsonParseException e) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "not JSON: " + e.getMessage());
            return err;
        }
        return dispatch(path, field, req);
    }

    /** The operation of a (path, field) pair. */
    static JsonElement dispatch(String path, String field, JsonElement req) {
        JsonObject r = Json.obj(req);
        if (path.equals("/webservice/getratetype.php")) return api.rateTypes(); // sent with or without its field
        switch (path + "#" + field) {
            case "/webservice/signup.php#signup": return api.signup(r);
            case "/webservice/login.php#login": return api.login(r);
            case "/webservice/login.php#logout": return api.logout(r);
            case "/webservice/confirm.php#activated": return api.confirm(r);
            case "/webservice/resendActivationCode.php#resendcode": return api.resendCode(r);
            case "/webservice/reset.php#reset": return api.reset(r);
            case "/webservice/checkPassengerExist.php#check": return api.checkPassenger(r);
            case "/webservice/getPassengerData.php#pass": return api.passengerData(r);
            case "/webservice/getPassengerData.php#getUpdate": return api.passengerData(r);
            case "/webservice/UpdateProfile.php#updatePass": return api.updateProfile(r);
            case "/webservice/addCurrentFlight.php#currentFlight": return api.addFlight(r);
            case "/webservice/addCurrentFlight_airlineName.php#currentFlight": return api.addFlight(r);
            case "/webservice/updateFlight.php#updateFlights": return api.refreshFlight(r);
            case "/webservice/updateFlight.php#updateFlight": return api.editFlight(r);
            case "/webservice/removeFlight.php#removeCurrent": return api.removeFlight(r);
            case "/webservice/removeFlight.php#removeFuture": return api.removeFlight(r);
            case "/webservice/getActivityLog.php#activity": return api.currentFlights(r);
            case "/webservice/getActivityLog.php#futureActivity": return api.futureFlights(r);
            case "/webservice/addBeforeFlights.php#addBefore": return api.addOldFlights(req);
            case "/webservice/getoldflight.php#oldFlight": return api.oldFlights(r);
            case "/webservice/trackflight.php#TrackByFlight": return api.trackByFlight(r);
            case "/webservice/trackflight.php#TrackByRoute": return api.trackByRoute(r);
            case "/webservice/weather.php#getWeather": return api.weather(r);
            case "/webservice/currency.php#currency": return api.currency(r);
            case "/webservice_test/rate.php#rate": return api.rateFlight(r);
            case "/webservice/rate.php#rate": return api.rateCategory(req);
            case "/webservice/getRate.php#addRate": return api.addRate(r);
            case "/webservice_test/getRate.php#getRate": return api.flightRates(r);
            case "/webservice/getRate.php#getRate": return api.passengerRates(r);
            case "/webservice/rate.php#npsrate": return api.npsVote(r);
            case "/webservice/getRate.php#getnps": return api.passengerNps(r);
            case "/webservice/getRate.php#getallnps": return api.npsLeague(r);
            case "/webservice/report.php#report": return api.addReport(r);
            case "/webservice/report.php#getReport": return api.flightReports(r);
            case "/webservice_test/getRank.php#getRank": return api.rankList(r);
            case "/webservice_test/getRank.php#getRankAspect": return api.rankAspect(r);
            case "/webservice/getAircraft.php#getAircraft": return api.aircraftRanks(r);
            case "/webservice_test/airlineProfile.php#profile": return api.airlineProfile(r);
            case "/webservice/addTips.php#addtips": return api.addTip(r);
            case "/webservice_test/getAirlineRate.php#getRate": return api.airlineRates(r);
            case "/webservice/getRank.php#getTime": return api.flyingTimes();
            case "/webservice/getAirlineImageInSpecialProgramSignUp.php#getAirlineLogo": return api.airlineLogo(r);
            case "/webservice_test/checkinAvilableAirline.php#checkin": return api.checkinAirlines();
            case "/webservice_test/flightservice.php#service": return api.airlineServices(r);
            case "/webservice/passengerActiveInflightservice.php#passActive": return api.inflightActive(r);
            case "/webservice/qrSeat.php#qrSeat": return api.qrSeat(r);
            case "/webservice/getFearfullFlyingTips.php#getFearfullFlyingTips": return api.fearfulTips();
            case "/webservice/listAllStatement.php#listAll": return api.statements();
            case "/webservice/getTranslation.php#Translation": return api.translation(r);
            case "/webservice/country.php#IATA": return api.country(r);
            case "/webservice/flightPricing.php#pricing": return booking.pricing(r);
            case "/webservice/bookingDetails.php#bookingDetails": return booking.details(r);
            default:
                JsonObject err = new JsonObject();
                err.addProperty("error", "no operation " + field + " at " + path);
                return err;
        }
    }

    /** updateavatar.php (part "avatar") and reportMedia.php (part "media"). */
    static JsonElement upload(String path, Map<String, Web.Part> parts) {
        String kind = path.equals("/webservice/updateavatar.php") ? "avatar"
                : path.equals("/webservice/reportMedia.php") ? "media" : null;
        Web.Part p = kind == null ? null : parts.get(kind);
        State.Received r = new State.Received();
        r.path = path;
        r.field = kind == null ? "" : kind;
        r.json = p == null ? "" : "<" + p.data.length + " bytes>";
        r.time = api.now;
        state.received.add(r);
        if (kind == null) {
            JsonObject err = new JsonObject();
            err.addProperty("error", "no upload at " + path);
            return err;
        }
        return api.upload(kind, p == null ? null : p.data, p == null ? null : p.fileName);
    }

    static void get(HttpExchange ex, String path, Map<String, String> q) throws IOException {
        if (path.equals("/outbox")) {
            JsonArray out = new JsonArray();
            for (State.Mail m : mails(q.get("email"))) out.add(GSON.toJsonTree(m));
            json(ex, out);
        } else if (path.startsWith("/uploads/")) {
            String[] parts = path.split("/");
            State.Upload u = parts.length > 2 ? state.uploads.get(parts[2]) : null;
            if (u == null) send(ex, 404, "text/plain", "no such upload");
            else send(ex, 200, u.contentType, u.bytes);
        } else if (path.startsWith("/img/") && path.endsWith(".png")) {
            send(ex, 200, "image/png", Web.png(path));
        } else if (path.equals("/webservice/booking")) {
            send(ex, 200, "text/html; charset=utf-8", booking.page(q));
        } else if (path.startsWith("/pages/airline/")) {
            String[] parts = path.split("/");
            World.Airline a = parts.length > 4 ? world.airline(parts[3]) : null;
            String flight = q.containsKey("flight") ? " for flight " + Web.html(q.get("flight")) : "";
            send(ex, a == null ? 404 : 200, "text/html; charset=utf-8", a == null ? page("Unknown airline.")
                    : page("<h1>" + Web.html(a.name) + "</h1><p>" + Web.html(parts[4].replace('-', ' ')) + flight
                    + "</p><form><input name=\"booking\" placeholder=\"Booking reference\"><button>Continue</button></form>"));
        } else if (path.equals("/reset")) {
            String token = q.containsKey("token") ? q.get("token") : "";
            send(ex, 200, "text/html; charset=utf-8", page("<h1>New password</h1><form method=\"post\" action=\"/reset\">"
                    + "<input type=\"hidden\" name=\"token\" value=\"" + Web.html(token) + "\">"
                    + "<input type=\"password\" name=\"password\"><button>Save</button></form>"));
        } else if (path.equals("/")) {
            JsonObject j = new JsonObject();
            j.addProperty("server", "FlyEx local stand-in backend (not the real one)");
            j.addProperty("base", api.base);
            json(ex, j);
        } else {
            send(ex, 404, "application/json", "{\"error\":\"not found\"}");
        }
    }

    static String page(String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" "
                + "content=\"width=device-width\"><title>FlyEx</title></head><body>" + body + "</body></html>";
    }

    static void json(HttpExchange ex, JsonElement e) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(e));
    }

    static void send(HttpExchange ex, int status, String type, String text) throws IOException {
        send(ex, status, type, text.getBytes(Web.UTF8));
    }

    static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = ex.getResponseBody();
        out.write(bytes);
        out.close();
    }

    // ------------------------------------------------------------------------------------ for tests (read-only)

    /** A flight of the schedule on one day, as a test would name it to the app. */
    public static final class FlightRef {
        /** airline = its name (the text the app's airline list holds); date = scheduled departure, epoch s. */
        public String airline, iata, origin, destination, aircraft, day, status;
        public int flightNo;
        public long date;

        @Override
        public String toString() {
            return iata + flightNo + " " + day + " " + origin + "-" + destination + " " + status;
        }
    }

    static FlightRef ref(World.Inst in) {
        if (in == null) return null;
        FlightRef f = new FlightRef();
        f.airline = world.airlines.get(in.f.airline).name;
        f.iata = in.f.airline;
        f.flightNo = in.f.flightNo;
        f.origin = in.f.origin;
        f.destination = in.f.destination;
        f.aircraft = in.f.aircraft;
        f.day = in.day.toString();
        f.date = in.dep;
        f.status = world.status(in, api.now).code;
        return f;
    }

    /** The flight (yesterday to tomorrow) nearest to now whose status code is e.g. "S", "A", "L", "LD" or "C". */
    public static FlightRef flight(String statusCode) {
        synchronized (LOCK) {
            api.now = System.currentTimeMillis() / 1000;
            return ref(api.findFlight(statusCode));
        }
    }

    /** Flight iata+flightNo on today + dayOffset (at its origin), or null if it does not fly that day. */
    public static FlightRef flightOn(String iata, int flightNo, int dayOffset) {
        synchronized (LOCK) {
            api.now = System.currentTimeMillis() / 1000;
            World.Flight f = world.flights.get(iata + flightNo);
            return f == null ? null : ref(world.instance(f, world.today(f, api.now).plusDays(dayOffset)));
        }
    }

    static List<State.Mail> mails(String email) {
        List<State.Mail> m = email == null ? null : state.outbox.get(email.toLowerCase());
        return m == null ? new ArrayList<State.Mail>() : new ArrayList<State.Mail>(m);
    }

    /** The mails sent to an address, oldest first (each has to, subject, body and code). */
    public static List<State.Mail> outbox(String email) {
        synchronized (LOCK) {
            return Collections.unmodifiableList(mails(email));
        }
    }

    /** The activation code last mailed to an address, or null. */
    public static String activationCode(String email) {
        synchronized (LOCK) {
            State.Passenger p = state.byEmail(email);
            return p == null || p.activationCode.isEmpty() ? null : p.activationCode;
        }
    }

    /** A passenger by e-mail address or social id, or null. */
    public static State.Passenger passenger(String emailOrSocialId) {
        synchronized (LOCK) {
            State.Passenger p = state.byEmail(emailOrSocialId);
            return p != null ? p : state.bySocialId(emailOrSocialId);
        }
    }

    private static <K, V> Map<K, V> copy(Map<K, V> m) {
        synchronized (LOCK) {
            return Collections.unmodifiableMap(new LinkedHashMap<K, V>(m));
        }
    }

    private static <T> List<T> copy(List<T> l) {
        synchronized (LOCK) {
            return Collections.unmodifiableList(new ArrayList<T>(l));
        }
    }

    public static Map<Long, State.Passenger> passengers() {
        return copy(state.passengers);
    }

    /** The passengers' flights by flight_id. */
    public static Map<Long, State.UserFlight> userFlights() {
        return copy(state.userFlights);
    }

    /** Rate answers by "passId|flightKey|rateType" (flightKey = "AU101@2025-01-31"). */
    public static Map<String, State.Rate> rates() {
        return copy(state.rates);
    }

    /** NPS votes by "passId|flightKey". */
    public static Map<String, State.NpsVote> npsVotes() {
        return copy(state.nps);
    }

    public static List<State.Report> reports() {
        return copy(state.reports);
    }

    public static List<State.Tip> tips() {
        return copy(state.tips);
    }

    public static List<State.OldFlight> oldFlights() {
        return copy(state.oldFlights);
    }

    /** Uploaded files by id (the id is the path segment after /uploads/). */
    public static Map<String, State.Upload> uploads() {
        return copy(state.uploads);
    }

    public static List<State.InflightActivation> inflightActivations() {
        return copy(state.inflight);
    }

    /** Every POST received, in order: path, form field and JSON text. */
    public static List<State.Received> received() {
        return copy(state.received);
    }
}
