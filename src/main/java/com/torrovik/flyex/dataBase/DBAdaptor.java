/*
 * Stores the app's local data in one SQLite database and converts each table's rows to and from
 * model objects: tracked and past flights, rating categories, types and ratings, friends, ranks,
 * notifications, NPS scores, reports, per-flight airport info, and cached agents, carriers,
 * places, currencies and countries. The column lists built from DataBaseFields become create
 * statements when the class loads, and the inner SQLiteOpenHelper runs them, dropping and
 * recreating every table when DATABASE_VERSION rises. Callers construct the adaptor, call open()
 * to fill the shared sqLiteDatabase connection, use the reader, writer, insert, query, update and
 * remove methods, then call close().
 */
package com.torrovik.flyex.dataBase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.torrovik.flyex.bookingFlight.Agent;
import com.torrovik.flyex.bookingFlight.Carrier;
import com.torrovik.flyex.bookingFlight.Currency;
import com.torrovik.flyex.bookingFlight.Place;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class DBAdaptor {
    /**
     * Column names of the flightAfter table. A name must be listed in getFlightAfterFields to
     * exist in the table and in flightAfterFields to be readable, because getFlightAfter(Cursor)
     * finds every column by name in the query's projection.
     */
    static final String KEY_FLIGHTAFTER_ROWID = "flightafter_id";
    static final String KEY_FLIGHTAFTER_ACTUAL_ARRIVAL = "flightafter_actual_arrive";
    static final String KEY_FLIGHTAFTER_ACTUAL_DEPARTURE = "flightafter_departure";
    static final String KEY_FLIGHTAFTER_AIRCRAFT_REGISTRATION_NO = "flightafter_aircraft_registration_no";
    static final String KEY_FLIGHTAFTER_AIRCRAFT_TYPE = "flightafter_aircraft_type";
    static final String KEY_FLIGHTAFTER_AIRCRAFT_TYPE_FUllName = "flightafter_aircraft_type_fullname";

    static final String KEY_FLIGHTAFTER_STATUS = "flightafter_status";
    static final String KEY_FLIGHTAFTER_AirlineName = "flightafter_airline_name";
    static final String KEY_FLIGHTAFTER_Flying_Hours = "flightafter_flying_hours";
    static final String KEY_FLIGHTAFTER_Actual_Flying_Hours = "flightafter_actual_flying_hours";
    static final String KEY_FLIGHTAFTER_OriginCountry = "flightafter_origin_country";
    static final String KEY_FLIGHTAFTER_DestinationCountry = "flightafter_destination_country";
    static final String KEY_FLIGHTAFTER_AirlineRank = "flightafter_airline_rank";
    static final String KEY_FLIGHTAFTER_AircraftRank = "flightafter_aircraft_rank";
    static final String KEY_FLIGHTAFTER_Twitter_Account = "flightafter_twitter_account";
    /**
     * Holds a flag stored as 1 or 0; getFlightAfter(Cursor) turns it back into a boolean with !=
     * 0, so a NULL value reads as false.
     */
    static final String KEY_FLIGHTAFTER_IS_FUTURE = "flightafter_future";


    static final String KEY_FLIGHTAFTER_DESTINATION = "flightafter_destination";
    static final String KEY_FLIGHTAFTER_DESTINATION_CODE = "flightafter_destination_code";
    static final String KEY_FLIGHTAFTER_DESTINATION_TIME_ZONE = "flightafter_destination_time_zone";
    static final String KEY_FLIGHTAFTER_ORIGIN_TIME_ZONE = "flightafter_origin_time_zone";
    static final String KEY_FLIGHTAFTER_FLIGHT_NO = "flightafter_flight_no";
    static final String KEY_FLIGHTAFTER_IS_FINISHED = "flightafter_is_finished";
    static final String KEY_FLIGHTAFTER_IS_UPDATE = "flightafter_is_update";
    static final String KEY_FLIGHTAFTER_LAST_UPDATE = "flightafter_last_update";
    static final String KEY_FLIGHTAFTER_ORIGIN = "flightafter_origin";
    static final String KEY_FLIGHTAFTER_ORIGIN_CODE = "flightafter_origin_code";
    static final String KEY_FLIGHTAFTER_SCHEDULED_ARRIVAL = "flightafter_scheduled_arrive";
    static final String KEY_FLIGHTAFTER_SCHEDULED_DEPARTURE = "flightafter_scheduled_departure";
    static final String KEY_FLIGHTAFTER_SEAT_NO = "flightafter_seat_no";
    static final String KEY_FLIGHTAFTER_DATE_UNIX = "flightafter_date_unix";
    /**
     * The stored name starts with flight_after_ rather than flightafter_, as
     * KEY_FLIGHTAFTER_HASINFLIGHT's does; all code reaches the column through this constant, so
     * only hand-written SQL has to use the literal name.
     */
    static final String KEY_FLIGHTAFTER_AIRLINE = "flight_after_airline";
    static final String KEY_FLIGHTAFTER_IS_RATE_UPDATE = "flightafter_is_rated_update";
    static final String KEY_FLIGHTAFTER_IS_RATED = "flightafter_is_rated";
    static final String KEY_FLIGHTAFTER_HASINFLIGHT = "flight_after_hasInflight";
    static final String KEY_FLIGHTAFTER_CLASS = "flightafter_class";
    static final String KEY_FLIGHTAFTER_ORIGIN_AIRPORT_lat = "flightafter_origin_airport_lat";
    static final String KEY_FLIGHTAFTER_ORIGIN_AIRPORT_lng = "flightafter_origin_airport_lng";
    static final String KEY_FLIGHTAFTER_DESTINATION_AIRPORT_lat = "flightafter_destination_airport_lat";
    static final String KEY_FLIGHTAFTER_DESTINATION_AIRPORT_lng = "flightafter_destination_airport_lng";
    /**
     * Airline IATA column, added to the table, the projection array, the reader and the writer;
     * all four places have to change together when a column is added.
     */
    static final String KEY_FLIGHTAFTER_AIRLINE_IATA = "flightafter_airline_iata";



    /**
     * Column names of the flightBefore table, which has its own autoincrement id and an optional
     * web id.
     */
    static final String KEY_FLIGHTBEFORE_ROWID = "flightbefore_id";
    static final String KEY_FLIGHTBEFORE_ORIGIN = "flightbefore_origin";
    static final String KEY_FLIGHTBEFORE_DESTINATION = "flightbefore_destination";
    static final String KEY_FLIGHTBEFORE_WEB_ID = "flightbefore_web_id";
    static final String KEY_FLIGHTBEFORE_YEAR_OF_FLIGHT = "flightbefore_yearofflight";
    static final String KEY_FLIGHTBEFORE_AIRLINE = "flightbefore_airline";
    static final String KEY_FLIGHTBEFORE_IS_UPDATE = "flightbefore_isupdate";

    /**
     * KEY_RATE_TYPE_ROWID and KEY_RATE_TYPE_ROW_ID hold the same string: the first names the
     * rateType table's primary key, the second the rate table's column that stores which rate type
     * a rating belongs to.
     */
    static final String KEY_RATE_TYPE_ROWID = "rate_type_id";
    static final String KEY_RATE_TYPE_ROW_ID = "rate_type_id";
    /**
     * Same string as KEY_RATE_CAT_ROWID; in the rateType table this column holds the id of the
     * rateCat row that getRateType(Cursor) loads through getRateCat(long).
     */
    static final String KEY_RATE_TYPE_CAT_ROW_ID = "rate_cat_id";
    static final String KEY_RATE_TYPE = "rate_type";


    static final String KEY_RATE_CAT_ROWID = "rate_cat_id";
    static final String KEY_RATE_CAT_TYPE = "rate_cat_type";
    /**
     * Despite its prefix, this column belongs to the rate table (see getRateFields and
     * rateFields), not to rateType.
     */
    static final String KEY_RATE_IS_UPDATE = "rate_type_is_update";

    static final String KEY_RATE_ROWID = "rate_id";
    static final String KEY_RATE_NOTE = "rate_note";
    static final String KEY_RATE_RATA_NO = "rate_no";
    /**
     * Same string as KEY_FLIGHTAFTER_ROWID; in the rate table it stores the id of the rated
     * flightAfter row, which getRate(Cursor) loads with getFlightAfter(long).
     */
    static final String KEY_RATE_FLIGHTAFTER_ROW_ID = "flightafter_id";

    /**
     * Friends table columns; the Facebook and Twitter ids are integer columns read back with
     * getLong.
     */
    static final String KEY_FRIENDS_ROWID = "friend_id";
    static final String KEY_FRIENDS_FACEBOOK = "friend_facebook";
    static final String KEY_FRIENDS_TWITTER = "friend_twitter";
    static final String KEY_FRIENDS_MOBILE = "friend_mobile";

    /**
     * Rank tables: rankType holds type names, and rank rows point at a type through
     * KEY_RANK_TYPE_ID, which is the same string as KEY_RANK_TYPE_ROWID.
     */
    static final String KEY_RANK_TYPE_ROWID = "rank_type_id";
    static final String KEY_RANK_TYPE_TYPE = "rank_type_type";

    static final String KEY_RANK_ROWID = "rank_id";
    static final String KEY_RANK_TYPE_ID = "rank_type_id";
    static final String KEY_RANK_AIRLINE_COMPANY = "rank_airline_company";
    static final String KEY_RANK_RANK = "rank_rank";

    /**
     * Notification columns; the flight row id is the only nullable link, because
     * setContentValues(Notification) writes it only when the notification has a flight.
     */
    static final String KEY_NOTIFICATION_ROWID = "notification_id";
    static final String KEY_NOTIFICATION_FLIGHT_ROW_ID = "notification_flight_row_id";
    static final String KEY_NOTIFICATION_TIME = "notification_time";
    static final String KEY_NOTIFICATION_DONE = "notification_is_done";
    static final String KEY_NOTIFICATION_TITLE = "notification_title";
    static final String KEY_NOTIFICATION_SUB_TITLE = "notification_sub_title";

    /**
     * NPS table columns; each row refers to one flightAfter row by id and keeps a real-valued
     * score plus an update flag.
     */
    static final String KEY_NPS_ROWID = "nps_id";
    static final String KEY_NPS_FLIGHTAFTER_ROW_ID = "nps_flight_id";
    static final String KEY_NPS_NO = "nps_no";
    /**
     * Unlike the other columns this name carries no table prefix; it is unique only within the nps
     * table.
     */
    static final String KEY_NPS_ISUPDATE = "is_update";

    /**
     * Report table columns; each report refers to a flightAfter row and keeps its text, a date
     * number, an image link and two flags stored as 1 or 0.
     */
    static final String KEY_REPORT_ROWID = "report_id";
    static final String KEY_REPORT_FLIGHTAFTER_ROW_ID = "report_flight_id";
    static final String KEY_REPORT_REPORT = "report_report";
    static final String KEY_REPORT_DATE = "report_date";
    static final String KEY_REPORT_ISUPDATE = "report_is_update";
    static final String KEY_REPORT_ISReported = "report_is_reported";
    static final String KEY_REPORT_Image = "report_image";


    /**
     * Columns of the info table, whose rows map to Weather objects in getInfo(Cursor) and
     * setContentValues(Weather); KEY_INFO_FLIGHT_ID links a row to a flightAfter id.
     */
    static final String KEY_INFO_ROWID = "info_id";
    static final String KEY_INFO_FLIGHT_ID = "info_flight_id";
    static final String KEY_INFO_GATE_DESTINATION = "gate_destination";
    static final String KEY_INFO_GATE_ORIGIN = "gate_origin";
    static final String KEY_INFO_MONEY_DESTINATION1 = "money_destination1";
    static final String KEY_INFO_MONEY_DESTINATION2 = "money_destination2";
    static final String KEY_INFO_MONEY_ORIGIN1 = "money_origin1";
    static final String KEY_INFO_MONEY_ORIGIN2 = "money_origin2";
    static final String KEY_INFO_TERMINAL_DESTINATION = "terminal_destination";
    static final String KEY_INFO_TERMINAL_ORIGIN = "terminal_origin";
    static final String KEY_INFO_TIME_DESTINATION = "time_destination";
    static final String KEY_INFO_TIME_ORIGIN = "time_origin";
    static final String KEY_INFO_TIMEZONE_DESTINATION = "timezone_destination";
    static final String KEY_INFO_TIMEZONE_ORIGIN = "timezone_origin";
    static final String KEY_INFO_WEATHER_DESTINATION = "weather_destination";
    static final String KEY_INFO_WEATHER_ORIGIN = "weather_origin";
    static final String KEY_INFO_Origin_City = "origin_city";
    static final String KEY_INFO_Destination_City = "destination_city";
    static final String KEY_INFO_Destination_Weather_Logo = "destination_weather_logo";
    static final String KEY_INFO_Origin_Weather_Logo = "origin_weather_logo";
    static final String KEY_INFO_Origin_Weather_Current = "origin_weather_current";
    static final String KEY_INFO_Destination_Weather_Current = "destination_weather_current";
    static final String KEY_INFO_Destination_Weather_Temp = "destination_weather_temp";
    static final String KEY_INFO_Origin_Weather_Temp = "origin_weather_temp";

    static final String KEY_FEARFULL_ROWID = "fearfull_id";
    static final String KEY_FEARFULL_TYPE = "fearfull_type";
    static final String KEY_FEARFULL_HEADER = "fearfull_header";
    static final String KEY_FEARFULL_DESCRIPTION = "fearfull_description";

    static final String KEY_LANG_ROWID = "lang_id";
    static final String KEY_LANG_LANGUAGES = "lang_languages";
    static final String KEY_LANG_STATEMENT = "lang_statement";


    static final String KEY_TRANSLATE_ROWID = "translate_id";
    static final String KEY_TRANSLATE_LANGUAGE = "translate_language";
    static final String KEY_TRANSLATE_STATEMENT = "translate_statement";
    static final String KEY_TRANSLATE_STATEMENT_TRANSLATED = "translate_statement_translated";

    /**
     * Agent, place, carrier, currency and country columns use short unprefixed names such as "id",
     * "name" and "code" that repeat across tables; each query names a single table, so the repeats
     * do not collide.
     */
    static final String KEY_AGENT_ID = "id";
    static final String KEY_AGENT_NAME = "name";
    static final String KEY_AGENT_IMAGEURL = "image_url";
    static final String KEY_AGENT_STATUS = "status";
    static final String KEY_AGENT_OPTIMISEDFORMOBILE = "optimisedformobile";
    static final String KEY_AGENT_BOOKINGNUMBER = "booking_number";
    static final String KEY_AGENT_TYPE = "type";

    static final String KEY_PLACE_ID = "id";
    static final String KEY_PLACE_PARENT_ID = "parent_id";
    static final String KEY_PLACE_NAME = "name";
    static final String KEY_PLACE_CODE = "code";
    static final String KEY_PLACE_TYPE = "type";

    static final String KEY_CARRIER_ID = "id";
    static final String KEY_CARRIER_NAME = "name";
    static final String KEY_CARRIER_CODE = "code";
    static final String KEY_CARRIER_IMAGE_URL = "image_url";
    static final String KEY_CARRIER_DISPLAY_CODE = "display_code";
    static final String KEY_CARRIER_RANK = "rank";

    /**
     * The currency code is the text primary key of its table, so a second row with the same code
     * cannot be stored; insertCurrencies checks with hasCurrency before inserting.
     */
    static final String KEY_CURRENCY_CODE = "code";
    static final String KEY_CURRENCY_SYMBOL = "symbol";
    static final String KEY_CURRENCY_THOUSANDSSEPARATOR = "thousandsseparator";
    static final String KEY_CURRENCY_DECIMALSEPARATOR = "decimalseparator";
    static final String KEY_CURRENCY_SYMBOLONLEFT = "symbolonleft";
    static final String KEY_CURRENCY_SPACEBETWEENAMOUNTANDSYMBOL = "spacebetweenamountandsymbol";
    static final String KEY_CURRENCY_ROUNDINGCOEFFICIENT = "roundingcoefficient";
    static final String KEY_CURRENCY_DECIMALDIGITS = "decimaldigits";

    /**
     * Country columns; the integer id is assigned by SQLite because setContentValues(Country)
     * never writes it.
     */
    static final String KEY_COUNTRY_ROWID="id";
    static final String KEY_COUNTRY_IATA ="iata";
    static final String KEY_COUNTRY_AIRLINE_NAME_CITY ="airlinename_city_country";
    static final String KEY_COUNTRY_AIRLINE_NAME_CODE ="airlinename_city_code";
    static final String KEY_COUNTRY_CODE = "country_code";
    static final String KEY_COUNTRY_NAME = "country_name";


    /**
     * Table names used by create, drop, query, insert, update and delete calls; changing one
     * leaves an existing database holding the old table until an upgrade drops it.
     */
    static final String DATABASE_TABLE_FLIGHT_AFTER="flightAfter";
    static final String DATABASE_TABLE_FLIGHT_BEFORE="flightBefore";
    static final String DATABASE_TABLE_FRIENDS="friends";
    static final String DATABASE_TABLE_RATE="rate";
    static final String DATABASE_TABLE_RATE_TYPE="rateType";
    static final String DATABASE_TABLE_RATE_CAT="rateCat";
    static final String DATABASE_TABLE_RANK="rank";
    static final String DATABASE_TABLE_RANK_TYPE="rankType";
    static final String DATABASE_TABLE_NOTIFICATION="notification";
    static final String DATABASE_TABLE_NPS="nps";
    static final String DATABASE_TABLE_REPORT="report";
    static final String DATABASE_TABLE_INFO="info";
    static final String DATABASE_TABLE_FEARFULLFLYINGTIPS ="fearfullflyingtips";

    static final String DATABASE_TABLE_LANGUAGEASSISTANCE ="languageassistance";
    static final String DATABASE_TABLE_LANGUAGEASSISTANCETRANSLATE ="languageassistancetranslate";

    static final String DATABASE_TABLE_AGENT = "agent";
    static final String DATABASE_TABLE_COUNTRY="country";
    static final String DATABASE_TABLE_CURRENCY="currency";
    static final String DATABASE_TABLE_CARRIER="carrier";
    static final String DATABASE_TABLE_PLACE ="place";

    /**
     * File name handed to SQLiteOpenHelper; the database lives in the app's database directory
     * under this name.
     */
    static final String DATABASE_NAME="FLYEX";
    /**
     * When an existing database file carries a lower version, SQLiteOpenHelper calls onUpgrade,
     * which here deletes all data and recreates the tables; because the create statements use IF
     * NOT EXISTS, raising this number is the only path in this class that gives an installed
     * database new columns.
     */
    static final int DATABASE_VERSION=15;

    /**
     * Builds "create table IF NOT EXISTS name(col type cond,col type cond,...);" from the field
     * list in list order. Example: rankType with (rank_type_id, integer, primary key
     * autoincrement) and (rank_type_type, text, not null) gives "create table IF NOT EXISTS
     * rankType(rank_type_id integer primary key autoincrement,rank_type_type text not null);". An
     * empty list throws IndexOutOfBoundsException at fields.get(0).
     */
    public static String createDBSqlStatement(String name,List<DataBaseFields> fields){
        StringBuilder builder =new StringBuilder();
        builder.append("create table IF NOT EXISTS ");
        builder.append(name);
        builder.append("(");
        // The first field is written outside the loop so the loop can put the comma before each
        // later field and no leading or trailing comma appears.
        builder.append(fields.get(0).getField());
        builder.append(" ");
        builder.append(fields.get(0).getType());
        // An empty condition leaves a trailing space after the type, which SQLite ignores.
        builder.append(" ");
        builder.append(fields.get(0).getCondition());
        for (int x=1;x<fields.size();x++){
            builder.append(",");
            builder.append(fields.get(x).getField());
            builder.append(" ");
            builder.append(fields.get(x).getType());
            builder.append(" ");
            builder.append(fields.get(x).getCondition());
        }
        // Closes the column list and ends the statement with a semicolon.
        builder.append(");");
        return  builder.toString();
    }

    /**
     * Column definitions of flightAfter, in table column order. The autoincrement id means SQLite
     * never reuses the id of a deleted flight, so ids stored in rate, nps, report, notification
     * and info rows cannot later point at a different flight.
     */
    public static List<DataBaseFields> getFlightAfterFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_ROWID,"integer","primary key autoincrement"));
        // Date, flight number and airline are not null and are the three values that
        // isFlightAfterAddBefore, getFlightAfter(long, String, long) and
        // removeFlightAfter(FlightAfter) use to identify a flight.
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_DATE_UNIX,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_FLIGHT_NO,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_AIRLINE,"text","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_ACTUAL_DEPARTURE,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_AIRLINE_IATA,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_ORIGIN,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_ORIGIN_CODE,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_DESTINATION,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_DESTINATION_CODE,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_DESTINATION_TIME_ZONE,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_DESTINATION_AIRPORT_lat,"REAL",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_DESTINATION_AIRPORT_lng,"REAL",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_ORIGIN_TIME_ZONE,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_ORIGIN_AIRPORT_lat,"REAL",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_ORIGIN_AIRPORT_lng,"REAL",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_AIRCRAFT_TYPE,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_AIRCRAFT_REGISTRATION_NO,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_SCHEDULED_DEPARTURE,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_SCHEDULED_ARRIVAL,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_ACTUAL_ARRIVAL,"integer",""));
        // The flag columns are not null; setContentValues(FlightAfter) writes every one of them on
        // each insert and update, so the constraint only matters for rows written by other SQL.
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_IS_UPDATE,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_HASINFLIGHT,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_IS_RATED,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_IS_RATE_UPDATE,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_IS_FINISHED,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_LAST_UPDATE,"integer",""));
        // A FlightAfter whose seat number or airline is null fails this not-null rule, and
        // insertFlightAfter then returns -1 instead of a row id.
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_SEAT_NO ,"text","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_AIRCRAFT_TYPE_FUllName ,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_STATUS ,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_AirlineName ,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_OriginCountry ,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_DestinationCountry ,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_AirlineRank ,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_AircraftRank ,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_Twitter_Account ,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_CLASS ,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_Flying_Hours ,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_Actual_Flying_Hours ,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTAFTER_IS_FUTURE ,"integer",""));
        return dataBaseFields;
    }

    /**
     * Column definitions of flightBefore; origin, destination, year, airline and the update flag
     * are required, the web id is optional and reads back as 0 when NULL.
     */
    public static List<DataBaseFields> getFlightBeforeFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTBEFORE_ROWID,"integer","primary key autoincrement"));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTBEFORE_ORIGIN,"text","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTBEFORE_DESTINATION,"text","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTBEFORE_YEAR_OF_FLIGHT,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTBEFORE_AIRLINE,"text","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTBEFORE_IS_UPDATE,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_FLIGHTBEFORE_WEB_ID,"integer",""));
        return dataBaseFields;
    }

    /**
     * Friend columns: the social ids are stored as integers and the mobile number as text, which
     * isFriend compares after stripping separators.
     */
    public static List<DataBaseFields> getFriendFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_FRIENDS_ROWID,"integer","primary key autoincrement"));
        dataBaseFields.add(new DataBaseFields(KEY_FRIENDS_FACEBOOK,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_FRIENDS_TWITTER,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_FRIENDS_MOBILE,"text",""));
        return dataBaseFields;
    }

    /**
     * Notification columns; time, title and done flag are required, the subtitle and flight link
     * are optional.
     */
    public static List<DataBaseFields> getNotificationFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_NOTIFICATION_ROWID,"integer","primary key autoincrement"));
        dataBaseFields.add(new DataBaseFields(KEY_NOTIFICATION_TIME,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_NOTIFICATION_TITLE,"text","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_NOTIFICATION_SUB_TITLE,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_NOTIFICATION_FLIGHT_ROW_ID,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_NOTIFICATION_DONE,"integer","not null"));

        return dataBaseFields;
    }

    /**
     * Rank rows pair an airline name with a rankType id and an integer rank, all required.
     */
    public static List<DataBaseFields> getRankFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_RANK_ROWID,"integer","primary key autoincrement"));
        dataBaseFields.add(new DataBaseFields(KEY_RANK_AIRLINE_COMPANY,"text","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_RANK_TYPE_ID,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_RANK_RANK,"integer","not null"));
        return dataBaseFields;
    }

    public static List<DataBaseFields> getRankTypeFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_RANK_TYPE_ROWID,"integer","primary key autoincrement"));
        dataBaseFields.add(new DataBaseFields(KEY_RANK_TYPE_TYPE,"text","not null"));
        return dataBaseFields;
    }

    /**
     * Rating rows: the rate type id, score, update flag and flightAfter id are required; the note
     * is optional.
     */
    public static List<DataBaseFields> getRateFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_RATE_ROWID,"integer","primary key autoincrement"));
        dataBaseFields.add(new DataBaseFields(KEY_RATE_TYPE_ROW_ID,"integer","not null"));
        // The score column is REAL; setContentValues(Rate) stores rate.getRate() and
        // getRate(Cursor) reads it back with getInt.
        dataBaseFields.add(new DataBaseFields(KEY_RATE_RATA_NO,"REAL","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_RATE_NOTE,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_RATE_IS_UPDATE,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_RATE_FLIGHTAFTER_ROW_ID,"integer","not null"));
        return dataBaseFields;
    }

    /**
     * The id is "integer primary key" without autoincrement, so it is SQLite's row id;
     * insertRateType with isId true keeps the caller's id, otherwise SQLite assigns one.
     */
    public static List<DataBaseFields> getRateTypeFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_RATE_TYPE_ROWID,"integer","primary key"));
        dataBaseFields.add(new DataBaseFields(KEY_RATE_TYPE,"text","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_RATE_TYPE_CAT_ROW_ID,"integer","not null"));
        return dataBaseFields;
    }

    /**
     * Rate categories, keyed the same way as rate types so that ids received from elsewhere can be
     * inserted unchanged.
     */
    public static List<DataBaseFields> getRateCatFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_RATE_CAT_ROWID,"integer","primary key"));
        dataBaseFields.add(new DataBaseFields(KEY_RATE_CAT_TYPE,"text","not null"));
        return dataBaseFields;
    }

    /**
     * NPS rows: one flight link, a real score read back with getFloat, and an update flag.
     */
    public static List<DataBaseFields> getNPSFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_NPS_ROWID,"integer","primary key"));
        dataBaseFields.add(new DataBaseFields(KEY_NPS_FLIGHTAFTER_ROW_ID,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_NPS_NO,"real","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_NPS_ISUPDATE,"integer","not null"));
        return dataBaseFields;
    }

    /**
     * Report rows: flight link, date, text and two flags are required; the image link is optional.
     */
    public static List<DataBaseFields> getReportFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_REPORT_ROWID,"integer","primary key"));
        dataBaseFields.add(new DataBaseFields(KEY_REPORT_FLIGHTAFTER_ROW_ID,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_REPORT_DATE,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_REPORT_REPORT,"text","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_REPORT_Image,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_REPORT_ISUPDATE,"integer","not null"));
        dataBaseFields.add(new DataBaseFields(KEY_REPORT_ISReported,"integer","not null"));
        return dataBaseFields;
    }

    /**
     * Info rows: every column except the id is optional; the two timezone columns are integer
     * columns that getInfo(Cursor) reads with getDouble.
     */
    public static List<DataBaseFields> getInfoFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_INFO_ROWID,"integer","primary key"));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_FLIGHT_ID,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_GATE_ORIGIN,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_GATE_DESTINATION,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_MONEY_DESTINATION1,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_MONEY_DESTINATION2,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_MONEY_ORIGIN1,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_MONEY_ORIGIN2,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_TERMINAL_DESTINATION,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_TERMINAL_ORIGIN,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_TIME_DESTINATION,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_TIME_ORIGIN,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_WEATHER_DESTINATION,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_WEATHER_ORIGIN,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_TIMEZONE_ORIGIN,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_TIMEZONE_DESTINATION,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_Origin_City,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_Destination_City,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_Destination_Weather_Logo,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_Origin_Weather_Logo,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_Origin_Weather_Current,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_Destination_Weather_Current,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_Destination_Weather_Temp,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_INFO_Origin_Weather_Temp,"text",""));
        return dataBaseFields;
    }

    public static List<DataBaseFields> getFearfullFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_FEARFULL_ROWID,"integer","primary key"));
        dataBaseFields.add(new DataBaseFields(KEY_FEARFULL_TYPE,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_FEARFULL_HEADER,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_FEARFULL_DESCRIPTION,"text",""));
        return dataBaseFields;
    }

    public static List<DataBaseFields> getLanguageAssistanceFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_LANG_ROWID,"integer","primary key"));
        dataBaseFields.add(new DataBaseFields(KEY_LANG_STATEMENT,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_LANG_LANGUAGES,"text",""));
        return dataBaseFields;
    }

    public static List<DataBaseFields> getLanguageAssistanceTranslateFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_TRANSLATE_ROWID,"integer","primary key"));
        dataBaseFields.add(new DataBaseFields(KEY_TRANSLATE_STATEMENT,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_TRANSLATE_LANGUAGE,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_TRANSLATE_STATEMENT_TRANSLATED,"text",""));
        return dataBaseFields;
    }

    /**
     * Agent rows keep the id supplied by the caller as primary key, so inserting an id already
     * present fails and insert returns -1.
     */
    public static List<DataBaseFields> getAgentFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_AGENT_ID,"integer","primary key"));
        dataBaseFields.add(new DataBaseFields(KEY_AGENT_NAME,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_AGENT_IMAGEURL,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_AGENT_STATUS,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_AGENT_OPTIMISEDFORMOBILE,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_AGENT_BOOKINGNUMBER, "text", ""));
        dataBaseFields.add(new DataBaseFields(KEY_AGENT_TYPE, "text", ""));
        return dataBaseFields;
    }

    /**
     * Place rows keep the caller's id as primary key together with a parent place id, name, code
     * and type.
     */
    public static List<DataBaseFields> getPlaceFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_PLACE_ID,"integer","primary key"));
        dataBaseFields.add(new DataBaseFields(KEY_PLACE_PARENT_ID,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_PLACE_NAME,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_PLACE_CODE,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_PLACE_TYPE,"text",""));
        return dataBaseFields;
    }

    /**
     * Carrier rows keep the caller's id as primary key; the rank is REAL and is later overwritten
     * by code through updateCarrier.
     */
    public static List<DataBaseFields> getCarrierFields(){
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_CARRIER_ID,"integer","primary key"));
        dataBaseFields.add(new DataBaseFields(KEY_CARRIER_NAME,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_CARRIER_CODE,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_CARRIER_IMAGE_URL,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_CARRIER_DISPLAY_CODE,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_CARRIER_RANK,"REAL",""));
        return dataBaseFields;
    }

    /**
     * The currency code is the key, so lookups such as getCurrency and getCurrencySymbol match on
     * it with a bound argument.
     */
    public static List<DataBaseFields> getCurrencyFields() {
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_CURRENCY_CODE,"text","primary key"));
        dataBaseFields.add(new DataBaseFields(KEY_CURRENCY_SYMBOL,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_CURRENCY_THOUSANDSSEPARATOR,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_CURRENCY_DECIMALSEPARATOR,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_CURRENCY_SYMBOLONLEFT,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_CURRENCY_SPACEBETWEENAMOUNTANDSYMBOL,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_CURRENCY_ROUNDINGCOEFFICIENT,"integer",""));
        dataBaseFields.add(new DataBaseFields(KEY_CURRENCY_DECIMALDIGITS,"integer",""));
        return dataBaseFields;
    }

    /**
     * Country rows have an integer primary key that SQLite fills in, since no country writer
     * supplies it.
     */
    public static List<DataBaseFields> getCountryFields() {
        List<DataBaseFields> dataBaseFields=new ArrayList<>();
        dataBaseFields.add(new DataBaseFields(KEY_COUNTRY_ROWID,"integer","primary key"));
        dataBaseFields.add(new DataBaseFields(KEY_COUNTRY_IATA,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_COUNTRY_AIRLINE_NAME_CITY,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_COUNTRY_AIRLINE_NAME_CODE,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_COUNTRY_CODE,"text",""));
        dataBaseFields.add(new DataBaseFields(KEY_COUNTRY_NAME,"text",""));
        return dataBaseFields;
    }


    /**
     * These statements are built once, when the class is initialised, by calling the static
     * field-list methods; the KEY_ and table-name constants are compile-time constants, so their
     * place in the file does not affect the result.
     */
    static final String DATABASE_CREATE_FLIGHTAFTER=createDBSqlStatement(DATABASE_TABLE_FLIGHT_AFTER,getFlightAfterFields());
    static final String DATABASE_CREATE_FLIGHTBEFORE=createDBSqlStatement(DATABASE_TABLE_FLIGHT_BEFORE,getFlightBeforeFields());
    static final String DATABASE_CREATE_FRIENDS=createDBSqlStatement(DATABASE_TABLE_FRIENDS,getFriendFields());
    static final String DATABASE_CREATE_RANK=createDBSqlStatement(DATABASE_TABLE_RANK,getRankFields());
    static final String DATABASE_CREATE_RANKTYPE=createDBSqlStatement(DATABASE_TABLE_RANK_TYPE,getRankTypeFields());
    static final String DATABASE_CREATE_RATE=createDBSqlStatement(DATABASE_TABLE_RATE,getRateFields());
    static final String DATABASE_CREATE_RATETYPE=createDBSqlStatement(DATABASE_TABLE_RATE_TYPE,getRateTypeFields());
    static final String DATABASE_CREATE_RATECAT=createDBSqlStatement(DATABASE_TABLE_RATE_CAT,getRateCatFields());
    static final String DATABASE_CREATE_NOTIFICATION=createDBSqlStatement(DATABASE_TABLE_NOTIFICATION,getNotificationFields());
    static final String DATABASE_CREATE_NPS=createDBSqlStatement(DATABASE_TABLE_NPS,getNPSFields());
    static final String DATABASE_CREATE_REPORT=createDBSqlStatement(DATABASE_TABLE_REPORT,getReportFields());
    static final String DATABASE_CREATE_INFO=createDBSqlStatement(DATABASE_TABLE_INFO,getInfoFields());
    static final String DATABASE_CREATE_FEARFULL=createDBSqlStatement(DATABASE_TABLE_FEARFULLFLYINGTIPS,getFearfullFields());
    static final String DATABASE_CREATE_LANGUAGEASSISTANCE_=createDBSqlStatement(DATABASE_TABLE_LANGUAGEASSISTANCE,getLanguageAssistanceFields());
    static final String DATABASE_CREATE_LANGUAGEASSISTANCETRANSLATE=createDBSqlStatement(DATABASE_TABLE_LANGUAGEASSISTANCETRANSLATE,getLanguageAssistanceTranslateFields());
    static final String DATABASE_CREATE_AGENT=createDBSqlStatement(DATABASE_TABLE_AGENT,getAgentFields());
    static final String DATABASE_CREATE_CARRIER=createDBSqlStatement(DATABASE_TABLE_CARRIER,getCarrierFields());
    static final String DATABASE_CREATE_PLACE=createDBSqlStatement(DATABASE_TABLE_PLACE,getPlaceFields());
    static final String DATABASE_CREATE_CURRENCY=createDBSqlStatement(DATABASE_TABLE_CURRENCY,getCurrencyFields());
    static final String DATABASE_CREATE_COUNTRY=createDBSqlStatement(DATABASE_TABLE_COUNTRY,getCountryFields());

    /**
     * Projection used by every flightAfter query. Readers find columns by name, so order does not
     * matter, but a column left out here makes getColumnIndex return -1 in getFlightAfter(Cursor)
     * and the read at that index fails.
     */
    static final String[] flightAfterFields = {KEY_FLIGHTAFTER_ACTUAL_ARRIVAL, KEY_FLIGHTAFTER_ACTUAL_DEPARTURE,
            KEY_FLIGHTAFTER_AIRCRAFT_REGISTRATION_NO, KEY_FLIGHTAFTER_AIRCRAFT_TYPE, KEY_FLIGHTAFTER_DESTINATION,
            KEY_FLIGHTAFTER_DESTINATION_CODE, KEY_FLIGHTAFTER_DESTINATION_TIME_ZONE, KEY_FLIGHTAFTER_ORIGIN_TIME_ZONE,
            KEY_FLIGHTAFTER_FLIGHT_NO, KEY_FLIGHTAFTER_IS_FINISHED, KEY_FLIGHTAFTER_IS_UPDATE, KEY_FLIGHTAFTER_IS_RATED,
            KEY_FLIGHTAFTER_IS_RATE_UPDATE, KEY_FLIGHTAFTER_LAST_UPDATE, KEY_FLIGHTAFTER_ORIGIN, KEY_FLIGHTAFTER_ORIGIN_CODE,
            KEY_FLIGHTAFTER_ROWID, KEY_FLIGHTAFTER_SCHEDULED_ARRIVAL, KEY_FLIGHTAFTER_SCHEDULED_DEPARTURE, KEY_FLIGHTAFTER_SEAT_NO,
            KEY_FLIGHTAFTER_DATE_UNIX, KEY_FLIGHTAFTER_AIRLINE, KEY_FLIGHTAFTER_HASINFLIGHT,
            KEY_FLIGHTAFTER_AIRCRAFT_TYPE_FUllName, KEY_FLIGHTAFTER_STATUS, KEY_FLIGHTAFTER_AirlineName,
            KEY_FLIGHTAFTER_Flying_Hours, KEY_FLIGHTAFTER_Actual_Flying_Hours, KEY_FLIGHTAFTER_OriginCountry,
            KEY_FLIGHTAFTER_DestinationCountry, KEY_FLIGHTAFTER_AirlineRank, KEY_FLIGHTAFTER_AircraftRank,
            KEY_FLIGHTAFTER_Twitter_Account, KEY_FLIGHTAFTER_IS_FUTURE, KEY_FLIGHTAFTER_CLASS, KEY_FLIGHTAFTER_ORIGIN_AIRPORT_lat,
            KEY_FLIGHTAFTER_ORIGIN_AIRPORT_lng, KEY_FLIGHTAFTER_DESTINATION_AIRPORT_lat,
            KEY_FLIGHTAFTER_DESTINATION_AIRPORT_lng, KEY_FLIGHTAFTER_AIRLINE_IATA};
    /**
     * Projection for flightBefore queries; it must contain every column read by
     * getFlightBefore(Cursor).
     */
    static final String[] flightBeforeFields = {KEY_FLIGHTBEFORE_AIRLINE, KEY_FLIGHTBEFORE_DESTINATION,
            KEY_FLIGHTBEFORE_IS_UPDATE, KEY_FLIGHTBEFORE_ORIGIN, KEY_FLIGHTBEFORE_ROWID, KEY_FLIGHTBEFORE_YEAR_OF_FLIGHT,
            KEY_FLIGHTBEFORE_WEB_ID};
    /**
     * rateTypeFields and rateCatFields contain the columns read by getRateType(Cursor) and
     * getRateCat(Cursor) respectively.
     */
    static final String[] rateTypeFields = {KEY_RATE_TYPE_ROWID, KEY_RATE_TYPE, KEY_RATE_TYPE_CAT_ROW_ID};
    static final String[] rateCatFields = {KEY_RATE_CAT_ROWID, KEY_RATE_CAT_TYPE};
    /**
     * Projection for rate queries; getRate(Cursor) reads all six columns, including the two ids
     * used for nested lookups.
     */
    static final String[] rateFields = {KEY_RATE_ROWID, KEY_RATE_TYPE_ROW_ID, KEY_RATE_RATA_NO, KEY_RATE_NOTE, KEY_RATE_IS_UPDATE,
            KEY_RATE_FLIGHTAFTER_ROW_ID};
    static final String[] friendFields = {KEY_FRIENDS_ROWID, KEY_FRIENDS_FACEBOOK, KEY_FRIENDS_TWITTER, KEY_FRIENDS_MOBILE};
    static final String[] rankTypeFields = {KEY_RANK_TYPE_ROWID, KEY_RANK_TYPE_TYPE};
    static final String[] rankFields = {KEY_RANK_ROWID, KEY_RANK_AIRLINE_COMPANY, KEY_RANK_TYPE_ID, KEY_RANK_RANK};
    static final String[] notificationFields = {KEY_NOTIFICATION_ROWID, KEY_NOTIFICATION_TIME, KEY_NOTIFICATION_TITLE,
            KEY_NOTIFICATION_SUB_TITLE, KEY_NOTIFICATION_FLIGHT_ROW_ID, KEY_NOTIFICATION_DONE};
    static final String[] npsFields = {KEY_NPS_ROWID, KEY_NPS_FLIGHTAFTER_ROW_ID, KEY_NPS_NO, KEY_NPS_ISUPDATE};
    /**
     * The report projection lists the same columns as the table in a different order, which the
     * name-based reads in getReport(Cursor) do not depend on.
     */
    static final String[] reportFields = {KEY_REPORT_FLIGHTAFTER_ROW_ID, KEY_REPORT_ISUPDATE, KEY_REPORT_REPORT, KEY_REPORT_DATE,
            KEY_REPORT_ROWID, KEY_REPORT_ISReported, KEY_REPORT_Image};
    /**
     * Projection for info queries, covering all columns that getInfo(Cursor) reads into a Weather
     * object.
     */
    static final String[] infoFields = {KEY_INFO_ROWID, KEY_INFO_FLIGHT_ID, KEY_INFO_GATE_DESTINATION, KEY_INFO_GATE_ORIGIN,
            KEY_INFO_MONEY_DESTINATION1, KEY_INFO_MONEY_DESTINATION2, KEY_INFO_MONEY_ORIGIN1, KEY_INFO_MONEY_ORIGIN2,
            KEY_INFO_TERMINAL_DESTINATION, KEY_INFO_TERMINAL_ORIGIN, KEY_INFO_TIME_DESTINATION, KEY_INFO_TIME_ORIGIN,
            KEY_INFO_TIMEZONE_DESTINATION, KEY_INFO_TIMEZONE_ORIGIN, KEY_INFO_WEATHER_DESTINATION, KEY_INFO_WEATHER_ORIGIN,
            KEY_INFO_Origin_City, KEY_INFO_Destination_City, KEY_INFO_Destination_Weather_Logo, KEY_INFO_Origin_Weather_Logo,
            KEY_INFO_Origin_Weather_Current, KEY_INFO_Destination_Weather_Current, KEY_INFO_Destination_Weather_Temp,
            KEY_INFO_Origin_Weather_Temp};
    static final String[] agentFields = {KEY_AGENT_ID, KEY_AGENT_NAME, KEY_AGENT_IMAGEURL, KEY_AGENT_STATUS,
            KEY_AGENT_OPTIMISEDFORMOBILE, KEY_AGENT_BOOKINGNUMBER, KEY_AGENT_TYPE};
    /**
     * The carrier, place, currency and country projections are used by the single-row getters and
     * by the id and code listing methods further down.
     */
    static final String[] carrierFields = {KEY_CARRIER_ID, KEY_CARRIER_CODE, KEY_CARRIER_NAME, KEY_CARRIER_IMAGE_URL,
            KEY_CARRIER_DISPLAY_CODE, KEY_CARRIER_RANK};
    static final String[] placeFields = {KEY_PLACE_ID, KEY_PLACE_PARENT_ID, KEY_PLACE_CODE, KEY_PLACE_TYPE, KEY_PLACE_NAME};
    static final String[] currencyFields = {KEY_CURRENCY_CODE, KEY_CURRENCY_SYMBOL, KEY_CURRENCY_THOUSANDSSEPARATOR,
            KEY_CURRENCY_DECIMALSEPARATOR, KEY_CURRENCY_SYMBOLONLEFT, KEY_CURRENCY_SPACEBETWEENAMOUNTANDSYMBOL,
            KEY_CURRENCY_ROUNDINGCOEFFICIENT, KEY_CURRENCY_DECIMALDIGITS};
    static final String[] countryFields = {KEY_COUNTRY_ROWID, KEY_COUNTRY_NAME, KEY_COUNTRY_CODE, KEY_COUNTRY_IATA,
            KEY_COUNTRY_AIRLINE_NAME_CITY, KEY_COUNTRY_AIRLINE_NAME_CODE};

    /**
     * Log tag used by onUpgrade's warning.
     */
    static final String TAG="DBAdapter";

    /**
     * The Context is kept for the helper, which needs it to locate the database file.
     */
    final Context context;
    /**
     * Created in the constructor; it owns the database connection, so close() goes through it.
     */
    DataBaseHelper dataBaseHelper;
    /**
     * Shared connection used by every data method; it stays null until open() runs, so any data
     * call made before open() throws a NullPointerException.
     */
    SQLiteDatabase sqLiteDatabase;

    /**
     * Inner helper that creates or upgrades the schema the first time a connection is requested,
     * using the statements built above.
     */
    private class DataBaseHelper extends SQLiteOpenHelper {
        public DataBaseHelper(Context context){
            // Passing null as the cursor factory selects the default cursors; the name and version
            // decide which file is opened and whether onCreate or onUpgrade runs.
            super(context,DATABASE_NAME,null,DATABASE_VERSION);

        }

        /**
         * Called by SQLiteOpenHelper only when the database file has just been created; it runs
         * the twenty create statements. No foreign keys are declared, so the order of the
         * statements does not matter.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE_FLIGHTAFTER);
            db.execSQL(DATABASE_CREATE_FLIGHTBEFORE);
            db.execSQL(DATABASE_CREATE_FRIENDS);
            db.execSQL(DATABASE_CREATE_NOTIFICATION);
            db.execSQL(DATABASE_CREATE_RATECAT);
            db.execSQL(DATABASE_CREATE_RANK);
            db.execSQL(DATABASE_CREATE_RANKTYPE);
            db.execSQL(DATABASE_CREATE_RATE);
            db.execSQL(DATABASE_CREATE_RATETYPE);
            db.execSQL(DATABASE_CREATE_NPS);
            db.execSQL(DATABASE_CREATE_REPORT);
            db.execSQL(DATABASE_CREATE_INFO);
            db.execSQL(DATABASE_CREATE_FEARFULL);
            db.execSQL(DATABASE_CREATE_LANGUAGEASSISTANCE_);
            db.execSQL(DATABASE_CREATE_LANGUAGEASSISTANCETRANSLATE);
            db.execSQL(DATABASE_CREATE_AGENT);
            db.execSQL(DATABASE_CREATE_PLACE);
            db.execSQL(DATABASE_CREATE_CARRIER);
            db.execSQL(DATABASE_CREATE_CURRENCY);
            db.execSQL(DATABASE_CREATE_COUNTRY);
        }

        /**
         * Called when the file's stored version is lower than DATABASE_VERSION. Every table is
         * dropped and rebuilt, so all stored flights, ratings and cached reference data are lost,
         * including rows whose update flags are still 0. A lower DATABASE_VERSION than the file's
         * reaches the helper's default onDowngrade, which throws.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.w(TAG,"Upgrading database from version "+oldVersion+" to "
                    +newVersion + ", which will destroy all old data");
            // IF EXISTS lets the drop succeed even for a table that an older schema never had.
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_FLIGHT_AFTER);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_FLIGHT_BEFORE);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_FRIENDS);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_NOTIFICATION);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_RATE_CAT);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_RANK);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_RANK_TYPE);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_RATE);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_RATE_TYPE);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_NPS);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_REPORT);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_INFO);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_FEARFULLFLYINGTIPS);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_LANGUAGEASSISTANCE);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_LANGUAGEASSISTANCETRANSLATE);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_AGENT);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_CARRIER);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_PLACE);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_CURRENCY);
            db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE_COUNTRY);
            // Recreates the tables from the current field lists, which is how added or changed
            // columns reach an installed database.
            onCreate(db);
        }
    }

    /**
     * Only builds the helper; the database file is opened, created or upgraded later, inside
     * open().
     */
    public DBAdaptor(Context ctx){
        this.context=ctx;
        dataBaseHelper=new DataBaseHelper(context);
    }

    /**
     * getWritableDatabase creates or upgrades the file on first use, so schema work happens here.
     * Returning this allows new DBAdaptor(ctx).open() in one expression.
     */
    public DBAdaptor open(){
        sqLiteDatabase=dataBaseHelper.getWritableDatabase();
        return this;
    }

    /**
     * Closes the helper's connection; sqLiteDatabase still refers to the closed object, so data
     * calls fail until open() is called again.
     */
    public void close(){
        dataBaseHelper.close();
    }

    /**
     * Reads the row the cursor is currently on; the caller must have moved it there and queried
     * with flightAfterFields or a projection holding every column read below. Text columns holding
     * NULL come back as null, numeric ones as 0.
     */
    public FlightAfter getFlightAfter(Cursor cursor){
        int FLIGHTAFTER_ROWID = cursor.getColumnIndex(KEY_FLIGHTAFTER_ROWID);
        int FLIGHTAFTER_FLIGHT_NO = cursor.getColumnIndex(KEY_FLIGHTAFTER_FLIGHT_NO);
        int FLIGHTAFTER_ACTUAL_DEPARTURE = cursor.getColumnIndex(KEY_FLIGHTAFTER_ACTUAL_DEPARTURE);
        int FLIGHTAFTER_ORIGIN = cursor.getColumnIndex(KEY_FLIGHTAFTER_ORIGIN);
        int FLIGHTAFTER_ORIGIN_CODE = cursor.getColumnIndex(KEY_FLIGHTAFTER_ORIGIN_CODE);
        int FLIGHTAFTER_DESTINATION = cursor.getColumnIndex(KEY_FLIGHTAFTER_DESTINATION);
        int FLIGHTAFTER_DESTINATION_CODE = cursor.getColumnIndex(KEY_FLIGHTAFTER_DESTINATION_CODE);
        int FLIGHTAFTER_DESTINATION_TIME_ZONE = cursor.getColumnIndex(KEY_FLIGHTAFTER_DESTINATION_TIME_ZONE);
        int FLIGHTAFTER_ORIGIN_TIME_ZONE = cursor.getColumnIndex(KEY_FLIGHTAFTER_ORIGIN_TIME_ZONE);
        int FLIGHTAFTER_AIRCRAFT_TYPE = cursor.getColumnIndex(KEY_FLIGHTAFTER_AIRCRAFT_TYPE);
        int FLIGHTAFTER_AIRCRAFT_REGISTRATION_NO = cursor.getColumnIndex(KEY_FLIGHTAFTER_AIRCRAFT_REGISTRATION_NO);
        int FLIGHTAFTER_SCHEDULED_DEPARTURE = cursor.getColumnIndex(KEY_FLIGHTAFTER_SCHEDULED_DEPARTURE);
        int FLIGHTAFTER_SCHEDULED_ARRIVAL = cursor.getColumnIndex(KEY_FLIGHTAFTER_SCHEDULED_ARRIVAL);
        int FLIGHTAFTER_ACTUAL_ARRIVAL = cursor.getColumnIndex(KEY_FLIGHTAFTER_ACTUAL_ARRIVAL);
        int FLIGHTAFTER_IS_UPDATE = cursor.getColumnIndex(KEY_FLIGHTAFTER_IS_UPDATE);
        int FLIGHTAFTER_LAST_UPDATE = cursor.getColumnIndex(KEY_FLIGHTAFTER_LAST_UPDATE);
        int FLIGHTAFTER_IS_FINISHED = cursor.getColumnIndex(KEY_FLIGHTAFTER_IS_FINISHED);
        int FLIGHTAFTER_IS_RATED = cursor.getColumnIndex(KEY_FLIGHTAFTER_IS_RATED);
        int FLIGHTAFTER_IS_RATED_UPDATE = cursor.getColumnIndex(KEY_FLIGHTAFTER_IS_RATE_UPDATE);
        int FLIGHTAFTER_SEAT_NO = cursor.getColumnIndex(KEY_FLIGHTAFTER_SEAT_NO);
        int FLIGHTAFTER_DATE_UNIX = cursor.getColumnIndex(KEY_FLIGHTAFTER_DATE_UNIX);
        int FLIGHTAFTER_AIRLINE = cursor.getColumnIndex(KEY_FLIGHTAFTER_AIRLINE);
        int FLIGHTAFTER_HASINFLIGHT = cursor.getColumnIndex(KEY_FLIGHTAFTER_HASINFLIGHT);
        int FLIGHTAFTER_AIRCRAFT_TYPE_FUllName = cursor.getColumnIndex(KEY_FLIGHTAFTER_AIRCRAFT_TYPE_FUllName);
        int FLIGHTAFTER_STATUS = cursor.getColumnIndex(KEY_FLIGHTAFTER_STATUS);
        int FLIGHTAFTER_AirlineName = cursor.getColumnIndex(KEY_FLIGHTAFTER_AirlineName);
        int FLIGHTAFTER_Flying_Hours = cursor.getColumnIndex(KEY_FLIGHTAFTER_Flying_Hours);
        int FLIGHTAFTER_Actual_Flying_Hours = cursor.getColumnIndex(KEY_FLIGHTAFTER_Actual_Flying_Hours);
        int FLIGHTAFTER_OriginCountry = cursor.getColumnIndex(KEY_FLIGHTAFTER_OriginCountry);
        int FLIGHTAFTER_DestinationCountry = cursor.getColumnIndex(KEY_FLIGHTAFTER_DestinationCountry);
        int FLIGHTAFTER_AirlineRank = cursor.getColumnIndex(KEY_FLIGHTAFTER_AirlineRank);
        int FLIGHTAFTER_AircraftRank = cursor.getColumnIndex(KEY_FLIGHTAFTER_AircraftRank);
        int FLIGHTAFTER_TwitterAccount = cursor.getColumnIndex(KEY_FLIGHTAFTER_Twitter_Account);
        int FLIGHTAFTER_IS_FUTURE=cursor.getColumnIndex(KEY_FLIGHTAFTER_IS_FUTURE);
        int FLIGHTAFTER_CLASS=cursor.getColumnIndex(KEY_FLIGHTAFTER_CLASS);
        int FLIGHTAFTER_ORIGIN_AIRPORT_lat=cursor.getColumnIndex(KEY_FLIGHTAFTER_ORIGIN_AIRPORT_lat);
        int FLIGHTAFTER_ORIGIN_AIRPORT_lng=cursor.getColumnIndex(KEY_FLIGHTAFTER_ORIGIN_AIRPORT_lng);
        int FLIGHTAFTER_DESTINATION_AIRPORT_lat=cursor.getColumnIndex(KEY_FLIGHTAFTER_DESTINATION_AIRPORT_lat);
        int FLIGHTAFTER_DESTINATION_AIRPORT_lng=cursor.getColumnIndex(KEY_FLIGHTAFTER_DESTINATION_AIRPORT_lng);
        int FLIGHTAFTER_AIRLINE_IATA=cursor.getColumnIndex(KEY_FLIGHTAFTER_AIRLINE_IATA);

        // Each setter receives the value of one column; flag columns are turned into booleans with
        // != 0, matching the 1 and 0 that setContentValues(FlightAfter) writes.
        FlightAfter flightAfter=new FlightAfter();
        flightAfter.setActualArrival(cursor.getLong(FLIGHTAFTER_ACTUAL_ARRIVAL));
        flightAfter.setActualDeparture(cursor.getLong(FLIGHTAFTER_ACTUAL_DEPARTURE));
        flightAfter.setAircraftRegisteraionNO(cursor.getInt(FLIGHTAFTER_AIRCRAFT_REGISTRATION_NO));
        flightAfter.setAircraftType(cursor.getString(FLIGHTAFTER_AIRCRAFT_TYPE));
        flightAfter.setAircraftTypeFullName(cursor.getString(FLIGHTAFTER_AIRCRAFT_TYPE_FUllName));
        flightAfter.setStatus(cursor.getString(FLIGHTAFTER_STATUS));
        flightAfter.setAirlineName(cursor.getString(FLIGHTAFTER_AirlineName));
        flightAfter.setFlingHoursinMinutes(cursor.getLong(FLIGHTAFTER_Flying_Hours));
        flightAfter.setActualFlingHoursinMinutes(cursor.getLong(FLIGHTAFTER_Actual_Flying_Hours));
        flightAfter.setOrigincountry(cursor.getString(FLIGHTAFTER_OriginCountry));
        flightAfter.setDestinationcountry(cursor.getString(FLIGHTAFTER_DestinationCountry));
        flightAfter.setAirlineRank(cursor.getString(FLIGHTAFTER_AirlineRank));
        flightAfter.setAircraftRank(cursor.getString(FLIGHTAFTER_AircraftRank));
        flightAfter.setTwitterAcount(cursor.getString(FLIGHTAFTER_TwitterAccount));
        // IS_FUTURE has no not-null rule, so rows without it read as not future.
        flightAfter.setFuture(cursor.getInt(FLIGHTAFTER_IS_FUTURE)!=0);
        flightAfter.setDestination(cursor.getString(FLIGHTAFTER_DESTINATION));
        flightAfter.setDestinationCode(cursor.getString(FLIGHTAFTER_DESTINATION_CODE));
        flightAfter.setDestinationTimeZone(cursor.getString(FLIGHTAFTER_DESTINATION_TIME_ZONE));
        flightAfter.setOriginTimeZone(cursor.getString(FLIGHTAFTER_ORIGIN_TIME_ZONE));
        flightAfter.setFinished(cursor.getInt(FLIGHTAFTER_IS_FINISHED)!=0);
        flightAfter.setFlightNO(cursor.getInt(FLIGHTAFTER_FLIGHT_NO));
        // The row id becomes the object's id, which the update method and the rate, NPS, report,
        // notification and info rows use to refer to this flight.
        flightAfter.setId(cursor.getLong(FLIGHTAFTER_ROWID));
        flightAfter.setLastUpdate(cursor.getLong(FLIGHTAFTER_LAST_UPDATE));
        flightAfter.setOrigin(cursor.getString(FLIGHTAFTER_ORIGIN));
        flightAfter.setOriginCode(cursor.getString(FLIGHTAFTER_ORIGIN_CODE));
        flightAfter.setScheduledArrival(cursor.getInt(FLIGHTAFTER_SCHEDULED_ARRIVAL));
        flightAfter.setScheduledDeparture(cursor.getInt(FLIGHTAFTER_SCHEDULED_DEPARTURE));
        flightAfter.setSeatNo(cursor.getString(FLIGHTAFTER_SEAT_NO));
        flightAfter.setClasse(cursor.getString(FLIGHTAFTER_CLASS));
        flightAfter.setOriginAirport_lat(cursor.getDouble(FLIGHTAFTER_ORIGIN_AIRPORT_lat));
        flightAfter.setOriginAirport_lng(cursor.getDouble(FLIGHTAFTER_ORIGIN_AIRPORT_lng));
        flightAfter.setDestinationAirport_lat(cursor.getDouble(FLIGHTAFTER_DESTINATION_AIRPORT_lat));
        flightAfter.setDestinationAirport_lng(cursor.getDouble(FLIGHTAFTER_DESTINATION_AIRPORT_lng));
        flightAfter.setAirlineIata(cursor.getString(FLIGHTAFTER_AIRLINE_IATA));

        flightAfter.setDateUnix(cursor.getLong(FLIGHTAFTER_DATE_UNIX));
        flightAfter.setUpdate(cursor.getInt(FLIGHTAFTER_IS_UPDATE)!=0);
        flightAfter.setRatedUpdate(cursor.getInt(FLIGHTAFTER_IS_RATED_UPDATE)!=0);
        flightAfter.setRated(cursor.getInt(FLIGHTAFTER_IS_RATED)!=0);
        flightAfter.setHasInflight(cursor.getInt(FLIGHTAFTER_HASINFLIGHT)!=0);
        flightAfter.setAirline(cursor.getString(FLIGHTAFTER_AIRLINE));

        return flightAfter;
    }

    /**
     * Turns a FlightAfter into column values for insert or update. With isId true the object's id
     * is written too, which update and insertFlightAfterLog need; with false the id is left out so
     * SQLite assigns a new autoincrement id.
     */
    public ContentValues setContentValues(FlightAfter flightAfter,boolean isId){
        ContentValues contentValues = new ContentValues();
        if (isId){
            contentValues.put(KEY_FLIGHTAFTER_ROWID,flightAfter.getId());
        }
        contentValues.put(KEY_FLIGHTAFTER_ACTUAL_ARRIVAL,flightAfter.getActualArrival());
        contentValues.put(KEY_FLIGHTAFTER_ACTUAL_DEPARTURE,flightAfter.getActualDeparture());
        contentValues.put(KEY_FLIGHTAFTER_AIRCRAFT_REGISTRATION_NO,flightAfter.getAircraftRegisteraionNO());
        contentValues.put(KEY_FLIGHTAFTER_AIRCRAFT_TYPE,flightAfter.getAircraftType());
        contentValues.put(KEY_FLIGHTAFTER_DESTINATION,flightAfter.getDestination());
        contentValues.put(KEY_FLIGHTAFTER_DESTINATION_CODE,flightAfter.getDestinationCode());
        contentValues.put(KEY_FLIGHTAFTER_DESTINATION_TIME_ZONE,flightAfter.getDestinationTimeZone());
        contentValues.put(KEY_FLIGHTAFTER_FLIGHT_NO,flightAfter.getFlightNO());
        // Booleans are stored as 1 or 0, which is what the "=0" and "=1" selections in the query
        // methods compare against.
        contentValues.put(KEY_FLIGHTAFTER_IS_FINISHED,flightAfter.isFinished());
        contentValues.put(KEY_FLIGHTAFTER_IS_UPDATE,flightAfter.isUpdate());
        contentValues.put(KEY_FLIGHTAFTER_LAST_UPDATE,flightAfter.getLastUpdate());
        contentValues.put(KEY_FLIGHTAFTER_ORIGIN,flightAfter.getOrigin());
        contentValues.put(KEY_FLIGHTAFTER_ORIGIN_CODE,flightAfter.getOriginCode());
        contentValues.put(KEY_FLIGHTAFTER_ORIGIN_TIME_ZONE,flightAfter.getOriginTimeZone());
        contentValues.put(KEY_FLIGHTAFTER_SCHEDULED_ARRIVAL,flightAfter.getScheduledArrival());
        contentValues.put(KEY_FLIGHTAFTER_SCHEDULED_DEPARTURE,flightAfter.getScheduledDeparture());
        contentValues.put(KEY_FLIGHTAFTER_SEAT_NO,flightAfter.getSeatNo());
        contentValues.put(KEY_FLIGHTAFTER_DATE_UNIX,flightAfter.getDateUnix());
        contentValues.put(KEY_FLIGHTAFTER_IS_RATE_UPDATE,flightAfter.isRatedUpdate());
        contentValues.put(KEY_FLIGHTAFTER_IS_RATED,flightAfter.isRated());
        contentValues.put(KEY_FLIGHTAFTER_AIRLINE,flightAfter.getAirline());
        contentValues.put(KEY_FLIGHTAFTER_HASINFLIGHT,flightAfter.isHasInflight());
        contentValues.put(KEY_FLIGHTAFTER_AIRCRAFT_TYPE_FUllName,flightAfter.getAircraftTypeFullName());
        contentValues.put(KEY_FLIGHTAFTER_STATUS,flightAfter.getStatus());
        contentValues.put(KEY_FLIGHTAFTER_AirlineName,flightAfter.getAirlineName());
        contentValues.put(KEY_FLIGHTAFTER_Flying_Hours,flightAfter.getFlingHoursinMinutes());
        contentValues.put(KEY_FLIGHTAFTER_Actual_Flying_Hours,flightAfter.getActualFlingHoursinMinutes());
        contentValues.put(KEY_FLIGHTAFTER_OriginCountry,flightAfter.getOrigincountry());
        contentValues.put(KEY_FLIGHTAFTER_DestinationCountry,flightAfter.getDestinationcountry());
        contentValues.put(KEY_FLIGHTAFTER_AirlineRank,flightAfter.getAirlineRank());
        contentValues.put(KEY_FLIGHTAFTER_AircraftRank,flightAfter.getAircraftRank());
        contentValues.put(KEY_FLIGHTAFTER_Twitter_Account,flightAfter.getTwitterAcount());
        contentValues.put(KEY_FLIGHTAFTER_IS_FUTURE,flightAfter.isFuture());
        contentValues.put(KEY_FLIGHTAFTER_CLASS,flightAfter.getClasse());
        contentValues.put(KEY_FLIGHTAFTER_ORIGIN_AIRPORT_lat,flightAfter.getOriginAirport_lat());
        contentValues.put(KEY_FLIGHTAFTER_ORIGIN_AIRPORT_lng,flightAfter.getOriginAirport_lng());
        contentValues.put(KEY_FLIGHTAFTER_DESTINATION_AIRPORT_lat,flightAfter.getDestinationAirport_lat());
        contentValues.put(KEY_FLIGHTAFTER_DESTINATION_AIRPORT_lng,flightAfter.getDestinationAirport_lng());
        contentValues.put(KEY_FLIGHTAFTER_AIRLINE_IATA,flightAfter.getAirlineIata());

        return contentValues;
    }

    /**
     * Leaves the id to SQLite and returns the new row id, or -1 when the insert fails, for example
     * on a null airline or seat number.
     */
    public long insertFlightAfter(FlightAfter flightAfter){
        ContentValues contentValues=setContentValues(flightAfter,false);
        return sqLiteDatabase.insert(DATABASE_TABLE_FLIGHT_AFTER,null,contentValues);
    }

    /**
     * Inserts with the id already held by the object. If a row with that id exists the insert
     * fails and -1 is returned; an id higher than any used so far also raises the autoincrement
     * counter, so later automatic ids start above it.
     */
    public long insertFlightAfterLog(FlightAfter flightAfter){
        ContentValues contentValues=setContentValues(flightAfter,true);
        return sqLiteDatabase.insert(DATABASE_TABLE_FLIGHT_AFTER, null, contentValues);
    }

    /**
     * Returns every flight whose update flag is 0, or null when there are none; callers must check
     * for null rather than for an empty list.
     */
    public List<FlightAfter> getNotUpdateFlightAfter(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_FLIGHT_AFTER,flightAfterFields,KEY_FLIGHTAFTER_IS_UPDATE+"=0",null,null,null,null);
        // getCount runs the query; when it is zero the method skips the loop, because moveToFirst
        // would find no row to read.
        if (cursor.getCount()!=0){
            List<FlightAfter> flightAfters=new ArrayList<>();
            // moveToFirst before the do-while is needed because a new cursor sits before the first
            // row; the loop body reads one row and moveToNext returns false after the last.
            cursor.moveToFirst();
            do {
                FlightAfter flightAfter=getFlightAfter(cursor);
                flightAfters.add(flightAfter);
            }while (cursor.moveToNext());
            cursor.close();
            return flightAfters;
        }
        cursor.close();
        return null;
    }

    /**
     * Selects flights that are rated, whose rating has not been marked as updated, and that are
     * finished; all three flags must hold. Returns null when nothing matches.
     */
    public List<FlightAfter> getFlightAfterFinishedAndRatedAndNotUpdated(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_FLIGHT_AFTER,flightAfterFields,
                " "+KEY_FLIGHTAFTER_IS_RATED+"=1  and "+
                        " "+KEY_FLIGHTAFTER_IS_RATE_UPDATE+"=0  and "+
                        " "+KEY_FLIGHTAFTER_IS_FINISHED+"=1 "
                ,null,null,null,null);
        if (cursor.getCount()!=0){
            List<FlightAfter> flightAfters=new ArrayList<>();
            cursor.moveToFirst();
            do {
                FlightAfter flightAfter=getFlightAfter(cursor);
                flightAfters.add(flightAfter);
            }while (cursor.moveToNext());
            cursor.close();
            return flightAfters;
        }
        cursor.close();
        return null;
    }

    /**
     * The selection is key + "=" + value, so the value's toString is placed into the SQL as
     * written; a text value needs its own quotes, while a number such as
     * getFlightAfterWhere(KEY_FLIGHTAFTER_IS_FINISHED, 1) works as is. Returns null when no row
     * matches.
     */
    public List<FlightAfter> getFlightAfterWhere(String key,Object value){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_FLIGHT_AFTER,flightAfterFields,key+"="+value,null,null,null,null);
        if (cursor.getCount()!=0){
            List<FlightAfter> flightAfters=new ArrayList<>();
            cursor.moveToFirst();
            do {
                FlightAfter flightAfter=getFlightAfter(cursor);
                flightAfters.add(flightAfter);
            }while (cursor.moveToNext());
            cursor.close();
            return flightAfters;
        }
        cursor.close();
        return null;
    }

    /**
     * A stored flight with the same date_unix, flight number and airline counts as already added.
     */
    public boolean isFlightAfterAddBefore(FlightAfter flightAfter){
        // The date is written into the SQL directly while flight number and airline are bound; the
        // bound flight number arrives as text, and the integer affinity of the flight_no column
        // makes SQLite compare it as a number, so flight 215 bound as "215" matches a stored 215.
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_FLIGHT_AFTER,flightAfterFields,
                KEY_FLIGHTAFTER_DATE_UNIX+"="+flightAfter.getDateUnix()+" AND "+KEY_FLIGHTAFTER_FLIGHT_NO+" = ? AND "+KEY_FLIGHTAFTER_AIRLINE+" = ?",
                new String[] {flightAfter.getFlightNO() + "", flightAfter.getAirline()},null,null,null);
        if (cursor.getCount()!=0){
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * The bound "0" is compared numerically against the integer flag, as in
     * isFlightAfterAddBefore; the count is also printed to standard output before the rows are
     * read.
     */
    public List<FlightAfter> getNotFinishedFlightAfter(){
        Cursor cursor = sqLiteDatabase.query(DATABASE_TABLE_FLIGHT_AFTER, flightAfterFields,
                KEY_FLIGHTAFTER_IS_FINISHED + " = ?"  ,
                new String[]{"0"}, null, null, null);
        if (cursor.getCount()!=0){
            System.out.println("happy cursor   "+cursor.getCount());
            List<FlightAfter> flightAfters=new ArrayList<>();
            cursor.moveToFirst();
            do {
                FlightAfter flightAfter=getFlightAfter(cursor);
                flightAfters.add(flightAfter);
            }while (cursor.moveToNext());
            cursor.close();
            return flightAfters;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns every finished flight (flag 1), or null when there are none.
     */
    public List<FlightAfter> getFinishedFlightAfter(){
        Cursor cursor = sqLiteDatabase.query(DATABASE_TABLE_FLIGHT_AFTER, flightAfterFields,
                KEY_FLIGHTAFTER_IS_FINISHED + "=1", null, null, null, null);
        if (cursor.getCount()!=0){
            List<FlightAfter> flightAfters=new ArrayList<>();
            cursor.moveToFirst();
            do {
                FlightAfter flightAfter=getFlightAfter(cursor);
                flightAfters.add(flightAfter);
            }while (cursor.moveToNext());
            cursor.close();
            return flightAfters;
        }
        cursor.close();
        return null;
    }

    public List<FlightAfter> getFinishedAndNotRatedFlightAfter(){
        Cursor cursor = sqLiteDatabase.query(DATABASE_TABLE_FLIGHT_AFTER, flightAfterFields,
                null, null, null, null, null);
        if (cursor.getCount()!=0){
            List<FlightAfter> flightAfters=new ArrayList<>();
            cursor.moveToFirst();
            do {
                FlightAfter flightAfter=getFlightAfter(cursor);
                flightAfters.add(flightAfter);
            }while (cursor.moveToNext());
            cursor.close();
            return flightAfters;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns every flightAfter row, in the order SQLite returns them, or null when the table is
     * empty.
     */
    public List<FlightAfter> getAllFlightAfter(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_FLIGHT_AFTER,flightAfterFields,null,null,null,null,null);
        if (cursor.getCount()!=0){
            List<FlightAfter> flightAfters=new ArrayList<>();
            cursor.moveToFirst();
            do {
                FlightAfter flightAfter=getFlightAfter(cursor);
                flightAfters.add(flightAfter);
            }while (cursor.moveToNext());
            cursor.close();
            return flightAfters;
        }
        cursor.close();
        return null;
    }

    /**
     * Looks a flight up by row id and returns null when it is absent; the rate, NPS, report,
     * notification and info readers rely on this to resolve their flight links.
     */
    public FlightAfter getFlightAfter(long ID){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_FLIGHT_AFTER,flightAfterFields,KEY_FLIGHTAFTER_ROWID+"="+ID,null,null,null,null);
        if (cursor.getCount()!=0){
            cursor.moveToFirst();
            FlightAfter flightAfter=getFlightAfter(cursor);
            cursor.close();
            return flightAfter;
        }
        cursor.close();
        return null;
    }

    /**
     * The bound arguments follow the placeholder order (date, flight number, airline); when
     * several rows match, the first one the cursor returns is used. Returns null when none match.
     */
    public FlightAfter getFlightAfter(long date_unix, String airline, long flightNo) {
        Cursor cursor = sqLiteDatabase.query(DATABASE_TABLE_FLIGHT_AFTER, flightAfterFields,
                KEY_FLIGHTAFTER_DATE_UNIX + " = ? AND " + KEY_FLIGHTAFTER_FLIGHT_NO + " = ? AND " + KEY_FLIGHTAFTER_AIRLINE + " = ? ",
                new String[] {date_unix + "", flightNo + "",airline}, null, null, null);
        if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            return getFlightAfter(cursor);
        }
        return null;
    }

    /**
     * Returns the first flight whose date value equals date_unix; no ORDER BY is given, so with
     * several flights on the same value the one returned is not fixed.
     */
    public FlightAfter getFlightAfterWhichDate(long date_unix){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_FLIGHT_AFTER,flightAfterFields,KEY_FLIGHTAFTER_DATE_UNIX+"="+date_unix,null,null,null,null);
        if (cursor.getCount()!=0){
            cursor.moveToFirst();
            return getFlightAfter(cursor);
        }
        return null;
    }

    /**
     * Rewrites every column of the row whose id equals flightAfter.getId(); the return value is
     * the number of rows changed, 0 when that id is not stored.
     */
    public int updateFlightAfter(FlightAfter flightAfter){
        ContentValues contentValues=setContentValues(flightAfter,true);
        return sqLiteDatabase.update(DATABASE_TABLE_FLIGHT_AFTER,contentValues,KEY_FLIGHTAFTER_ROWID+"="+flightAfter.getId(),null);
    }

    /**
     * Deletes by row id and reports whether a row was removed. Rate, NPS, report, notification and
     * info rows that refer to this id are left in place, and their readers then get a null flight.
     */
    public boolean removeFlightAfter(long ID){
        return sqLiteDatabase.delete(DATABASE_TABLE_FLIGHT_AFTER, KEY_FLIGHTAFTER_ROWID + " = ? ", new String[] {ID + ""}) > 0;
    }

    /**
     * getDateUnix() is compared as stored, the way insertFlightAfter writes it. Flight number and
     * airline must match as well.
     */
    public boolean removeFlightAfter(FlightAfter flightAfter) {
        // Every row matching all three values is deleted, so duplicates go together; the result is
        // true when at least one row was removed.
        long unixDate = flightAfter.getDateUnix();
        return sqLiteDatabase.delete(DATABASE_TABLE_FLIGHT_AFTER,
                KEY_FLIGHTAFTER_DATE_UNIX + " = ? AND " + KEY_FLIGHTAFTER_FLIGHT_NO + " = ? AND " + KEY_FLIGHTAFTER_AIRLINE + " = ?",
                new String[] {unixDate + "", flightAfter.getFlightNO() + "", flightAfter.getAirline()}) > 0;

    }

    /**
     * Deletes all flightAfter rows and returns true only if the table had at least one.
     */
    public boolean removeAllFlightAfter(){
        return sqLiteDatabase.delete(DATABASE_TABLE_FLIGHT_AFTER, null, null) > 0;
    }

    /**
     * Reads the current cursor row into a FlightBefore; the cursor must be positioned and its
     * projection must include every column in flightBeforeFields.
     */
    public FlightBefore getFlightBefore(Cursor cursor){
        int FLIGHTBEFORE_ROWID = cursor.getColumnIndex(KEY_FLIGHTBEFORE_ROWID);
        int FLIGHTBEFORE_ORIGIN = cursor.getColumnIndex(KEY_FLIGHTBEFORE_ORIGIN);
        int FLIGHTBEFORE_DESTINATION = cursor.getColumnIndex(KEY_FLIGHTBEFORE_DESTINATION);
        int FLIGHTBEFORE_YEAR_OF_FLIGHT = cursor.getColumnIndex(KEY_FLIGHTBEFORE_YEAR_OF_FLIGHT);
        int FLIGHTBEFORE_AIRLINE = cursor.getColumnIndex(KEY_FLIGHTBEFORE_AIRLINE);
        int FLIGHTBEFORE_IS_UPDATE = cursor.getColumnIndex(KEY_FLIGHTBEFORE_IS_UPDATE);
        int FLIGHTBEFORE_IS_WEB_ID = cursor.getColumnIndex(KEY_FLIGHTBEFORE_WEB_ID);

        FlightBefore flightBefore=new FlightBefore();
        flightBefore.setAirline(cursor.getString(FLIGHTBEFORE_AIRLINE));
        flightBefore.setDestination(cursor.getString(FLIGHTBEFORE_DESTINATION));
        flightBefore.setId(cursor.getLong(FLIGHTBEFORE_ROWID));
        flightBefore.setOrigin(cursor.getString(FLIGHTBEFORE_ORIGIN));
        // The web id column is optional, so a NULL reads back as 0.
        flightBefore.setWebId(cursor.getLong(FLIGHTBEFORE_IS_WEB_ID));
        flightBefore.setUpdate(cursor.getInt(FLIGHTBEFORE_IS_UPDATE)!=0);
        flightBefore.setYearOfFlight(cursor.getInt(FLIGHTBEFORE_YEAR_OF_FLIGHT));
        return flightBefore;
    }

    /**
     * Same isId rule as the FlightAfter writer: include the id for updates, leave it out so SQLite
     * assigns one on insert.
     */
    public ContentValues setContentValues(FlightBefore flightBefore,boolean is_id){
        ContentValues contentValues=new ContentValues();
        if (is_id){
            contentValues.put(KEY_FLIGHTBEFORE_ROWID,flightBefore.getId());
        }
        contentValues.put(KEY_FLIGHTBEFORE_AIRLINE,flightBefore.getAirline());
        contentValues.put(KEY_FLIGHTBEFORE_DESTINATION,flightBefore.getDestination());
        contentValues.put(KEY_FLIGHTBEFORE_IS_UPDATE,flightBefore.isUpdate());
        contentValues.put(KEY_FLIGHTBEFORE_ORIGIN,flightBefore.getOrigin());
        contentValues.put(KEY_FLIGHTBEFORE_WEB_ID,flightBefore.getWebId());
        contentValues.put(KEY_FLIGHTBEFORE_YEAR_OF_FLIGHT,flightBefore.getYearOfFlight());
        return  contentValues;
    }

    /**
     * Returns the new autoincrement id, or -1 if the insert fails on a not-null column.
     */
    public long insertFlightBefore(FlightBefore flightBefore){
        ContentValues contentValues=setContentValues(flightBefore, false);
        long ID=sqLiteDatabase.insert(DATABASE_TABLE_FLIGHT_BEFORE,null,contentValues);

        return ID;
    }

    /**
     * Returns the flights whose update flag is 0, or null when there are none.
     */
    public List<FlightBefore> getNotUpdateFlightBefore(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_FLIGHT_BEFORE, flightBeforeFields, KEY_FLIGHTBEFORE_IS_UPDATE + "=0", null, null, null, null);
        if (cursor!=null&&cursor.getCount()!=0){
            List<FlightBefore> flightBefores=new ArrayList<>();
            cursor.moveToFirst();
            do {
                FlightBefore flightBefore=getFlightBefore(cursor);
                flightBefores.add(flightBefore);
            }while (cursor.moveToNext());
            return flightBefores;
        }
        return null;
    }

    /**
     * Same selection building as getFlightAfterWhere: the value is written into the SQL through
     * its toString, and null is returned when nothing matches.
     */
    public List<FlightBefore> getFlightBeforeWhere(String key,Object value){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_FLIGHT_BEFORE, flightBeforeFields, key+"="+value, null, null, null, null);
        if (cursor.getCount()!=0){
            List<FlightBefore> flightBefores=new ArrayList<>();
            cursor.moveToFirst();
            do {
                FlightBefore flightBefore=getFlightBefore(cursor);
                flightBefores.add(flightBefore);
            }while (cursor.moveToNext());
            return flightBefores;
        }
        return null;
    }

    /**
     * Returns every past flight, or null for an empty table.
     */
    public List<FlightBefore> getAllFlightBefore(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_FLIGHT_BEFORE,flightBeforeFields,null,null,null,null,null);
        if (cursor.getCount()!=0){
            List<FlightBefore> flightAfters=new ArrayList<>();
            cursor.moveToFirst();
            do {
                FlightBefore flightBefore=getFlightBefore(cursor);
                flightAfters.add(flightBefore);
            }while (cursor.moveToNext());
            return flightAfters;
        }
        return null;
    }

    /**
     * Returns the flight with this row id, or null.
     */
    public FlightBefore getFlightBefore(long ID){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_FLIGHT_BEFORE,flightBeforeFields,KEY_FLIGHTBEFORE_ROWID+"="+ID,null,null,null,null);
        if (cursor.getCount()!=0){
            cursor.moveToFirst();
            return getFlightBefore(cursor);
        }
        return null;
    }

    /**
     * Updates the row whose id matches the object's id and returns the number of rows changed.
     */
    public int updateFlightBefore(FlightBefore flightBefore){
        ContentValues contentValues=setContentValues(flightBefore,true);
        return sqLiteDatabase.update(DATABASE_TABLE_FLIGHT_BEFORE,contentValues,KEY_FLIGHTBEFORE_ROWID+"="+flightBefore.getId(),null);
    }

    /**
     * Deletes one row by id; true when a row was removed.
     */
    public boolean removeFlightBefore(long ID){
        return sqLiteDatabase.delete(DATABASE_TABLE_FLIGHT_BEFORE, KEY_FLIGHTBEFORE_ROWID + "=" + ID, null) > 0;
    }

    public boolean removeAllFlightBefore(){
        return sqLiteDatabase.delete(DATABASE_TABLE_FLIGHT_BEFORE, null, null) > 0;
    }

    /**
     * Builds a RateType from the current row and loads its category with a separate query through
     * getRateCat(long); if that category id is not stored, the RateType gets a null category.
     */
    public RateType getRateType(Cursor cursor){
        int RATE_TYPE_ROWID = cursor.getColumnIndex(KEY_RATE_TYPE_ROWID);
        int RATE_TYPE = cursor.getColumnIndex(KEY_RATE_TYPE);
        int RATE_TYPE_CAT_ROW_ID = cursor.getColumnIndex(KEY_RATE_TYPE_CAT_ROW_ID);


        RateType rateType=new RateType();
        rateType.setId(cursor.getLong(RATE_TYPE_ROWID));
        rateType.setRateType(cursor.getString(RATE_TYPE));
        rateType.setRateCat(getRateCat(cursor.getLong(RATE_TYPE_CAT_ROW_ID)));

        return rateType;
    }

    /**
     * Dereferences rateType.getRateCat(), so a rate type must have a category before it is
     * inserted or updated.
     */
    public ContentValues setContentValues(RateType rateType,boolean isId){
        ContentValues contentValues=new ContentValues();
        if (isId){
            contentValues.put(KEY_RATE_TYPE_ROWID,rateType.getId());
        }
        contentValues.put(KEY_RATE_TYPE, rateType.getRateType());
        contentValues.put(KEY_RATE_TYPE_CAT_ROW_ID, rateType.getRateCat().getId());
        return contentValues;
    }

    /**
     * With isId true the caller's id becomes the row id, which keeps ids in step with another
     * source; an id already present makes the insert return -1.
     */
    public long insertRateType(RateType rateType, boolean isId){
        ContentValues contentValues=setContentValues(rateType, isId);
        return sqLiteDatabase.insert(DATABASE_TABLE_RATE_TYPE, null, contentValues);
    }

    /**
     * Returns all rate types, each with its category loaded by an extra query, or null when the
     * table is empty.
     */
    public List<RateType> getAllRateType(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RATE_TYPE,
                rateTypeFields, null, null, null, null, null);
        if (cursor.getCount()!=0){
            List<RateType> rateTypes=new ArrayList<>();
            cursor.moveToFirst();
            do {
                RateType rateType=getRateType(cursor);
                rateTypes.add(rateType);
            }while (cursor.moveToNext());
            return rateTypes;
        }
        return null;
    }

    /**
     * Selection built from key and value as in the other Where methods; null when no rate type
     * matches.
     */
    public List<RateType> getRateTypeWhere(String key,Object value){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RATE_TYPE,
                rateTypeFields, key+"="+value, null, null, null, null);
        if (cursor.getCount()!=0){
            List<RateType> rateTypes=new ArrayList<>();
            cursor.moveToFirst();
            do {
                RateType rateType=getRateType(cursor);
                rateTypes.add(rateType);
            }while (cursor.moveToNext());
            return rateTypes;
        }
        return null;
    }

    /**
     * Returns the rate types whose category column equals rateCat.getId(), or null when the
     * category has none.
     */
    public List<RateType> getRateTypeWhereRateCat(RateCat rateCat){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RATE_TYPE,
                rateTypeFields, KEY_RATE_TYPE_CAT_ROW_ID+"="+rateCat.getId(), null, null, null, null);
        if (cursor.getCount()!=0){
            List<RateType> rateTypes=new ArrayList<>();
            cursor.moveToFirst();
            do {
                RateType rateType=getRateType(cursor);
                rateTypes.add(rateType);
            }while (cursor.moveToNext());
            return rateTypes;
        }
        return null;
    }

    /**
     * Single lookup by id that closes its cursor on both paths; getRate(Cursor) calls it once per
     * rating row.
     */
    public RateType getRateType(long ID){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RATE_TYPE,
                rateTypeFields, KEY_RATE_TYPE_ROWID+"="+ID, null, null, null, null);
        if (cursor.getCount()!=0){
            cursor.moveToFirst();
            RateType rateType=getRateType(cursor);
            cursor.close();
            return rateType;
        }
        cursor.close();
        return null;
    }

    /**
     * Writes the id and all columns back to the row with the same id.
     */
    public int updateRateType(RateType rateType){
        ContentValues contentValues=setContentValues(rateType,true);
        return sqLiteDatabase.update(DATABASE_TABLE_RATE_TYPE, contentValues, KEY_RATE_TYPE_ROWID + "=" + rateType.getId(), null);
    }

    public boolean removeRateType(long ID){
        return sqLiteDatabase.delete(DATABASE_TABLE_RATE_TYPE, KEY_RATE_TYPE_ROWID + "=" + ID, null) > 0;
    }

    public boolean removeAllRateType(){
        return sqLiteDatabase.delete(DATABASE_TABLE_RATE_TYPE,null,null)>0;
    }

    /**
     * Reads id and category name from the current row; no further lookup is needed.
     */
    public RateCat getRateCat(Cursor cursor){
        int RATE_CAT_ROWID = cursor.getColumnIndex(KEY_RATE_CAT_ROWID);
        int RATE_CAT_TYPE = cursor.getColumnIndex(KEY_RATE_CAT_TYPE);

        RateCat rateCat=new RateCat();
        rateCat.setId(cursor.getLong(RATE_CAT_ROWID));
        rateCat.setCat(cursor.getString(RATE_CAT_TYPE));

        return rateCat;
    }

    /**
     * Includes the id only when isId is true, as for the other writers.
     */
    public ContentValues setContentValues(RateCat rateCat,boolean isId){
        ContentValues contentValues=new ContentValues();
        if (isId){
            contentValues.put(KEY_RATE_CAT_ROWID,rateCat.getId());
        }
        contentValues.put(KEY_RATE_CAT_TYPE,rateCat.getCat());
        return contentValues;
    }

    /**
     * Inserts a category, keeping the caller's id when isId is true; returns the row id or -1.
     */
    public long insertRateCat(RateCat rateCat,boolean isId){
        ContentValues contentValues=setContentValues(rateCat, isId);
        return sqLiteDatabase.insert(DATABASE_TABLE_RATE_CAT,null,contentValues);
    }

    /**
     * Returns every category, or null for an empty table.
     */
    public List<RateCat> getAllRateCat(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RATE_CAT,
                rateCatFields, null, null, null, null, null);
        if (cursor.getCount()!=0){
            List<RateCat> rateCats=new ArrayList<>();
            cursor.moveToFirst();
            do {
                RateCat rateCat=getRateCat(cursor);
                rateCats.add(rateCat);
            }while (cursor.moveToNext());
            return rateCats;
        }
        return null;
    }

    /**
     * Selection built from key and value through string concatenation; null when nothing matches.
     */
    public List<RateCat> getRateCatWhere(String key,Object value){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RATE_CAT,
                rateCatFields, key+"="+value, null, null, null, null);
        if (cursor.getCount()!=0){
            List<RateCat> rateCats=new ArrayList<>();
            cursor.moveToFirst();
            do {
                RateCat rateCat=getRateCat(cursor);
                rateCats.add(rateCat);
            }while (cursor.moveToNext());
            return rateCats;
        }
        return null;
    }

    /**
     * Returns the category with this id or null; getRateType(Cursor) depends on the null case for
     * missing categories.
     */
    public RateCat getRateCat(long ID){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RATE_CAT,
                rateCatFields, KEY_RATE_CAT_ROWID+"="+ID, null, null, null, null);
        if (cursor.getCount()!=0){
            cursor.moveToFirst();
            RateCat rateCat=getRateCat(cursor);
            cursor.close();
            return rateCat;
        }
        cursor.close();
        return null;
    }

    public int updateRateCat(RateCat rateCat){
        ContentValues contentValues=setContentValues(rateCat,true);
        return sqLiteDatabase.update(DATABASE_TABLE_RATE_CAT, contentValues, KEY_RATE_CAT_ROWID + "=" + rateCat.getId(), null);
    }

    public boolean removeRateCat(long ID){
        return sqLiteDatabase.delete(DATABASE_TABLE_RATE_CAT, KEY_RATE_CAT_ROWID + "=" + ID, null) > 0;
    }

    public boolean removeAllRateCat(){
        return sqLiteDatabase.delete(DATABASE_TABLE_RATE_CAT,null,null)>0;
    }

    /**
     * Loads a rating and two linked objects: getRateType(long) (which also loads the category) and
     * getFlightAfter(long). Each rating row therefore costs three more queries, so reading 10
     * ratings runs 30 extra lookups.
     */
    public Rate getRate(Cursor cursor){
        int RATE_ROWID = cursor.getColumnIndex(KEY_RATE_ROWID);
        int RATE_TYPE_ROW_ID = cursor.getColumnIndex(KEY_RATE_TYPE_ROW_ID);
        int RATE_RATA_NO = cursor.getColumnIndex(KEY_RATE_RATA_NO);
        int RATE_NOTE = cursor.getColumnIndex(KEY_RATE_NOTE);
        int RATE_IS_UPDATE=cursor.getColumnIndex(KEY_RATE_IS_UPDATE);
        int RATE_FLIGHTAFTER_ROW_ID=cursor.getColumnIndex(KEY_RATE_FLIGHTAFTER_ROW_ID);

        Rate rate=new Rate();
        rate.setId(cursor.getLong(RATE_ROWID));
        rate.setNote(cursor.getString(RATE_NOTE));
        rate.setRate(cursor.getInt(RATE_RATA_NO));
        rate.setUpdate(cursor.getInt(RATE_IS_UPDATE)!=0);
        // A rate type id that is no longer stored gives a rating with a null type.
        rate.setRateType(getRateType(cursor.getLong(RATE_TYPE_ROW_ID)));
        // A flight id that is no longer stored, for example after removeFlightAfter, gives a
        // rating with a null flight.
        rate.setFlightAfter(getFlightAfter(cursor.getLong(RATE_FLIGHTAFTER_ROW_ID)));

        return rate;
    }

    /**
     * Reads rate.getRateType().getId() and rate.getFlightAfter().getId(), so both linked objects
     * must be set before a rating is written.
     */
    public ContentValues setContentValues(Rate rate,boolean isId){
        ContentValues contentValues=new ContentValues();
        if (isId){
            contentValues.put(KEY_RATE_ROWID,rate.getId());
        }
        contentValues.put(KEY_RATE_IS_UPDATE,rate.isUpdate());
        contentValues.put(KEY_RATE_NOTE,rate.getNote());
        contentValues.put(KEY_RATE_RATA_NO,rate.getRate());
        contentValues.put(KEY_RATE_TYPE_ROW_ID, rate.getRateType().getId());
        contentValues.put(KEY_RATE_FLIGHTAFTER_ROW_ID,rate.getFlightAfter().getId());
        return  contentValues;
    }

    /**
     * Inserts a rating with an id chosen by SQLite and returns it, or -1 on failure.
     */
    public long insertRate(Rate rate){
        ContentValues contentValues=setContentValues(rate,false);
        return sqLiteDatabase.insert(DATABASE_TABLE_RATE,null,contentValues);
    }

    /**
     * Returns every rating with its type, category and flight loaded, or null when there are none.
     */
    public List<Rate> getAlltRate(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RATE,
                rateFields, null, null, null, null,null);
        if (cursor.getCount()!=0){
            List<Rate> rates=new ArrayList<>();
            cursor.moveToFirst();
            do {
                Rate rate=getRate(cursor);
                rates.add(rate);
            }while (cursor.moveToNext());
            cursor.close();
            return rates;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns the ratings stored for this flight's id, or null when it has none.
     */
    public List<Rate> getAlltRate(FlightAfter flightAfter){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RATE,
                rateFields, KEY_RATE_FLIGHTAFTER_ROW_ID+"="+flightAfter.getId(),
                null, null, null,null);
        if (cursor.getCount()!=0){
            List<Rate> rates=new ArrayList<>();
            cursor.moveToFirst();
            do {
                Rate rate=getRate(cursor);
                rates.add(rate);
            }while (cursor.moveToNext());
            cursor.close();
            return rates;
        }
        cursor.close();
        return null;
    }

    /**
     * Both conditions must hold: the rating belongs to this flight and its update flag is 0.
     * Returns null when none match.
     */
    public List<Rate> getAlltRateForFlightAndNotUpdate(FlightAfter flightAfter){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RATE,
                rateFields, " ( "
                        + KEY_RATE_FLIGHTAFTER_ROW_ID + "=" + flightAfter.getId() + " ) and ( " + KEY_RATE_IS_UPDATE + " = 0 )",
                null, null, null,null);
        if (cursor.getCount()!=0){
            List<Rate> rates=new ArrayList<>();
            cursor.moveToFirst();
            do {
                Rate rate=getRate(cursor);
                rates.add(rate);
            }while (cursor.moveToNext());
            cursor.close();
            return rates;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns every rating whose update flag is 0, across all flights, or null.
     */
    public List<Rate> getNotUpdateRate(){
        Cursor cursor = sqLiteDatabase.query(DATABASE_TABLE_RATE, rateFields,
                KEY_RATE_IS_UPDATE + "=0", null, null, null, null);
        if (cursor.getCount()!=0){
            List<Rate> rates=new ArrayList<>();
            cursor.moveToFirst();
            do {
                Rate rate=getRate(cursor);
                rates.add(rate);
            }while (cursor.moveToNext());
            cursor.close();
            return rates;
        }
        cursor.close();
        return null;
    }

    /**
     * Same concatenated key=value selection as the other Where methods; null when nothing matches.
     */
    public List<Rate> getRateWhere(String key,Object value){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RATE,
                rateFields, key+"="+value, null, null, null,null);
        if (cursor.getCount()!=0){
            List<Rate> rates=new ArrayList<>();
            cursor.moveToFirst();
            do {
                Rate rate=getRate(cursor);
                rates.add(rate);
            }while (cursor.moveToNext());
            cursor.close();
            return rates;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns the first rating for this flight and rate type, or null when that pair has no
     * rating.
     */
    public Rate getRate(FlightAfter flightAfter, RateType rateType){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RATE, rateFields,
                "( " + KEY_RATE_FLIGHTAFTER_ROW_ID + "=" + flightAfter.getId() + ")" +
                        " and (" +
                        KEY_RATE_TYPE_ROW_ID + "=" + rateType.getId() + " )", null, null, null, null);
        if (cursor.getCount()!=0){
            cursor.moveToFirst();
            return getRate(cursor);
        }
        return null;
    }

    /**
     * Returns one rating by id, with its linked objects loaded, or null.
     */
    public Rate getRate(long ID){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RATE, rateFields, KEY_RATE_ROWID+"="+ID, null, null, null, null);
        if (cursor.getCount()!=0){
            cursor.moveToFirst();
            return getRate(cursor);
        }
        return null;
    }

    /**
     * Rewrites the rating whose id matches, including its type and flight links.
     */
    public int updateRate(Rate rate){
        ContentValues contentValues=setContentValues(rate,true);
        return sqLiteDatabase.update(DATABASE_TABLE_RATE,contentValues,KEY_RATE_ROWID+"="+rate.getId(),null);
    }

    /**
     * Deletes one rating by id; true when a row was removed.
     */
    public boolean removeRate(long ID){
        return sqLiteDatabase.delete(DATABASE_TABLE_RATE,KEY_RATE_ROWID+"="+ID,null)>0;
    }

    /**
     * Deletes every rating of one flight and returns true when at least one existed; this is
     * separate from removing the flight itself.
     */
    public boolean removeFlightRate(long flightID){
        return sqLiteDatabase.delete(DATABASE_TABLE_RATE, KEY_RATE_FLIGHTAFTER_ROW_ID + "=" + flightID, null) > 0;
    }

    /**
     * Deletes all ratings; true only if the table was not already empty.
     */
    public boolean removeAllRates(){
        return sqLiteDatabase.delete(DATABASE_TABLE_RATE,null,null)>0;
    }

    /**
     * Reads the current row into a Friend; NULL social ids come back as 0.
     */
    public Friend getFriend(Cursor cursor){
        int FRIENDS_ROWID = cursor.getColumnIndex(KEY_FRIENDS_ROWID);
        int FRIENDS_FACEBOOK = cursor.getColumnIndex(KEY_FRIENDS_FACEBOOK);
        int FRIENDS_TWITTER = cursor.getColumnIndex(KEY_FRIENDS_TWITTER);
        int FRIENDS_MOBILE = cursor.getColumnIndex(KEY_FRIENDS_MOBILE);

        Friend friend=new Friend();
        friend.setId(cursor.getLong(FRIENDS_ROWID));
        friend.setTwitterId(cursor.getLong(FRIENDS_TWITTER));
        friend.setFacebookId(cursor.getLong(FRIENDS_FACEBOOK));
        friend.setMobile(cursor.getString(FRIENDS_MOBILE));
        return friend;
    }

    /**
     * Concatenated key=value selection; returns null when no friend matches.
     */
    public List<Friend> getFriendWhere(String key,Object value){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_FRIENDS,
                friendFields, key+"="+value, null, null, null,null);
        if (cursor.getCount()!=0){
            List<Friend> rates=new ArrayList<>();
            cursor.moveToFirst();
            do {
                Friend rate=getFriend(cursor);
                rates.add(rate);
            }while (cursor.moveToNext());
            return rates;
        }
        return null;
    }

    /**
     * Includes the id only for updates, so inserted friends get SQLite's autoincrement id.
     */
    public ContentValues setContentValues(Friend friend,boolean isId){
        ContentValues contentValues=new ContentValues();
        if (isId){
            contentValues.put(KEY_FRIENDS_ROWID,friend.getId());
        }
        contentValues.put(KEY_FRIENDS_FACEBOOK,friend.getFacebookId());
        contentValues.put(KEY_FRIENDS_TWITTER,friend.getTwitterId());
        contentValues.put(KEY_FRIENDS_MOBILE,friend.getMobile());
        return contentValues;
    }

    /**
     * Returns the new friend's id or -1.
     */
    public long insertFriend(Friend friend){
        ContentValues contentValues=setContentValues(friend,false);
        return sqLiteDatabase.insert(DATABASE_TABLE_FRIENDS,null,contentValues);
    }

    /**
     * Updates the friend whose id matches and returns the number of rows changed.
     */
    public int updateFriend(Friend friend){
        ContentValues contentValues=setContentValues(friend,true);
        return sqLiteDatabase.update(DATABASE_TABLE_FRIENDS, contentValues, KEY_FRIENDS_ROWID + "=" + friend.getId(), null);
    }

    /**
     * Returns every friend, or null when none are stored.
     */
    public List<Friend> getAllFriend(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_FRIENDS, friendFields,null,null,null,null,null);
        if (cursor.getCount()!=0){
            List<Friend> friends=new ArrayList<>();
            cursor.moveToFirst();
            do {
                friends.add(getFriend(cursor));
            }while (cursor.moveToNext());
            return friends;
        }
        return null;
    }

    /**
     * Removes spaces, hyphens and underscores from the given number before the exact match, so
     * "050-123 45_6" is looked up as "050123456"; stored numbers are compared as written, and a
     * null argument throws NullPointerException.
     */
    public boolean isFriend(String mobile){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_FRIENDS, friendFields,
                KEY_FRIENDS_MOBILE+" = ?", new String[]{mobile.replaceAll(" ","").replaceAll("-","").replaceAll("_","")}, null, null, null);
        if (cursor.getCount()!=0){
            cursor.close();
            return true;
        }
        cursor.close();
        return false;
    }

    /**
     * Deletes one friend by id; true when a row was removed.
     */
    public boolean removeFriend(long ID){
        return sqLiteDatabase.delete(DATABASE_TABLE_FRIENDS, KEY_FRIENDS_ROWID + "=" + ID, null) > 0;
    }

    public boolean removeAllFriends(){
        return sqLiteDatabase.delete(DATABASE_TABLE_FRIENDS,null,null)>0;
    }

    /**
     * Reads id and type text from the current row.
     */
    public RankType getRankType(Cursor cursor){
        int RANK_TYPE_ROWID = cursor.getColumnIndex(KEY_RANK_TYPE_ROWID);
        int RANK_TYPE_TYPE=cursor.getColumnIndex(KEY_RANK_TYPE_TYPE);

        RankType rankType=new RankType();
        rankType.setId(cursor.getLong(RANK_TYPE_ROWID));
        rankType.setType(cursor.getString(RANK_TYPE_TYPE));
        return rankType;
    }

    /**
     * Includes the id only when isId is true.
     */
    public ContentValues setContentValues(RankType rankType,boolean isId){
        ContentValues contentValues=new ContentValues();
        if (isId){
            contentValues.put(KEY_RANK_TYPE_ROWID,rankType.getId());
        }
        contentValues.put(KEY_RANK_TYPE_TYPE, rankType.getType());
        return contentValues;
    }

    /**
     * Inserts a rank type, keeping the caller's id when isId is true; returns the row id or -1.
     */
    public long insertRankType(RankType rankType,boolean isId){
        ContentValues contentValues=setContentValues(rankType,isId);
        return sqLiteDatabase.insert(DATABASE_TABLE_RANK_TYPE,null,contentValues);
    }

    /**
     * Returns all rank types, or null when none are stored.
     */
    public List<RankType> getAllRankType(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RANK_TYPE,
                rankTypeFields, null, null, null, null, null);
        if (cursor.getCount()!=0){
            List<RankType> rankTypes=new ArrayList<>();
            cursor.moveToFirst();
            do {
                RankType rankType=getRankType(cursor);
                rankTypes.add(rankType);
            }while (cursor.moveToNext());
            return rankTypes;
        }
        return null;
    }

    /**
     * Concatenated key=value selection; null when nothing matches.
     */
    public List<RankType> getRankTypeWhere(String key,Object value){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RANK_TYPE,
                rankTypeFields, key+"="+value, null, null, null, null);
        if (cursor.getCount()!=0){
            List<RankType> rankTypes=new ArrayList<>();
            cursor.moveToFirst();
            do {
                RankType rankType=getRankType(cursor);
                rankTypes.add(rankType);
            }while (cursor.moveToNext());
            return rankTypes;
        }
        return null;
    }

    /**
     * Returns the rank type with this id or null; getRank(Cursor) calls it once per rank row.
     */
    public RankType getRankType(long ID){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RANK_TYPE,
                rankTypeFields, KEY_RANK_TYPE_ROWID+"="+ID, null, null, null, null);
        if (cursor.getCount()!=0){
            cursor.moveToFirst();
            RankType rankType=getRankType(cursor);
            cursor.close();
            return rankType;
        }
        cursor.close();
        return null;
    }

    /**
     * Rewrites the rank type whose id matches.
     */
    public int updateRankType(RankType rankType){
        ContentValues contentValues=setContentValues(rankType,true);
        return sqLiteDatabase.update(DATABASE_TABLE_RANK_TYPE, contentValues, KEY_RANK_TYPE_ROWID + "=" + rankType.getId(), null);
    }

    public boolean removeRankType(long ID){
        return sqLiteDatabase.delete(DATABASE_TABLE_RANK_TYPE, KEY_RANK_TYPE_ROWID + "=" + ID, null) > 0;
    }

    public boolean removeAllRankType(){
        return sqLiteDatabase.delete(DATABASE_TABLE_RANK_TYPE,null,null)>0;
    }

    /**
     * Reads a rank and loads its rank type with getRankType(long); a missing type id leaves the
     * rank with a null type.
     */
    public Rank getRank(Cursor cursor){
        int RANK_ROWID = cursor.getColumnIndex(KEY_RANK_ROWID);
        int RANK_AIRLINE_COMPANY=cursor.getColumnIndex(KEY_RANK_AIRLINE_COMPANY);
        int RANK_TYPE_ID = cursor.getColumnIndex(KEY_RANK_TYPE_ID);
        int RANK_RANK=cursor.getColumnIndex(KEY_RANK_RANK);

        Rank rank=new Rank();
        rank.setId(cursor.getLong(RANK_ROWID));
        rank.setAirlineCompany(cursor.getString(RANK_AIRLINE_COMPANY));
        rank.setRankType(getRankType(cursor.getLong(RANK_TYPE_ID)));
        rank.setRank(cursor.getInt(RANK_RANK));
        return rank;
    }

    /**
     * Reads rank.getRankType().getId(), so the rank type must be set before writing.
     */
    public ContentValues setContentValues(Rank rank,boolean isId){
        ContentValues contentValues=new ContentValues();
        if (isId){
            contentValues.put(KEY_RANK_ROWID,rank.getId());
        }
        contentValues.put(KEY_RANK_AIRLINE_COMPANY,rank.getAirlineCompany());
        contentValues.put(KEY_RANK_TYPE_ID,rank.getRankType().getId());
        contentValues.put(KEY_RANK_RANK,rank.getRank());
        return contentValues;
    }

    /**
     * Inserts a rank, keeping the caller's id when isId is true; returns the row id or -1.
     */
    public long insertRank(Rank rank,boolean isId){
        ContentValues contentValues=setContentValues(rank,isId);
        return sqLiteDatabase.insert(DATABASE_TABLE_RANK, null, contentValues);
    }

    /**
     * Returns every rank with its type loaded, or null when the table is empty.
     */
    public List<Rank> getAlltRank(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_RANK,
                rankFields, null, null, null, null,null);
        if (cursor.getCount()!=0){
            List<Rank> ranks=new ArrayList<>();
            cursor.moveToFirst();
            do {
                Rank rank=getRank(cursor);
                ranks.add(rank);
            }while (cursor.moveToNext());
            cursor.close();
            return ranks;
        }
        cursor.close();
        return null;
    }

    /**
     * Rewrites the rank whose id matches.
     */
    public int updateRank(Rank rank){
        ContentValues contentValues=setContentValues(rank,true);
        return sqLiteDatabase.update(DATABASE_TABLE_RANK,contentValues,KEY_RANK_ROWID+"="+rank.getId(),null);
    }

    /**
     * Deletes one rank by id; true when a row was removed.
     */
    public boolean removeRank(long ID){
        return sqLiteDatabase.delete(DATABASE_TABLE_RANK,KEY_RANK_ROWID+"="+ID,null)>0;
    }

    public boolean removeAllRank(){
        return sqLiteDatabase.delete(DATABASE_TABLE_RANK,null,null)>0;
    }

    /**
     * Reads a notification and resolves its flight through getFlightAfter(long). A NULL flight id
     * reads as 0, and autoincrement ids start at 1, so such a notification gets a null flight.
     */
    public Notification getNotification(Cursor cursor){
        int NOTIFICATION_ROWID = cursor.getColumnIndex(KEY_NOTIFICATION_ROWID);
        int NOTIFICATION_TIME = cursor.getColumnIndex(KEY_NOTIFICATION_TIME);
        int NOTIFICATION_Title=cursor.getColumnIndex(KEY_NOTIFICATION_TITLE);
        int NOTIFICATION_sub_Title=cursor.getColumnIndex(KEY_NOTIFICATION_SUB_TITLE);
        int NOTIFICATION_FLIGHT_ROW_ID = cursor.getColumnIndex(KEY_NOTIFICATION_FLIGHT_ROW_ID);
        int NOTIFICATION_DONE = cursor.getColumnIndex(KEY_NOTIFICATION_DONE);

        Notification notification=new Notification();
        notification.setId(cursor.getLong(NOTIFICATION_ROWID));
        notification.setTime(cursor.getLong(NOTIFICATION_TIME));
        notification.setTitle(cursor.getString(NOTIFICATION_Title));
        notification.setSubTitle(cursor.getString(NOTIFICATION_sub_Title));
        notification.setFlightAfter(getFlightAfter(cursor.getLong(NOTIFICATION_FLIGHT_ROW_ID)));
        notification.setDone(cursor.getInt(NOTIFICATION_DONE)!=0);
        return notification;
    }

    /**
     * Writes title, subtitle, time and done flag; the flight id is written only when a flight is
     * attached.
     */
    public ContentValues setContentValues(Notification notification,boolean isId){
        ContentValues contentValues=new ContentValues();
        if (isId){
            contentValues.put(KEY_NOTIFICATION_ROWID,notification.getId());
        }
        contentValues.put(KEY_NOTIFICATION_TIME,notification.getTime());
        contentValues.put(KEY_NOTIFICATION_TITLE,notification.getTitle());
        contentValues.put(KEY_NOTIFICATION_SUB_TITLE,notification.getSubTitle());
        // Because the flight id is left out when there is no flight, updateNotification on such a
        // notification leaves the stored flight link as it was.
        if (notification.getFlightAfter()!=null) {
            contentValues.put(KEY_NOTIFICATION_FLIGHT_ROW_ID, notification.getFlightAfter().getId());
        }
        contentValues.put(KEY_NOTIFICATION_DONE,notification.isDone());

        return contentValues;
    }

    /**
     * Inserts with an autoincrement id and returns it, or -1 on failure.
     */
    public long insertNotification(Notification notification){
        ContentValues contentValues=setContentValues(notification,false);
        return sqLiteDatabase.insert(DATABASE_TABLE_NOTIFICATION,null,contentValues);
    }

    /**
     * Returns notifications whose done flag is 0, or null when all are done or none exist.
     */
    public List<Notification> getNotDoneNotification(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_NOTIFICATION, notificationFields,
                KEY_NOTIFICATION_DONE + "=0", null, null, null, null);
        if (cursor.getCount()!=0){
            List<Notification> notifications=new ArrayList<>();
            cursor.moveToFirst();
            do {
                Notification notification=getNotification(cursor);
                notifications.add(notification);
            }while (cursor.moveToNext());
            cursor.close();
            return notifications;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns notifications whose done flag is 1, or null.
     */
    public List<Notification> getDoneNotification(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_NOTIFICATION, notificationFields,
                KEY_NOTIFICATION_DONE+"=1", null, null, null, null);
        if (cursor.getCount()!=0){
            List<Notification> notifications=new ArrayList<>();
            cursor.moveToFirst();
            do {
                Notification notification=getNotification(cursor);
                notifications.add(notification);
            }while (cursor.moveToNext());
            cursor.close();
            return notifications;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns every notification, each with its flight loaded, or null.
     */
    public List<Notification> getAllNotification(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_NOTIFICATION, notificationFields, null, null, null, null, null);
        if (cursor.getCount()!=0){
            List<Notification> notifications=new ArrayList<>();
            cursor.moveToFirst();
            do {
                Notification notification=getNotification(cursor);
                notifications.add(notification);
            }while (cursor.moveToNext());
            cursor.close();
            return notifications;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns the notifications linked to this flight's id, or null; those without a flight never
     * match.
     */
    public List<Notification> getAllNotificationForFligth(FlightAfter flightAfter){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_NOTIFICATION, notificationFields,
                KEY_NOTIFICATION_FLIGHT_ROW_ID + "=" + flightAfter.getId(), null, null, null, null);
        if (cursor.getCount()!=0){
            List<Notification> notifications=new ArrayList<>();
            cursor.moveToFirst();
            do {
                Notification notification=getNotification(cursor);
                notifications.add(notification);
            }while (cursor.moveToNext());
            cursor.close();
            return notifications;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns one notification by id, or null.
     */
    public Notification getNotification(long ID){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_NOTIFICATION, notificationFields, KEY_NOTIFICATION_ROWID + "=" + ID, null, null, null, null);
        if (cursor.getCount()!=0){
            cursor.moveToFirst();
            return getNotification(cursor);
        }
        return null;
    }

    /**
     * Rewrites the notification whose id matches.
     */
    public int updateNotification(Notification notification){
        ContentValues contentValues=setContentValues(notification,true);
        return sqLiteDatabase.update(DATABASE_TABLE_NOTIFICATION,contentValues,KEY_NOTIFICATION_ROWID+"="+notification.getId(),null);
    }

    public boolean removeNotification(long ID){
        return sqLiteDatabase.delete(DATABASE_TABLE_NOTIFICATION,KEY_NOTIFICATION_ROWID+"="+ID,null)>0;
    }

    public boolean removeAllNotification(){
        return sqLiteDatabase.delete(DATABASE_TABLE_NOTIFICATION,null,null)>0;
    }

    /**
     * Reads an NPS row, taking the score with getFloat from its real column and loading the linked
     * flight with getFlightAfter(long).
     */
    public NPS getNPS(Cursor cursor){
        int NPS_ROWID = cursor.getColumnIndex(KEY_NPS_ROWID);
        int NPS_FLIGHTAFTER_ROW_ID = cursor.getColumnIndex(KEY_NPS_FLIGHTAFTER_ROW_ID);
        int NPS_NO = cursor.getColumnIndex(KEY_NPS_NO);
        int NPS_ISUPDATE=cursor.getColumnIndex(KEY_NPS_ISUPDATE);

        NPS nps=new NPS();
        nps.setId(cursor.getLong(NPS_ROWID));
        nps.setNps(cursor.getFloat(NPS_NO));
        nps.setUpdate(cursor.getInt(NPS_ISUPDATE)!=0);
        nps.setFlightAfter(getFlightAfter(cursor.getLong(NPS_FLIGHTAFTER_ROW_ID)));
        return nps;
    }

    /**
     * Reads nps.getFlightAfter().getId(), so an NPS entry must have a flight before it is written.
     */
    public ContentValues setContentValues(NPS nps,boolean isId){
        ContentValues contentValues=new ContentValues();
        if (isId){
            contentValues.put(KEY_NPS_ROWID,nps.getId());
        }
        contentValues.put(KEY_NPS_FLIGHTAFTER_ROW_ID,nps.getFlightAfter().getId());
        contentValues.put(KEY_NPS_ISUPDATE, nps.isUpdate());
        contentValues.put(KEY_NPS_NO,nps.getNps());

        return contentValues;
    }

    /**
     * Inserts a score row with an id chosen by SQLite, since the writer leaves the id out when
     * isId is false.
     */
    public long insertNPS(NPS nps){
        ContentValues contentValues=setContentValues(nps,false);
        return sqLiteDatabase.insert(DATABASE_TABLE_NPS,null,contentValues);
    }

    /**
     * Returns NPS rows whose update flag is 0, or null.
     */
    public List<NPS> getNPSNotUpdate(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_NPS, npsFields,
                KEY_NPS_ISUPDATE + "=0", null, null, null, null);
        if (cursor.getCount()!=0){
            List<NPS> nps1=new ArrayList<>();
            cursor.moveToFirst();
            do {
                NPS nps=getNPS(cursor);
                nps1.add(nps);
            }while (cursor.moveToNext());
            cursor.close();
            return nps1;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns NPS rows whose update flag is 1, or null.
     */
    public List<NPS> getNPSUpdated(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_NPS, npsFields,
                KEY_NPS_ISUPDATE + "=1", null, null, null, null);
        if (cursor.getCount()!=0){
            List<NPS> nps=new ArrayList<>();
            cursor.moveToFirst();
            do {
                NPS nps1=getNPS(cursor);
                nps.add(nps1);
            }while (cursor.moveToNext());
            cursor.close();
            return nps;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns every NPS row, or null for an empty table.
     */
    public List<NPS> getAllNPS(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_NPS, npsFields, null, null, null, null, null);
        if (cursor.getCount()!=0){
            List<NPS> notifications=new ArrayList<>();
            cursor.moveToFirst();
            do {
                NPS notification=getNPS(cursor);
                notifications.add(notification);
            }while (cursor.moveToNext());
            cursor.close();
            return notifications;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns one NPS row by id, or null.
     */
    public NPS getNPS(long ID){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_NPS, npsFields,
                KEY_NPS_ROWID+"="+ID, null, null, null, null);
        if (cursor.getCount()!=0){
            cursor.moveToFirst();
            return getNPS(cursor);
        }
        return null;
    }

    /**
     * Returns the first NPS row for this flight, or null when the flight has none.
     */
    public NPS getNPS(FlightAfter flightAfter){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_NPS, npsFields,
                KEY_NPS_FLIGHTAFTER_ROW_ID+"="+flightAfter.getId(), null, null, null, null);
        if (cursor.getCount()!=0){
            cursor.moveToFirst();
            return getNPS(cursor);
        }
        return null;
    }

    /**
     * Rewrites the NPS row whose id matches.
     */
    public int updateNPS(NPS nps){
        ContentValues contentValues=setContentValues(nps, true);
        return sqLiteDatabase.update(DATABASE_TABLE_NPS, contentValues, KEY_NPS_ROWID + "=" + nps.getId(), null);
    }

    /**
     * Deletes one NPS row by id; true when a row was removed.
     */
    public boolean removeNPS(long ID){
        return sqLiteDatabase.delete(DATABASE_TABLE_NPS,KEY_NPS_ROWID+"="+ID,null)>0;
    }

    public boolean removeAllNPS(){
        return sqLiteDatabase.delete(DATABASE_TABLE_NPS,null,null)>0;
    }

    /**
     * Reads a report, turning both flags into booleans with != 0 and loading the linked flight by
     * id.
     */
    public Report getReport(Cursor cursor){
        int Report_ROWID = cursor.getColumnIndex(KEY_REPORT_ROWID);
        int Report_FLIGHTAFTER_ROW_ID = cursor.getColumnIndex(KEY_REPORT_FLIGHTAFTER_ROW_ID);
        int Report_Report = cursor.getColumnIndex(KEY_REPORT_REPORT);
        int Report_date = cursor.getColumnIndex(KEY_REPORT_DATE);
        int Report_ISUPDATE=cursor.getColumnIndex(KEY_REPORT_ISUPDATE);
        int Report_ISREPORTED=cursor.getColumnIndex(KEY_REPORT_ISReported);
        int Report_IMAGE=cursor.getColumnIndex(KEY_REPORT_Image);

        Report report=new Report();
        report.setId(cursor.getLong(Report_ROWID));
        report.setReport(cursor.getString(Report_Report));
        report.setDate(cursor.getLong(Report_date));
        report.setImageLink(cursor.getString(Report_IMAGE));
        report.setUpdate(cursor.getInt(Report_ISUPDATE)!=0);
        report.setReported(cursor.getInt(Report_ISREPORTED)!=0);
        report.setFlightAfter(getFlightAfter(cursor.getLong(Report_FLIGHTAFTER_ROW_ID)));

        return report;
    }

    /**
     * Reads report.getFlightAfter().getId(), so a report must have a flight before it is written.
     */
    public ContentValues setContentValues(Report report,boolean isId){
        ContentValues contentValues=new ContentValues();
        if (isId){
            contentValues.put(KEY_REPORT_ROWID,report.getId());
        }
        contentValues.put(KEY_REPORT_FLIGHTAFTER_ROW_ID,report.getFlightAfter().getId());
        contentValues.put(KEY_REPORT_ISUPDATE, report.isUpdate());
        contentValues.put(KEY_REPORT_ISReported, report.isReported());
        contentValues.put(KEY_REPORT_REPORT,report.getReport());
        contentValues.put(KEY_REPORT_DATE,report.getDate());
        contentValues.put(KEY_REPORT_Image, report.getImageLink());

        return contentValues;
    }

    /**
     * Inserts a report with an id chosen by SQLite and returns it, or -1.
     */
    public long insertReport(Report report){
        ContentValues contentValues=setContentValues(report,false);
        return sqLiteDatabase.insert(DATABASE_TABLE_REPORT,null,contentValues);
    }

    /**
     * Returns reports whose update flag is 0, or null.
     */
    public List<Report> getReportNotUpdate(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_REPORT, reportFields,
                KEY_REPORT_ISUPDATE + "=0", null, null, null, null);
        if (cursor.getCount()!=0){
            List<Report> reports=new ArrayList<>();
            cursor.moveToFirst();
            do {
                Report report=getReport(cursor);
                reports.add(report);
            }while (cursor.moveToNext());
            cursor.close();
            return reports;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns every report, or null for an empty table.
     */
    public List<Report> getAllReports(){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_REPORT, reportFields, null, null, null, null, null);
        if (cursor.getCount()!=0){
            List<Report> reports=new ArrayList<>();
            cursor.moveToFirst();
            do {
                Report report=getReport(cursor);
                reports.add(report);
            }while (cursor.moveToNext());
            cursor.close();
            return reports;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns the reports of one flight id, or null when it has none.
     */
    public List<Report> getFlightReports(long flightId){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_REPORT, reportFields, KEY_REPORT_FLIGHTAFTER_ROW_ID + "=" + flightId, null, null, null, null);
        if (cursor.getCount()!=0){
            List<Report> reports=new ArrayList<>();
            cursor.moveToFirst();
            do {
                Report report=getReport(cursor);
                reports.add(report);
            }while (cursor.moveToNext());
            cursor.close();
            return reports;
        }
        cursor.close();
        return null;
    }

    /**
     * Returns one report by id, or null.
     */
    public Report getReport(long ID){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_REPORT, reportFields, KEY_REPORT_ROWID+"="+ID, null, null, null, null);
        if (cursor.getCount()!=0){
            cursor.moveToFirst();
            return getReport(cursor);
        }
        return null;
    }

    /**
     * Returns the first report for this flight, or null.
     */
    public Report getReport(FlightAfter flightAfter){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_REPORT, reportFields, KEY_REPORT_FLIGHTAFTER_ROW_ID+"="+flightAfter.getId(), null, null, null, null);
        if (cursor.getCount()!=0){
            cursor.moveToFirst();
            return getReport(cursor);
        }
        return null;
    }

    /**
     * The values leave the id out and the where clause picks the row by report.getId(), so every
     * other column is rewritten while the id stays unchanged.
     */
    public int updateReport(Report report){
        ContentValues contentValues=setContentValues(report,false);
        return sqLiteDatabase.update(DATABASE_TABLE_REPORT, contentValues, KEY_REPORT_ROWID + "=" + report.getId(), null);
    }

    public boolean removeReport(long ID){
        return sqLiteDatabase.delete(DATABASE_TABLE_REPORT,KEY_REPORT_ROWID+"="+ID,null)>0;
    }

    /**
     * Deletes all reports of one flight; true when at least one existed.
     */
    public boolean removeFlightReport(long flightID){
        return sqLiteDatabase.delete(DATABASE_TABLE_REPORT, KEY_REPORT_FLIGHTAFTER_ROW_ID + "=" + flightID, null) > 0;
    }

    /**
     * Deletes all reports; true only if there was at least one.
     */
    public boolean removeAllReport(){
        return sqLiteDatabase.delete(DATABASE_TABLE_REPORT, null, null) > 0;
    }

    /**
     * Reads an info row into a Weather object and loads the linked flight by id; a missing flight
     * gives a null flight.
     */
    public Weather getInfo(Cursor cursor){
        int INFO_ROWID = cursor.getColumnIndex(KEY_INFO_ROWID);
        int INFO_FLIGHT_ID = cursor.getColumnIndex(KEY_INFO_FLIGHT_ID);
        int INFO_GATE_DESTINATION =cursor.getColumnIndex(KEY_INFO_GATE_DESTINATION);
        int INFO_GATE_ORIGIN = cursor.getColumnIndex(KEY_INFO_GATE_ORIGIN);
        int INFO_MONEY_DESTINATION1=cursor.getColumnIndex(KEY_INFO_MONEY_DESTINATION1);
        int INFO_MONEY_DESTINATION2=cursor.getColumnIndex(KEY_INFO_MONEY_DESTINATION2);
        int INFO_MONEY_ORIGIN1=cursor.getColumnIndex(KEY_INFO_MONEY_ORIGIN1);
        int INFO_MONEY_ORIGIN2=cursor.getColumnIndex(KEY_INFO_MONEY_ORIGIN2);
        int INFO_TERMINAL_DESTINATION=cursor.getColumnIndex(KEY_INFO_TERMINAL_DESTINATION);
        int INFO_TERMINAL_ORIGIN =cursor.getColumnIndex(KEY_INFO_TERMINAL_ORIGIN);
        int INFO_TIME_DESTINATION=cursor.getColumnIndex(KEY_INFO_TIME_DESTINATION);
        int INFO_TIME_ORIGIN = cursor.getColumnIndex(KEY_INFO_TIME_ORIGIN);
        int INFO_TIMEZONE_DESTINATION = cursor.getColumnIndex(KEY_INFO_TIMEZONE_DESTINATION);
        int INFO_TIMEZONE_ORIGIN = cursor.getColumnIndex(KEY_INFO_TIMEZONE_ORIGIN);
        int INFO_WEATHER_DESTINATION = cursor.getColumnIndex(KEY_INFO_WEATHER_DESTINATION);
        int INFO_WEATHER_ORIGIN = cursor.getColumnIndex(KEY_INFO_WEATHER_ORIGIN);
        int INFO_Origin_City = cursor.getColumnIndex(KEY_INFO_Origin_City);
        int INFO_Destination_City = cursor.getColumnIndex(KEY_INFO_Destination_City);
        int INFO_Destination_Weather_Logo = cursor.getColumnIndex(KEY_INFO_Destination_Weather_Logo);
        int INFO_Origin_Weather_Logo = cursor.getColumnIndex(KEY_INFO_Origin_Weather_Logo);
        int INFO_Origin_Weather_Current = cursor.getColumnIndex(KEY_INFO_Origin_Weather_Current);
        int INFO_Destination_Weather_Current = cursor.getColumnIndex(KEY_INFO_Destination_Weather_Current);
        int INFO_Destination_Weather_Temp = cursor.getColumnIndex(KEY_INFO_Destination_Weather_Temp);
        int INFO_Origin_Weather_Temp = cursor.getColumnIndex(KEY_INFO_Origin_Weather_Temp);

        Weather weather=new Weather();
        weather.setId(cursor.getLong(INFO_ROWID));
        weather.setFlightAfter(getFlightAfter(cursor.getLong(INFO_FLIGHT_ID)));
        // The timezone columns are declared integer and read here with getDouble, so a stored
        // whole number comes back as a double.
        weather.setDestinationTimezone(cursor.getDouble(INFO_TIMEZONE_DESTINATION));
        weather.setGateDestination(cursor.getString(INFO_GATE_DESTINATION));
        weather.setGateOrigin(cursor.getString(INFO_GATE_ORIGIN));
        weather.setMoneyDestination1(cursor.getString(INFO_MONEY_DESTINATION1));
        weather.setMoneyDestination2(cursor.getString(INFO_MONEY_DESTINATION2));
        weather.setMoneyOrigin1(cursor.getString(INFO_MONEY_ORIGIN1));
        weather.setMoneyOrigin2(cursor.getString(INFO_MONEY_ORIGIN2));
        weather.setOriginTimezone(cursor.getDouble(INFO_TIMEZONE_ORIGIN));
        weather.setTerminalDestination(cursor.getString(INFO_TERMINAL_DESTINATION));
        weather.setTerminalOrigin(cursor.getString(INFO_TERMINAL_ORIGIN));
        weather.setTimeDestination(cursor.getString(INFO_TIME_DESTINATION));
        weather.setTimeOrigin(cursor.getString(INFO_TIME_ORIGIN));
        weather.setWeatherDestination(cursor.getString(INFO_WEATHER_DESTINATION));
        weather.setWeatherOrigin(cursor.getString(INFO_WEATHER_ORIGIN));
        weather.setOriginCity(cursor.getString(INFO_Origin_City));
        weather.setDestinationCity(cursor.getString(INFO_Destination_City));
        weather.setDestinationWeatherLogo(cursor.getString(INFO_Destination_Weather_Logo));
        weather.setOriginWeatherLogo(cursor.getString(INFO_Origin_Weather_Logo));
        weather.setOriginWeatherCurrent(cursor.getString(INFO_Origin_Weather_Current));
        weather.setDestinationWeatherCurrent(cursor.getString(INFO_Destination_Weather_Current));
        weather.setDestinationWeatherTemp(cursor.getString(INFO_Destination_Weather_Temp));
        weather.setOriginWeatherTemp(cursor.getString(INFO_Origin_Weather_Temp));

        return weather;
    }

    /**
     * Reads weather.getFlightAfter().getId(), so a Weather must have a flight before it is
     * written.
     */
    public ContentValues setContentValues(Weather weather,boolean isId){
        ContentValues contentValues=new ContentValues();
        if (isId){
            contentValues.put(KEY_INFO_ROWID,weather.getId());
        }
        contentValues.put(KEY_INFO_FLIGHT_ID,weather.getFlightAfter().getId());
        contentValues.put(KEY_INFO_GATE_DESTINATION,weather.getGateDestination());
        contentValues.put(KEY_INFO_GATE_ORIGIN, weather.getGateOrigin());
        contentValues.put(KEY_INFO_MONEY_DESTINATION1,weather.getMoneyDestination1());
        contentValues.put(KEY_INFO_MONEY_DESTINATION2,weather.getMoneyDestination2());
        contentValues.put(KEY_INFO_MONEY_ORIGIN1,weather.getMoneyOrigin1());
        contentValues.put(KEY_INFO_MONEY_ORIGIN2,weather.getMoneyOrigin2());
        contentValues.put(KEY_INFO_TERMINAL_DESTINATION, weather.getTerminalDestination());
        contentValues.put(KEY_INFO_TERMINAL_ORIGIN,weather.getTerminalOrigin());
        contentValues.put(KEY_INFO_TIME_DESTINATION,weather.getTimeDestination());
        contentValues.put(KEY_INFO_TIME_ORIGIN,weather.getTimeOrigin());
        contentValues.put(KEY_INFO_TIMEZONE_DESTINATION,weather.getDestinationTimezone());
        contentValues.put(KEY_INFO_TIMEZONE_ORIGIN,weather.getOriginTimezone());
        contentValues.put(KEY_INFO_WEATHER_DESTINATION,weather.getWeatherDestination());
        contentValues.put(KEY_INFO_WEATHER_ORIGIN,weather.getWeatherOrigin());
        contentValues.put(KEY_INFO_Origin_City,weather.getOriginCity());
        contentValues.put(KEY_INFO_Destination_City,weather.getDestinationCity());

        contentValues.put(KEY_INFO_Destination_Weather_Logo,weather.getDestinationWeatherLogo());
        contentValues.put(KEY_INFO_Origin_Weather_Logo,weather.getOriginWeatherLogo());
        contentValues.put(KEY_INFO_Origin_Weather_Current,weather.getOriginWeatherCurrent());
        contentValues.put(KEY_INFO_Destination_Weather_Current,weather.getDestinationWeatherCurrent());
        contentValues.put(KEY_INFO_Destination_Weather_Temp,weather.getDestinationWeatherTemp());
        contentValues.put(KEY_INFO_Origin_Weather_Temp,weather.getOriginWeatherTemp());


        return contentValues;
    }

    /**
     * Inserts an info row with an id chosen by SQLite and returns it, or -1.
     */
    public long insertInfo(Weather weather){
        ContentValues contentValues=setContentValues(weather, false);
        return sqLiteDatabase.insert(DATABASE_TABLE_INFO,null,contentValues);
    }

    /**
     * Returns the info row with this id, or null.
     */
    public Weather getInfo(long ID){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_INFO, infoFields, KEY_INFO_ROWID+"="+ID, null, null, null, null);
        if (cursor.getCount()!=0){
            cursor.moveToFirst();
            return getInfo(cursor);
        }
        return null;
    }

    /**
     * Returns the first info row for this flight, or null when the flight has none.
     */
    public Weather getInfo(FlightAfter flightAfter){
        Cursor cursor=sqLiteDatabase.query(DATABASE_TABLE_INFO, infoFields, KEY_INFO_FLIGHT_ID + " = " + flightAfter.getId(), null, null, null, null);
        if (cursor.getCount()!=0){
            cursor.moveToFirst();
            return getInfo(cursor);
        }
        return null;
    }

    /**
     * As in updateReport, the id is used only in the where clause and every other column is
     * rewritten.
     */
    public int updateInfo(Weather weather){
        ContentValues contentValues=setContentValues(weather, false);
        return sqLiteDatabase.update(DATABASE_TABLE_INFO, contentValues, KEY_INFO_ROWID + "=" + weather.getId(), null);
    }

    /**
     * Deletes one info row by id; true when a row was removed.
     */
    public boolean removeInfo(long ID){
        return sqLiteDatabase.delete(DATABASE_TABLE_INFO,KEY_INFO_ROWID+"="+ID,null)>0;
    }

    public boolean removeAllInfo(){
        return sqLiteDatabase.delete(DATABASE_TABLE_INFO,null,null)>0;
    }

    /**
     * Reads an agent from the current row, looking each column up by name; the mobile flag is
     * stored as 1 or 0 and turned back into a boolean.
     */
    public Agent getAgent(Cursor cursor) {

        Agent agent = new Agent();
        agent.setId(cursor.getLong(cursor.getColumnIndex(KEY_AGENT_ID)));
        agent.setName(cursor.getString(cursor.getColumnIndex(KEY_AGENT_NAME)));
        agent.setImageUrl(cursor.getString(cursor.getColumnIndex(KEY_AGENT_IMAGEURL)));
        agent.setStatus(cursor.getString(cursor.getColumnIndex(KEY_AGENT_STATUS)));
        agent.setBookingNumber(cursor.getString(cursor.getColumnIndex(KEY_AGENT_BOOKINGNUMBER)));
        agent.setType(cursor.getString(cursor.getColumnIndex(KEY_AGENT_TYPE)));
        agent.setOptimisedForMobile(cursor.getInt(cursor.getColumnIndex(KEY_AGENT_OPTIMISEDFORMOBILE)) != 0 ? true : false );

        return agent;
    }

    /**
     * Always writes the agent's own id, which is the table's primary key; there is no isId switch
     * as for the flight tables.
     */
    public ContentValues setContentValues(Agent agent) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_AGENT_ID, agent.getId());
        contentValues.put(KEY_AGENT_NAME, agent.getName());
        contentValues.put(KEY_AGENT_IMAGEURL, agent.getImageUrl());
        contentValues.put(KEY_AGENT_STATUS, agent.getStatus());
        contentValues.put(KEY_AGENT_BOOKINGNUMBER, agent.getBookingNumber());
        contentValues.put(KEY_AGENT_TYPE, agent.getType());
        contentValues.put(KEY_AGENT_OPTIMISEDFORMOBILE, agent.isOptimisedForMobile());

        return contentValues;
    }

    /**
     * Does not check for an existing row; an id already stored makes the insert fail and return
     * -1.
     */
    public long insertAgent(Agent agent) {
        ContentValues contentValues = setContentValues(agent);
        return sqLiteDatabase.insert(DATABASE_TABLE_AGENT, null, contentValues);
    }

    /**
     * Inserts only agents whose id is not stored yet. Each check runs after earlier inserts, so
     * when the list holds the same id twice the second copy is skipped and the first one wins.
     */
    public void insertAgents(List<Agent> agents) {
        for (Agent agent: agents){
            if(!hasAgentId(agent.getId())) {
                ContentValues contentValues = setContentValues(agent);
                sqLiteDatabase.insert(DATABASE_TABLE_AGENT, null, contentValues);
            }
        }
    }

    /**
     * try/finally closes the cursor on both the empty and the found path.
     */
    public Agent getAgent(long id) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(DATABASE_TABLE_AGENT, agentFields, KEY_AGENT_ID + "=" + id, null, null, null, null);
            if (cursor.getCount() == 0)
                return null;

            cursor.moveToFirst();
            return getAgent(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns one entry per id in input order; ids that are not stored give null entries, so the
     * list size always equals ids.size().
     */
    public List<Agent> getAgents(List<Long> ids){
        List<Agent> agents = new ArrayList<>();
        for (long id: ids){
            agents.add(this.getAgent(id));
        }
        return agents;
    }

    /**
     * True when a row with this id exists; the cursor is closed before either result is returned.
     */
    private boolean hasAgentId(long id) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(DATABASE_TABLE_AGENT, agentFields, KEY_AGENT_ID + "=" + id, null, null, null, null);
            if (cursor.getCount() == 0)
                return false;

            return true;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Reads a carrier from the current row by column name, including its REAL rank.
     */
    public Carrier getCarrier(Cursor cursor) {
        Carrier carrier = new Carrier();
        carrier.setId(cursor.getLong(cursor.getColumnIndex(KEY_CARRIER_ID)));
        carrier.setName(cursor.getString(cursor.getColumnIndex(KEY_CARRIER_NAME)));
        carrier.setImageUrl(cursor.getString(cursor.getColumnIndex(KEY_CARRIER_IMAGE_URL)));
        carrier.setCode(cursor.getString(cursor.getColumnIndex(KEY_CARRIER_CODE)));
        carrier.setDisplayCode(cursor.getString(cursor.getColumnIndex(KEY_CARRIER_DISPLAY_CODE)));
        carrier.setRank(cursor.getDouble(cursor.getColumnIndex(KEY_CARRIER_RANK)));
        return carrier;
    }

    /**
     * Needs only the name column, so it works both with the full carrier projection and with the
     * name-only query in airlinesName.
     */
    public String getAirlineName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(KEY_CARRIER_NAME));
    }

    /**
     * Needs only the code column, so it works with the code-only query in airlinesCode.
     */
    public String getAirlineCode(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(KEY_CARRIER_CODE));
    }

    /**
     * Always writes the carrier's own id as primary key.
     */
    public ContentValues setContentValues(Carrier carrier) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_CARRIER_ID, carrier.getId());
        contentValues.put(KEY_CARRIER_NAME, carrier.getName());
        contentValues.put(KEY_CARRIER_IMAGE_URL, carrier.getImageUrl());
        contentValues.put(KEY_CARRIER_CODE, carrier.getCode());
        contentValues.put(KEY_CARRIER_DISPLAY_CODE, carrier.getDisplayCode());
        contentValues.put(KEY_CARRIER_RANK, carrier.getRank());

        return contentValues;
    }

    /**
     * Inserts without checking for the id; an existing id makes the insert return -1.
     */
    public long insertCarrier(Carrier carrier) {
        ContentValues contentValues = setContentValues(carrier);
        return sqLiteDatabase.insert(DATABASE_TABLE_CARRIER, null, contentValues);
    }

    /**
     * Unlike insertAgents there is no existence check; a carrier whose id is already stored fails
     * to insert, the -1 is ignored, and the stored row stays as it was.
     */
    public void insertCarriers(List<Carrier> carriers) {
        for (Carrier carrier: carriers){
            ContentValues contentValues = setContentValues(carrier);
            sqLiteDatabase.insert(DATABASE_TABLE_CARRIER, null, contentValues);
        }
    }

    /**
     * Returns one carrier by id or null, closing the cursor in the finally block.
     */
    public Carrier getCarrier(long id) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(DATABASE_TABLE_CARRIER, carrierFields, KEY_CARRIER_ID + "=" + id, null, null, null, null);
            if (cursor.getCount() == 0)
                return null;

            cursor.moveToFirst();
            return getCarrier(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns only the carrier's name, or null when the id is not stored.
     */
    public String getCarrierName(long id) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(DATABASE_TABLE_CARRIER, carrierFields, KEY_CARRIER_ID + "=" + id, null, null, null, null);
            if (cursor.getCount() == 0)
                return null;

            cursor.moveToFirst();
            return getAirlineName(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns 0 when no carrier has this id; a stored NULL rank also reads as 0, so the caller
     * cannot tell the two apart.
     */
    public Float getRank(long id){
        Cursor cursor = sqLiteDatabase.query(DATABASE_TABLE_CARRIER, carrierFields, KEY_CARRIER_ID + " = " + id, null,
                null, null, null);
        if (cursor.getCount() == 0) {
            cursor.close();
            return 0f;
        }
        cursor.moveToFirst();
        float rank = cursor.getFloat(cursor.getColumnIndex(KEY_CARRIER_RANK));
        cursor.close();
        return rank;
    }

    /**
     * Adds up the ranks of the given carriers, counting unknown ids as 0. Example: ranks 3.5 and
     * 4.0 plus one unknown id give 7.5; an empty list gives 0.
     */
    public Float getRank(List<Long> ids){
        float rank = 0f;
        for (long id: ids){
            rank += getRank(id);
        }

        return rank;
    }

    /**
     * One entry per id in order, with null for ids that are not stored.
     */
    public List<Carrier> getCarriers(List<Long> ids){
        List<Carrier> carriers = new ArrayList<>();
        for (long id: ids){
            carriers.add(this.getCarrier(id));
        }
        return carriers;
    }

    /**
     * One name per id in order, with null for ids that are not stored.
     */
    public List<String> getCarriersName(List<Long> ids){
        List<String> carriersName = new ArrayList<>();
        for (long id: ids){
            carriersName.add(this.getCarrierName(id));
        }

        return carriersName;
    }


    /**
     * Projects only the name column and returns every carrier's name, or null when the table is
     * empty; the finally block closes the cursor on the early return too.
     */
    public List<String> airlinesName(){
        List<String> names = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = sqLiteDatabase.query(DATABASE_TABLE_CARRIER, new String[] { KEY_CARRIER_NAME }, null, null, null, null, null);
            if (cursor.getCount() == 0)
                return null;

            cursor.moveToFirst();
            do{
                names.add(getAirlineName(cursor));
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return names;
    }

    /**
     * Like airlinesName but for codes; returns null, not an empty list, when there are no
     * carriers.
     */
    public List<String> airlinesCode(){
        List<String> codes = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = sqLiteDatabase.query(DATABASE_TABLE_CARRIER, new String[] { KEY_CARRIER_CODE }, null, null, null, null, null);
            if (cursor.getCount() == 0)
                return null;

            cursor.moveToFirst();
            do{
                codes.add(getAirlineCode(cursor));
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return codes;
    }

    /**
     * For each code in the map, sets the rank of every carrier with that code; a code with no
     * carrier changes nothing, and a null map value stores NULL, which getRank later reads as 0.
     */
    public void updateCarrier(HashMap<String, Double> ranks){

        Set<String> codes = ranks.keySet();
        for (String code: codes){

            ContentValues cv = new ContentValues();
            cv.put(KEY_CARRIER_RANK, ranks.get(code));

            sqLiteDatabase.update(DATABASE_TABLE_CARRIER, cv, "code=?", new String[] { code });
        }

    }

    /**
     * Joins all carrier ids, each followed by a semicolon: ids 12 and 40 give "12;40;". Returns
     * null when the table is empty.
     */
    public String getCarrierIds(){
        String ids = "";
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(DATABASE_TABLE_CARRIER, carrierFields, null, null, null, null, null);
            if (cursor.getCount() == 0) {
                return null;
            }

            cursor.moveToFirst();
            do {
                ids += cursor.getLong(cursor.getColumnIndex(KEY_CARRIER_ID)) + ";";
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ids;
    }

    /**
     * Reads a place from the current row by column name.
     */
    public Place getPlace(Cursor cursor){
        Place place = new Place();
        place.setId(cursor.getLong(cursor.getColumnIndex(KEY_PLACE_ID)));
        place.setName(cursor.getString(cursor.getColumnIndex(KEY_PLACE_NAME)));
        place.setParentId(cursor.getLong(cursor.getColumnIndex(KEY_PLACE_PARENT_ID)));
        place.setCode(cursor.getString(cursor.getColumnIndex(KEY_PLACE_CODE)));
        place.setType(cursor.getString(cursor.getColumnIndex(KEY_PLACE_TYPE)));
        return place;
    }

    /**
     * Always writes the place's own id as primary key.
     */
    public ContentValues setContentValues(Place place){
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_PLACE_ID, place.getId());
        contentValues.put(KEY_PLACE_NAME, place.getName());
        contentValues.put(KEY_PLACE_CODE, place.getCode());
        contentValues.put(KEY_PLACE_PARENT_ID, place.getParentId());
        contentValues.put(KEY_PLACE_TYPE, place.getType());
        return contentValues;
    }

    /**
     * Inserts one place; an existing id makes it return -1.
     */
    public long insertPlace(Place place){
        ContentValues contentValues = setContentValues(place);
        return sqLiteDatabase.insert(DATABASE_TABLE_PLACE, null, contentValues);
    }

    /**
     * No existence check: places whose ids are already stored fail to insert and keep their old
     * values.
     */
    public void insertPlaces(List<Place> places){
        for (Place place: places){
            ContentValues contentValues = setContentValues(place);
            sqLiteDatabase.insert(DATABASE_TABLE_PLACE, null, contentValues);
        }
    }

    /**
     * Returns one place by id, or null, closing the cursor in the finally block.
     */
    public Place getPlace(long id){
        Cursor cursor = null;
        try{
            cursor = sqLiteDatabase.query(DATABASE_TABLE_PLACE, placeFields, KEY_PLACE_ID + "=" + id, null, null, null, null);
            if (cursor.getCount() == 0){
                return null;
            }

            cursor.moveToFirst();
            return getPlace(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * One entry per id in order, with null for ids that are not stored.
     */
    public List<Place> getPlaces(List<Long> ids){
        List<Place> places = new ArrayList<>();
        for (long id: ids){
            places.add(getPlace(id));
        }
        return places;
    }

    /**
     * Joins all place ids, each followed by a semicolon, or returns null for an empty table.
     */
    public String getPlaceIds(){
        String ids = "";

        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(DATABASE_TABLE_PLACE, placeFields, null, null, null, null, null);
            if (cursor.getCount() == 0) {
                return null;
            }

            cursor.moveToFirst();
            do {
                ids += cursor.getLong(cursor.getColumnIndex(KEY_PLACE_ID)) + ";";
            } while (cursor.moveToNext());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ids;
    }

    /**
     * Reads a currency from the current row; the two layout flags are stored as 1 or 0 and turned
     * back into booleans.
     */
    public Currency getCurrency(Cursor cursor){
        Currency currency = new Currency();
        currency.setCode(cursor.getString(cursor.getColumnIndex(KEY_CURRENCY_CODE)));
        currency.setSymbol(cursor.getString(cursor.getColumnIndex(KEY_CURRENCY_SYMBOL)));
        currency.setThousandsSeparator(cursor.getString(cursor.getColumnIndex(KEY_CURRENCY_THOUSANDSSEPARATOR)));
        currency.setDecimalSeparator(cursor.getString(cursor.getColumnIndex(KEY_CURRENCY_DECIMALSEPARATOR)));
        currency.setSymbolOnLeft(cursor.getInt(cursor.getColumnIndex(KEY_CURRENCY_SYMBOLONLEFT)) != 0 ? true : false);
        currency.setSpaceBetweenAmountAndSymbol(cursor.getInt(cursor.getColumnIndex(KEY_CURRENCY_SPACEBETWEENAMOUNTANDSYMBOL)) != 0 ? true : false);
        currency.setRoundingCoefficient(cursor.getInt(cursor.getColumnIndex(KEY_CURRENCY_ROUNDINGCOEFFICIENT)));
        currency.setDecimalDigits(cursor.getInt(cursor.getColumnIndex(KEY_CURRENCY_DECIMALDIGITS)));
        return currency;
    }


    /**
     * Writes the code, which is the primary key, together with all formatting fields.
     */
    public ContentValues setContentValues(Currency currency){
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_CURRENCY_CODE, currency.getCode());
        contentValues.put(KEY_CURRENCY_SYMBOL, currency.getSymbol());
        contentValues.put(KEY_CURRENCY_THOUSANDSSEPARATOR, currency.getThousandsSeparator());
        contentValues.put(KEY_CURRENCY_DECIMALSEPARATOR, currency.getDecimalSeparator());
        contentValues.put(KEY_CURRENCY_SYMBOLONLEFT, currency.isSymbolOnLeft());
        contentValues.put(KEY_CURRENCY_SPACEBETWEENAMOUNTANDSYMBOL, currency.isSpaceBetweenAmountAndSymbol());
        contentValues.put(KEY_CURRENCY_ROUNDINGCOEFFICIENT, currency.getRoundingCoefficient());
        contentValues.put(KEY_CURRENCY_DECIMALDIGITS, currency.getDecimalDigits());

        return contentValues;
    }

    /**
     * Inserts one currency; a code already stored makes it return -1.
     */
    public long insertCurrency(Currency currency){
        ContentValues contentValues = setContentValues(currency);
        return sqLiteDatabase.insert(DATABASE_TABLE_CURRENCY, null, contentValues);
    }

    /**
     * Skips currencies whose code is already stored, so existing rows keep their values and
     * repeated codes in the list are inserted once.
     */
    public void insertCurrencies(List<Currency> currencies){

        for (Currency currency: currencies){
            if(!this.hasCurrency(currency.getCode())) {
                ContentValues contentValues = setContentValues(currency);
                sqLiteDatabase.insert(DATABASE_TABLE_CURRENCY, null, contentValues);
            }
        }
    }

    /**
     * Looks the currency up by code with a bound argument; returns null when the code is not
     * stored.
     */
    public Currency getCurrency(String currencyCode){
        Cursor cursor = null;
        try{
            cursor = sqLiteDatabase.query(DATABASE_TABLE_CURRENCY, currencyFields, KEY_CURRENCY_CODE + "=?", new String[]{ currencyCode }, null, null, null);
            if (cursor.getCount() == 0){
                return null;
            }

            cursor.moveToFirst();
            return getCurrency(cursor);
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }


    /**
     * Returns all stored codes; unlike airlinesName, an empty table gives an empty list, not null.
     */
    public List<String> getCurrenciesCode(){
        List<String> codes = new ArrayList<String>();

        Cursor cursor = null;

        try {
            cursor = sqLiteDatabase.query(DATABASE_TABLE_CURRENCY, currencyFields, null, null, null, null, null);
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    codes.add(cursor.getString(cursor.getColumnIndex(KEY_CURRENCY_CODE)));
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return codes;
    }

    /**
     * True when a row with this code exists; the cursor is closed in the finally block on both
     * paths.
     */
    private boolean hasCurrency(String code) {
        Cursor cursor = null;
        try {
            cursor = sqLiteDatabase.query(DATABASE_TABLE_CURRENCY, currencyFields, KEY_CURRENCY_CODE + "=?", new String[] { code }, null, null, null);
            if (cursor.getCount() == 0)
                return false;
            else
                return true;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    /**
     * Returns the symbol for a code, or an empty string rather than null when the code is not
     * stored.
     */
    public String getCurrencySymbol(String code){
        Cursor cursor = null;
        try{
            cursor = sqLiteDatabase.query(DATABASE_TABLE_CURRENCY, currencyFields, KEY_CURRENCY_CODE + "=?", new String[]{code}, null, null, null);
            if (cursor.getCount() == 0){
                return "";
            }

            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex(KEY_CURRENCY_SYMBOL));
        } finally {
            if (cursor != null){
                cursor.close();
            }
        }
    }



    /**
     * Reads name, code, IATA and the two airline fields; the row id is not copied into the Country
     * object.
     */
    public Country getCountry(Cursor cursor){
        Country country = new Country();
        country.setCountry_name(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY_NAME)));
        country.setCountry_code(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY_CODE)));
        country.setIata(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY_IATA)));
        country.setCountry_airline_code(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY_AIRLINE_NAME_CODE)));
        country.setCountry_airline_city(cursor.getString(cursor.getColumnIndex(KEY_COUNTRY_AIRLINE_NAME_CITY)));

        return country;
    }


    /**
     * The id is left out, so each insert gets a new id from SQLite and the same country can be
     * stored more than once.
     */
    public ContentValues setContentValues(Country country) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(KEY_COUNTRY_NAME, country.getCountry_name());
        contentValues.put(KEY_COUNTRY_CODE, country.getCountry_code());
        contentValues.put(KEY_COUNTRY_IATA, country.getIata());
        contentValues.put(KEY_COUNTRY_AIRLINE_NAME_CODE, country.getCountry_airline_code());
        contentValues.put(KEY_COUNTRY_AIRLINE_NAME_CITY, country.getCountry_airline_city());
        return contentValues;
    }


    /**
     * Returns the new row id, or -1 if the insert fails.
     */
    public long insertCountry(Country country){
        ContentValues contentValues = setContentValues(country);
        return sqLiteDatabase.insert(DATABASE_TABLE_COUNTRY, null, contentValues);
    }

    /**
     * Inserts each country in list order through insertCountry and ignores the returned ids.
     */
    public void insertCountries(List<Country> countries){
        for(Country country: countries){
            insertCountry(country);
        }
    }


}
