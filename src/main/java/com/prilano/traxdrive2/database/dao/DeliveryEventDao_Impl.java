/*
 * Stores and loads the app's delivery-related events in SQLite through Room. Each event kind has
 * its own table, and delivery_events holds typed index rows whose event_specific_id points at a
 * row in one of those tables. Writes go through per-table insertion and deletion adapters and four
 * shared prepared statements. Each write runs in its own transaction, which rolls back if the
 * statement throws. Reads run SELECT * queries, map cursor columns to entity fields by name, and
 * return null or an empty list when nothing matches. Two cleanup statements first drop
 * create-delivery events whose stop has no delivery, then drop index rows left pointing at missing
 * create-delivery events, so running them in that order clears both levels in one pass.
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
import androidx.sqlite.db.SupportSQLiteStatement;

import com.prilano.traxdrive2.database.Converters;
import com.prilano.traxdrive2.database.entities.events.CreateDeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.DeliveryEvent;
import com.prilano.traxdrive2.database.entities.events.FinishRouteEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryShipVendorEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryShopEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryStationaryEvent;
import com.prilano.traxdrive2.database.entities.events.GeoEntryWarehouseEvent;
import com.prilano.traxdrive2.database.entities.events.GeoExitShipVendorEvent;
import com.prilano.traxdrive2.database.entities.events.GeoExitShopEvent;
import com.prilano.traxdrive2.database.entities.events.GeoExitStationaryEvent;
import com.prilano.traxdrive2.database.entities.events.LocationEvent;
import com.prilano.traxdrive2.database.entities.events.LocationPoint;
import com.prilano.traxdrive2.database.entities.events.MarkUndeliveredEvent;
import com.prilano.traxdrive2.database.entities.events.OnDutyEvent;
import com.prilano.traxdrive2.database.entities.events.PrintLabelEvent;
import com.prilano.traxdrive2.database.entities.events.StartBreakEvent;
import com.prilano.traxdrive2.database.entities.events.StartRouteEvent;
import com.prilano.traxdrive2.database.entities.events.StationaryInvoice;
import com.prilano.traxdrive2.database.entities.events.StopBreakEvent;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DeliveryEventDao_Impl implements DeliveryEventDao {
  // Database that every adapter, shared statement and query in this class is tied to. Each write
  // method begins and ends a transaction on it, and each read opens its cursor through it, so all
  // methods here see the same data.
  private final RoomDatabase __db;

  // Writes index rows into delivery_events. The caller supplies the type text and
  // event_specific_id. deleteInvalidDeliveryEvents later uses both to decide whether the row still
  // points at a live create-delivery event.
  private final EntityInsertionAdapter<DeliveryEvent> __insertionAdapterOfDeliveryEvent;

  // Each insertion adapter owns one cached INSERT for its table and binds an entity's fields into
  // it. The adapters differ only in table, columns and conflict rule; the create-delivery and
  // mark-undelivered adapters are the ones using REPLACE.
  private final EntityInsertionAdapter<StartRouteEvent> __insertionAdapterOfStartRouteEvent;

  private final EntityInsertionAdapter<CreateDeliveryEvent> __insertionAdapterOfCreateDeliveryEvent;

  private final EntityInsertionAdapter<MarkUndeliveredEvent> __insertionAdapterOfMarkUndeliveredEvent;

  private final EntityInsertionAdapter<GeoEntryShipVendorEvent> __insertionAdapterOfGeoEntryShipVendorEvent;

  private final EntityInsertionAdapter<GeoExitShipVendorEvent> __insertionAdapterOfGeoExitShipVendorEvent;

  private final EntityInsertionAdapter<GeoEntryShopEvent> __insertionAdapterOfGeoEntryShopEvent;

  private final EntityInsertionAdapter<GeoExitShopEvent> __insertionAdapterOfGeoExitShopEvent;

  private final EntityInsertionAdapter<GeoEntryStationaryEvent> __insertionAdapterOfGeoEntryStationaryEvent;

  private final EntityInsertionAdapter<GeoExitStationaryEvent> __insertionAdapterOfGeoExitStationaryEvent;

  // Inserts the invoice rows that hang off a stationary event through event_id. There is no
  // deletion adapter for these rows; they are removed as a group by event id through the shared
  // statement below.
  private final EntityInsertionAdapter<StationaryInvoice> __insertionAdapterOfStationaryInvoice;

  private final EntityInsertionAdapter<GeoEntryWarehouseEvent> __insertionAdapterOfGeoEntryWarehouseEvent;

  private final EntityInsertionAdapter<LocationEvent> __insertionAdapterOfLocationEvent;

  // Inserts the points of a location event, linked through the camel-case eventId column. Like
  // invoices, they have no per-row deletion adapter and are cleared by event id instead.
  private final EntityInsertionAdapter<LocationPoint> __insertionAdapterOfLocationPoint;

  private final EntityInsertionAdapter<OnDutyEvent> __insertionAdapterOfOnDutyEvent;

  private final EntityInsertionAdapter<FinishRouteEvent> __insertionAdapterOfFinishRouteEvent;

  private final EntityInsertionAdapter<StartBreakEvent> __insertionAdapterOfStartBreakEvent;

  private final EntityInsertionAdapter<StopBreakEvent> __insertionAdapterOfStopBreakEvent;

  private final EntityInsertionAdapter<PrintLabelEvent> __insertionAdapterOfPrintLabelEvent;

  // Deletion adapters match on id alone and ignore every other field of the passed entity. A
  // freshly built object carrying the right id is therefore enough to delete its row. A missing id
  // simply deletes nothing.
  private final EntityDeletionOrUpdateAdapter<DeliveryEvent> __deletionAdapterOfDeliveryEvent;

  private final EntityDeletionOrUpdateAdapter<StartRouteEvent> __deletionAdapterOfStartRouteEvent;

  private final EntityDeletionOrUpdateAdapter<MarkUndeliveredEvent> __deletionAdapterOfMarkUndeliveredEvent;

  private final EntityDeletionOrUpdateAdapter<CreateDeliveryEvent> __deletionAdapterOfCreateDeliveryEvent;

  private final EntityDeletionOrUpdateAdapter<GeoEntryShipVendorEvent> __deletionAdapterOfGeoEntryShipVendorEvent;

  private final EntityDeletionOrUpdateAdapter<GeoExitShipVendorEvent> __deletionAdapterOfGeoExitShipVendorEvent;

  private final EntityDeletionOrUpdateAdapter<GeoEntryShopEvent> __deletionAdapterOfGeoEntryShopEvent;

  private final EntityDeletionOrUpdateAdapter<GeoExitShopEvent> __deletionAdapterOfGeoExitShopEvent;

  private final EntityDeletionOrUpdateAdapter<GeoEntryStationaryEvent> __deletionAdapterOfGeoEntryStationaryEvent;

  private final EntityDeletionOrUpdateAdapter<GeoExitStationaryEvent> __deletionAdapterOfGeoExitStationaryEvent;

  private final EntityDeletionOrUpdateAdapter<GeoEntryWarehouseEvent> __deletionAdapterOfGeoEntryWarehouseEvent;

  private final EntityDeletionOrUpdateAdapter<LocationEvent> __deletionAdapterOfLocationEvent;

  private final EntityDeletionOrUpdateAdapter<OnDutyEvent> __deletionAdapterOfOnDutyEvent;

  private final EntityDeletionOrUpdateAdapter<FinishRouteEvent> __deletionAdapterOfFinishRouteEvent;

  private final EntityDeletionOrUpdateAdapter<StartBreakEvent> __deletionAdapterOfStartBreakEvent;

  private final EntityDeletionOrUpdateAdapter<StopBreakEvent> __deletionAdapterOfStopBreakEvent;

  private final EntityDeletionOrUpdateAdapter<PrintLabelEvent> __deletionAdapterOfPrintLabelEvent;

  // Shared prepared statements are reused across calls through acquire and release. Each
  // parameterised one must have its event id rebound after every acquire and before it executes.
  // The two cleanup statements take no arguments.
  private final SharedSQLiteStatement __preparedStmtOfDeleteInvalidCreateDeliveryEvents;

  private final SharedSQLiteStatement __preparedStmtOfDeleteInvalidDeliveryEvents;

  private final SharedSQLiteStatement __preparedStmtOfDeleteStationaryInvoices;

  private final SharedSQLiteStatement __preparedStmtOfDeleteLocationPoints;

  // Builds all adapters and shared statements against the given database up front. The SQL they
  // hold is compiled only when a statement is first acquired, so constructing this object runs no
  // query.
  public DeliveryEventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfDeliveryEvent = new EntityInsertionAdapter<DeliveryEvent>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a bound id of 0 into NULL, so an unsaved entity with id 0 gets a key
        // chosen by SQLite, while id 12 is inserted as 12. OR ABORT makes a clash with an existing
        // id throw instead of overwriting the row.
        return "INSERT OR ABORT INTO `delivery_events` (`id`,`event_specific_id`,`date_created`,`type`,`driver_id`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeliveryEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.eventSpecificId);
        final Long _tmp;
        // The creation time goes through Converters.dateToTimestamp. A null result is bound as SQL
        // NULL rather than 0. The read methods reverse this with Converters.fromTimestamp, so the
        // two converters must stay inverse to each other.
        _tmp = Converters.dateToTimestamp(value.dateCreated);
        if (_tmp == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindLong(3, _tmp);
        }
        // deleteInvalidDeliveryEvents matches this text against the literal 'CreateDeliveryEvent'.
        // Rows stored with any other spelling of that type are never treated as create-delivery
        // index rows by that cleanup.
        if (value.type == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.type);
        }
        // driverId is widened to a long for binding. The read methods take it back with getInt, so
        // the stored value round-trips only within int range.
        stmt.bindLong(5, value.driverId);
      }
    };
    this.__insertionAdapterOfStartRouteEvent = new EntityInsertionAdapter<StartRouteEvent>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `start_route_events` (`id`,`route_id`,`ship_only`,`route_started`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StartRouteEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.routeId);
        final int _tmp;
        // The flag is stored as 1 or 0 because SQLite has no boolean type. getStartRouteEvent
        // turns any nonzero value back into true.
        _tmp = value.shipOnly ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final Long _tmp_1;
        // routeStarted uses the same timestamp converter as the index table's creation time, and a
        // null start time is stored as NULL.
        _tmp_1 = Converters.dateToTimestamp(value.routeStarted);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfCreateDeliveryEvent = new EntityInsertionAdapter<CreateDeliveryEvent>(__db) {
      @Override
      public String createQuery() {
        // Unlike most tables here, a conflict does not fail. OR REPLACE deletes the clashing row
        // (same id, or the same value in any unique index on this table) and inserts the new one.
        // Re-saving an event with a known nonzero id therefore overwrites it in place, and
        // insertAndReturnId yields that same id.
        return "INSERT OR REPLACE INTO `create_delivery_events` (`id`,`stop_id`,`route_id`,`stop_entry_time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CreateDeliveryEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.stopId);
        stmt.bindLong(3, value.routeId);
        // stopEntryTime is a boxed Long, so "no entry time" is kept as NULL and not 0. The readers
        // check isNull before getLong to keep that distinction.
        if (value.stopEntryTime == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.stopEntryTime);
        }
      }
    };
    this.__insertionAdapterOfMarkUndeliveredEvent = new EntityInsertionAdapter<MarkUndeliveredEvent>(__db) {
      @Override
      public String createQuery() {
        // Same columns and REPLACE rule as create_delivery_events. A second mark-undelivered event
        // saved with an existing id replaces the first instead of throwing.
        return "INSERT OR REPLACE INTO `mark_undeliver_events` (`id`,`stop_id`,`route_id`,`stop_entry_time`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MarkUndeliveredEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.stopId);
        stmt.bindLong(3, value.routeId);
        if (value.stopEntryTime == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.stopEntryTime);
        }
      }
    };
    this.__insertionAdapterOfGeoEntryShipVendorEvent = new EntityInsertionAdapter<GeoEntryShipVendorEvent>(__db) {
      @Override
      public String createQuery() {
        // Coordinates here are bound as doubles. The timestamp is bound as a raw long without the
        // converter used by the index table, so its unit is whatever the entity carries.
        return "INSERT OR ABORT INTO `geo_entry_sv_events` (`id`,`driver_id`,`timestamp`,`latitude`,`longitude`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoEntryShipVendorEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.driverId);
        stmt.bindLong(3, value.timestamp);
        stmt.bindDouble(4, value.latitude);
        stmt.bindDouble(5, value.longitude);
      }
    };
    this.__insertionAdapterOfGeoExitShipVendorEvent = new EntityInsertionAdapter<GeoExitShipVendorEvent>(__db) {
      @Override
      public String createQuery() {
        // Exit rows carry only the driver and time, with no coordinates. getGeoExitShipVendorEvent
        // accordingly rebuilds them from two fields.
        return "INSERT OR ABORT INTO `geo_exit_sv_events` (`id`,`driver_id`,`timestamp`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoExitShipVendorEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.driverId);
        stmt.bindLong(3, value.timestamp);
      }
    };
    this.__insertionAdapterOfGeoEntryShopEvent = new EntityInsertionAdapter<GeoEntryShopEvent>(__db) {
      @Override
      public String createQuery() {
        // Same shape as the vendor entry row plus stop_id. stop_id is a plain int column, so an
        // absent stop cannot be stored as NULL here.
        return "INSERT OR ABORT INTO `geo_entry_shop_events` (`id`,`driver_id`,`timestamp`,`latitude`,`longitude`,`stop_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoEntryShopEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.driverId);
        stmt.bindLong(3, value.timestamp);
        stmt.bindDouble(4, value.latitude);
        stmt.bindDouble(5, value.longitude);
        stmt.bindLong(6, value.stopId);
      }
    };
    this.__insertionAdapterOfGeoExitShopEvent = new EntityInsertionAdapter<GeoExitShopEvent>(__db) {
      @Override
      public String createQuery() {
        // The column order differs from the entry table, with stop_id and remove_stops before the
        // coordinates. The bind indexes below follow this list, so reordering columns means
        // renumbering every bind call.
        return "INSERT OR ABORT INTO `geo_exit_shop_events` (`id`,`driver_id`,`timestamp`,`stop_id`,`remove_stops`,`latitude`,`longitude`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoExitShopEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.driverId);
        stmt.bindLong(3, value.timestamp);
        stmt.bindLong(4, value.stopId);
        final int _tmp;
        // removeStops is stored as 1 or 0, and getGeoExitShopEvent reads any nonzero value as
        // true.
        _tmp = value.removeStops ? 1 : 0;
        stmt.bindLong(5, _tmp);
        stmt.bindDouble(6, value.latitude);
        stmt.bindDouble(7, value.longitude);
      }
    };
    this.__insertionAdapterOfGeoEntryStationaryEvent = new EntityInsertionAdapter<GeoEntryStationaryEvent>(__db) {
      @Override
      public String createQuery() {
        // nullif applies only to the first placeholder. The five id columns after the coordinates
        // are bound as plain ints, so a zero ship vendor, route, ticket, return or warehouse id is
        // stored as 0, never as NULL.
        return "INSERT OR ABORT INTO `geo_entry_stationary_events` (`id`,`driver_id`,`timestamp`,`latitude`,`longitude`,`ship_vendor_id`,`route_id`,`ticket_id`,`return_id`,`warehouse_id`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoEntryStationaryEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.driverId);
        stmt.bindLong(3, value.timestamp);
        stmt.bindDouble(4, value.latitude);
        stmt.bindDouble(5, value.longitude);
        stmt.bindLong(6, value.shipVendorId);
        stmt.bindLong(7, value.routeId);
        stmt.bindLong(8, value.ticketId);
        stmt.bindLong(9, value.returnId);
        stmt.bindLong(10, value.warehouseId);
      }
    };
    this.__insertionAdapterOfGeoExitStationaryEvent = new EntityInsertionAdapter<GeoExitStationaryEvent>(__db) {
      @Override
      public String createQuery() {
        // Here route_id comes before timestamp, while the entity's constructor takes the timestamp
        // first. The reader below re-orders them by column name, not by position.
        return "INSERT OR ABORT INTO `geo_exit_stationary_events` (`id`,`driver_id`,`route_id`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoExitStationaryEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.driverId);
        stmt.bindLong(3, value.routeId);
        stmt.bindLong(4, value.timestamp);
      }
    };
    this.__insertionAdapterOfStationaryInvoice = new EntityInsertionAdapter<StationaryInvoice>(__db) {
      @Override
      public String createQuery() {
        // Invoices link to their event through event_id. Only the id placeholder is nulled on
        // zero, so an invoice built with event id 0 is stored with event_id 0 and is found only by
        // getStationaryInvoices(0).
        return "INSERT OR ABORT INTO `stationary_invoices` (`id`,`event_id`,`ticket_id`,`return_id`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StationaryInvoice value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.eventId);
        stmt.bindLong(3, value.ticketId);
        stmt.bindLong(4, value.returnId);
      }
    };
    this.__insertionAdapterOfGeoEntryWarehouseEvent = new EntityInsertionAdapter<GeoEntryWarehouseEvent>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `geo_entry_warehouse_events` (`id`,`driver_id`,`timestamp`,`latitude`,`longitude`,`warehouse_id`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoEntryWarehouseEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.driverId);
        stmt.bindLong(3, value.timestamp);
        stmt.bindDouble(4, value.latitude);
        stmt.bindDouble(5, value.longitude);
        stmt.bindLong(6, value.warehouseId);
      }
    };
    this.__insertionAdapterOfLocationEvent = new EntityInsertionAdapter<LocationEvent>(__db) {
      @Override
      public String createQuery() {
        // A location event stores just its driver. Its positions live in location_points, found by
        // the id this insert returns.
        return "INSERT OR ABORT INTO `location_events` (`id`,`driver_id`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.driverId);
      }
    };
    this.__insertionAdapterOfLocationPoint = new EntityInsertionAdapter<LocationPoint>(__db) {
      @Override
      public String createQuery() {
        // This table names its link column eventId, unlike the snake_case event_id of
        // stationary_invoices. The queries in getLocationPoints and deleteLocationPoints use the
        // same spelling.
        return "INSERT OR ABORT INTO `location_points` (`id`,`eventId`,`driver_id`,`latitude`,`longitude`,`timestamp`) VALUES (nullif(?, 0),?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationPoint value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.eventId);
        stmt.bindLong(3, value.driverId);
        // Latitude and longitude are text here, unlike the double columns of the geo events. Null
        // strings become SQL NULL, and getLocationPoints turns NULL back into null.
        if (value.latitude == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.longitude);
        }
        stmt.bindLong(6, value.timestamp);
      }
    };
    this.__insertionAdapterOfOnDutyEvent = new EntityInsertionAdapter<OnDutyEvent>(__db) {
      @Override
      public String createQuery() {
        // on_duty is a 1/0 flag. The timestamp goes through Converters, unlike the raw long
        // timestamps of the geo tables.
        return "INSERT OR ABORT INTO `on_duty_events` (`id`,`driver_id`,`on_duty`,`timestamp`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OnDutyEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.driverId);
        final int _tmp;
        _tmp = value.onDuty ? 1 : 0;
        stmt.bindLong(3, _tmp);
        final Long _tmp_1;
        _tmp_1 = Converters.dateToTimestamp(value.timestamp);
        if (_tmp_1 == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, _tmp_1);
        }
      }
    };
    this.__insertionAdapterOfFinishRouteEvent = new EntityInsertionAdapter<FinishRouteEvent>(__db) {
      @Override
      public String createQuery() {
        // Holds only the route reference. The id returned by insertFinishRouteEvent is the only
        // other value the row gets.
        return "INSERT OR ABORT INTO `finish_route_events` (`id`,`route_id`) VALUES (nullif(?, 0),?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FinishRouteEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.routeId);
      }
    };
    this.__insertionAdapterOfStartBreakEvent = new EntityInsertionAdapter<StartBreakEvent>(__db) {
      @Override
      public String createQuery() {
        // break_type is a plain int. other_reason and driver_name are nullable text, each bound as
        // NULL when the string is null.
        return "INSERT OR ABORT INTO `start_break_events` (`id`,`break_type`,`other_reason`,`driver_name`,`driver_id`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StartBreakEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.breakType);
        if (value.otherReason == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.otherReason);
        }
        if (value.driverName == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.driverName);
        }
        stmt.bindLong(5, value.driverId);
      }
    };
    this.__insertionAdapterOfStopBreakEvent = new EntityInsertionAdapter<StopBreakEvent>(__db) {
      @Override
      public String createQuery() {
        // The only column is the id. With id 0 the statement inserts VALUES(NULL), which still
        // creates a row whose whole content is the new key.
        return "INSERT OR ABORT INTO `stop_break_events` (`id`) VALUES (nullif(?, 0))";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StopBreakEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__insertionAdapterOfPrintLabelEvent = new EntityInsertionAdapter<PrintLabelEvent>(__db) {
      @Override
      public String createQuery() {
        // Coordinates are stored as nullable text, as in location_points, and read back as strings
        // or null.
        return "INSERT OR ABORT INTO `print_label_events` (`id`,`route_id`,`latitude`,`longitude`) VALUES (nullif(?, 0),?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrintLabelEvent value) {
        stmt.bindLong(1, value.id);
        stmt.bindLong(2, value.routeId);
        if (value.latitude == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.latitude);
        }
        if (value.longitude == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.longitude);
        }
      }
    };
    this.__deletionAdapterOfDeliveryEvent = new EntityDeletionOrUpdateAdapter<DeliveryEvent>(__db) {
      @Override
      public String createQuery() {
        // Each delete statement keys on id alone. Binding id 0 deletes nothing unless a row with
        // id 0 was stored explicitly.
        return "DELETE FROM `delivery_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, DeliveryEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfStartRouteEvent = new EntityDeletionOrUpdateAdapter<StartRouteEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `start_route_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StartRouteEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfMarkUndeliveredEvent = new EntityDeletionOrUpdateAdapter<MarkUndeliveredEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `mark_undeliver_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MarkUndeliveredEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfCreateDeliveryEvent = new EntityDeletionOrUpdateAdapter<CreateDeliveryEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `create_delivery_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CreateDeliveryEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfGeoEntryShipVendorEvent = new EntityDeletionOrUpdateAdapter<GeoEntryShipVendorEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `geo_entry_sv_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoEntryShipVendorEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfGeoExitShipVendorEvent = new EntityDeletionOrUpdateAdapter<GeoExitShipVendorEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `geo_exit_sv_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoExitShipVendorEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfGeoEntryShopEvent = new EntityDeletionOrUpdateAdapter<GeoEntryShopEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `geo_entry_shop_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoEntryShopEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfGeoExitShopEvent = new EntityDeletionOrUpdateAdapter<GeoExitShopEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `geo_exit_shop_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoExitShopEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfGeoEntryStationaryEvent = new EntityDeletionOrUpdateAdapter<GeoEntryStationaryEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `geo_entry_stationary_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoEntryStationaryEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfGeoExitStationaryEvent = new EntityDeletionOrUpdateAdapter<GeoExitStationaryEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `geo_exit_stationary_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoExitStationaryEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfGeoEntryWarehouseEvent = new EntityDeletionOrUpdateAdapter<GeoEntryWarehouseEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `geo_entry_warehouse_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, GeoEntryWarehouseEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfLocationEvent = new EntityDeletionOrUpdateAdapter<LocationEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `location_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, LocationEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfOnDutyEvent = new EntityDeletionOrUpdateAdapter<OnDutyEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `on_duty_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OnDutyEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfFinishRouteEvent = new EntityDeletionOrUpdateAdapter<FinishRouteEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `finish_route_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FinishRouteEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfStartBreakEvent = new EntityDeletionOrUpdateAdapter<StartBreakEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `start_break_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StartBreakEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfStopBreakEvent = new EntityDeletionOrUpdateAdapter<StopBreakEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `stop_break_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StopBreakEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__deletionAdapterOfPrintLabelEvent = new EntityDeletionOrUpdateAdapter<PrintLabelEvent>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `print_label_events` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, PrintLabelEvent value) {
        stmt.bindLong(1, value.id);
      }
    };
    this.__preparedStmtOfDeleteInvalidCreateDeliveryEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes create-delivery events whose stop_id has no matching deliveries row. The LEFT
        // JOIN leaves d.stop_id NULL exactly for those. For example, events for stops 5 and 7 with
        // deliveries only for stop 5 leave the stop-5 event and delete the stop-7 one.
        final String _query = "DELETE FROM create_delivery_events WHERE id IN ( SELECT cde.id FROM create_delivery_events cde LEFT JOIN deliveries d on cde.stop_id = d.stop_id WHERE d.stop_id IS NULL)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteInvalidDeliveryEvents = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Removes index rows of type 'CreateDeliveryEvent' whose event_specific_id matches no
        // create_delivery_events id. For example, an index row pointing at create event 9 is
        // deleted once event 9 is gone. Index rows of other types are left alone whatever they
        // point at.
        final String _query = "DELETE FROM delivery_events WHERE id IN ( SELECT de.id FROM delivery_events de LEFT JOIN create_delivery_events cde on de.event_specific_id = cde.id WHERE de.type = 'CreateDeliveryEvent' AND cde.id IS NULL)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteStationaryInvoices = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every invoice attached to one event id. It is the only path in this class that
        // removes invoice rows.
        final String _query = "DELETE FROM stationary_invoices where event_id=?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteLocationPoints = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes every point attached to one location event. The link column is the camel-case
        // eventId.
        final String _query = "DELETE  FROM location_points WHERE eventId=?";
        return _query;
      }
    };
  }

  // Inserts one index row and returns nothing, unlike the other single-row inserts. A caller
  // needing its new id has to read it back.
  @Override
  public void insertEvent(final DeliveryEvent event) {
    // Room's guard that throws when this blocking call is made inside a suspending (coroutine)
    // transaction. Every method here that touches the database starts with it, except the LiveData
    // query.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfDeliveryEvent.insert(event);
      // This is reached only if the insert did not throw. Otherwise endTransaction runs without
      // the success mark and rolls the transaction back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Returns the key of the new row. With id 0 on the entity, that is the key SQLite chose through
  // nullif.
  @Override
  public long insertStartRouteEvent(final StartRouteEvent event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfStartRouteEvent.insertAndReturnId(event);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertCreateDeliveryEvent(final CreateDeliveryEvent createDeliveryEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // With REPLACE, a clash removes the old row first. The returned id is the new row's key: the
      // given id if it was nonzero, otherwise a fresh one. deleteInvalidDeliveryEvents expects
      // this id in event_specific_id of a 'CreateDeliveryEvent' index row.
      final long _result = __insertionAdapterOfCreateDeliveryEvent.insertAndReturnId(createDeliveryEvent);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertMarkUndeliveredEvent(final MarkUndeliveredEvent markUndeliveredEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Also REPLACE, so saving an event whose id is already taken overwrites that row instead of
      // throwing.
      final long _result = __insertionAdapterOfMarkUndeliveredEvent.insertAndReturnId(markUndeliveredEvent);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertGeoEntryShipVendorEvent(final GeoEntryShipVendorEvent entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // OR ABORT means an entry carrying an id that already exists throws here. The transaction is
      // then rolled back and no id is returned.
      final long _result = __insertionAdapterOfGeoEntryShipVendorEvent.insertAndReturnId(entry);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertGeoExitShipVendorEvent(final GeoExitShipVendorEvent exit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfGeoExitShipVendorEvent.insertAndReturnId(exit);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertGeoEntryShopEvent(final GeoEntryShopEvent entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The id returned here is the key getGeoEntryShopEvent and deleteGeoEntryShopEvent work
      // with.
      final long _result = __insertionAdapterOfGeoEntryShopEvent.insertAndReturnId(entry);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertGeoExitShopEvent(final GeoExitShopEvent exit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfGeoExitShopEvent.insertAndReturnId(exit);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertGeoEntryStationaryEvent(final GeoEntryStationaryEvent entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned key is what invoices of this stop should carry in event_id, because
      // getStationaryInvoices and deleteStationaryInvoices select by that column.
      final long _result = __insertionAdapterOfGeoEntryStationaryEvent.insertAndReturnId(entry);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertGeoExitStationaryEvent(final GeoExitStationaryEvent exit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfGeoExitStationaryEvent.insertAndReturnId(exit);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // The whole list is inserted inside one transaction, so a clash on any single invoice aborts the
  // batch and rolls back every row already written. An empty list writes nothing and commits.
  @Override
  public void insertStationaryInvoices(final List<StationaryInvoice> invoices) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStationaryInvoice.insert(invoices);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertGeoEntryWarehouseEvent(final GeoEntryWarehouseEvent entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfGeoEntryWarehouseEvent.insertAndReturnId(entry);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertLocationEvent(final LocationEvent event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // getLocationPoints and deleteLocationPoints select points by their eventId column. To group
      // points under this event, they need the id returned here, which makes this insert come
      // before insertLocationPoints.
      final long _result = __insertionAdapterOfLocationEvent.insertAndReturnId(event);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // All points are written in one transaction, so they land together or not at all. An empty list
  // is a no-op that still commits.
  @Override
  public void insertLocationPoints(final List<LocationPoint> locations) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLocationPoint.insert(locations);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertOnDutyEvent(final OnDutyEvent event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfOnDutyEvent.insertAndReturnId(event);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertFinishRouteEvent(final FinishRouteEvent finishRouteEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfFinishRouteEvent.insertAndReturnId(finishRouteEvent);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertStartBreakEvent(final StartBreakEvent startBreakEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfStartBreakEvent.insertAndReturnId(startBreakEvent);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertStopBreakEvent(final StopBreakEvent stopBreakEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Even an id-only row gets a fresh key when the entity's id is 0, so each call records a
      // separate stop-break row.
      final long _result = __insertionAdapterOfStopBreakEvent.insertAndReturnId(stopBreakEvent);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public long insertPrintLabelEvent(final PrintLabelEvent printLabelEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      final long _result = __insertionAdapterOfPrintLabelEvent.insertAndReturnId(printLabelEvent);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  // Removes only the index row. The specific event it points at through event_specific_id stays in
  // its own table until that event's own delete method runs.
  @Override
  public void deleteEvent(final DeliveryEvent event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // handle binds the entity's id and executes the delete. A row that no longer exists makes
      // this a silent no-op, and the transaction still commits.
      __deletionAdapterOfDeliveryEvent.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStartRouteEvent(final StartRouteEvent event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStartRouteEvent.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteMarkUndeliveredEvent(final MarkUndeliveredEvent event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfMarkUndeliveredEvent.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Deleting a create-delivery event leaves any index row pointing at it. Those rows are what
  // deleteInvalidDeliveryEvents later sweeps up.
  @Override
  public void deleteCreateDeliveryEvent(final CreateDeliveryEvent event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfCreateDeliveryEvent.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGeoEntryShipVendorEvent(final GeoEntryShipVendorEvent entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGeoEntryShipVendorEvent.handle(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGeoExitShipVendorEvent(final GeoExitShipVendorEvent exit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGeoExitShipVendorEvent.handle(exit);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGeoEntryShopEvent(final GeoEntryShopEvent entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGeoEntryShopEvent.handle(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGeoExitShopEvent(final GeoExitShopEvent exit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGeoExitShopEvent.handle(exit);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Only the geo_entry_stationary_events row is deleted by this statement. Invoices attached
  // through event_id are cleared separately with deleteStationaryInvoices.
  @Override
  public void deleteGeoEntryStationaryEvent(final GeoEntryStationaryEvent entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGeoEntryStationaryEvent.handle(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGeoExitStationaryEvent(final GeoExitStationaryEvent exit) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGeoExitStationaryEvent.handle(exit);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteGeoEntryWarehouseEvent(final GeoEntryWarehouseEvent entry) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfGeoEntryWarehouseEvent.handle(entry);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Only the location_events row is deleted here. Its points are cleared separately through
  // deleteLocationPoints with the same id.
  @Override
  public void deleteLocationEvent(final LocationEvent event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfLocationEvent.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOnDutyEvent(final OnDutyEvent event) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfOnDutyEvent.handle(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFinishRouteEvent(final FinishRouteEvent finishRouteEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfFinishRouteEvent.handle(finishRouteEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStartBreakEvent(final StartBreakEvent startBreakEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStartBreakEvent.handle(startBreakEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteStopBreakEvent(final StopBreakEvent stopBreakEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfStopBreakEvent.handle(stopBreakEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deletePrintLabelEvent(final PrintLabelEvent printLabelEvent) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __deletionAdapterOfPrintLabelEvent.handle(printLabelEvent);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Runs the stop-orphan cleanup. Running it before deleteInvalidDeliveryEvents lets that second
  // call also remove index rows whose create event was deleted just now.
  @Override
  public void deleteInvalidCreateDeliveryEvents() {
    __db.assertNotSuspendingTransaction();
    // The shared statement is taken from its pool before the transaction begins. It is handed back
    // in the finally block after endTransaction, so it returns to the pool even when the delete
    // throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInvalidCreateDeliveryEvents.acquire();
    __db.beginTransaction();
    try {
      // The affected-row count is discarded, so callers cannot tell how many events were removed.
      // Zero orphans is a normal, silent result.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteInvalidCreateDeliveryEvents.release(_stmt);
    }
  }

  // Removes index rows left without their create-delivery event. It only catches orphans that
  // exist at the moment it runs.
  @Override
  public void deleteInvalidDeliveryEvents() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteInvalidDeliveryEvents.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteInvalidDeliveryEvents.release(_stmt);
    }
  }

  // Deletes all invoices with the given event id. An id with no invoices deletes nothing and
  // raises no error.
  @Override
  public void deleteStationaryInvoices(final long eventId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteStationaryInvoices.acquire();
    // Statement arguments are numbered from 1. The single placeholder in the DELETE takes the
    // event id.
    int _argIndex = 1;
    // Binding happens after acquire and before the transaction. The statement is shared, so it
    // must be rebound on every call rather than relying on an earlier value.
    _stmt.bindLong(_argIndex, eventId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteStationaryInvoices.release(_stmt);
    }
  }

  @Override
  public void deleteLocationPoints(final long eventId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteLocationPoints.acquire();
    int _argIndex = 1;
    // Rebinds the one placeholder with this call's event id before executing the shared statement.
    _stmt.bindLong(_argIndex, eventId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteLocationPoints.release(_stmt);
    }
  }

  // Returns the index rows newest-first (descending id), unlike getAllDeliveryEvents, which is
  // ascending. The list is re-queried whenever delivery_events changes and is delivered to
  // LiveData observers.
  @Override
  public LiveData<List<DeliveryEvent>> getAllDeliveryEventsLive() {
    final String _sql = "SELECT * FROM delivery_events ORDER BY id desc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The invalidation tracker watches only delivery_events, so changes to the specific-event
    // tables do not refresh this list. false means the query is not wrapped in a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"delivery_events"}, false, new Callable<List<DeliveryEvent>>() {
      @Override
      public List<DeliveryEvent> call() throws Exception {
        // The Callable runs again on each invalidation, so it opens and closes a new cursor every
        // time while reusing the same bound statement.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfEventSpecificId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_specific_id");
          final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
          // The list is pre-sized from the row count. An empty table yields an empty list, never
          // null.
          final List<DeliveryEvent> _result = new ArrayList<DeliveryEvent>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final long _tmpEventSpecificId;
            _tmpEventSpecificId = _cursor.getLong(_cursorIndexOfEventSpecificId);
            final Timestamp _tmpDateCreated;
            final Long _tmp;
            // A NULL creation time stays null through the converter instead of becoming 0.
            if (_cursor.isNull(_cursorIndexOfDateCreated)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
            }
            _tmpDateCreated = Converters.fromTimestamp(_tmp);
            final String _tmpType;
            _tmpType = _cursor.getString(_cursorIndexOfType);
            final int _tmpDriverId;
            _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
            final DeliveryEvent _item;
            // The constructor takes type first and eventSpecificId third, which is not the column
            // order. Arguments are matched by the indexes looked up by name above.
            _item = new DeliveryEvent(_tmpType,_tmpDateCreated,_tmpEventSpecificId,_tmpDriverId);
            // The id is not a constructor argument, so it is set afterwards. Every returned item
            // therefore carries its stored key.
            _item.id = _cursor.getLong(_cursorIndexOfId);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }

      // The statement is released only when the Callable is garbage-collected, not in a finally
      // block, because the same bound query is re-run for every change notification.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Same mapping as the live query, but ascending by id and run once on the calling thread. The
  // statement is released as soon as the cursor is closed.
  @Override
  public List<DeliveryEvent> getAllDeliveryEvents() {
    final String _sql = "SELECT * FROM delivery_events ORDER BY id";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventSpecificId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_specific_id");
      final int _cursorIndexOfDateCreated = CursorUtil.getColumnIndexOrThrow(_cursor, "date_created");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
      final List<DeliveryEvent> _result = new ArrayList<DeliveryEvent>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final long _tmpEventSpecificId;
        _tmpEventSpecificId = _cursor.getLong(_cursorIndexOfEventSpecificId);
        final Timestamp _tmpDateCreated;
        final Long _tmp;
        if (_cursor.isNull(_cursorIndexOfDateCreated)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getLong(_cursorIndexOfDateCreated);
        }
        _tmpDateCreated = Converters.fromTimestamp(_tmp);
        final String _tmpType;
        _tmpType = _cursor.getString(_cursorIndexOfType);
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        final DeliveryEvent _item;
        _item = new DeliveryEvent(_tmpType,_tmpDateCreated,_tmpEventSpecificId,_tmpDriverId);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      // Returns the acquired query object to Room's pool. Once released, it must not be used
      // again.
      _statement.release();
    }
  }

  // Looks up one start-route event by key and returns null when no row has that id.
  @Override
  public StartRouteEvent getStartRouteEvent(final long id) {
    final String _sql = "SELECT * FROM start_route_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfShipOnly = CursorUtil.getColumnIndexOrThrow(_cursor, "ship_only");
      final int _cursorIndexOfRouteStarted = CursorUtil.getColumnIndexOrThrow(_cursor, "route_started");
      final StartRouteEvent _result;
      if(_cursor.moveToFirst()) {
        // This entity is built with a no-argument constructor, and its fields are assigned
        // directly from the cursor.
        _result = new StartRouteEvent();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.routeId = _cursor.getInt(_cursorIndexOfRouteId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfShipOnly);
        // Any nonzero stored value is read as true. A stored 1 or 2 gives true, and 0 gives false.
        _result.shipOnly = _tmp != 0;
        final Timestamp _tmpRouteStarted;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfRouteStarted)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfRouteStarted);
        }
        // A NULL start time stays null instead of becoming 0.
        _tmpRouteStarted = Converters.fromTimestamp(_tmp_1);
        _result.routeStarted = _tmpRouteStarted;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Counts index rows only, not the rows of the specific-event tables.
  @Override
  public int countEvents() {
    final String _sql = "select count(*) from delivery_events";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        // count(*) always produces exactly one row, so column 0 holds the total. The 0 fallback
        // below covers an empty cursor.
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

  // Loads one create-delivery event by key, or null. stopEntryTime keeps NULL as null.
  @Override
  public CreateDeliveryEvent getCreateDeliveryEvent(final long id) {
    final String _sql = "SELECT * FROM create_delivery_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfStopEntryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_entry_time");
      final CreateDeliveryEvent _result;
      if(_cursor.moveToFirst()) {
        final int _tmpStopId;
        _tmpStopId = _cursor.getInt(_cursorIndexOfStopId);
        final int _tmpRouteId;
        _tmpRouteId = _cursor.getInt(_cursorIndexOfRouteId);
        final Long _tmpStopEntryTime;
        if (_cursor.isNull(_cursorIndexOfStopEntryTime)) {
          _tmpStopEntryTime = null;
        } else {
          _tmpStopEntryTime = _cursor.getLong(_cursorIndexOfStopEntryTime);
        }
        _result = new CreateDeliveryEvent(_tmpStopId,_tmpRouteId,_tmpStopEntryTime);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Same mapping as getCreateDeliveryEvent, applied to the mark-undelivered table.
  @Override
  public MarkUndeliveredEvent getMarkUndeliveredEvent(final long id) {
    final String _sql = "SELECT * FROM mark_undeliver_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfStopEntryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_entry_time");
      final MarkUndeliveredEvent _result;
      if(_cursor.moveToFirst()) {
        final int _tmpStopId;
        _tmpStopId = _cursor.getInt(_cursorIndexOfStopId);
        final int _tmpRouteId;
        _tmpRouteId = _cursor.getInt(_cursorIndexOfRouteId);
        final Long _tmpStopEntryTime;
        if (_cursor.isNull(_cursorIndexOfStopEntryTime)) {
          _tmpStopEntryTime = null;
        } else {
          _tmpStopEntryTime = _cursor.getLong(_cursorIndexOfStopEntryTime);
        }
        _result = new MarkUndeliveredEvent(_tmpStopId,_tmpRouteId,_tmpStopEntryTime);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Selects by stop_id instead of by key. If several rows share a stop id, only the first one the
  // cursor yields is returned, and with no ORDER BY that choice is not fixed.
  @Override
  public CreateDeliveryEvent getCreateDeliveryEventByStopId(final int stopId) {
    final String _sql = "SELECT * FROM create_delivery_events WHERE stop_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, stopId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfStopEntryTime = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_entry_time");
      final CreateDeliveryEvent _result;
      if(_cursor.moveToFirst()) {
        final int _tmpStopId;
        _tmpStopId = _cursor.getInt(_cursorIndexOfStopId);
        final int _tmpRouteId;
        _tmpRouteId = _cursor.getInt(_cursorIndexOfRouteId);
        final Long _tmpStopEntryTime;
        if (_cursor.isNull(_cursorIndexOfStopEntryTime)) {
          _tmpStopEntryTime = null;
        } else {
          _tmpStopEntryTime = _cursor.getLong(_cursorIndexOfStopEntryTime);
        }
        _result = new CreateDeliveryEvent(_tmpStopId,_tmpRouteId,_tmpStopEntryTime);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads one vendor entry event by key, rebuilding it through its four-argument constructor and
  // then setting the id. Returns null when no row matches.
  @Override
  public GeoEntryShipVendorEvent getGeoEntryShipVendorEvent(final long id) {
    final String _sql = "SELECT * FROM geo_entry_sv_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final GeoEntryShipVendorEvent _result;
      if(_cursor.moveToFirst()) {
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        _result = new GeoEntryShipVendorEvent(_tmpDriverId,_tmpTimestamp,_tmpLatitude,_tmpLongitude);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Exit events need only driver and time to rebuild. A missing key returns null.
  @Override
  public GeoExitShipVendorEvent getGeoExitShipVendorEvent(final long id) {
    final String _sql = "SELECT * FROM geo_exit_sv_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final GeoExitShipVendorEvent _result;
      if(_cursor.moveToFirst()) {
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _result = new GeoExitShipVendorEvent(_tmpDriverId,_tmpTimestamp);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns null when no row has this id. Otherwise it rebuilds the event, stop id included, from
  // the columns found by name.
  @Override
  public GeoEntryShopEvent getGeoEntryShopEvent(final long id) {
    final String _sql = "SELECT * FROM geo_entry_shop_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_id");
      final GeoEntryShopEvent _result;
      if(_cursor.moveToFirst()) {
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final int _tmpStopId;
        _tmpStopId = _cursor.getInt(_cursorIndexOfStopId);
        _result = new GeoEntryShopEvent(_tmpDriverId,_tmpTimestamp,_tmpLatitude,_tmpLongitude,_tmpStopId);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads a shop exit, turning remove_stops back into a boolean. Coordinates are read as doubles.
  @Override
  public GeoExitShopEvent getGeoExitShopEvent(final long id) {
    final String _sql = "SELECT * FROM geo_exit_shop_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfStopId = CursorUtil.getColumnIndexOrThrow(_cursor, "stop_id");
      final int _cursorIndexOfRemoveStops = CursorUtil.getColumnIndexOrThrow(_cursor, "remove_stops");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final GeoExitShopEvent _result;
      if(_cursor.moveToFirst()) {
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final int _tmpStopId;
        _tmpStopId = _cursor.getInt(_cursorIndexOfStopId);
        final boolean _tmpRemoveStops;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfRemoveStops);
        _tmpRemoveStops = _tmp != 0;
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        // The arguments follow the constructor's order, which here happens to match the column
        // order of the insert.
        _result = new GeoExitShopEvent(_tmpDriverId,_tmpTimestamp,_tmpStopId,_tmpRemoveStops,_tmpLatitude,_tmpLongitude);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads a stationary entry with all five reference ids. Stored zeros come back as 0, since these
  // columns are read as plain ints.
  @Override
  public GeoEntryStationaryEvent getGeoEntryStationaryEvent(final long id) {
    final String _sql = "SELECT * FROM geo_entry_stationary_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfShipVendorId = CursorUtil.getColumnIndexOrThrow(_cursor, "ship_vendor_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_id");
      final int _cursorIndexOfReturnId = CursorUtil.getColumnIndexOrThrow(_cursor, "return_id");
      final int _cursorIndexOfWarehouseId = CursorUtil.getColumnIndexOrThrow(_cursor, "warehouse_id");
      final GeoEntryStationaryEvent _result;
      if(_cursor.moveToFirst()) {
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final int _tmpShipVendorId;
        _tmpShipVendorId = _cursor.getInt(_cursorIndexOfShipVendorId);
        final int _tmpRouteId;
        _tmpRouteId = _cursor.getInt(_cursorIndexOfRouteId);
        final int _tmpTicketId;
        _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
        final int _tmpReturnId;
        _tmpReturnId = _cursor.getInt(_cursorIndexOfReturnId);
        final int _tmpWarehouseId;
        _tmpWarehouseId = _cursor.getInt(_cursorIndexOfWarehouseId);
        _result = new GeoEntryStationaryEvent(_tmpDriverId,_tmpTimestamp,_tmpLatitude,_tmpLongitude,_tmpShipVendorId,_tmpRouteId,_tmpTicketId,_tmpReturnId,_tmpWarehouseId);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns null when no row has this id.
  @Override
  public GeoExitStationaryEvent getGeoExitStationaryEvent(final long id) {
    final String _sql = "SELECT * FROM geo_exit_stationary_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final GeoExitStationaryEvent _result;
      if(_cursor.moveToFirst()) {
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        final int _tmpRouteId;
        _tmpRouteId = _cursor.getInt(_cursorIndexOfRouteId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        // The constructor takes driver, timestamp, route, while the table stores driver, route,
        // timestamp. The values are routed by the name-based indexes, not by position.
        _result = new GeoExitStationaryEvent(_tmpDriverId,_tmpTimestamp,_tmpRouteId);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every invoice for the event, possibly an empty list, never null. There is no ORDER BY,
  // so the row order is not guaranteed.
  @Override
  public List<StationaryInvoice> getStationaryInvoices(final long eventId) {
    final String _sql = "SELECT * FROM stationary_invoices WHERE event_id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "event_id");
      final int _cursorIndexOfTicketId = CursorUtil.getColumnIndexOrThrow(_cursor, "ticket_id");
      final int _cursorIndexOfReturnId = CursorUtil.getColumnIndexOrThrow(_cursor, "return_id");
      final List<StationaryInvoice> _result = new ArrayList<StationaryInvoice>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final StationaryInvoice _item;
        final long _tmpEventId;
        _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
        final int _tmpTicketId;
        _tmpTicketId = _cursor.getInt(_cursorIndexOfTicketId);
        final int _tmpReturnId;
        _tmpReturnId = _cursor.getInt(_cursorIndexOfReturnId);
        // The invoice's own id is set after construction because the constructor takes only the
        // event, ticket and return ids.
        _item = new StationaryInvoice(_tmpEventId,_tmpTicketId,_tmpReturnId);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads a warehouse entry by key, or null when there is no such row.
  @Override
  public GeoEntryWarehouseEvent getGeoEntryWarehouseEvent(final long id) {
    final String _sql = "SELECT * FROM geo_entry_warehouse_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfWarehouseId = CursorUtil.getColumnIndexOrThrow(_cursor, "warehouse_id");
      final GeoEntryWarehouseEvent _result;
      if(_cursor.moveToFirst()) {
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        final double _tmpLatitude;
        _tmpLatitude = _cursor.getDouble(_cursorIndexOfLatitude);
        final double _tmpLongitude;
        _tmpLongitude = _cursor.getDouble(_cursorIndexOfLongitude);
        final int _tmpWarehouseId;
        _tmpWarehouseId = _cursor.getInt(_cursorIndexOfWarehouseId);
        _result = new GeoEntryWarehouseEvent(_tmpDriverId,_tmpTimestamp,_tmpLatitude,_tmpLongitude,_tmpWarehouseId);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Only the driver is stored for a location event. Its points have to be loaded separately with
  // getLocationPoints using this event's id.
  @Override
  public LocationEvent getLocationEvent(final long id) {
    final String _sql = "SELECT * FROM location_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
      final LocationEvent _result;
      if(_cursor.moveToFirst()) {
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        _result = new LocationEvent(_tmpDriverId);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns all points of one location event, or an empty list. There is no ORDER BY, so callers
  // needing time order should sort by the timestamp field.
  @Override
  public List<LocationPoint> getLocationPoints(final long eventId) {
    final String _sql = "SELECT * FROM location_points WHERE eventId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, eventId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfEventId = CursorUtil.getColumnIndexOrThrow(_cursor, "eventId");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final List<LocationPoint> _result = new ArrayList<LocationPoint>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final LocationPoint _item;
        final long _tmpEventId;
        _tmpEventId = _cursor.getLong(_cursorIndexOfEventId);
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        final String _tmpLatitude;
        // NULL coordinates come back as null strings, matching how the insert adapter stored null
        // values.
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        }
        final String _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        }
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item = new LocationPoint(_tmpEventId,_tmpDriverId,_tmpLatitude,_tmpLongitude,_tmpTimestamp);
        _item.id = _cursor.getLong(_cursorIndexOfId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads an on-duty event through its no-argument constructor and direct field writes. A missing
  // key gives null.
  @Override
  public OnDutyEvent getOnDutyEvent(final long id) {
    final String _sql = "SELECT * FROM on_duty_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
      final int _cursorIndexOfOnDuty = CursorUtil.getColumnIndexOrThrow(_cursor, "on_duty");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final OnDutyEvent _result;
      if(_cursor.moveToFirst()) {
        _result = new OnDutyEvent();
        _result.id = _cursor.getLong(_cursorIndexOfId);
        _result.driverId = _cursor.getInt(_cursorIndexOfDriverId);
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfOnDuty);
        // A stored 1 reads as on duty and 0 as off duty; any other nonzero value also reads as on
        // duty.
        _result.onDuty = _tmp != 0;
        final Timestamp _tmpTimestamp;
        final Long _tmp_1;
        if (_cursor.isNull(_cursorIndexOfTimestamp)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getLong(_cursorIndexOfTimestamp);
        }
        _tmpTimestamp = Converters.fromTimestamp(_tmp_1);
        _result.timestamp = _tmpTimestamp;
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Rebuilds the event from its route id alone. A missing key returns null.
  @Override
  public FinishRouteEvent getFinishRouteEvent(final long id) {
    final String _sql = "SELECT * FROM finish_route_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final FinishRouteEvent _result;
      if(_cursor.moveToFirst()) {
        final int _tmpRouteId;
        _tmpRouteId = _cursor.getInt(_cursorIndexOfRouteId);
        _result = new FinishRouteEvent(_tmpRouteId);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads a break start, keeping NULL reason and name as null. A missing key returns null.
  @Override
  public StartBreakEvent getStartBreakEvent(final long id) {
    final String _sql = "SELECT * FROM start_break_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfBreakType = CursorUtil.getColumnIndexOrThrow(_cursor, "break_type");
      final int _cursorIndexOfOtherReason = CursorUtil.getColumnIndexOrThrow(_cursor, "other_reason");
      final int _cursorIndexOfDriverName = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_name");
      final int _cursorIndexOfDriverId = CursorUtil.getColumnIndexOrThrow(_cursor, "driver_id");
      final StartBreakEvent _result;
      if(_cursor.moveToFirst()) {
        final int _tmpBreakType;
        _tmpBreakType = _cursor.getInt(_cursorIndexOfBreakType);
        final String _tmpOtherReason;
        if (_cursor.isNull(_cursorIndexOfOtherReason)) {
          _tmpOtherReason = null;
        } else {
          _tmpOtherReason = _cursor.getString(_cursorIndexOfOtherReason);
        }
        final String _tmpDriverName;
        if (_cursor.isNull(_cursorIndexOfDriverName)) {
          _tmpDriverName = null;
        } else {
          _tmpDriverName = _cursor.getString(_cursorIndexOfDriverName);
        }
        final int _tmpDriverId;
        _tmpDriverId = _cursor.getInt(_cursorIndexOfDriverId);
        _result = new StartBreakEvent(_tmpBreakType,_tmpOtherReason,_tmpDriverName,_tmpDriverId);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The table holds nothing but the key. The result is either an object carrying that id or null,
  // which makes this in effect an existence check.
  @Override
  public StopBreakEvent getStopBreakEvent(final long id) {
    final String _sql = "SELECT * FROM stop_break_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final StopBreakEvent _result;
      if(_cursor.moveToFirst()) {
        _result = new StopBreakEvent();
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Loads a print-label event with its text coordinates, which may be null. A missing key returns
  // null.
  @Override
  public PrintLabelEvent getPrintLabelEvent(final long id) {
    final String _sql = "SELECT * FROM print_label_events WHERE id=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfRouteId = CursorUtil.getColumnIndexOrThrow(_cursor, "route_id");
      final int _cursorIndexOfLatitude = CursorUtil.getColumnIndexOrThrow(_cursor, "latitude");
      final int _cursorIndexOfLongitude = CursorUtil.getColumnIndexOrThrow(_cursor, "longitude");
      final PrintLabelEvent _result;
      if(_cursor.moveToFirst()) {
        final int _tmpRouteId;
        _tmpRouteId = _cursor.getInt(_cursorIndexOfRouteId);
        final String _tmpLatitude;
        if (_cursor.isNull(_cursorIndexOfLatitude)) {
          _tmpLatitude = null;
        } else {
          _tmpLatitude = _cursor.getString(_cursorIndexOfLatitude);
        }
        final String _tmpLongitude;
        if (_cursor.isNull(_cursorIndexOfLongitude)) {
          _tmpLongitude = null;
        } else {
          _tmpLongitude = _cursor.getString(_cursorIndexOfLongitude);
        }
        _result = new PrintLabelEvent(_tmpRouteId,_tmpLatitude,_tmpLongitude);
        _result.id = _cursor.getLong(_cursorIndexOfId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
