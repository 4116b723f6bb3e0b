/*
 * Answers the flight pricing, booking-details and booking-page calls of a local backend from the
 * seeded schedule held in World. legs finds direct flights and one-stop connections with one to
 * sixteen hours at the hub, rejecting cancelled flights and flights leaving within half an hour of
 * api.now. Fares come from the fare table or, failing that, from great-circle distance, and are
 * scaled by airline, cabin, passenger mix, agent markup and exchange rate. pricing builds the
 * itineraries for a new SessionKey once, sorts them by their cheapest agent price and stores them
 * in State.pricing; a later call with a known key reuses that stored list and pages it into JSON.
 * Leg ids encode carrier, flight number and departure second, so details and page can rebuild a
 * leg with leg and price it again without a session.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.time.Instant;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import stubserver.World.Airline;
import stubserver.World.Airport;
import stubserver.World.Flight;
import stubserver.World.Inst;

/**
 * The flight pricing and booking calls of the stand-in backend:
 * itineraries are built from the schedule (direct flights and one-stop connections) and priced from
 * the seed's fare table; the deep links lead to booking pages that this server renders.
 */
public final class Booking {

    /** One or more flight instances flown in a row; its id names them, so it can be parsed back. */
    public static final class Leg {
        public final String id;
        public final List<Inst> segments;

        Leg(List<Inst> segments) {
            this.segments = segments;
            StringBuilder b = new StringBuilder();
            for (Inst in : segments) b.append(b.length() > 0 ? "_" : "").append(in.f.airline).append(in.f.flightNo).append('-').append(in.dep);
            this.id = b.toString();
        }

        Inst first() {
            return segments.get(0);
        }

        Inst last() {
            return segments.get(segments.size() - 1);
        }
    }

    /** An outbound leg and, for a return trip, an inbound one. */
    public static final class Itin {
        public final Leg out, in;

        Itin(Leg out, Leg in) {
            this.out = out;
            this.in = in;
        }
    }

    /** A search: what both calls and the booking page need to price. */
    static final class Pax {
        int adults = 1, children, infants;
        String cabin = "Economy", currency;
    }

    final World w;
    final State st;
    final Api api;

    Booking(World w, State st, Api api) {
        this.w = w;
        this.st = st;
        this.api = api;
    }

    // ---------------------------------------------------------------- building itineraries

    boolean usable(Inst in) {
        return in != null && !in.f.cancelled && in.dep > api.now + 1800;
    }

    /** Direct flights and one-stop connections (1 to 16 hours at the hub) from o to d leaving on day. */
    List<Leg> legs(Airport o, Airport d, LocalDate day, boolean directOnly) {
        List<Leg> out = new ArrayList<Leg>();
        for (Flight f : w.seed.schedule) {
            Inst first = f.origin.equals(o.iata) ? w.instance(f, day) : null;
            if (!usable(first)) continue;
            if (f.destination.equals(d.iata)) {
                out.add(new Leg(Collections.singletonList(first)));
                continue;
            }
            if (directOnly || f.destination.equals(o.iata)) continue;
            Airport hub = w.airport(f.destination);
            LocalDate arrival = Instant.ofEpochSecond(first.arr).atZone(hub.zone()).toLocalDate();
            for (Flight g : w.seed.schedule) {
                if (!g.origin.equals(hub.iata) || !g.destination.equals(d.iata)) continue;
                for (int k = 0; k < 2; k++) {
                    Inst second = w.instance(g, arrival.plusDays(k));
                    if (usable(second) && second.dep >= first.arr + 3600 && second.dep <= first.arr + 16 * 3600) {
                        List<Inst> segs = new ArrayList<Inst>();
                        segs.add(first);
                        segs.add(second);
                        out.add(new Leg(segs));
                    }
                }
            }
        }
        return out;
    }

    /** Parses a leg id back into its flights; null if it names no current flights. */
    Leg leg(String id) {
        if (id == null || id.isEmpty()) return null;
        List<Inst> segs = new ArrayList<Inst>();
        for (String part : id.split("_")) {
            int dash = part.lastIndexOf('-');
            Flight f = dash > 0 ? w.flights.get(part.substring(0, dash)) : null;
            if (f == null) return null;
            long dep;
            try {
                dep = Long.parseLong(part.substring(dash + 1));
            } catch (NumberFormatException e) {
                return null;
            }
            Inst in = w.instance(f, Instant.ofEpochSecond(dep).atZone(w.airport(f.origin).zone()).toLocalDate());
            if (in == null || in.dep != dep || f.cancelled) return null;
            segs.add(in);
        }
        return new Leg(segs);
    }

    // ---------------------------------------------------------------- fares

    /** The fare table's economy fare of a route (either direction), else one from the distance. */
    double routeFare(Airport a, Airport b) {
        for (World.Fare f : w.seed.fares) {
            if (f.route.equals(a.iata + "-" + b.iata) || f.route.equals(b.iata + "-" + a.iata)) return f.economy;
        }
        double p = Math.toRadians(a.lat), q = Math.toRadians(b.lat), dl = Math.toRadians(b.lon - a.lon);
        double km = 6371 * Math.acos(Math.min(1, Math.sin(p) * Math.sin(q) + Math.cos(p) * Math.cos(q) * Math.cos(dl)));
        return 40 + km * 0.09;
    }

    /** One adult's economy fare of a leg in the fare currency; connections cost 15 % less than their parts. */
    double legFare(Leg leg) {
        double sum = 0;
        for (Inst in : leg.segments) {
            Airline a = w.airlines.get(in.f.airline);
            sum += routeFare(w.airport(in.f.origin), w.airport(in.f.destination)) * a.fareFactor;
        }
        return leg.segments.size() > 1 ? sum * 0.85 : sum;
    }

    double cabinFactor(String cabin) {
        for (Map.Entry<String, Double> e : w.seed.cabinFactor.entrySet()) if (e.getKey().equalsIgnoreCase(cabin)) return e.getValue();
        return 1;
    }

    boolean sells(World.Agent a, Itin it) {
        return !a.directOnly || (it.out.segments.size() == 1 && (it.in == null || it.in.segments.size() == 1));
    }

    double price(Itin it, World.Agent a, Pax pax) {
        double fare = legFare(it.out) + (it.in == null ? 0 : legFare(it.in));
        double people = pax.adults + 0.75 * pax.children + 0.1 * pax.infants;
        return Json.round2(fare * people * cabinFactor(pax.cabin) * a.markup * w.rate(w.seed.fareCurrency, pax.currency));
    }

    double cheapest(Itin it, Pax pax) {
        double best = Double.MAX_VALUE;
        for (World.Agent a : w.seed.agents) if (sells(a, it)) best = Math.min(best, price(it, a, pax));
        return best;
    }

    String query(Itin it, Pax pax) {
        return "o=" + it.out.id + (it.in == null ? "" : "&i=" + it.in.id) + "&cabin=" + pax.cabin + "&currency=" + pax.currency;
    }

    String deeplink(Itin it, World.Agent a, Pax pax) {
        return api.base + "/webservice/booking?" + query(it, pax) + "&agent=" + a.id + "&adults=" + pax.adults
                + "&children=" + pax.children + "&infants=" + pax.infants;
    }

    // ---------------------------------------------------------------- JSON of reference objects

    JsonObject carrier(Airline a) {
        JsonObject j = new JsonObject();
        j.addProperty("Id", a.id);
        j.addProperty("Code", a.iata);
        j.addProperty("Name", a.name);
        j.addProperty("ImageUrl", api.logo(a));
        j.addProperty("DisplayCode", a.iata);
        return j;
    }

    JsonObject place(Airport a) {
        JsonObject j = new JsonObject();
        j.addProperty("Id", a.id);
        j.addProperty("ParentId", a.id + 100);
        j.addProperty("Code", a.iata);
        j.addProperty("Type", "Airport");
        j.addProperty("Name", a.name);
        return j;
    }

    JsonObject agent(World.Agent a) {
        JsonObject j = new JsonObject();
        j.addProperty("Id", a.id);
        j.addProperty("Name", a.name);
        j.addProperty("ImageUrl", api.url(a.image));
        j.addProperty("Status", "UpdatesComplete");
        j.addProperty("OptimisedForMobile", true);
        j.addProperty("BookingNumber", a.bookingNumber);
        j.addProperty("Type", a.type);
        return j;
    }

    /** Collects the segments, carriers and places that one answer references. */
    final class Refs {
        final JsonArray segments = new JsonArray();
        final Map<String, Integer> index = new LinkedHashMap<String, Integer>();
        final Set<Long> carriers = new LinkedHashSet<Long>(), places = new LinkedHashSet<Long>();

        int segment(Inst in) {
            Integer i = index.get(in.key());
            if (i != null) return i;
            Airline a = w.airlines.get(in.f.airline);
            Airport o = w.airport(in.f.origin), d = w.airport(in.f.destination);
            JsonObject j = new JsonObject();
            j.addProperty("Id", segments.size());
            j.addProperty("OriginStation", o.id);
            j.addProperty("DestinationStation", d.id);
            j.addProperty("DepartureDateTime", World.local(o, in.dep));
            j.addProperty("ArrivalDateTime", World.local(d, in.arr));
            j.addProperty("Carrier", a.id);
            j.addProperty("OperatingCarrier", a.id);
            j.addProperty("Duration", in.f.duration);
            j.addProperty("FlightNumber", String.valueOf(in.f.flightNo));
            j.addProperty("JourneyMode", "Flight");
            index.put(in.key(), segments.size());
            segments.add(j);
            carriers.add(a.id);
            places.add(o.id);
            places.add(d.id);
            return segments.size() - 1;
        }

        JsonArray segmentIds(Leg leg) {
            JsonArray ids = new JsonArray();
            for (Inst in : leg.segments) ids.add(new JsonPrimitive(segment(in)));
            return ids;
        }

        JsonArray carriers(Set<String> skip) {
            JsonArray out = new JsonArray();
            for (Airline a : w.airlines.values()) if (carriers.contains(a.id) && !skip.contains(String.valueOf(a.id))) out.add(carrier(a));
            return out;
        }

        JsonArray places(Set<String> skip) {
            JsonArray out = new JsonArray();
            for (Airport a : w.airports.values()) if (places.contains(a.id) && !skip.contains(String.valueOf(a.id))) out.add(place(a));
            return out;
        }
    }

    JsonObject legJson(Leg leg, Refs refs, String direction) {
        Airport o = w.airport(leg.first().f.origin), d = w.airport(leg.last().f.destination);
        JsonObject j = new JsonObject();
        j.addProperty("Id", leg.id);
        j.add("SegmentIds", refs.segmentIds(leg));
        j.addProperty("OriginStation", o.id);
        j.addProperty("DestinationStation", d.id);
        j.addProperty("Departure", World.local(o, leg.first().dep));
        j.addProperty("Arrival", World.local(d, leg.last().arr));
        j.addProperty("Duration", (leg.last().arr - leg.first().dep) / 60);
        j.addProperty("JourneyMode", "Flight");
        j.addProperty("Directionality", direction);
        JsonArray stops = new JsonArray(), carriers = new JsonArray(), numbers = new JsonArray();
        Set<Long> seen = new LinkedHashSet<Long>();
        for (int i = 0; i < leg.segments.size(); i++) {
            Inst in = leg.segments.get(i);
            Airline a = w.airlines.get(in.f.airline);
            if (i > 0) stops.add(new JsonPrimitive(w.airport(in.f.origin).id));
            if (seen.add(a.id)) carriers.add(new JsonPrimitive(a.id));
            JsonObject n = new JsonObject();
            n.addProperty("FlightNumber", String.valueOf(in.f.flightNo));
            n.addProperty("CarrierId", a.id);
            numbers.add(n);
        }
        j.add("Stops", stops);
        j.add("Carriers", carriers);
        j.add("OperatingCarriers", carriers);
        j.add("FlightNumbers", numbers);
        return j;
    }

    static Set<String> idList(String text) {
        Set<String> out = new LinkedHashSet<String>();
        for (String s : text.split(";")) if (!s.trim().isEmpty()) out.add(s.trim());
        return out;
    }

    // ---------------------------------------------------------------- flightPricing.php [pricing]

    JsonObject pricing(JsonObject req) {
        JsonObject post = Json.obj(req.get("POST")), get = Json.obj(req.get("GET"));
        Airport o = w.airport(Json.s(post, "originplace")), d = w.airport(Json.s(post, "destinationplace"));
        Pax pax = new Pax();
        pax.adults = (int) Json.l(post, "adults", 1);
        pax.children = (int) Json.l(post, "children", 0);
        pax.infants = (int) Json.l(post, "infants", 0);
        if (!Json.s(post, "cabinclass").isEmpty()) pax.cabin = Json.s(post, "cabinclass");
        pax.currency = Json.s(post, "currency").isEmpty() ? w.seed.fareCurrency : Json.s(post, "currency").toUpperCase(Locale.ROOT);
        LocalDate outDay = date(Json.s(post, "outbounddate")), inDay = date(Json.s(post, "inbounddate"));

        JsonObject resp = new JsonObject();
        JsonObject query = new JsonObject();
        query.addProperty("Country", Json.s(post, "country"));
        query.addProperty("Currency", pax.currency);
        query.addProperty("Locale", Json.s(post, "locale"));
        query.addProperty("Adults", pax.adults);
        query.addProperty("Children", pax.children);
        query.addProperty("Infants", pax.infants);
        query.addProperty("OriginPlace", o == null ? "" : String.valueOf(o.id));
        query.addProperty("DestinationPlace", d == null ? "" : String.valueOf(d.id));
        query.addProperty("OutboundDate", Json.s(post, "outbounddate"));
        query.addProperty("InboundDate", Json.s(post, "inbounddate"));
        query.addProperty("LocationSchema", Json.s(post, "locationschema"));
        query.addProperty("CabinClass", pax.cabin);
        query.addProperty("GroupPricing", true);
        resp.add("Query", query);
        boolean badReturn = !Json.s(post, "inbounddate").isEmpty() && (inDay == null || (outDay != null && inDay.isBefore(outDay)));
        if (o == null || d == null || o == d || outDay == null || badReturn || pax.adults < 1
                || outDay.isBefore(Instant.ofEpochSecond(api.now).atZone(o.zone()).toLocalDate())
                || !w.seed.currencyPerUsd.containsKey(pax.currency)) {
            resp.addProperty("Code", 400);
            resp.addProperty("Status", "");
            return resp;
        }

        String key = Json.s(post, "SessionKey");
        State.PricingSession session = key.isEmpty() ? null : st.pricing.get(key);
        if (session == null) {
            session = new State.PricingSession();
            session.key = key.isEmpty() ? "S" + st.newId() + Long.toHexString(api.random.nextLong() & 0xffffffL) : key;
            session.passId = Json.l(Json.obj(req.get("search")), "pass_id", -1);
            session.created = api.now;
            session.query = query;
            boolean direct = Json.has(get, "stops") && Json.l(get, "stops", 1) == 0;
            List<Leg> outs = legs(o, d, outDay, direct);
            List<Leg> ins = inDay == null ? null : legs(d, o, inDay, direct);
            for (Leg out : outs) {
                if (ins == null) session.itineraries.add(new Itin(out, null));
                else for (Leg in : ins) if (in.first().dep > out.last().arr + 3600) session.itineraries.add(new Itin(out, in));
            }
            final Pax p = pax;
            Collections.sort(session.itineraries, new Comparator<Itin>() {
                @Override
                public int compare(Itin a, Itin b) {
                    return Double.compare(cheapest(a, p), cheapest(b, p));
                }
            });
            st.pricing.put(session.key, session);
        }

        int size = (int) Math.max(1, Math.min(1000, Json.l(get, "pagesize", 100)));
        int from = (int) Math.max(0, Json.l(get, "pageindex", 0)) * size;
        Refs refs = new Refs();
        Map<String, JsonObject> legs = new LinkedHashMap<String, JsonObject>();
        Set<Long> agentIds = new LinkedHashSet<Long>();
        JsonArray itineraries = new JsonArray();
        for (int i = from; i < session.itineraries.size() && i < from + size; i++) {
            Itin it = session.itineraries.get(i);
            if (!legs.containsKey(it.out.id)) legs.put(it.out.id, legJson(it.out, refs, "Outbound"));
            if (it.in != null && !legs.containsKey(it.in.id)) legs.put(it.in.id, legJson(it.in, refs, "Inbound"));
            List<JsonObject> options = new ArrayList<JsonObject>();
            for (World.Agent a : w.seed.agents) {
                if (!sells(a, it)) continue;
                JsonObject po = new JsonObject();
                JsonArray ag = new JsonArray();
                ag.add(new JsonPrimitive(a.id));
                po.add("Agents", ag);
                po.addProperty("QuoteAgeInMinutes", 0);
                po.addProperty("Price", price(it, a, pax));
                po.addProperty("DeeplinkUrl", deeplink(it, a, pax));
                options.add(po);
                agentIds.add(a.id);
            }
            JsonObject io = new JsonObject();
            io.addProperty("OutboundLegId", it.out.id);
            if (it.in != null) io.addProperty("InboundLegId", it.in.id);
            io.add("PricingOptions", sortByPrice(options, "Price"));
            JsonObject link = new JsonObject();
            link.addProperty("Uri", "/webservice/bookingDetails.php?" + query(it, pax));
            link.addProperty("Body", "");
            link.addProperty("Method", "PUT");
            io.add("BookingDetailsLink", link);
            itineraries.add(io);
        }
        JsonArray legArray = new JsonArray(), agents = new JsonArray();
        for (JsonObject l : legs.values()) legArray.add(l);
        for (World.Agent a : w.seed.agents) if (agentIds.contains(a.id)) agents.add(agent(a));
        resp.addProperty("Code", 0);
        resp.addProperty("SessionKey", session.key);
        resp.addProperty("Status", "UpdatesComplete");
        resp.add("Itineraries", itineraries);
        resp.add("Legs", legArray);
        resp.add("Segments", refs.segments);
        resp.add("Carriers", refs.carriers(idList(Json.s(get, "skipCarrierLookup"))));
        resp.add("Agents", agents);
        resp.add("Places", refs.places(idList(Json.s(get, "skipPlaceLookup"))));
        return resp;
    }

    static LocalDate date(String s) {
        try {
            return s == null || s.isEmpty() ? null : LocalDate.parse(s.trim());
        } catch (RuntimeException e) {
            return null;
        }
    }

    static JsonArray sortByPrice(List<JsonObject> rows, final String key) {
        Collections.sort(rows, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(a.get(key).getAsDouble(), b.get(key).getAsDouble());
            }
        });
        JsonArray out = new JsonArray();
        for (JsonObject o : rows) out.add(o);
        return out;
    }

    // ---------------------------------------------------------------- bookingDetails.php [bookingDetails]

    /** The itinerary and search named by the legs and the BookingDetailsLink query; null when invalid. */
    Itin itin(String outId, String inId, Map<String, String> q, Pax pax) {
        if (outId.isEmpty() && q.containsKey("o")) outId = q.get("o");
        if (inId.isEmpty() && q.containsKey("i")) inId = q.get("i");
        if (q.containsKey("cabin")) pax.cabin = q.get("cabin");
        pax.currency = q.containsKey("currency") ? q.get("currency") : w.seed.fareCurrency;
        Leg out = leg(outId), in = leg(inId);
        if (out == null || (!inId.isEmpty() && in == null) || pax.adults < 1
                || !w.seed.currencyPerUsd.containsKey(pax.currency)) return null;
        return new Itin(out, in);
    }

    JsonObject details(JsonObject req) {
        JsonObject put = Json.obj(req.get("PUT"));
        String url = Json.s(put, "url");
        Pax pax = new Pax();
        pax.adults = (int) Json.l(put, "adults", 1);
        pax.children = (int) Json.l(put, "children", 0);
        pax.infants = (int) Json.l(put, "infants", 0);
        Itin it = itin(Json.s(put, "OutboundLegId"), Json.s(put, "InboundLegId"),
                Web.query(url.contains("?") ? url.substring(url.indexOf('?') + 1) : ""), pax);
        Refs refs = new Refs();
        List<JsonObject> options = new ArrayList<JsonObject>();
        JsonObject resp = new JsonObject();
        if (it != null) {
            JsonArray segIds = refs.segmentIds(it.out);
            if (it.in != null) segIds.addAll(refs.segmentIds(it.in));
            for (World.Agent a : w.seed.agents) {
                if (!sells(a, it)) continue;
                JsonObject item = new JsonObject();
                item.addProperty("AgentID", a.id);
                item.addProperty("Price", price(it, a, pax));
                item.addProperty("Deeplink", deeplink(it, a, pax));
                item.addProperty("Status", "Current");
                item.add("SegmentIds", segIds);
                JsonArray items = new JsonArray();
                items.add(item);
                JsonObject option = new JsonObject();
                option.add("BookingItems", items);
                option.addProperty("Price", item.get("Price").getAsDouble());
                options.add(option);
            }
        }
        resp.addProperty("Code", it == null ? 400 : 0);
        resp.add("BookingOptions", sortByPrice(options, "Price"));
        resp.add("Carriers", refs.carriers(Collections.<String>emptySet()));
        resp.add("Places", refs.places(Collections.<String>emptySet()));
        resp.add("Segments", refs.segments);
        return resp;
    }

    // ---------------------------------------------------------------- the booking page

    String page(Map<String, String> q) {
        Pax pax = new Pax();
        pax.adults = (int) parse(q.get("adults"), 1);
        pax.children = (int) parse(q.get("children"), 0);
        pax.infants = (int) parse(q.get("infants"), 0);
        String o = q.containsKey("o") ? q.get("o") : "", i = q.containsKey("i") ? q.get("i") : "";
        Itin it = itin(o, i, q, pax);
        World.Agent agent = null;
        for (World.Agent a : w.seed.agents) if (String.valueOf(a.id).equals(q.get("agent"))) agent = a;
        StringBuilder b = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width\"><title>FlyEx booking</title></head><body>");
        if (it == null || agent == null || !sells(agent, it)) {
            return b.append("<h1>Offer not available</h1><p>This fare is no longer offered.</p></body></html>").toString();
        }
        b.append("<h1>Book with ").append(Web.html(agent.name)).append("</h1>");
        legHtml(b, "Outbound", it.out);
        if (it.in != null) legHtml(b, "Return", it.in);
        b.append("<p id=\"passengers\">").append(pax.adults).append(" adult(s), ").append(pax.children)
                .append(" child(ren), ").append(pax.infants).append(" infant(s); cabin: ").append(Web.html(pax.cabin)).append("</p>");
        b.append("<p id=\"total\"><strong>Total: ").append(pax.currency).append(' ')
                .append(String.format(Locale.US, "%.2f", price(it, agent, pax))).append("</strong></p>");
        b.append("<p>Call ").append(Web.html(agent.name)).append(" on ").append(Web.html(agent.bookingNumber))
                .append(" to complete this booking.</p><p><small>Page of the local stand-in server.</small></p></body></html>");
        return b.toString();
    }

    void legHtml(StringBuilder b, String title, Leg leg) {
        b.append("<h2>").append(title).append("</h2><table border=\"1\"><tr><th>Flight</th><th>From</th>"
                + "<th>Departs</th><th>To</th><th>Arrives</th></tr>");
        for (Inst in : leg.segments) {
            Airport o = w.airport(in.f.origin), d = w.airport(in.f.destination);
            b.append("<tr><td>").append(in.f.airline).append(' ').append(in.f.flightNo).append("</td><td>")
                    .append(Web.html(o.city + " (" + o.iata + ")")).append("</td><td>").append(World.local(o, in.dep).replace('T', ' '))
                    .append("</td><td>").append(Web.html(d.city + " (" + d.iata + ")")).append("</td><td>")
                    .append(World.local(d, in.arr).replace('T', ' ')).append("</td></tr>");
        }
        b.append("</table>");
    }

    static long parse(String s, long def) {
        try {
            return s == null ? def : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
