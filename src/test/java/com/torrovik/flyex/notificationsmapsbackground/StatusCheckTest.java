/*
 * Runs the periodic status check the way the platform would. A boot broadcast makes the app
 * schedule a repeating service alarm, firing that alarm records a start of MyService, and the test
 * builds and starts the service itself with Robolectric. Each test stores data, runs this chain
 * through bootAndFireTheCheck, and then polls with TestSupport.waitFor, because the check's
 * results appear after the start command returns. The tests confirm that status changes are
 * written back and notified, that a cancelled flight is marked finished, and that only NPS answers
 * and reports not yet uploaded reach the stub server.
 */
package com.torrovik.flyex.notificationsmapsbackground;

import static com.torrovik.flyex.notificationsmapsbackground.Background.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.NPS;
import com.torrovik.flyex.dataBase.Report;
import com.torrovik.flyex.receiver.MyService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import stubserver.StubServer;

/** The status check every 6 minutes and the upload of pending data it runs. */
@RunWith(RobolectricTestRunner.class)
public class StatusCheckTest {

    /**
     * Each test starts against the stub server set up by TestSupport.server.
     */
    @Before
    public void server() {
        TestSupport.server();
    }

    /** Boot -> RestartReciever -> repeating alarm -> MyService, as the platform runs them. */
    private static void bootAndFireTheCheck() {
        // The boot broadcast is handled on the main looper, so the looper is idled before looking
        // for the alarm it schedules.
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = Background.alarms().peekNextScheduledAlarm();
        // The check must repeat every 6 * 60 * 1000 = 360000 ms and wrap a service intent rather
        // than a broadcast.
        assertEquals(6 * 60 * 1000, alarm.getIntervalMs());
        assertTrue(shadowOf(alarm.operation).isServiceIntent());
        // Firing the alarm only records the service start, so the started Intent is taken from the
        // application's shadow.
        Background.alarms().fireAlarm(alarm);
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(MyService.class.getName(), started.getComponent().getClassName());
        // The service is built with the started Intent, created, and given one start command with
        // flags 0 and start id 1, which is what runs the check.
        Robolectric.buildService(MyService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void theCheckNotifiesTheDepartureAndKeepsTheStoredFlight() throws Exception {
        StubServer.FlightRef ref = StubServer.flight("A");
        final FlightAfter stored = Background.storeFlight(ref);

        bootAndFireTheCheck();

        // Polls until the stored row has an actual departure time, which shows that the refresh
        // has written it back.
        TestSupport.waitFor(() -> DBController.getInstant().getFlightAfter(app(), stored.getId())
                .getActualDeparture() > 0);
        FlightAfter now = DBController.getInstant().getFlightAfter(app(), stored.getId());
        assertTrue(now.getStatus(), now.getStatus().startsWith("A"));
        assertTrue(Background.shownNotifications().toString(), Background.shownNotifications().get(0)
                .startsWith("Flight" + ref.flightNo + " " + ref.airline + ": flight is Departed"));
        // the fields the refresh does not send stay as stored
        assertEquals(ref.airline, now.getAirlineName());
        assertEquals(ref.iata, now.getAirlineIata());
        assertEquals("Business", now.getClasse());
        assertEquals("12C", now.getSeatNo());
        assertEquals("@FlyExTest", now.getTwitterAcount());
        assertEquals("GMT", now.getOriginTimeZone());
        // The destination latitude is compared with a tolerance of 1e-6.
        assertEquals(50.0379, now.getDestinationAirport_lat(), 1e-6);
        assertTrue(now.isRated());
    }

    @Test
    public void aCancelledFlightIsNotifiedAndNoLongerChecked() throws Exception {
        StubServer.FlightRef ref = StubServer.flight("C");
        final FlightAfter stored = Background.storeFlight(ref);

        bootAndFireTheCheck();

        // The cancelled flight is marked finished with an actual departure of -1.
        TestSupport.waitFor(() -> DBController.getInstant().getFlightAfter(app(), stored.getId()).isFinished());
        assertEquals(-1, DBController.getInstant().getFlightAfter(app(), stored.getId()).getActualDeparture());
        assertTrue(Background.shownNotifications().toString(),
                Background.shownNotifications().contains("Flight" + ref.flightNo + " " + ref.airline + ": flight is canceld"));
        // A null from getNotFinishedFlightAfter means no unfinished flight is left for later
        // checks.
        assertEquals(null, DBController.getInstant().getNotFinishedFlightAfter(app()));
    }

    @Test
    public void theCheckUploadsOnlyWhatIsPending() throws Exception {
        // Unlike the other two tests, this one runs signed in.
        Background.signIn();
        StubServer.FlightRef sent = StubServer.flightOn("AU", 105, -43);
        StubServer.FlightRef pending = StubServer.flightOn("FJ", 602, -43);
        FlightAfter sentFlight = Background.storeFlight(sent);
        FlightAfter pendingFlight = Background.storeFlight(pending);
        // Both flights are marked finished and saved, so the only difference between them is the
        // update flag on their NPS rows.
        sentFlight.setFinished(true);
        pendingFlight.setFinished(true);
        DBController.getInstant().updateFlightAfter(app(), sentFlight);
        DBController.getInstant().updateFlightAfter(app(), pendingFlight);
        // One NPS row is already flagged as uploaded (score 9) and one is not (score 7); the
        // pending row's id is kept for polling.
        insertNps(sentFlight, 9, true);
        final long pendingNps = insertNps(pendingFlight, 7, false);
        Report pendingReport = new Report(0, pendingFlight, "Quiet cabin, friendly crew", false);
        pendingReport.setImageLink("");
        final long report = DBController.getInstant().insertReport(app(), pendingReport);

        bootAndFireTheCheck();

        // Waits until both pending rows are flagged as uploaded; after that the server must hold
        // exactly one npsrate and one report for the pending flight.
        TestSupport.waitFor(() -> DBController.getInstant().getNPS(app(), pendingNps).isUpdate()
                && DBController.getInstant().getReport(app(), report).isUpdate());
        assertEquals(1, Background.count("npsrate", pending));
        assertTrue(Background.received("report", pending));
        // the answer the server already holds is not sent again
        assertFalse(Background.received("npsrate", sent));
    }

    /**
     * Inserts an NPS row with the given score and uploaded flag for the flight, and returns the
     * row id that insertNPS gives back.
     */
    private static long insertNps(FlightAfter flight, float value, boolean update) {
        NPS nps = new NPS();
        nps.setFlightAfter(flight);
        nps.setNps(value);
        nps.setUpdate(update);
        return DBController.getInstant().insertNPS(app(), nps);
    }
}
