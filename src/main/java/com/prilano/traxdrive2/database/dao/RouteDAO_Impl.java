/*
 * Maps the route, stop, invoice, part, label and delivery entities to SQLite rows and back, using
 * Room's adapters, shared statements and cursors. Writes go through insertion or update adapters
 * and shared prepared statements, each inside its own transaction that commits only when
 * setTransactionSuccessful is reached. Reads acquire a pooled RoomSQLiteQuery, bind arguments,
 * turn rows into entities with one private converter per type, and release the query in finally.
 * The simple LiveData reads keep their query until the Callable is finalized and re-run when a
 * listed table changes. Nested trees are built top-down, each level loaded with __queryIn and
 * matched to its parent by key.
 */
package com.prilano.traxdrive2.database.dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prilano.traxdrive2.database.Converters;
import com.prilano.traxdrive2.database.entities.DeliveryImage;
import com.prilano.traxdrive2.database.entities.Invoice;
import com.prilano.traxdrive2.database.entities.Part;
import com.prilano.traxdrive2.database.entities.PrintLabel;
import com.prilano.traxdrive2.database.entities.Route;
import com.prilano.traxdrive2.database.entities.RouteType;
import com.prilano.traxdrive2.database.entities.Stop;
import com.prilano.traxdrive2.database.entities.auth.AuthToken;
import com.prilano.traxdrive2.database.entities.delivery.CODInvoice;
import com.prilano.traxdrive2.database.entities.delivery.Delivery;
import com.prilano.traxdrive2.database.entities.delivery.DeliveryInvoice;
import com.prilano.traxdrive2.database.entities.delivery.PartDiscrepancy;
import com.prilano.traxdrive2.database.entities.InvoiceWithParts;
import com.prilano.traxdrive2.database.entities.PartWithPartDiscrepancies;
import com.prilano.traxdrive2.database.entities.PrintLabelWithRoute;
import com.prilano.traxdrive2.database.entities.PrintLabelWithStop;
import com.prilano.traxdrive2.database.entities.RouteTypeWithRoutes;
import com.prilano.traxdrive2.database.entities.RouteWithStops;
import com.prilano.traxdrive2.database.entities.StopWithInvoices;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * RouteDAO over the tables that AppDatabase_Impl creates, written in the form Room generates.
 * The relation objects (route type, routes, stops, invoices, parts with their discrepancy, print
 * labels) are filled by one IN query per level. Counts never return null.
 */
public final class RouteDAO_Impl implements RouteDAO {
  /**
   * Tables observed by the tree-building LiveData queries, so a write to any one of them re-runs
   * the whole tree load. deliveries, delivery_invoices and cod_invoices are not in this list, so
   * writes to them do not refresh those observers.
   */
  private static final String[] __routeModelTables = new String[]{"route_types", "routes", "stops", "invoices", "parts", "part_discrepancies", "print_labels"};

  /**
   * Database that every adapter, shared statement and query in this class runs against, held for
   * the life of the DAO.
   */
  private final RoomDatabase __db;

  /**
   * Insertion adapters, one for each entity type this DAO writes. Each pairs an INSERT OR REPLACE
   * text with a bind method, and Room reuses the compiled statement between calls. A row that
   * collides with an existing key is deleted and written anew, so a second insert with the same
   * key overwrites the first.
   */
  private final EntityInsertionAdapter<RouteType> __insertionAdapterOfRouteType;

  private final EntityInsertionAdapter<Route> __insertionAdapterOfRoute;

  private final EntityInsertionAdapter<Stop> __insertionAdapterOfStop;

  private final EntityInsertionAdapter<Invoice> __insertionAdapterOfInvoice;

  private final EntityInsertionAdapter<Part> __insertionAdapterOfPart;

  private final EntityInsertionAdapter<Delivery> __insertionAdapterOfDelivery;

  private final EntityInsertionAdapter<PrintLabel> __insertionAdapterOfPrintLabel;

  private final EntityInsertionAdapter<CODInvoice> __insertionAdapterOfCODInvoice;

  private final EntityInsertionAdapter<PartDiscrepancy> __insertionAdapterOfPartDiscrepancy;

  private final EntityInsertionAdapter<DeliveryInvoice> __insertionAdapterOfDeliveryInvoice;

  /**
   * Update adapters match the row by its key column and rewrite every column; when no row has that
   * key nothing changes, because UPDATE does not insert.
   */
  private final EntityDeletionOrUpdateAdapter<Route> __updateAdapterOfRoute;

  private final EntityDeletionOrUpdateAdapter<PrintLabel> __updateAdapterOfPrintLabel;

  /**
   * Shared statements for fixed DELETE and UPDATE texts. Each method acquires one, binds its
   * arguments, runs it and releases it, so the compiled SQL is reused from call to call.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDeliveryInvoices;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDelivery;

  private final SharedSQLiteStatement __preparedStmtOfDeleteRoute;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStopsByRouteId;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStopEntry;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStopExit;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStopDelivered;

  private final SharedSQLiteStatement __preparedStmtOfUpdateStopUndelivered;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRoutes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllStops;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllInvoices;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllParts;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllRouteTypes;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllPrintLabels;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllCodInvoicesByStop;

  private final SharedSQLiteStatement __preparedStmtOfDeletePartDiscrepancy;

  private final SharedSQLiteStatement __preparedStmtOfDeletePartDiscrepanciesByStopId;

  public RouteDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    // Each bind method follows the column order of its SQL text: placeholder n receives column n.
    // Adding a column means changing both the text and the bind indexes.
    this.__insertionAdapterOfRouteType = new EntityInsertionAdapter<RouteType>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `route_types` (`route_type_id`,`route_name`,`show_label_pieces`,`sort_id`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RouteType value) {
        stmt.bindLong(1, value.routeTypeId);
        if (value.routeName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.routeName);
        }
        // showLabelPieces is a nullable Boolean and stays three-state in the table: null binds
        // NULL, true binds 1 and false binds 0.
        final Integer _tmp3;
        _tmp3 = value.showLabelPieces == null ? null : (value.showLabelPieces ? 1 : 0);
        if (_tmp3 == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp3);
        }
        stmt.bindLong(4, value.sortId);
      }
    };
    // Route rows. route_started goes through Converters, and eta_meters and eta_seconds are bound
    // as NULL when the object fields are null.
    this.__insertionAdapterOfRoute = new EntityInsertionAdapter<Route>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `routes` (`route_id`,`route_type_id`,`status`,`route_started`,`eta_meters`,`eta_seconds`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Route value) {
        stmt.bindLong(1, value.routeId);
        stmt.bindLong(2, value.routeTypeId);
        stmt.bindLong(3, value.status);
        final Long _tmp4;
        // Converters turns the Timestamp into a Long. A null result binds NULL, which is the state
        // getActiveRouteTypesWithRoutes treats as a route that has not started.
        _tmp4 = Converters.dateToTimestamp(value.routeStarted);
        if (_tmp4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp4);
        }
        if (value.etaMeters == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.etaMeters);
        }
        if (value.etaSeconds == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.etaSeconds);
        }
      }
    };
    // Stop rows with 17 columns; the seventeen bind indexes below follow the column list one for
    // one.
    this.__insertionAdapterOfStop = new EntityInsertionAdapter<Stop>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `stops` (`stop_id`,`route_id`,`name`,`address`,`city`,`state`,`zip`,`latitude`,`longitude`,`sort_id`,`delivered`,`undelivered`,`eta`,`delivered_date`,`entry_date`,`exit_date`,`inside`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Stop value) {
        stmt.bindLong(1, value.stopId);
        stmt.bindLong(2, value.routeId);
        if (value.name == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.name);
        }
        if (value.address == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.address);
        }
        if (value.city == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.city);
        }
        if (value.state == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.state);
        }
        if (value.zip == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.zip);
        }
        // Stop coordinates are nullable Doubles bound with bindDouble, while Delivery keeps its
        // latitude and longitude as text.
        if (value.latitude == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindDouble(8, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindDouble(9, value.longitude);
        }
        stmt.bindLong(10, value.sortId);
        // Primitive booleans cannot be null, so delivered, undelivered and inside are written as 1
        // or 0 and are read back with != 0.
        final int _tmp11;
        _tmp11 = value.delivered ? 1 : 0;
        stmt.bindLong(11, _tmp11);
        final int _tmp12;
        _tmp12 = value.undelivered ? 1 : 0;
        stmt.bindLong(12, _tmp12);
        // eta and the three date fields are nullable Longs. The stop update methods further down
        // write these same columns one pair at a time.
        if (value.eta == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindLong(13, value.eta);
        }
        if (value.deliveredDate == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindLong(14, value.deliveredDate);
        }
        if (value.entryDate == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindLong(15, value.entryDate);
        }
        if (value.exitDate == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindLong(16, value.exitDate);
        }
        final int _tmp17;
        _tmp17 = value.inside ? 1 : 0;
        stmt.bindLong(17, _tmp17);
      }
    };
    // Invoice rows. ticket_history_id is the value that getInvoice, the part and label joins and
    // the tree builder use to find this invoice.
    this.__insertionAdapterOfInvoice = new EntityInsertionAdapter<Invoice>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `invoices` (`ticket_return_id`,`ticket_history_id`,`ticket_id`,`return_id`,`stop_id`,`dealer_id`,`dealer_name`,`invoice_num`,`po_num`,`payment_type`,`total_pieces`,`total_price`,`note_count`,`notes`,`delivered`,`undelivered`,`undelivered_reason`,`labelCount`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Invoice value) {
        // ticket_return_id is the only text column among the invoice's id columns, and it is bound
        // as NULL when absent.
        if (value.ticketReturnId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.ticketReturnId);
        }
        stmt.bindLong(2, value.ticketHistoryId);
        stmt.bindLong(3, value.ticketId);
        stmt.bindLong(4, value.returnId);
        stmt.bindLong(5, value.stopId);
        stmt.bindLong(6, value.dealerId);
        if (value.dealerName == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.dealerName);
        }
        if (value.invoiceNum == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.invoiceNum);
        }
        if (value.poNum == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.poNum);
        }
        if (value.paymentType == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.paymentType);
        }
        stmt.bindLong(11, value.totalPieces);
        // total_pieces, total_price and note_count are primitives, so a zero field writes 0 rather
        // than NULL.
        stmt.bindDouble(12, value.totalPrice);
        stmt.bindLong(13, value.noteCount);
        if (value.notes == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.notes);
        }
        final int _tmp15;
        _tmp15 = value.delivered ? 1 : 0;
        stmt.bindLong(15, _tmp15);
        final int _tmp16;
        _tmp16 = value.undelivered ? 1 : 0;
        stmt.bindLong(16, _tmp16);
        if (value.undeliveredReason == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, value.undeliveredReason);
        }
        // labelCount is the only nullable number in this row; its column name is camel case,
        // unlike the others.
        if (value.labelCount == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindLong(18, value.labelCount);
        }
      }
    };
    // Part rows. ticket_history_id ties a part to its invoice, and item_return_item_id ties it to
    // a part_discrepancies row in __invoicesWithParts.
    this.__insertionAdapterOfPart = new EntityInsertionAdapter<Part>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `parts` (`item_return_item_id`,`item_id`,`ticket_history_id`,`return_item_id`,`ticket_return_id`,`ticket_id`,`return_id`,`description`,`part_num`,`price`,`qty`,`discrepancy`,`discrepancy_reason`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Part value) {
        if (value.itemReturnItemId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.itemReturnItemId);
        }
        // item_id and return_item_id come from long fields through bindLong, and the Part
        // converter reads them back with getLong.
        stmt.bindLong(2, value.itemId);
        stmt.bindLong(3, value.ticketHistoryId);
        stmt.bindLong(4, value.returnItemId);
        if (value.ticketReturnId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.ticketReturnId);
        }
        stmt.bindLong(6, value.ticketId);
        stmt.bindLong(7, value.returnId);
        if (value.description == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.description);
        }
        if (value.partNum == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.partNum);
        }
        // price is a nullable Double, so an unknown price stays NULL instead of becoming 0.0.
        if (value.price == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindDouble(10, value.price);
        }
        stmt.bindLong(11, value.qty);
        final int _tmp12;
        _tmp12 = value.discrepancy ? 1 : 0;
        stmt.bindLong(12, _tmp12);
        if (value.discrepancyReason == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.discrepancyReason);
        }
      }
    };
    // Delivery rows are looked up by stop: getDelivery and deleteDelivery both filter on stop_id.
    this.__insertionAdapterOfDelivery = new EntityInsertionAdapter<Delivery>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `deliveries` (`stop_id`,`signed_by`,`notes`,`cod_notes`,`latitude`,`longitude`,`sig_photo_count`,`del_photo_count`,`cod_photo_count`,`undeliverable_reason_id`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Delivery value) {
        stmt.bindLong(1, value.stopId);
        if (value.signedBy == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.signedBy);
        }
        if (value.notes == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.notes);
        }
        if (value.codNotes == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.codNotes);
        }
        // Delivery coordinates are Strings and go through bindString, unlike the Double
        // coordinates of stops.
        if (value.latitude == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.longitude);
        }
        stmt.bindLong(7, value.sigPhotoCount);
        stmt.bindLong(8, value.delPhotoCount);
        stmt.bindLong(9, value.codPhotoCount);
        // undeliverableReasonId is a nullable Integer. null binds NULL, and the converter maps
        // NULL back to null by testing isNull first.
        if (value.undeliverableReasonId == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindLong(10, value.undeliverableReasonId);
        }
      }
    };
    this.__insertionAdapterOfPrintLabel = new EntityInsertionAdapter<PrintLabel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so a PrintLabel whose id is 0 gets its key
        // from the table instead of colliding on 0. A non-zero id replaces the row that holds that
        // id.
        return "INSERT OR REPLACE INTO `print_labels` (`id`,`label_id`,`route_id`,`ticket_history_id`,`stop_id`,`scan_type`,`scanned_date`,`missing`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrintLabel value) {
        stmt.bindLong(1, value.id);
        if (value.labelId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.labelId);
        }
        stmt.bindLong(3, value.routeId);
        stmt.bindLong(4, value.ticketHistoryId);
        stmt.bindLong(5, value.stopId);
        if (value.scanType == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.scanType);
        }
        if (value.scannedDate == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.scannedDate);
        }
        // missing is written as 1 or 0. getMissingLabelCount counts rows with 1, and the
        // scanned-label counts require 0.
        final int _tmp8;
        _tmp8 = value.missing ? 1 : 0;
        stmt.bindLong(8, _tmp8);
      }
    };
    // COD invoice rows, read back per stop by getAllCodInvoicesByStop and removed per stop by
    // deleteAllCodInvoicesByStop.
    this.__insertionAdapterOfCODInvoice = new EntityInsertionAdapter<CODInvoice>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `cod_invoices` (`ticket_return_id`,`stop_id`,`ticket_id`,`paid_type`,`paid_cents`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CODInvoice value) {
        if (value.ticketReturnId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.ticketReturnId);
        }
        stmt.bindLong(2, value.stopId);
        stmt.bindLong(3, value.ticketId);
        if (value.paidType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.paidType);
        }
        // paid_cents is a primitive int bound as a long. No conversion happens here, so the caller
        // supplies the cents value.
        stmt.bindLong(5, value.paidCents);
      }
    };
    // Part discrepancy rows. Because the adapter uses OR REPLACE, saving a discrepancy that
    // collides on a key overwrites the stored one.
    this.__insertionAdapterOfPartDiscrepancy = new EntityInsertionAdapter<PartDiscrepancy>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `part_discrepancies` (`item_return_item_id`,`ship_ticket_id`,`ticket_history_id`,`item_id`,`timestamp`,`stop_id`,`qty`,`reason`,`reason_id`) VALUES (?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PartDiscrepancy value) {
        if (value.itemReturnItemId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.itemReturnItemId);
        }
        stmt.bindLong(2, value.shipTicketId);
        stmt.bindLong(3, value.ticketHistoryId);
        stmt.bindLong(4, value.itemId);
        // timestamp is a nullable Long. The converter does not pass it to the PartDiscrepancy
        // constructor and sets it afterwards.
        if (value.timestamp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.timestamp);
        }
        stmt.bindLong(6, value.stopId);
        stmt.bindLong(7, value.qty);
        if (value.reason == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.reason);
        }
        stmt.bindLong(9, value.reasonId);
      }
    };
    // Delivery invoice rows, written as a batch by insertDeliveryInvoices and read or removed by
    // stop_id.
    this.__insertionAdapterOfDeliveryInvoice = new EntityInsertionAdapter<DeliveryInvoice>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `delivery_invoices` (`ticket_return_id`,`ticket_id`,`return_id`,`payment_type`,`stop_id`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeliveryInvoice value) {
        if (value.ticketReturnId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.ticketReturnId);
        }
        stmt.bindLong(2, value.ticketId);
        stmt.bindLong(3, value.returnId);
        if (value.paymentType == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.paymentType);
        }
        stmt.bindLong(5, value.stopId);
      }
    };
    // The route is matched by its own routeId, which is bound again at index 7. The row is
    // therefore rewritten in place and cannot be moved to a new id. OR ABORT makes a constraint
    // failure abort the statement and throw.
    this.__updateAdapterOfRoute = new EntityDeletionOrUpdateAdapter<Route>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `routes` SET `route_id` = ?,`route_type_id` = ?,`status` = ?,`route_started` = ?,`eta_meters` = ?,`eta_seconds` = ? WHERE `route_id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Route value) {
        stmt.bindLong(1, value.routeId);
        stmt.bindLong(2, value.routeTypeId);
        stmt.bindLong(3, value.status);
        final Long _tmp4;
        _tmp4 = Converters.dateToTimestamp(value.routeStarted);
        if (_tmp4 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp4);
        }
        if (value.etaMeters == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.etaMeters);
        }
        if (value.etaSeconds == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.etaSeconds);
        }
        stmt.bindLong(7, value.routeId);
      }
    };
    // Labels follow the same pattern: the WHERE clause uses the label's id, bound again at index
    // 9. When no stored row has that id, nothing changes and no row is created.
    this.__updateAdapterOfPrintLabel = new EntityDeletionOrUpdateAdapter<PrintLabel>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `print_labels` SET `id` = ?,`label_id` = ?,`route_id` = ?,`ticket_history_id` = ?,`stop_id` = ?,`scan_type` = ?,`scanned_date` = ?,`missing` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrintLabel value) {
        stmt.bindLong(1, value.id);
        if (value.labelId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.labelId);
        }
        stmt.bindLong(3, value.routeId);
        stmt.bindLong(4, value.ticketHistoryId);
        stmt.bindLong(5, value.stopId);
        if (value.scanType == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.scanType);
        }
        if (value.scannedDate == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.scannedDate);
        }
        final int _tmp8;
        _tmp8 = value.missing ? 1 : 0;
        stmt.bindLong(8, _tmp8);
        stmt.bindLong(9, value.id);
      }
    };
    // Delivery invoices are removed by stop_id, the same column getDeliveryInvoices filters on.
    this.__preparedStmtOfDeleteDeliveryInvoices = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM delivery_invoices WHERE stop_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDelivery = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM deliveries WHERE stop_id = ?";
        return _query;
      }
    };
    // Deletes routes rows with that id; stops have their own delete by route in
    // deleteStopsByRouteId.
    this.__preparedStmtOfDeleteRoute = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM routes WHERE route_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStopsByRouteId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stops WHERE route_id = ?";
        return _query;
      }
    };
    // Entry and exit each set inside to the passed flag and stamp their own date column. The
    // methods bind the flag, then the time, then the stop id.
    this.__preparedStmtOfUpdateStopEntry = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE stops SET inside = ?, entry_date = ? WHERE stop_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStopExit = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE stops SET inside = ?, exit_date = ? WHERE stop_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStopDelivered = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE stops SET delivered = ?, delivered_date = ? WHERE stop_id = ?";
        return _query;
      }
    };
    // Undelivery writes its time into delivered_date, the column updateStopDelivered also writes,
    // so whichever of the two runs last leaves its time there.
    this.__preparedStmtOfUpdateStopUndelivered = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE stops SET undelivered = ?, delivered_date = ? WHERE stop_id = ?";
        return _query;
      }
    };
    // Table-wide deletes with no parameters; each of these six statements empties the one table
    // named in its text.
    this.__preparedStmtOfDeleteAllRoutes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM routes";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllStops = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM stops";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllInvoices = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM invoices";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllParts = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM parts";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllRouteTypes = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM route_types";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllPrintLabels = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM print_labels";
        return _query;
      }
    };
    // The last three deletes take one argument: a stop id for COD invoices and for discrepancies
    // by stop, or an item_return_item_id for one part's discrepancy.
    this.__preparedStmtOfDeleteAllCodInvoicesByStop = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM cod_invoices WHERE stop_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePartDiscrepancy = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM part_discrepancies WHERE item_return_item_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeletePartDiscrepanciesByStopId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM part_discrepancies WHERE stop_id = ?";
        return _query;
      }
    };
  }

  /**
   * Write pattern shared by the inserts and updates below: assert, begin, write, mark successful,
   * end. If the adapter throws, setTransactionSuccessful is skipped and endTransaction rolls the
   * write back.
   */
  @Override
  public void insertRouteType(final RouteType route) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRouteType.insert(route);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertRoute(final Route route) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfRoute.insert(route);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertStop(final Stop stop) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStop.insert(stop);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertInvoice(final Invoice invoice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfInvoice.insert(invoice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPart(final Part part) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPart.insert(part);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertDelivery(final Delivery invoice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDelivery.insert(invoice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertPrintLabel(final PrintLabel printLabel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPrintLabel.insert(printLabel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void insertCodInvoice(final CODInvoice codInvoice) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCODInvoice.insert(codInvoice);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Writes through the same OR REPLACE adapter as the inserts, so calling it for an existing
   * discrepancy key overwrites that row.
   */
  @Override
  public void upsertPartDiscrepancy(final PartDiscrepancy discrepancy) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfPartDiscrepancy.insert(discrepancy);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The whole list is written in one transaction, so if one element fails, no element of the list
   * stays written. An empty list writes nothing and commits an empty transaction.
   */
  @Override
  public void insertDeliveryInvoices(final List<DeliveryInvoice> invoices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeliveryInvoice.insert(invoices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * handle runs the UPDATE adapter and its affected-row count is dropped, so a route that is not
   * stored causes neither an error nor a change.
   */
  @Override
  public void update(final Route route) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfRoute.handle(route);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void update(final PrintLabel printLabel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __updateAdapterOfPrintLabel.handle(printLabel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Statement methods bind before beginTransaction and release after endTransaction in finally.
   * The acquired statement goes back to its shared slot whether the delete succeeds or throws.
   */
  @Override
  public void deleteDeliveryInvoices(final int deliveryId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeliveryInvoices.acquire();
    _stmt.bindLong(1, deliveryId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDeliveryInvoices.release(_stmt);
    }
  }

  @Override
  public void deleteDelivery(final int id) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDelivery.acquire();
    _stmt.bindLong(1, id);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDelivery.release(_stmt);
    }
  }

  @Override
  public void deleteRoute(final int routeId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteRoute.acquire();
    _stmt.bindLong(1, routeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteRoute.release(_stmt);
    }
  }

  @Override
  public void deleteStopsByRouteId(final int routeId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStopsByRouteId.acquire();
    _stmt.bindLong(1, routeId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStopsByRouteId.release(_stmt);
    }
  }

  /**
   * A null entryTime binds NULL and clears entry_date; the inside flag is written as 1 or 0 in
   * both cases.
   */
  @Override
  public void updateStopEntry(final boolean entry, final int stopId, final Long entryTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStopEntry.acquire();
    _stmt.bindLong(1, entry ? 1 : 0);
    if (entryTime == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindLong(2, entryTime);
    }
    _stmt.bindLong(3, stopId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStopEntry.release(_stmt);
    }
  }

  /**
   * Mirror of updateStopEntry for exit_date; inside takes the passed exit flag as is.
   */
  @Override
  public void updateStopExit(final boolean exit, final int stopId, final Long exitTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStopExit.acquire();
    _stmt.bindLong(1, exit ? 1 : 0);
    if (exitTime == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindLong(2, exitTime);
    }
    _stmt.bindLong(3, stopId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStopExit.release(_stmt);
    }
  }

  /**
   * delivered and delivered_date change together, so passing false with a null time resets both.
   */
  @Override
  public void updateStopDelivered(final boolean delivered, final int stopId, final Long endTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStopDelivered.acquire();
    _stmt.bindLong(1, delivered ? 1 : 0);
    if (endTime == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindLong(2, endTime);
    }
    _stmt.bindLong(3, stopId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStopDelivered.release(_stmt);
    }
  }

  /**
   * Neither this method nor updateStopDelivered clears the other's flag, so calling both with true
   * leaves delivered and undelivered at 1.
   */
  @Override
  public void updateStopUndelivered(final boolean undelivered, final int stopId, final Long undeliveredTime) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStopUndelivered.acquire();
    _stmt.bindLong(1, undelivered ? 1 : 0);
    if (undeliveredTime == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindLong(2, undeliveredTime);
    }
    _stmt.bindLong(3, stopId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStopUndelivered.release(_stmt);
    }
  }

  /**
   * The statement names only routes; stops, invoices, parts, route types and labels each have
   * their own deleteAll method.
   */
  @Override
  public void deleteAllRoutes() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRoutes.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRoutes.release(_stmt);
    }
  }

  @Override
  public void deleteAllStops() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllStops.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllStops.release(_stmt);
    }
  }

  @Override
  public void deleteAllInvoices() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllInvoices.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllInvoices.release(_stmt);
    }
  }

  @Override
  public void deleteAllParts() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllParts.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllParts.release(_stmt);
    }
  }

  @Override
  public void deleteAllRouteTypes() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllRouteTypes.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllRouteTypes.release(_stmt);
    }
  }

  @Override
  public void deleteAllPrintLabels() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllPrintLabels.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllPrintLabels.release(_stmt);
    }
  }

  @Override
  public void deleteAllCodInvoicesByStop(final int stopId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllCodInvoicesByStop.acquire();
    _stmt.bindLong(1, stopId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllCodInvoicesByStop.release(_stmt);
    }
  }

  /**
   * A null partId binds NULL, and item_return_item_id = NULL is never true in SQL, so nothing is
   * deleted in that case.
   */
  @Override
  public void deletePartDiscrepancy(final String partId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePartDiscrepancy.acquire();
    if (partId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, partId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePartDiscrepancy.release(_stmt);
    }
  }

  @Override
  public void deletePartDiscrepanciesByStopId(final int stopId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeletePartDiscrepanciesByStopId.acquire();
    _stmt.bindLong(1, stopId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeletePartDiscrepanciesByStopId.release(_stmt);
    }
  }

  /**
   * Single-row read pattern: moveToFirst decides between converting the first row and returning
   * null, and the cursor and pooled query are released in finally. Further matching rows are
   * ignored.
   */
  @Override
  public Route getRouteById(final int routeId) {
    final String _sql = "SELECT * FROM routes WHERE route_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, routeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Route _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Route(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Filters on stop_id, so a stop's delivery is found by passing the stop id; the result is null
   * when the stop has none.
   */
  @Override
  public Delivery getDelivery(final int id) {
    final String _sql = "SELECT * FROM deliveries WHERE stop_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Delivery _result;
      if (_cursor.moveToFirst()) {
        _result = __entityCursorConverter_Delivery(_cursor);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The long argument is bound to stop_id. When nothing matches, an empty list comes back, not
   * null.
   */
  @Override
  public List<DeliveryInvoice> getDeliveryInvoices(final long deliveryId) {
    final String _sql = "SELECT * FROM delivery_invoices WHERE stop_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, deliveryId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getCount sizes the list up front, and the loop then adds one converted entity per row.
      final List<DeliveryInvoice> _result = new ArrayList<DeliveryInvoice>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_DeliveryInvoice(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * ORDER BY RANDOM() LIMIT 1 yields a list of zero or one invoice. As LiveData, each change to
   * invoices re-runs it, so it may pick a different invoice of the stop each time.
   */
  @Override
  public LiveData<List<Invoice>> getRandomInvoiceForStop(final int stopId) {
    final String _sql = "SELECT * FROM invoices WHERE stop_id = ? ORDER BY RANDOM() LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, stopId);
    // Room re-runs call() when the invoices table changes while the LiveData is observed. The
    // false flag marks this single query as not needing a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"invoices"}, false, new Callable<List<Invoice>>() {
      @Override
      public List<Invoice> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<Invoice> _result = new ArrayList<Invoice>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_Invoice(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The pooled query is bound once outside call() and reused on every re-run, so it is
      // released only when the Callable itself is finalized.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * LiveData list of a stop's labels, re-run on print_labels changes; getStopPrintLabels runs the
   * same SQL once.
   */
  @Override
  public LiveData<List<PrintLabel>> getPrintLabels(final int id) {
    final String _sql = "SELECT * FROM print_labels WHERE stop_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    // print_labels is the only observed table, so label inserts, updates and deletes re-run this
    // query.
    return __db.getInvalidationTracker().createLiveData(new String[]{"print_labels"}, false, new Callable<List<PrintLabel>>() {
      @Override
      public List<PrintLabel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<PrintLabel> _result = new ArrayList<PrintLabel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_PrintLabel(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Emits null when no label has that id, including after the label is deleted, because the
   * deletion re-runs the query.
   */
  @Override
  public LiveData<PrintLabel> getPrintLabel(final int id) {
    final String _sql = "SELECT * FROM print_labels WHERE id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"print_labels"}, false, new Callable<PrintLabel>() {
      @Override
      public PrintLabel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final PrintLabel _result;
          if (_cursor.moveToFirst()) {
            _result = __entityCursorConverter_PrintLabel(_cursor);
          } else {
            _result = null;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * count(*) without GROUP BY always yields exactly one row, so the else branch and the isNull
   * check are fallbacks that give 0.
   */
  @Override
  public Integer getRoutePrintLabelCount(final int routeId) {
    final String _sql = "SELECT count(*) FROM print_labels WHERE route_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, routeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getStopScannedLabelCount(final int stopId) {
    // A stop's label counts here when it has a scanned_date, is not missing, and has scan_type
    // 'D'. getScannedLabelCount observes the same count as LiveData.
    final String _sql = "SELECT count(*) FROM print_labels WHERE stop_id = ? AND scanned_date IS NOT NULL AND missing = 0 AND scan_type = 'D'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, stopId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * scan_type is compared with the caller's key. A null key binds NULL, and scan_type = NULL
   * matches nothing, so the count is 0.
   */
  @Override
  public Integer getScannedLabelCountByRoute(final int routeId, final String key) {
    final String _sql = "SELECT count(*) FROM print_labels WHERE route_id = ? AND scan_type = ? AND scanned_date IS NOT NULL AND missing = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    _statement.bindLong(1, routeId);
    if (key == null) {
      _statement.bindNull(2);
    } else {
      _statement.bindString(2, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData form of getStopScannedLabelCount with identical SQL.
   */
  @Override
  public LiveData<Integer> getScannedLabelCount(final int id) {
    final String _sql = "SELECT count(*) FROM print_labels WHERE stop_id = ? AND scanned_date IS NOT NULL AND missing = 0 AND scan_type = 'D'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    return __db.getInvalidationTracker().createLiveData(new String[]{"print_labels"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The route-level scanned count uses scan_type 'L' where the stop-level counts use 'D', so the
   * two count different label rows.
   */
  @Override
  public LiveData<Integer> getRouteScannedLabelCount(final int routeId) {
    final String _sql = "SELECT count(*) FROM print_labels WHERE route_id = ? AND scanned_date IS NOT NULL AND missing = 0 AND scan_type = 'L'";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, routeId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"print_labels"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * The argument is bound to stop_id. The subquery reads print_labels across all routes and stops,
   * so an invoice counts as labelled if any label anywhere has its ticket_history_id. For example,
   * an invoice with ticket_history_id 7 leaves the count once a single label with 7 exists.
   */
  @Override
  public Integer getInvoicesWithNoLabelCount(final int invoiceId) {
    final String _sql = "SELECT count(*) FROM invoices WHERE stop_id = ? AND ticket_history_id NOT IN (SELECT ticket_history_id FROM print_labels)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, invoiceId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts labels flagged missing = 1 on the route, whatever their scanned_date or scan_type.
   */
  @Override
  public Integer getMissingLabelCount(final int routeId) {
    final String _sql = "SELECT count(*) FROM print_labels WHERE route_id = ? AND missing = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, routeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * COD invoices of a stop as a plain list, empty when there are none.
   */
  @Override
  public List<CODInvoice> getAllCodInvoicesByStop(final int stopId) {
    final String _sql = "SELECT * FROM cod_invoices WHERE stop_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, stopId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<CODInvoice> _result = new ArrayList<CODInvoice>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_CODInvoice(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData count of discrepancy rows with this stop_id; it is re-run on part_discrepancies
   * changes only.
   */
  @Override
  public LiveData<Integer> getPartDiscrepancyCountByStop(final int stopId) {
    final String _sql = "SELECT count(*) FROM part_discrepancies WHERE stop_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, stopId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"part_discrepancies"}, false, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final Integer _result;
          if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
            _result = _cursor.getInt(0);
          } else {
            _result = 0;
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * Joins discrepancies to stops on stop_id and filters by the stop's route_id. The inner join
   * leaves out a discrepancy whose stop row is absent.
   */
  @Override
  public int partCountWithDiscrepanciesByRoute(final int routeId) {
    final String _sql = "SELECT count(*) FROM part_discrepancies INNER JOIN stops ON stops.stop_id = part_discrepancies.stop_id WHERE stops.route_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, routeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The result is a primitive int. count(*) is not NULL, so no isNull test is made, and 0
      // covers the case of no row.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts part_discrepancies rows whose stop_id equals the argument. It uses the same SQL as
   * getPartDiscrepancyCountByStop, read once.
   */
  @Override
  public int partCountWithDiscrepancies(final int routeId) {
    final String _sql = "SELECT count(*) FROM part_discrepancies WHERE stop_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, routeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sums the qty of parts whose invoice belongs to the stop. COALESCE turns the NULL that SUM
   * gives over no rows into 0. The join is on ticket_history_id, so a part is added once per
   * matching invoice row: a part with qty 3 under two invoices at the stop that share its
   * ticket_history_id adds 6.
   */
  @Override
  public Integer getStopPartCount(final int stopId) {
    final String _sql = "SELECT COALESCE(SUM(parts.qty), 0) FROM parts INNER JOIN invoices ON invoices.ticket_history_id = parts.ticket_history_id WHERE invoices.stop_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, stopId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The same sum widened to a route by joining invoices to stops. Invoices whose stop row is
   * absent drop out of the inner joins.
   */
  @Override
  public Integer getRoutePartCount(final int routeId) {
    final String _sql = "SELECT COALESCE(SUM(parts.qty), 0) FROM parts INNER JOIN invoices ON invoices.ticket_history_id = parts.ticket_history_id INNER JOIN stops ON stops.stop_id = invoices.stop_id WHERE stops.route_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, routeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Plain list of a stop's labels, using the same SQL as the getPrintLabels LiveData.
   */
  @Override
  public List<PrintLabel> getStopPrintLabels(final int stopId) {
    final String _sql = "SELECT * FROM print_labels WHERE stop_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, stopId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PrintLabel> _result = new ArrayList<PrintLabel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_PrintLabel(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * LiveData of every label on the route, re-run on print_labels changes; getPrintLabelsByRoute is
   * the one-shot form.
   */
  @Override
  public LiveData<List<PrintLabel>> getRoutePrintLabels(final int routeId) {
    final String _sql = "SELECT * FROM print_labels WHERE route_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, routeId);
    return __db.getInvalidationTracker().createLiveData(new String[]{"print_labels"}, false, new Callable<List<PrintLabel>>() {
      @Override
      public List<PrintLabel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final List<PrintLabel> _result = new ArrayList<PrintLabel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(__entityCursorConverter_PrintLabel(_cursor));
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * One-shot form of getRoutePrintLabels, returning an empty list when the route has no labels.
   */
  @Override
  public List<PrintLabel> getPrintLabelsByRoute(final int id) {
    final String _sql = "SELECT * FROM print_labels WHERE route_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PrintLabel> _result = new ArrayList<PrintLabel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_PrintLabel(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Discrepancies are filtered directly on their own stop_id column, with no join.
   */
  @Override
  public List<PartDiscrepancy> getAllPartDiscrepanciesByStop(final int stopId) {
    final String _sql = "SELECT * FROM part_discrepancies WHERE stop_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, stopId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PartDiscrepancy> _result = new ArrayList<PartDiscrepancy>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_PartDiscrepancy(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PartDiscrepancy> getAllPartDiscrepanciesByRoute(final int routeId) {
    // Selects part_discrepancies.* rather than *, so stop columns, including stops' own stop_id,
    // stay out of the cursor and the converter's name lookups land on discrepancy columns.
    final String _sql = "SELECT part_discrepancies.* FROM part_discrepancies INNER JOIN stops ON stops.stop_id = part_discrepancies.stop_id WHERE stops.route_id = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    _statement.bindLong(1, routeId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PartDiscrepancy> _result = new ArrayList<PartDiscrepancy>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_PartDiscrepancy(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The debug reads below take whole tables without filters and return lists, which are empty when
   * a table is empty.
   */
  @Override
  public List<Route> debugGetRoutes() {
    final String _sql = "SELECT * FROM routes";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Route> _result = new ArrayList<Route>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Route(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Stop> debugGetStops() {
    final String _sql = "SELECT * FROM stops";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Stop> _result = new ArrayList<Stop>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Stop(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Invoice> debugGetInvoices() {
    final String _sql = "SELECT * FROM invoices";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Invoice> _result = new ArrayList<Invoice>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Invoice(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Reads auth_tokens, which this DAO does not write, through its own converter.
   */
  @Override
  public List<AuthToken> debugAuthTokens() {
    final String _sql = "SELECT * FROM auth_tokens";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<AuthToken> _result = new ArrayList<AuthToken>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_AuthToken(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<PartDiscrepancy> debugGetPartDiscrepancies() {
    final String _sql = "SELECT * FROM part_discrepancies";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<PartDiscrepancy> _result = new ArrayList<PartDiscrepancy>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_PartDiscrepancy(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * delivery_images is likewise only read here; its converter fills a DeliveryImage through the
   * constructor and then field by field.
   */
  @Override
  public List<DeliveryImage> debugGetDeliveryImages() {
    final String _sql = "SELECT * FROM delivery_images";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<DeliveryImage> _result = new ArrayList<DeliveryImage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_DeliveryImage(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<DeliveryInvoice> debugGetDeliveryInvoices() {
    final String _sql = "SELECT * FROM delivery_invoices";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<DeliveryInvoice> _result = new ArrayList<DeliveryInvoice>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_DeliveryInvoice(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<CODInvoice> debugGetCodInvoices() {
    final String _sql = "SELECT * FROM cod_invoices";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<CODInvoice> _result = new ArrayList<CODInvoice>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_CODInvoice(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Delivery> debugGetDeliveries() {
    final String _sql = "SELECT * FROM deliveries";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final List<Delivery> _result = new ArrayList<Delivery>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_Delivery(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public LiveData<List<RouteTypeWithRoutes>> getRouteTypesWithRoutes() {
    // All route types with their full route trees, built by the shared helper below.
    return __routeTypesWithRoutesLive("SELECT * FROM route_types");
  }

  /**
   * Active route types are those with a started route.
   */
  @Override
  public LiveData<List<RouteTypeWithRoutes>> getActiveRouteTypesWithRoutes() {
    // A type qualifies when at least one of its routes has a non-NULL route_started, but the
    // builder then loads every route of that type, started or not. A type with one started and two
    // unstarted routes comes back with all three.
    return __routeTypesWithRoutesLive("SELECT * FROM route_types WHERE route_type_id IN (SELECT route_type_id FROM routes WHERE route_started IS NOT NULL)");
  }

  /**
   * Shared by both route-type queries: the SQL picks the types, and on each re-run the Callable
   * builds the routes, stops, invoices, parts and labels under them.
   */
  private LiveData<List<RouteTypeWithRoutes>> __routeTypesWithRoutesLive(final String _sql) {
    // Acquired once with no arguments and reused by each call(); finalize releases it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Observes all seven model tables with the transactional flag set, so a change anywhere in the
    // tree rebuilds the whole list.
    return __db.getInvalidationTracker().createLiveData(__routeModelTables, true, new Callable<List<RouteTypeWithRoutes>>() {
      @Override
      public List<RouteTypeWithRoutes> call() throws Exception {
        // The type query and the nested IN queries share one transaction, so all levels are read
        // from the same database state and no write can fall between two levels.
        __db.beginTransaction();
        try {
          final List<RouteType> _routeTypes = new ArrayList<RouteType>();
          final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
          try {
            while (_cursor.moveToNext()) {
              _routeTypes.add(__entityCursorConverter_RouteType(_cursor));
            }
          } finally {
            _cursor.close();
          }
          // __routeTypesWithRoutes runs the lower-level queries inside this same transaction
          // before it commits.
          final List<RouteTypeWithRoutes> _result = __routeTypesWithRoutes(_routeTypes);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  /**
   * One route with its stops, invoices and parts, re-run when any model table changes; null when
   * no route has that id.
   */
  @Override
  public LiveData<RouteWithStops> getRoute(final int routeId) {
    return __db.getInvalidationTracker().createLiveData(__routeModelTables, true, new Callable<RouteWithStops>() {
      @Override
      public RouteWithStops call() throws Exception {
        __db.beginTransaction();
        try {
          // getRouteById runs inside this transaction and returns null for an unknown id, which
          // skips the tree build.
          final Route _route = getRouteById(routeId);
          // The builder takes a list, so the route is wrapped as a one-element list and the single
          // result is taken with get(0).
          final RouteWithStops _result = _route == null ? null : __routesWithStops(Collections.singletonList(_route)).get(0);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  @Override
  public LiveData<StopWithInvoices> getStop(final int stopId) {
    // Delegates to getStopStatic, which opens the transaction itself.
    return __db.getInvalidationTracker().createLiveData(__routeModelTables, true, new Callable<StopWithInvoices>() {
      @Override
      public StopWithInvoices call() throws Exception {
        return getStopStatic(stopId);
      }
    });
  }

  /**
   * One-shot stop load that reads the stop row, then its invoices, parts, discrepancies and
   * labels, inside one transaction.
   */
  @Override
  public StopWithInvoices getStopStatic(final int stopId) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // A single stop id still goes through __queryIn, so the same converter and IN form serve one
      // key or many.
      final List<Stop> _stops = __queryIn("SELECT * FROM stops WHERE stop_id IN (", Collections.singletonList(stopId), "", this::__entityCursorConverter_Stop);
      // If several rows share the id, the first stop returned is the one wrapped.
      final StopWithInvoices _result = _stops.isEmpty() ? null : __stopsWithInvoices(_stops).get(0);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * The id is the invoice's ticket_history_id.
   */
  @Override
  public LiveData<InvoiceWithParts> getInvoice(final int invoiceId) {
    // Observes only the invoice-level tables, so writes to stops or routes do not re-run it.
    return __db.getInvalidationTracker().createLiveData(new String[]{"invoices", "parts", "part_discrepancies", "print_labels"}, true, new Callable<InvoiceWithParts>() {
      @Override
      public InvoiceWithParts call() throws Exception {
        __db.beginTransaction();
        try {
          // Inside the anonymous Callable, this would refer to the Callable, so the converter is
          // named through RouteDAO_Impl.this.
          final List<Invoice> _invoices = __queryIn("SELECT * FROM invoices WHERE ticket_history_id IN (", Collections.singletonList(invoiceId), "", RouteDAO_Impl.this::__entityCursorConverter_Invoice);
          // Only the first matching invoice is wrapped, but its parts list holds every part with
          // that ticket_history_id.
          final InvoiceWithParts _result = _invoices.isEmpty() ? null : __invoicesWithParts(_invoices).get(0);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    });
  }

  /**
   * The scanned barcode is matched against the label's label_id text.
   */
  @Override
  public PrintLabelWithRoute getPrintLabelWithRoute(final long id) {
    // The label is found first; a barcode with no label returns null without reading routes.
    final PrintLabel _printLabel = __printLabelByBarcode(id);
    if (_printLabel == null) {
      return null;
    }
    final PrintLabelWithRoute _result = new PrintLabelWithRoute();
    _result.printLabel = _printLabel;
    // The route is read by the label's routeId and stays null on the wrapper when no route has
    // that id.
    _result.route = getRouteById(_printLabel.routeId);
    return _result;
  }

  @Override
  public PrintLabelWithStop getPrintLabelWithStop(final long id) {
    final PrintLabel _printLabel = __printLabelByBarcode(id);
    if (_printLabel == null) {
      return null;
    }
    final PrintLabelWithStop _result = new PrintLabelWithStop();
    _result.printLabel = _printLabel;
    // The stop is loaded as a bare Stop row, without invoices, and is left null when the label's
    // stopId matches no stop.
    final List<Stop> _stops = __queryIn("SELECT * FROM stops WHERE stop_id IN (", Collections.singletonList(_printLabel.stopId), "", this::__entityCursorConverter_Stop);
    _result.stop = _stops.isEmpty() ? null : _stops.get(0);
    return _result;
  }

  private PrintLabel __printLabelByBarcode(final long barcode) {
    // The numeric barcode becomes its decimal text and is compared with label_id as text. 12345
    // looks up '12345', so a stored label_id such as '012345' is not matched. When several labels
    // share the text, the first row the cursor returns is used.
    final List<PrintLabel> _labels = __queryIn("SELECT * FROM print_labels WHERE label_id IN (", Collections.singletonList(String.valueOf(barcode)), "", this::__entityCursorConverter_PrintLabel);
    return _labels.isEmpty() ? null : _labels.get(0);
  }

  /**
   * Builds route-type wrappers in three steps: collect the type ids, load and build their routes,
   * then give each type the list of its routes.
   */
  private List<RouteTypeWithRoutes> __routeTypesWithRoutes(final List<RouteType> _routeTypes) {
    final List<Integer> _keys = new ArrayList<Integer>();
    for (RouteType _routeType : _routeTypes) {
      _keys.add(_routeType.routeTypeId);
    }
    // An empty type list gives an empty key list, and __queryIn then runs no query and returns an
    // empty route list.
    final List<Route> _routes = __queryIn("SELECT * FROM routes WHERE route_type_id IN (", _keys, "", this::__entityCursorConverter_Route);
    final Map<Integer, List<RouteWithStops>> _byType = new HashMap<Integer, List<RouteWithStops>>();
    for (RouteWithStops _routeWithStops : __routesWithStops(_routes)) {
      // Every route here came through the IN filter, so each bucket key is one of the listed type
      // ids; routes keep their query order inside a bucket.
      __group(_byType, _routeWithStops.route.routeTypeId).add(_routeWithStops);
    }
    final List<RouteTypeWithRoutes> _result = new ArrayList<RouteTypeWithRoutes>(_routeTypes.size());
    // The result follows the input order of the types, with one wrapper per type.
    for (RouteType _routeType : _routeTypes) {
      final RouteTypeWithRoutes _item = new RouteTypeWithRoutes();
      _item.routeType = _routeType;
      // __group gives a type without routes an empty list, and a type id that repeats in the input
      // shares one list object.
      _item.routes = __group(_byType, _routeType.routeTypeId);
      _result.add(_item);
    }
    return _result;
  }

  /**
   * The same three steps one level down: route ids select stops, the stops become full stop trees,
   * and the trees are put back under their route.
   */
  private List<RouteWithStops> __routesWithStops(final List<Route> _routes) {
    final List<Integer> _keys = new ArrayList<Integer>();
    for (Route _route : _routes) {
      _keys.add(_route.routeId);
    }
    // ORDER BY sort_id is applied per chunk. Because a route id lands in one chunk, each route's
    // own stops still come out in sort_id order.
    final List<Stop> _stops = __queryIn("SELECT * FROM stops WHERE route_id IN (", _keys, " ORDER BY sort_id", this::__entityCursorConverter_Stop);
    final Map<Integer, List<StopWithInvoices>> _byRoute = new HashMap<Integer, List<StopWithInvoices>>();
    for (StopWithInvoices _stopWithInvoices : __stopsWithInvoices(_stops)) {
      __group(_byRoute, _stopWithInvoices.stop.routeId).add(_stopWithInvoices);
    }
    final List<RouteWithStops> _result = new ArrayList<RouteWithStops>(_routes.size());
    // The result keeps the order of the input routes, with one wrapper per route.
    for (Route _route : _routes) {
      final RouteWithStops _item = new RouteWithStops();
      _item.route = _route;
      // Buckets keep arrival order, so the sort_id order from the query is the order the
      // RouteWithStops list shows.
      _item.stops = __group(_byRoute, _route.routeId);
      _result.add(_item);
    }
    return _result;
  }

  /**
   * Stop level: stop ids select invoices, the invoices become full InvoiceWithParts, and those are
   * put back under their stop by invoice.stopId. With no ORDER BY, the invoice order within a stop
   * is whatever SQLite returns.
   */
  private List<StopWithInvoices> __stopsWithInvoices(final List<Stop> _stops) {
    final List<Integer> _keys = new ArrayList<Integer>();
    for (Stop _stop : _stops) {
      _keys.add(_stop.stopId);
    }
    final List<Invoice> _invoices = __queryIn("SELECT * FROM invoices WHERE stop_id IN (", _keys, "", this::__entityCursorConverter_Invoice);
    final Map<Integer, List<InvoiceWithParts>> _byStop = new HashMap<Integer, List<InvoiceWithParts>>();
    for (InvoiceWithParts _invoiceWithParts : __invoicesWithParts(_invoices)) {
      __group(_byStop, _invoiceWithParts.invoice.stopId).add(_invoiceWithParts);
    }
    final List<StopWithInvoices> _result = new ArrayList<StopWithInvoices>(_stops.size());
    // The result follows the input stops, not the order of the invoice query.
    for (Stop _stop : _stops) {
      final StopWithInvoices _item = new StopWithInvoices();
      _item.stop = _stop;
      _item.invoices = __group(_byStop, _stop.stopId);
      _result.add(_item);
    }
    return _result;
  }

  /**
   * Invoice level, keyed on ticket_history_id: parts and labels are fetched by the invoices'
   * ticket_history_id values, and discrepancies by the parts' item_return_item_id values. That
   * makes three IN queries for the whole list, each split into chunks of 999 keys.
   */
  private List<InvoiceWithParts> __invoicesWithParts(final List<Invoice> _invoices) {
    final List<Integer> _keys = new ArrayList<Integer>();
    for (Invoice _invoice : _invoices) {
      _keys.add(_invoice.ticketHistoryId);
    }
    final List<Part> _parts = __queryIn("SELECT * FROM parts WHERE ticket_history_id IN (", _keys, "", this::__entityCursorConverter_Part);
    // Discrepancy keys come from the loaded parts, so discrepancies of parts outside these
    // invoices are not fetched.
    final List<String> _partKeys = new ArrayList<String>();
    for (Part _part : _parts) {
      _partKeys.add(_part.itemReturnItemId);
    }
    final Map<String, PartDiscrepancy> _discrepancies = new HashMap<String, PartDiscrepancy>();
    for (PartDiscrepancy _discrepancy : __queryIn("SELECT * FROM part_discrepancies WHERE item_return_item_id IN (", _partKeys, "", this::__entityCursorConverter_PartDiscrepancy)) {
      // The map holds one discrepancy per part: if two rows share an item_return_item_id, the one
      // read later replaces the earlier.
      _discrepancies.put(_discrepancy.itemReturnItemId, _discrepancy);
    }
    final Map<Integer, List<PartWithPartDiscrepancies>> _partsByInvoice = new HashMap<Integer, List<PartWithPartDiscrepancies>>();
    for (Part _part : _parts) {
      final PartWithPartDiscrepancies _item = new PartWithPartDiscrepancies();
      _item.part = _part;
      // get returns null for a part without a discrepancy, so discrepancies holds a single object
      // or null, not a list.
      _item.discrepancies = _discrepancies.get(_part.itemReturnItemId);
      // Parts are grouped by ticketHistoryId, so two invoices with the same ticketHistoryId
      // receive the same list object.
      __group(_partsByInvoice, _part.ticketHistoryId).add(_item);
    }
    final Map<Integer, List<PrintLabel>> _labelsByInvoice = new HashMap<Integer, List<PrintLabel>>();
    // Labels reuse the invoice keys and are grouped the same way, by their own ticket_history_id.
    for (PrintLabel _label : __queryIn("SELECT * FROM print_labels WHERE ticket_history_id IN (", _keys, "", this::__entityCursorConverter_PrintLabel)) {
      __group(_labelsByInvoice, _label.ticketHistoryId).add(_label);
    }
    final List<InvoiceWithParts> _result = new ArrayList<InvoiceWithParts>(_invoices.size());
    for (Invoice _invoice : _invoices) {
      final InvoiceWithParts _item = new InvoiceWithParts();
      _item.invoice = _invoice;
      _item.parts = __group(_partsByInvoice, _invoice.ticketHistoryId);
      _item.printLabels = __group(_labelsByInvoice, _invoice.ticketHistoryId);
      _result.add(_item);
    }
    return _result;
  }

  /**
   * The list for a key, created empty on first use, so relation lists are never null.
   */
  private static <K, V> List<V> __group(final Map<K, List<V>> _map, final K _key) {
    List<V> _list = _map.get(_key);
    if (_list == null) {
      _list = new ArrayList<V>();
      _map.put(_key, _list);
    }
    return _list;
  }

  /**
   * Row reader used by __queryIn; each private converter matches it through a method reference.
   */
  private interface CursorReader<T> {
    T read(Cursor _cursor);
  }

  /**
   * Runs "prefix (?,?,...) suffix" with the keys bound, in chunks of 999 (SQLite's variable limit).
   */
  private <T> List<T> __queryIn(final String _prefix, final List<?> _keys, final String _suffix, final CursorReader<T> _reader) {
    // Results from all chunks are appended in chunk order. With no keys the loop body never runs,
    // so nothing is queried and an empty list comes back.
    final List<T> _result = new ArrayList<T>();
    // For 2,500 keys the chunk bounds are [0,999), [999,1998) and [1998,2500), which gives three
    // queries with 999, 999 and 502 placeholders.
    for (int _start = 0; _start < _keys.size(); _start += 999) {
      // subList is a view of the caller's list, not a copy, so the list must not be changed
      // structurally while this loop runs.
      final List<?> _chunk = _keys.subList(_start, Math.min(_start + 999, _keys.size()));
      final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
      _stringBuilder.append(_prefix);
      StringUtil.appendPlaceholders(_stringBuilder, _chunk.size());
      _stringBuilder.append(")");
      _stringBuilder.append(_suffix);
      // The SQL text is built per chunk so the placeholder count matches the chunk size: the
      // prefix ending in 'IN (', then '?,?,?', then ')', then the suffix.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), _chunk.size());
      int _argIndex = 1;
      // Keys must be Strings or Numbers. A String binds as text, and anything else is cast to
      // Number and bound as a long. A null key takes the Number branch, and longValue() throws
      // NullPointerException.
      for (Object _key : _chunk) {
        if (_key instanceof String) {
          _statement.bindString(_argIndex, (String) _key);
        } else {
          _statement.bindLong(_argIndex, ((Number) _key).longValue());
        }
        _argIndex++;
      }
      // Each chunk's cursor is closed and its pooled query released before the next chunk starts.
      final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
      try {
        while (_cursor.moveToNext()) {
          _result.add(_reader.read(_cursor));
        }
      } finally {
        _cursor.close();
        _statement.release();
      }
    }
    return _result;
  }

  /**
   * The converters look up column indexes by name on every call, so they work with any column
   * order; getColumnIndexOrThrow throws if a column is missing from the cursor.
   */
  private RouteType __entityCursorConverter_RouteType(Cursor _cursor) {
    final int _cursorIndexOfRouteTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_type_id");
    final int _cursorIndexOfRouteName = CursorUtil.getColumnIndexOrThrow(_cursor, "route_name");
    final int _cursorIndexOfShowLabelPieces = CursorUtil.getColumnIndexOrThrow(_cursor, "show_label_pieces");
    final int _cursorIndexOfSortId = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_id");
    final int _tmpRouteTypeId;
    _tmpRouteTypeId = _cursor.getInt(_cursorIndexOfRouteTypeId);
    final String _tmpRouteName;
    _tmpRouteName = _cursor.getString(_cursorIndexOfRouteName);
    final Boolean _tmpShowLabelPieces;
    // NULL maps to null; otherwise any non-zero int means true.
    _tmpShowLabelPieces = _cursor.isNull(_cursorIndexOfShowLabelPieces) ? null : _cursor.getInt(_cursorIndexOfShowLabelPieces) != 0;
    final int _tmpSortId;
    _tmpSortId = _cursor.getInt(_cursorIndexOfSortId);
    // The constructor receives null folded to false, but the field assignments that follow restore
    // the nullable value, so a NULL column leaves showLabelPieces null.
    final RouteType _entity = new RouteType(_tmpRouteTypeId, _tmpRouteName, _tmpShowLabelPieces != null && _tmpShowLabelPieces, _tmpSortId);
    _entity.routeTypeId = _tmpRouteTypeId;
    _entity.routeName = _tmpRouteName;
    _entity.showLabelPieces = _tmpShowLabelPieces;
    _entity.sortId = _tmpSortId;
    return _entity;
  }

  /**
   * Route converter used by getRouteById, the route tree and debugGetRoutes; it uses the
   * no-argument constructor and fills the fields directly.
   */
  private Route __entityCursorConverter_Route(Cursor _cursor) {
    final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
    final int _cursorIndexOfRouteTypeId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_type_id");
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
    final int _cursorIndexOfRouteStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "route_started");
    final int _cursorIndexOfEtaMeters = CursorUtil.getColumnIndexOrThrow(_cursor, "eta_meters");
    final int _cursorIndexOfEtaSeconds = CursorUtil.getColumnIndexOrThrow(_cursor, "eta_seconds");
    final int _tmpRouteId;
    _tmpRouteId = _cursor.getInt(_cursorIndexOfRouteId);
    final int _tmpRouteTypeId;
    _tmpRouteTypeId = _cursor.getInt(_cursorIndexOfRouteTypeId);
    final int _tmpStatus;
    _tmpStatus = _cursor.getInt(_cursorIndexOfStatus);
    final Timestamp _tmpRouteStarted;
    // The Long, or null when the column is NULL, goes through Converters.fromTimestamp to become
    // the Timestamp field.
    _tmpRouteStarted = Converters.fromTimestamp(_cursor.isNull(_cursorIndexOfRouteStarted) ? null : _cursor.getLong(_cursorIndexOfRouteStarted));
    final Integer _tmpEtaMeters;
    // Nullable wrapper fields test isNull first, because reading a NULL column with getInt would
    // give a number where null is meant.
    _tmpEtaMeters = _cursor.isNull(_cursorIndexOfEtaMeters) ? null : _cursor.getInt(_cursorIndexOfEtaMeters);
    final Integer _tmpEtaSeconds;
    _tmpEtaSeconds = _cursor.isNull(_cursorIndexOfEtaSeconds) ? null : _cursor.getInt(_cursorIndexOfEtaSeconds);
    final Route _entity = new Route();
    _entity.routeId = _tmpRouteId;
    _entity.routeTypeId = _tmpRouteTypeId;
    _entity.status = _tmpStatus;
    _entity.routeStarted = _tmpRouteStarted;
    _entity.etaMeters = _tmpEtaMeters;
    _entity.etaSeconds = _tmpEtaSeconds;
    return _entity;
  }

  /**
   * Stop converter: text fields come straight from getString and may be null, nullable numbers are
   * guarded by isNull, and flags are read as != 0.
   */
  private Stop __entityCursorConverter_Stop(Cursor _cursor) {
    final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_id");
    final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
    final int _cursorIndexOfAddress = CursorUtil.getColumnIndexOrThrow(_cursor, "address");
    final int _cursorIndexOfCity = CursorUtil.getColumnIndexOrThrow(_cursor, "city");
    final int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
    final int _cursorIndexOfZip = CursorUtil.getColumnIndexOrThrow(_cursor, "zip");
    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
    final int _cursorIndexOfSortId = CursorUtil.getColumnIndexOrThrow(_cursor, "sort_id");
    final int _cursorIndexOfDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "delivered");
    final int _cursorIndexOfUndelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "undelivered");
    final int _cursorIndexOfEta = CursorUtil.getColumnIndexOrThrow(_cursor, "eta");
    final int _cursorIndexOfDeliveredDate = CursorUtil.getColumnIndexOrThrow(_cursor, "delivered_date");
    final int _cursorIndexOfEntryDate = CursorUtil.getColumnIndexOrThrow(_cursor, "entry_date");
    final int _cursorIndexOfExitDate = CursorUtil.getColumnIndexOrThrow(_cursor, "exit_date");
    final int _cursorIndexOfInside = CursorUtil.getColumnIndexOrThrow(_cursor, "inside");
    final int _tmpStopId;
    _tmpStopId = _cursor.getInt(_cursorIndexOfStopId);
    final int _tmpRouteId;
    _tmpRouteId = _cursor.getInt(_cursorIndexOfRouteId);
    final String _tmpName;
    _tmpName = _cursor.getString(_cursorIndexOfName);
    final String _tmpAddress;
    _tmpAddress = _cursor.getString(_cursorIndexOfAddress);
    final String _tmpCity;
    _tmpCity = _cursor.getString(_cursorIndexOfCity);
    final String _tmpState;
    _tmpState = _cursor.getString(_cursorIndexOfState);
    final String _tmpZip;
    _tmpZip = _cursor.getString(_cursorIndexOfZip);
    final Double _tmpLatitude;
    _tmpLatitude = _cursor.isNull(_cursorIndexOfLatitude) ? null : _cursor.getDouble(_cursorIndexOfLatitude);
    final Double _tmpLongitude;
    _tmpLongitude = _cursor.isNull(_cursorIndexOfLongitude) ? null : _cursor.getDouble(_cursorIndexOfLongitude);
    final int _tmpSortId;
    _tmpSortId = _cursor.getInt(_cursorIndexOfSortId);
    final boolean _tmpDelivered;
    _tmpDelivered = _cursor.getInt(_cursorIndexOfDelivered) != 0;
    final boolean _tmpUndelivered;
    _tmpUndelivered = _cursor.getInt(_cursorIndexOfUndelivered) != 0;
    final Long _tmpEta;
    _tmpEta = _cursor.isNull(_cursorIndexOfEta) ? null : _cursor.getLong(_cursorIndexOfEta);
    final Long _tmpDeliveredDate;
    _tmpDeliveredDate = _cursor.isNull(_cursorIndexOfDeliveredDate) ? null : _cursor.getLong(_cursorIndexOfDeliveredDate);
    final Long _tmpEntryDate;
    _tmpEntryDate = _cursor.isNull(_cursorIndexOfEntryDate) ? null : _cursor.getLong(_cursorIndexOfEntryDate);
    final Long _tmpExitDate;
    _tmpExitDate = _cursor.isNull(_cursorIndexOfExitDate) ? null : _cursor.getLong(_cursorIndexOfExitDate);
    final boolean _tmpInside;
    _tmpInside = _cursor.getInt(_cursorIndexOfInside) != 0;
    final Stop _entity = new Stop();
    _entity.stopId = _tmpStopId;
    _entity.routeId = _tmpRouteId;
    _entity.name = _tmpName;
    _entity.address = _tmpAddress;
    _entity.city = _tmpCity;
    _entity.state = _tmpState;
    _entity.zip = _tmpZip;
    _entity.latitude = _tmpLatitude;
    _entity.longitude = _tmpLongitude;
    _entity.sortId = _tmpSortId;
    _entity.delivered = _tmpDelivered;
    _entity.undelivered = _tmpUndelivered;
    _entity.eta = _tmpEta;
    _entity.deliveredDate = _tmpDeliveredDate;
    _entity.entryDate = _tmpEntryDate;
    _entity.exitDate = _tmpExitDate;
    _entity.inside = _tmpInside;
    return _entity;
  }

  /**
   * Invoice converter; the cursor must contain all eighteen invoice columns, which the SELECT *
   * queries on invoices supply.
   */
  private Invoice __entityCursorConverter_Invoice(Cursor _cursor) {
    final int _cursorIndexOfTicketReturnId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_return_id");
    final int _cursorIndexOfTicketHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_history_id");
    final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_id");
    final int _cursorIndexOfReturnId = CursorUtil.getColumnIndexOrThrow(_cursor, "return_id");
    final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_id");
    final int _cursorIndexOfDealerId = CursorUtil.getColumnIndexOrThrow(_cursor, "dealer_id");
    final int _cursorIndexOfDealerName = CursorUtil.getColumnIndexOrThrow(_cursor, "dealer_name");
    final int _cursorIndexOfInvoiceNum = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_num");
    final int _cursorIndexOfPoNum = CursorUtil.getColumnIndexOrThrow(_cursor, "po_num");
    final int _cursorIndexOfPaymentType = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_type");
    final int _cursorIndexOfTotalPieces = CursorUtil.getColumnIndexOrThrow(_cursor, "total_pieces");
    final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "total_price");
    final int _cursorIndexOfNoteCount = CursorUtil.getColumnIndexOrThrow(_cursor, "note_count");
    final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
    final int _cursorIndexOfDelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "delivered");
    final int _cursorIndexOfUndelivered = CursorUtil.getColumnIndexOrThrow(_cursor, "undelivered");
    final int _cursorIndexOfUndeliveredReason = CursorUtil.getColumnIndexOrThrow(_cursor, "undelivered_reason");
    final int _cursorIndexOfLabelCount = CursorUtil.getColumnIndexOrThrow(_cursor, "labelCount");
    final String _tmpTicketReturnId;
    _tmpTicketReturnId = _cursor.getString(_cursorIndexOfTicketReturnId);
    final int _tmpTicketHistoryId;
    _tmpTicketHistoryId = _cursor.getInt(_cursorIndexOfTicketHistoryId);
    final int _tmpTicketId;
    _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
    final int _tmpReturnId;
    _tmpReturnId = _cursor.getInt(_cursorIndexOfReturnId);
    final int _tmpStopId;
    _tmpStopId = _cursor.getInt(_cursorIndexOfStopId);
    final int _tmpDealerId;
    _tmpDealerId = _cursor.getInt(_cursorIndexOfDealerId);
    final String _tmpDealerName;
    _tmpDealerName = _cursor.getString(_cursorIndexOfDealerName);
    final String _tmpInvoiceNum;
    _tmpInvoiceNum = _cursor.getString(_cursorIndexOfInvoiceNum);
    final String _tmpPoNum;
    _tmpPoNum = _cursor.getString(_cursorIndexOfPoNum);
    final String _tmpPaymentType;
    _tmpPaymentType = _cursor.getString(_cursorIndexOfPaymentType);
    final int _tmpTotalPieces;
    _tmpTotalPieces = _cursor.getInt(_cursorIndexOfTotalPieces);
    final double _tmpTotalPrice;
    _tmpTotalPrice = _cursor.getDouble(_cursorIndexOfTotalPrice);
    final int _tmpNoteCount;
    _tmpNoteCount = _cursor.getInt(_cursorIndexOfNoteCount);
    final String _tmpNotes;
    _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
    final boolean _tmpDelivered;
    _tmpDelivered = _cursor.getInt(_cursorIndexOfDelivered) != 0;
    final boolean _tmpUndelivered;
    _tmpUndelivered = _cursor.getInt(_cursorIndexOfUndelivered) != 0;
    final String _tmpUndeliveredReason;
    _tmpUndeliveredReason = _cursor.getString(_cursorIndexOfUndeliveredReason);
    final Integer _tmpLabelCount;
    // labelCount stays null when the column is NULL, the same as on the write side.
    _tmpLabelCount = _cursor.isNull(_cursorIndexOfLabelCount) ? null : _cursor.getInt(_cursorIndexOfLabelCount);
    final Invoice _entity = new Invoice();
    _entity.ticketReturnId = _tmpTicketReturnId;
    _entity.ticketHistoryId = _tmpTicketHistoryId;
    _entity.ticketId = _tmpTicketId;
    _entity.returnId = _tmpReturnId;
    _entity.stopId = _tmpStopId;
    _entity.dealerId = _tmpDealerId;
    _entity.dealerName = _tmpDealerName;
    _entity.invoiceNum = _tmpInvoiceNum;
    _entity.poNum = _tmpPoNum;
    _entity.paymentType = _tmpPaymentType;
    _entity.totalPieces = _tmpTotalPieces;
    _entity.totalPrice = _tmpTotalPrice;
    _entity.noteCount = _tmpNoteCount;
    _entity.notes = _tmpNotes;
    _entity.delivered = _tmpDelivered;
    _entity.undelivered = _tmpUndelivered;
    _entity.undeliveredReason = _tmpUndeliveredReason;
    _entity.labelCount = _tmpLabelCount;
    return _entity;
  }

  /**
   * Part converter. item_id and return_item_id are longs while the ticket ids are ints, matching
   * how the adapter bound them.
   */
  private Part __entityCursorConverter_Part(Cursor _cursor) {
    final int _cursorIndexOfItemReturnItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_return_item_id");
    final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
    final int _cursorIndexOfTicketHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_history_id");
    final int _cursorIndexOfReturnItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "return_item_id");
    final int _cursorIndexOfTicketReturnId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_return_id");
    final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_id");
    final int _cursorIndexOfReturnId = CursorUtil.getColumnIndexOrThrow(_cursor, "return_id");
    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
    final int _cursorIndexOfPartNum = CursorUtil.getColumnIndexOrThrow(_cursor, "part_num");
    final int _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
    final int _cursorIndexOfQty = CursorUtil.getColumnIndexOrThrow(_cursor, "qty");
    final int _cursorIndexOfDiscrepancy = CursorUtil.getColumnIndexOrThrow(_cursor, "discrepancy");
    final int _cursorIndexOfDiscrepancyReason = CursorUtil.getColumnIndexOrThrow(_cursor, "discrepancy_reason");
    final String _tmpItemReturnItemId;
    _tmpItemReturnItemId = _cursor.getString(_cursorIndexOfItemReturnItemId);
    final long _tmpItemId;
    _tmpItemId = _cursor.getLong(_cursorIndexOfItemId);
    final int _tmpTicketHistoryId;
    _tmpTicketHistoryId = _cursor.getInt(_cursorIndexOfTicketHistoryId);
    final long _tmpReturnItemId;
    _tmpReturnItemId = _cursor.getLong(_cursorIndexOfReturnItemId);
    final String _tmpTicketReturnId;
    _tmpTicketReturnId = _cursor.getString(_cursorIndexOfTicketReturnId);
    final int _tmpTicketId;
    _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
    final int _tmpReturnId;
    _tmpReturnId = _cursor.getInt(_cursorIndexOfReturnId);
    final String _tmpDescription;
    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
    final String _tmpPartNum;
    _tmpPartNum = _cursor.getString(_cursorIndexOfPartNum);
    final Double _tmpPrice;
    _tmpPrice = _cursor.isNull(_cursorIndexOfPrice) ? null : _cursor.getDouble(_cursorIndexOfPrice);
    final int _tmpQty;
    _tmpQty = _cursor.getInt(_cursorIndexOfQty);
    final boolean _tmpDiscrepancy;
    _tmpDiscrepancy = _cursor.getInt(_cursorIndexOfDiscrepancy) != 0;
    final String _tmpDiscrepancyReason;
    _tmpDiscrepancyReason = _cursor.getString(_cursorIndexOfDiscrepancyReason);
    final Part _entity = new Part();
    _entity.itemReturnItemId = _tmpItemReturnItemId;
    _entity.itemId = _tmpItemId;
    _entity.ticketHistoryId = _tmpTicketHistoryId;
    _entity.returnItemId = _tmpReturnItemId;
    _entity.ticketReturnId = _tmpTicketReturnId;
    _entity.ticketId = _tmpTicketId;
    _entity.returnId = _tmpReturnId;
    _entity.description = _tmpDescription;
    _entity.partNum = _tmpPartNum;
    _entity.price = _tmpPrice;
    _entity.qty = _tmpQty;
    _entity.discrepancy = _tmpDiscrepancy;
    _entity.discrepancyReason = _tmpDiscrepancyReason;
    return _entity;
  }

  /**
   * PrintLabel converter used by the label lists, the single-label LiveData, the barcode lookup
   * and the invoice level of the tree.
   */
  private PrintLabel __entityCursorConverter_PrintLabel(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfLabelId = CursorUtil.getColumnIndexOrThrow(_cursor, "label_id");
    final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
    final int _cursorIndexOfTicketHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_history_id");
    final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_id");
    final int _cursorIndexOfScanType = CursorUtil.getColumnIndexOrThrow(_cursor, "scan_type");
    final int _cursorIndexOfScannedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "scanned_date");
    final int _cursorIndexOfMissing = CursorUtil.getColumnIndexOrThrow(_cursor, "missing");
    final int _tmpId;
    _tmpId = _cursor.getInt(_cursorIndexOfId);
    final String _tmpLabelId;
    _tmpLabelId = _cursor.getString(_cursorIndexOfLabelId);
    final int _tmpRouteId;
    _tmpRouteId = _cursor.getInt(_cursorIndexOfRouteId);
    final int _tmpTicketHistoryId;
    _tmpTicketHistoryId = _cursor.getInt(_cursorIndexOfTicketHistoryId);
    final int _tmpStopId;
    _tmpStopId = _cursor.getInt(_cursorIndexOfStopId);
    final String _tmpScanType;
    _tmpScanType = _cursor.getString(_cursorIndexOfScanType);
    final Long _tmpScannedDate;
    // A NULL scanned_date stays null; the count queries treat such a label as not scanned.
    _tmpScannedDate = _cursor.isNull(_cursorIndexOfScannedDate) ? null : _cursor.getLong(_cursorIndexOfScannedDate);
    final boolean _tmpMissing;
    _tmpMissing = _cursor.getInt(_cursorIndexOfMissing) != 0;
    final PrintLabel _entity = new PrintLabel();
    _entity.id = _tmpId;
    _entity.labelId = _tmpLabelId;
    _entity.routeId = _tmpRouteId;
    _entity.ticketHistoryId = _tmpTicketHistoryId;
    _entity.stopId = _tmpStopId;
    _entity.scanType = _tmpScanType;
    _entity.scannedDate = _tmpScannedDate;
    _entity.missing = _tmpMissing;
    return _entity;
  }

  /**
   * Delivery converter: the stop id goes to the constructor and is then set again along with the
   * rest of the fields.
   */
  private Delivery __entityCursorConverter_Delivery(Cursor _cursor) {
    final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_id");
    final int _cursorIndexOfSignedBy = CursorUtil.getColumnIndexOrThrow(_cursor, "signed_by");
    final int _cursorIndexOfNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "notes");
    final int _cursorIndexOfCodNotes = CursorUtil.getColumnIndexOrThrow(_cursor, "cod_notes");
    final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
    final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
    final int _cursorIndexOfSigPhotoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "sig_photo_count");
    final int _cursorIndexOfDelPhotoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "del_photo_count");
    final int _cursorIndexOfCodPhotoCount = CursorUtil.getColumnIndexOrThrow(_cursor, "cod_photo_count");
    final int _cursorIndexOfUndeliverableReasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "undeliverable_reason_id");
    final int _tmpStopId;
    _tmpStopId = _cursor.getInt(_cursorIndexOfStopId);
    final String _tmpSignedBy;
    _tmpSignedBy = _cursor.getString(_cursorIndexOfSignedBy);
    final String _tmpNotes;
    _tmpNotes = _cursor.getString(_cursorIndexOfNotes);
    final String _tmpCodNotes;
    _tmpCodNotes = _cursor.getString(_cursorIndexOfCodNotes);
    final String _tmpLatitude;
    // Coordinates are read as text, matching bindString in the adapter.
    _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
    final String _tmpLongitude;
    _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
    final int _tmpSigPhotoCount;
    _tmpSigPhotoCount = _cursor.getInt(_cursorIndexOfSigPhotoCount);
    final int _tmpDelPhotoCount;
    _tmpDelPhotoCount = _cursor.getInt(_cursorIndexOfDelPhotoCount);
    final int _tmpCodPhotoCount;
    _tmpCodPhotoCount = _cursor.getInt(_cursorIndexOfCodPhotoCount);
    final Integer _tmpUndeliverableReasonId;
    _tmpUndeliverableReasonId = _cursor.isNull(_cursorIndexOfUndeliverableReasonId) ? null : _cursor.getInt(_cursorIndexOfUndeliverableReasonId);
    final Delivery _entity = new Delivery(_tmpStopId);
    _entity.stopId = _tmpStopId;
    _entity.signedBy = _tmpSignedBy;
    _entity.notes = _tmpNotes;
    _entity.codNotes = _tmpCodNotes;
    _entity.latitude = _tmpLatitude;
    _entity.longitude = _tmpLongitude;
    _entity.sigPhotoCount = _tmpSigPhotoCount;
    _entity.delPhotoCount = _tmpDelPhotoCount;
    _entity.codPhotoCount = _tmpCodPhotoCount;
    _entity.undeliverableReasonId = _tmpUndeliverableReasonId;
    return _entity;
  }

  private DeliveryInvoice __entityCursorConverter_DeliveryInvoice(Cursor _cursor) {
    final int _cursorIndexOfTicketReturnId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_return_id");
    final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_id");
    final int _cursorIndexOfReturnId = CursorUtil.getColumnIndexOrThrow(_cursor, "return_id");
    final int _cursorIndexOfPaymentType = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_type");
    final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_id");
    final String _tmpTicketReturnId;
    _tmpTicketReturnId = _cursor.getString(_cursorIndexOfTicketReturnId);
    final int _tmpTicketId;
    _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
    final int _tmpReturnId;
    _tmpReturnId = _cursor.getInt(_cursorIndexOfReturnId);
    final String _tmpPaymentType;
    _tmpPaymentType = _cursor.getString(_cursorIndexOfPaymentType);
    final int _tmpStopId;
    _tmpStopId = _cursor.getInt(_cursorIndexOfStopId);
    // The constructor arguments are repeated as field assignments below, and ticketReturnId, which
    // the constructor does not take, is set only there.
    final DeliveryInvoice _entity = new DeliveryInvoice(_tmpStopId, _tmpTicketId, _tmpReturnId, _tmpPaymentType);
    _entity.ticketReturnId = _tmpTicketReturnId;
    _entity.ticketId = _tmpTicketId;
    _entity.returnId = _tmpReturnId;
    _entity.paymentType = _tmpPaymentType;
    _entity.stopId = _tmpStopId;
    return _entity;
  }

  private CODInvoice __entityCursorConverter_CODInvoice(Cursor _cursor) {
    final int _cursorIndexOfTicketReturnId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_return_id");
    final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_id");
    final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_id");
    final int _cursorIndexOfPaidType = CursorUtil.getColumnIndexOrThrow(_cursor, "paid_type");
    final int _cursorIndexOfPaidCents = CursorUtil.getColumnIndexOrThrow(_cursor, "paid_cents");
    final String _tmpTicketReturnId;
    _tmpTicketReturnId = _cursor.getString(_cursorIndexOfTicketReturnId);
    final int _tmpStopId;
    _tmpStopId = _cursor.getInt(_cursorIndexOfStopId);
    final int _tmpTicketId;
    _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
    final String _tmpPaidType;
    _tmpPaidType = _cursor.getString(_cursorIndexOfPaidType);
    final int _tmpPaidCents;
    _tmpPaidCents = _cursor.getInt(_cursorIndexOfPaidCents);
    // ticketReturnId is set after construction; the constructor takes the stop, ticket, paid type
    // and cents.
    final CODInvoice _entity = new CODInvoice(_tmpStopId, _tmpTicketId, _tmpPaidType, _tmpPaidCents);
    _entity.ticketReturnId = _tmpTicketReturnId;
    _entity.stopId = _tmpStopId;
    _entity.ticketId = _tmpTicketId;
    _entity.paidType = _tmpPaidType;
    _entity.paidCents = _tmpPaidCents;
    return _entity;
  }

  private PartDiscrepancy __entityCursorConverter_PartDiscrepancy(Cursor _cursor) {
    final int _cursorIndexOfItemReturnItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_return_item_id");
    final int _cursorIndexOfShipTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ship_ticket_id");
    final int _cursorIndexOfTicketHistoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_history_id");
    final int _cursorIndexOfItemId = CursorUtil.getColumnIndexOrThrow(_cursor, "item_id");
    final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
    final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_id");
    final int _cursorIndexOfQty = CursorUtil.getColumnIndexOrThrow(_cursor, "qty");
    final int _cursorIndexOfReason = CursorUtil.getColumnIndexOrThrow(_cursor, "reason");
    final int _cursorIndexOfReasonId = CursorUtil.getColumnIndexOrThrow(_cursor, "reason_id");
    final String _tmpItemReturnItemId;
    _tmpItemReturnItemId = _cursor.getString(_cursorIndexOfItemReturnItemId);
    final int _tmpShipTicketId;
    _tmpShipTicketId = _cursor.getInt(_cursorIndexOfShipTicketId);
    final int _tmpTicketHistoryId;
    _tmpTicketHistoryId = _cursor.getInt(_cursorIndexOfTicketHistoryId);
    final long _tmpItemId;
    _tmpItemId = _cursor.getLong(_cursorIndexOfItemId);
    final Long _tmpTimestamp;
    _tmpTimestamp = _cursor.isNull(_cursorIndexOfTimestamp) ? null : _cursor.getLong(_cursorIndexOfTimestamp);
    final int _tmpStopId;
    _tmpStopId = _cursor.getInt(_cursorIndexOfStopId);
    final int _tmpQty;
    _tmpQty = _cursor.getInt(_cursorIndexOfQty);
    final String _tmpReason;
    _tmpReason = _cursor.getString(_cursorIndexOfReason);
    final int _tmpReasonId;
    _tmpReasonId = _cursor.getInt(_cursorIndexOfReasonId);
    // Eight values go to the constructor. timestamp is not among them; it is set in the
    // assignments that follow, with null kept for a NULL column.
    final PartDiscrepancy _entity = new PartDiscrepancy(_tmpStopId, _tmpTicketHistoryId, _tmpItemReturnItemId, _tmpShipTicketId, _tmpItemId, _tmpReason, _tmpQty, _tmpReasonId);
    _entity.itemReturnItemId = _tmpItemReturnItemId;
    _entity.shipTicketId = _tmpShipTicketId;
    _entity.ticketHistoryId = _tmpTicketHistoryId;
    _entity.itemId = _tmpItemId;
    _entity.timestamp = _tmpTimestamp;
    _entity.stopId = _tmpStopId;
    _entity.qty = _tmpQty;
    _entity.reason = _tmpReason;
    _entity.reasonId = _tmpReasonId;
    return _entity;
  }

  /**
   * Reads auth_tokens rows for debugAuthTokens; id is not a constructor argument and is assigned
   * afterwards.
   */
  private AuthToken __entityCursorConverter_AuthToken(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfAccessToken = CursorUtil.getColumnIndexOrThrow(_cursor, "access_token");
    final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "refresh_token");
    final int _cursorIndexOfExpiration = CursorUtil.getColumnIndexOrThrow(_cursor, "expiration");
    final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
    final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
    final long _tmpId;
    _tmpId = _cursor.getLong(_cursorIndexOfId);
    final String _tmpAccessToken;
    _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
    final String _tmpRefreshToken;
    _tmpRefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
    final long _tmpExpiration;
    _tmpExpiration = _cursor.getLong(_cursorIndexOfExpiration);
    final int _tmpDriverId;
    _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
    final int _tmpContactId;
    _tmpContactId = _cursor.getInt(_cursorIndexOfContactId);
    final AuthToken _entity = new AuthToken(_tmpDriverId, _tmpContactId, _tmpAccessToken, _tmpRefreshToken, _tmpExpiration);
    _entity.id = _tmpId;
    _entity.accessToken = _tmpAccessToken;
    _entity.refreshToken = _tmpRefreshToken;
    _entity.expiration = _tmpExpiration;
    _entity.driverId = _tmpDriverId;
    _entity.contactId = _tmpContactId;
    return _entity;
  }

  /**
   * Reads delivery_images rows for debugGetDeliveryImages; id and date_created are set after the
   * seven-argument constructor.
   */
  private DeliveryImage __entityCursorConverter_DeliveryImage(Cursor _cursor) {
    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
    final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
    final int _cursorIndexOfSequence = CursorUtil.getColumnIndexOrThrow(_cursor, "sequence");
    final int _cursorIndexOfDeliveryId = CursorUtil.getColumnIndexOrThrow(_cursor, "delivery_id");
    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
    final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
    final int _cursorIndexOfShipVendorId = CursorUtil.getColumnIndexOrThrow(_cursor, "ship_vendor_id");
    final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
    final int _cursorIndexOfEncryption = CursorUtil.getColumnIndexOrThrow(_cursor, "encryption");
    final int _tmpId;
    _tmpId = _cursor.getInt(_cursorIndexOfId);
    final int _tmpDriverId;
    _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
    final int _tmpSequence;
    _tmpSequence = _cursor.getInt(_cursorIndexOfSequence);
    final long _tmpDeliveryId;
    _tmpDeliveryId = _cursor.getLong(_cursorIndexOfDeliveryId);
    final String _tmpType;
    _tmpType = _cursor.getString(_cursorIndexOfType);
    final String _tmpPath;
    _tmpPath = _cursor.getString(_cursorIndexOfPath);
    final int _tmpShipVendorId;
    _tmpShipVendorId = _cursor.getInt(_cursorIndexOfShipVendorId);
    final long _tmpDateCreated;
    _tmpDateCreated = _cursor.getLong(_cursorIndexOfDateCreated);
    final String _tmpEncryption;
    _tmpEncryption = _cursor.getString(_cursorIndexOfEncryption);
    final DeliveryImage _entity = new DeliveryImage(_tmpDeliveryId, _tmpType, _tmpPath, _tmpSequence, _tmpShipVendorId, _tmpEncryption, _tmpDriverId);
    _entity.id = _tmpId;
    _entity.driverId = _tmpDriverId;
    _entity.sequence = _tmpSequence;
    _entity.deliveryId = _tmpDeliveryId;
    _entity.type = _tmpType;
    _entity.path = _tmpPath;
    _entity.shipVendorId = _tmpShipVendorId;
    _entity.dateCreated = _tmpDateCreated;
    _entity.encryption = _tmpEncryption;
    return _entity;
  }
}
