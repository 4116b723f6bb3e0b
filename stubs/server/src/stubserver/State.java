package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the stand-in server stores while it runs (the state written by the app). All access
 * happens under StubServer's lock; the record classes are public so that tests can read them through
 * the StubServer accessors.
 */
public final class State {

    /** Profile keys of signup.php / UpdateProfile.php that are stored as sent. */
    static final String[] PROFILE_KEYS = {"username", "title", "gender", "birth_date", "mobile_no", "country",
            "newsletter", "chr_med", "focus_areas", "seat", "meal_p", "meal_s", "onboard_u", "onboard_d", "info",
            "avatar", "special_program"};

    public static final class Passenger {
        public long id;
        /** signupType "1" = e-mail, "2" = Facebook, "3" = Twitter. */
        public String signupType = "1";
        public String email = "", emailID = "", password = "";
        public boolean activated;
        public String activationCode = "", resetToken = "";
        public final Map<String, String> profile = new LinkedHashMap<String, String>();
        public final Set<String> regIds = new LinkedHashSet<String>();

        public boolean social() {
            return !"1".equals(signupType);
        }

        /** The e-mail address, or the social account id. */
        public String ident() {
            return social() ? emailID : email;
        }

        public String get(String key) {
            String v = profile.get(key);
            return v == null ? "" : v;
        }
    }

    /** A flight in a passenger's list: a schedule instance by key "XX123@yyyy-MM-dd". */
    public static final class UserFlight {
        public long id, passId, created;
        public String flightKey, airlineText, seat = "", cls = "";
    }

    /** One answer (1-5) to a rate type for a flight. */
    public static final class Rate {
        public long passId, rateType;
        public String flightKey;
        public double value;
    }

    /** A per-category score sent by rate.php [rate] (the mean of that category's answers). */
    public static final class CategoryScore {
        public long passId, catId;
        public String flightKey;
        public double value;
    }

    public static final class NpsVote {
        public long passId;
        public String flightKey;
        public double value;
    }

    public static final class Report {
        public long id, passId, created;
        public String flightKey, text, link;
    }

    public static final class Tip {
        public long id, passId, created;
        public String airline, title, content, category;
    }

    public static final class OldFlight {
        public long id, passId;
        public String origin, destination, airline;
        public int year;
    }

    public static final class Upload {
        public String id, kind, contentType, url;
        public byte[] bytes;
    }

    public static final class Mail {
        public String to, subject, body, code;
        public long time;
    }

    /** An in-flight service activation (passengerActiveInflightservice.php). */
    public static final class InflightActivation {
        public long passId, time;
        public String flightKey, seat, cls, code;
    }

    public static final class PricingSession {
        public String key;
        public long passId, created;
        public com.google.gson.JsonObject query;
        public List<Booking.Itin> itineraries = new ArrayList<Booking.Itin>();
    }

    /** One legacy request as received: path (with its /webservice prefix), field name and JSON text. */
    public static final class Received {
        public String path, field, json;
        public long time;
    }

    long nextId = 1000;
    final Map<Long, Passenger> passengers = new LinkedHashMap<Long, Passenger>();
    final Map<Long, UserFlight> userFlights = new LinkedHashMap<Long, UserFlight>();
    /** key passId|flightKey|rateType */
    final Map<String, Rate> rates = new LinkedHashMap<String, Rate>();
    /** key passId|flightKey|catId */
    final Map<String, CategoryScore> categoryScores = new LinkedHashMap<String, CategoryScore>();
    /** key passId|flightKey */
    final Map<String, NpsVote> nps = new LinkedHashMap<String, NpsVote>();
    final List<Report> reports = new ArrayList<Report>();
    final List<Tip> tips = new ArrayList<Tip>();
    final List<OldFlight> oldFlights = new ArrayList<OldFlight>();
    final Map<String, Upload> uploads = new LinkedHashMap<String, Upload>();
    final Map<String, List<Mail>> outbox = new LinkedHashMap<String, List<Mail>>();
    final List<InflightActivation> inflight = new ArrayList<InflightActivation>();
    /** key flightKey|seat → passId (qrSeat.php) */
    final Map<String, Long> seats = new LinkedHashMap<String, Long>();
    final Map<String, PricingSession> pricing = new LinkedHashMap<String, PricingSession>();
    final List<Received> received = new ArrayList<Received>();

    long newId() {
        return ++nextId;
    }

    Passenger byEmail(String email) {
        for (Passenger p : passengers.values()) if (!p.social() && p.email.equalsIgnoreCase(email.trim())) return p;
        return null;
    }

    Passenger bySocialId(String emailID) {
        for (Passenger p : passengers.values()) if (p.social() && p.emailID.equalsIgnoreCase(emailID.trim())) return p;
        return null;
    }

    UserFlight userFlight(long passId, String flightKey) {
        for (UserFlight u : userFlights.values()) if (u.passId == passId && u.flightKey.equals(flightKey)) return u;
        return null;
    }

    void mail(String to, String subject, String body, String code, long now) {
        Mail m = new Mail();
        m.to = to;
        m.subject = subject;
        m.body = body;
        m.code = code;
        m.time = now;
        String key = to.toLowerCase();
        if (!outbox.containsKey(key)) outbox.put(key, new ArrayList<Mail>());
        outbox.get(key).add(m);
        System.out.println("[stub mail] to " + to + ": " + subject + " | " + body);
    }
}
