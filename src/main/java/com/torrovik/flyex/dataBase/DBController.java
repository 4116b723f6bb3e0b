/*
 * Wraps the local database adaptor so callers can read and write flights, rating categories, types
 * and rates, friends, ranks, notifications, NPS scores, reports, weather info, agents, carriers,
 * places, currencies and countries with one call each. Most methods build a fresh DBAdaptor from
 * the given Context, open it, make one or more adaptor calls and close it in a finally block, so
 * no connection is held between calls. A few add logic on top. insertFlightAfters marks old
 * flights finished and schedules notifications, and the get-if-not-created methods insert a
 * default row and read it back. The rate helpers group rates by category so that server can
 * assemble the upload list. The only shared state is the lazily created instance returned by
 * getInstant.
 */
package com.torrovik.flyex.dataBase;

import android.content.Context;
import android.util.Log;

import com.torrovik.Utils.Contacts;
import com.torrovik.flyex.bookingFlight.Agent;
import com.torrovik.flyex.bookingFlight.Carrier;
import com.torrovik.flyex.bookingFlight.Currency;
import com.torrovik.flyex.bookingFlight.Place;
import com.torrovik.flyex.notification.NotificationValues;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Holds no instance fields, so every instance behaves the same whether it came from getInstant or
 * from the public constructor; each call gets its database access from the Context argument, not
 * from stored state.
 */
public class DBController {
    /**
     * Set on the first getInstant call and reused afterwards; within this class only
     * RateCatForRate and RateCatForRateType reach other methods through it rather than through
     * this.
     */
    private static DBController dbController;

    /**
     * Does nothing; all work happens per call, so creating extra instances carries no setup cost
     * and no separate state.
     */
    public DBController() {

    }

    /**
     * Creates the instance only while the field is still null and returns that same object on
     * later calls, so repeated calls yield one controller.
     */
    public static DBController getInstant() {
        if (dbController == null) {
            dbController = new DBController();
        }
        return dbController;
    }


    //----------- FLIGHTAFTER ------------
    public long insertFlightAfter(Context context, FlightAfter flightAfter) {
        // The returned id is whatever the adaptor's insert gives back; the -1 start value never
        // reaches a caller on failure, because an exception from the insert skips the return once
        // the finally block has run.
        long rowId = -1;
        // Each adaptor-backed method repeats this shape: a new DBAdaptor per call, open before the
        // try, close in finally, so the adaptor is closed whether the delegated call returns or
        // throws.
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            rowId = dbAdaptor.insertFlightAfter(flightAfter);
        } finally {
            dbAdaptor.close();
        }
        return rowId;
    }

    /**
     * Inserts each flight through the adaptor's log insert after deciding from its scheduled
     * arrival whether it is already finished, and schedules a notification for each flight that
     * ends up not finished. All flights share one open adaptor for the whole loop. The list must
     * not be null, since the for-each dereferences it.
     */
    public void insertFlightAfters(Context context, List<FlightAfter> flightAfters) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            for (FlightAfter flightAfter : flightAfters) {
                // Twenty-four hours in milliseconds, 86,400,000; the value is the same on every
                // iteration.
                long MAX_DURATION = TimeUnit.MILLISECONDS.convert(24, TimeUnit.HOURS);
                // Appending three zeros to the text form multiplies a seconds value by 1000: 1500
                // becomes "1500000", parsed as 1,500,000 ms. A value whose text is not a plain
                // integer makes parseLong throw NumberFormatException, which ends the loop.
                long cuurentDuration = Long.parseLong(flightAfter.getScheduledArrival() + "000");
                // Milliseconds since the scheduled arrival: positive for arrivals in the past and
                // negative for arrivals still ahead, so a future arrival can never reach the
                // 24-hour threshold.
                long duration = System.currentTimeMillis() - cuurentDuration;
                // Written to standard output, not to the Android log used elsewhere in this class.
                System.out.println(flightAfter.getDestination() + " schedule arrival is : " + cuurentDuration);
                System.out.println("Duration : " + duration);
                // Example: an arrival 25 hours ago gives 90,000,000, which is at least 86,400,000,
                // so the flight qualifies; one exactly 24 hours old also qualifies because the
                // test is greater-or-equal.
                if (duration >= MAX_DURATION) {
                    // A flight flagged as future is never marked finished here, however old its
                    // arrival; a finished flag already set on the object is left as it is either
                    // way.
                    if (!flightAfter.isFuture())
                        flightAfter.setFinished(true);
                }
                // The finished flag is settled before this insert so that the stored row carries
                // it; moving the age check below the insert would store the flag from before the
                // check.
                dbAdaptor.insertFlightAfterLog(flightAfter);
                // Finished flights get no notification, whether they were marked above or already
                // flagged by the caller; the notification is set only after the flight has been
                // stored.
                if (!flightAfter.isFinished())
                    NotificationValues.setNotificationForFlight(context, flightAfter);
            }
        } finally {
            // If a parse or an insert throws midway, flights handled earlier stay inserted and
            // their notifications stay scheduled; only the adaptor is cleaned up.
            dbAdaptor.close();
        }
    }

    /**
     * Stores each flight with the plain insertFlightAfter call: no arrival-age check, no log
     * insert and no notification, so the finished and future flags are kept exactly as the caller
     * set them. A null list throws in the for-each.
     */
    public void insertFutrueFlightAfters(Context context, List<FlightAfter> flightAfters) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            for (FlightAfter flightAfter : flightAfters) {
                dbAdaptor.insertFlightAfter(flightAfter);
            }
        } finally {
            dbAdaptor.close();
        }

    }

    /**
     * Fetches the adaptor's finished-flight list and keeps only the flights that are rated and
     * whose rating is not yet marked as updated. Returns null when the adaptor returns null, and
     * otherwise a new list that may be empty.
     */
    public List<FlightAfter> getFlightAfterFinishedAndRatedAndNotUpdated(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);

        dbAdaptor.open();
        try {
            List<FlightAfter> flightAfters = dbAdaptor.getFinishedAndNotRatedFlightAfter();
            if (flightAfters != null) {
                List<FlightAfter> newFlightAfter = new ArrayList<>();
                for (FlightAfter flightAfter : flightAfters) {
                    // Example: from three flights, one rated and not updated, one rated and
                    // updated, and one not rated, only the first is kept.
                    if (flightAfter.isRated() && !flightAfter.isRatedUpdate())
                        newFlightAfter.add(flightAfter);
                }
                return newFlightAfter;
            }
            // Null here, as opposed to an empty list, is what makes server return null instead of
            // an empty upload list.
            return null;
        } finally {
            dbAdaptor.close();
        }
    }

    public List<FlightAfter> getNotUpdateFlightAfter(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getNotUpdateFlightAfter();
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Loads the full not-finished list just to count it; a null list counts as zero, so callers
     * always get a number.
     */
    public int getNotFinishedFlightAfterCount(Context context) {
        List<FlightAfter> flightAfters = getNotFinishedFlightAfter(context);
        if (flightAfters == null) {
            return 0;
        }
        return flightAfters.size();
    }

    /**
     * Asks the adaptor whether a matching flight is already stored; none of the insert methods in
     * this class call it, so a caller that wants to avoid duplicates must check first.
     */
    public boolean isFlightAfterAddBefore(Context context, FlightAfter flightAfter) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.isFlightAfterAddBefore(flightAfter);
        } finally {
            dbAdaptor.close();
        }
    }

    public List<FlightAfter> getNotFinishedFlightAfter(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getNotFinishedFlightAfter();
        } finally {
            dbAdaptor.close();
        }
    }

    public List<FlightAfter> getFinishedFlightAfter(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getFinishedFlightAfter();
        } finally {
            dbAdaptor.close();
        }
    }

    public List<FlightAfter> getAllFlightAfter(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAllFlightAfter();
        } finally {
            dbAdaptor.close();
        }
    }

    public FlightAfter getFlightAfter(Context context, long id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getFlightAfter(id);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Finds a flight by its scheduled departure date, flight code and flight number instead of by
     * row id, through the adaptor's three-argument getFlightAfter.
     */
    public FlightAfter getFlightAfterForPushNotification(Context context, long scheduledDepartureDate, String flightCode, long flightNo) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getFlightAfter(scheduledDepartureDate, flightCode, flightNo);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Looks the flight up by scheduled departure date alone; which flight is returned when several
     * share that date is decided by the adaptor.
     */
    public FlightAfter getFlightAfterWhichDate(Context context, long scheduledDepartureDate) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getFlightAfterWhichDate(scheduledDepartureDate);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Returns the adaptor's int result unchanged, so callers see whatever count or code the
     * adaptor reports.
     */
    public int updateFlightAfter(Context context, FlightAfter flightAfter) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.updateFlightAfter(flightAfter);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Removes by row id; the overload below takes the flight object and leaves the matching to the
     * adaptor.
     */
    public boolean removeFlightAfter(Context context, long flightAfter_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeFlightAfter(flightAfter_id);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeFlightAfter(Context context, FlightAfter flightAfter) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeFlightAfter(flightAfter);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeAllFlightAfter(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeAllFlightAfter();
        } finally {
            dbAdaptor.close();
        }
    }

    // -------- FLIGHTBEFORE --------
    public long insertFlightBefore(Context context, FlightBefore flightBefore) {
        // Same pattern as insertFlightAfter: the adaptor's row id is returned, and an exception
        // from the insert skips the return.
        long row_id = -1;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            row_id = dbAdaptor.insertFlightBefore(flightBefore);
        } finally {
            dbAdaptor.close();
        }
        return row_id;
    }

    /**
     * Opens the adaptor before checking the list, so the null-or-empty branch must close it as
     * well; that is why close appears in both branches. Each flight is inserted one at a time on
     * the same adaptor.
     */
    public void insertFlightBefore(Context context, List<FlightBefore> flightBefore) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        if (flightBefore != null && !flightBefore.isEmpty()) {
            try {
                for (FlightBefore flight : flightBefore) {
                    dbAdaptor.insertFlightBefore(flight);
                }
            } finally {
                dbAdaptor.close();
            }
        } else {
            dbAdaptor.close();
        }
    }

    public List<FlightBefore> getNotUpdateFlightBefore(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getNotUpdateFlightBefore();
        } finally {
            dbAdaptor.close();
        }
    }

    public List<FlightBefore> getAllFlightBefore(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAllFlightBefore();
        } finally {
            dbAdaptor.close();
        }
    }

    public FlightBefore getFlightBefore(Context context, long id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getFlightBefore(id);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Returns the adaptor's int result for the update as it is.
     */
    public int updateFlightBefore(Context context, FlightBefore flightBefore) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.updateFlightBefore(flightBefore);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeFlightBefore(Context context, long flightBefore_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeFlightBefore(flightBefore_id);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeAllFlightBefore(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeAllFlightBefore();
        } finally {
            dbAdaptor.close();
        }
    }


    //----------- RATE TYPE --------------
    public long insertRateType(Context context, RateType rateType) {
        // Passes the constant true as the adaptor's second argument, as insertRankType, insertRank
        // and insertRateCat also do.
        long row_id = -1;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            row_id = dbAdaptor.insertRateType(rateType, true);
        } finally {
            dbAdaptor.close();
        }
        return row_id;
    }

    public List<RateType> getAllRateType(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAllRateType();
        } finally {
            dbAdaptor.close();
        }
    }

    public RateType getRateType(Context context, long id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getRateType(id);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Returns the rate types of one category as the adaptor selects them; RateCatForRateType
     * builds the same grouping in memory for all categories at once.
     */
    public List<RateType> getRateTypeWhereRateCat(Context context, RateCat rateCat) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getRateTypeWhereRateCat(rateCat);
        } finally {
            dbAdaptor.close();
        }
    }

    public int updateRateType(Context context, RateType rateType) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.updateRateType(rateType);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeRateType(Context context, long rateType_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeRateType(rateType_id);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeAllRateType(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeAllRateType();
        } finally {
            dbAdaptor.close();
        }
    }

    //----------- RATE --------------
    public long insertRate(Context context, Rate rate) {
        long rowId = -1;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            rowId = dbAdaptor.insertRate(rate);
        } finally {
            dbAdaptor.close();
        }
        return rowId;
    }

    /**
     * Only a null list is screened out; an empty list opens and closes the adaptor with zero
     * inserts. The adaptor is opened before the check and closed in both branches.
     */
    public void insertRates(Context context, List<Rate> rate) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        if (rate != null) {
            try {
                for (Rate r : rate) {
                    dbAdaptor.insertRate(r);
                }
            } finally {
                dbAdaptor.close();
            }
        } else {
            dbAdaptor.close();
        }
    }

    public List<Rate> getNotUpdateRate(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getNotUpdateRate();
        } finally {
            dbAdaptor.close();
        }
    }

    public List<Rate> getAllRate(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAlltRate();
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Returns the rates stored for one flight; getRatesForFlight builds on this, and a null result
     * here makes its grouped map null as well.
     */
    public List<Rate> getAllRate(Context context, FlightAfter flightAfter) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAlltRate(flightAfter);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Per-flight rates, narrowed by the adaptor to those not yet marked as updated.
     */
    public List<Rate> getAlltRateForFlightAndNotUpdate(Context context, FlightAfter flightAfter) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAlltRateForFlightAndNotUpdate(flightAfter);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Looks up the single rate for one flight and rate type; getRateIfNull treats a null result as
     * not stored.
     */
    public Rate getRate(Context context, FlightAfter flightAfter, RateType rateType) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getRate(flightAfter, rateType);
        } finally {
            dbAdaptor.close();
        }
    }

    public Rate getRate(Context context, long id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getRate(id);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Returns the stored rate for this flight and rate type, creating it first with a rate of 0
     * when none exists. The lookup, the insert and the re-read each open and close their own
     * adaptor through the methods they call.
     */
    public Rate getRateIfNull(Context context, FlightAfter flightAfter, RateType rateType) {
        Rate rate = getRate(context, flightAfter, rateType);
        if (rate == null) {
            // The new rate carries only its flight, its rate type and 0 as its value.
            rate = new Rate();
            rate.setFlightAfter(flightAfter);
            rate.setRateType(rateType);
            rate.setRate((float) 0);
            long id = insertRate(context, rate);
            // Reading back by the new row id returns the stored version, id included, instead of
            // the in-memory object built above.
            rate = getRate(context, id);
        }
        return rate;
    }

    public int updateRate(Context context, Rate rate) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.updateRate(rate);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Updates each rate on one open adaptor and logs its id, its value and the value from its rate
     * type; every rate must have a non-null rate type, because the log line dereferences it.
     */
    public void updateRate(Context context, List<Rate> rates) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            for (Rate rate : rates) {
                dbAdaptor.updateRate(rate);
                Log.d("save rate", "id: " + rate.getId() + "  rate: " + rate.getRate() + "  rate_cat: " + rate.getRateType().getRateType());
            }
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Same loop as the logging overload but without the log line, so a rate with a null rate type
     * goes to the adaptor without being dereferenced here.
     */
    public void updateRate(Context context, List<Rate> rates, boolean isRated) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            for (Rate rate : rates) {
                dbAdaptor.updateRate(rate);
            }
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeRate(Context context, long rate_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeRate(rate_id);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Deletes by the flight's id rather than a rate's id, so it targets the rates attached to that
     * flight as the adaptor selects them.
     */
    public boolean removeFlightRate(Context context, long flight_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeFlightRate(flight_id);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeAllRates(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeAllRates();
        } finally {
            dbAdaptor.close();
        }
    }


    // -------------- Friend -----------
    public void insertFriend(Context context, List<Contacts> contacts) {
        // Turns contacts into Friend rows: only contacts marked selected are inserted, each as a
        // new Friend carrying just the contact's number as its mobile.
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        // The adaptor is already open at this point, so the early return for a null or empty list
        // must close it first.
        if (contacts == null || contacts.isEmpty()) {
            dbAdaptor.close();
            return;
        }
        try {
            for (int x = 0; x < contacts.size(); x++) {
                if (contacts.get(x).isSelected()) {
                    Friend friend = new Friend();
                    // No other Friend field is set before the insert, and repeated numbers among
                    // the contacts are not filtered here, so any de-duplication is left to the
                    // adaptor.
                    friend.setMobile(contacts.get(x).getNumber());
                    dbAdaptor.insertFriend(friend);
                }
            }
        } finally {
            dbAdaptor.close();
        }
    }

    public long insertFriend(Context context, Friend friend) {
        long rowId = -1;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            rowId = dbAdaptor.insertFriend(friend);
        } finally {
            dbAdaptor.close();
        }
        return rowId;
    }

    /**
     * Membership check by phone number, matched by the adaptor against the stored friends.
     */
    public boolean isFriend(Context context, String number) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.isFriend(number);
        } finally {
            dbAdaptor.close();
        }
    }

    public int updateFriend(Context context, Friend friend) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.updateFriend(friend);
        } finally {
            dbAdaptor.close();
        }
    }

    public List<Friend> getAllFriend(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAllFriend();
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeFriend(Context context, long freind_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeFriend(freind_id);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeAllFriends(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeAllFriends();
        } finally {
            dbAdaptor.close();
        }
    }

    // --- RANK TYPE --------------
    public long insertRankType(Context context, RankType rankType) {
        // Passes the constant true as the adaptor's second argument, like insertRateType.
        long row_id = -1;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            row_id = dbAdaptor.insertRankType(rankType, true);
        } finally {
            dbAdaptor.close();
        }
        return row_id;
    }

    public List<RankType> getAllRankType(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAllRankType();
        } finally {
            dbAdaptor.close();
        }
    }

    public RankType getRankType(Context context, long id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getRankType(id);
        } finally {
            dbAdaptor.close();
        }
    }

    public int updateRankType(Context context, RankType rankType) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.updateRankType(rankType);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeRankType(Context context, long rankType_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeRankType(rankType_id);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeAllRankType(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeAllRankType();
        } finally {
            dbAdaptor.close();
        }
    }

    // --- RANK --------------
    public long insertRank(Context context, Rank rank) {
        // Passes the constant true as the second argument to the adaptor's insertRank.
        long row_id = -1;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            row_id = dbAdaptor.insertRank(rank, true);
        } finally {
            dbAdaptor.close();
        }
        return row_id;
    }

    public int updateRank(Context context, Rank rank) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.updateRank(rank);
        } finally {
            dbAdaptor.close();
        }
    }

    public List<Rank> getAllRank(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAlltRank();
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeRank(Context context, long rank_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeRank(rank_id);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeAllRank(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeAllRank();
        } finally {
            dbAdaptor.close();
        }
    }

    //------------ NOTIFICATION ------------
    public long insertNotification(Context context, Notification notification) {
        long row_id = -1;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            row_id = dbAdaptor.insertNotification(notification);
        } finally {
            dbAdaptor.close();
        }
        return row_id;
    }

    public List<Notification> getNotDoneNotification(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getNotDoneNotification();
        } finally {
            dbAdaptor.close();
        }
    }

    public List<Notification> getDoneNotification(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getDoneNotification();
        } finally {
            dbAdaptor.close();
        }
    }

    public List<Notification> getAllNotification(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAllNotification();
        } finally {
            dbAdaptor.close();
        }
    }

    public Notification getNotification(Context context, long notification_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getNotification(notification_id);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Returns every notification tied to one flight, unlike the id overload above, which returns a
     * single one.
     */
    public List<Notification> getNotification(Context context, FlightAfter flightAfter) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAllNotificationForFligth(flightAfter);
        } finally {
            dbAdaptor.close();
        }
    }

    public int updateNotification(Context context, Notification notification) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.updateNotification(notification);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeNotification(Context context, long notification_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeNotification(notification_id);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeAllNotification(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeAllNotification();
        } finally {
            dbAdaptor.close();
        }
    }

    //---------- RATE CAT ---------------------
    public long insertRateCat(Context context, RateCat rateCat) {
        long row_id = -1;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            row_id = dbAdaptor.insertRateCat(rateCat, true);
        } finally {
            dbAdaptor.close();
        }
        return row_id;
    }

    public List<RateCat> getAllRateCat(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAllRateCat();
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Forwards a column name and a value to the adaptor for filtering; which columns are accepted
     * and how the value is bound are decided there.
     */
    public List<RateCat> getRateCatWhere(Context context, String column, Object value) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getRateCatWhere(column, value);
        } finally {
            dbAdaptor.close();
        }
    }

    public RateCat getRateCat(Context context, long rateCat_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getRateCat(rateCat_id);
        } finally {
            dbAdaptor.close();
        }
    }

    public int updateRateCat(Context context, RateCat rateCat) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.updateRateCat(rateCat);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeRateCat(Context context, long rateCat_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeRateCat(rateCat_id);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeAllRateCat(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeAllRateCat();
        } finally {
            dbAdaptor.close();
        }
    }

    //------------------------- NPS----------------------
    public long insertNPS(Context context, NPS nps) {
        long row_id = -1;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            row_id = dbAdaptor.insertNPS(nps);
        } finally {
            dbAdaptor.close();
        }
        return row_id;
    }

    /**
     * Opens the adaptor before checking, then either inserts each score one by one or, for a null
     * or empty list, only closes it.
     */
    public void insertNPS(Context context, List<NPS> NPSs) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        if (NPSs != null && !NPSs.isEmpty()) {
            try {
                for (NPS n : NPSs) {
                    dbAdaptor.insertNPS(n);
                }
            } finally {
                dbAdaptor.close();
            }
        } else {
            dbAdaptor.close();
        }
    }

    public List<NPS> getNPSNotUpdate(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getNPSNotUpdate();
        } finally {
            dbAdaptor.close();
        }
    }

    public List<NPS> getNPSUpdated(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getNPSUpdated();
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeNPS(Context context, long NPS_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeNPS(NPS_id);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeAllNPS(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeAllNPS();
        } finally {
            dbAdaptor.close();
        }
    }

    public List<NPS> getAllNPS(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAllNPS();
        } finally {
            dbAdaptor.close();
        }
    }

    public NPS getNPS(Context context, long NPS_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getNPS(NPS_id);
        } finally {
            dbAdaptor.close();
        }
    }

    public NPS getNPS(Context context, FlightAfter flightAfter) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getNPS(flightAfter);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Returns the stored NPS for this flight, creating one with a score of 0 and the update flag
     * false when none exists. Unlike getRateIfNull, the lookup, the insert and the re-read all run
     * on this one open adaptor.
     */
    public NPS getNPSIfNotCreated(Context context, FlightAfter flightAfter) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        NPS nps = null;
        try {
            // The flight must not be null: its number is read for logging before any lookup, and a
            // failure here propagates to the caller.
            Log.d("NPS", "flight no:" + flightAfter.getFlightNO());
            nps = dbAdaptor.getNPS(flightAfter);
            if (nps == null) {
                Log.d("NPS", "from db null");
                nps = new NPS();
                nps.setFlightAfter(flightAfter);
                Log.d("nps from db flight", "" + flightAfter.getId());
                nps.setUpdate(false);
                nps.setNps((float) 0);
                long id = dbAdaptor.insertNPS(nps);
                // Re-reading by the new row id returns the stored record with its id, not the
                // unsaved object.
                nps = dbAdaptor.getNPS(id);
            } else {
                Log.d("nps from db not null", "teststststst");
                Log.d("nps from db not null", "rate: " + nps.getNps());
            }
            return nps;
        } finally {
            dbAdaptor.close();
        }
    }

    public int updateNPS(Context context, NPS nps) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.updateNPS(nps);
        } finally {
            dbAdaptor.close();
        }
    }

    //--------- REPORT ----------------------
    public long insertReport(Context context, Report report) {
        long row_id = -1;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            row_id = dbAdaptor.insertReport(report);
        } finally {
            dbAdaptor.close();
        }
        return row_id;
    }

    /**
     * Inserts each report on one open adaptor and prints its text to standard output; a null or
     * empty list only opens and closes the adaptor.
     */
    public void insertReport(Context context, List<Report> reports) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        if (reports != null && !reports.isEmpty()) {
            try {
                for (Report n : reports) {
                    System.out.println("report     " + n.getReport());
                    dbAdaptor.insertReport(n);
                }
            } finally {
                dbAdaptor.close();
            }
        } else {
            dbAdaptor.close();
        }
    }


    /**
     * Returns the stored report for this flight, or creates one marked neither updated nor
     * reported and reads it back by its new row id. Any exception inside is printed and swallowed,
     * so the caller gets whatever the local variable held at that point: null, the found report or
     * the unsaved new one.
     */
    public Report getReportIfNotCreated(Context context, FlightAfter flightAfter) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        Report report = null;
        try {
            // A null flight throws on this line; the exception is caught below, so the method
            // returns null.
            Log.d("report", "flight no:" + flightAfter.getFlightNO());
            report = dbAdaptor.getReport(flightAfter);
            if (report == null) {
                Log.d("report", "from db null");
                report = new Report();
                report.setFlightAfter(flightAfter);
                Log.d("report from db flight", "" + flightAfter.getId());
                report.setUpdate(false);
                report.setReported(false);
                report.setReport("");
                long id = dbAdaptor.insertReport(report);
                Log.d("report id", "" + id);
                report = dbAdaptor.getReport(id);
            } else {
                Log.d("report from db not null", "report: " + report.getReport());
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbAdaptor.close();
        }
        return report;
    }


    public List<Report> getReportNotUpdate(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getReportNotUpdate();
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Narrows the not-updated reports to those also marked reported. Unlike most getters here, it
     * never returns null: a null or empty adaptor result, or any exception, leaves the new empty
     * list as the answer.
     */
    public List<Report> getReportNotUpdateAndReported(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        List<Report> report = new ArrayList<>();
        try {
            List<Report> reports = dbAdaptor.getReportNotUpdate();
            if (reports != null && !reports.isEmpty())
                for (Report r : reports) {
                    // Keeps a report only if it is reported and not updated; the update test is
                    // applied here whatever the adaptor already selected.
                    if (r.isReported() && !r.isUpdate()) {
                        report.add(r);
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbAdaptor.close();
        }
        return report;
    }

    public List<Report> getAllReports(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAllReports();
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Reports for one flight, selected by the flight's row id.
     */
    public List<Report> getFlightReports(Context context, long flightAfterId) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getFlightReports(flightAfterId);
        } finally {
            dbAdaptor.close();
        }
    }

    public Report getReport(Context context, long Report_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getReport(Report_id);
        } finally {
            dbAdaptor.close();
        }
    }

    public Report getReport(Context context, FlightAfter flightAfter) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getReport(flightAfter);
        } finally {
            dbAdaptor.close();
        }
    }


    public int updateReport(Context context, Report report) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.updateReport(report);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeReport(Context context, long Report_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeReport(Report_id);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Deletes by flight id, so it targets the reports attached to that flight.
     */
    public boolean removeFlightReport(Context context, long flightAfter_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeFlightReport(flightAfter_id);
        } finally {
            dbAdaptor.close();
        }
    }


    public boolean removeAllReport(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeAllReport();
        } finally {
            dbAdaptor.close();
        }
    }


//----------- RATE DATA   ----------------------------

    public List<RateDateToUpload> server(Context context) {
        // Builds the rating data to upload: each finished flight that is rated and not yet marked
        // as rated-updated is paired with its rates grouped by category. Returns null only when
        // the flight query itself returns null; an empty list means there is nothing to send.
        List<FlightAfter> flightAfters = getFlightAfterFinishedAndRatedAndNotUpdated(context);
        if (flightAfters == null) {
            Log.d("flight after", "null ");
            return null;
        }
        Log.d("flight after", " not null ");
        List<RateDateToUpload> rateDataToUpload = new ArrayList<>();
        for (FlightAfter f : flightAfters) {
            // Each call reads all the categories and this flight's rates again, through separate
            // adaptor sessions.
            HashMap<RateCat, List<Rate>> rates = getRatesForFlight(context, f);
            if (rates != null) {
                Log.d("hash map", "not null");
                // A flight is skipped only when its grouped map is null, which happens when
                // getAllRate returned null for it; a map whose category lists are all empty is
                // still included.
                rateDataToUpload.add(new RateDateToUpload(f, rates));
            } else
                Log.d("hash map", "null");

        }
        return rateDataToUpload;
    }

    /**
     * Groups this flight's rates by category and keeps only the categories in which the flight has
     * as many rates as the category has rate types, returning null when no category is left.
     */
    public HashMap<RateCat, List<Rate>> rateForFlight(Context context, FlightAfter flightAfter) {
        getNotUpdateRate(context);
        // The full category list drives the filter loop below; both maps were built with an entry
        // for each category from the same kind of query.
        List<RateCat> rateCats = getAllRateCat(context);
        // get all ratetype and thair rate for category
        HashMap<RateCat, List<RateType>> ratetype = RateCatForRateType(context);
        // rates of this flight grouped by category
        HashMap<RateCat, List<Rate>> ratte = getRatesForFlight(context, flightAfter);
        // keep only the categories whose every rate type has a rate
        for (RateCat r : rateCats) {
            // Example: a category with three rate types and only two rates for this flight
            // compares 2 with 3 and is removed, while one with three of each stays. The get calls
            // find entries only through RateCat's own equals and hashCode, since each map was
            // keyed by category objects from a separate query.
            if (ratte.get(r).size() != ratetype.get(r).size()) {
                ratte.remove(r);
            }
        }
        // An empty map becomes null, so a caller gets null whenever no category is complete for
        // this flight.
        if (ratte.isEmpty())
            ratte = null;
        return ratte;
    }

    /**
     * Combines getAllRate for the flight with RateCatForRate; a null rate list passes through as a
     * null map.
     */
    public HashMap<RateCat, List<Rate>> getRatesForFlight(Context context, FlightAfter flightAfter) {
        List<Rate> rates = getAllRate(context, flightAfter);
        HashMap<RateCat, List<Rate>> rateCatList = RateCatForRate(context, rates);
        return rateCatList;
    }

    /**
     * Groups the given rates into a map from each stored category to the rates whose rate type
     * belongs to it, matched by category id. Every category gets an entry, possibly an empty list,
     * and a rate whose category id matches none is left out. Each rate must have a rate type with
     * a category, since both are dereferenced.
     */
    public HashMap<RateCat, List<Rate>> RateCatForRate(Context context, List<Rate> rates) {
        if (rates == null)
            return null;
        List<RateCat> rateCats = getInstant().getAllRateCat(context);
        HashMap<RateCat, List<Rate>> rateCatList = new HashMap<>();
        // The nested loops visit every category-rate pair, so the work grows as categories times
        // rates.
        for (int x = 0; x < rateCats.size(); x++) {
            List<Rate> rateList = new ArrayList<>();
            for (int y = 0; y < rates.size(); y++) {
                // Example: categories with ids 1 and 2, and rates whose types point to categories
                // 1, 1 and 2, give 1 mapped to the first two rates and 2 mapped to the third.
                if (rateCats.get(x).getId() == rates.get(y).getRateType().getRateCat().getId()) {
                    rateList.add(rates.get(y));
                }
            }
            rateCatList.put(rateCats.get(x), rateList);
        }
        return rateCatList;
    }

    /**
     * Does the same grouping for rate types: every stored category maps to the rate types whose
     * category id equals its id, with an empty list for a category that has none. It reads both
     * tables in two adaptor sessions and needs each rate type to carry a category.
     */
    public HashMap<RateCat, List<RateType>> RateCatForRateType(Context context) {
        List<RateType> rates = getInstant().getAllRateType(context);
        List<RateCat> rateCats = getInstant().getAllRateCat(context);
        HashMap<RateCat, List<RateType>> rateCatList = new HashMap<>();
        for (int x = 0; x < rateCats.size(); x++) {
            List<RateType> rateList = new ArrayList<>();
            for (int y = 0; y < rates.size(); y++) {
                if (rateCats.get(x).getId() == rates.get(y).getRateCat().getId()) {
                    rateList.add(rates.get(y));
                }
            }
            rateCatList.put(rateCats.get(x), rateList);
        }
        return rateCatList;
    }

    //  ---------  INFO---------------------------
    public long insertInfo(Context context, Weather weather) {
        long row_id = -1;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            row_id = dbAdaptor.insertInfo(weather);
        } finally {
            dbAdaptor.close();
        }
        return row_id;
    }

    /**
     * Returns the weather info row for this flight; when none exists it creates one linked to the
     * flight, with nothing else set, and reads it back by its new row id. The lookup, the insert
     * and the re-read share one open adaptor.
     */
    public Weather getInfoIfNotCreated(Context context, FlightAfter flightAfter) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        Weather weather = null;
        try {
            // The flight must not be null: its number is read for logging before the lookup.
            Log.d("flight info", "flight no:" + flightAfter.getFlightNO());
            weather = dbAdaptor.getInfo(flightAfter);
            if (weather == null) {
                weather = new Weather();
                weather.setFlightAfter(flightAfter);
                Log.d("weather from db flight", "" + flightAfter.getId());
                long id = dbAdaptor.insertInfo(weather);
                weather = dbAdaptor.getInfo(id);
            } else {
                Log.d("weather fro db not null", "teststststst");
            }
            return weather;
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Reads one info row by its row id, the same adaptor call getInfoIfNotCreated uses after
     * inserting.
     */
    public Weather getInfo(Context context, long rate_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getInfo(rate_id);
        } finally {
            dbAdaptor.close();
        }
    }

    public Weather getInfo(Context context, FlightAfter flightAfter) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getInfo(flightAfter);
        } finally {
            dbAdaptor.close();
        }
    }

    public int updateInfo(Context context, Weather rate) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.updateInfo(rate);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeInfo(Context context, long rate_id) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeInfo(rate_id);
        } finally {
            dbAdaptor.close();
        }
    }

    public boolean removeAllInfo(Context context) {
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.removeAllInfo();
        } finally {
            dbAdaptor.close();
        }
    }


    /*
    -------- AGENTS ---------
     */
    public Agent getAgent(Context context, long agentId) {
        // A null context returns null before any adaptor is built; the methods from here on share
        // this guard, with the void ones simply returning, except getCurrency and insertCountries.
        if (context == null)
            return null;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAgent(agentId);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Fetches the agents for a list of ids in a single adaptor call.
     */
    public List<Agent> getAgents(Context context, List<Long> hashSet_agentsId) {
        if (context == null)
            return null;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getAgents(hashSet_agentsId);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * A null context does nothing, and a null or empty list opens and closes the adaptor without
     * inserting, because that check sits inside the try.
     */
    public void insertAgents(Context context, List<Agent> agents) {
        if (context == null) {
            return;
        }
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            if (agents != null && !agents.isEmpty())
                dbAdaptor.insertAgents(agents);
        } finally {
            dbAdaptor.close();
        }
    }

    /*
    -------- CARRIERS ---------
     */
    public Carrier getCarrier(Context context, long carrierId) {
        if (context == null)
            return null;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getCarrier(carrierId);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Returns one Float for a whole list of carrier ids, computed by the adaptor; it can also be
     * null because of the context guard.
     */
    public Float getRank(Context context, List<Long> carrierIds) {
        if (context == null)
            return null;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getRank(carrierIds);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * The id is unboxed with longValue, so a null id throws NullPointerException after the adaptor
     * is opened; the finally block still closes it.
     */
    public Float getRank(Context context, Long carriersId) {
        if (context == null)
            return null;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getRank(carriersId.longValue());
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Fetches the carriers for a list of ids in a single adaptor call.
     */
    public List<Carrier> getCarriers(Context context, List<Long> hashSet_carrierId) {
        if (context == null)
            return null;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getCarriers(hashSet_carrierId);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Returns only the names, not Carrier objects, for the given ids.
     */
    public List<String> getCarriersName(Context context, List<Long> hashSet_carrierId) {
        if (context == null)
            return null;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getCarriersName(hashSet_carrierId);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Takes no ids: the adaptor's airlinesName decides which rows are read.
     */
    public List<String> getAirlinesName(Context context) {
        if (context == null)
            return null;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.airlinesName();
        } finally {
            dbAdaptor.close();
        }
    }

    public List<String> getAirlinesCode(Context context) {
        if (context == null)
            return null;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.airlinesCode();
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Forwards a map from string keys to double rank values to the adaptor's updateCarrier in one
     * call; how the keys match carriers is decided there.
     */
    public void updateCarrierRank(Context context, HashMap<String, Double> rankCarrierMap) {
        if (context == null)
            return;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            dbAdaptor.updateCarrier(rankCarrierMap);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Returns the carrier ids as one String built by the adaptor, not as a list.
     */
    public String getCarrierIds(Context context) {
        if (context == null) {
            return null;
        }

        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        try {
            return dbAdaptor.getCarrierIds();
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * A null or empty list opens and closes the adaptor without inserting; otherwise the whole
     * list goes to the adaptor in one bulk call.
     */
    public void insertCarriers(Context context, List<Carrier> carriers) {
        if (context == null)
            return;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        if (carriers != null && !carriers.isEmpty())
            try {
                dbAdaptor.insertCarriers(carriers);
            } finally {
                dbAdaptor.close();
            }
        else {
            dbAdaptor.close();
        }
    }

    /*
    -------- PLACES ---------
     */

    public void insertPlaces(Context context, List<Place> places) {
        // Same shape as insertCarriers: a null context does nothing, a null or empty list only
        // opens and closes the adaptor, and otherwise the list goes over in one bulk call.
        if (context == null)
            return;
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();
        if (places != null && !places.isEmpty()) {
            try {
                dbAdaptor.insertPlaces(places);
            } finally {
                dbAdaptor.close();
            }
        } else {
            dbAdaptor.close();
        }
    }

    /** get a Place for a single place id
     */
    public Place getPlace(Context context, long id) {

        if (context == null) {
            return null;
        }
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();

        try {
            return dbAdaptor.getPlace(id);
        } finally {
            dbAdaptor.close();
        }
    }

    /** get a list of places using a list of places id
     */
    public List<Place> getPlaces(Context context, List<Long> presentPlacesId) {

        if (context == null) {
            return null;
        }
        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();

        try {
            return dbAdaptor.getPlaces(presentPlacesId);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Like getCarrierIds, the place ids come back as one String built by the adaptor.
     */
    public String getPlaceIds(Context context) {

        if (context == null) {
            return null;
        }

        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();

        try {
            return dbAdaptor.getPlaceIds();
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Same shape as insertPlaces: a null or empty list only opens and closes the adaptor, and
     * otherwise the list is inserted in one bulk call.
     */
    public void insertCurrencies(Context context, List<Currency> currencies) {

        if (context == null) {
            return;
        }

        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();

        if (currencies != null && !currencies.isEmpty()) {
            try {
                dbAdaptor.insertCurrencies(currencies);
            } finally {
                dbAdaptor.close();
            }
        } else {
            dbAdaptor.close();
        }
    }

    /**
     * Has no null-context guard, unlike the methods around it, so the adaptor is built from
     * whatever Context is passed.
     */
    public Currency getCurrency(Context context, String currencyCode) {

        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();

        try {
            return dbAdaptor.getCurrency(currencyCode);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Returns only the currency codes, read in a single adaptor call.
     */
    public List<String> getCurrenciesCode(Context context) {

        if (context == null) {
            return null;
        }

        DBAdaptor dbAdapter = new DBAdaptor(context);
        dbAdapter.open();

        try {
            return dbAdapter.getCurrenciesCode();
        } finally {
            dbAdapter.close();
        }
    }

    /** get a currency symbol for a currency code parameter
     */
    public String getCurrencySymbol(Context context, String currencyCode) {

        if (context == null) {
            return null;
        }

        DBAdaptor dbAdaptor = new DBAdaptor(context);
        dbAdaptor.open();

        try {
            return dbAdaptor.getCurrencySymbol(currencyCode);
        } finally {
            dbAdaptor.close();
        }
    }

    /**
     * Has no context guard and no list check: the list goes to the adaptor as given, so the
     * handling of a null or empty list rests on DBAdaptor's insertCountries.
     */
    public void insertCountries(Context context, List<Country> countries){
        DBAdaptor dbAdapter = new DBAdaptor(context);
        dbAdapter.open();

        try {
            dbAdapter.insertCountries(countries);
        } finally {
            dbAdapter.close();
        }
    }

}
