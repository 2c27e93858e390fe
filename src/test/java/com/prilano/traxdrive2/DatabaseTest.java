/*
 * Loads the route model into Room through RoutesRepository.refreshModel before each test, then
 * reads it back through the repository's LiveData and the DAO's direct queries. The tests check
 * label counts, the rule for whether a stop can be delivered, and that COD rows and the delivery
 * row are written and removed together. Repository writes finish off the calling thread, so their
 * results are awaited before they are read.
 */
package com.prilano.traxdrive2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.dao.RouteDAO;
import com.prilano.traxdrive2.database.entities.PrintLabel;
import com.prilano.traxdrive2.database.entities.RouteTypeWithRoutes;
import com.prilano.traxdrive2.database.entities.StopWithInvoices;
import com.prilano.traxdrive2.database.entities.delivery.PartDiscrepancy;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.models.CodInvoiceData;

import org.junit.Before;
import org.junit.Test;

import java.util.Collections;
import java.util.List;

/** The route model that a driverRoutes answer leaves in Room, and the rules read from it. */
public class DatabaseTest extends BackendTest {
    private RouteDAO dao;
    private RoutesRepository repository;

    @Before
    public void loadTheRouteModel() throws Exception {
        repository = new RoutesRepository(AppDatabase.getDatabase(app));
        // A one-element array lets the anonymous callback set a flag that the awaiting lambda can
        // read.
        boolean[] done = {false};
        repository.refreshModel(app, new RoutesRepository.ModelRefreshStatus() {
            @Override
            public void onError() {
            }

            @Override
            public void onFinish() {
                done[0] = true;
            }
        });
        Backend.await(() -> done[0]);
        dao = AppDatabase.getDatabase(app).routeDao();
    }

    @Test
    public void theRouteTreeIsReadBackThroughLiveDataAndStaticReads() {
        List<RouteTypeWithRoutes>[] types = new List[1];
        // observeForever needs no lifecycle owner, so the value arrives without any screen
        // running.
        repository.getRouteTypeWithRoutes().observeForever(value -> types[0] = value);
        Backend.await(() -> types[0] != null);
        assertEquals("North Route", types[0].get(0).routeType.routeName);
        assertEquals(2, types[0].get(0).routes.get(0).stops.size());
        StopWithInvoices stop = dao.getStopStatic(1000);
        assertEquals("OF-1", stop.invoices.get(0).parts.get(0).part.partNum);
        assertEquals(2, stop.invoices.get(0).printLabels.size());
        assertEquals(2, (int) dao.getStopPartCount(1000));
        assertEquals(3, (int) dao.getRoutePrintLabelCount(100));
        // An id that matches no print label gives null, while label 700003 belongs to stop 1001.
        assertNull(dao.getPrintLabelWithStop(123L));
        assertEquals(1001, dao.getPrintLabelWithStop(700003L).stop.stopId);
    }

    @Test
    public void aStopOverScannedWithADiscrepancyCannotBeDelivered() {
        StopWithInvoices stop = dao.getStopStatic(1000);
        // Before any scan the stop is deliverable; once every label of its first invoice is
        // scanned with type "D" and a discrepancy is stored, it must not be.
        assertTrue(repository.isStopDeliverable(app, stop.stop));
        for (PrintLabel label : stop.invoices.get(0).printLabels) {
            label.scannedDate = System.currentTimeMillis();
            label.scanType = "D";
            dao.update(label);
        }
        dao.upsertPartDiscrepancy(new PartDiscrepancy(1000, 50000, "301_0", 5000, 301, "Damaged", 2, 2));
        assertFalse(repository.isStopDeliverable(app, stop.stop));
    }

    @Test
    public void deliveryRowsAreWrittenAndRemovedWithTheDelivery() {
        CodInvoiceData cod = new CodInvoiceData();
        cod.shipTicketId = 5001;
        cod.paidType = "Cash";
        cod.paidCents = 12000;
        // The insert finishes off the calling thread, so the test waits for the COD row before
        // reading the delivery's notes.
        repository.insertCodInvoices(1001, Collections.singletonList(cod), "All cash");
        Backend.await(() -> dao.getAllCodInvoicesByStop(1001).size() == 1);
        assertEquals("All cash", dao.getDelivery(1001).codNotes);
        boolean[] removed = {false};
        repository.removeDelivery(app, 1001, new RoutesRepository.RequestStatus() {
            @Override
            public void onFinish() {
                removed[0] = true;
            }
        });
        Backend.await(() -> removed[0]);
        // Removing the delivery must drop both its COD rows and the delivery row itself.
        assertTrue(dao.getAllCodInvoicesByStop(1001).isEmpty());
        assertNull(dao.getDelivery(1001));
    }
}
