/*
 * Keeps the signed-in passenger, the session flags and the lists the screens share as static
 * fields, with the code that fills, persists and clears them. A login calls updateAllDataInLogin:
 * createSesionProfile fetches the profile into myData and the "MyProfile" preferences, then each
 * server list replaces its local database table in its own try block. loadMydata rebuilds myData
 * from those preferences. saveData and loadData round-trip the static fields through a serialised
 * map in a private file, and signUp wipes preferences, tables, that file and the in-memory
 * session. The remaining methods are standalone helpers for dialogs, contacts, JSON, sorting,
 * dates, currency, distance and bitmaps.
 */
package com.torrovik.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.torrovik.flyex.R;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.FlightBefore;
import com.torrovik.flyex.dataBase.NPS;
import com.torrovik.flyex.dataBase.Notification;
import com.torrovik.flyex.dataBase.Rate;
import com.torrovik.flyex.dataBase.RateCat;
import com.torrovik.flyex.dataBase.RateType;
import com.torrovik.flyex.helpfullInfo.FearfullFlyingTips;
import com.torrovik.flyex.helpfullInfo.LanguageAssistance;
import com.torrovik.flyex.notification.NotificationValues;
import com.torrovik.flyex.ranking.RankData;
import com.torrovik.flyex.ranking.RankHeader;
import com.torrovik.flyex.registeration.SpecialProgram;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's shared state and helpers: the signed-in passenger (myData) and the session kept in the
 * "MyProfile" preferences, the ranking and travel-tips lists the screens share, the social-login
 * objects, and small dialog, bitmap, date and list helpers.
 */
public final class AppData {

    private static final String TAG = "AppData";
    /** The one preferences file of the app. */
    private static final String PREFS = "MyProfile";
    /** Private file that saveData/loadData use for the static state. */
    private static final String STATE_FILE = "app_data.ser";
    /** Preference key of the booking currency (setCurrentCurrency). */
    private static final String CURRENT_CURRENCY = "currentCurrency";
    /**
     * Fallback code when no currency was ever chosen; getCurrentCurrency also returns it as text
     * when the database has no symbol for it.
     */
    private static final String DEFAULT_CURRENCY = "GBP";

    // ----- session -----
    public static UserData myData = new UserData();
    /** Set while a Facebook / Twitter login or sign-up runs (WebServices sends emailID then). */
    public static boolean facebook = false;
    public static boolean twitter = false;
    /**
     * Cleared by updateAllDataInLogin and signUp, and saved and restored with the other flags by
     * saveData and loadData.
     */
    public static boolean isGuestLogIn = false;
    /**
     * Created when AppData is first loaded and shared by every facebookAuthorized call.
     */
    public static CallbackManager callbackManager = CallbackManager.Factory.create();
    /**
     * Reset to null by signUp.
     */
    public static TwitterAuthClient authClient = null;
    /**
     * Saved and restored by saveData and loadData like the session flags.
     */
    public static String publicLog = "";

    // ----- ranking -----
    public static List<RankData> airlineData = new ArrayList<RankData>();
    public static List<RankData> airCraftData = new ArrayList<RankData>();
    public static List<RankData> aspectData = new ArrayList<RankData>();
    public static List<RankData> airTimingtData = new ArrayList<RankData>();
    public static List<RankHeader> ailLine = new ArrayList<RankHeader>();
    public static List<RankHeader> ailCraft = new ArrayList<RankHeader>();
    public static List<RankHeader> timing = new ArrayList<RankHeader>();
    public static List<RankHeader> aspect = new ArrayList<RankHeader>();
    public static boolean allAspect = true;
    public static String aspectName = "Overall Ranks";
    public static long rate_cat_id = 0;
    /** Lower-cased logo name to drawable id; unknown names fall back to R.drawable.logo. */
    public static Map<String, Integer> logo = new HashMap<String, Integer>();

    // ----- helpful info -----
    public static List<FearfullFlyingTips> fearfullFlyingTipses = new ArrayList<FearfullFlyingTips>();
    public static List<LanguageAssistance> languageAssistances = new ArrayList<LanguageAssistance>();

    // ----- airlines and airports (filled by LoginActivity from the string arrays) -----
    public static String[] airlines = new String[0];
    public static String[] originDestination = new String[0];

    // ----- screens -----
    /** Directory for report photos; ends with a separator. */
    public static String flyexReportImg = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "FlyEx" + File.separator;
    public static List<Integer> slideImagesIDsList = new ArrayList<Integer>();
    public static boolean isCheckInVisible = false;
    public static boolean isManageBookingVisible = false;
    public static boolean isFrequentFlyerVisible = false;

    private AppData() {
    }

    // =============================== dialogs and connectivity ===============================

    /** A plain dialog with an OK button. status is accepted for the callers and not used. */
    public static void showAlertDialog(Context context, String title, String message, boolean status) {
        // Delegates to the listener overload with a listener that only dismisses the dialog.
        showAlertDialog(context, title, message, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    /** A plain dialog whose OK button runs the listener. */
    public static void showAlertDialog(Context context, String title, String message,
                                       DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("OK", listener);
        // show() attaches a window, so the context has to be able to host a dialog, such as an
        // Activity, and the call belongs on the main thread.
        builder.create().show();
    }

    /** True when the device has a connected network. Safe off the main thread. */
    public static boolean isConnectingToInternet(Context context) {
        // A null context gives false instead of throwing.
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        }
        // getActiveNetworkInfo is null when there is no default network; a network that is still
        // connecting also gives false.
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Gives a screen's root view the plain app background when its layout sets none. */
    public static void changeBackground(Context context, View view) {
        // Only fills in a missing background, so a drawable or colour that the layout set is kept.
        if (view != null && view.getBackground() == null) {
            view.setBackgroundColor(0xFFECEFF1);
        }
    }

    /** Fills slideImagesIDsList with the booking slider pictures. */
    public static void add() {
        // Cleared first, so repeated calls leave exactly three entries instead of appending
        // duplicates.
        slideImagesIDsList.clear();
        slideImagesIDsList.add(R.drawable.book_flight_tab_icon);
        slideImagesIDsList.add(R.drawable.book_hotel_tab_icon);
        slideImagesIDsList.add(R.drawable.todo_tab_icon);
    }

    // =============================== session ===============================

    /**
     * Fetches the passenger's profile, makes it myData and stores it in the "MyProfile"
     * preferences (the keys that loadMydata reads back). The password is not kept there.
     */
    public static void createSesionProfile(Context context, long id) throws JSONException, IOException {
        // Any JSONException or IOException from this fetch propagates before myData or the
        // preferences change.
        UserData data = WebServices.getInstance().getPassengerData(id);
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);

        // The server holds no local picture path and no newsletter flag: keep the ones known here.
        if (data.getProfilePicPath() == null || data.getProfilePicPath().isEmpty()) {
            // An empty server path takes the stored picPath, or "" when none was saved.
            data.setProfilePicPath(preferences.getString("picPath", ""));
        }
        // The newsletter flag comes from memory when myData is this passenger or has id 0.
        // Otherwise it comes from the preferences, but only if they belong to this id; failing
        // both, the server's value stays. Example: myData id 7, login id 9, stored id 9 with
        // newsletter 1 gives 1.
        if (myData.getId() == id || myData.getId() == 0) {
            data.setNewsletter(myData.getNewsletter());
        } else if (preferences.getLong("id", -1) == id) {
            data.setNewsletter(preferences.getInt("newsletter", 0));
        }
        // myData is assigned before the preferences are written, so it already holds the new
        // passenger while the commit runs.
        myData = data;

        // commit writes synchronously, so these keys are stored before updateAllDataInLogin moves
        // on to the database steps.
        preferences.edit()
                .putLong("id", id)
                .putString("name", data.getUsername())
                .putString("title", data.getTitle())
                .putString("flag", data.getFlag())
                .putString("birthdate", data.getBirthday())
                .putString("email", data.getEmail())
                .putString("pass_rank", data.getPass_rank())
                .putString("gender", data.getGender())
                .putString("medicalCondition", data.getMedicalCondition())
                .putString("mostImportantAtAirline", data.getMostImportant())
                .remove("password")
                .putString("phone", data.getMobile())
                .putString("country", data.getCountry())
                .putString("picPath", data.getProfilePicPath())
                .putString("picURL", data.getProfilePicURL())
                .putString("flyingHours", data.getFlyingHours())
                .putString("flightCount", data.getFlightCount())
                .putString("no_review", data.getNumberOfReview())
                .putString("special_prog", data.getSpecialProgram())
                .putString("seat", data.getSeatPreference())
                .putString("meal_p", data.getMealPreference())
                .putString("meal_s", data.getMealSpecial())
                .putString("info", data.getInfoPreference())
                .putString("onboard_u", data.getOnboardUpgrade())
                .putString("onboard_d", data.getOnboardDutyFree())
                .putInt("newsletter", data.getNewsletter())
                .commit();
        Log.d(TAG, "session profile stored for " + id);
    }

    /**
     * Fills myData from the "MyProfile" preferences. Missing Strings read as "", a missing id as -1.
     */
    public static void loadMydata(Context context) {
        // Builds a fresh UserData, so any field without a key here keeps UserData's own default
        // rather than the previous myData value.
        SharedPreferences p = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        UserData data = new UserData();
        // -1 when no profile was ever stored, or after signUp has cleared the keys.
        data.setId(p.getLong("id", -1));
        data.setUsername(p.getString("name", ""));
        data.setTitle(p.getString("title", ""));
        data.setFlag(p.getString("flag", ""));
        data.setBirthday(p.getString("birthdate", ""));
        data.setEmail(p.getString("email", ""));
        data.setPass_rank(p.getString("pass_rank", ""));
        data.setGender(p.getString("gender", ""));
        data.setMedicalCondition(p.getString("medicalCondition", ""));
        data.setMostImportant(p.getString("mostImportantAtAirline", ""));
        // createSesionProfile removes this key, so after a profile sync this reads "".
        data.setPassword(p.getString("password", ""));
        data.setMobile(p.getString("phone", ""));
        data.setCountry(p.getString("country", ""));
        data.setProfilePicPath(p.getString("picPath", ""));
        data.setProfilePicURL(p.getString("picURL", ""));
        data.setFlyingHours(p.getString("flyingHours", ""));
        data.setFlightCount(p.getString("flightCount", ""));
        data.setNumberOfReview(p.getString("no_review", ""));
        data.setSpecialProgram(p.getString("special_prog", ""));
        data.setSeatPreference(p.getString("seat", ""));
        data.setMealPreference(p.getString("meal_p", ""));
        data.setMealSpecial(p.getString("meal_s", ""));
        data.setInfoPreference(p.getString("info", ""));
        data.setOnboardUpgrade(p.getString("onboard_u", ""));
        data.setOnboardDutyFree(p.getString("onboard_d", ""));
        data.setNewsletter(p.getInt("newsletter", 0));
        myData = data;
    }

    /**
     * The full sync after a login or a new account (runs on a worker thread): the profile, the
     * session keys, then the server's rate types, flights, rates, NPS answers, old flights and
     * flying times into the local database. A failing profile fetch is thrown; each later step
     * fails alone.
     */
    public static void updateAllDataInLogin(Context context, long id) throws JSONException, IOException {
        // Only this step can throw out of the method; if it fails, the state keys, the guest flag
        // and the database are left as they were.
        createSesionProfile(context, id);
        // Written synchronously before the long database steps, so these keys are set even if
        // later steps fail.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("state", "activated")
                .putString("registerationType", "general")
                .commit();
        isGuestLogIn = false;

        WebServices ws = WebServices.getInstance();
        DBController db = DBController.getInstant();

        // Rate categories and types first: rates refer to them.
        try {
            List<RateType> rateTypes = ws.getAllRateType();
            // A null or empty reply leaves the stored categories and types untouched; otherwise
            // both tables are cleared and rebuilt.
            if (rateTypes != null && !rateTypes.isEmpty()) {
                db.removeAllRateType(context);
                db.removeAllRateCat(context);
                Set<Long> cats = new HashSet<Long>();
                for (RateType rateType : rateTypes) {
                    RateCat rateCat = rateType.getRateCat();
                    // cats.add is false for an id already seen, so each category is inserted once
                    // even when several types share it. Types with category ids 3, 3, 5 insert
                    // categories 3 and 5 and all three types.
                    if (rateCat != null && cats.add(rateCat.getId())) {
                        db.insertRateCat(context, rateCat);
                    }
                    db.insertRateType(context, rateType);
                }
            }
        } catch (Exception e) {
            Log.e(TAG, "rate types not loaded", e);
        }

        // Flights next: rates and NPS answers are matched to them by date.
        List<FlightAfter> currentFlights = null;
        List<FlightAfter> futureFlights = null;
        try {
            // Both lists are fetched before the table is cleared, so a failed fetch leaves the old
            // flights in place.
            currentFlights = ws.getAllCurrentFlight(context, id);
            futureFlights = ws.getAllFutureFlight(context, id);
            db.removeAllFlightAfter(context);
        } catch (Exception e) {
            Log.e(TAG, "flights not loaded", e);
            // Nulling both skips the inserts below after any failure here, even when one fetch had
            // already succeeded.
            currentFlights = null;
            futureFlights = null;
        }
        try {
            // Current and future flights are inserted in separate try blocks, so one failing
            // insert does not stop the other.
            if (currentFlights != null && !currentFlights.isEmpty()) {
                db.insertFlightAfters(context, currentFlights);
            }
        } catch (Exception e) {
            Log.e(TAG, "current flights not stored", e);
        }
        try {
            if (futureFlights != null && !futureFlights.isEmpty()) {
                db.insertFutrueFlightAfters(context, futureFlights);
            }
        } catch (Exception e) {
            Log.e(TAG, "future flights not stored", e);
        }

        try {
            // Unlike the rate types, an empty reply still clears the table; a failed fetch throws
            // before the clear and keeps the old rows.
            List<Rate> rates = ws.getAllRate(context, id);
            db.removeAllRates(context);
            db.insertRates(context, rates);
        } catch (Exception e) {
            Log.e(TAG, "rates not loaded", e);
        }

        try {
            // Same order as the rates: fetch, then clear, then insert.
            List<NPS> npsList = ws.getAllNPS(context, id);
            db.removeAllNPS(context);
            db.insertNPS(context, npsList);
        } catch (Exception e) {
            Log.e(TAG, "nps not loaded", e);
        }

        try {
            // Fetched by passenger id alone, then the table is cleared and refilled in the same
            // order.
            List<FlightBefore> oldFlights = ws.getOldFlight(id);
            db.removeAllFlightBefore(context);
            db.insertFlightBefore(context, oldFlights);
        } catch (Exception e) {
            Log.e(TAG, "old flights not loaded", e);
        }

        // Flying times for the ranking tab, also cached in the "rankTiming" key.
        try {
            // The return value is not used; only the call's own effects matter here.
            ws.getRankTimingData(context);
        } catch (Exception e) {
            Log.e(TAG, "flying times not loaded", e);
        }

        // Starts the periodic flight-update reminder.
        try {
            NotificationValues.setNotificationForUpdateFlight(context);
        } catch (Exception e) {
            Log.e(TAG, "flight update not scheduled", e);
        }
    }

    /**
     * Ends the session (the name is the callers'): clears the "MyProfile" keys except the push
     * registration id, empties the passenger's tables, forgets the in-memory user and signs out of
     * Facebook and Twitter.
     */
    public static void signUp(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // Read before clear(), so the push registration id survives sign-out; an empty one is not
        // written back.
        String registrationId = preferences.getString("registration_id", "");
        SharedPreferences.Editor editor = preferences.edit().clear();
        if (!registrationId.isEmpty()) {
            editor.putString("registration_id", registrationId);
        }
        editor.commit();

        DBController db = DBController.getInstant();
        // A runtime failure in one removal skips the removals after it in this block, but the file
        // delete and the in-memory reset below still run.
        try {
            db.removeAllFlightAfter(context);
            db.removeAllFlightBefore(context);
            db.removeAllRates(context);
            db.removeAllNPS(context);
            db.removeAllReport(context);
            db.removeAllInfo(context);
            db.removeAllNotification(context);
            db.removeAllFriends(context);
            db.removeAllRateType(context);
            db.removeAllRateCat(context);
        } catch (RuntimeException e) {
            Log.e(TAG, "local data not cleared", e);
        }
        // Removes saveData's file, so loadData on the next start finds nothing and cannot bring
        // back this passenger's state.
        context.deleteFile(STATE_FILE);

        // A fresh UserData rather than null, so code that reads myData after sign-out still gets
        // an object.
        myData = new UserData();
        facebook = false;
        twitter = false;
        isGuestLogIn = false;
        authClient = null;

        // Each SDK sign-out has its own guard, so a runtime failure in one still lets the other
        // run.
        try {
            LoginManager.getInstance().logOut();
        } catch (RuntimeException e) {
            Log.e(TAG, "facebook logout", e);
        }
        try {
            Twitter.getSessionManager().clearActiveSession();
        } catch (RuntimeException e) {
            Log.e(TAG, "twitter logout", e);
        }
    }

    public static void setFacebookLogin(Context context, boolean isFacebookLogin) {
        // apply writes in the background, so the method returns before the value reaches disk.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("isFacebookLogin", isFacebookLogin).apply();
    }

    /**
     * Asks Facebook for publish permission; once granted, remembers it ("isFacebookLogin") and
     * posts shareText. The result comes back through the activity's
     * callbackManager.onActivityResult.
     */
    public static void facebookAuthorized(final Activity activity, final String shareText) {
        LoginManager loginManager = LoginManager.getInstance();
        // The callback is registered before the login starts below, so the result passed through
        // callbackManager reaches it.
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Stored before sharing, so the flag stays true even when the post itself then
                // fails.
                setFacebookLogin(activity, true);
                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=com.torrovik.flyex"))
                        .setContentTitle(shareText)
                        .setContentDescription("Download FlyEx today")
                        .build();
                // ShareApi posts directly with the granted permission, without showing a share
                // dialog.
                ShareApi.share(content, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Toast.makeText(activity, "Your message  has successfully been shared on your facebook account! ",
                                Toast.LENGTH_LONG).show();
                    }

                    // A cancelled post is silent; only success and error show a toast.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Toast.makeText(activity, "Message not posted on Error Message \n" + error.getMessage(),
                                Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onCancel() {
                Toast.makeText(activity, "Facebook Authentication canceled.", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(FacebookException error) {
                Toast.makeText(activity, "Facebook Authentication failed." + error.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
        // Nothing is shared unless this login succeeds and onSuccess runs.
        loginManager.logInWithPublishPermissions(activity, Arrays.asList("publish_actions"));
    }

    // =============================== saved state ===============================

    /** Writes the shared state (myData, the lists and flags) to a private file. */
    public static void saveData(Context context) throws IOException {
        // Every value stored, including UserData and each list's element class, must be
        // Serializable, or writeObject throws NotSerializableException. The lists and the map are
        // copied into ArrayList and HashMap so that the containers themselves are serialisable.
        HashMap<String, Object> state = new HashMap<String, Object>();
        state.put("myData", myData);
        state.put("facebook", facebook);
        state.put("twitter", twitter);
        state.put("isGuestLogIn", isGuestLogIn);
        state.put("publicLog", publicLog);
        state.put("airlineData", new ArrayList<RankData>(airlineData));
        state.put("airCraftData", new ArrayList<RankData>(airCraftData));
        state.put("aspectData", new ArrayList<RankData>(aspectData));
        state.put("airTimingtData", new ArrayList<RankData>(airTimingtData));
        state.put("ailLine", new ArrayList<RankHeader>(ailLine));
        state.put("ailCraft", new ArrayList<RankHeader>(ailCraft));
        state.put("timing", new ArrayList<RankHeader>(timing));
        state.put("aspect", new ArrayList<RankHeader>(aspect));
        state.put("allAspect", allAspect);
        state.put("aspectName", aspectName);
        state.put("rate_cat_id", rate_cat_id);
        state.put("logo", new HashMap<String, Integer>(logo));
        state.put("fearfullFlyingTipses", new ArrayList<FearfullFlyingTips>(fearfullFlyingTipses));
        state.put("languageAssistances", new ArrayList<LanguageAssistance>(languageAssistances));
        // Arrays are stored as they are; a String array is serialisable.
        state.put("airlines", airlines);
        state.put("originDestination", originDestination);
        state.put("slideImagesIDsList", new ArrayList<Integer>(slideImagesIDsList));
        state.put("isCheckInVisible", isCheckInVisible);
        state.put("isManageBookingVisible", isManageBookingVisible);
        state.put("isFrequentFlyerVisible", isFrequentFlyerVisible);

        // MODE_PRIVATE replaces any earlier file; if writeObject throws, the finally block still
        // closes the stream and the exception reaches the caller.
        ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(STATE_FILE, Context.MODE_PRIVATE));
        try {
            out.writeObject(state);
        } finally {
            out.close();
        }
    }

    /** Reads back what saveData wrote; does nothing when nothing was saved. */
    @SuppressWarnings("unchecked")
    public static void loadData(Context context) throws IOException, ClassNotFoundException {
        // With no file, as after signUp, every field keeps its current value.
        if (!context.getFileStreamPath(STATE_FILE).exists()) {
            return;
        }
        Map<String, Object> state;
        // Fields are assigned only after the whole map is read, so an IOException or
        // ClassNotFoundException leaves all of them unchanged.
        FileInputStream fileIn = context.openFileInput(STATE_FILE);
        try {
            ObjectInputStream in = new ObjectInputStream(fileIn);
            state = (Map<String, Object>) in.readObject();
        } finally {
            fileIn.close();
        }
        // Each key is applied only when present and non-null, so a file without a key keeps the
        // current value. A value of an unexpected type throws ClassCastException and leaves the
        // fields before it already replaced.
        if (state.get("myData") != null) {
            myData = (UserData) state.get("myData");
        }
        facebook = bool(state, "facebook", facebook);
        twitter = bool(state, "twitter", twitter);
        isGuestLogIn = bool(state, "isGuestLogIn", isGuestLogIn);
        if (state.get("publicLog") != null) {
            publicLog = (String) state.get("publicLog");
        }
        if (state.get("airlineData") != null) {
            airlineData = (List<RankData>) state.get("airlineData");
        }
        if (state.get("airCraftData") != null) {
            airCraftData = (List<RankData>) state.get("airCraftData");
        }
        if (state.get("aspectData") != null) {
            aspectData = (List<RankData>) state.get("aspectData");
        }
        if (state.get("airTimingtData") != null) {
            airTimingtData = (List<RankData>) state.get("airTimingtData");
        }
        if (state.get("ailLine") != null) {
            ailLine = (List<RankHeader>) state.get("ailLine");
        }
        if (state.get("ailCraft") != null) {
            ailCraft = (List<RankHeader>) state.get("ailCraft");
        }
        if (state.get("timing") != null) {
            timing = (List<RankHeader>) state.get("timing");
        }
        if (state.get("aspect") != null) {
            aspect = (List<RankHeader>) state.get("aspect");
        }
        allAspect = bool(state, "allAspect", allAspect);
        if (state.get("aspectName") != null) {
            aspectName = (String) state.get("aspectName");
        }
        if (state.get("rate_cat_id") != null) {
            // saveData autoboxed the long as a Long, which this cast expects.
            rate_cat_id = (Long) state.get("rate_cat_id");
        }
        if (state.get("logo") != null) {
            logo = (Map<String, Integer>) state.get("logo");
        }
        if (state.get("fearfullFlyingTipses") != null) {
            fearfullFlyingTipses = (List<FearfullFlyingTips>) state.get("fearfullFlyingTipses");
        }
        if (state.get("languageAssistances") != null) {
            languageAssistances = (List<LanguageAssistance>) state.get("languageAssistances");
        }
        if (state.get("airlines") != null) {
            airlines = (String[]) state.get("airlines");
        }
        if (state.get("originDestination") != null) {
            originDestination = (String[]) state.get("originDestination");
        }
        if (state.get("slideImagesIDsList") != null) {
            slideImagesIDsList = (List<Integer>) state.get("slideImagesIDsList");
        }
        isCheckInVisible = bool(state, "isCheckInVisible", isCheckInVisible);
        isManageBookingVisible = bool(state, "isManageBookingVisible", isManageBookingVisible);
        isFrequentFlyerVisible = bool(state, "isFrequentFlyerVisible", isFrequentFlyerVisible);
    }

    /**
     * Returns current unless the stored value is a Boolean, so a missing key or a null keeps the
     * field as it is.
     */
    private static boolean bool(Map<String, Object> state, String key, boolean current) {
        Object value = state.get(key);
        return value instanceof Boolean ? (Boolean) value : current;
    }

    // =============================== contacts ===============================

    /**
     * The phone's contacts with a number, one entry per number (spaces, '-' and '_' removed), each
     * marked selected when it is already a stored friend; selected first, then by name. Empty
     * without the contacts permission.
     */
    public static List<Contacts> getContacts(Context context) {
        // Keyed by the cleaned number in insertion order, so the first name seen for a number wins
        // and later rows with the same number are dropped.
        Map<String, String> byNumber = new LinkedHashMap<String, String>();
        Cursor cursor = null;
        try {
            // With no selection, every phone row of every contact is read; without the contacts
            // permission the query throws SecurityException, which is caught below.
            cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                            ContactsContract.CommonDataKinds.Phone.NUMBER},
                    null, null, null);
            // A null cursor ends the loop at once, giving an empty list.
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (number == null) {
                    continue;
                }
                // Only spaces, '-' and '_' are removed; '+', brackets and dots stay, so "+44 (0)
                // 12-34" becomes "+44(0)1234".
                number = number.replaceAll(" ", "").replaceAll("-", "").replaceAll("_", "");
                if (number.isEmpty() || byNumber.containsKey(number)) {
                    continue;
                }
                // A contact without a name gets its number as the name, so the name passed to
                // Contacts is never null.
                byNumber.put(number, name == null || name.isEmpty() ? number : name);
            }
        } catch (SecurityException e) {
            Log.e(TAG, "no permission to read contacts", e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        List<Contacts> contacts = new ArrayList<Contacts>();
        for (Map.Entry<String, String> entry : byNumber.entrySet()) {
            // One database lookup per number, on the calling thread.
            boolean friend = DBController.getInstant().isFriend(context, entry.getKey());
            contacts.add(new Contacts(entry.getValue(), entry.getKey(), friend));
        }
        Collections.sort(contacts, new Comparator<Contacts>() {
            @Override
            public int compare(Contacts lhs, Contacts rhs) {
                // Selected contacts come first; within each group, names compare with
                // String.compareTo, which is case-sensitive, so "Zoe" sorts before "adam".
                if (lhs.isSelected() != rhs.isSelected()) {
                    return lhs.isSelected() ? -1 : 1;
                }
                return lhs.getName().compareTo(rhs.getName());
            }
        });
        return contacts;
    }

    // =============================== conversions ===============================

    /** The programs as Gson JSON text ("" for null). */
    public static String ConvertArrayToGsonString(List<SpecialProgram> specialPrograms) {
        if (specialPrograms == null) {
            return "";
        }
        return new Gson().toJson(specialPrograms);
    }

    /**
     * A modifiable list from ConvertArrayToGsonString's text: null for null or "", an empty list for
     * text that holds no list.
     */
    public static ArrayList<SpecialProgram> convertGsonStringToList(String json) {
        // Blank text, including text of spaces only, gives null rather than an empty list.
        if (json == null || json.trim().isEmpty()) {
            return null;
        }
        ArrayList<SpecialProgram> list = null;
        try {
            // The JSON text "null" makes fromJson return null, and a syntax error is logged; both
            // end in the empty list below.
            list = new Gson().fromJson(json, new TypeToken<ArrayList<SpecialProgram>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            Log.e(TAG, "bad special programs: " + json, e);
        }
        return list != null ? list : new ArrayList<SpecialProgram>();
    }

    /** The comma-separated items of text (an empty list for null). */
    public static ArrayList<String> convertStringToList(String text) {
        ArrayList<String> list = new ArrayList<String>();
        if (text != null) {
            // split keeps inner empty items and spaces but drops trailing ones: "a, b,,c," gives
            // ["a", " b", "", "c"], and "" gives one empty item.
            list.addAll(Arrays.asList(text.split(",")));
        }
        return list;
    }

    /** True when the text names one of the known airlines (case and outer spaces ignored). */
    public static boolean AirlineCheck(String airline) {
        if (airline == null || airlines == null) {
            return false;
        }
        String name = airline.trim();
        // A linear scan of the whole array on each call; null entries are skipped.
        for (String known : airlines) {
            if (known != null && known.trim().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    // =============================== lists ===============================

    /** Sorts flights by date, earliest first. */
    public static void sortFlightAfter(List<FlightAfter> flightAfters) {
        if (flightAfters == null) {
            return;
        }
        Collections.sort(flightAfters, new Comparator<FlightAfter>() {
            @Override
            public int compare(FlightAfter lhs, FlightAfter rhs) {
                // Ties return 0, and Collections.sort is stable, so flights with equal dates keep
                // their order.
                return lhs.getDateUnix() < rhs.getDateUnix() ? -1 : (lhs.getDateUnix() == rhs.getDateUnix() ? 0 : 1);
            }
        });
    }

    /** Sorts notifications newest first. */
    public static void sortNotification(List<Notification> notifications) {
        if (notifications == null) {
            return;
        }
        Collections.sort(notifications, new Comparator<Notification>() {
            @Override
            public int compare(Notification lhs, Notification rhs) {
                // The comparison is reversed, so the larger time comes first; equal times keep
                // their order.
                return lhs.getTime() > rhs.getTime() ? -1 : (lhs.getTime() == rhs.getTime() ? 0 : 1);
            }
        });
    }

    /**
     * Removes what the device keeps for a deleted flight: its scheduled notifications, rates,
     * reports, NPS answer and alert choices. The flight row itself is removed by the caller.
     */
    public static void deleteFlightAfter(Context context, FlightAfter flightAfter) {
        if (flightAfter == null) {
            return;
        }
        // All four notification kinds are cancelled through the flight object itself, before any
        // database row is touched.
        NotificationValues.removeFlightNotification(context, flightAfter);
        NotificationValues.removeFacebookNotification(context, flightAfter);
        NotificationValues.removeTwitterNotification(context, flightAfter);
        NotificationValues.removeMessageNotification(context, flightAfter);

        DBController db = DBController.getInstant();
        db.removeFlightRate(context, flightAfter.getId());
        db.removeFlightReport(context, flightAfter.getId());
        // The answer is looked up by the flight object, then removed by its own id; when there is
        // no answer, nothing is removed.
        NPS nps = db.getNPS(context, flightAfter);
        if (nps != null) {
            db.removeNPS(context, nps.getId());
        }

        // Per-flight preference keys are the id followed by a suffix: flight 42 uses "42fb",
        // "42tw", "42sms" and "42alert".
        long id = flightAfter.getId();
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .remove(id + "fb")
                .remove(id + "tw")
                .remove(id + "sms")
                .remove(id + "alert")
                .apply();
    }

    // =============================== files, dates, money, places ===============================

    /** The file that downloaded pictures are written to, in the app's folder on external storage. */
    public static File getOutputMediaFile() {
        File directory = new File(Environment.getExternalStorageDirectory(), "FlyEx");
        // A failed mkdirs is only logged; the File is returned anyway, so a write to it fails at
        // the caller.
        if (!directory.exists() && !directory.mkdirs()) {
            Log.e(TAG, "cannot create " + directory);
        }
        // The name is fixed, so every call points at the same file.
        return new File(directory, "profile_picture.jpg");
    }

    /** Calendar days from one date to the other (0 on the same day, 1 on the next). */
    public static long getDifferentDateInDays(Date from, Date to) {
        if (from == null || to == null) {
            return 0;
        }
        // Both ends move to local midnight, so the time of day does not count, and rounding
        // absorbs the 23- or 25-hour days around clock changes. From 22:00 on one day to 01:00 the
        // next gives 1; a to earlier than from gives a negative count.
        return Math.round((startOfDay(to) - startOfDay(from)) / (24.0 * 60 * 60 * 1000));
    }

    private static long startOfDay(Date date) {
        // Calendar.getInstance uses the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    /** "st", "nd", "rd" or "th" for a day of the month. */
    public static String getDayOfMonthSuffix(int day) {
        // 11, 12 and 13 take "th" although they end in 1 to 3: 11 gives "th", 21 gives "st" and 22
        // gives "nd".
        if (day >= 11 && day <= 13) {
            return "th";
        }
        switch (day % 10) {
            case 1:
                return "st";
            case 2:
                return "nd";
            case 3:
                return "rd";
            default:
                return "th";
        }
    }

    /** Remembers the currency code chosen for booking searches. */
    public static void setCurrentCurrency(Context context, String code) {
        // apply writes in the background; getCurrentCurrency reads the same key.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(CURRENT_CURRENCY, code).apply();
    }

    /** The chosen currency's symbol (GBP when none was chosen), or its code when no symbol is known. */
    public static String getCurrentCurrency(Context context) {
        String code = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(CURRENT_CURRENCY, DEFAULT_CURRENCY);
        String symbol = null;
        // A runtime failure in the lookup is logged and treated like a missing symbol, so the code
        // is returned.
        try {
            symbol = DBController.getInstant().getCurrencySymbol(context, code);
        } catch (RuntimeException e) {
            Log.e(TAG, "no currency symbol for " + code, e);
        }
        return symbol == null || symbol.isEmpty() ? code : symbol;
    }

    /** Great-circle distance between two points, in kilometres. */
    public static double distance(double lat1, double lng1, double lat2, double lng2) {
        // Haversine formula with a mean Earth radius of 6371 km; atan2 of sqrt(a) and sqrt(1 - a)
        // stays accurate for nearly opposite points. From (0, 0) to (0, 1) it gives about 111.2
        // km.
        double earthRadius = 6371.0;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return earthRadius * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // =============================== bitmaps ===============================

    /** A copy with rounded corners (airline logos). */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Always ARGB_8888 whatever the input's config, so the cut corners can be transparent.
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, width, height);
        // The corner radius is an eighth of the shorter side: an 80 x 40 bitmap gets 5 px.
        float radius = Math.min(width, height) / 8f;
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // SRC_IN keeps the bitmap's pixels only where the rounded rectangle was drawn; the paint
        // colour never shows, only its coverage matters.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /** The largest centred circle of the picture, on a square transparent bitmap (avatars). */
    public static Bitmap getCroppedBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int size = Math.min(width, height);
        // The output is a square of the shorter side, so the circle touches all four edges.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xFF424242);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Centres the square on the longer side: 300 x 200 gives size 200, left 50 and top 0.
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        Rect source = new Rect(left, top, left + size, top + size);
        Rect target = new Rect(0, 0, size, size);
        // Source and target are the same size, so the picture is cut but not scaled.
        canvas.drawBitmap(bitmap, source, target, paint);
        return output;
    }
}
