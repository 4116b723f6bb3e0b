/*
 * Checks that LoadDataServices, reached through its local binder, fetches ranks for the carriers
 * kept in the local database and stores them back there. Three carriers are inserted, the service
 * is created and bound, and getAirlinesRank is called with the codes the database returns. The
 * test polls until carriers 101 and 102 have a positive rank, then requires 101's rank to be at
 * most 5 and 190's to stay 0.
 */
package com.torrovik.flyex.notificationsmapsbackground;

import static com.torrovik.flyex.notificationsmapsbackground.Background.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.torrovik.flyex.TestSupport;
import com.torrovik.flyex.bookingFlight.Carrier;
import com.torrovik.flyex.dataBase.DBController;
import com.torrovik.flyex.receiver.LoadDataServices;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/** The pricing page binds LoadDataServices and asks it for the ranks of the stored carriers. */
@RunWith(RobolectricTestRunner.class)
public class CarrierRanksTest {

    @Before
    public void server() {
        TestSupport.server();
    }

    private static Carrier carrier(long id, String name, String code) {
        Carrier carrier = new Carrier();
        carrier.setId(id);
        carrier.setName(name);
        carrier.setCode(code);
        carrier.setDisplayCode(code);
        carrier.setImageUrl("");
        return carrier;
    }

    @Test
    public void theBoundServiceStoresEachCarriersRank() throws Exception {
        // The ids 101, 102 and 190 are the keys later passed to getRank.
        DBController.getInstant().insertCarriers(app(), Arrays.asList(carrier(101, "Aurora Airways", "AU"),
                carrier(102, "Blue Horizon", "BH"), carrier(190, "Unknown Air", "ZZ")));
        Intent intent = new Intent(app(), LoadDataServices.class);
        ServiceController<LoadDataServices> controller = Robolectric.buildService(LoadDataServices.class, intent).create().bind();
        // onBind is called directly on the created service, and the LocalBinder it returns gives
        // the test the service object to call.
        LoadDataServices service = ((LoadDataServices.LocalBinder) controller.get().onBind(intent)).getService();

        service.getAirlinesRank(DBController.getInstant().getAirlinesCode(app()));

        // The ranks are filled in asynchronously. waitFor polls until both carriers have a
        // positive rank before any assertion runs.
        TestSupport.waitFor(() -> DBController.getInstant().getRank(app(), 101L) > 0
                && DBController.getInstant().getRank(app(), 102L) > 0);
        assertTrue(DBController.getInstant().getRank(app(), 101L) <= 5);
        // A delta of 0 demands exactly 0f for carrier 190.
        assertEquals(0f, DBController.getInstant().getRank(app(), 190L), 0f);
    }
}
