/*
 * Declares the route data contract covering route types, routes, stops, invoices, parts, print
 * labels, deliveries, COD invoices and part discrepancies, plus debug methods that list whole
 * tables. Observable reads return LiveData, and several also have a form that returns the value
 * directly, such as getStop and getStopStatic. Ids are mostly int, but delivery invoices and the
 * print label joins are looked up by long.
 */
package com.prilano.traxdrive2.database.dao;

import androidx.lifecycle.LiveData;

import com.prilano.traxdrive2.database.entities.DeliveryImage;
import com.prilano.traxdrive2.database.entities.Invoice;
import com.prilano.traxdrive2.database.entities.InvoiceWithParts;
import com.prilano.traxdrive2.database.entities.Part;
import com.prilano.traxdrive2.database.entities.PrintLabel;
import com.prilano.traxdrive2.database.entities.PrintLabelWithRoute;
import com.prilano.traxdrive2.database.entities.PrintLabelWithStop;
import com.prilano.traxdrive2.database.entities.Route;
import com.prilano.traxdrive2.database.entities.RouteType;
import com.prilano.traxdrive2.database.entities.RouteTypeWithRoutes;
import com.prilano.traxdrive2.database.entities.RouteWithStops;
import com.prilano.traxdrive2.database.entities.Stop;
import com.prilano.traxdrive2.database.entities.StopWithInvoices;
import com.prilano.traxdrive2.database.entities.auth.AuthToken;
import com.prilano.traxdrive2.database.entities.delivery.CODInvoice;
import com.prilano.traxdrive2.database.entities.delivery.Delivery;
import com.prilano.traxdrive2.database.entities.delivery.DeliveryInvoice;
import com.prilano.traxdrive2.database.entities.delivery.PartDiscrepancy;

import java.util.List;

public interface RouteDAO {

    LiveData<List<RouteTypeWithRoutes>> getRouteTypesWithRoutes();

    /**
     * Same element type as getRouteTypesWithRoutes; which route types count as active is left to
     * the implementation.
     */
    LiveData<List<RouteTypeWithRoutes>> getActiveRouteTypesWithRoutes();

    LiveData<RouteWithStops> getRoute(int routeId);

    /**
     * Direct, non-observed counterpart of getRoute, returning the Route without its stops.
     */
    Route getRouteById(int routeId);

    void update(Route route);

    LiveData<StopWithInvoices> getStop(int stopId);

    StopWithInvoices getStopStatic(int stopId);

    LiveData<List<Invoice>> getRandomInvoiceForStop(int stopId);

    LiveData<InvoiceWithParts> getInvoice(int invoiceId);

    void insertRouteType(RouteType routeType);

    void insertRoute(Route route);

    void insertStop(Stop stop);

    void insertInvoice(Invoice invoice);

    void insertPart(Part part);

    void insertDelivery(Delivery invoice);

    Delivery getDelivery(int id);

    /**
     * Delivery invoices are inserted as a list and removed by an int delivery id, while
     * getDeliveryInvoices takes the delivery id as a long.
     */
    void insertDeliveryInvoices(List<DeliveryInvoice> invoices);

    void deleteDeliveryInvoices(int deliveryId);


    List<DeliveryInvoice> getDeliveryInvoices(long deliveryId);

    void deleteDelivery(int id);

    void deleteRoute(int routeId);

    void deleteStopsByRouteId(int routeId);

    /**
     * Each stop flag update takes the new flag, the stop id and a boxed Long time that may be
     * null.
     */
    void updateStopEntry(boolean entry, int stopId, Long entryTime);

    void updateStopExit(boolean exit, int stopId, Long exitTime);

    void updateStopDelivered(boolean delivered, int stopId, Long endTime);

    void updateStopUndelivered(boolean undelivered, int stopId, Long undeliveredTime);

    /**
     * Each of these clears one kind of entity and takes no argument, so clearing all route data
     * takes one call per kind.
     */
    void deleteAllRoutes();

    void deleteAllStops();

    void deleteAllInvoices();

    void deleteAllParts();

    void deleteAllRouteTypes();

    LiveData<List<PrintLabel>> getPrintLabels(int id);

    LiveData<PrintLabel> getPrintLabel(int id);

    /**
     * Returns a boxed Integer, so unboxing a null result into an int would throw.
     */
    Integer getRoutePrintLabelCount(int routeId);

    void insertPrintLabel(PrintLabel printLabel);

    void update(PrintLabel printLabel);

    Integer getStopScannedLabelCount(int stopId);

    Integer getScannedLabelCountByRoute(int routeId, String key);

    /**
     * LiveData counterparts of the label counts, for callers that observe changes.
     */
    LiveData<Integer> getScannedLabelCount(int id);

    LiveData<Integer> getRouteScannedLabelCount(int routeId);

    Integer getInvoicesWithNoLabelCount(int invoiceId);

    Integer getMissingLabelCount(int routeId);

    void insertCodInvoice(CODInvoice codInvoice);

    void deleteAllCodInvoicesByStop(int stopId);

    List<CODInvoice> getAllCodInvoicesByStop(int stopId);

    LiveData<Integer> getPartDiscrepancyCountByStop(int stopId);

    /**
     * These return a primitive int, unlike the boxed Integer part counts below.
     */
    int partCountWithDiscrepanciesByRoute(int routeId);

    int partCountWithDiscrepancies(int routeId);

    Integer getStopPartCount(int stopId);

    Integer getRoutePartCount(int routeId);

    List<PrintLabel> getStopPrintLabels(int stopId);

    LiveData<List<PrintLabel>> getRoutePrintLabels(int routeId);

    /**
     * Each debug method returns a full list of one entity type and takes no filter argument.
     */
    List<Route> debugGetRoutes();

    List<Stop> debugGetStops();

    List<Invoice> debugGetInvoices();

    void deletePartDiscrepancy(String partId);

    void deletePartDiscrepanciesByStopId(int stopId);

    /**
     * A single insert-or-update call, in place of separate insert and update methods for
     * discrepancies.
     */
    void upsertPartDiscrepancy(PartDiscrepancy discrepancy);

    List<PartDiscrepancy> getAllPartDiscrepanciesByStop(int stopId);

    List<PartDiscrepancy> getAllPartDiscrepanciesByRoute(int routeId);

    List<PrintLabel> getPrintLabelsByRoute(int id);

    /**
     * Looked up by a long id, unlike the int id that getPrintLabel takes.
     */
    PrintLabelWithRoute getPrintLabelWithRoute(long id);

    PrintLabelWithStop getPrintLabelWithStop(long id);

    List<AuthToken> debugAuthTokens();

    List<PartDiscrepancy> debugGetPartDiscrepancies();

    List<DeliveryImage> debugGetDeliveryImages();

    List<DeliveryInvoice> debugGetDeliveryInvoices();

    List<CODInvoice> debugGetCodInvoices();

    List<Delivery> debugGetDeliveries();

    void deleteAllPrintLabels();
}
