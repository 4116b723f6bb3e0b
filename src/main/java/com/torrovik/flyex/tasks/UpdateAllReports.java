/*
 * Uploads reports that are not yet marked as sent and, when a Twitter session is active, tweets
 * each one the server accepts. It loads the reports through DBController and needs connectivity
 * and a saved profile id. For each report whose image link names an existing file, it first
 * uploads the file and replaces the link with the returned URL. It then sends the report, posts a
 * tweet if the upload succeeded, and stores the result flag. UpdateRate starts this task when it
 * finishes. An exception stops the rest of the loop.
 */
package com.torrovik.flyex.tasks;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.torrovik.Utils.AppData;
import com.torrovik.Utils.WebServices;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.Report;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiClient;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Media;
import com.twitter.sdk.android.core.models.Tweet;
import com.twitter.sdk.android.core.services.MediaService;
import com.twitter.sdk.android.core.services.StatusesService;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import retrofit.mime.TypedFile;

public class UpdateAllReports extends AsyncTask<Void, Void, Void> {
	Context context;
	String errorMessage = "";
	List<Report> reports;
	private String url = "";
	/**
	 * Gives the day and the short month name followed by a space, for example "5 Mar " for 5
	 * March.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("d MMM ");
	/**
	 * Holds the local image path of the most recent report that had an image link.
	 * updateStatusWithImage reads this path, because by then the report's own link has been
	 * replaced by the uploaded URL.
	 */
	String path="";
	public UpdateAllReports(Context context) {
		this.context = context;
	}

	/**
	 * doInBackground reloads the reports from DBController, which replaces the list given here.
	 */
	public UpdateAllReports(Context context, List<Report> reports) {
		this.context = context;
		this.reports = reports;
	}

	@Override
	protected synchronized Void doInBackground(Void... arg0) {
		
		
				// When nothing is pending, the else branch at the end only prints an empty line.
				reports = DBController.getInstant().getReportNotUpdate(
						context);
				if (reports != null && !reports.isEmpty()) {
		if (!AppData.isConnectingToInternet(context)) {

		} else {
			try {
				SharedPreferences pref = context
						.getSharedPreferences("MyProfile", 0);
				long id = pref.getLong("id", -1);
				if (id != -1) {

					if (reports != null && !reports.isEmpty()) {
						Iterator<Report> i = reports.iterator();
						while (i.hasNext()) {
							Report report = i.next();
							if (report.getImageLink() != null
									&& !report.getImageLink().isEmpty()) {
								path=report.getImageLink();
								File file = new File(report.getImageLink());
								// If the file is missing, the link is left unchanged and the
								// report is still sent with it.
								if (file.exists()) {
									Log.d("file", "path:" + file.getPath());
									Log.d("file", "is file:" + file.isFile());

									// The returned URL replaces the local path, so the server
									// receives the uploaded location instead of a device path.
									url = WebServices.getInstance()
											.uploadImageMedia(file);
									report.setImageLink(url);
								}
							}

							boolean result = WebServices.getInstance().updateReport(
									id, report);
							
							// tweet the report if the user is signed in to Twitter
							if (result ) {
								// Tweeting is tied to a successful upload, so a report the server
								// rejects is not posted to Twitter.
								if (Twitter.getSessionManager()
										.getActiveSession() != null)
									updateStatus(report);
							}
								
								// The flag is saved whether the upload succeeded or failed.
								report.setUpdate(result);
								DBController.getInstant().updateReport(
										context, report);
							

						}
					}
				}
			} catch (ClientProtocolException e) {
				// Each catch keeps only the message, and the reports after the failing one wait
				// for a later run.
				errorMessage = e.getMessage();
			} catch (IllegalStateException e) {
				errorMessage = e.getMessage();
			} catch (IOException e) {
				errorMessage = e.getMessage();
			} catch (JSONException e) {
				errorMessage = e.getMessage();
			}
		}
				}else{
					System.out.println();
				}
				return  null;
	}

	

	/**
	 * Builds the tweet text as report text, space, flight number, dash, date, then Twitter
	 * account. For example, "Late again", "BA123" and a departure on 5 March give "Late again
	 * BA123-5 Mar " followed by the account. If the report has an image link, the image route is
	 * taken; otherwise a text-only status is posted.
	 */
	private void updateStatus(Report report) {

		TwitterApiClient twitterApiClient = TwitterCore.getInstance()
				.getApiClient();

		String dateFormatted = "";
		Calendar calendar = Calendar.getInstance(TimeZone
				.getTimeZone("Europe/London"));
		// The scheduled departure is multiplied by 1000, so it is read as seconds and turned into
		// milliseconds.
		calendar.setTimeInMillis(report.getFlightAfter().getScheduledDeparture() * 1000L);

		dateFormatted = dateFormat.format(calendar.getTime());

		final String status = report.getReport() + " "
				+ report.getFlightAfter().getFlightNO() + "-" + dateFormatted
				+ report.getFlightAfter().getTwitterAcount();

		StatusesService statusesService = twitterApiClient.getStatusesService();

		if (report.getImageLink() != null && !report.getImageLink().isEmpty())
			updateStatusWithImage(status);

		else
			statusesService.update(status, null, null, null, null, null, null,
					null, null, new Callback<Tweet>() {

						// Both callbacks are empty, so the outcome of a text-only tweet is not
						// recorded anywhere.
						@Override
						public void success(Result<Tweet> arg0) {

						}

						@Override
						public void failure(TwitterException arg0) {

						}
					});

	}

	/**
	 * Uploads the file at path as an octet-stream through MediaService. When that upload succeeds,
	 * it posts the status with the returned media id attached. Both steps run asynchronously in
	 * callbacks, and their failures are only printed.
	 */
	private void updateStatusWithImage(final String status) {
		File photo = new File(path);

		TypedFile typedFile = new TypedFile("application/octet-stream", photo);

		final TwitterApiClient twitterApiClient = TwitterCore.getInstance()
				.getApiClient();

		MediaService ms = twitterApiClient.getMediaService();

		ms.upload(typedFile, null, null, new Callback<Media>() {
			@Override
			public void success(Result<Media> mediaResult) {

				StatusesService statusesService = twitterApiClient
						.getStatusesService();
				System.out.println(" mediaResult.data   " + String.valueOf(mediaResult.data));
				System.out.println(" mediaResult.data.mediaIdString   " + mediaResult.data.mediaIdString);

				// The media id string is passed in the media-ids slot of the update call, which
				// attaches the uploaded image to the tweet.
				statusesService.update(status, null, null, null, null, null,
						null, null, mediaResult.data.mediaIdString,
						new Callback<Tweet>() {

							@Override
							public void success(Result<Tweet> arg0) {

							}

							@Override
							public void failure(TwitterException e) {
								System.out.println("share faild" + e.getMessage());
							}
						});

			}

			@Override
			public void failure(TwitterException e) {
				System.out.println("image share faild" + e.getMessage());
			}
		});
	}
}
