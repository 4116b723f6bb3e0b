/*
 * Follows what the app does when Android broadcasts a connectivity change. With a network
 * available, the broadcast must start the rating Update service. The test then runs that service
 * by hand and waits until it stops itself, and checks that the NPS score and the flight-before
 * entry kept offline were uploaded and marked. With no active network, the same broadcast must
 * start nothing and stop Update instead.
 */
package com.torrovik.flyex.notificationsmapsbackground;

import static com.torrovik.flyex.notificationsmapsbackground.Background.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.dataBase.FlightAfter;
import com.torrovik.flyex.dataBase.FlightBefore;
import com.torrovik.flyex.dataBase.NPS;
import com.torrovik.flyex.rating.Update;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import stubserver.StubServer;

/** The connection comes back -> InternetReceiver -> rating.Update -> the tasks/Update* chain. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionReturnTest {

    @Before
    public void server() {
        TestSupport.server();
    }

    private static void connectivityChanges() {
        // idle() runs the main looper so the registered receiver handles the broadcast before the
        // test looks for started or stopped services.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectionReturnUploadsWhatWasKeptOfflineThenStops() throws Exception {
        Background.signIn();
        StubServer.FlightRef ref = StubServer.flightOn("EJ", 521, -41);
        FlightAfter flight = Background.storeFlight(ref);
        NPS nps = new NPS();
        nps.setFlightAfter(flight);
        nps.setNps(8);
        // The id is kept so the test can later reread this NPS row and check its update flag.
        final long npsId = DBController.getInstant().insertNPS(app(), nps);
        FlightBefore old = new FlightBefore();
        old.setOrigin("London (LHR)");
        old.setDestination("Dubai (DXB)");
        old.setYearOfFlight(2019);
        old.setAirline("Dune Airlines");
        DBController.getInstant().insertFlightBefore(app(), old);

        connectivityChanges();
        // Robolectric only records startService calls, so Update does not run until the test
        // builds it from the recorded intent.
        Intent started = shadowOf(app()).getNextStartedService();
        assertEquals(Update.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes flags 0 and start id 1, as for a first start.
        final ServiceController<Update> update = Robolectric.buildService(Update.class, started).create().startCommand(0, 1);

        // isStoppedBySelf turns true once the service calls stopSelf, which the test takes as the
        // end of the upload chain.
        TestSupport.waitFor(() -> shadowOf(update.get()).isStoppedBySelf());
        assertTrue(DBController.getInstant().getNPS(app(), npsId).isUpdate());
        // Exactly one npsrate POST naming this flight means the score was sent once, not repeated.
        assertEquals(1, Background.count("npsrate", ref));
        // null means no flight-before row is left unsent.
        assertNull(DBController.getInstant().getNotUpdateFlightBefore(app()));
    }

    @Test
    public void lostConnectionStopsTheUpdate() {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device look offline to ConnectivityManager.
        shadowOf(connectivity).setActiveNetworkInfo(null);

        connectivityChanges();

        assertNull(shadowOf(app()).getNextStartedService());
        // Offline, the receiver stops Update instead of starting it, so no started service is
        // recorded but a stopped one is.
        assertEquals(Update.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
    }
}
