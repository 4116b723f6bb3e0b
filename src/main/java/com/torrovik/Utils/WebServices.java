/*
 * Wraps the app's calls to its PHP web service: each method builds a JSON payload, sends it
 * through makeRequest, parses the reply with reciveJson, reciveJsonArray or
 * reciveJsonArrayByRoute, and maps the fields onto app model objects such as UserData,
 * FlightAfter, Weather, Rate and RankData. makeRequest posts the JSON text as the value of one
 * URL-encoded form field, and that field's name (login, signup, getRank and so on) is the only
 * thing that separates several operations sharing one URL. Many methods also write results
 * elsewhere: the "MyProfile" SharedPreferences, the local database through DBController, or static
 * lists in AppData that ranking screens read. One instance is shared through getInstance, and with
 * it the date formatters and rate comparators. Most failures reach the caller as JSONException or
 * IOException; a few lookups catch them and return null, an empty list or a sentinel value
 * instead.
 */
package com.torrovik.Utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.FlightBefore;
import com.torrovik.flyex.dataBase.NPS;
import com.torrovik.flyex.dataBase.Rate;
import com.torrovik.flyex.dataBase.RateCat;
import com.torrovik.flyex.dataBase.RateType;
import com.torrovik.flyex.dataBase.Report;
import com.torrovik.flyex.dataBase.Weather;
import com.torrovik.flyex.helpfullInfo.FearfullFlyingTips;
import com.torrovik.flyex.helpfullInfo.LanguageAssistance;
import com.torrovik.flyex.importantInfo.ImportantFragmentActivity;
import com.torrovik.flyex.nps.NPSHeader;
import com.torrovik.flyex.ranking.Airline;
import com.torrovik.flyex.ranking.Hint;
import com.torrovik.flyex.ranking.RankData;
import com.torrovik.flyex.ranking.RankHeader;
import com.torrovik.flyex.ranking.RankItem;
import com.torrovik.flyex.ranking.Tip;
import com.torrovik.flyex.registeration.SpecialProgram;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class WebServices {
	/**
	 * Base URL for the endpoints below, read from the flyex.server system property with a built-in
	 * default host, followed by "/webservice". Endpoints built as ip + "_test/..." are appended
	 * without a slash, so they resolve under a sibling path ending in "webservice_test" rather
	 * than inside "webservice".
	 */
	public final static String ip = System.getProperty("flyex.server", "http://api.tripservice.example") + "/webservice";
	/**
	 * Single shared instance handed out by getInstance. The formatters and comparators below are
	 * instance fields, so every caller shares them through this object.
	 */
	private static WebServices service;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 * Creation only runs the field initialisers.
	 */
	public static WebServices getInstance() {
		if (service == null) {
			service = new WebServices();
		}

		return service;
	}

	public static SimpleDateFormat dateFormat = new SimpleDateFormat(
			"yyyy-MM-dd hh:mm:ss");

	/**
	 * App-side birthdate format: day, month, then four-digit year, separated by slashes.
	 */
	SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
			"dd/MM/yyyy");
	/**
	 * Server-side date format, year first with dashes. The two birthdate helpers convert between
	 * this and the slash format, and addFlightAfter uses it to turn a flight's epoch seconds into
	 * the date string it sends.
	 */
	SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * Converts an app birthdate (dd/MM/yyyy) to the server form (yyyy-MM-dd) by parsing with one
	 * formatter and formatting with the other. Null or empty input returns an empty string without
	 * parsing. Text that does not parse also returns an empty string, after the stack trace is
	 * printed. SimpleDateFormat is lenient by default, so an out-of-range day rolls over into the
	 * next month instead of failing.
	 */
	public String sendToServerBirthdate(String birthdate) {
		String date = "";
		try {
			if (birthdate != null && !birthdate.isEmpty()) {
				date = simpleDateFormat2.format(simpleDateFormat
						.parse(birthdate));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Inverse of sendToServerBirthdate: parses yyyy-MM-dd from the server and returns dd/MM/yyyy.
	 * There is no empty check on this side, so an empty string from the server fails to parse and
	 * comes back as an empty string after the stack trace is printed.
	 */
	public String recieveFromServerBirthdate(String birthdate) {
		String date = "";
		try {
			date = simpleDateFormat.format(simpleDateFormat2
					.parse(birthdate));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date;
	}

	/**
	 * Asks the reset endpoint to act on the given mail address, with the payload sent under the
	 * form field "reset". The reply must be a JSON object whose "code" is a boolean or the text
	 * true/false; anything else throws JSONException, and network failures surface as IOException.
	 */
	public boolean forgetPassword(String email) throws JSONException,
			UnsupportedEncodingException, IllegalStateException, IOException {
		JSONObject json = new JSONObject();
		json.put("mail", email);
		json.put("type", "pass");
		// send to server
		Log.d("json : ", json.toString());
		HttpResponse response = makeRequest(ip + "/reset.php", "reset",
				json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		boolean code=jsonObject.getBoolean("code");
		return code;
	}

	/**
	 * Signs a user in and returns the server's numeric code. When AppData.facebook or
	 * AppData.twitter is set, the identifier goes under "emailID", otherwise under "email"; these
	 * are the same keys register uses for each sign-up kind. The registration id travels as
	 * "reg_id", the key logout also sends.
	 */
	public int login(String username, String password, String regId) throws JSONException,
			UnsupportedEncodingException, IllegalStateException, IOException {
		JSONObject json = new JSONObject();
		if(AppData.facebook || AppData.twitter){
			json.put("emailID", username);
		}else  {
			json.put("email", username);
		}
		json.put("password", password);
		json.put("reg_id", regId);
		// send to server
		HttpResponse response = makeRequest(ip + "/login.php", "login",
				json.toString());
		System.out.println("response     login    "+response);
		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		
		// "code" is read as text and then parsed, so both a number and numeric text are accepted.
		// A fractional value such as 1.5 throws NumberFormatException, which is not among the
		// declared exceptions.
		String code=jsonObject.getString("code");
		return Integer.parseInt(code);
	}

	/**
	 * Guest sign-in with the same shape as login, but it always uses "email", sends no password,
	 * and posts to the guest_user script under the "_test" base path.
	 */
	public int guestLogin(String username, String regId) throws JSONException,
			UnsupportedEncodingException, IllegalStateException, IOException {
		JSONObject json = new JSONObject();
		json.put("email", username);
		json.put("reg_id", regId);
		// send to server
		Log.d("json : ", json.toString());
		HttpResponse response = makeRequest(ip + "_test/guest_user.php", "guest",
				json.toString());
		System.out.println("response     login    "+response);
		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		
		String code=jsonObject.getString("code");
		return Integer.parseInt(code);
	}

	/**
	 * Fetches one passenger's full profile and maps it onto a new UserData. Every key read below
	 * is required: getString throws JSONException on the first missing one, so a partial reply
	 * produces no object at all. The id comes from the argument, not from the reply.
	 */
	public UserData getPassengerData(long id) throws JSONException,
			UnsupportedEncodingException, IllegalStateException, IOException {
		JSONObject json = new JSONObject();
		json.put("pass_id", id);
		
		// send to server
		Log.d("json : ", json.toString());
		HttpResponse response = makeRequest(ip + "/getPassengerData.php",
				"pass", json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		Log.d("user data", "received for id " + id);
		UserData userData = new UserData();

		userData.setId(id);
		userData.setUsername(jsonObject.getString("username"));
		userData.setPassword(jsonObject.getString("password"));
		userData.setEmail(jsonObject.getString("email"));
		userData.setTitle(jsonObject.getString("title"));
		userData.setProfilePicURL(jsonObject.getString("avatar"));
		userData.setMostImportant(jsonObject.getString("focus_areas"));
		userData.setMedicalCondition(jsonObject.getString("chr_med"));
		// birth_date arrives as yyyy-MM-dd and is stored in the app's dd/MM/yyyy form. An
		// unparseable value is stored as an empty string.
		userData.setBirthday(recieveFromServerBirthdate(jsonObject
				.getString("birth_date")));
		userData.setGender(jsonObject.getString("gender"));
		userData.setMobile(jsonObject.getString("mobile_no"));
		userData.setPass_rank(jsonObject.getString("profile_rank"));
		userData.setCountry(jsonObject.getString("country"));
		userData.setFlyingHours(jsonObject.getString("flying_hours"));
		userData.setFlightCount(jsonObject.getString("flight_count"));
		userData.setSeatPreference(jsonObject.getString("seat"));
		userData.setMealPreference(jsonObject.getString("meal_p"));
		userData.setMealSpecial(jsonObject.getString("meal_s"));
		userData.setOnboardUpgrade(jsonObject.getString("onboard_u"));
		userData.setOnboardDutyFree(jsonObject.getString("onboard_d"));
		userData.setInfoPreference(jsonObject.getString("info"));
		userData.setFlag(jsonObject.getString("flag"));
		List<SpecialProgram> specialPrograms = new ArrayList<SpecialProgram>();
		// special_program is a JSON array encoded as a string inside the reply, so it is parsed a
		// second time. An empty string means no programs and leaves the list empty. Each element
		// needs "airline" and "prog_id", which are read with get().toString() so numeric values
		// are accepted too.
		if (!jsonObject.getString("special_program").equals("")) {
			JSONArray jsonArray = new JSONArray(
					jsonObject.getString("special_program"));
			for (int i = 0; jsonArray.length() > i; i++) {
				JSONObject object1 = jsonArray.getJSONObject(i);
				SpecialProgram specialProgram = new SpecialProgram();
				specialProgram.setAirlineName(object1.get("airline").toString());
				specialProgram.setProgramId(object1.get("prog_id").toString());
				specialPrograms.add(specialProgram);
			}
		}
		// The list is stored on UserData as a Gson string. register and updateProfile turn that
		// same string back into a list before sending.
		userData.setSpecialProgram(AppData.ConvertArrayToGsonString(specialPrograms));
		userData.setNumberOfReview(jsonObject.getString("review"));

		return userData;
	}

	/**
	 * Refreshes only the profile counters, using the getPassengerData endpoint under the
	 * "getUpdate" field name. The four values go into the "MyProfile" preferences in one editor
	 * and are committed synchronously. The method returns commit()'s result, so false means the
	 * preferences were not written. A missing key in the reply throws before anything is stored.
	 */
	public boolean getUpdatePassengerData(Context context, long id)
			throws JSONException, UnsupportedEncodingException,
			IllegalStateException, IOException {
		JSONObject json = new JSONObject();
		json.put("pass_id", id);
		// send to server
		Log.d("json : ", json.toString());
		HttpResponse response = makeRequest(ip + "/getPassengerData.php",
				"getUpdate", json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		Log.d("user data", "received for id " + id);

		boolean isSevedCurrectly = context.getSharedPreferences("MyProfile", 0)
				.edit().putString("pass_rank", jsonObject.getString("profile_rank"))
				.putString("flyingHours", jsonObject.getString("flying_hours"))
				.putString("flightCount", jsonObject.getString("flight_count"))
				.putString("no_review", jsonObject.getString("review"))
				.commit();

		return isSevedCurrectly;
	}

	/**
	 * Creates an account and returns the server's "code" as a long. The birthdate is converted to
	 * yyyy-MM-dd first; an empty or unparseable birthdate is sent as an empty string.
	 */
	public long register(UserData userData) throws JSONException,
			UnsupportedEncodingException, IllegalStateException, IOException {
		JSONObject json = new JSONObject();
		json.put("username", userData.getUsername());
		json.put("password", userData.getPassword());
		json.put("birth_date", sendToServerBirthdate(userData.getBirthday()));
		json.put("mobile_no", userData.getMobile());
		json.put("country", userData.getCountry());
		json.put("newsletter", userData.getNewsletter());
		// Picks the account kind. facebook is checked first, so if both flags are set the sign-up
		// goes out as type "2". Social sign-ups put the address under "emailID"; plain ones use
		// "email" with type "1".
		if (AppData.facebook) {
			json.put("emailID", userData.getEmail());
			json.put("signupType", "2");
		} else if (AppData.twitter) {
			json.put("emailID", userData.getEmail());
			json.put("signupType", "3");
		} else  {
			json.put("email", userData.getEmail());
			json.put("signupType", "1");
		}

		Log.d("chr_med", userData.getMedicalCondition());
		json.put("chr_med", userData.getMedicalCondition());
		json.put("gender", userData.getGender());
		json.put("focus_areas", userData.getMostImportant());
		json.put("meal_p", userData.getMealPreference());
		json.put("meal_s", userData.getMealSpecial());
		json.put("onboard_u", userData.getOnboardUpgrade());
		json.put("onboard_d", userData.getOnboardDutyFree());
		json.put("info", userData.getInfoPreference());
		json.put("title", userData.getTitle());
		json.put("avatar", userData.getProfilePicURL());

		// The stored Gson string is turned back into a list and re-encoded as a JSON array string,
		// the form getPassengerData decodes. A null list is sent as an empty string, which the
		// reading side treats as no programs. For example, one program with airline A and prog_id
		// 7 is sent as the text of a one-element array holding those two keys.
		JSONArray jsonArray = new JSONArray();
		List<SpecialProgram> specialPrograms = AppData
				.convertGsonStringToList(userData.getSpecialProgram());
		if (specialPrograms != null) {
			for (int i = 0; specialPrograms.size() > i; i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("airline", specialPrograms.get(i)
						.getAirlineName());
				jsonObject.put("prog_id", specialPrograms.get(i).getProgramId());
				jsonArray.put(jsonObject);
			}
			json.put("special_program", jsonArray.toString());
		} else {
			json.put("special_program", "");
		}

		json.put("seat", userData.getSeatPreference());

		// send to server
		HttpResponse response = makeRequest(ip + "/signup.php", "signup",
				json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		Log.d("code : ", jsonObject.getString("code"));
		// getLong accepts a number or numeric text. A fractional value is truncated toward zero,
		// and non-numeric text throws JSONException.
		long code = jsonObject.getLong("code");

		return code;
	}

	/**
	 * Sends the whole edited profile back, identified by "pass_id". Unlike register, the address
	 * always goes under "email" whatever sign-in kind is active, and the review count is included.
	 * Special programs follow the same null-to-empty-string rule as register. Returns the server's
	 * "code" as a long.
	 */
	public long updateProfile(UserData userData) throws JSONException,
			UnsupportedEncodingException, IllegalStateException, IOException {
		Log.d("edite profile", "" + userData.getId());
		JSONObject json = new JSONObject();
		json.put("username", userData.getUsername());
		json.put("pass_id", userData.getId());
		json.put("password", userData.getPassword());
		json.put("birth_date", sendToServerBirthdate(userData.getBirthday()));
		json.put("mobile_no", userData.getMobile());
		json.put("country", userData.getCountry());
		json.put("email", userData.getEmail());

		json.put("chr_med", userData.getMedicalCondition());
		json.put("gender", userData.getGender());
		json.put("focus_areas", userData.getMostImportant());
		json.put("avatar", userData.getProfilePicURL());
		json.put("title", userData.getTitle());

		json.put("newsletter", userData.getNewsletter());
		json.put("meal_p", userData.getMealPreference());
		json.put("meal_s", userData.getMealSpecial());
		json.put("onboard_u", userData.getOnboardUpgrade());
		json.put("onboard_d", userData.getOnboardDutyFree());
		json.put("info", userData.getInfoPreference());

		JSONArray jsonArray = new JSONArray();
		List<SpecialProgram> specialPrograms = AppData
				.convertGsonStringToList(userData.getSpecialProgram());
		if (specialPrograms != null) {
			for (int i = 0; specialPrograms.size() > i; i++) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("airline", specialPrograms.get(i)
						.getAirlineName());
				jsonObject.put("prog_id", specialPrograms.get(i).getProgramId());
				jsonArray.put(jsonObject);
			}
			json.put("special_program", jsonArray.toString());
		} else {
			json.put("special_program", "");
		}
		json.put("review", userData.getNumberOfReview());
		json.put("seat", userData.getSeatPreference());

		// send to server
		HttpResponse response = makeRequest(ip + "/UpdateProfile.php",
				"updatePass", json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		Log.d("code : ", jsonObject.getString("code"));
		long code = jsonObject.getLong("code");

		return code;
	}

	/**
	 * Submits the activation code for an address and returns the integer "code" from the reply.
	 * getInt throws JSONException when that key is absent or not numeric.
	 */
	public int confirm(String email, String confirmCode)
			throws JSONException, UnsupportedEncodingException,
			IllegalStateException, IOException {
		JSONObject json = new JSONObject();
		json.put("email", email);
		json.put("activation_code", confirmCode);

		// send to server
		Log.d("json : ", json.toString());
		HttpResponse response = makeRequest(ip + "/confirm.php", "activated",
				json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		Log.d("code : ", jsonObject.getString("code"));
		int code = jsonObject.getInt("code");

		return code;
	}

	/**
	 * Requests a new activation code for the address and returns the reply's integer code
	 * unchanged.
	 */
	public int resendActivationCode(String email) throws JSONException,
			UnsupportedEncodingException, IllegalStateException, IOException {
		JSONObject json = new JSONObject();
		json.put("email", email);

		// send to server
		Log.d("json : ", json.toString());
		HttpResponse response = makeRequest(
				ip + "/resendActivationCode.php", "resendcode",
				json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		Log.d("code : ", jsonObject.getString("code"));
		int code = jsonObject.getInt("code");

		return code;
	}

	/**
	 * Registers a flight for the passenger. If the server recognises it, the same FlightAfter is
	 * filled in with live times, route, airline and gate data and returned. Null is returned in
	 * two cases, both recorded in the "MyProfile" preference addflightstatus: an explicit server
	 * "code", which is stored as is, or isValid false, which is stored as 0.
	 */
	public FlightAfter addFlightAfter(Context context, long pass_id,
			FlightAfter flightAfter) throws JSONException,
			UnsupportedEncodingException, IllegalStateException, IOException {
		// The flight date is held in epoch seconds, so it is multiplied by 1000 before formatting.
		// For example, 86400 becomes 86400000 ms, one day after the epoch, and is formatted as
		// yyyy-MM-dd in the device's default time zone.
		Calendar calendarDate = Calendar.getInstance();
		calendarDate.setTimeInMillis(flightAfter.getDateUnix() * 1000l);
		String date = simpleDateFormat2.format(calendarDate.getTime());
		JSONObject json = new JSONObject();
		json.put("pass_id", pass_id);
		json.put("flight_no", flightAfter.getFlightNO());
		json.put("seat_no", flightAfter.getSeatNo());
		json.put("date", date);
		json.put("airline", flightAfter.getAirline());
		json.put("class", flightAfter.getClasse());

		// send to server
		Log.d("json : ", json.toString());
		String url = ip + "/addCurrentFlight.php";
		HttpResponse response = makeRequest(url, "currentFlight",
				json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		// A "code" key takes priority over everything else in the reply. apply() updates the
		// in-memory preferences at once and writes to disk in the background.
		if (jsonObject.has("code")) {
			context.getApplicationContext()
					.getSharedPreferences("MyProfile", 0).edit()
					.putInt("addflightstatus", jsonObject.getInt("code"))
					.apply();
			flightAfter = null;
		} else {
			// With no code present, isValid is required; getBoolean throws JSONException if it is
			// missing.
			boolean isValid = jsonObject.getBoolean("isValid");
			if (isValid) {
				long arrival = jsonObject.getLong("actual_arrival");
				flightAfter.setActualArrival(arrival);
				// A flight counts as finished only when the server reports a real arrival time; -1
				// and 0 both mean not yet arrived. For example, 0 gives not finished, -1 gives not
				// finished, and 12345 gives finished. The single & evaluates both sides but gives
				// the same result as &&.
				if (arrival!=-1 & arrival != 0) {
					flightAfter.setFinished(true);
				}else{
					flightAfter.setFinished(false);
				}
				flightAfter
						.setFlingHoursinMinutes(jsonObject.getLong("flying_hours"));
				flightAfter.setActualFlingHoursinMinutes(jsonObject
						.getLong("actual_flying_hours"));

				flightAfter.setActualDeparture(jsonObject
						.getLong("actual_departure"));
				flightAfter.setFuture(false);
				flightAfter.setScheduledArrival(jsonObject
						.getLong("scheduled_arrival"));
				flightAfter.setScheduledDeparture(jsonObject
						.getLong("scheduled_departure"));

				flightAfter
						.setAircraftType(jsonObject.getString("aircraft_type"));

				// When aircraft_type_fullname is absent, the catch falls back to the short
				// aircraft type, so the full name is not left unset.
				try {
					flightAfter
							.setAircraftTypeFullName(jsonObject
									.getString("aircraft_type_fullname"));
				} catch (Exception e) {
					flightAfter
					.setAircraftTypeFullName(flightAfter.getAircraftType());
				}
				// status is an array whose first two entries are joined with a comma; for example,
				// entries a and b become "a,b". An empty array clears the status to an empty
				// string.
				if (jsonObject.getJSONArray("status").length() > 0) {
					JSONArray status = jsonObject.getJSONArray("status");
					flightAfter.setStatus(status.get(0).toString() + ","
							+ status.get(1).toString());
				} else {
					flightAfter.setStatus("");
				}
				flightAfter.setDestination(jsonObject.getString("destination"));
				flightAfter.setTwitterAcount(jsonObject.getString("twitter"));
				flightAfter.setDestinationcountry(jsonObject
						.getString("destinationcountry"));
				flightAfter.setDestinationCode(jsonObject
						.getString("destinationcode"));
				flightAfter.setDestinationTimeZone(jsonObject
						.getString("tza_destination"));
				flightAfter
						.setDestinationAirport_lat(jsonObject
								.getDouble("destination_airport_lat"));
				flightAfter
						.setDestinationAirport_lng(jsonObject
								.getDouble("destination_airport_lng"));

				flightAfter.setOrigin(jsonObject.getString("origin"));
				flightAfter.setOrigincountry(jsonObject
						.getString("origincountry"));
				flightAfter.setOriginTimeZone(jsonObject
						.getString("tza_origin"));

				flightAfter.setOriginAirport_lat(jsonObject
						.getDouble("origin_airport_lat"));
				flightAfter.setOriginAirport_lng(jsonObject
						.getDouble("origin_airport_lng"));

				flightAfter.setOriginCode(jsonObject.getString("origincode"));
				// The server's date overwrites the one entered locally; it is in the same
				// epoch-second unit multiplied above.
				flightAfter.setDateUnix(jsonObject.getLong("date"));

				flightAfter.setAirlineName(jsonObject.getString("airlineName"));
				flightAfter.setAirlineIata(jsonObject.getString("iata"));
				flightAfter.setAirlineRank(jsonObject.getString("airlineRank"));
				flightAfter.setAircraftRank(jsonObject
						.getString("aircraftRank"));
				flightAfter.setHasInflight(jsonObject.getBoolean("hasInflight"));
				// lastUpdate is wall-clock milliseconds, unlike the epoch-second dateUnix.
				flightAfter.setLastUpdate(System.currentTimeMillis());
				flightAfter.setUpdate(true);

				// Weather object

				JSONObject jsonObjectGate = jsonObject.getJSONObject("getgate");

				Weather weather = new Weather();

				weather.setGateOrigin(jsonObjectGate.getString("gateOrigin"));
				weather.setGateDestination(jsonObjectGate
						.getString("gateDestination"));
				weather.setTerminalOrigin(jsonObjectGate
						.getString("terminalOrigin"));
				weather.setOriginTimezone(jsonObjectGate
						.getDouble("originTimezone"));
				weather.setDestinationTimezone(jsonObjectGate
						.getDouble("destinationTimezone"));
				weather.setTerminalDestination(jsonObjectGate
						.getString("terminalDestination"));

				weather.setFlightAfter(flightAfter);

				DBController.getInstant().insertInfo(context, weather);
			} else {
				// no code: "not found", not the code of an earlier attempt
				context.getApplicationContext().getSharedPreferences("MyProfile", 0).edit()
						.putInt("addflightstatus", 0).apply();
				flightAfter = null;
			}
		}
		return flightAfter;
	}
	/**
	 * Same request, reply handling and preference bookkeeping as addFlightAfter, but posted to the
	 * airline-name variant of the script. The parsing is duplicated, so a change in one method is
	 * not picked up by the other.
	 */
	public FlightAfter addFlightAfterByAirlineName(Context context, long pass_id,
			FlightAfter flightAfter) throws JSONException,
			UnsupportedEncodingException, IllegalStateException, IOException {
		Calendar calendarDate = Calendar.getInstance();
		// Same date handling as addFlightAfter: epoch seconds times 1000, formatted as yyyy-MM-dd.
		calendarDate.setTimeInMillis(flightAfter.getDateUnix() * 1000l);
		String date = simpleDateFormat2.format(calendarDate.getTime());
		JSONObject json = new JSONObject();
		json.put("pass_id", pass_id);
		json.put("flight_no", flightAfter.getFlightNO());
		json.put("seat_no", flightAfter.getSeatNo());
		json.put("date", date);
		json.put("airline", flightAfter.getAirline());
		json.put("class", flightAfter.getClasse());

		// send to server
		Log.d("json : ", json.toString());
		String url = ip + "/addCurrentFlight_airlineName.php";
		HttpResponse response = makeRequest(url, "currentFlight",
				json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		// An explicit code wins here too and is stored in addflightstatus before null is returned.
		if (jsonObject.has("code")) {
			context.getApplicationContext()
					.getSharedPreferences("MyProfile", 0).edit()
					.putInt("addflightstatus", jsonObject.getInt("code"))
					.apply();
			flightAfter = null;
		} else {
			boolean isValid = jsonObject.getBoolean("isValid");
			if (isValid) {
				long arrival = jsonObject.getLong("actual_arrival");
				flightAfter.setActualArrival(arrival);
				// Same finished rule as addFlightAfter: arrival values of -1 and 0 mean not
				// arrived.
				if (arrival!=-1 & arrival != 0) {
					flightAfter.setFinished(true);
				}else{
					flightAfter.setFinished(false);
				}
				flightAfter
						.setFlingHoursinMinutes(jsonObject.getLong("flying_hours"));
				flightAfter.setActualFlingHoursinMinutes(jsonObject
						.getLong("actual_flying_hours"));

				flightAfter.setActualDeparture(jsonObject
						.getLong("actual_departure"));
				flightAfter.setFuture(false);
				flightAfter.setScheduledArrival(jsonObject
						.getLong("scheduled_arrival"));
				flightAfter.setScheduledDeparture(jsonObject
						.getLong("scheduled_departure"));

				flightAfter
						.setAircraftType(jsonObject.getString("aircraft_type"));

				try {
					flightAfter
							.setAircraftTypeFullName(jsonObject
									.getString("aircraft_type_fullname"));
				} catch (Exception e) {
					flightAfter
					.setAircraftTypeFullName(flightAfter.getAircraftType());
				}
				if (jsonObject.getJSONArray("status").length() > 0) {
					JSONArray status = jsonObject.getJSONArray("status");
					flightAfter.setStatus(status.get(0).toString() + ","
							+ status.get(1).toString());
				} else {
					flightAfter.setStatus("");
				}
				flightAfter.setDestination(jsonObject.getString("destination"));
				flightAfter.setTwitterAcount(jsonObject.getString("twitter"));
				flightAfter.setDestinationcountry(jsonObject
						.getString("destinationcountry"));
				flightAfter.setDestinationCode(jsonObject
						.getString("destinationcode"));
				flightAfter.setDestinationTimeZone(jsonObject
						.getString("tza_destination"));
				flightAfter
						.setDestinationAirport_lat(jsonObject
								.getDouble("destination_airport_lat"));
				flightAfter
						.setDestinationAirport_lng(jsonObject
								.getDouble("destination_airport_lng"));

				flightAfter.setOrigin(jsonObject.getString("origin"));
				flightAfter.setOrigincountry(jsonObject
						.getString("origincountry"));
				flightAfter.setOriginTimeZone(jsonObject
						.getString("tza_origin"));

				flightAfter.setOriginAirport_lat(jsonObject
						.getDouble("origin_airport_lat"));
				flightAfter.setOriginAirport_lng(jsonObject
						.getDouble("origin_airport_lng"));

				flightAfter.setOriginCode(jsonObject.getString("origincode"));
				flightAfter.setDateUnix(jsonObject.getLong("date"));

				flightAfter.setAirlineName(jsonObject.getString("airlineName"));
				flightAfter.setAirlineIata(jsonObject.getString("iata"));
				flightAfter.setAirlineRank(jsonObject.getString("airlineRank"));
				flightAfter.setAircraftRank(jsonObject
						.getString("aircraftRank"));
				flightAfter.setHasInflight(jsonObject.getBoolean("hasInflight"));
				flightAfter.setLastUpdate(System.currentTimeMillis());
				flightAfter.setUpdate(true);

				// Weather object

				JSONObject jsonObjectGate = jsonObject.getJSONObject("getgate");

				Weather weather = new Weather();

				weather.setGateOrigin(jsonObjectGate.getString("gateOrigin"));
				weather.setGateDestination(jsonObjectGate
						.getString("gateDestination"));
				weather.setTerminalOrigin(jsonObjectGate
						.getString("terminalOrigin"));
				weather.setOriginTimezone(jsonObjectGate
						.getDouble("originTimezone"));
				weather.setDestinationTimezone(jsonObjectGate
						.getDouble("destinationTimezone"));
				weather.setTerminalDestination(jsonObjectGate
						.getString("terminalDestination"));

				weather.setFlightAfter(flightAfter);

				DBController.getInstant().insertInfo(context, weather);
			} else {
				// no code: "not found", not the code of an earlier attempt
				context.getApplicationContext().getSharedPreferences("MyProfile", 0).edit()
						.putInt("addflightstatus", 0).apply();
				flightAfter = null;
			}
		}
		return flightAfter;
	}

	/**
	 * Refreshes live data for a flight that is already known. Unlike addFlightAfter, it sends the
	 * date as raw epoch seconds rather than yyyy-MM-dd, sends no passenger id, and does not check
	 * for "code" or isValid. A reply without the expected fields therefore throws JSONException.
	 * The same object is modified and returned.
	 */
	public FlightAfter updateFlight(FlightAfter flightAfter)
			throws JSONException, ClientProtocolException, IOException {

		JSONObject json = new JSONObject();
		System.out.println("here");
		json.put("flight_no", flightAfter.getFlightNO());
		json.put("date", flightAfter.getDateUnix());
		json.put("airline", flightAfter.getAirline());
		json.put("class", flightAfter.getClasse());

		// send to server
		HttpResponse response = makeRequest(ip + "/updateFlight.php",
				"updateFlights", json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);

		flightAfter.setActualArrival(jsonObject.getLong("actual_arrival"));
		flightAfter.setActualDeparture(jsonObject.getLong("actual_departure"));

		// Arrival is read a second time only to decide the finished flag, using the same -1/0 rule
		// as addFlightAfter.
		long arrival = jsonObject.getLong("actual_arrival");
		System.out.println("arrival  "+arrival);
		if (arrival!=-1 & arrival != 0) {
			flightAfter.setFinished(true);
		}else{
			flightAfter.setFinished(false);
		}
		flightAfter.setScheduledArrival(jsonObject
				.getLong("scheduled_arrival"));
		flightAfter.setScheduledDeparture(jsonObject
				.getLong("scheduled_departure"));

		// diverted is optional: a missing or non-boolean value counts as not diverted.
		try {
			flightAfter.setDiverted(jsonObject
					.getBoolean("diverted"));
		} catch (Exception e) {
			flightAfter.setDiverted(false);
		}

		// The server's date replaces the stored epoch-second date, as in addFlightAfter.
		flightAfter.setDateUnix(jsonObject.getLong("date"));
		flightAfter.setFlingHoursinMinutes(jsonObject.getLong("flying_hours"));
		flightAfter.setAircraftType(jsonObject.getString("aircraft_type"));

		try {
			flightAfter.setAircraftTypeFullName(jsonObject
					.getString("aircraft_type_fullname"));
		} catch (Exception e) {
			flightAfter.setAircraftTypeFullName(flightAfter.getAircraftType());
		}
		if (jsonObject.getJSONArray("status").length() > 0) {
			JSONArray status = jsonObject.getJSONArray("status");
			flightAfter.setStatus(status.get(0).toString() + ","
					+ status.get(1).toString());
		} else {
			flightAfter.setStatus("");
		}
		// Refreshed flights are always marked as not in the future, whatever their earlier flag
		// was.
		flightAfter.setFuture(false);
		flightAfter.setDestination(jsonObject.getString("destination"));
		flightAfter.setDestinationCode(jsonObject.getString("destinationcode"));

		flightAfter.setOrigin(jsonObject.getString("origin"));
		flightAfter.setOriginCode(jsonObject.getString("origincode"));
		flightAfter.setHasInflight(jsonObject.getBoolean("hasInflight"));
		flightAfter.setLastUpdate(System.currentTimeMillis());
		flightAfter.setUpdate(true);
		return flightAfter;
	}

	/**
	 * Bulk variant: each FlightBefore becomes one object in a single JSON array, every object
	 * tagged with the same pass_id, and the whole array is posted once under "addBefore". Returns
	 * the reply's "code" as text. An empty list still sends a request, with an empty array.
	 */
	public String addFlightBefore(long pass_id, List<FlightBefore> flightBefores)
			throws JSONException, UnsupportedEncodingException,
			IllegalStateException, IOException {

		JSONArray jsonArray = new JSONArray();

		for (FlightBefore flightBefore : flightBefores) {
			JSONObject json = new JSONObject();
			json.put("origin", flightBefore.getOrigin());
			json.put("destination", flightBefore.getDestination());
			json.put("year_of_flight", flightBefore.getYearOfFlight());
			json.put("airline", flightBefore.getAirline());
			json.put("pass_id", pass_id);
			jsonArray.put(json);
			Log.d("json : ", json.toString());
			// AppData.publicLog is a shared string that grows with every payload; each call
			// appends to it and nothing here shortens it.
			AppData.publicLog = AppData.publicLog + "\njson1 :     "
					+ json.toString();
		}

		Log.d("jsonArray : ", jsonArray.toString());
		AppData.publicLog = AppData.publicLog + "\njsonArray :     "
				+ jsonArray.toString();
		// send to server
		String url = ip + "/addBeforeFlights.php";
		HttpResponse response = makeRequest(url, "addBefore",
				jsonArray.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		Log.d("code : ", jsonObject.getString("code"));
		String code = jsonObject.getString("code");

		return code;
	}

	/**
	 * Single-flight variant of the method above. It posts one object instead of an array to the
	 * same script and field name, and reads "code" as a long instead of a string.
	 */
	public long addFlightBefore(long pass_id, FlightBefore flightBefore)
			throws JSONException, UnsupportedEncodingException,
			IllegalStateException, IOException {
		JSONObject json = new JSONObject();
		json.put("origin", flightBefore.getOrigin());
		json.put("destination", flightBefore.getDestination());
		json.put("year_of_flight", flightBefore.getYearOfFlight());
		json.put("airline", flightBefore.getAirline());
		json.put("pass_id", pass_id);
		Log.d("json : ", json.toString());
		AppData.publicLog = AppData.publicLog + "\njson1 :     "
				+ json.toString();
		Log.d("json: ", json.toString());
		// send to server
		String url = ip + "/addBeforeFlights.php";
		HttpResponse response = makeRequest(url, "addBefore", json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		long result = jsonObject.getLong("code");
		Log.d("code : ", "" + result);

		return result;
	}

	public void rateFlight() throws ClientProtocolException, IOException,
			IllegalStateException, JSONException {
		// get rating types
		HttpPost httpPost = new HttpPost(ip + "/getratetype.php");
		HttpClient client = new DefaultHttpClient();
		HttpResponse httpResponse = client.execute(httpPost);

		JSONArray jsonArray = reciveJsonArray(httpResponse);
		Log.d("RateType", jsonArray.toString());
		AppData.publicLog = AppData.publicLog + "\nRateType : "
				+ jsonArray.toString();
		// add rating types
		JSONArray jsonArrayRate = new JSONArray();

		JSONObject jsonObjectPass = new JSONObject();
		jsonObjectPass.put("pass_id", "2");
		jsonObjectPass.put("flight_no", "MSR930");
		jsonObjectPass.put("actual_departure", 12323);
		jsonObjectPass.put("airline_company", "ffl");
		jsonArrayRate.put(jsonObjectPass);

		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			jsonObject.put("rate", "3");
			jsonObject.put("note", "Good");
			jsonObject.remove("type");
			jsonArrayRate.put(jsonObject);
		}

		Log.d("RateData", jsonArrayRate.toString());
		AppData.publicLog = AppData.publicLog + "\nRateData : "
				+ jsonArrayRate.toString();
		// send to server
		HttpResponse httpResponse2 = makeRequest(ip + "/rate.php", "rate",
				jsonArrayRate.toString());
		JSONObject jsonObject = reciveJson(httpResponse2);
		Log.d("Result", jsonObject.toString());
		AppData.publicLog = AppData.publicLog + "\nResult : "
				+ jsonObject.toString();
	}

	/**
	 * Sends one category rating for a flight. The flight is identified by number, epoch-second
	 * date and airline code, not by a local id. Returns the reply's "code" as text.
	 */
	public String rateFlight(FlightAfter flightAfter, RateCat rateCat,
			float rate, long pass_id) throws ClientProtocolException,
			IOException, IllegalStateException, JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("pass_id", pass_id);
		jsonObject.put("flight_no", flightAfter.getFlightNO());
		jsonObject.put("date", flightAfter.getDateUnix());
		jsonObject.put("airline", flightAfter.getAirline());
		jsonObject.put("rate", rate);
		jsonObject.put("rate_cat_id", rateCat.getId());
		Log.d("json sent", jsonObject.toString());
		HttpResponse httpResponse = makeRequest(ip + "/rate.php", "rate",
				jsonObject.toString());

		JSONObject jsonObject2 = reciveJson(httpResponse);
		String result = jsonObject2.getString("code");

		return result;
	}

	/**
	 * Sends all ratings for one flight in one request, nested by category and then by rate type.
	 * If category 3 holds type 7 rated 4.5 and type 8 rated 2.0, "rate" becomes an object keyed
	 * "3" whose value maps "7" to "4.5" and "8" to "2.0"; ids and values are sent as strings. The
	 * request goes to the "_test" base path and the integer code is returned.
	 */
	public int rateFlight(FlightAfter flightAfter,
			HashMap<RateCat, List<Rate>> map, long pass_id)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		Set<RateCat> cats = map.keySet();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pass_id", pass_id);
		jsonObject.put("flight_no", flightAfter.getFlightNO());
		jsonObject.put("date", flightAfter.getDateUnix());
		jsonObject.put("airline", flightAfter.getAirline());
		// The IATA code is sent in addition to the airline field used by the single-rating
		// variant.
		jsonObject.put("airline_code", flightAfter.getAirlineIata());

		JSONObject rateObject = new JSONObject();

		for (RateCat cat : cats) {
			JSONObject catRateJsonObject = new JSONObject();
			List<Rate> rates = map.get(cat);
			// If two Rate objects in one category share a rate type id, the later put replaces the
			// earlier one, so only one value per type is sent.
			for (Rate rate : rates) {
				catRateJsonObject.put("" + rate.getRateType().getId(), ""
						+ rate.getRate());
			}
			rateObject.put("" + cat.getId(), catRateJsonObject);
		}
		jsonObject.put("rate", rateObject);
		Log.d("json sent", jsonObject.toString());

		HttpResponse httpResponse = makeRequest(
				ip + "_test/rate.php", "rate",
				jsonObject.toString());

		JSONObject jsonObject2 = reciveJson(httpResponse);
		int result = jsonObject2.getInt("code");

		return result;
	}

	/**
	 * Sends the passenger's NPS score for a flight to the rate script under the "npsrate" field.
	 * The reply's "code" must be a boolean or the text true/false.
	 */
	public boolean updateNps(long pass_id, NPS nps)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("pass_id", pass_id);
		jsonObject.put("flight_no", nps.getFlightAfter().getFlightNO());
		jsonObject.put("airline", nps.getFlightAfter().getAirline());
		jsonObject.put("date", nps.getFlightAfter().getDateUnix());
		jsonObject.put("nps",nps.getNps());

		Log.d("json sent", jsonObject.toString());

		HttpResponse httpResponse = makeRequest(ip + "/rate.php",
				"npsrate", jsonObject.toString());
		JSONObject jsonObject2 = reciveJson(httpResponse);

		boolean result = jsonObject2.getBoolean("code");

		return result;
	}

	/**
	 * Downloads the passenger's NPS entries and links each one to a local flight by its date.
	 * Entries whose date matches no stored FlightAfter are dropped silently, so the returned list
	 * can be shorter than the reply. Returned items are flagged as updated.
	 */
	public List<NPS> getAllNPS(Context context, long id)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {

		JSONObject json = new JSONObject();
		json.put("pass_id", id);
		// send to server
		Log.d("nps", "get nps");
		HttpResponse httpResponse = makeRequest(ip + "/getRate.php",
				"getnps", json.toString());

		JSONArray jsonArray = reciveJsonArray(httpResponse);
		List<NPS> npss = new ArrayList<NPS>();

		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			NPS nps = new NPS();
			long date = jsonObject.getLong("date");

			FlightAfter flightAfter = DBController.getInstant()
					.getFlightAfterWhichDate(context, date);

			if (flightAfter != null) {
				Log.d("get nps", "flight after id:" + flightAfter.getId());
				nps.setFlightAfter(flightAfter);
				// The score arrives as a double and is narrowed to float, so very precise values
				// lose digits.
				float npsf = (float) jsonObject.getDouble("nps");
				Log.d("nps ", "value: " + npsf);
				nps.setNps(npsf);
				nps.setUpdate(true);
				npss.add(nps);
			}
		}
		return npss;
	}

	/**
	 * Fetches the catalogue of rate types with an empty payload. Each type gets its own new
	 * RateCat, so two types in the same category carry equal ids but different RateCat objects;
	 * comparisons between categories must use ids, not object identity.
	 */
	public List<RateType> getAllRateType() throws ClientProtocolException,
			IOException, IllegalStateException, JSONException {
		HttpResponse httpResponse = makeRequest(ip + "/getratetype.php",
				"getrate", "");
		JSONArray jsonArray = reciveJsonArray(httpResponse);
		Log.d("RateType", jsonArray.toString());

		List<RateType> rateTypes = new ArrayList<RateType>();
		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			RateType rateType = new RateType();
			RateCat rateCat = new RateCat();

			rateType.setId(jsonObject.getLong("id"));
			rateType.setRateType(jsonObject.getString("type"));

			rateCat.setId(jsonObject.getLong("rate_cat_id"));
			rateCat.setCat(jsonObject.getString("rate_cat"));
			rateType.setRateCat(rateCat);
			rateTypes.add(rateType);
		}
		return rateTypes;
	}

	/**
	 * Downloads every rating the passenger has made and rebuilds Rate objects from the local
	 * database. For each row whose date matches a stored flight, the flight is marked rated and
	 * saved before the Rate is built, so a flight with three ratings is saved three times with the
	 * same values. Rows with no matching flight are skipped.
	 */
	public List<Rate> getAllRate(Context context, long id)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		JSONObject json = new JSONObject();
		json.put("pass_id", id);
		// send to server
		HttpResponse httpResponse = makeRequest(ip + "/getRate.php",
				"getRate", json.toString());

		JSONArray jsonArray = reciveJsonArray(httpResponse);
		List<Rate> rates = new ArrayList<Rate>();

		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			Rate rate = new Rate();
			long date = jsonObject.getLong("date");
			long Rate_tyoe_id = jsonObject.getLong("rate_type");
			FlightAfter flightAfter = DBController.getInstant()
					.getFlightAfterWhichDate(context, date);

			if (flightAfter != null) {
				flightAfter.setRatedUpdate(true);
				flightAfter.setRated(true);
				DBController.getInstant().updateFlightAfter(context,
						flightAfter);
				Log.d("getRate", "Flight after id:" + flightAfter.getId());
				rate.setFlightAfter(flightAfter);
				// The rate type comes from the local table by the id in the reply, not from the
				// reply itself.
				rate.setRateType(DBController.getInstant().getRateType(context,
						Rate_tyoe_id));
				rate.setRate((float) jsonObject.getDouble("rate_value"));
				rate.setUpdate(true);
				rates.add(rate);
			}
		}
		return rates;
	}

	/**
	 * Per-flight variant: the flight is named in the request, and every returned row is attached
	 * to it without a date lookup. The flight is marked rated and saved once per row, and notes
	 * are reset to an empty string. An empty reply array leaves the flight unmarked and unsaved.
	 */
	public List<Rate> getAllRate(Context context, long id,
			FlightAfter flightAfter) throws ClientProtocolException,
			IOException, IllegalStateException, JSONException {
		JSONObject json = new JSONObject();
		json.put("pass_id", id);
		json.put("date", flightAfter.getDateUnix());
		json.put("flight_no", flightAfter.getFlightNO());
		json.put("airline", flightAfter.getAirline());
		json.put("airline_code", flightAfter.getAirlineIata());

		// send to server
		HttpResponse httpResponse = makeRequest(
				ip + "_test/getRate.php",
				"getRate", json.toString());

		JSONArray jsonArray = reciveJsonArray(httpResponse);
		List<Rate> rates = new ArrayList<Rate>();

		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			Rate rate = new Rate();

			long Rate_tyoe_id = jsonObject.getLong("rate_type");

			if (flightAfter != null) {
				flightAfter.setRatedUpdate(true);
				flightAfter.setRated(true);
				DBController.getInstant().updateFlightAfter(context,
						flightAfter);
				Log.d("getRate", "Flight after id:" + flightAfter.getId());
				rate.setFlightAfter(flightAfter);
				rate.setRateType(DBController.getInstant().getRateType(context,
						Rate_tyoe_id));
				rate.setRate((float) jsonObject.getDouble("rate_value"));
				rate.setUpdate(true);
				rate.setNote("");
				rates.add(rate);
			}
		}
		return rates;
	}

	/**
	 * Saves one rating through the getRate script under the "addRate" field. Success is the
	 * reply's "isUpdate" boolean, not "code".
	 */
	public boolean updateRate(long pass_id, Rate rate)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		JSONObject jsonObject = new JSONObject();

		jsonObject.put("rate_type", rate.getRateType().getId());
		jsonObject.put("rate", rate.getRate());
		jsonObject.put("flight_no", rate.getFlightAfter().getFlightNO());
		jsonObject.put("date", rate.getFlightAfter().getDateUnix());
		jsonObject.put("airline", rate.getFlightAfter().getAirline());
		jsonObject.put("airline_code", rate.getFlightAfter().getAirlineIata());
		jsonObject.put("pass_id", pass_id);

		HttpResponse response = makeRequest(ip + "/getRate.php",
				"addRate", jsonObject.toString());

		// handle reciving
		JSONObject jsonObject2 = reciveJson(response);
		boolean status = jsonObject2.getBoolean("isUpdate");

		return status;
	}

	/**
	 * Loads the reports for one flight. The reply is read with reciveJsonArrayByRoute, so a reply
	 * that is not an array gives an empty list instead of an exception.
	 */
	public List<Report> getAllReports(Context context, long id,
			FlightAfter flightAfter) throws ClientProtocolException,
			IOException, IllegalStateException, JSONException {
		JSONObject json = new JSONObject();
		json.put("pass_id", id);
		json.put("flight_no", flightAfter.getFlightNO());
		json.put("airline", flightAfter.getAirline());
		json.put("date", flightAfter.getDateUnix());

		// send to server
		HttpResponse httpResponse = makeRequest(ip + "/report.php",
				"getReport", json.toString());
		JSONArray jsonArray = reciveJsonArrayByRoute(httpResponse);
		List<Report> reports = new ArrayList<Report>();

		if (jsonArray != null) {
			System.out.println("jsonArray    reports   "+jsonArray.length());
			for (int x = 0; x < jsonArray.length(); x++) {
				JSONObject jsonObject = jsonArray.getJSONObject(x);
				Report report = new Report();
				long date = jsonObject.getLong("date");
				String report_ = jsonObject.getString("report");
				String link = jsonObject.getString("link");

				if (flightAfter != null) {
					Log.d("getRate", "Flight after id:" + flightAfter.getId());
					report.setFlightAfter(flightAfter);
					// Report dates arrive in seconds and are stored in milliseconds; for example,
					// 1000 becomes 1000000.
					report.setDate(date * 1000l);
					report.setReport(report_);
					report.setImageLink(link);
					report.setReported(true);
					report.setUpdate(true);
					reports.add(report);
				}
			}
		}
		return reports;
	}

	/**
	 * Posts a report's text and image link for a flight. Returns true only when the integer code
	 * equals 1, so any other value, including 0 or 2, is reported as failure.
	 */
	public boolean updateReport(long pass_id, Report report)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("report", report.getReport());
		jsonObject.put("flight_no", report.getFlightAfter().getFlightNO());
		jsonObject.put("date", report.getFlightAfter().getDateUnix());
		jsonObject.put("airline", report.getFlightAfter().getAirline());
		jsonObject.put("pass_id", pass_id);
		jsonObject.put("link", report.getImageLink());

		// send to server
		HttpResponse response = makeRequest(ip + "/report.php",
				"report", jsonObject.toString());

		// handle reciving
		JSONObject jsonObject2 = reciveJson(response);
		int status = jsonObject2.getInt("code");

		return status == 1;
	}

	/**
	 * Loads every current flight for the passenger and saves each one's gate data as a Weather
	 * row. If the reply cannot be read as an array, any exception in that step returns an empty
	 * list. Errors while parsing an individual entry still propagate, so one malformed entry
	 * aborts the whole load.
	 */
	public List<FlightAfter> getAllCurrentFlight(Context context, long pass_id)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		JSONObject json = new JSONObject();
		json.put("pass_id", pass_id);
		Log.d("get current flight ", json.toString());
		Log.d("url ", ip + "/getActivityLog.php");
		HttpResponse httpResponse = makeRequest(ip
				+ "/getActivityLog.php", "activity", json.toString());
		JSONArray jsonArray;
		try {
			jsonArray = reciveJsonArray(httpResponse);
		} catch (Exception e) {
			return new ArrayList<FlightAfter>();
		}
		List<FlightAfter> flightAfters = new ArrayList<FlightAfter>();

		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			FlightAfter flightAfter = new FlightAfter();
			
			flightAfter.setFuture(false);
			// The key spellings here (actual_arival, Scheduled_Arrival, Scheduled_Departure)
			// differ from the other flight scripts and must match this script's reply exactly.
			long actual_arrival = jsonObject.getLong("actual_arival");
			flightAfter.setActualArrival(actual_arrival);
			flightAfter
					.setActualDeparture(jsonObject.getLong("actual_departure"));
			flightAfter.setScheduledArrival(jsonObject
					.getLong("Scheduled_Arrival"));
			// The flight id comes from the server's flight_id, so these objects carry server ids
			// rather than ids assigned locally.
			flightAfter.setId(jsonObject.getLong("flight_id"));
			flightAfter.setScheduledDeparture(jsonObject
					.getLong("Scheduled_Departure"));
			flightAfter.setAircraftType(jsonObject.getString("aircraft_type"));
			try {
				flightAfter
						.setAircraftTypeFullName(jsonObject
								.getString("aircraft_type_fullname"));
			} catch (Exception e) {
				flightAfter
						.setAircraftTypeFullName(flightAfter.getAircraftType());
			}
			Log.d("aircraft", "type: " + flightAfter.getAircraftType());
			Log.d("aircraft",
					"full name: " + flightAfter.getAircraftTypeFullName());

			if (jsonObject.getJSONArray("status").length() > 0) {
				JSONArray status = jsonObject.getJSONArray("status");
				flightAfter.setStatus(status.get(0).toString() + ","
						+ status.get(1).toString());
			} else {
				flightAfter.setStatus("");
			}
			flightAfter.setTwitterAcount(jsonObject.getString("twitter"));
			flightAfter.setDestination(jsonObject.getString("destination"));
			flightAfter.setDestinationcountry(jsonObject
					.getString("destinationcountry"));
			flightAfter.setDestinationCode(jsonObject
					.getString("destinationcode"));
			flightAfter.setDestinationTimeZone(jsonObject
					.getString("tza_destination"));
			flightAfter.setDestinationAirport_lat(jsonObject
					.getDouble("destination_airport_lat"));
			flightAfter.setDestinationAirport_lng(jsonObject
					.getDouble("destination_airport_lng"));

			flightAfter.setOrigin(jsonObject.getString("origin"));
			flightAfter.setOrigincountry(jsonObject.getString("origincountry"));
			flightAfter.setOriginCode(jsonObject.getString("origincode"));
			flightAfter.setOriginTimeZone(jsonObject.getString("tza_origin"));
			flightAfter.setOriginAirport_lat(jsonObject
					.getDouble("origin_airport_lat"));
			flightAfter.setOriginAirport_lng(jsonObject
					.getDouble("origin_airport_lng"));

			flightAfter.setDateUnix(jsonObject.getLong("date"));
			// flight_no is read as an int, so non-integer text in the reply throws JSONException.
			flightAfter.setFlightNO(jsonObject.getInt("flight_no"));
			flightAfter.setAirline(jsonObject.getString("airline"));
			flightAfter.setAirlineName(jsonObject.getString("airlineName"));
			flightAfter.setAirlineIata(jsonObject.getString("iata"));
			flightAfter.setAirlineRank(jsonObject.getString("airlineRank"));
			flightAfter.setAircraftRank(jsonObject.getString("aircraftRank"));
			
			// Seat and class are taken from the server here, unlike addFlightAfter, which keeps
			// the values the user entered.
			flightAfter.setSeatNo(jsonObject.getString("seat_no"));
			flightAfter.setClasse(jsonObject.getString("class"));
			flightAfter.setFlingHoursinMinutes(jsonObject
					.getLong("flying_hours"));
			flightAfter.setActualFlingHoursinMinutes(jsonObject
					.getLong("actual_flying_hours"));
			flightAfter.setHasInflight(jsonObject.getBoolean("hasInflight"));
			flightAfter.setUpdate(true);
			flightAfter.setLastUpdate(System.currentTimeMillis());
			// Any positive arrival means finished, so negative values other than -1 also count as
			// not finished. is_rate is read only for finished flights; unfinished ones are set to
			// unrated without consulting the reply.
			if (actual_arrival > 0) {
				flightAfter.setFinished(true);
				flightAfter.setRated(jsonObject.getBoolean("is_rate"));
			} else {
				flightAfter.setFinished(false);
				flightAfter.setRated(false);
			}
			// Weather object

			JSONObject jsonObjectGate = jsonObject.getJSONObject("getgate");
			System.out.println("flightAfter.isFinished() "+flightAfter.isFinished());
			System.out.println("jsonObject.getJSONObject(\"getgate\")  "+jsonObject.getJSONObject("getgate"));
			Weather weather = new Weather();
			weather.setGateOrigin(jsonObjectGate.getString("gateOrigin"));
			weather.setGateDestination(jsonObjectGate
					.getString("gateDestination"));
			weather.setTerminalOrigin(jsonObjectGate
					.getString("terminalOrigin"));
			weather.setOriginTimezone(jsonObjectGate
					.getDouble("originTimezone"));
			weather.setDestinationTimezone(jsonObjectGate
					.getDouble("destinationTimezone"));
			weather.setTerminalDestination(jsonObjectGate
					.getString("terminalDestination"));

			weather.setFlightAfter(flightAfter);

			// Rows are inserted while parsing, so entries before a failing one are already stored
			// when the exception propagates.
			DBController.getInstant().insertInfo(context, weather);

			flightAfters.add(flightAfter);
		}
		return flightAfters;
	}

	/**
	 * Uses the same script as getAllCurrentFlight but the "futureActivity" field, and returns
	 * lightweight future flights: not finished, marked future, empty seat, and only date, number
	 * and airline fields. Nothing is written to the database, and an unreadable reply returns an
	 * empty list.
	 */
	public List<FlightAfter> getAllFutureFlight(Context context, long pass_id)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		JSONObject json = new JSONObject();
		json.put("pass_id", pass_id);
		Log.d("get current flight ", json.toString());
		Log.d("url ", ip + "/getActivityLog.php");
		HttpResponse httpResponse = makeRequest(ip
				+ "/getActivityLog.php", "futureActivity", json.toString());

		JSONArray jsonArray;
		try {
			jsonArray = reciveJsonArray(httpResponse);
		} catch (Exception e) {
			return new ArrayList<FlightAfter>();
		}
		List<FlightAfter> list = new ArrayList<FlightAfter>();
		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			FlightAfter flightAfter = new FlightAfter();
			flightAfter.setFinished(false);
			flightAfter.setFuture(true);
			flightAfter.setDateUnix(jsonObject.getLong("date"));
			flightAfter.setFlightNO(jsonObject.getInt("flight_no"));
			flightAfter.setSeatNo("");
			flightAfter.setAirline(jsonObject.getString("airline"));
			flightAfter.setAirlineName(jsonObject.getString("airlineName"));
			list.add(flightAfter);
		}
		return list;
	}

	/**
	 * Rebuilds the overview rank lists in AppData from scratch. The three lists are cleared before
	 * parsing, so a parse failure midway leaves them partly filled.
	 */
	public void getRank() throws ClientProtocolException, IOException,
			IllegalStateException, JSONException {
		HttpResponse httpResponse = makeRequest(ip + "/getRank.php",
				"getRank", new JSONObject().toString());
		JSONArray jsonArray = reciveJsonArray(httpResponse);

		AppData.ailLine.clear();
		AppData.ailCraft.clear();
		AppData.timing.clear();
		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			int type = jsonObject.getInt("airline_id");
			String comp = jsonObject.getString("airline");
			String logo = jsonObject.getString("logo");
			float rank = (float) jsonObject.getDouble("rank");
			// airline_id 1 goes to ailLine. Value 2 is added to both ailCraft and timing as two
			// separate RankHeader objects with the same values. Any other value is ignored.
			switch (type) {
			case 1:
				AppData.ailLine.add(new RankHeader(comp, rank, logo));
				break;
			case 2:
				AppData.ailCraft.add(new RankHeader(comp, rank, logo));

				AppData.timing.add(new RankHeader(comp, rank, logo));
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Fetches timing rank data, caches the raw array under "rankTiming" in "MyProfile" with a
	 * synchronous commit, and then regroups it by year through trackRankTimingData. The cache is
	 * written before grouping, so it holds the new reply even if grouping throws.
	 */
	public void getRankTimingData(Context context)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		HttpResponse httpResponse = makeRequest(ip + "/getRank.php",
				"getTime", new JSONObject().toString());
		JSONArray jsonArray = reciveJsonArray(httpResponse);
		context.getSharedPreferences("MyProfile", 0).edit()
				.putString("rankTiming", jsonArray.toString()).commit();
		trackRankTimingData(jsonArray);
	}

	/**
	 * Paged, searchable airline ranking: "view" carries the page and "srch" the search text. The
	 * raw page is cached under "rank" with apply(), overwriting whatever getMobileCheckInData or
	 * the no-argument getRankData stored under that key. Only entries of type airline are
	 * returned, sorted by rate, highest first.
	 */
	public List<RankData> getRankData(Context context,int page,String Search)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		JSONObject json = new JSONObject();
		json.put("view", page);
		json.put("srch", Search);
		System.out.println("one");
		HttpResponse httpResponse = makeRequest(
				ip + "_test/getRank.php",
				"getRank", json.toString());
		JSONArray jsonArray = reciveJsonArray(httpResponse);
		context.getSharedPreferences("MyProfile", 0).edit()
				.putString("rank", jsonArray.toString()).apply();
		return trackAirlineRankData(jsonArray);
	}
	/**
	 * Loads the airlines that offer mobile check-in into AppData.airlineData and stores the raw
	 * reply under the same "rank" key as the ranking calls. The list is cleared only when it
	 * exists and has entries, and trackCheckInData then appends to it, so AppData.airlineData must
	 * exist before this call.
	 */
	public void getMobileCheckInData(Context context)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		HttpResponse httpResponse = makeRequest(
				ip + "_test/checkinAvilableAirline.php",
				"checkin", new JSONObject().toString());
		JSONArray jsonArray = reciveJsonArray(httpResponse);
		context.getSharedPreferences("MyProfile", 0).edit()
				.putString("rank", jsonArray.toString()).commit();
		if (AppData.airlineData != null && !AppData.airlineData.isEmpty()) {
			AppData.airlineData.clear();
		}
		trackCheckInData(jsonArray);
	}

	/**
	 * Unpaged ranking that fills AppData.airlineData and AppData.airCraftData through
	 * trackRankData. The raw reply is committed under "rank", and both lists are cleared together,
	 * only when airlineData has entries.
	 */
	public void getRankData(Context context)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		JSONObject json = new JSONObject();
		System.out.println("two");
		HttpResponse httpResponse = makeRequest(
				ip + "_test/getRank.php", "getRank",
				json.toString());
		JSONArray jsonArray = reciveJsonArray(httpResponse);
		context.getSharedPreferences("MyProfile", 0).edit()
				.putString("rank", jsonArray.toString()).commit();
		if (AppData.airlineData != null && !AppData.airlineData.isEmpty()) {
			AppData.airlineData.clear();
			AppData.airCraftData.clear();
		}
		trackRankData(jsonArray);
	}

	/**
	 * Paged aircraft ranking with the same view/srch parameters. Nothing is cached, and the
	 * returned entries carry only name and rate, sorted highest first.
	 */
	public List<RankData> getAircraftRankData(int page,String search)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		JSONObject json = new JSONObject();
		json.put("view", page);
		json.put("srch", search);
		HttpResponse httpResponse = makeRequest(ip + "/getAircraft.php",
				"getAircraft", json.toString());
		JSONArray jsonArray = reciveJsonArray(httpResponse);
		return trackAircraftRankData(jsonArray);
	}

	/**
	 * Appends one RankData per check-in airline to AppData.airlineData, with the reply's "search"
	 * value used as the code. No sorting is applied, so server order is kept.
	 */
	public void trackCheckInData(JSONArray jsonArray) throws JSONException {
		
		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			
			String name = jsonObject.getString("Airline");
			String code = jsonObject.getString("search");
			String logo = jsonObject.getString("logo");
			RankData rankData = new RankData();
			rankData.setName(name);
			rankData.setLogo(logo);
			rankData.setCode(code);
			AppData.airlineData.add(rankData);
		}
	}

	/**
	 * Splits ranking entries between the airline and aircraft lists in AppData. A missing or
	 * non-numeric rank becomes 0, and a missing or unreadable aspect array becomes an empty item
	 * list; airline, logo and airline_code are required.
	 */
	public void trackRankData(JSONArray jsonArray) throws JSONException {
		Log.d("data", "size:" + jsonArray.length());
		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			int type;
			// A type of "airline" in any letter case selects the airline list; every other type,
			// including an empty one, goes to the aircraft list.
			if (jsonObject.getString("type").equalsIgnoreCase("airline"))
				type = 1;
			else
				type = 2;
			String comp = jsonObject.getString("airline");
			String logo = jsonObject.getString("logo");
			float rank = 0;
			try {
				rank = (float) jsonObject.getDouble("rank");
			} catch (Exception e) {
			}
			List<RankItem> rankItems;
			try {
				JSONArray jsonArrayAspect = jsonObject.getJSONArray("aspect");
				rankItems = getRankItems(jsonArrayAspect);
			} catch (Exception e) {
				rankItems = new ArrayList<RankItem>();
			}
			Log.d("data", "company:" + comp + "   logo:" + logo + "   rank:"
					+ rank);
			RankData rankData = new RankData(comp, rank, rankItems, logo);
			rankData.setCode(jsonObject.getString("airline_code"));
			
			switch (type) {
			case 1:
				AppData.airlineData.add(rankData);
				break;
			case 2:
				AppData.airCraftData.add(rankData);
				break;
			default:
				break;
			}

		}
		// Both lists are sorted after all entries are added, so any entries already in them are
		// sorted together with the new ones.
		Collections.sort(AppData.airlineData, comparator);
		Collections.sort(AppData.airCraftData, comparator);
	}
	/**
	 * Like trackRankData, but it builds and returns a new list instead of touching AppData, and
	 * keeps only airline-type entries. Other entries are still parsed first, so one missing
	 * airline_code throws even though the entry would be dropped.
	 */
	public List<RankData> trackAirlineRankData(JSONArray jsonArray) throws JSONException {
		List<RankData> rankDatas=new ArrayList<RankData>();
		Log.d("data", "size:" + jsonArray.length());
		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			int type;
			if (jsonObject.getString("type").equalsIgnoreCase("airline"))
				type = 1;
			else
				type = 2;
			String comp = jsonObject.getString("airline");
			String logo = jsonObject.getString("logo");
			float rank = 0;
			try {
				rank = (float) jsonObject.getDouble("rank");
			} catch (Exception e) {
			}
			List<RankItem> rankItems;
			try {
				JSONArray jsonArrayAspect = jsonObject.getJSONArray("aspect");
				rankItems = getRankItems(jsonArrayAspect);
			} catch (Exception e) {
				rankItems = new ArrayList<RankItem>();
			}
			Log.d("data", "company:" + comp + "   logo:" + logo + "   rank:"
					+ rank);
			RankData rankData = new RankData(comp, rank, rankItems, logo);
			rankData.setCode(jsonObject.getString("airline_code"));
			
			switch (type) {
			case 1:
				rankDatas.add(rankData);
				break;
			default:
				break;
			}

		}
		Collections.sort(rankDatas, comparator);
		
		return rankDatas;
	}
	/**
	 * Reads only the name and rank. Logo and item list are null in the returned RankData, so
	 * consumers must not dereference them. A missing rank counts as 0.
	 */
	public List<RankData> trackAircraftRankData(JSONArray jsonArray) throws JSONException {
		List<RankData> rankDatas=new ArrayList<RankData>();
		Log.d("data", "size:" + jsonArray.length());
		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			String comp = jsonObject.getString("airline");
			float rank = 0;
			try {
				rank = (float) jsonObject.getDouble("rank");
			} catch (Exception e) {
			}
			rankDatas.add(new RankData(comp,rank,null,null));
		}
		Collections.sort(rankDatas, comparator);
		
		return rankDatas;
	}

	/**
	 * Regroups monthly timing values into one RankData per year and stores the result in
	 * AppData.airTimingtData. The old list object is cleared in place before the field is pointed
	 * at the new one, so any holder of the old reference sees it emptied.
	 */
	public void trackRankTimingData(JSONArray jsonArray) throws JSONException {
		AppData.airTimingtData.clear();
		Log.d("data", "size:" + jsonArray.length());

		// Local holder for one parsed row, used only to collect the reply before grouping.
		class Data {
			String month;
			int year;
			float smooth;
		}

		List<Data> datas = new ArrayList<Data>();
		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			Data data = new Data();
			data.month = jsonObject.getString("month");
			data.year = jsonObject.getInt("year");
			data.smooth = (float) jsonObject.getDouble("smooth");
			datas.add(data);
		}

		// group the monthly values by year, one entry per year
		List<RankData> arrayList = new ArrayList<RankData>();
		// For each row, the year is skipped if a group with that name already exists; otherwise a
		// scan of all rows collects that year's months in reply order. With year values 7, 7, 8
		// and smooth values 1.5, 2.0, 3.0, the result is group "7" with items 1.5 and 2.0 and
		// group "8" with 3.0. Groups appear in order of first occurrence, and the work grows with
		// the square of the row count.
		for (int x = 0; x < datas.size(); x++) {
			List<RankItem> items = new ArrayList<RankItem>();
			boolean b = false;
			for (RankData rankData : arrayList) {
				if (rankData.getName()
						.equalsIgnoreCase("" + datas.get(x).year)) {
					b = true;
					break;
				}
			}
			if (!b) {
				for (int y = 0; y < datas.size(); y++) {
					if (datas.get(x).year == datas.get(y).year) {
						items.add(new RankItem(datas.get(y).month,
								datas.get(y).smooth));
					}
				}
				// Groups carry rate 0 and an empty logo. The year text is also the name the lookup
				// above matches against.
				arrayList.add(new RankData("" + datas.get(x).year, 0, items, ""));
			}

		}
		AppData.airTimingtData = arrayList;
	}

	/**
	 * Looks up one flight by number, date and airline without saving anything. Returns null when
	 * isValid reads as false or when any JSONException occurs while building or parsing;
	 * IOException still reaches the caller. On success the FlightAfter carries a Weather with
	 * gate, currency and weather details, attached through setWeather rather than the database.
	 */
	public FlightAfter trackByFlight(long flight_no, long date, String airline) throws IOException {
		JSONObject json = new JSONObject();
		FlightAfter flightAfter = null;
		try {
			json.put("flight_no", flight_no);
			json.put("date", date);
			json.put("airline", airline);

			// send to server
			Log.d("json : ", json.toString());
			HttpResponse response = makeRequest(ip + "/trackflight.php",
					"TrackByFlight", json.toString());
			// handle reciving
			JSONObject jsonObject = reciveJson(response);
			Log.d("user data", jsonObject.toString());
			flightAfter = new FlightAfter();
			// isValid is compared as text, so both a boolean false and the string "false" count as
			// invalid. A missing key throws here, is caught below, and also yields null.
			if (jsonObject.get("isValid").toString().equals("false")) {

				flightAfter = null;
			} else {

				long actual_arrival = jsonObject.getLong("actual_arrival");
				flightAfter.setActualArrival(actual_arrival);

				flightAfter
						.setActualDeparture(jsonObject
								.getLong("actual_departure"));

				flightAfter.setScheduledArrival(jsonObject
						.getLong("scheduled_arrival"));
				flightAfter.setScheduledDeparture(jsonObject
						.getLong("scheduled_departure"));

				flightAfter
						.setAircraftType(jsonObject.getString("aircraft_type"));

				try {
					flightAfter
							.setAircraftTypeFullName(jsonObject
									.getString("aircraft_type_fullname"));
				} catch (Exception e) {
					flightAfter
					.setAircraftTypeFullName(flightAfter.getAircraftType());
				}

				Log.d("aircraft", "type: " + flightAfter.getAircraftType());
				Log.d("aircraft",
						"full name: " + flightAfter.getAircraftTypeFullName());

				if (jsonObject.getJSONArray("status").length() > 0) {
					JSONArray status = jsonObject.getJSONArray("status");
					flightAfter.setStatus(status.get(0).toString() + ","
							+ status.get(1).toString());
				} else {
					flightAfter.setStatus("");
				}
				flightAfter.setDestination(jsonObject.getString("destination"));
				flightAfter.setDestinationcountry(jsonObject
						.getString("destinationcountry"));
				flightAfter.setDestinationCode(jsonObject
						.getString("destinationcode"));
				flightAfter.setDestinationTimeZone(jsonObject
						.getString("tza_destination"));

				flightAfter.setOrigin(jsonObject.getString("origin"));
				flightAfter.setOrigincountry(jsonObject
						.getString("origincountry"));
				flightAfter.setOriginCode(jsonObject.getString("origincode"));
				flightAfter.setOriginTimeZone(jsonObject
						.getString("tza_origin"));

				flightAfter.setDateUnix(jsonObject.getLong("date"));
				flightAfter.setFlightNO(jsonObject.getInt("flight_no"));
				flightAfter.setAirline(jsonObject.getString("airline"));

				flightAfter.setAirlineName(jsonObject.getString("airlineName"));
				flightAfter.setAirlineIata(jsonObject.getString("iata"));

				flightAfter
						.setFlingHoursinMinutes(jsonObject
								.getLong("flying_hours"));
				flightAfter.setActualFlingHoursinMinutes(jsonObject
						.getLong("actual_flying_hours"));
				flightAfter.setUpdate(true);
				flightAfter.setLastUpdate(System.currentTimeMillis());

				// Weather object

				JSONObject jsonObjectGate = jsonObject.getJSONObject("getgate");
				System.out.println("jsonObject.getJSONObject(\"getgate\")  "+jsonObject.getJSONObject("getgate"));
				Weather weather = new Weather();
				weather.setGateOrigin(jsonObjectGate.getString("gateOrigin"));
				weather.setGateDestination(jsonObjectGate
						.getString("gateDestination"));
				weather.setTerminalOrigin(jsonObjectGate
						.getString("terminalOrigin"));
				weather.setOriginTimezone(jsonObjectGate
						.getDouble("originTimezone"));
				weather.setDestinationTimezone(jsonObjectGate
						.getDouble("destinationTimezone"));
				weather.setTerminalDestination(jsonObjectGate
						.getString("terminalDestination"));
				// First Money Convertor Table
				JSONObject jsonObjectMoney = jsonObject
						.getJSONObject("currency");
				System.out.println("jsonObject.getJSONObject(\"currency\")  "+jsonObject.getJSONObject("currency"));
				// Currency strings are built as "code amount". With origin X, destination Y and
				// amount 3.5, the first table pairs "X 1" with "Y 3.5", and the second table holds
				// the same pair with the fields swapped. getMoney1 and getMoney2 build these
				// tables in "amount code" order instead.
				weather.setMoneyDestination1(jsonObjectMoney
						.getString("destination")
						+ " "
						+ jsonObjectMoney.getString("amount"));
				weather.setMoneyOrigin1(jsonObjectMoney.getString("origin")
						+ " 1");
				// Second Money Convertor Table
				weather.setMoneyDestination2(jsonObjectMoney
						.getString("origin") + " 1");
				weather.setMoneyOrigin2(jsonObjectMoney
						.getString("destination")
						+ " "
						+ jsonObjectMoney.getString("amount"));

				// First Weather Table
				JSONObject jsonObjectWeather = jsonObject
						.getJSONObject("weather");
				System.out.println("jsonObject.getJSONObject(\"weather\")   "+jsonObject.getJSONObject("weather"));
				JSONObject jsonObjectOrigin = jsonObjectWeather
						.getJSONObject("origin");
				weather.setTimeOrigin(jsonObjectOrigin.getString("Date"));
				weather.setState(jsonObjectOrigin.getString("state"));
				weather.setOriginCity(jsonObjectOrigin.getString("city"));
				weather.setOriginWeatherTemp(jsonObjectOrigin
						.getString("temp"));
				weather.setOriginWeatherCurrent(jsonObjectOrigin
						.getString("current"));
				weather.setOriginWeatherLogo(jsonObjectOrigin
						.getString("logo"));
				// Low and high temperatures are joined as "low/high"; for example, 12 and 20
				// become "12/20".
				weather.setWeatherOrigin(jsonObjectOrigin.getString("low")
						+ "/" + jsonObjectOrigin.getString("high"));

				// Second Weather Table
				JSONObject jsonObjectDestination = jsonObjectWeather
						.getJSONObject("destination");
				weather.setTimeDestination(jsonObjectDestination
						.getString("Date"));
				weather.setDestinationState(jsonObjectDestination.getString("state"));
				weather.setDestinationCity(jsonObjectDestination
						.getString("city"));
				weather.setDestinationWeatherTemp(jsonObjectDestination
						.getString("temp"));
				weather.setDestinationWeatherCurrent(jsonObjectDestination
						.getString("current"));
				weather.setDestinationWeatherLogo(jsonObjectDestination
						.getString("logo"));
				weather.setWeatherDestination(jsonObjectDestination
						.getString("low")
						+ "/"
						+ jsonObjectDestination.getString("high"));
				weather.setFlightAfter(flightAfter);

				flightAfter.setWeather(weather);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			flightAfter = null;
		}

		return flightAfter;
	}

	/**
	 * Looks up every flight on a route for a date and parses each one with the same mapping as
	 * trackByFlight. A JSONException while building the request or parsing the array makes the
	 * method return null instead of a list, while an empty array returns an empty list. Errors
	 * inside an entry are not caught here and abort the whole call.
	 */
	public ArrayList<FlightAfter> TrackByRoute(String origin, long date,
			String destination) throws JSONException, IOException {
		ArrayList<FlightAfter> list;
		JSONObject json = new JSONObject();
		Log.d("json : ", json.toString());
		JSONArray jsonArray = null;
		try {
			json.put("origin", origin);
			json.put("destination", destination);
			json.put("date", date);

			// send to server
			HttpResponse response = makeRequest(ip + "/trackflight.php",
					"TrackByRoute", json.toString());
			// reciving
			jsonArray = reciveJsonArray(response);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (jsonArray != null) {
			
			list=new ArrayList<FlightAfter>();
			Log.d("user data", jsonArray.toString());

			for (int x = 0; x < jsonArray.length(); x++) {
				JSONObject jsonObject = jsonArray.getJSONObject(x);
				FlightAfter flightAfter = new FlightAfter();
				long actual_arrival = jsonObject.getLong("actual_arrival");
				flightAfter.setActualArrival(actual_arrival);

				flightAfter
						.setActualDeparture(jsonObject
								.getLong("actual_departure"));

				flightAfter.setScheduledArrival(jsonObject
						.getLong("scheduled_arrival"));
				flightAfter.setScheduledDeparture(jsonObject
						.getLong("scheduled_departure"));

				flightAfter
						.setAircraftType(jsonObject.getString("aircraft_type"));

				try {
					flightAfter
							.setAircraftTypeFullName(jsonObject
									.getString("aircraft_type_fullname"));
				} catch (Exception e) {
					flightAfter
					.setAircraftTypeFullName(flightAfter.getAircraftType());
				}

				Log.d("aircraft", "type: " + flightAfter.getAircraftType());
				Log.d("aircraft",
						"full name: " + flightAfter.getAircraftTypeFullName());

				if (jsonObject.getJSONArray("status").length() > 0) {
					JSONArray status = jsonObject.getJSONArray("status");
					flightAfter.setStatus(status.get(0).toString() + ","
							+ status.get(1).toString());
				} else {
					flightAfter.setStatus("");
				}
				flightAfter.setDestination(jsonObject.getString("destination"));
				flightAfter.setDestinationcountry(jsonObject
						.getString("destinationcountry"));
				flightAfter.setDestinationCode(jsonObject
						.getString("destinationcode"));
				flightAfter.setDestinationTimeZone(jsonObject
						.getString("tza_destination"));

				flightAfter.setOrigin(jsonObject.getString("origin"));
				flightAfter.setOrigincountry(jsonObject
						.getString("origincountry"));
				flightAfter.setOriginCode(jsonObject.getString("origincode"));
				flightAfter.setOriginTimeZone(jsonObject
						.getString("tza_origin"));

				flightAfter.setDateUnix(jsonObject.getLong("date"));
				flightAfter.setFlightNO(jsonObject.getInt("flight_no"));
				flightAfter.setAirline(jsonObject.getString("airline"));

				flightAfter.setAirlineName(jsonObject.getString("airlineName"));
				flightAfter.setAirlineIata(jsonObject.getString("iata"));

				flightAfter
						.setFlingHoursinMinutes(jsonObject
								.getLong("flying_hours"));
				flightAfter.setActualFlingHoursinMinutes(jsonObject
						.getLong("actual_flying_hours"));
				flightAfter.setUpdate(true);
				flightAfter.setLastUpdate(System.currentTimeMillis());

				// Weather object

				JSONObject jsonObjectGate = jsonObject.getJSONObject("getgate");
				System.out.println("jsonObject.getJSONObject(\"getgate\")  "+jsonObject.getJSONObject("getgate"));
				Weather weather = new Weather();
				weather.setGateOrigin(jsonObjectGate.getString("gateOrigin"));
				weather.setGateDestination(jsonObjectGate
						.getString("gateDestination"));
				weather.setTerminalOrigin(jsonObjectGate
						.getString("terminalOrigin"));
				weather.setOriginTimezone(jsonObjectGate
						.getDouble("originTimezone"));
				weather.setDestinationTimezone(jsonObjectGate
						.getDouble("destinationTimezone"));
				weather.setTerminalDestination(jsonObjectGate
						.getString("terminalDestination"));
				// First Money Convertor Table
				JSONObject jsonObjectMoney = jsonObject
						.getJSONObject("currency");
				System.out.println("jsonObject.getJSONObject(\"currency\")  "+jsonObject.getJSONObject("currency"));
				weather.setMoneyDestination1(jsonObjectMoney
						.getString("destination")
						+ " "
						+ jsonObjectMoney.getString("amount"));
				weather.setMoneyOrigin1(jsonObjectMoney.getString("origin")
						+ " 1");
				// Second Money Convertor Table
				weather.setMoneyDestination2(jsonObjectMoney
						.getString("origin") + " 1");
				weather.setMoneyOrigin2(jsonObjectMoney
						.getString("destination")
						+ " "
						+ jsonObjectMoney.getString("amount"));

				// First Weather Table
				JSONObject jsonObjectWeather = jsonObject
						.getJSONObject("weather");
				System.out.println("jsonObject.getJSONObject(\"weather\")   "+jsonObject.getJSONObject("weather"));
				JSONObject jsonObjectOrigin = jsonObjectWeather
						.getJSONObject("origin");
				weather.setTimeOrigin(jsonObjectOrigin.getString("Date"));
				weather.setState(jsonObjectOrigin.getString("state"));
				weather.setOriginCity(jsonObjectOrigin.getString("city"));
				weather.setOriginWeatherTemp(jsonObjectOrigin
						.getString("temp"));
				weather.setOriginWeatherCurrent(jsonObjectOrigin
						.getString("current"));
				weather.setOriginWeatherLogo(jsonObjectOrigin
						.getString("logo"));
				weather.setWeatherOrigin(jsonObjectOrigin.getString("low")
						+ "/" + jsonObjectOrigin.getString("high"));

				// Second Weather Table
				JSONObject jsonObjectDestination = jsonObjectWeather
						.getJSONObject("destination");
				weather.setTimeDestination(jsonObjectDestination
						.getString("Date"));
				weather.setDestinationState(jsonObjectDestination.getString("state"));
				weather.setDestinationCity(jsonObjectDestination
						.getString("city"));
				weather.setDestinationWeatherTemp(jsonObjectDestination
						.getString("temp"));
				weather.setDestinationWeatherCurrent(jsonObjectDestination
						.getString("current"));
				weather.setDestinationWeatherLogo(jsonObjectDestination
						.getString("logo"));
				weather.setWeatherDestination(jsonObjectDestination
						.getString("low")
						+ "/"
						+ jsonObjectDestination.getString("high"));
				weather.setFlightAfter(flightAfter);

				flightAfter.setWeather(weather);
				list.add(flightAfter);
			}
		}else{
			list=null;
		}
		return list;
	}

	/**
	 * Converts an aspect array of name/value objects into RankItems in reply order; both keys are
	 * required, and values are narrowed to float.
	 */
	private List<RankItem> getRankItems(JSONArray jsonArray)
			throws JSONException {
		List<RankItem> rankItems = new ArrayList<RankItem>();

		for (int x = 0; x < jsonArray.length(); x++) {

			String name = jsonArray.getJSONObject(x).getString("name");
			float rate = (float) jsonArray.getJSONObject(x).getDouble("value");
			rankItems.add(new RankItem(name, rate));
		}
		Log.d("rank", "aspect size:" + rankItems.size());

		return rankItems;
	}

	/**
	 * Fills AppData.aspect with per-airline ranks for one rating category. The list is cleared
	 * first and left in server order, unlike the sorted aspectData variants.
	 */
	public void getRankAspect(long id) throws ClientProtocolException,
			IOException, IllegalStateException, JSONException {
		JSONObject json = new JSONObject();
		json.put("rate_cat_id", id);
		HttpResponse httpResponse = makeRequest(ip + "/getRank.php",
				"getRankAspect", json.toString());
		JSONArray jsonArray = reciveJsonArray(httpResponse);

		AppData.aspect.clear();
		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			String comp = jsonObject.getString("airline");
			float rank = (float) jsonObject.getDouble("rank");
			String logo = jsonObject.getString("logo");
			AppData.aspect.add(new RankHeader(comp, rank, logo));
		}
	}

	/**
	 * Category ranking from the "_test" base path into AppData.aspectData. Each entry gets an
	 * empty item list and the airline code, and the list is sorted by rate, highest first.
	 */
	public void getRankAspectData(long id) throws ClientProtocolException,
			IOException, IllegalStateException, JSONException {
		JSONObject json = new JSONObject();
		json.put("rate_cat_id", id);
		HttpResponse httpResponse = makeRequest(
				ip + "_test/getRank.php",
				"getRankAspect", json.toString());
		JSONArray jsonArray = reciveJsonArray(httpResponse);
		AppData.aspectData.clear();
		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			String comp = jsonObject.getString("airline");
			float rank = (float) jsonObject.getDouble("rank");
			String logo = jsonObject.getString("logo");
			String code = jsonObject.getString("airline_code");
			RankData rankData = new RankData(comp, rank, new ArrayList<RankItem>(),
					logo);
			rankData.setCode(code);
			AppData.aspectData.add(rankData);
		}
		Collections.sort(AppData.aspectData, comparator);
	}

	/**
	 * Paged, searchable form of the method above that returns a new sorted list and leaves AppData
	 * untouched.
	 */
	public List<RankData> getRankAspectData(long id,int page,String search)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		JSONObject json = new JSONObject();
		json.put("rate_cat_id", id);
		json.put("srch", search);
		json.put("view", page);
		HttpResponse httpResponse = makeRequest(
				ip + "_test/getRank.php",
				"getRankAspect", json.toString());
		JSONArray jsonArray = reciveJsonArray(httpResponse);
		List<RankData> rankDatas = new ArrayList<RankData>();
		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			String comp = jsonObject.getString("airline");
			float rank = (float) jsonObject.getDouble("rank");
			String logo = jsonObject.getString("logo");
			String code = jsonObject.getString("airline_code");
			RankData rankData = new RankData(comp, rank, new ArrayList<RankItem>(),
					logo);
			rankData.setCode(code);
			rankDatas.add(rankData);
		}
		Collections.sort(rankDatas, comparator);
		return rankDatas;
	}

	/**
	 * Orders RankData by rate, highest first. Equal rates compare as 0, and because
	 * Collections.sort is stable, tied entries keep their server order; rates 3.0, 4.5, 4.5 become
	 * 4.5, 4.5, 3.0. The comparator holds no state, so sharing it through the singleton is
	 * harmless.
	 */
	Comparator<RankData> comparator = new Comparator<RankData>() {

		@Override
		public int compare(RankData lhs, RankData rhs) {
			return lhs.getRate() > rhs.getRate() ? -1 : (lhs.getRate() < rhs
					.getRate() ? 1 : 0);
		}
	};

	Comparator<RankItem> comparatorItem = new Comparator<RankItem>() {

		@Override
		public int compare(RankItem lhs, RankItem rhs) {
			return lhs.getRate() > rhs.getRate() ? -1 : (lhs.getRate() < rhs
					.getRate() ? 1 : 0);
		}
	};

	/**
	 * Returns the three service values in fixed positions: 0 check-in, 1 booking, 2 frequent-flyer
	 * login. A missing key throws before anything is returned, so the list never comes back partly
	 * filled.
	 */
	public ArrayList<String> getAirLineMobileServices(Context context,
			String airlineCode, String flightNumber) throws IOException,
			IllegalStateException, JSONException {
		ArrayList<String> airlineServices = new ArrayList<String>();
		JSONObject json = new JSONObject();
		json.put("airline_code", airlineCode);
		json.put("flight_no", flightNumber);
		HttpResponse httpResponse = makeRequest(
				ip + "_test/flightservice.php",
				"service", json.toString());
		JSONObject obj = reciveJson(httpResponse);
		airlineServices.add(obj.getString("Check_In"));
		airlineServices.add(obj.getString("Booking"));
		airlineServices.add(obj.getString("Frequent Flyer Login"));
		return airlineServices;
	}

	/**
	 * Loads a page of airline NPS scores, caches the raw page under "nps" with a synchronous
	 * commit, and returns them sorted by score, highest first.
	 */
	public List<NPSHeader> getNPS(Context context,int page,String search) throws IOException,
			IllegalStateException, JSONException {
		JSONObject json = new JSONObject();
		json.put("view", page);
		json.put("srch", search);
		HttpResponse httpResponse = makeRequest(ip + "/getRate.php",
				"getallnps", json.toString());
		JSONArray jsonArray = reciveJsonArray(httpResponse);
		context.getSharedPreferences("MyProfile", 0).edit()
				.putString("nps", jsonArray.toString()).commit();
		return traceNPS(jsonArray);
	}

	/**
	 * Maps each entry to an NPSHeader of airline, score and logo, then sorts with comparatorNps;
	 * all three keys are required.
	 */
	public List<NPSHeader> traceNPS(JSONArray jsonArray) throws JSONException {
		List<NPSHeader> headers = new ArrayList<NPSHeader>();
		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			String comp = jsonObject.getString("airline");
			String logo = jsonObject.getString("logo");
			float rank = (float) jsonObject.getDouble("nps");
			headers.add(new NPSHeader(comp, rank, logo));
		}
		Collections.sort(headers, comparatorNps);
		return headers;
	}

	/**
	 * Same highest-first ordering as comparator, applied to NPSHeader.
	 */
	Comparator<NPSHeader> comparatorNps = new Comparator<NPSHeader>() {
		@Override
		public int compare(NPSHeader lhs, NPSHeader rhs) {
			return lhs.getRate() > rhs.getRate() ? -1 : (lhs.getRate() < rhs
					.getRate() ? 1 : 0);
		}
	};

	/**
	 * Loads the passenger's past flights; the Destination and Origin keys are capitalised in this
	 * reply. The server's flight_id is kept as webId, which deleteOldFlight later sends back to
	 * identify the record.
	 */
	public List<FlightBefore> getOldFlight(long pass_id)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		Log.d("oldFlight", "get olds");
		List<FlightBefore> flightBefores = new ArrayList<FlightBefore>();
		JSONObject json = new JSONObject();
		json.put("pass_id", pass_id);
		HttpResponse httpResponse = makeRequest(ip
				+ "/getoldflight.php", "oldFlight", json.toString());
		JSONArray jsonArray = reciveJsonArray(httpResponse);
		for (int x = 0; x < jsonArray.length(); x++) {
			JSONObject jsonObject = jsonArray.getJSONObject(x);
			FlightBefore flightBefore = new FlightBefore();
			flightBefore.setAirline(jsonObject.getString("airline"));
			flightBefore.setDestination(jsonObject.getString("Destination"));
			flightBefore.setOrigin(jsonObject.getString("Origin"));
			flightBefore.setUpdate(true);
			flightBefore.setYearOfFlight(jsonObject.getInt("year_of_flight"));
			flightBefore.setWebId(jsonObject.getLong("flight_id"));
			flightBefores.add(flightBefore);
		}
		return flightBefores;
	}

	/**
	 * Saves edits to a current flight. A "code" in the reply is committed synchronously to
	 * addflightstatus and null is returned. Only times, status, aircraft type, route names and
	 * codes, date and the inflight flag are refreshed; full name, countries, coordinates, airline
	 * details and the finished flag keep their previous values.
	 */
	public FlightAfter EditCurrentFlight(Context context, long pass_id,
			FlightAfter flightAfter) throws JSONException,
			UnsupportedEncodingException, IllegalStateException, IOException {

		JSONObject json = new JSONObject();
		json.put("pass_id", pass_id);
		json.put("flight_no", flightAfter.getFlightNO());
		json.put("seat_no", flightAfter.getSeatNo());
		json.put("date", flightAfter.getDateUnix());
		json.put("airline", flightAfter.getAirline());
		json.put("class", flightAfter.getClasse());

		// send to server
		Log.d("json : ", json.toString());
		String url = ip + "/updateFlight.php";
		HttpResponse response = makeRequest(url, "updateFlight",
				json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);

		if (jsonObject.has("code")) {
			context.getApplicationContext()
					.getSharedPreferences("MyProfile", 0).edit()
					.putInt("addflightstatus", jsonObject.getInt("code"))
					.commit();
			flightAfter = null;
		} else if (jsonObject.getString("isValid").equals("true")) {
			flightAfter.setActualArrival(jsonObject.getLong("actual_arrival"));
			flightAfter
					.setActualDeparture(jsonObject.getLong("actual_departure"));
			flightAfter.setScheduledArrival(jsonObject
					.getLong("scheduled_arrival"));
			flightAfter.setScheduledDeparture(jsonObject
					.getLong("scheduled_departure"));

			if (jsonObject.getJSONArray("status").length() > 0) {
				JSONArray status = jsonObject.getJSONArray("status");
				flightAfter.setStatus(status.get(0).toString() + ","
						+ status.get(1).toString());
			} else {
				flightAfter.setStatus("");
			}
			flightAfter.setAircraftType(jsonObject.getString("aircraft_type"));
			flightAfter.setDestination(jsonObject.getString("destination"));
			flightAfter.setDestinationCode(jsonObject
					.getString("destinationcode"));

			flightAfter.setOrigin(jsonObject.getString("origin"));
			flightAfter.setOriginCode(jsonObject.getString("origincode"));
			flightAfter.setDateUnix(jsonObject.getLong("date"));
			flightAfter.setHasInflight(jsonObject.getBoolean("hasInflight"));
			flightAfter.setLastUpdate(System.currentTimeMillis());
			flightAfter.setUpdate(true);
		} else {
			flightAfter = null;
		}

		return flightAfter;
	}

	/**
	 * Removes a current flight, identified by number, date and airline. deleteFutureFlight posts
	 * the same payload to the same script under "removeFuture"; the field name is the only
	 * difference.
	 */
	public int deleteCurrentFlight(long pass_id, FlightAfter flightAfter)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		JSONObject json = new JSONObject();
		json.put("pass_id", pass_id);
		json.put("flight_no", flightAfter.getFlightNO());
		json.put("date", flightAfter.getDateUnix());
		json.put("airline", flightAfter.getAirline());
		// send to server

		HttpResponse httpResponse = makeRequest(ip
				+ "/removeFlight.php", "removeCurrent", json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(httpResponse);
		int result = jsonObject.getInt("code");
		return result;
	}

	public int deleteFutureFlight(long pass_id, FlightAfter flightAfter)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {
		JSONObject json = new JSONObject();
		json.put("pass_id", pass_id);
		json.put("flight_no", flightAfter.getFlightNO());
		json.put("date", flightAfter.getDateUnix());
		json.put("airline", flightAfter.getAirline());
		// send to server

		HttpResponse httpResponse = makeRequest(ip
				+ "/removeFlight.php", "removeFuture", json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(httpResponse);
		int result = jsonObject.getInt("code");
		return result;
	}

	/**
	 * Old flights are removed by their server id (webId from getOldFlight) rather than by number
	 * and date, and the result is a boolean code.
	 */
	public boolean deleteOldFlight(long pass_id, FlightBefore flightBefore)
			throws ClientProtocolException, IOException, IllegalStateException,
			JSONException {

		JSONObject json = new JSONObject();
		json.put("pass_id", pass_id);
		json.put("flight_id", flightBefore.getWebId());

		// send to server

		HttpResponse httpResponse = makeRequest(ip
				+ "/removeFlight.php", "removeOld", json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(httpResponse);
		boolean result = jsonObject.getBoolean("code");
		return result;
	}

	/**
	 * Activates the inflight service for a flight with the given code. The class sent is the
	 * argument, not the flight's stored class. Returns the reply's isActive flag.
	 */
	public boolean activeInflightService(long id, String code,
			FlightAfter flightAfter, String class_) throws JSONException,
			ClientProtocolException, IOException {

		JSONObject json = new JSONObject();
		json.put("pass_id", id);
		json.put("code", code);
		json.put("flight_no", flightAfter.getFlightNO());
		json.put("date", flightAfter.getDateUnix());
		json.put("airline", flightAfter.getAirline());
		json.put("seat", flightAfter.getSeatNo());
		json.put("class", class_);

		// send to server

		HttpResponse response = makeRequest(ip
				+ "/passengerActiveInflightservice.php", "passActive",
				json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		boolean result = jsonObject.getBoolean("isActive");
		return result;
	}

	/**
	 * Checks a seat against the flight. The seat sent is the argument rather than the flight's
	 * stored seat, and the answer is a boolean code.
	 */
	public boolean inflightServiceSeatCheck(long pass_id,
			FlightAfter flightAfter, String seat) throws JSONException,
			ClientProtocolException, IOException {
		JSONObject json = new JSONObject();
		json.put("pass_id", pass_id);
		json.put("flight_no", flightAfter.getFlightNO());
		json.put("seat_no", seat);
		json.put("date", flightAfter.getDateUnix());
		json.put("airline", flightAfter.getAirline());

		// send to server

		HttpResponse response = makeRequest(ip
				+ "/qrSeat.php", "qrSeat", json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		boolean result = jsonObject.getBoolean("code");
		return result;
	}

	/**
	 * Fills times, state, low/high range and icon for both airports into the given Weather, and
	 * airport coordinates into the given FlightAfter; then it saves the flight and publishes it
	 * through ImportantFragmentActivity.flightAfter. Both arguments are changed in place, and the
	 * returned Weather is the object that was passed in. The database update runs only after every
	 * field has been read, so a missing key leaves the stored flight as it was.
	 */
	public Weather getWeatherAndTime(Context context,
			FlightAfter flightAfter, Weather weather) throws JSONException,
			ClientProtocolException, IOException {
		JSONObject json = new JSONObject();
		json.put("airline", flightAfter.getAirline());
		json.put("flight_no", flightAfter.getFlightNO());
		json.put("date", flightAfter.getDateUnix());

		// send to server

		HttpResponse response = makeRequest(ip + "/weather.php",
				"getWeather", json.toString());

		// handle reciving
		JSONObject jsonObject = reciveJson(response);

		JSONObject jsonObjectOrigin = jsonObject.getJSONObject("origin");
		weather.setTimeOrigin(jsonObjectOrigin.getString("Date"));
		weather.setState(jsonObjectOrigin.getString("state"));
		weather.setWeatherOrigin(jsonObjectOrigin.getString("low") + "/"
				+ jsonObjectOrigin.getString("high"));
		weather.setOriginWeatherLogo(jsonObjectOrigin.getString("logo"));

		JSONObject jsonObjectDestination = jsonObject
				.getJSONObject("destination");
		weather.setTimeDestination(jsonObjectDestination.getString("Date"));
		weather.setDestinationState(jsonObjectDestination.getString("state"));
		weather.setWeatherDestination(jsonObjectDestination.getString("low")
				+ "/" + jsonObjectDestination.getString("high"));
		weather.setDestinationWeatherLogo(jsonObjectDestination
				.getString("logo"));

		flightAfter.setOriginAirport_lat(jsonObject
				.getDouble("origin_airport_lat"));
		flightAfter.setOriginAirport_lng(jsonObject
				.getDouble("origin_airport_lng"));
		flightAfter.setDestinationAirport_lat(jsonObject
				.getDouble("destination_airport_lat"));
		flightAfter.setDestinationAirport_lng(jsonObject
				.getDouble("destination_airport_lng"));

		DBController.getInstant().updateFlightAfter(context, flightAfter);

		ImportantFragmentActivity.flightAfter = flightAfter;
		Log.d("time", "origin:" + weather.getTimeOrigin());
		Log.d("time", "destination:" + weather.getTimeDestination());
		return weather;
	}

	/**
	 * Asks the currency script for the rate from origin to destination. Places are sent as
	 * "city,country" with spaces replaced by %20; because makeRequest form-encodes the value
	 * again, the decoded form still contains the literal %20. For example, "Abc Def" in XY becomes
	 * "Abc%20Def,XY".
	 */
	public Weather getMoney1(FlightAfter flightAfter, Weather weather)
			throws JSONException, ClientProtocolException, IOException {
		JSONObject jsonMoney = new JSONObject();
		jsonMoney.put("to",
				flightAfter.getDestination().replaceAll(" ", "%20") + ","
						+ flightAfter.getDestinationcountry());
		jsonMoney.put("from",
				flightAfter.getOrigin().replaceAll(" ", "%20") + ","
						+ flightAfter.getOrigincountry());

		// send to server
		HttpResponse responseMoney = makeRequest(
				ip + "/currency.php", "currency",
				jsonMoney.toString());

		// reciving
		JSONObject jsonObjectMoney = reciveJson(responseMoney);
		// Stores the pair as "amount destination" and "1 origin"; for example, "3.5 Y" against "1
		// X".
		weather.setMoneyDestination1(jsonObjectMoney.getString("amount") + " "
				+ jsonObjectMoney.getString("destination"));
		weather.setMoneyOrigin1("1 " + jsonObjectMoney.getString("origin"));

		return weather;
	}

	/**
	 * Reverse direction of getMoney1: from and to are swapped in the request, and the reply fills
	 * the second table.
	 */
	public Weather getMoney2(FlightAfter flightAfter, Weather weather)
			throws JSONException, ClientProtocolException, IOException {
		JSONObject jsonMoney2 = new JSONObject();
		jsonMoney2.put("to",
				flightAfter.getOrigin().replaceAll(" ", "%20") + ","
						+ flightAfter.getOrigincountry());
		jsonMoney2.put("from",
				flightAfter.getDestination().replaceAll(" ", "%20") + ","
						+ flightAfter.getDestinationcountry());

		// send to server
		HttpResponse responseMoney2 = makeRequest(
				ip + "/currency.php", "currency",
				jsonMoney2.toString());

		// reciving
		JSONObject jsonObjectMoney2 = reciveJson(responseMoney2);
		// The reply's origin is the flight's destination here, so "1 origin" goes into the
		// MoneyDestination2 field.
		weather.setMoneyDestination2("1 " + jsonObjectMoney2.getString("origin"));
		weather.setMoneyOrigin2(jsonObjectMoney2.getString("amount") + " "
				+ jsonObjectMoney2.getString("destination"));

		return weather;
	}

	/**
	 * Fills gates, terminals and numeric time-zone values for both airports into the given Weather
	 * and returns it.
	 */
	public Weather getGateAndTerminal(FlightAfter flightAfter, Weather weather)
			throws JSONException, ClientProtocolException, IOException {
		JSONObject jsonGate = new JSONObject();
		jsonGate.put("airline", flightAfter.getAirline());
		jsonGate.put("flight_no", flightAfter.getFlightNO());
		jsonGate.put("date", flightAfter.getDateUnix());

		// send to server
		HttpResponse responseGate = makeRequest(ip
				+ "/getgate.php", "getGate", jsonGate.toString());

		// handle reciving
		JSONObject jsonObjectGate = reciveJson(responseGate);

		weather.setGateOrigin(jsonObjectGate.getString("gateOrigin"));
		weather.setGateDestination(jsonObjectGate.getString("gateDestination"));
		weather.setTerminalOrigin(jsonObjectGate.getString("terminalOrigin"));
		weather.setOriginTimezone(jsonObjectGate.getDouble("originTimezone"));
		weather.setDestinationTimezone(jsonObjectGate.getDouble("destinationTimezone"));
		weather.setTerminalDestination(jsonObjectGate
				.getString("terminalDestination"));
		return weather;
	}

	/**
	 * Builds a new Weather with three sequential requests. They write separate fields, so their
	 * order does not affect the result, but a failure in any one throws and the partly filled
	 * object is lost.
	 */
	public Weather getWeather(FlightAfter flightAfter) throws JSONException,
			ClientProtocolException, IOException {

		Weather weather = new Weather();
		getGateAndTerminal(flightAfter, weather);
		getMoney1(flightAfter, weather);
		getMoney2(flightAfter, weather);

		return weather;
	}

	/**
	 * Returns the twitter value for the airline from the social script.
	 */
	public String getTwitterAcount(FlightAfter flightAfter)
			throws JSONException, IOException {
		JSONObject json = new JSONObject();
		json.put("airline", flightAfter.getAirline());

		// send to server
		HttpResponse response = makeRequest(ip
				+ "/social.php", "twitter", json.toString());
		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		String result = jsonObject.getString("twitter");
		return result;
	}

	/**
	 * Shared transport for most calls. It posts one URL-encoded UTF-8 form field whose name is
	 * jsonObjectName and whose value is the JSON text. Each call creates its own client with
	 * 60-second connect and read limits.
	 */
	public HttpResponse makeRequest(String uri, String jsonObjectName,
			String json) throws ClientProtocolException, IOException {
		HttpPost httpPost = new HttpPost(uri);
		Log.d("send json object", jsonObjectName);
		Log.d("url", uri);
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair(jsonObjectName, json));
		httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 60000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		HttpClient client = new DefaultHttpClient(httpParameters);

		HttpResponse response = client.execute(httpPost);
		// The body is copied into memory before the connection manager is shut down; without this,
		// reading the entity after shutdown would fail because the connection is already closed.
		// The buffered copy can also be read more than once.
		response.setEntity(new BufferedHttpEntity(response.getEntity()));
		client.getConnectionManager().shutdown();
		return response;
	}

	/**
	 * Reads the whole body as UTF-8 text line by line and parses it as one JSON object. Line
	 * breaks are rewritten as \n, which JSON parsing ignores. An empty body or a top-level array
	 * throws JSONException, and the reader is closed even when reading fails.
	 */
	public JSONObject reciveJson(HttpResponse response)
			throws UnsupportedEncodingException, IllegalStateException,
			IOException, JSONException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				response.getEntity().getContent(), "UTF-8"));

		String line = null;
		StringBuilder builder = new StringBuilder();
		try {
			while ((line = reader.readLine()) != null) {
				builder.append(line).append("\n");
			}
		} finally {
			reader.close();
		}
		Log.d("json object recive", "length: " + builder.length());
		JSONTokener tokener = new JSONTokener(builder.toString());
		JSONObject jsonObject = new JSONObject(tokener);
		return jsonObject;
	}

	/**
	 * Same reading as reciveJson, but expects a top-level array, and the full body is logged
	 * rather than only its length.
	 */
	public JSONArray reciveJsonArray(HttpResponse response)
			throws UnsupportedEncodingException, IllegalStateException,
			IOException, JSONException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				response.getEntity().getContent(), "UTF-8"));

		String line = null;
		StringBuilder builder = new StringBuilder();
		try {
			while ((line = reader.readLine()) != null) {
				builder.append(line).append("\n");
			}
		} finally {
			reader.close();
		}
		Log.d("json array recive", builder.toString());
		JSONTokener tokener = new JSONTokener(builder.toString());
		JSONArray jsonArray = new JSONArray(tokener);

		return jsonArray;
	}

	/**
	 * Tolerant array reader: after trimming, only a body starting with [ is parsed. Anything else,
	 * such as an object carrying an error code or an empty body, returns null instead of throwing,
	 * so callers must check for null. A body that starts with [ but is malformed still throws
	 * JSONException.
	 */
	public JSONArray reciveJsonArrayByRoute(HttpResponse response)
			throws UnsupportedEncodingException, IllegalStateException,
			IOException, JSONException {
		BufferedReader reader = new BufferedReader(new InputStreamReader(
				response.getEntity().getContent(), "UTF-8"));
		String line = null;
		StringBuilder builder = new StringBuilder();
		try {
			while ((line = reader.readLine()) != null) {
				builder.append(line).append("\n");
			}
		} finally {
			reader.close();
		}
		Log.d("json array recive", builder.toString());
		boolean isJsonArray = builder.toString().trim().startsWith("[");
		JSONArray array = null;
		if (isJsonArray) {
			JSONTokener tokener = new JSONTokener(builder.toString());
			array = new JSONArray(tokener);
		}

		return array;
	}

	/**
	 * Downloads a profile image into the file AppData supplies and returns its path. The
	 * registration type, compared ignoring case, picks the URL: general is relative to ip,
	 * facebook appends ?type=large and twitter appends ?size=bigger. Any other type downloads
	 * nothing and returns the four-letter string "null", not a null reference.
	 */
	public String DownloadFile(String imageURL, String registerationType)
			throws IOException {
		URL url = null;
		if (registerationType.equalsIgnoreCase("general"))
			url = new URL(ip + "/" + imageURL);
		else if (registerationType.equalsIgnoreCase("facebook"))
			url = new URL(imageURL + "?type=large");
		else if (registerationType.equalsIgnoreCase("twitter"))
			url = new URL(imageURL + "?size=bigger");
		if (url != null) {
			File file = AppData.getOutputMediaFile();
			// If a file already exists, it is deleted and a path is requested again before
			// writing.
			if (file.isFile()) {
				file.delete();
				file = AppData.getOutputMediaFile();
			}

			long startTime = System.currentTimeMillis();
			Log.d("DownloadFile", "Begin Download URL: " + url + " Filename: "
					+ file.getName());

			/*
			 * Define InputStreams to read from the URLConnection.
			 */
			URLConnection ucon = url.openConnection();
			InputStream is = ucon.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(is);

			/*
			 * Read bytes to the Buffer until there is nothing more to read(-1).
			 */
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			try {
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
			} finally {
				bis.close();
			}

			/* Write the bytes read to the file. */
			FileOutputStream fos = new FileOutputStream(file);
			try {
				fos.write(baf.toByteArray());
			} finally {
				fos.close();
			}
			// Elapsed time is integer-divided, so 1500 ms is logged as 1s.
			Log.d("DownloadFile",
					"File was downloaded in: "
							+ (System.currentTimeMillis() - startTime) / 1000
							+ "s");
			return file.getPath();
		}
		return "null";
	}

	/**
	 * Same download as DownloadFile, but the URL is used exactly as given and a file is always
	 * written.
	 */
	public String DownloadLogo(String imageURL) throws IOException {
		URL url =new URL(imageURL);
		File file = AppData.getOutputMediaFile();
			if (file.isFile()) {
				file.delete();
				file = AppData.getOutputMediaFile();
			}
		
			long startTime = System.currentTimeMillis();
			Log.d("DownloadFile", "Begin Download URL: " + url + " Filename: "
					+ file.getName());

			/*
			 * Define InputStreams to read from the URLConnection.
			 */
			URLConnection ucon = url.openConnection();
			InputStream is = ucon.getInputStream();

			BufferedInputStream bis = new BufferedInputStream(is);

			/*
			 * Read bytes to the Buffer until there is nothing more to read(-1).
			 */
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			try {
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
			} finally {
				bis.close();
			}

			/* Write the bytes read to the file. */
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(baf.toByteArray());
			fos.close();
			Log.d("DownloadFile",
					"File was downloaded in: "
							+ (System.currentTimeMillis() - startTime) / 1000
							+ "s");
			return file.getPath();
		
	}

	/**
	 * Uploads the image as the multipart field avatar with file name avatar.jpg, using a default
	 * client without makeRequest's timeouts. The reply is read before shutdown because it is not
	 * buffered here, and "code" is returned as text.
	 */
	public String uploadImage(File file) throws Exception {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(ip + "/updateavatar.php");

		Log.d("post url", ip + "/updateavatar.php");
		MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
		multipartEntity.addBinaryBody("avatar", file,
				ContentType.MULTIPART_FORM_DATA, "avatar.jpg");
		post.setEntity(multipartEntity.build());
		HttpResponse responsePOST = client.execute(post);
		// reciving respose
		JSONObject jsonObject = reciveJson(responsePOST);
		client.getConnectionManager().shutdown();
		Log.d("receive json", jsonObject.toString());
		String code = jsonObject.getString("code");

		return code;
	}

	/**
	 * Same upload flow as uploadImage, but to the report media script under the field media with
	 * file name media.jpg; it declares narrower exceptions.
	 */
	public String uploadImageMedia(File file) throws IOException, JSONException {
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(ip + "/reportMedia.php");

		Log.d("post url", ip + "/reportMedia.php");
		MultipartEntityBuilder multipartEntity = MultipartEntityBuilder.create();
		multipartEntity.addBinaryBody("media", file,
				ContentType.MULTIPART_FORM_DATA, "media.jpg");
		post.setEntity(multipartEntity.build());
		HttpResponse responsePOST = client.execute(post);
		// reciving respose
		JSONObject jsonObject = reciveJson(responsePOST);
		client.getConnectionManager().shutdown();
		Log.d("receive json", jsonObject.toString());
		String code = jsonObject.getString("code");

		return code;
	}

	/**
	 * Sends one text message through the default SmsManager. The two PendingIntents broadcast the
	 * actions SMS_SENT and SMS_DELIVERED when the platform reports sending and delivery, so a
	 * receiver registered for those actions gets the outcome. Both use request code 0 and flags 0.
	 */
	public void sendSMS(Context context, String phoneNumber, String message) {
		String SENT = "SMS_SENT";
		String DELIVERED = "SMS_DELIVERED";

		PendingIntent sentPI = PendingIntent.getBroadcast(context, 0,
				new Intent(SENT), 0);

		PendingIntent deliveredPI = PendingIntent.getBroadcast(context, 0,
				new Intent(DELIVERED), 0);

		SmsManager sms = SmsManager.getDefault();
		sms.sendTextMessage(phoneNumber, null, message, sentPI, deliveredPI);
	}

	/**
	 * Returns the logo value for an airline, or null when building, sending or reading the request
	 * fails. The final getString runs outside the try, so a reply without "logo" throws
	 * JSONException to the caller.
	 */
	public String getAirlineImageInSpecialProgramgnUp(String airline)
			throws JSONException {
		String errorMessage = null;
		JSONObject jsonObject = null;
		JSONObject json = new JSONObject();
		try {
			json.put("airline", airline);
			// send to server
			Log.d("json : ", json.toString());

			HttpResponse response = makeRequest(
					ip
							+ "/getAirlineImageInSpecialProgramSignUp.php",
					"getAirlineLogo", json.toString());
			// handle reciving
			jsonObject = reciveJson(response);
		} catch (JSONException e) {
			errorMessage = e.getMessage();
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			errorMessage = e.getMessage();
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			errorMessage = e.getMessage();
			e.printStackTrace();
		} catch (IOException e) {
			errorMessage = e.getMessage();
			e.printStackTrace();
		}
		return errorMessage == null && jsonObject != null ? jsonObject.getString(
				"logo").toString() : null;
	}

	/**
	 * Returns the integer code telling whether an address is registered, or -2 when the request or
	 * reply fails. As above, a reply that lacks "code" throws from outside the try.
	 */
	public int chexkEmailExists(String mail) throws JSONException {
		String errorMessage = null;
		JSONObject jsonObject = null;
		JSONObject json = new JSONObject();
		try {
			json.put("email", mail);
			// send to server
			Log.d("json : ", json.toString());

			HttpResponse response = makeRequest(
					ip
							+ "/checkPassengerExist.php",
					"check", json.toString());
			// handle reciving
			jsonObject = reciveJson(response);
		} catch (JSONException e) {
			errorMessage = e.getMessage();
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			errorMessage = e.getMessage();
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			errorMessage = e.getMessage();
			e.printStackTrace();
		} catch (IOException e) {
			errorMessage = e.getMessage();
			e.printStackTrace();
		}
		return errorMessage == null && jsonObject != null ? jsonObject.getInt(
				"code") : -2;
	}

	/**
	 * Sends pass_id and reg_id under the "logout" field to the script login uses, and returns the
	 * integer code.
	 */
	public int logout(long passId, String regId) throws JSONException,
			UnsupportedEncodingException, IllegalStateException, IOException {
		JSONObject json = new JSONObject();
		json.put("pass_id", passId);
		json.put("reg_id", regId);
		
		// send to server
		Log.d("json : ", json.toString());
		HttpResponse response = makeRequest(ip
				+ "/login.php",
				"logout", json.toString());
		System.out.println("response     logout    "+response);
		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		int code=jsonObject.getInt("code");
		return code;
	}

	/**
	 * Collects tips from the groups "1", "2" and "3" in that order, tagging each tip with its
	 * group number. A missing group is skipped, other keys are ignored, and each tip needs header
	 * and description.
	 */
	public List<FearfullFlyingTips> getFearfullFlyingTips() throws JSONException, UnsupportedEncodingException, IllegalStateException, IOException {
		JSONObject json = new JSONObject();
		// send to server
		Log.d("json : ", json.toString());
		HttpResponse response = makeRequest(ip
				+ "/getFearfullFlyingTips.php",
				"getFearfullFlyingTips", json.toString());
		System.out.println("response     getFearfullFlyingTips    "+response);
		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		List<FearfullFlyingTips> fearfullFlyingTipses = new ArrayList<FearfullFlyingTips>();
		if(jsonObject.has("1")){
			JSONArray jsonArray1 = jsonObject.getJSONArray("1");
			for(int i=0;jsonArray1.length()>i;i++){
				JSONObject jsonObject1=jsonArray1.getJSONObject(i);
				FearfullFlyingTips fearfullFlyingTipe=new FearfullFlyingTips();
				fearfullFlyingTipe.setType(1);
				fearfullFlyingTipe.setHeader(jsonObject1.getString("header"));
				fearfullFlyingTipe.setDescription(jsonObject1.getString("description"));
				fearfullFlyingTipses.add(fearfullFlyingTipe);
			}
		}
		if(jsonObject.has("2")){
			JSONArray jsonArray1 = jsonObject.getJSONArray("2");
			for(int i=0;jsonArray1.length()>i;i++){
				JSONObject jsonObject1=jsonArray1.getJSONObject(i);
				FearfullFlyingTips fearfullFlyingTipe=new FearfullFlyingTips();
				fearfullFlyingTipe.setType(2);
				fearfullFlyingTipe.setHeader(jsonObject1.getString("header"));
				fearfullFlyingTipe.setDescription(jsonObject1.getString("description"));
				fearfullFlyingTipses.add(fearfullFlyingTipe);
			}
		}
		if(jsonObject.has("3")){
			JSONArray jsonArray1 = jsonObject.getJSONArray("3");
			for(int i=0;jsonArray1.length()>i;i++){
				JSONObject jsonObject1=jsonArray1.getJSONObject(i);
				FearfullFlyingTips fearfullFlyingTipe=new FearfullFlyingTips();
				fearfullFlyingTipe.setType(3);
				fearfullFlyingTipe.setHeader(jsonObject1.getString("header"));
				fearfullFlyingTipe.setDescription(jsonObject1.getString("description"));
				fearfullFlyingTipses.add(fearfullFlyingTipe);
			}
		}
		return fearfullFlyingTipses;
	}
	
	
	/**
	 * Each top-level key of the reply is a statement and its value an array of language strings.
	 * One LanguageAssistance is built per key, in the order keys() returns them.
	 */
	public List<LanguageAssistance> getAllLanguage() throws JSONException, UnsupportedEncodingException, IllegalStateException, IOException {
		List<LanguageAssistance> languageAssistances=new ArrayList<LanguageAssistance>();
		JSONObject json = new JSONObject();
		// send to server
		Log.d("json : ", json.toString());
		HttpResponse response = makeRequest(ip
				+ "/listAllStatement.php",
				"listAll", json.toString());
		System.out.println("response     listAllStatement    "+response);
		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			LanguageAssistance languageAssistance=new LanguageAssistance();
			String key = (String) keys.next();
			languageAssistance.setStatment(key);
			Log.v("**********","**********");
			Log.v("statment", key);
			JSONArray innerJsonArray = jsonObject.getJSONArray(key);
			Log.v("**********","**********");
			Log.v("languages", innerJsonArray.toString());
			List<String> languages=new ArrayList<String>();
			for(int i=0;innerJsonArray.length()>i;i++){
				languages.add(innerJsonArray.getString(i));
			}
			languageAssistance.setLanguages(languages);
			languageAssistances.add(languageAssistance);
		}
		
		return languageAssistances;
	}

	/**
	 * Sends a statement and a language under the "Translation" field and returns the reply's
	 * translation string.
	 */
	public String getTranslation(String statment, String language) throws JSONException, UnsupportedEncodingException, IllegalStateException, IOException {
		JSONObject json = new JSONObject();
		json.put("statement", statment);
		json.put("language", language);
		// send to server
		Log.d("json : ", json.toString());
		HttpResponse response = makeRequest(ip
				+ "/getTranslation.php",
				"Translation", json.toString());
		System.out.println("response     Translation    "+response);
		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		String translation=jsonObject.getString("translation");
		return translation;
	}
	
	/**
	 * Builds an airline profile from one reply: country, overall rank with aspect items, reviews,
	 * tips and hints. The argument is sent under "airline" and also becomes the RankData name.
	 * Report and tip dates are stored as read with getInt, without the seconds-to-milliseconds
	 * step used in getAllReports.
	 */
	public Airline getAirLineProfileCode(String airline) throws JSONException, UnsupportedEncodingException, IllegalStateException, IOException{
		Airline currentAirline=new Airline();
		JSONObject json = new JSONObject();
		json.put("airline", airline);
		// send to server
		Log.d("json : ", json.toString());
		HttpResponse response = makeRequest(ip + "_test/airlineProfile.php",
				"profile", json.toString());
		System.out.println("response     airline profile    "+response);
		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		JSONArray reportsJsonArray = jsonObject.getJSONArray("reports");
		JSONArray tipsJsonArray = jsonObject.getJSONArray("tips");
		JSONArray hintsJsonArray = jsonObject.getJSONArray("airline_hint");
		currentAirline.setCountry(jsonObject.getString("country"));
		RankData rankData=new RankData();
		rankData.setName(airline);
		rankData.setRate((float)jsonObject.getDouble("rank"));
		JSONArray jsonArray=jsonObject.getJSONArray("aspect");
		List<RankItem> rankItems=new ArrayList<RankItem>();
		for(int i=0;jsonArray.length()>i;i++){
			JSONObject itemObject=jsonArray.getJSONObject(i);
			RankItem rankItem=new RankItem();
			rankItem.setRate((float)itemObject.getDouble("value"));
			rankItem.setName(itemObject.getString("name"));
			rankItems.add(rankItem);
		}
		rankData.setRankItems(rankItems);
		currentAirline.setRankData(rankData);
		List<Report> reports=new ArrayList<Report>();
		for(int i=0;reportsJsonArray.length()>i;i++){
			JSONObject innerJsonObject=reportsJsonArray.getJSONObject(i);
			Report report=new Report();
			
			report.setDate(innerJsonObject.getInt("date"));
			report.setFlight_no(innerJsonObject.getString("flight_no"));
			report.setReport(innerJsonObject.getString("report"));
			report.setPass_avatar(innerJsonObject.getString("pass_avatar"));
			report.setPass_name(innerJsonObject.getString("pass_name"));
			
			reports.add(report);
		}
		List<Tip> tips=new ArrayList<Tip>();
		for(int i=0;tipsJsonArray.length()>i;i++){
			JSONObject innerJsonObject=tipsJsonArray.getJSONObject(i);
			Tip tip=new Tip();
			
			tip.setDate(innerJsonObject.getInt("date"));
			tip.setTitle(innerJsonObject.getString("title"));
			tip.setContent(innerJsonObject.getString("content"));
			tip.setPass_avatar(innerJsonObject.getString("pass_avatar"));
			tip.setPass_name(innerJsonObject.getString("pass_name"));
			
			tips.add(tip);
		}
		List<Hint> hints=new ArrayList<Hint>();
		for(int i=0;hintsJsonArray.length()>i;i++){
			JSONObject innerJsonObject=hintsJsonArray.getJSONObject(i);
			Hint hint=new Hint();
			
			hint.setTitle(innerJsonObject.getString("title"));
			hint.setSubTitle(innerJsonObject.getString("subtitle"));
			hint.setImage(innerJsonObject.getString("avatar"));
			hint.setDescription(innerJsonObject.getString("description"));
			
			
			hints.add(hint);
		}
		currentAirline.setHints(hints);
		currentAirline.setReviews(reports);
		currentAirline.setTips(tips);
		return currentAirline;
	}
	/**
	 * Identical to getAirLineProfileCode, except that the argument is sent under "airline_code";
	 * the code therefore becomes the RankData name.
	 */
	public Airline getAirLineProfile(String airline) throws JSONException, UnsupportedEncodingException, IllegalStateException, IOException{
		Airline currentAirline=new Airline();
		JSONObject json = new JSONObject();
		json.put("airline_code", airline);
		// send to server
		Log.d("json : ", json.toString());
		HttpResponse response = makeRequest(ip + "_test/airlineProfile.php",
				"profile", json.toString());
		System.out.println("response     airline profile    "+response);
		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		JSONArray reportsJsonArray = jsonObject.getJSONArray("reports");
		JSONArray tipsJsonArray = jsonObject.getJSONArray("tips");
		JSONArray hintsJsonArray = jsonObject.getJSONArray("airline_hint");
		currentAirline.setCountry(jsonObject.getString("country"));
		RankData rankData=new RankData();
		rankData.setName(airline);
		rankData.setRate((float)jsonObject.getDouble("rank"));
		JSONArray jsonArray=jsonObject.getJSONArray("aspect");
		List<RankItem> rankItems=new ArrayList<RankItem>();
		for(int i=0;jsonArray.length()>i;i++){
			JSONObject itemObject=jsonArray.getJSONObject(i);
			RankItem rankItem=new RankItem();
			rankItem.setRate((float)itemObject.getDouble("value"));
			rankItem.setName(itemObject.getString("name"));
			rankItems.add(rankItem);
		}
		rankData.setRankItems(rankItems);
		currentAirline.setRankData(rankData);
		List<Report> reports=new ArrayList<Report>();
		for(int i=0;reportsJsonArray.length()>i;i++){
			JSONObject innerJsonObject=reportsJsonArray.getJSONObject(i);
			Report report=new Report();
			
			report.setDate(innerJsonObject.getInt("date"));
			report.setFlight_no(innerJsonObject.getString("flight_no"));
			report.setReport(innerJsonObject.getString("report"));
			report.setPass_avatar(innerJsonObject.getString("pass_avatar"));
			report.setPass_name(innerJsonObject.getString("pass_name"));
			
			reports.add(report);
		}
		List<Tip> tips=new ArrayList<Tip>();
		for(int i=0;tipsJsonArray.length()>i;i++){
			JSONObject innerJsonObject=tipsJsonArray.getJSONObject(i);
			Tip tip=new Tip();
			
			tip.setDate(innerJsonObject.getInt("date"));
			tip.setTitle(innerJsonObject.getString("title"));
			tip.setContent(innerJsonObject.getString("content"));
			tip.setPass_avatar(innerJsonObject.getString("pass_avatar"));
			tip.setPass_name(innerJsonObject.getString("pass_name"));
			
			tips.add(tip);
		}
		List<Hint> hints=new ArrayList<Hint>();
		for(int i=0;hintsJsonArray.length()>i;i++){
			JSONObject innerJsonObject=hintsJsonArray.getJSONObject(i);
			Hint hint=new Hint();
			
			hint.setTitle(innerJsonObject.getString("title"));
			hint.setSubTitle(innerJsonObject.getString("subtitle"));
			hint.setImage(innerJsonObject.getString("avatar"));
			hint.setDescription(innerJsonObject.getString("description"));
			
			
			hints.add(hint);
		}
		currentAirline.setHints(hints);
		currentAirline.setReviews(reports);
		currentAirline.setTips(tips);
		return currentAirline;
	}
	
	/**
	 * Posts a tip with title, content and category for an airline on behalf of the passenger, and
	 * returns the integer code.
	 */
	public int addTip(Tip tip,long id,String airline) throws JSONException, UnsupportedEncodingException, IllegalStateException, IOException{
		JSONObject json = new JSONObject();
		json.put("airline", airline);
		json.put("title", tip.getTitle());
		json.put("content", tip.getContent());
		json.put("category", tip.getCategory());
		json.put("pass_id", id);
		// send to server
		Log.d("json : ", json.toString());
		HttpResponse response = makeRequest(ip + "/addTips.php",
				"addtips", json.toString());
		System.out.println("response     addtipse   "+response);
		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		int code=jsonObject.getInt("code");
		
		return code;
	}
	
	/**
	 * Sends the airline names as one JSON array and returns a map from each key in the reply to
	 * its numeric rank. Keys come from the reply, so names the reply leaves out are absent from
	 * the map, and a non-numeric value throws JSONException.
	 */
	public HashMap<String, Double> getAirlineSearchRank(List<String> airlines) throws JSONException, IOException{
		HashMap<String, Double> airlinesRank=new HashMap<String, Double>();
		JSONObject json = new JSONObject();
		JSONArray jsonArray=new JSONArray(airlines);
		json.put("airline", jsonArray);
		// send to server
		Log.d("json : ", json.toString());
		HttpResponse response = makeRequest(ip + "_test/getAirlineRate.php", "getRate", json.toString());
		System.out.println("response     getAirlineRate  "+response);
		// handle reciving
		JSONObject jsonObject = reciveJson(response);
		
		Iterator<String> keys = jsonObject.keys();
		while (keys.hasNext()) {
			String key = (String) keys.next();
			airlinesRank.put(key, jsonObject.getDouble(key));
		}
		return airlinesRank;
	}

	/**
	 * Reads the country from position 5 of the first inner array of the reply, which must be an
	 * array of arrays. An empty reply or a shorter inner array throws JSONException.
	 */
	public String getCountry(String iata) throws IOException, JSONException {
		JSONObject json = new JSONObject();
		json.put("IATA", iata);
		// send to server
		HttpResponse response = makeRequest(ip + "/country.php", "IATA", json.toString());
		System.out.println("response     getAirlineRate  "+response);
		JSONArray jsonArray = reciveJsonArray(response);
		String country=jsonArray.getJSONArray(0).getString(5);
		return country;
	}
}
