package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Function;

/**
 * Reference data of the stand-in backend (read from seed.json) and what is computed from it alone:
 * name resolution, flight instances of the recurring schedule and their status at a given clock,
 * the flight status object, weather and currency. Part of the local stand-in server, not the real one.
 */
final class World {

    /** The shape of seed.json (Gson fills these fields by name). */
    static final class Seed {
        List<Airline> airlines;
        List<Airport> airports;
        List<Aircraft> aircraft;
        List<RateCat> rateCategories;
        List<Flight> schedule;
        String fareCurrency;
        List<Fare> fares;
        Map<String, Double> cabinFactor;
        Map<String, Double> currencyPerUsd;
        Map<String, Weather> weather;
        Map<String, List<FearTip>> fearfulFlyingTips;
        List<Statement> statements;
        List<Agent> agents;
        List<SeedPassenger> passengers;
        List<SeedRating> ratings;
        List<SeedTip> tips;
    }

    static final class Airline {
        long id;
        String name, iata, icao, twitter, country;
        boolean checkin, booking, frequentFlyer;
        double fareFactor = 1;
        List<Hint> hints = new ArrayList<Hint>();
    }

    static final class Hint {
        String title, subtitle, image, description;
    }

    static final class Airport {
        long id;
        String iata, city, name, country, iso, currency, tz;
        double lat, lon;

        ZoneId zone() {
            return ZoneId.of(tz);
        }
    }

    static final class Aircraft {
        String code, name, seats;
        boolean inflight;
        int rows;
    }

    static final class RateCat {
        long id;
        String name;
        List<RateType> types = new ArrayList<RateType>();
    }

    static final class RateType {
        long id;
        String type;
    }

    /** One recurring flight: operates on the ISO weekdays in {@code days} (1 = Monday). */
    static final class Flight {
        String airline, origin, destination, days, departure, aircraft;
        String gateOrigin = "", gateDestination = "", terminalOrigin = "", terminalDestination = "";
        int flightNo, duration, delay;
        boolean cancelled;
    }

    static final class Fare {
        String route;
        double economy;
    }

    static final class Weather {
        double low, high;
        String condition, icon;
    }

    static final class FearTip {
        String header, description;
    }

    static final class Statement {
        String statement;
        Map<String, String> translations = new LinkedHashMap<String, String>();
    }

    static final class Agent {
        long id;
        String name, type, bookingNumber, image;
        double markup = 1;
        boolean directOnly;
    }

    static final class SeedPassenger {
        String email, password, username, title, gender, country, birthDate, mobile, avatar;
        String chrMed, focusAreas, seat, mealP, mealS, onboardU, onboardD, info, specialProgram;
        int newsletter;
        List<SeedFlight> flights = new ArrayList<SeedFlight>();
    }

    static final class SeedFlight {
        String airline, seat, cls;
        int flightNo, dayOffset;
    }

    static final class SeedRating {
        String email, airline, report;
        int flightNo, dayOffset;
        Map<String, Double> scores;
        double nps;
    }

    static final class SeedTip {
        String email, airline, title, content, category;
        int dayOffset;
    }

    /** A flight of the schedule on one day (the day is local to the origin airport). */
    static final class Inst {
        final Flight f;
        final LocalDate day;
        final long dep, arr; // scheduled, UTC epoch seconds

        Inst(Flight f, LocalDate day, long dep) {
            this.f = f;
            this.day = day;
            this.dep = dep;
            this.arr = dep + f.duration * 60L;
        }

        String key() {
            return World.key(f, day);
        }
    }

    /** Status of an instance at a given clock. */
    static final class Status {
        long actualDeparture, actualArrival, actualMinutes;
        String code, text;

        boolean landed() {
            return actualArrival > 0;
        }
    }

    static final DateTimeFormatter LOCAL = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    /** A flight further ahead than this many days is "not scheduled yet" (code 5). */
    static final int SCHEDULE_DAYS = 7;

    final Seed seed;
    final Map<String, Airline> airlines = new LinkedHashMap<String, Airline>();
    final Map<String, Airport> airports = new LinkedHashMap<String, Airport>();
    final Map<String, Aircraft> aircraft = new LinkedHashMap<String, Aircraft>();
    final Map<Long, RateCat> catOfType = new LinkedHashMap<Long, RateCat>();
    final Map<String, Flight> flights = new LinkedHashMap<String, Flight>();

    World(Seed seed) {
        this.seed = seed;
        for (Airline a : seed.airlines) airlines.put(a.iata.toUpperCase(Locale.ROOT), a);
        for (Airport a : seed.airports) airports.put(a.iata.toUpperCase(Locale.ROOT), a);
        for (Aircraft a : seed.aircraft) aircraft.put(a.code, a);
        for (RateCat c : seed.rateCategories) for (RateType t : c.types) catOfType.put(t.id, c);
        for (Flight f : seed.schedule) flights.put(f.airline + f.flightNo, f);
    }

    /** Reads the seed: -Dflyex.seed=FILE, else the class path, else stubs/server/seed.json above the working directory. */
    static World load() throws IOException {
        InputStream in = null;
        String path = System.getProperty("flyex.seed");
        if (path != null) in = new FileInputStream(path);
        if (in == null) in = World.class.getResourceAsStream("/stubserver/seed.json");
        if (in == null) in = World.class.getResourceAsStream("/seed.json");
        for (File dir = new File("").getAbsoluteFile(); in == null && dir != null; dir = dir.getParentFile()) {
            File f = new File(dir, "stubs/server/seed.json");
            if (!f.isFile()) f = new File(dir, "main/stubs/server/seed.json");
            if (f.isFile()) in = new FileInputStream(f);
        }
        if (in == null) throw new IOException("seed.json not found (set -Dflyex.seed=PATH)");
        Reader r = new InputStreamReader(in, "UTF-8");
        try {
            return new World(new Gson().fromJson(r, Seed.class));
        } finally {
            r.close();
        }
    }

    static String key(Flight f, LocalDate day) {
        return f.airline + f.flightNo + "@" + day;
    }

    // ---- name resolution ----

    /** Airline by IATA or ICAO code, name, or "Name (XX)", case-insensitively. */
    Airline airline(String text) {
        return find(text, airlines.values(), a -> new String[] {a.iata, a.icao, a.name});
    }

    /** Airport by IATA code, "City (IATA)", city or airport name, case-insensitively. */
    Airport airport(String text) {
        return find(text == null ? null : text.replace("%20", " "), airports.values(), a -> new String[] {a.iata, a.city, a.name});
    }

    /** The item one of whose names is the text, or the code in its brackets, else the text before them. */
    private static <T> T find(String text, Collection<T> all, Function<T, String[]> names) {
        String s = text == null ? "" : text.trim();
        if (s.isEmpty()) return null;
        int open = s.lastIndexOf('('), close = s.lastIndexOf(')');
        if (open >= 0 && close > open) {
            T found = find(s.substring(open + 1, close), all, names);
            return found != null ? found : find(s.substring(0, open), all, names);
        }
        for (T item : all) {
            for (String name : names.apply(item)) if (name.equalsIgnoreCase(s)) return item;
        }
        return null;
    }

    /** The currency.php form "City%20Name,Country": by city, else by country. */
    Airport airportOfPlace(String text) {
        String s = text == null ? "" : text.replace("%20", " ");
        int comma = s.indexOf(',');
        Airport a = airport(comma >= 0 ? s.substring(0, comma) : s);
        if (a == null && comma >= 0) {
            String country = s.substring(comma + 1).trim();
            for (Airport b : airports.values()) if (b.country.equalsIgnoreCase(country)) return b;
        }
        return a;
    }

    Airport airportOfCountry(String country) {
        for (Airport a : airports.values()) if (a.country.equalsIgnoreCase(country == null ? "" : country.trim())) return a;
        return null;
    }

    Flight flight(Airline a, long no) {
        return a == null ? null : flights.get(a.iata + no);
    }

    Aircraft aircraftOf(Flight f) {
        return aircraft.get(f.aircraft);
    }

    // ---- schedule ----

    /** The calendar day (at the origin) of a request's date: "yyyy-MM-dd" or epoch seconds. */
    LocalDate day(Flight f, JsonElement date) {
        if (date == null || !date.isJsonPrimitive()) return null;
        String s = date.getAsString().trim();
        try {
            if (s.length() >= 10 && s.charAt(4) == '-') return LocalDate.parse(s.substring(0, 10));
            long epoch = (long) Double.parseDouble(s);
            if (epoch > 100000000000L) epoch /= 1000; // milliseconds
            return Instant.ofEpochSecond(epoch).atZone(airport(f.origin).zone()).toLocalDate();
        } catch (RuntimeException e) {
            return null;
        }
    }

    LocalDate today(Flight f, long now) {
        return Instant.ofEpochSecond(now).atZone(airport(f.origin).zone()).toLocalDate();
    }

    boolean operates(Flight f, LocalDate day) {
        return f.days == null || f.days.indexOf((char) ('0' + day.getDayOfWeek().getValue())) >= 0;
    }

    /** The instance of f on day, or null when f does not fly that day. */
    Inst instance(Flight f, LocalDate day) {
        if (f == null || day == null || !operates(f, day)) return null;
        ZonedDateTime dep = ZonedDateTime.of(day, LocalTime.parse(f.departure), airport(f.origin).zone());
        return new Inst(f, day, dep.toEpochSecond());
    }

    /** Instance of f on the latest day it flies on or before the given one (for seed data). */
    Inst instanceOnOrBefore(Flight f, LocalDate day) {
        for (int i = 0; i < 7; i++) {
            Inst in = instance(f, day.minusDays(i));
            if (in != null) return in;
        }
        return null;
    }

    /** Instance of a flight by its key "XX123@yyyy-MM-dd". */
    Inst instance(String key) {
        int at = key.indexOf('@');
        Flight f = flights.get(key.substring(0, at));
        return instance(f, LocalDate.parse(key.substring(at + 1)));
    }

    boolean beyondSchedule(Inst in, long now) {
        return in.day.isAfter(today(in.f, now).plusDays(SCHEDULE_DAYS));
    }

    /** Status of an instance against the clock. Delays may be negative (early). */
    Status status(Inst in, long now) {
        Status s = new Status();
        Flight f = in.f;
        if (f.cancelled) {
            s.actualDeparture = -1;
            s.actualArrival = -1;
            s.code = "C";
            s.text = "Cancelled";
            return s;
        }
        long dep = in.dep + f.delay * 60L, arr = in.arr + f.delay * 60L;
        String late = f.delay > 0 ? f.delay + " min late" : f.delay < 0 ? -f.delay + " min early" : "";
        if (now < dep) {
            s.code = "S";
            s.text = f.delay > 0 ? "Delayed " + f.delay + " min" : "Scheduled";
        } else if (now < arr) {
            s.actualDeparture = dep;
            s.actualMinutes = f.duration;
            s.code = f.delay > 0 ? "AD" : f.delay < 0 ? "AE" : "A";
            s.text = late.isEmpty() ? "In the air" : "In the air " + late;
        } else {
            s.actualDeparture = dep;
            s.actualArrival = arr;
            s.actualMinutes = f.duration;
            s.code = f.delay > 0 ? "LD" : f.delay < 0 ? "LE" : "L";
            s.text = late.isEmpty() ? "Landed" : "Landed " + late;
        }
        return s;
    }

    // ---- answers built from reference data ----

    static String gmtLabel(ZoneId zone, long epoch) {
        int secs = zone.getRules().getOffset(Instant.ofEpochSecond(epoch)).getTotalSeconds();
        if (secs == 0) return "GMT";
        int abs = Math.abs(secs);
        return "GMT" + (secs > 0 ? "+" : "-") + abs / 3600 + (abs % 3600 != 0 ? ":" + (abs % 3600) / 60 : "");
    }

    static double offsetHours(ZoneId zone, long epoch) {
        return zone.getRules().getOffset(Instant.ofEpochSecond(epoch)).getTotalSeconds() / 3600.0;
    }

    static String local(Airport a, long epoch) {
        return LOCAL.format(Instant.ofEpochSecond(epoch).atZone(a.zone()));
    }

    /**
     * The flight status object (FSO) of an instance at the clock. {@code airlineText} is
     * echoed as "airline"; ranks come from the caller (they depend on stored ratings).
     */
    JsonObject fso(Inst in, String airlineText, long now, String airlineRank, String aircraftRank) {
        Flight f = in.f;
        Airline al = airlines.get(f.airline);
        Airport o = airport(f.origin), d = airport(f.destination);
        Aircraft ac = aircraftOf(f);
        Status st = status(in, now);
        JsonObject j = new JsonObject();
        j.addProperty("isValid", true);
        j.addProperty("airline", airlineText == null || airlineText.isEmpty() ? al.name : airlineText);
        j.addProperty("flight_no", f.flightNo);
        j.addProperty("date", in.dep);
        j.addProperty("scheduled_departure", in.dep);
        j.addProperty("scheduled_arrival", in.arr);
        j.addProperty("actual_departure", st.actualDeparture);
        j.addProperty("actual_arrival", st.actualArrival);
        j.addProperty("flying_hours", f.duration);
        j.addProperty("actual_flying_hours", st.actualMinutes);
        j.addProperty("aircraft_type", ac.code);
        j.addProperty("aircraft_type_fullname", ac.name);
        JsonArray status = new JsonArray();
        status.add(Json.str(st.code));
        status.add(Json.str(st.text));
        j.add("status", status);
        j.addProperty("diverted", false);
        j.addProperty("origin", o.city);
        j.addProperty("destination", d.city);
        j.addProperty("origincode", o.iata);
        j.addProperty("destinationcode", d.iata);
        j.addProperty("origincountry", o.country);
        j.addProperty("destinationcountry", d.country);
        j.addProperty("tza_origin", gmtLabel(o.zone(), in.dep));
        j.addProperty("tza_destination", gmtLabel(d.zone(), in.arr));
        j.addProperty("origin_airport_lat", o.lat);
        j.addProperty("origin_airport_lng", o.lon);
        j.addProperty("destination_airport_lat", d.lat);
        j.addProperty("destination_airport_lng", d.lon);
        j.addProperty("airlineName", al.name);
        j.addProperty("iata", al.iata);
        j.addProperty("twitter", al.twitter);
        j.addProperty("airlineRank", airlineRank);
        j.addProperty("aircraftRank", aircraftRank);
        j.addProperty("hasInflight", ac.inflight);
        j.add("getgate", gate(in));
        return j;
    }

    JsonObject gate(Inst in) {
        Flight f = in.f;
        JsonObject g = new JsonObject();
        g.addProperty("gateOrigin", f.gateOrigin);
        g.addProperty("gateDestination", f.gateDestination);
        g.addProperty("terminalOrigin", f.terminalOrigin);
        g.addProperty("terminalDestination", f.terminalDestination);
        g.addProperty("originTimezone", offsetHours(airport(f.origin).zone(), in.dep));
        g.addProperty("destinationTimezone", offsetHours(airport(f.destination).zone(), in.arr));
        return g;
    }

    /** Weather at an airport now: the seed's climate for the city, temperature following the local hour. */
    JsonObject weather(Airport a, long now, String base) {
        Weather w = seed.weather.get(a.city);
        ZonedDateTime t = Instant.ofEpochSecond(now).atZone(a.zone());
        double hour = t.getHour() + t.getMinute() / 60.0;
        double temp = w.low + (w.high - w.low) * (1 + Math.cos((hour - 15) / 24 * 2 * Math.PI)) / 2;
        JsonObject j = new JsonObject();
        j.addProperty("Date", DateTimeFormatter.ofPattern("h:mm a", Locale.US).format(t) + " " + gmtLabel(a.zone(), now));
        j.addProperty("state", w.condition);
        j.addProperty("city", a.city);
        j.addProperty("temp", String.valueOf(Math.round(temp)));
        j.addProperty("current", Math.round(temp) + "\u00b0C " + w.condition);
        j.addProperty("logo", base + "/img/weather/" + w.icon + ".png");
        j.addProperty("low", String.valueOf(Math.round(w.low)));
        j.addProperty("high", String.valueOf(Math.round(w.high)));
        return j;
    }

    /** Value of one unit of {@code from} in {@code to}. */
    double rate(String from, String to) {
        Double f = seed.currencyPerUsd.get(from), t = seed.currencyPerUsd.get(to);
        if (f == null || t == null) return 0;
        return t / f;
    }

    static String amount(double v) {
        return String.format(Locale.US, "%.4f", v);
    }

    /** {origin, destination, amount}: the currencies at both ends and 1 origin unit in the destination's. */
    JsonObject currency(Airport from, Airport to) {
        JsonObject j = new JsonObject();
        j.addProperty("origin", from.currency);
        j.addProperty("destination", to.currency);
        j.addProperty("amount", amount(rate(from.currency, to.currency)));
        return j;
    }
}
