package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

import stubserver.State.Passenger;
import stubserver.State.UserFlight;
import stubserver.World.Airline;
import stubserver.World.Airport;
import stubserver.World.Flight;
import stubserver.World.Inst;

/**
 * One method per legacy operation of the stand-in backend. Each reads the request
 * JSON, works on the stored state and the seed, and computes its answer. Called under StubServer's lock;
 * {@code now} and {@code base} are set for each request.
 */
final class Api {

    static final int PAGE = 20;

    final World w;
    final State st;
    final Random random = new Random();
    long now;
    String base = "";

    Api(World w, State st) {
        this.w = w;
        this.st = st;
    }

    // ---------------------------------------------------------------- helpers

    /** An absolute URL for a seed path ("img/…"), unchanged when already absolute or empty. */
    String url(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path == null ? "" : path;
        }
        return base + "/" + path;
    }

    String logo(Airline a) {
        return base + "/img/logo/" + a.iata + ".png";
    }

    Passenger passenger(JsonObject r) {
        return st.passengers.get(Json.l(r, "pass_id", -1));
    }

    /** The scheduled flight a request names by airline (or airline_code) and flight_no. */
    Flight flightOf(JsonObject r) {
        Airline a = w.airline(Json.s(r, "airline"));
        if (a == null) a = w.airline(Json.s(r, "airline_code"));
        return w.flight(a, Json.l(r, "flight_no", -1));
    }

    /** The flight instance a request names by airline, flight_no and date; null if there is none. */
    Inst instOf(JsonObject r) {
        Flight f = flightOf(r);
        return f == null ? null : w.instance(f, w.day(f, r.get("date")));
    }

    JsonObject fso(Inst in, String airlineText) {
        return w.fso(in, airlineText, now, Json.oneDecimal(airlineRank(in.f.airline)),
                Json.oneDecimal(aircraftRank(in.f.aircraft)));
    }

    Airline airlineOfKey(String flightKey) {
        return w.airlines.get(w.flights.get(flightKey.substring(0, flightKey.indexOf('@'))).airline);
    }

    Flight flightOfKey(String flightKey) {
        return w.flights.get(flightKey.substring(0, flightKey.indexOf('@')));
    }

    static String flightLabel(String flightKey) {
        return flightKey.substring(0, flightKey.indexOf('@'));
    }

    // ---------------------------------------------------------------- ratings → ranks

    /** One passenger's score for one category of one flight. */
    static final class Score {
        long passId, cat;
        String flightKey;
        double value;
    }

    /** Category scores: rate.php [rate] values, else the mean of the passenger's answers in that category. */
    List<Score> scores() {
        Map<String, Score> out = new LinkedHashMap<String, Score>();
        Map<String, int[]> counts = new LinkedHashMap<String, int[]>();
        for (State.Rate r : st.rates.values()) {
            World.RateCat c = w.catOfType.get(r.rateType);
            if (c == null || r.value <= 0) continue;
            String k = r.passId + "|" + r.flightKey + "|" + c.id;
            Score s = out.get(k);
            if (s == null) {
                s = new Score();
                s.passId = r.passId;
                s.flightKey = r.flightKey;
                s.cat = c.id;
                out.put(k, s);
                counts.put(k, new int[1]);
            }
            int n = ++counts.get(k)[0];
            s.value += (r.value - s.value) / n;
        }
        for (State.CategoryScore c : st.categoryScores.values()) {
            Score s = new Score();
            s.passId = c.passId;
            s.flightKey = c.flightKey;
            s.cat = c.catId;
            s.value = c.value;
            out.put(c.passId + "|" + c.flightKey + "|" + c.catId, s);
        }
        return new ArrayList<Score>(out.values());
    }

    /** Mean per category (seed order) of the scores of one airline (iata) or aircraft type (code); 0 = none. */
    double[] aspects(String iata, String aircraftCode) {
        List<World.RateCat> cats = w.seed.rateCategories;
        double[] sum = new double[cats.size()];
        int[] n = new int[cats.size()];
        for (Score s : scores()) {
            Flight f = flightOfKey(s.flightKey);
            if (iata != null && !f.airline.equals(iata)) continue;
            if (aircraftCode != null && !f.aircraft.equals(aircraftCode)) continue;
            for (int i = 0; i < cats.size(); i++) {
                if (cats.get(i).id == s.cat) {
                    sum[i] += s.value;
                    n[i]++;
                }
            }
        }
        for (int i = 0; i < sum.length; i++) sum[i] = n[i] == 0 ? 0 : sum[i] / n[i];
        return sum;
    }

    /** Mean of the categories that have scores. */
    static double mean(double[] aspects) {
        double sum = 0;
        int n = 0;
        for (double a : aspects) {
            if (a > 0) {
                sum += a;
                n++;
            }
        }
        return n == 0 ? 0 : Json.round2(sum / n);
    }

    double airlineRank(String iata) {
        return mean(aspects(iata, null));
    }

    double aircraftRank(String code) {
        return mean(aspects(null, code));
    }

    JsonArray aspectArray(double[] aspects) {
        JsonArray a = new JsonArray();
        for (int i = 0; i < aspects.length; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("name", w.seed.rateCategories.get(i).name);
            o.addProperty("value", Json.round2(aspects[i]));
            a.add(o);
        }
        return a;
    }

    static boolean matches(String name, String search) {
        return search == null || search.isEmpty() || name.toLowerCase().contains(search.trim().toLowerCase());
    }

    static JsonArray sortedByRank(List<JsonObject> rows, final String key) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(b.get(key).getAsDouble(), a.get(key).getAsDouble());
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) out.add(o);
        return out;
    }

    JsonArray airlineRows(String search) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Airline a : w.airlines.values()) {
            if (!matches(a.name, search)) continue;
            double[] asp = aspects(a.iata, null);
            JsonObject o = new JsonObject();
            o.addProperty("type", "airline");
            o.addProperty("airline", a.name);
            o.addProperty("logo", logo(a));
            o.addProperty("airline_code", a.iata);
            o.addProperty("rank", mean(asp));
            o.add("aspect", aspectArray(asp));
            rows.add(o);
        }
        return sortedByRank(rows, "rank");
    }

    JsonArray aircraftRows(String search) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (World.Aircraft ac : w.aircraft.values()) {
            if (!matches(ac.name, search)) continue;
            double[] asp = aspects(null, ac.code);
            JsonObject o = new JsonObject();
            o.addProperty("type", "aircraft");
            o.addProperty("airline", ac.name);
            o.addProperty("logo", base + "/img/aircraft/" + ac.code + ".png");
            o.addProperty("airline_code", ac.code);
            o.addProperty("rank", mean(asp));
            o.add("aspect", aspectArray(asp));
            rows.add(o);
        }
        return sortedByRank(rows, "rank");
    }

    // ---------------------------------------------------------------- A. accounts

    String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    void copyProfile(JsonObject r, Passenger p) {
        for (String k : State.PROFILE_KEYS) if (Json.has(r, k)) p.profile.put(k, Json.s(r, k));
    }

    void sendActivation(Passenger p) {
        st.mail(p.email, "Activate your FlyEx account",
                "Your activation code is " + p.activationCode + ".", p.activationCode, now);
    }

    /** signup.php [signup] */
    JsonElement signup(JsonObject r) {
        String type = Json.s(r, "signupType");
        if (type.isEmpty()) type = Json.has(r, "emailID") ? "2" : "1";
        boolean social = !type.equals("1");
        String ident = Json.s(r, social ? "emailID" : "email").trim();
        if (ident.isEmpty()) return Json.code(-3);
        if ((social ? st.bySocialId(ident) : st.byEmail(ident)) != null) return Json.code(-1);
        Passenger p = new Passenger();
        p.id = st.newId();
        p.signupType = type;
        p.password = Json.s(r, "password");
        copyProfile(r, p);
        st.passengers.put(p.id, p);
        if (social) {
            p.emailID = ident;
            p.activated = true;
            return Json.code(p.id);
        }
        p.email = ident;
        p.activationCode = newCode();
        sendActivation(p);
        return Json.code(0);
    }

    /** login.php [login]: social accounts by emailID alone. */
    JsonElement login(JsonObject r) {
        Passenger p;
        if (Json.has(r, "emailID")) {
            p = st.bySocialId(Json.s(r, "emailID"));
            if (p == null || Json.s(r, "emailID").trim().isEmpty()) return Json.code(-1);
        } else {
            p = st.byEmail(Json.s(r, "email"));
            if (p == null || !p.password.equals(Json.s(r, "password"))) return Json.code(-1);
            if (!p.activated) return Json.code(0);
        }
        if (!Json.s(r, "reg_id").isEmpty()) p.regIds.add(Json.s(r, "reg_id"));
        return Json.code(p.id);
    }

    /** login.php [logout] */
    JsonElement logout(JsonObject r) {
        Passenger p = passenger(r);
        if (p == null) return Json.code(0);
        p.regIds.remove(Json.s(r, "reg_id"));
        return Json.code(1);
    }

    /** confirm.php [activated] */
    JsonElement confirm(JsonObject r) {
        Passenger p = st.byEmail(Json.s(r, "email"));
        if (p == null || p.activationCode.isEmpty() || !p.activationCode.equals(Json.s(r, "activation_code").trim())) {
            return Json.code(-1);
        }
        p.activated = true;
        return Json.code(p.id);
    }

    /** resendActivationCode.php [resendcode] */
    JsonElement resendCode(JsonObject r) {
        Passenger p = st.byEmail(Json.s(r, "email"));
        if (p == null || p.activated) return Json.code(0);
        sendActivation(p);
        return Json.code(1);
    }

    /** reset.php [reset]: mails a link to the stand-in's reset page. */
    JsonElement reset(JsonObject r) {
        Passenger p = st.byEmail(Json.s(r, "mail"));
        if (p == null) return Json.code(false);
        p.resetToken = Long.toHexString(random.nextLong() & Long.MAX_VALUE);
        st.mail(p.email, "Reset your FlyEx password", "Choose a new password at " + base + "/reset?token="
                + p.resetToken, p.resetToken, now);
        return Json.code(true);
    }

    /** The reset page's form post: sets the password of the token's passenger. */
    boolean resetPassword(String token, String password) {
        if (token == null || token.isEmpty() || password == null || password.isEmpty()) return false;
        for (Passenger p : st.passengers.values()) {
            if (token.equals(p.resetToken)) {
                p.password = password;
                p.resetToken = "";
                return true;
            }
        }
        return false;
    }

    /** checkPassengerExist.php [check] */
    JsonElement checkPassenger(JsonObject r) {
        return Json.code(st.byEmail(Json.s(r, "email")) != null ? 1 : 0);
    }

    static String rankLabel(int score) {
        return score >= 25 ? "Expert" : score >= 10 ? "Sr Flyer" : score >= 3 ? "Intermediate" : "Junior";
    }

    /** getPassengerData.php [pass] and [getUpdate]: stored profile plus computed counts. */
    JsonElement passengerData(JsonObject r) {
        Passenger p = passenger(r);
        if (p == null) return Json.code(-1);
        int flights = 0;
        long minutes = 0;
        for (UserFlight u : st.userFlights.values()) {
            Inst in = u.passId == p.id ? w.instance(u.flightKey) : null;
            if (in != null && w.status(in, now).landed()) {
                flights++;
                minutes += in.f.duration;
            }
        }
        int reviews = 0;
        for (State.Report rep : st.reports) if (rep.passId == p.id) reviews++;
        Airport home = w.airportOfCountry(p.get("country"));
        JsonObject j = new JsonObject();
        j.addProperty("username", p.get("username"));
        j.addProperty("password", p.password);
        j.addProperty("email", p.ident());
        j.addProperty("title", p.get("title"));
        j.addProperty("avatar", url(p.get("avatar")));
        for (String k : new String[]{"focus_areas", "chr_med", "birth_date", "gender", "mobile_no", "country",
                "seat", "meal_p", "meal_s", "onboard_u", "onboard_d", "info", "special_program", "newsletter"}) {
            j.addProperty(k, p.get(k));
        }
        j.addProperty("flight_count", String.valueOf(flights));
        j.addProperty("flying_hours", minutes % 60 == 0 ? String.valueOf(minutes / 60) : Json.oneDecimal(minutes / 60.0));
        j.addProperty("review", String.valueOf(reviews));
        j.addProperty("profile_rank", rankLabel(flights + reviews));
        j.addProperty("flag", home == null ? "" : base + "/img/flag/" + home.iso + ".png");
        return j;
    }

    /** UpdateProfile.php [updatePass]: a changed e-mail needs activation again. */
    JsonElement updateProfile(JsonObject r) {
        Passenger p = passenger(r);
        if (p == null) return Json.code(-3);
        String email = Json.s(r, "email").trim();
        boolean changed = !email.isEmpty() && !email.equalsIgnoreCase(p.ident());
        if (changed && (p.social() ? st.bySocialId(email) : st.byEmail(email)) != null) return Json.code(-1);
        copyProfile(r, p);
        if (!Json.s(r, "password").isEmpty() && !p.social()) p.password = Json.s(r, "password");
        if (!changed) return Json.code(p.id);
        if (p.social()) {
            p.emailID = email;
            return Json.code(p.id);
        }
        p.email = email;
        p.activated = false;
        p.activationCode = newCode();
        sendActivation(p);
        return Json.code(0);
    }

    // ---------------------------------------------------------------- B. uploads

    /** updateavatar.php / reportMedia.php: the bytes are kept and served at the returned URL. */
    JsonElement upload(String kind, byte[] bytes, String fileName) {
        JsonObject j = new JsonObject();
        if (bytes == null || bytes.length == 0) {
            j.addProperty("code", "");
            return j;
        }
        State.Upload u = new State.Upload();
        u.id = kind + st.newId();
        u.kind = kind;
        u.bytes = bytes;
        u.contentType = Web.imageType(bytes);
        u.url = base + "/uploads/" + u.id + "/" + (fileName == null || fileName.isEmpty() ? kind + ".jpg" : fileName);
        st.uploads.put(u.id, u);
        j.addProperty("code", u.url);
        return j;
    }

    // ---------------------------------------------------------------- C. the passenger's flights

    int activeFlights(long passId) {
        int n = 0;
        for (UserFlight u : st.userFlights.values()) {
            Inst in = u.passId == passId ? w.instance(u.flightKey) : null;
            if (in != null && !w.beyondSchedule(in, now) && !w.status(in, now).landed()) n++;
        }
        return n;
    }

    /** addCurrentFlight.php and addCurrentFlight_airlineName.php [currentFlight] */
    JsonElement addFlight(JsonObject r) {
        Passenger p = passenger(r);
        if (p == null) return Json.code(0);
        Flight f = flightOf(r);
        if (f == null) return Json.code(-4);
        LocalDate day = w.day(f, r.get("date"));
        if (day == null) return Json.code(-4);
        Inst in = w.instance(f, day);
        if (in == null) return Json.invalid();
        if (st.userFlight(p.id, in.key()) != null) return Json.code(-3);
        boolean future = w.beyondSchedule(in, now);
        if (!future && w.status(in, now).landed()) return Json.code(-2);
        if (!future && activeFlights(p.id) >= 10) return Json.code(-1);
        UserFlight u = new UserFlight();
        u.id = st.newId();
        u.passId = p.id;
        u.flightKey = in.key();
        u.airlineText = Json.s(r, "airline").isEmpty() ? w.airlines.get(f.airline).name : Json.s(r, "airline");
        u.seat = Json.s(r, "seat_no");
        u.cls = Json.s(r, "class");
        u.created = now;
        st.userFlights.put(u.id, u);
        if (future) return Json.code(5);
        return withSeat(fso(in, u.airlineText), u);
    }

    static JsonObject withSeat(JsonObject j, UserFlight u) {
        j.addProperty("seat_no", u.seat);
        j.addProperty("class", u.cls);
        return j;
    }

    /** updateFlight.php [updateFlights]: the status refresh. */
    JsonElement refreshFlight(JsonObject r) {
        Inst in = instOf(r);
        return in == null ? Json.invalid() : fso(in, Json.s(r, "airline"));
    }

    /** updateFlight.php [updateFlight]: seat and class. */
    JsonElement editFlight(JsonObject r) {
        Passenger p = passenger(r);
        Inst in = instOf(r);
        UserFlight u = p == null || in == null ? null : st.userFlight(p.id, in.key());
        if (u == null) return Json.code(-2);
        World.Status s = w.status(in, now);
        if (s.landed() && now - s.actualArrival > 3 * 86400L) return Json.code(-1);
        if (Json.has(r, "seat_no")) u.seat = Json.s(r, "seat_no");
        if (Json.has(r, "class")) u.cls = Json.s(r, "class");
        return withSeat(fso(in, u.airlineText), u);
    }

    /** removeFlight.php [removeCurrent] / [removeFuture]. Ratings, votes and reports are kept. */
    JsonElement removeFlight(JsonObject r) {
        Passenger p = passenger(r);
        Flight f = flightOf(r);
        LocalDate day = f == null ? null : w.day(f, r.get("date"));
        UserFlight u = p == null || day == null ? null : st.userFlight(p.id, World.key(f, day));
        if (u == null) return Json.code(-2);
        st.userFlights.remove(u.id);
        return Json.code(1);
    }

    List<UserFlight> flightsOf(long passId, boolean future) {
        List<UserFlight> out = new ArrayList<UserFlight>();
        for (UserFlight u : st.userFlights.values()) {
            Inst in = u.passId == passId ? w.instance(u.flightKey) : null;
            if (in != null && w.beyondSchedule(in, now) == future) out.add(u);
        }
        Collections.sort(out, new Comparator<UserFlight>() {
            @Override
            public int compare(UserFlight a, UserFlight b) {
                return Long.compare(w.instance(a.flightKey).dep, w.instance(b.flightKey).dep);
            }
        });
        return out;
    }

    boolean rated(long passId, String flightKey) {
        for (State.Rate r : st.rates.values()) if (r.passId == passId && r.flightKey.equals(flightKey)) return true;
        for (State.CategoryScore c : st.categoryScores.values()) {
            if (c.passId == passId && c.flightKey.equals(flightKey)) return true;
        }
        return false;
    }

    /** getActivityLog.php [activity]: the FSO under this endpoint's own key names. */
    JsonElement currentFlights(JsonObject r) {
        JsonArray out = new JsonArray();
        Passenger p = passenger(r);
        if (p == null) return out;
        for (UserFlight u : flightsOf(p.id, false)) {
            JsonObject j = withSeat(fso(w.instance(u.flightKey), u.airlineText), u);
            j.add("actual_arival", j.get("actual_arrival"));
            j.add("Scheduled_Arrival", j.get("scheduled_arrival"));
            j.add("Scheduled_Departure", j.get("scheduled_departure"));
            j.addProperty("flight_id", u.id);
            j.addProperty("is_rate", rated(p.id, u.flightKey));
            out.add(j);
        }
        return out;
    }

    /** getActivityLog.php [futureActivity]: flights more than 7 days ahead. */
    JsonElement futureFlights(JsonObject r) {
        JsonArray out = new JsonArray();
        Passenger p = passenger(r);
        if (p == null) return out;
        for (UserFlight u : flightsOf(p.id, true)) {
            Inst in = w.instance(u.flightKey);
            JsonObject j = new JsonObject();
            j.addProperty("date", in.dep);
            j.addProperty("flight_no", in.f.flightNo);
            j.addProperty("airline", u.airlineText);
            j.addProperty("airlineName", w.airlines.get(in.f.airline).name);
            out.add(j);
        }
        return out;
    }

    /** addBeforeFlights.php [addBefore]: one object → its id; an array → the count added, as text. */
    JsonElement addOldFlights(JsonElement r) {
        if (r.isJsonArray()) {
            int n = 0;
            for (JsonElement e : r.getAsJsonArray()) if (addOldFlight(Json.obj(e)) > 0) n++;
            JsonObject j = new JsonObject();
            j.addProperty("code", String.valueOf(n));
            return j;
        }
        return Json.code(addOldFlight(Json.obj(r)));
    }

    long addOldFlight(JsonObject r) {
        Passenger p = passenger(r);
        if (p == null) return 0;
        State.OldFlight o = new State.OldFlight();
        o.id = st.newId();
        o.passId = p.id;
        o.origin = Json.s(r, "origin");
        o.destination = Json.s(r, "destination");
        o.airline = Json.s(r, "airline");
        o.year = (int) Json.l(r, "year_of_flight", 0);
        st.oldFlights.add(o);
        return o.id;
    }

    /** getoldflight.php [oldFlight] */
    JsonElement oldFlights(JsonObject r) {
        JsonArray out = new JsonArray();
        long passId = Json.l(r, "pass_id", -1);
        for (State.OldFlight o : st.oldFlights) {
            if (o.passId != passId) continue;
            JsonObject j = new JsonObject();
            j.addProperty("airline", o.airline);
            j.addProperty("Destination", o.destination);
            j.addProperty("Origin", o.origin);
            j.addProperty("year_of_flight", o.year);
            j.addProperty("flight_id", o.id);
            out.add(j);
        }
        return out;
    }

    // ---------------------------------------------------------------- D, E. track, weather, currency

    JsonObject trackObject(Inst in, String airlineText) {
        Airport o = w.airport(in.f.origin), d = w.airport(in.f.destination);
        JsonObject j = fso(in, airlineText);
        j.add("currency", w.currency(o, d));
        JsonObject weather = new JsonObject();
        weather.add("origin", w.weather(o, now, base));
        weather.add("destination", w.weather(d, now, base));
        j.add("weather", weather);
        return j;
    }

    /** trackflight.php [TrackByFlight] */
    JsonElement trackByFlight(JsonObject r) {
        Inst in = instOf(r);
        if (in == null || w.beyondSchedule(in, now)) return Json.invalid();
        return trackObject(in, Json.s(r, "airline"));
    }

    /** trackflight.php [TrackByRoute]: every flight of the route that day; none → a non-array answer. */
    JsonElement trackByRoute(JsonObject r) {
        Airport o = w.airport(Json.s(r, "origin")), d = w.airport(Json.s(r, "destination"));
        if (o == null || d == null) return Json.invalid();
        List<Inst> found = new ArrayList<Inst>();
        for (Flight f : w.seed.schedule) {
            if (!f.origin.equals(o.iata) || !f.destination.equals(d.iata)) continue;
            LocalDate day = w.day(f, r.get("date"));
            Inst in = w.instance(f, day != null ? day : w.today(f, now));
            if (in != null && !w.beyondSchedule(in, now)) found.add(in);
        }
        if (found.isEmpty()) return Json.invalid();
        Collections.sort(found, new Comparator<Inst>() {
            @Override
            public int compare(Inst a, Inst b) {
                return Long.compare(a.dep, b.dep);
            }
        });
        JsonArray out = new JsonArray();
        for (Inst in : found) out.add(trackObject(in, w.airlines.get(in.f.airline).name));
        return out;
    }

    /** weather.php [getWeather] */
    JsonElement weather(JsonObject r) {
        Inst in = instOf(r);
        if (in == null) return Json.invalid();
        Airport o = w.airport(in.f.origin), d = w.airport(in.f.destination);
        JsonObject j = new JsonObject();
        j.add("origin", w.weather(o, now, base));
        j.add("destination", w.weather(d, now, base));
        j.addProperty("origin_airport_lat", o.lat);
        j.addProperty("origin_airport_lng", o.lon);
        j.addProperty("destination_airport_lat", d.lat);
        j.addProperty("destination_airport_lng", d.lon);
        return j;
    }

    /** currency.php [currency]: 1 unit of "from"'s currency in "to"'s. */
    JsonElement currency(JsonObject r) {
        Airport from = w.airportOfPlace(Json.s(r, "from")), to = w.airportOfPlace(Json.s(r, "to"));
        return from == null || to == null ? Json.invalid() : w.currency(from, to);
    }

    // ---------------------------------------------------------------- F, G. ratings and NPS

    /** getratetype.php [getrate] */
    JsonElement rateTypes() {
        JsonArray out = new JsonArray();
        for (World.RateCat c : w.seed.rateCategories) {
            for (World.RateType t : c.types) {
                JsonObject j = new JsonObject();
                j.addProperty("id", t.id);
                j.addProperty("type", t.type);
                j.addProperty("rate_cat_id", c.id);
                j.addProperty("rate_cat", c.name);
                out.add(j);
            }
        }
        return out;
    }

    boolean putRate(long passId, String flightKey, long rateType, double value) {
        if (!w.catOfType.containsKey(rateType) || value <= 0) return false;
        State.Rate r = new State.Rate();
        r.passId = passId;
        r.flightKey = flightKey;
        r.rateType = rateType;
        r.value = Math.min(5, value);
        st.rates.put(passId + "|" + flightKey + "|" + rateType, r);
        return true;
    }

    /** webservice_test/rate.php [rate]: a whole rating {cat: {type: "value"}}. */
    JsonElement rateFlight(JsonObject r) {
        Passenger p = passenger(r);
        if (p == null) return Json.code(0);
        Inst in = instOf(r);
        if (in == null) return Json.code(-1);
        JsonElement rate = r.get("rate");
        if (rate != null && rate.isJsonPrimitive()) rate = new JsonParser().parse(rate.getAsString());
        if (rate == null || !rate.isJsonObject()) return Json.code(0);
        for (Map.Entry<String, JsonElement> cat : rate.getAsJsonObject().entrySet()) {
            for (Map.Entry<String, JsonElement> t : Json.obj(cat.getValue()).entrySet()) {
                try {
                    putRate(p.id, in.key(), Long.parseLong(t.getKey().trim()), Double.parseDouble(t.getValue().getAsString()));
                } catch (RuntimeException ignored) {
                    // a malformed answer is skipped
                }
            }
        }
        return Json.code(1);
    }

    /** webservice/rate.php [rate]: one category's mean. (The debug array form is refused.) */
    JsonElement rateCategory(JsonElement req) {
        if (!req.isJsonObject()) return Json.code(0);
        JsonObject r = req.getAsJsonObject();
        Passenger p = passenger(r);
        Inst in = instOf(r);
        long cat = Json.l(r, "rate_cat_id", -1);
        double value = Json.d(r, "rate", 0);
        boolean known = false;
        for (World.RateCat c : w.seed.rateCategories) known |= c.id == cat;
        if (p == null || in == null || !known || value <= 0) return Json.code(false);
        State.CategoryScore c = new State.CategoryScore();
        c.passId = p.id;
        c.flightKey = in.key();
        c.catId = cat;
        c.value = Math.min(5, value);
        st.categoryScores.put(p.id + "|" + c.flightKey + "|" + cat, c);
        return Json.code(true);
    }

    /** getRate.php [addRate]: one answer. */
    JsonElement addRate(JsonObject r) {
        Passenger p = passenger(r);
        Inst in = instOf(r);
        boolean ok = p != null && in != null && putRate(p.id, in.key(), Json.l(r, "rate_type", -1), Json.d(r, "rate", 0));
        JsonObject j = new JsonObject();
        j.addProperty("isUpdate", ok);
        return j;
    }

    /** webservice_test/getRate.php [getRate]: this passenger's answers for one flight. */
    JsonElement flightRates(JsonObject r) {
        JsonArray out = new JsonArray();
        Inst in = instOf(r);
        long passId = Json.l(r, "pass_id", -1);
        for (State.Rate x : st.rates.values()) {
            if (in == null || x.passId != passId || !x.flightKey.equals(in.key())) continue;
            JsonObject j = new JsonObject();
            j.addProperty("rate_type", x.rateType);
            j.addProperty("rate_value", x.value);
            out.add(j);
        }
        return out;
    }

    /** webservice/getRate.php [getRate]: all this passenger's answers, by flight date. */
    JsonElement passengerRates(JsonObject r) {
        JsonArray out = new JsonArray();
        long passId = Json.l(r, "pass_id", -1);
        for (State.Rate x : st.rates.values()) {
            if (x.passId != passId) continue;
            JsonObject j = new JsonObject();
            j.addProperty("date", w.instance(x.flightKey).dep);
            j.addProperty("rate_type", x.rateType);
            j.addProperty("rate_value", x.value);
            out.add(j);
        }
        return out;
    }

    /** rate.php [npsrate] */
    JsonElement npsVote(JsonObject r) {
        Passenger p = passenger(r);
        Inst in = instOf(r);
        double value = Json.d(r, "nps", 0);
        if (p == null || in == null || value <= 0) return Json.code(false);
        State.NpsVote v = new State.NpsVote();
        v.passId = p.id;
        v.flightKey = in.key();
        v.value = Math.min(10, Math.max(1, value));
        st.nps.put(p.id + "|" + v.flightKey, v);
        return Json.code(true);
    }

    /** getRate.php [getnps]: this passenger's votes, by flight date. */
    JsonElement passengerNps(JsonObject r) {
        JsonArray out = new JsonArray();
        long passId = Json.l(r, "pass_id", -1);
        for (State.NpsVote v : st.nps.values()) {
            if (v.passId != passId) continue;
            JsonObject j = new JsonObject();
            j.addProperty("date", w.instance(v.flightKey).dep);
            j.addProperty("nps", v.value);
            out.add(j);
        }
        return out;
    }

    /** getRate.php [getallnps]: per airline the mean of its votes, 20 a page. */
    JsonElement npsLeague(JsonObject r) {
        Map<String, double[]> sums = new LinkedHashMap<String, double[]>();
        for (State.NpsVote v : st.nps.values()) {
            String iata = airlineOfKey(v.flightKey).iata;
            if (!sums.containsKey(iata)) sums.put(iata, new double[2]);
            sums.get(iata)[0] += v.value;
            sums.get(iata)[1]++;
        }
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Map.Entry<String, double[]> e : sums.entrySet()) {
            Airline a = w.airlines.get(e.getKey());
            if (!matches(a.name, Json.s(r, "srch"))) continue;
            JsonObject j = new JsonObject();
            j.addProperty("airline", a.name);
            j.addProperty("logo", logo(a));
            j.addProperty("nps", Json.round2(e.getValue()[0] / e.getValue()[1]));
            rows.add(j);
        }
        return Json.page(sortedByRank(rows, "nps"), Json.l(r, "view", 1), PAGE);
    }

    // ---------------------------------------------------------------- H. reports

    /** report.php [report] */
    JsonElement addReport(JsonObject r) {
        Passenger p = passenger(r);
        Inst in = instOf(r);
        String text = Json.s(r, "report"), link = Json.s(r, "link");
        if (p == null || in == null || (text.trim().isEmpty() && link.isEmpty())) return Json.code(0);
        State.Report rep = new State.Report();
        rep.id = st.newId();
        rep.passId = p.id;
        rep.flightKey = in.key();
        rep.text = text;
        rep.link = link;
        rep.created = now;
        st.reports.add(rep);
        return Json.code(1);
    }

    /** report.php [getReport]: this passenger's reports on one flight. */
    JsonElement flightReports(JsonObject r) {
        JsonArray out = new JsonArray();
        Inst in = instOf(r);
        long passId = Json.l(r, "pass_id", -1);
        for (State.Report rep : st.reports) {
            if (in == null || rep.passId != passId || !rep.flightKey.equals(in.key())) continue;
            JsonObject j = new JsonObject();
            j.addProperty("date", rep.created);
            j.addProperty("report", rep.text);
            j.addProperty("link", rep.link);
            out.add(j);
        }
        return out;
    }

    // ---------------------------------------------------------------- I. ranks, profiles, tips

    /** webservice_test/getRank.php [getRank]: {} → airlines and aircraft page 1; {view,srch} → airlines. */
    JsonElement rankList(JsonObject r) {
        String search = Json.s(r, "srch");
        if (Json.has(r, "view") || Json.has(r, "srch")) {
            return Json.page(airlineRows(search), Json.l(r, "view", 1), PAGE);
        }
        JsonArray out = Json.page(airlineRows(""), 1, PAGE);
        out.addAll(Json.page(aircraftRows(""), 1, PAGE));
        return out;
    }

    /** webservice_test/getRank.php [getRankAspect]: airlines by one category's mean. */
    JsonElement rankAspect(JsonObject r) {
        long cat = Json.l(r, "rate_cat_id", -1);
        int index = -1;
        for (int i = 0; i < w.seed.rateCategories.size(); i++) if (w.seed.rateCategories.get(i).id == cat) index = i;
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (Airline a : w.airlines.values()) {
            if (index < 0 || !matches(a.name, Json.s(r, "srch"))) continue;
            JsonObject j = new JsonObject();
            j.addProperty("airline", a.name);
            j.addProperty("rank", Json.round2(aspects(a.iata, null)[index]));
            j.addProperty("logo", logo(a));
            j.addProperty("airline_code", a.iata);
            rows.add(j);
        }
        return Json.page(sortedByRank(rows, "rank"), Json.l(r, "view", 1), PAGE);
    }

    /** getAircraft.php [getAircraft] */
    JsonElement aircraftRanks(JsonObject r) {
        return Json.page(aircraftRows(Json.s(r, "srch")), Json.l(r, "view", 1), PAGE);
    }

    JsonObject person(JsonObject j, long passId) {
        Passenger p = st.passengers.get(passId);
        j.addProperty("pass_avatar", p == null ? "" : url(p.get("avatar")));
        j.addProperty("pass_name", p == null ? "" : p.get("username"));
        return j;
    }

    /** webservice_test/airlineProfile.php [profile]: by airline_code (or airline name). */
    JsonElement airlineProfile(JsonObject r) {
        Airline a = w.airline(Json.s(r, "airline_code"));
        if (a == null) a = w.airline(Json.s(r, "airline"));
        JsonObject j = new JsonObject();
        JsonArray reports = new JsonArray(), tips = new JsonArray(), hints = new JsonArray();
        double[] asp = a == null ? new double[0] : aspects(a.iata, null);
        j.addProperty("country", a == null ? "" : a.country);
        j.addProperty("rank", mean(asp));
        j.add("aspect", aspectArray(asp));
        for (int i = st.reports.size() - 1; a != null && i >= 0; i--) {
            State.Report rep = st.reports.get(i);
            if (!airlineOfKey(rep.flightKey).iata.equals(a.iata)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("date", rep.created);
            o.addProperty("flight_no", flightLabel(rep.flightKey));
            o.addProperty("report", rep.text);
            reports.add(person(o, rep.passId));
        }
        for (int i = st.tips.size() - 1; a != null && i >= 0; i--) {
            State.Tip t = st.tips.get(i);
            if (!t.airline.equals(a.iata)) continue;
            JsonObject o = new JsonObject();
            o.addProperty("date", t.created);
            o.addProperty("title", t.title);
            o.addProperty("content", t.content);
            tips.add(person(o, t.passId));
        }
        for (int i = 0; a != null && i < a.hints.size(); i++) {
            World.Hint h = a.hints.get(i);
            JsonObject o = new JsonObject();
            o.addProperty("title", h.title);
            o.addProperty("subtitle", h.subtitle);
            o.addProperty("avatar", url(h.image));
            o.addProperty("description", h.description);
            hints.add(o);
        }
        j.add("reports", reports);
        j.add("tips", tips);
        j.add("airline_hint", hints);
        return j;
    }

    /** addTips.php [addtips] */
    JsonElement addTip(JsonObject r) {
        Airline a = w.airline(Json.s(r, "airline"));
        Passenger p = passenger(r);
        String title = Json.s(r, "title").trim(), content = Json.s(r, "content").trim();
        if (a == null || p == null || title.isEmpty() || content.isEmpty()) return Json.code(0);
        State.Tip t = new State.Tip();
        t.id = st.newId();
        t.passId = p.id;
        t.airline = a.iata;
        t.title = title;
        t.content = content;
        t.category = Json.s(r, "category");
        t.created = now;
        st.tips.add(t);
        return Json.code(1);
    }

    /** webservice_test/getAirlineRate.php [getRate]: {code: rank} for the known codes. */
    JsonElement airlineRates(JsonObject r) {
        JsonElement list = r.get("airline");
        if (list != null && list.isJsonPrimitive() && list.getAsString().trim().startsWith("[")) {
            list = new JsonParser().parse(list.getAsString());
        }
        JsonArray codes = new JsonArray();
        if (list != null && list.isJsonArray()) codes = list.getAsJsonArray();
        else if (list != null && list.isJsonPrimitive()) codes.add(list);
        JsonObject out = new JsonObject();
        for (JsonElement e : codes) {
            Airline a = e.isJsonPrimitive() ? w.airline(e.getAsString()) : null;
            if (a != null) out.addProperty(e.getAsString(), airlineRank(a.iata));
        }
        return out;
    }

    /** webservice/getRank.php [getTime]: per month (of the flights) the mean score of all ratings. */
    JsonElement flyingTimes() {
        Map<YearMonth, double[]> months = new java.util.TreeMap<YearMonth, double[]>();
        for (Score s : scores()) {
            YearMonth m = YearMonth.from(w.instance(s.flightKey).day);
            if (!months.containsKey(m)) months.put(m, new double[2]);
            months.get(m)[0] += s.value;
            months.get(m)[1]++;
        }
        JsonArray out = new JsonArray();
        for (Map.Entry<YearMonth, double[]> e : months.entrySet()) {
            JsonObject j = new JsonObject();
            j.addProperty("month", e.getKey().getMonth().getDisplayName(TextStyle.FULL, Locale.ENGLISH));
            j.addProperty("year", e.getKey().getYear());
            j.addProperty("smooth", Json.round2(e.getValue()[0] / e.getValue()[1]));
            out.add(j);
        }
        return out;
    }

    /** getAirlineImageInSpecialProgramSignUp.php [getAirlineLogo] */
    JsonElement airlineLogo(JsonObject r) {
        Airline a = w.airline(Json.s(r, "airline"));
        JsonObject j = new JsonObject();
        j.addProperty("logo", a == null ? "" : logo(a));
        return j;
    }

    // ---------------------------------------------------------------- J. check-in, services, in-flight

    /** webservice_test/checkinAvilableAirline.php [checkin]: airlines with online check-in. */
    JsonElement checkinAirlines() {
        JsonArray out = new JsonArray();
        for (Airline a : w.airlines.values()) {
            if (!a.checkin) continue;
            JsonObject j = new JsonObject();
            j.addProperty("Airline", a.name);
            j.addProperty("search", a.name);
            j.addProperty("logo", logo(a));
            out.add(j);
        }
        return out;
    }

    /** webservice_test/flightservice.php [service]: the airline's pages, "" where it has none. */
    JsonElement airlineServices(JsonObject r) {
        Airline a = w.airline(Json.s(r, "airline_code"));
        String page = a == null ? "" : base + "/pages/airline/" + a.iata + "/";
        String flight = a == null ? "" : "?flight=" + a.iata + Json.s(r, "flight_no");
        JsonObject j = new JsonObject();
        j.addProperty("Check_In", a != null && a.checkin ? page + "check-in" + flight : "");
        j.addProperty("Booking", a != null && a.booking ? page + "booking" + flight : "");
        j.addProperty("Frequent Flyer Login", a != null && a.frequentFlyer ? page + "frequent-flyer" : "");
        return j;
    }

    /**
     * passengerActiveInflightservice.php [passActive]: active when the flight is in the passenger's
     * list, its aircraft has in-flight service, it is neither cancelled nor landed, and the scanned code
     * (airline--aircraft--x--row--seat--class), when sent, names this flight's airline and aircraft.
     */
    JsonElement inflightActive(JsonObject r) {
        Passenger p = passenger(r);
        Inst in = instOf(r);
        UserFlight u = p == null || in == null ? null : st.userFlight(p.id, in.key());
        boolean ok = u != null && w.aircraftOf(in.f).inflight;
        if (ok) {
            World.Status s = w.status(in, now);
            ok = !"C".equals(s.code) && !s.landed();
        }
        String code = Json.s(r, "code");
        if (ok && code.contains("--")) {
            String[] q = code.split("--");
            ok = q.length == 6 && w.airline(q[0]) == w.airlines.get(in.f.airline) && q[1].equalsIgnoreCase(in.f.aircraft);
        }
        if (ok) {
            if (!Json.s(r, "seat").isEmpty()) u.seat = Json.s(r, "seat");
            if (!Json.s(r, "class").isEmpty()) u.cls = Json.s(r, "class");
            State.InflightActivation a = new State.InflightActivation();
            a.passId = p.id;
            a.flightKey = in.key();
            a.seat = u.seat;
            a.cls = u.cls;
            a.code = code;
            a.time = now;
            st.inflight.add(a);
        }
        JsonObject j = new JsonObject();
        j.addProperty("isActive", ok);
        return j;
    }

    /** qrSeat.php [qrSeat]: the seat exists on the aircraft and no one else holds it on this flight. */
    JsonElement qrSeat(JsonObject r) {
        Passenger p = passenger(r);
        Inst in = instOf(r);
        UserFlight u = p == null || in == null ? null : st.userFlight(p.id, in.key());
        String seat = Json.s(r, "seat_no").trim().toUpperCase(Locale.ROOT);
        if (u == null || !seat.matches("\\d{1,2}[A-Z]")) return Json.code(false);
        World.Aircraft ac = w.aircraftOf(in.f);
        int row = Integer.parseInt(seat.substring(0, seat.length() - 1));
        if (row < 1 || row > ac.rows || ac.seats.indexOf(seat.charAt(seat.length() - 1)) < 0) return Json.code(false);
        Long holder = st.seats.get(in.key() + "|" + seat);
        if (holder != null && holder != p.id) return Json.code(false);
        st.seats.put(in.key() + "|" + seat, p.id);
        u.seat = seat;
        return Json.code(true);
    }

    // ---------------------------------------------------------------- K, L. helpful info, country

    /** getFearfullFlyingTips.php */
    JsonElement fearfulTips() {
        JsonObject j = new JsonObject();
        for (Map.Entry<String, List<World.FearTip>> e : w.seed.fearfulFlyingTips.entrySet()) {
            JsonArray a = new JsonArray();
            for (World.FearTip t : e.getValue()) {
                JsonObject o = new JsonObject();
                o.addProperty("header", t.header);
                o.addProperty("description", t.description);
                a.add(o);
            }
            j.add(e.getKey(), a);
        }
        return j;
    }

    /** listAllStatement.php [listAll]: {statement: [languages]} */
    JsonElement statements() {
        JsonObject j = new JsonObject();
        for (World.Statement s : w.seed.statements) {
            JsonArray langs = new JsonArray();
            for (String l : s.translations.keySet()) langs.add(Json.str(l));
            j.add(s.statement, langs);
        }
        return j;
    }

    /** getTranslation.php [Translation]: "" when there is none. */
    JsonElement translation(JsonObject r) {
        String found = "";
        for (World.Statement s : w.seed.statements) {
            if (!s.statement.equalsIgnoreCase(Json.s(r, "statement").trim())) continue;
            for (Map.Entry<String, String> t : s.translations.entrySet()) {
                if (t.getKey().equalsIgnoreCase(Json.s(r, "language").trim())) found = t.getValue();
            }
        }
        JsonObject j = new JsonObject();
        j.addProperty("translation", found);
        return j;
    }

    /** country.php [IATA]: [[id, iata, airport, city, country, currency]], or [] when unknown. */
    JsonElement country(JsonObject r) {
        JsonArray out = new JsonArray();
        Airport a = w.airport(Json.s(r, "IATA"));
        if (a != null && a.iata.equalsIgnoreCase(Json.s(r, "IATA").trim())) {
            JsonArray row = new JsonArray();
            row.add(new com.google.gson.JsonPrimitive(a.id));
            for (String s : new String[]{a.iata, a.name, a.city, a.country, a.currency}) row.add(Json.str(s));
            out.add(row);
        }
        return out;
    }

    // ---------------------------------------------------------------- seed state

    /** Seeded passengers (activated), their flights, earlier ratings, reports and tips; days relative to now. */
    void seed() {
        Map<String, Passenger> byEmail = new LinkedHashMap<String, Passenger>();
        for (World.SeedPassenger s : w.seed.passengers) {
            Passenger p = new Passenger();
            p.id = st.newId();
            p.email = s.email;
            p.password = s.password;
            p.activated = true;
            String[][] fields = {{"username", s.username}, {"title", s.title}, {"gender", s.gender},
                    {"birth_date", s.birthDate}, {"mobile_no", s.mobile}, {"country", s.country},
                    {"newsletter", String.valueOf(s.newsletter)}, {"chr_med", s.chrMed}, {"focus_areas", s.focusAreas},
                    {"seat", s.seat}, {"meal_p", s.mealP}, {"meal_s", s.mealS}, {"onboard_u", s.onboardU},
                    {"onboard_d", s.onboardD}, {"info", s.info}, {"avatar", s.avatar}, {"special_program", s.specialProgram}};
            for (String[] f : fields) p.profile.put(f[0], f[1] == null ? "" : f[1]);
            st.passengers.put(p.id, p);
            byEmail.put(s.email, p);
            for (World.SeedFlight sf : s.flights) {
                Inst in = seedInstance(sf.airline, sf.flightNo, sf.dayOffset);
                UserFlight u = new UserFlight();
                u.id = st.newId();
                u.passId = p.id;
                u.flightKey = in.key();
                u.airlineText = w.airlines.get(sf.airline).name;
                u.seat = sf.seat == null ? "" : sf.seat;
                u.cls = sf.cls == null ? "" : sf.cls;
                u.created = now;
                st.userFlights.put(u.id, u);
            }
        }
        for (World.SeedRating s : w.seed.ratings) {
            Passenger p = byEmail.get(s.email);
            Inst in = seedInstance(s.airline, s.flightNo, s.dayOffset);
            for (Map.Entry<String, Double> e : s.scores.entrySet()) putRate(p.id, in.key(), Long.parseLong(e.getKey()), e.getValue());
            if (s.nps > 0) {
                State.NpsVote v = new State.NpsVote();
                v.passId = p.id;
                v.flightKey = in.key();
                v.value = s.nps;
                st.nps.put(p.id + "|" + in.key(), v);
            }
            if (s.report != null) {
                State.Report rep = new State.Report();
                rep.id = st.newId();
                rep.passId = p.id;
                rep.flightKey = in.key();
                rep.text = s.report;
                rep.link = "";
                rep.created = Math.min(now, in.arr + 3600);
                st.reports.add(rep);
            }
        }
        for (World.SeedTip s : w.seed.tips) {
            State.Tip t = new State.Tip();
            t.id = st.newId();
            t.passId = byEmail.get(s.email).id;
            t.airline = s.airline;
            t.title = s.title;
            t.content = s.content;
            t.category = s.category;
            t.created = now + s.dayOffset * 86400L;
            st.tips.add(t);
        }
    }

    Inst seedInstance(String iata, int flightNo, int dayOffset) {
        Flight f = w.flights.get(iata + flightNo);
        return w.instanceOnOrBefore(f, w.today(f, now).plusDays(dayOffset));
    }

    /** The instance nearest to now (yesterday to tomorrow) whose status code is {@code code}, or null. */
    Inst findFlight(String code) {
        Inst best = null;
        for (Flight f : w.seed.schedule) {
            for (int d = -1; d <= 1; d++) {
                Inst in = w.instance(f, w.today(f, now).plusDays(d));
                if (in == null || !w.status(in, now).code.equals(code)) continue;
                if (best == null || Math.abs(in.dep - now) < Math.abs(best.dep - now)) best = in;
            }
        }
        return best;
    }
}
