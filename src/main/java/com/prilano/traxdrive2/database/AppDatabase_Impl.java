/*
 * Defines the concrete SQLite schema for the app's Room database and hands out its DAO objects.
 * createOpenHelper wraps a RoomOpenHelper.Delegate that creates, drops, opens and validates 31
 * entity tables plus Room's master table, and declares the cascading foreign keys among stops,
 * invoices, parts and print labels. createInvalidationTracker registers the same 31 tables so
 * observers learn of writes to them. clearAllTables empties every table in one transaction with
 * foreign-key checks deferred or disabled, then checkpoints and vacuums the file. The four DAO
 * getters lazily build one instance each, shared through volatile fields under double-checked
 * locking.
 */
package com.prilano.traxdrive2.database;

import android.os.Build;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.prilano.traxdrive2.database.dao.AuthDAO;
import com.prilano.traxdrive2.database.dao.AuthDAO_Impl;
import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.dao.DeliveryEventDao_Impl;
import com.prilano.traxdrive2.database.dao.DeliveryImageDao;
import com.prilano.traxdrive2.database.dao.DeliveryImageDao_Impl;
import com.prilano.traxdrive2.database.dao.RouteDAO;
import com.prilano.traxdrive2.database.dao.RouteDAO_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Concrete database class whose open helper, invalidation tracker and DAO getters are the pieces
 * the AppDatabase base class and the DAO implementations call into; the table lists in
 * createAllTables, dropAllTables, onValidateSchema, createInvalidationTracker and clearAllTables
 * must stay in step, because a table missing from one of them is silently skipped by that step
 * (not dropped, not validated, not observed or not cleared).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // Cached AuthDAO, null until authDAO() first runs; volatile so a thread reading it outside the
  // lock sees a fully constructed instance, never a half-built one.
  private volatile AuthDAO _authDAO;

  // Cached RouteDAO, filled lazily by routeDao() under the same double-checked pattern as the
  // other three DAO fields.
  private volatile RouteDAO _routeDAO;

  // Cached DeliveryEventDao, null until getDeliveryEventDao() first runs, then reused for the life
  // of this database object.
  private volatile DeliveryEventDao _deliveryEventDao;

  // Cached DeliveryImageDao, created on the first getDeliveryImageDao() call and shared by every
  // later caller.
  private volatile DeliveryImageDao _deliveryImageDao;

  // Builds the SupportSQLiteOpenHelper that actually opens the file: the RoomOpenHelper callback
  // carries all schema logic, and the factory from the configuration turns it into a helper bound
  // to the configured context and database name.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Schema version 7 is passed to the delegate; RoomOpenHelper compares it with the file's
    // stored version to decide between create, migrate or plain open. The first hash string after
    // the delegate must equal the value inserted into room_master_table by createAllTables, since
    // on open the helper checks the stored hash against it to detect a schema change made without
    // a version bump.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(7) {
      // Runs only for a brand-new file or after dropAllTables during a destructive migration, so
      // every statement uses IF NOT EXISTS and the column types, nullability and keys here must
      // match exactly what onValidateSchema expects table by table.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // AUTOINCREMENT makes SQLite keep a sqlite_sequence counter, so ids from deleted image
        // rows are not handed out again; delivery_id has no foreign key, so nothing stops an image
        // row from outliving its delivery.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `delivery_images` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `sequence` INTEGER NOT NULL, `delivery_id` INTEGER NOT NULL, `type` TEXT, `path` TEXT, `ship_vendor_id` INTEGER NOT NULL, `date_created` INTEGER NOT NULL, `encryption` TEXT)");
        // route_type_id is the primary key without AUTOINCREMENT, so the row ids come from the
        // entity values rather than a counter; show_label_pieces is nullable while sort_id is not.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `route_types` (`route_type_id` INTEGER NOT NULL, `route_name` TEXT, `show_label_pieces` INTEGER, `sort_id` INTEGER NOT NULL, PRIMARY KEY(`route_type_id`))");
        // routes is the parent of stops; the foreign key declared on stops uses NO ACTION, so with
        // foreign keys on, deleting a route that still has stops fails instead of removing them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `routes` (`route_id` INTEGER NOT NULL, `route_type_id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `route_started` INTEGER, `eta_meters` INTEGER, `eta_seconds` INTEGER, PRIMARY KEY(`route_id`))");
        // invoices is keyed by ticket_history_id, not by the TEXT ticket_return_id. It references
        // stops before the stops table is created; SQLite accepts that because foreign keys are
        // resolved when rows change, not when the table is declared. ON DELETE CASCADE means
        // deleting stop 12 removes every invoice whose stop_id is 12, which in turn cascades to
        // that invoice's parts and print labels.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `invoices` (`ticket_return_id` TEXT NOT NULL, `ticket_history_id` INTEGER NOT NULL, `ticket_id` INTEGER NOT NULL, `return_id` INTEGER NOT NULL, `stop_id` INTEGER NOT NULL, `dealer_id` INTEGER NOT NULL, `dealer_name` TEXT, `invoice_num` TEXT, `po_num` TEXT, `payment_type` TEXT, `total_pieces` INTEGER NOT NULL, `total_price` REAL NOT NULL, `note_count` INTEGER NOT NULL, `notes` TEXT, `delivered` INTEGER NOT NULL, `undelivered` INTEGER NOT NULL, `undelivered_reason` TEXT, `labelCount` INTEGER, PRIMARY KEY(`ticket_history_id`), FOREIGN KEY(`stop_id`) REFERENCES `stops`(`stop_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on the child column of the invoices-to-stops key, so a cascade from a stop delete
        // finds its invoices without scanning the whole invoices table; onValidateSchema expects
        // this exact name and a non-unique index.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_invoices_stop_id` ON `invoices` (`stop_id`)");
        // Each stop must point at an existing route once foreign keys are on, and latitude and
        // longitude are nullable REAL here, unlike the NOT NULL REAL coordinates in the geo event
        // tables.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stops` (`stop_id` INTEGER NOT NULL, `route_id` INTEGER NOT NULL, `name` TEXT, `address` TEXT, `city` TEXT, `state` TEXT, `zip` TEXT, `latitude` REAL, `longitude` REAL, `sort_id` INTEGER NOT NULL, `delivered` INTEGER NOT NULL, `undelivered` INTEGER NOT NULL, `eta` INTEGER, `delivered_date` INTEGER, `entry_date` INTEGER, `exit_date` INTEGER, `inside` INTEGER NOT NULL, PRIMARY KEY(`stop_id`), FOREIGN KEY(`route_id`) REFERENCES `routes`(`route_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
        // Non-unique index on stops.route_id backing the routes foreign key check; its name is
        // matched by the validator.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_stops_route_id` ON `stops` (`route_id`)");
        // parts is keyed by the TEXT item_return_item_id and cascades from invoices through
        // ticket_history_id, so removing invoice 900 removes all parts with ticket_history_id 900.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `parts` (`item_return_item_id` TEXT NOT NULL, `item_id` INTEGER NOT NULL, `ticket_history_id` INTEGER NOT NULL, `return_item_id` INTEGER NOT NULL, `ticket_return_id` TEXT NOT NULL, `ticket_id` INTEGER NOT NULL, `return_id` INTEGER NOT NULL, `description` TEXT, `part_num` TEXT, `price` REAL, `qty` INTEGER NOT NULL, `discrepancy` INTEGER NOT NULL, `discrepancy_reason` TEXT, PRIMARY KEY(`item_return_item_id`), FOREIGN KEY(`ticket_history_id`) REFERENCES `invoices`(`ticket_history_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on the parts foreign key column, needed for cascade deletes from invoices to avoid
        // full table scans and expected by name during validation.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_parts_ticket_history_id` ON `parts` (`ticket_history_id`)");
        // Delivery event rows hold only an event_specific_id and a type string; no foreign key
        // ties them to the per-kind event tables, so that link is kept by the code that writes
        // them.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `delivery_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_specific_id` INTEGER NOT NULL, `date_created` INTEGER, `type` TEXT, `driver_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `start_route_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `route_id` INTEGER NOT NULL, `ship_only` INTEGER NOT NULL, `route_started` INTEGER)");
        // One deliveries row per stop, since stop_id alone is the primary key; there is no foreign
        // key to stops, so these rows survive stop deletes. Coordinates here are TEXT, not REAL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `deliveries` (`stop_id` INTEGER NOT NULL, `signed_by` TEXT, `notes` TEXT, `cod_notes` TEXT, `latitude` TEXT, `longitude` TEXT, `sig_photo_count` INTEGER NOT NULL, `del_photo_count` INTEGER NOT NULL, `cod_photo_count` INTEGER NOT NULL, `undeliverable_reason_id` INTEGER, PRIMARY KEY(`stop_id`))");
        // Keyed by the TEXT ticket_return_id, so inserting the same ticket_return_id twice
        // replaces or conflicts depending on the DAO's conflict strategy.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `delivery_invoices` (`ticket_return_id` TEXT NOT NULL, `ticket_id` INTEGER NOT NULL, `return_id` INTEGER NOT NULL, `payment_type` TEXT, `stop_id` INTEGER NOT NULL, PRIMARY KEY(`ticket_return_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `create_delivery_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stop_id` INTEGER NOT NULL, `route_id` INTEGER NOT NULL, `stop_entry_time` INTEGER)");
        // paid_cents stores the amount as a whole integer number of cents, for example 1999 for
        // 19.99, avoiding floating-point rounding in the stored value.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `cod_invoices` (`ticket_return_id` TEXT NOT NULL, `stop_id` INTEGER NOT NULL, `ticket_id` INTEGER NOT NULL, `paid_type` TEXT, `paid_cents` INTEGER NOT NULL, PRIMARY KEY(`ticket_return_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geo_entry_sv_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geo_exit_sv_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geo_entry_shop_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `stop_id` INTEGER NOT NULL)");
        // The shop exit event carries a remove_stops flag as a NOT NULL INTEGER, which SQLite uses
        // for booleans as 0 or 1.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geo_exit_shop_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `stop_id` INTEGER NOT NULL, `remove_stops` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geo_entry_stationary_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `ship_vendor_id` INTEGER NOT NULL, `route_id` INTEGER NOT NULL, `ticket_id` INTEGER NOT NULL, `return_id` INTEGER NOT NULL, `warehouse_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geo_exit_stationary_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `route_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
        // stationary_invoices rows point to their event through event_id without a foreign key, so
        // deleting a stationary event leaves these rows in place.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stationary_invoices` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_id` INTEGER NOT NULL, `ticket_id` INTEGER NOT NULL, `return_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `geo_entry_warehouse_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `warehouse_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL)");
        // location_points link to location_events through the camel-case eventId column, unlike
        // the snake_case names elsewhere; the validator matches the name exactly, and the
        // coordinates are TEXT.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `location_points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventId` INTEGER NOT NULL, `driver_id` INTEGER NOT NULL, `latitude` TEXT, `longitude` TEXT, `timestamp` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `on_duty_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `on_duty` INTEGER NOT NULL, `timestamp` INTEGER)");
        // part_discrepancies is keyed by item_return_item_id, so at most one discrepancy row
        // exists per part id; reason is NOT NULL, so an entity with a null reason cannot be
        // inserted.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `part_discrepancies` (`item_return_item_id` TEXT NOT NULL, `ship_ticket_id` INTEGER NOT NULL, `ticket_history_id` INTEGER NOT NULL, `item_id` INTEGER NOT NULL, `timestamp` INTEGER, `stop_id` INTEGER NOT NULL, `qty` INTEGER NOT NULL, `reason` TEXT NOT NULL, `reason_id` INTEGER NOT NULL, PRIMARY KEY(`item_return_item_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mark_undeliver_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stop_id` INTEGER NOT NULL, `route_id` INTEGER NOT NULL, `stop_entry_time` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `finish_route_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `route_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `start_break_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `break_type` INTEGER NOT NULL, `other_reason` TEXT, `driver_name` TEXT, `driver_id` INTEGER NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `stop_break_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `auth_tokens` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `access_token` TEXT, `refresh_token` TEXT, `expiration` INTEGER NOT NULL, `driver_id` INTEGER NOT NULL, `contact_id` INTEGER NOT NULL)");
        // print_labels cascades from invoices through ticket_history_id, so labels vanish with
        // their invoice; stop_id and route_id are plain columns without foreign keys.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `print_labels` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `label_id` TEXT NOT NULL, `route_id` INTEGER NOT NULL, `ticket_history_id` INTEGER NOT NULL, `stop_id` INTEGER NOT NULL, `scan_type` TEXT, `scanned_date` INTEGER, `missing` INTEGER NOT NULL, FOREIGN KEY(`ticket_history_id`) REFERENCES `invoices`(`ticket_history_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        // Index on the print_labels foreign key column, used by cascade deletes from invoices and
        // checked by name in onValidateSchema.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_print_labels_ticket_history_id` ON `print_labels` (`ticket_history_id`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `print_label_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `route_id` INTEGER NOT NULL, `latitude` TEXT, `longitude` TEXT)");
        // Room's bookkeeping table; it is not listed in dropAllTables, clearAllTables or the
        // invalidation tracker, so it survives destructive migrations and clears.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE on the fixed row id 42 keeps exactly one identity row, so re-running
        // createAllTables after a destructive drop overwrites the old hash instead of adding a
        // second row.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '5b84064510576e85ec0cedf822da90f4')");
      }

      // Called by RoomOpenHelper when a destructive migration is allowed: all 31 entity tables are
      // dropped before createAllTables rebuilds them, so any stored data is lost.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drop order does not matter for the foreign keys because dropping a parent table with
        // SQLite foreign keys off during migration, or dropping all tables in one pass, leaves no
        // child rows to check afterwards.
        _db.execSQL("DROP TABLE IF EXISTS `delivery_images`");
        _db.execSQL("DROP TABLE IF EXISTS `route_types`");
        _db.execSQL("DROP TABLE IF EXISTS `routes`");
        _db.execSQL("DROP TABLE IF EXISTS `invoices`");
        _db.execSQL("DROP TABLE IF EXISTS `stops`");
        _db.execSQL("DROP TABLE IF EXISTS `parts`");
        _db.execSQL("DROP TABLE IF EXISTS `delivery_events`");
        _db.execSQL("DROP TABLE IF EXISTS `start_route_events`");
        _db.execSQL("DROP TABLE IF EXISTS `deliveries`");
        _db.execSQL("DROP TABLE IF EXISTS `delivery_invoices`");
        _db.execSQL("DROP TABLE IF EXISTS `create_delivery_events`");
        _db.execSQL("DROP TABLE IF EXISTS `cod_invoices`");
        _db.execSQL("DROP TABLE IF EXISTS `geo_entry_sv_events`");
        _db.execSQL("DROP TABLE IF EXISTS `geo_exit_sv_events`");
        _db.execSQL("DROP TABLE IF EXISTS `geo_entry_shop_events`");
        _db.execSQL("DROP TABLE IF EXISTS `geo_exit_shop_events`");
        _db.execSQL("DROP TABLE IF EXISTS `geo_entry_stationary_events`");
        _db.execSQL("DROP TABLE IF EXISTS `geo_exit_stationary_events`");
        _db.execSQL("DROP TABLE IF EXISTS `stationary_invoices`");
        _db.execSQL("DROP TABLE IF EXISTS `geo_entry_warehouse_events`");
        _db.execSQL("DROP TABLE IF EXISTS `location_events`");
        _db.execSQL("DROP TABLE IF EXISTS `location_points`");
        _db.execSQL("DROP TABLE IF EXISTS `on_duty_events`");
        _db.execSQL("DROP TABLE IF EXISTS `part_discrepancies`");
        _db.execSQL("DROP TABLE IF EXISTS `mark_undeliver_events`");
        _db.execSQL("DROP TABLE IF EXISTS `finish_route_events`");
        _db.execSQL("DROP TABLE IF EXISTS `start_break_events`");
        _db.execSQL("DROP TABLE IF EXISTS `stop_break_events`");
        _db.execSQL("DROP TABLE IF EXISTS `auth_tokens`");
        _db.execSQL("DROP TABLE IF EXISTS `print_labels`");
        _db.execSQL("DROP TABLE IF EXISTS `print_label_events`");
        // Registered database callbacks learn of the destructive migration only after every table
        // is gone; mCallbacks may be null when no callbacks were configured, hence the check.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a fresh file, forwarding onCreate to each registered
      // callback in list order so they can seed data into the new tables.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      // Runs on every open, after any create or migration, and is the point where this database
      // object gets its live connection.
      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Storing the open database in mDatabase is what later base-class calls depend on; it must
        // happen before the tracker setup and the user callbacks, which may query through it.
        mDatabase = _db;
        // SQLite leaves foreign-key enforcement off per connection by default, so it has to be
        // switched on at each open; without it the CASCADE deletes on invoices, parts and print
        // labels would not fire and the routes key would not be enforced.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Prepares the invalidation tracker on this connection so writes to the 31 tracked tables
        // are recorded and observers can be notified.
        internalInitInvalidationTracker(_db);
        // User onOpen callbacks run last, so they see foreign keys on and the tracker ready.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Runs before migrations; DBUtil.dropFtsSyncTriggers removes Room's full-text-search sync
      // triggers so they do not fire while migration steps rewrite tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // Compares each expected table description against what TableInfo.read finds in the file and
      // returns at the first mismatch, so later tables are not checked once one fails; a false
      // result carries an "Expected/Found" message that RoomOpenHelper turns into a failure.
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Expected delivery_images layout. In each TableInfo.Column the boolean is NOT NULL and
        // the integer is the column's position in the primary key, 0 meaning not part of it, so id
        // is the sole key column; the map size argument is only a capacity hint matching the nine
        // columns.
        final HashMap<String, TableInfo.Column> _columnsDeliveryImages = new HashMap<String, TableInfo.Column>(9);
        _columnsDeliveryImages.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryImages.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryImages.put("sequence", new TableInfo.Column("sequence", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryImages.put("delivery_id", new TableInfo.Column("delivery_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryImages.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryImages.put("path", new TableInfo.Column("path", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryImages.put("ship_vendor_id", new TableInfo.Column("ship_vendor_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryImages.put("date_created", new TableInfo.Column("date_created", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryImages.put("encryption", new TableInfo.Column("encryption", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Empty foreign-key and index sets mean the table must have none; adding an index in the
        // entity without a migration would make the equality check fail.
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeliveryImages = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeliveryImages = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeliveryImages = new TableInfo("delivery_images", _columnsDeliveryImages, _foreignKeysDeliveryImages, _indicesDeliveryImages);
        // Reads the table's current shape from the open database, including columns, foreign keys
        // and indices, for the comparison below.
        final TableInfo _existingDeliveryImages = TableInfo.read(_db, "delivery_images");
        // Any difference, such as a column that is nullable in the file but NOT NULL here, fails
        // validation; the message names the table and the entity class and prints both
        // descriptions.
        if (! _infoDeliveryImages.equals(_existingDeliveryImages)) {
          return new RoomOpenHelper.ValidationResult(false, "delivery_images(com.prilano.traxdrive2.database.entities.DeliveryImage).\n"
                  + " Expected:\n" + _infoDeliveryImages + "\n"
                  + " Found:\n" + _existingDeliveryImages);
        }
        // Expected route_types: route_type_id is the key at position 1, show_label_pieces and
        // route_name nullable, sort_id required.
        final HashMap<String, TableInfo.Column> _columnsRouteTypes = new HashMap<String, TableInfo.Column>(4);
        _columnsRouteTypes.put("route_type_id", new TableInfo.Column("route_type_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouteTypes.put("route_name", new TableInfo.Column("route_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouteTypes.put("show_label_pieces", new TableInfo.Column("show_label_pieces", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRouteTypes.put("sort_id", new TableInfo.Column("sort_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRouteTypes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRouteTypes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRouteTypes = new TableInfo("route_types", _columnsRouteTypes, _foreignKeysRouteTypes, _indicesRouteTypes);
        final TableInfo _existingRouteTypes = TableInfo.read(_db, "route_types");
        if (! _infoRouteTypes.equals(_existingRouteTypes)) {
          return new RoomOpenHelper.ValidationResult(false, "route_types(com.prilano.traxdrive2.database.entities.RouteType).\n"
                  + " Expected:\n" + _infoRouteTypes + "\n"
                  + " Found:\n" + _existingRouteTypes);
        }
        // Expected routes: route_id is the key, and the nullable route_started, eta_meters and
        // eta_seconds columns must stay nullable in the file for the check to pass.
        final HashMap<String, TableInfo.Column> _columnsRoutes = new HashMap<String, TableInfo.Column>(6);
        _columnsRoutes.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoutes.put("route_type_id", new TableInfo.Column("route_type_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoutes.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoutes.put("route_started", new TableInfo.Column("route_started", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoutes.put("eta_meters", new TableInfo.Column("eta_meters", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsRoutes.put("eta_seconds", new TableInfo.Column("eta_seconds", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysRoutes = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesRoutes = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoRoutes = new TableInfo("routes", _columnsRoutes, _foreignKeysRoutes, _indicesRoutes);
        final TableInfo _existingRoutes = TableInfo.read(_db, "routes");
        if (! _infoRoutes.equals(_existingRoutes)) {
          return new RoomOpenHelper.ValidationResult(false, "routes(com.prilano.traxdrive2.database.entities.Route).\n"
                  + " Expected:\n" + _infoRoutes + "\n"
                  + " Found:\n" + _existingRoutes);
        }
        // Expected invoices: 18 columns with ticket_history_id, not ticket_return_id, at
        // primary-key position 1; total_price is a NOT NULL REAL and labelCount a nullable
        // INTEGER.
        final HashMap<String, TableInfo.Column> _columnsInvoices = new HashMap<String, TableInfo.Column>(18);
        _columnsInvoices.put("ticket_return_id", new TableInfo.Column("ticket_return_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("ticket_history_id", new TableInfo.Column("ticket_history_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("ticket_id", new TableInfo.Column("ticket_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("return_id", new TableInfo.Column("return_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("stop_id", new TableInfo.Column("stop_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("dealer_id", new TableInfo.Column("dealer_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("dealer_name", new TableInfo.Column("dealer_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("invoice_num", new TableInfo.Column("invoice_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("po_num", new TableInfo.Column("po_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("payment_type", new TableInfo.Column("payment_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("total_pieces", new TableInfo.Column("total_pieces", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("total_price", new TableInfo.Column("total_price", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("note_count", new TableInfo.Column("note_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("delivered", new TableInfo.Column("delivered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("undelivered", new TableInfo.Column("undelivered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("undelivered_reason", new TableInfo.Column("undelivered_reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInvoices.put("labelCount", new TableInfo.Column("labelCount", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The ForeignKey arguments are referenced table, ON DELETE action, ON UPDATE action, local
        // columns and referenced columns, so this describes stop_id referencing stops with delete
        // cascading and update doing nothing, matching the CREATE TABLE text.
        final HashSet<TableInfo.ForeignKey> _foreignKeysInvoices = new HashSet<TableInfo.ForeignKey>(1);
        _foreignKeysInvoices.add(new TableInfo.ForeignKey("stops", "CASCADE", "NO ACTION", Arrays.asList("stop_id"), Arrays.asList("stop_id")));
        final HashSet<TableInfo.Index> _indicesInvoices = new HashSet<TableInfo.Index>(1);
        // The false flag marks the index as non-unique; declaring it unique here without changing
        // the SQL would fail validation.
        _indicesInvoices.add(new TableInfo.Index("index_invoices_stop_id", false, Arrays.asList("stop_id")));
        final TableInfo _infoInvoices = new TableInfo("invoices", _columnsInvoices, _foreignKeysInvoices, _indicesInvoices);
        final TableInfo _existingInvoices = TableInfo.read(_db, "invoices");
        if (! _infoInvoices.equals(_existingInvoices)) {
          return new RoomOpenHelper.ValidationResult(false, "invoices(com.prilano.traxdrive2.database.entities.Invoice).\n"
                  + " Expected:\n" + _infoInvoices + "\n"
                  + " Found:\n" + _existingInvoices);
        }
        // Expected stops: 17 columns keyed by stop_id, with nullable address fields, coordinates
        // and dates, and required sort_id, delivered, undelivered and inside flags.
        final HashMap<String, TableInfo.Column> _columnsStops = new HashMap<String, TableInfo.Column>(17);
        _columnsStops.put("stop_id", new TableInfo.Column("stop_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("name", new TableInfo.Column("name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("address", new TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("city", new TableInfo.Column("city", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("state", new TableInfo.Column("state", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("zip", new TableInfo.Column("zip", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("latitude", new TableInfo.Column("latitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("longitude", new TableInfo.Column("longitude", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("sort_id", new TableInfo.Column("sort_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("delivered", new TableInfo.Column("delivered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("undelivered", new TableInfo.Column("undelivered", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("eta", new TableInfo.Column("eta", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("delivered_date", new TableInfo.Column("delivered_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("entry_date", new TableInfo.Column("entry_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("exit_date", new TableInfo.Column("exit_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStops.put("inside", new TableInfo.Column("inside", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStops = new HashSet<TableInfo.ForeignKey>(1);
        // The routes key on stops uses NO ACTION for both delete and update, unlike the cascading
        // keys on invoices, parts and print_labels.
        _foreignKeysStops.add(new TableInfo.ForeignKey("routes", "NO ACTION", "NO ACTION", Arrays.asList("route_id"), Arrays.asList("route_id")));
        final HashSet<TableInfo.Index> _indicesStops = new HashSet<TableInfo.Index>(1);
        _indicesStops.add(new TableInfo.Index("index_stops_route_id", false, Arrays.asList("route_id")));
        final TableInfo _infoStops = new TableInfo("stops", _columnsStops, _foreignKeysStops, _indicesStops);
        final TableInfo _existingStops = TableInfo.read(_db, "stops");
        if (! _infoStops.equals(_existingStops)) {
          return new RoomOpenHelper.ValidationResult(false, "stops(com.prilano.traxdrive2.database.entities.Stop).\n"
                  + " Expected:\n" + _infoStops + "\n"
                  + " Found:\n" + _existingStops);
        }
        // Expected parts: keyed by the TEXT item_return_item_id, with qty and discrepancy required
        // and price, description and part_num nullable.
        final HashMap<String, TableInfo.Column> _columnsParts = new HashMap<String, TableInfo.Column>(13);
        _columnsParts.put("item_return_item_id", new TableInfo.Column("item_return_item_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParts.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParts.put("ticket_history_id", new TableInfo.Column("ticket_history_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParts.put("return_item_id", new TableInfo.Column("return_item_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParts.put("ticket_return_id", new TableInfo.Column("ticket_return_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParts.put("ticket_id", new TableInfo.Column("ticket_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParts.put("return_id", new TableInfo.Column("return_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParts.put("description", new TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParts.put("part_num", new TableInfo.Column("part_num", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParts.put("price", new TableInfo.Column("price", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParts.put("qty", new TableInfo.Column("qty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParts.put("discrepancy", new TableInfo.Column("discrepancy", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsParts.put("discrepancy_reason", new TableInfo.Column("discrepancy_reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysParts = new HashSet<TableInfo.ForeignKey>(1);
        // parts cascades on delete from invoices by ticket_history_id; the local and referenced
        // column lists each hold that one name.
        _foreignKeysParts.add(new TableInfo.ForeignKey("invoices", "CASCADE", "NO ACTION", Arrays.asList("ticket_history_id"), Arrays.asList("ticket_history_id")));
        final HashSet<TableInfo.Index> _indicesParts = new HashSet<TableInfo.Index>(1);
        _indicesParts.add(new TableInfo.Index("index_parts_ticket_history_id", false, Arrays.asList("ticket_history_id")));
        final TableInfo _infoParts = new TableInfo("parts", _columnsParts, _foreignKeysParts, _indicesParts);
        final TableInfo _existingParts = TableInfo.read(_db, "parts");
        if (! _infoParts.equals(_existingParts)) {
          return new RoomOpenHelper.ValidationResult(false, "parts(com.prilano.traxdrive2.database.entities.Part).\n"
                  + " Expected:\n" + _infoParts + "\n"
                  + " Found:\n" + _existingParts);
        }
        // Expected delivery_events: auto id key, a required event_specific_id and driver_id, and
        // nullable date_created and type.
        final HashMap<String, TableInfo.Column> _columnsDeliveryEvents = new HashMap<String, TableInfo.Column>(5);
        _columnsDeliveryEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryEvents.put("event_specific_id", new TableInfo.Column("event_specific_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryEvents.put("date_created", new TableInfo.Column("date_created", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryEvents.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryEvents.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeliveryEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeliveryEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeliveryEvents = new TableInfo("delivery_events", _columnsDeliveryEvents, _foreignKeysDeliveryEvents, _indicesDeliveryEvents);
        final TableInfo _existingDeliveryEvents = TableInfo.read(_db, "delivery_events");
        if (! _infoDeliveryEvents.equals(_existingDeliveryEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "delivery_events(com.prilano.traxdrive2.database.entities.events.DeliveryEvent).\n"
                  + " Expected:\n" + _infoDeliveryEvents + "\n"
                  + " Found:\n" + _existingDeliveryEvents);
        }
        // Expected start_route_events: ship_only is a required INTEGER flag, route_started
        // nullable.
        final HashMap<String, TableInfo.Column> _columnsStartRouteEvents = new HashMap<String, TableInfo.Column>(4);
        _columnsStartRouteEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStartRouteEvents.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStartRouteEvents.put("ship_only", new TableInfo.Column("ship_only", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStartRouteEvents.put("route_started", new TableInfo.Column("route_started", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStartRouteEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStartRouteEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStartRouteEvents = new TableInfo("start_route_events", _columnsStartRouteEvents, _foreignKeysStartRouteEvents, _indicesStartRouteEvents);
        final TableInfo _existingStartRouteEvents = TableInfo.read(_db, "start_route_events");
        if (! _infoStartRouteEvents.equals(_existingStartRouteEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "start_route_events(com.prilano.traxdrive2.database.entities.events.StartRouteEvent).\n"
                  + " Expected:\n" + _infoStartRouteEvents + "\n"
                  + " Found:\n" + _existingStartRouteEvents);
        }
        // Expected deliveries: stop_id alone is the key, the three photo counters are required,
        // and latitude and longitude are TEXT, so a switch to numeric fields in the entity needs a
        // migration.
        final HashMap<String, TableInfo.Column> _columnsDeliveries = new HashMap<String, TableInfo.Column>(10);
        _columnsDeliveries.put("stop_id", new TableInfo.Column("stop_id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("signed_by", new TableInfo.Column("signed_by", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("notes", new TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("cod_notes", new TableInfo.Column("cod_notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("sig_photo_count", new TableInfo.Column("sig_photo_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("del_photo_count", new TableInfo.Column("del_photo_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("cod_photo_count", new TableInfo.Column("cod_photo_count", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveries.put("undeliverable_reason_id", new TableInfo.Column("undeliverable_reason_id", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeliveries = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeliveries = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeliveries = new TableInfo("deliveries", _columnsDeliveries, _foreignKeysDeliveries, _indicesDeliveries);
        final TableInfo _existingDeliveries = TableInfo.read(_db, "deliveries");
        if (! _infoDeliveries.equals(_existingDeliveries)) {
          return new RoomOpenHelper.ValidationResult(false, "deliveries(com.prilano.traxdrive2.database.entities.delivery.Delivery).\n"
                  + " Expected:\n" + _infoDeliveries + "\n"
                  + " Found:\n" + _existingDeliveries);
        }
        // Expected delivery_invoices: TEXT key ticket_return_id, required ticket_id, return_id and
        // stop_id, nullable payment_type.
        final HashMap<String, TableInfo.Column> _columnsDeliveryInvoices = new HashMap<String, TableInfo.Column>(5);
        _columnsDeliveryInvoices.put("ticket_return_id", new TableInfo.Column("ticket_return_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryInvoices.put("ticket_id", new TableInfo.Column("ticket_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryInvoices.put("return_id", new TableInfo.Column("return_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryInvoices.put("payment_type", new TableInfo.Column("payment_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDeliveryInvoices.put("stop_id", new TableInfo.Column("stop_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeliveryInvoices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeliveryInvoices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeliveryInvoices = new TableInfo("delivery_invoices", _columnsDeliveryInvoices, _foreignKeysDeliveryInvoices, _indicesDeliveryInvoices);
        final TableInfo _existingDeliveryInvoices = TableInfo.read(_db, "delivery_invoices");
        if (! _infoDeliveryInvoices.equals(_existingDeliveryInvoices)) {
          return new RoomOpenHelper.ValidationResult(false, "delivery_invoices(com.prilano.traxdrive2.database.entities.delivery.DeliveryInvoice).\n"
                  + " Expected:\n" + _infoDeliveryInvoices + "\n"
                  + " Found:\n" + _existingDeliveryInvoices);
        }
        // Expected create_delivery_events: auto id key, required stop_id and route_id, nullable
        // stop_entry_time.
        final HashMap<String, TableInfo.Column> _columnsCreateDeliveryEvents = new HashMap<String, TableInfo.Column>(4);
        _columnsCreateDeliveryEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreateDeliveryEvents.put("stop_id", new TableInfo.Column("stop_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreateDeliveryEvents.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCreateDeliveryEvents.put("stop_entry_time", new TableInfo.Column("stop_entry_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCreateDeliveryEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCreateDeliveryEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCreateDeliveryEvents = new TableInfo("create_delivery_events", _columnsCreateDeliveryEvents, _foreignKeysCreateDeliveryEvents, _indicesCreateDeliveryEvents);
        final TableInfo _existingCreateDeliveryEvents = TableInfo.read(_db, "create_delivery_events");
        if (! _infoCreateDeliveryEvents.equals(_existingCreateDeliveryEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "create_delivery_events(com.prilano.traxdrive2.database.entities.events.CreateDeliveryEvent).\n"
                  + " Expected:\n" + _infoCreateDeliveryEvents + "\n"
                  + " Found:\n" + _existingCreateDeliveryEvents);
        }
        // Expected cod_invoices: TEXT key, required paid_cents integer amount, nullable paid_type.
        final HashMap<String, TableInfo.Column> _columnsCodInvoices = new HashMap<String, TableInfo.Column>(5);
        _columnsCodInvoices.put("ticket_return_id", new TableInfo.Column("ticket_return_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCodInvoices.put("stop_id", new TableInfo.Column("stop_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCodInvoices.put("ticket_id", new TableInfo.Column("ticket_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCodInvoices.put("paid_type", new TableInfo.Column("paid_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsCodInvoices.put("paid_cents", new TableInfo.Column("paid_cents", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCodInvoices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCodInvoices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCodInvoices = new TableInfo("cod_invoices", _columnsCodInvoices, _foreignKeysCodInvoices, _indicesCodInvoices);
        final TableInfo _existingCodInvoices = TableInfo.read(_db, "cod_invoices");
        if (! _infoCodInvoices.equals(_existingCodInvoices)) {
          return new RoomOpenHelper.ValidationResult(false, "cod_invoices(com.prilano.traxdrive2.database.entities.delivery.CODInvoice).\n"
                  + " Expected:\n" + _infoCodInvoices + "\n"
                  + " Found:\n" + _existingCodInvoices);
        }
        // Expected geo_entry_sv_events: every column is NOT NULL, including the REAL coordinates
        // and the INTEGER timestamp.
        final HashMap<String, TableInfo.Column> _columnsGeoEntrySvEvents = new HashMap<String, TableInfo.Column>(5);
        _columnsGeoEntrySvEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntrySvEvents.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntrySvEvents.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntrySvEvents.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntrySvEvents.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeoEntrySvEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeoEntrySvEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeoEntrySvEvents = new TableInfo("geo_entry_sv_events", _columnsGeoEntrySvEvents, _foreignKeysGeoEntrySvEvents, _indicesGeoEntrySvEvents);
        final TableInfo _existingGeoEntrySvEvents = TableInfo.read(_db, "geo_entry_sv_events");
        if (! _infoGeoEntrySvEvents.equals(_existingGeoEntrySvEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "geo_entry_sv_events(com.prilano.traxdrive2.database.entities.events.GeoEntryShipVendorEvent).\n"
                  + " Expected:\n" + _infoGeoEntrySvEvents + "\n"
                  + " Found:\n" + _existingGeoEntrySvEvents);
        }
        // Expected geo_exit_sv_events: only id, driver_id and timestamp, all required; unlike the
        // entry table it stores no coordinates.
        final HashMap<String, TableInfo.Column> _columnsGeoExitSvEvents = new HashMap<String, TableInfo.Column>(3);
        _columnsGeoExitSvEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoExitSvEvents.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoExitSvEvents.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeoExitSvEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeoExitSvEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeoExitSvEvents = new TableInfo("geo_exit_sv_events", _columnsGeoExitSvEvents, _foreignKeysGeoExitSvEvents, _indicesGeoExitSvEvents);
        final TableInfo _existingGeoExitSvEvents = TableInfo.read(_db, "geo_exit_sv_events");
        if (! _infoGeoExitSvEvents.equals(_existingGeoExitSvEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "geo_exit_sv_events(com.prilano.traxdrive2.database.entities.events.GeoExitShipVendorEvent).\n"
                  + " Expected:\n" + _infoGeoExitSvEvents + "\n"
                  + " Found:\n" + _existingGeoExitSvEvents);
        }
        // Expected geo_entry_shop_events: required coordinates, timestamp and stop_id, with the
        // auto id as the sole key.
        final HashMap<String, TableInfo.Column> _columnsGeoEntryShopEvents = new HashMap<String, TableInfo.Column>(6);
        _columnsGeoEntryShopEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryShopEvents.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryShopEvents.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryShopEvents.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryShopEvents.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryShopEvents.put("stop_id", new TableInfo.Column("stop_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeoEntryShopEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeoEntryShopEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeoEntryShopEvents = new TableInfo("geo_entry_shop_events", _columnsGeoEntryShopEvents, _foreignKeysGeoEntryShopEvents, _indicesGeoEntryShopEvents);
        final TableInfo _existingGeoEntryShopEvents = TableInfo.read(_db, "geo_entry_shop_events");
        if (! _infoGeoEntryShopEvents.equals(_existingGeoEntryShopEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "geo_entry_shop_events(com.prilano.traxdrive2.database.entities.events.GeoEntryShopEvent).\n"
                  + " Expected:\n" + _infoGeoEntryShopEvents + "\n"
                  + " Found:\n" + _existingGeoEntryShopEvents);
        }
        // Expected geo_exit_shop_events: seven required columns, including the remove_stops flag
        // and coordinates.
        final HashMap<String, TableInfo.Column> _columnsGeoExitShopEvents = new HashMap<String, TableInfo.Column>(7);
        _columnsGeoExitShopEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoExitShopEvents.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoExitShopEvents.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoExitShopEvents.put("stop_id", new TableInfo.Column("stop_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoExitShopEvents.put("remove_stops", new TableInfo.Column("remove_stops", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoExitShopEvents.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoExitShopEvents.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeoExitShopEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeoExitShopEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeoExitShopEvents = new TableInfo("geo_exit_shop_events", _columnsGeoExitShopEvents, _foreignKeysGeoExitShopEvents, _indicesGeoExitShopEvents);
        final TableInfo _existingGeoExitShopEvents = TableInfo.read(_db, "geo_exit_shop_events");
        if (! _infoGeoExitShopEvents.equals(_existingGeoExitShopEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "geo_exit_shop_events(com.prilano.traxdrive2.database.entities.events.GeoExitShopEvent).\n"
                  + " Expected:\n" + _infoGeoExitShopEvents + "\n"
                  + " Found:\n" + _existingGeoExitShopEvents);
        }
        // Expected geo_entry_stationary_events: ten required columns tying the event to a ship
        // vendor, route, ticket, return and warehouse by plain ids without foreign keys.
        final HashMap<String, TableInfo.Column> _columnsGeoEntryStationaryEvents = new HashMap<String, TableInfo.Column>(10);
        _columnsGeoEntryStationaryEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryStationaryEvents.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryStationaryEvents.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryStationaryEvents.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryStationaryEvents.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryStationaryEvents.put("ship_vendor_id", new TableInfo.Column("ship_vendor_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryStationaryEvents.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryStationaryEvents.put("ticket_id", new TableInfo.Column("ticket_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryStationaryEvents.put("return_id", new TableInfo.Column("return_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryStationaryEvents.put("warehouse_id", new TableInfo.Column("warehouse_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeoEntryStationaryEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeoEntryStationaryEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeoEntryStationaryEvents = new TableInfo("geo_entry_stationary_events", _columnsGeoEntryStationaryEvents, _foreignKeysGeoEntryStationaryEvents, _indicesGeoEntryStationaryEvents);
        final TableInfo _existingGeoEntryStationaryEvents = TableInfo.read(_db, "geo_entry_stationary_events");
        if (! _infoGeoEntryStationaryEvents.equals(_existingGeoEntryStationaryEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "geo_entry_stationary_events(com.prilano.traxdrive2.database.entities.events.GeoEntryStationaryEvent).\n"
                  + " Expected:\n" + _infoGeoEntryStationaryEvents + "\n"
                  + " Found:\n" + _existingGeoEntryStationaryEvents);
        }
        // Expected geo_exit_stationary_events: required driver_id, route_id and timestamp; no
        // coordinates.
        final HashMap<String, TableInfo.Column> _columnsGeoExitStationaryEvents = new HashMap<String, TableInfo.Column>(4);
        _columnsGeoExitStationaryEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoExitStationaryEvents.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoExitStationaryEvents.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoExitStationaryEvents.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeoExitStationaryEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeoExitStationaryEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeoExitStationaryEvents = new TableInfo("geo_exit_stationary_events", _columnsGeoExitStationaryEvents, _foreignKeysGeoExitStationaryEvents, _indicesGeoExitStationaryEvents);
        final TableInfo _existingGeoExitStationaryEvents = TableInfo.read(_db, "geo_exit_stationary_events");
        if (! _infoGeoExitStationaryEvents.equals(_existingGeoExitStationaryEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "geo_exit_stationary_events(com.prilano.traxdrive2.database.entities.events.GeoExitStationaryEvent).\n"
                  + " Expected:\n" + _infoGeoExitStationaryEvents + "\n"
                  + " Found:\n" + _existingGeoExitStationaryEvents);
        }
        // Expected stationary_invoices: auto id key plus required event_id, ticket_id and
        // return_id, none enforced by a foreign key.
        final HashMap<String, TableInfo.Column> _columnsStationaryInvoices = new HashMap<String, TableInfo.Column>(4);
        _columnsStationaryInvoices.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStationaryInvoices.put("event_id", new TableInfo.Column("event_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStationaryInvoices.put("ticket_id", new TableInfo.Column("ticket_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStationaryInvoices.put("return_id", new TableInfo.Column("return_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStationaryInvoices = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStationaryInvoices = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStationaryInvoices = new TableInfo("stationary_invoices", _columnsStationaryInvoices, _foreignKeysStationaryInvoices, _indicesStationaryInvoices);
        final TableInfo _existingStationaryInvoices = TableInfo.read(_db, "stationary_invoices");
        if (! _infoStationaryInvoices.equals(_existingStationaryInvoices)) {
          return new RoomOpenHelper.ValidationResult(false, "stationary_invoices(com.prilano.traxdrive2.database.entities.events.StationaryInvoice).\n"
                  + " Expected:\n" + _infoStationaryInvoices + "\n"
                  + " Found:\n" + _existingStationaryInvoices);
        }
        // Expected geo_entry_warehouse_events: required coordinates, timestamp and warehouse_id.
        final HashMap<String, TableInfo.Column> _columnsGeoEntryWarehouseEvents = new HashMap<String, TableInfo.Column>(6);
        _columnsGeoEntryWarehouseEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryWarehouseEvents.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryWarehouseEvents.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryWarehouseEvents.put("latitude", new TableInfo.Column("latitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryWarehouseEvents.put("longitude", new TableInfo.Column("longitude", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsGeoEntryWarehouseEvents.put("warehouse_id", new TableInfo.Column("warehouse_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysGeoEntryWarehouseEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesGeoEntryWarehouseEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoGeoEntryWarehouseEvents = new TableInfo("geo_entry_warehouse_events", _columnsGeoEntryWarehouseEvents, _foreignKeysGeoEntryWarehouseEvents, _indicesGeoEntryWarehouseEvents);
        final TableInfo _existingGeoEntryWarehouseEvents = TableInfo.read(_db, "geo_entry_warehouse_events");
        if (! _infoGeoEntryWarehouseEvents.equals(_existingGeoEntryWarehouseEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "geo_entry_warehouse_events(com.prilano.traxdrive2.database.entities.events.GeoEntryWarehouseEvent).\n"
                  + " Expected:\n" + _infoGeoEntryWarehouseEvents + "\n"
                  + " Found:\n" + _existingGeoEntryWarehouseEvents);
        }
        // Expected location_events: just the auto id and a required driver_id; the points that
        // belong to an event live in location_points.
        final HashMap<String, TableInfo.Column> _columnsLocationEvents = new HashMap<String, TableInfo.Column>(2);
        _columnsLocationEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationEvents.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationEvents = new TableInfo("location_events", _columnsLocationEvents, _foreignKeysLocationEvents, _indicesLocationEvents);
        final TableInfo _existingLocationEvents = TableInfo.read(_db, "location_events");
        if (! _infoLocationEvents.equals(_existingLocationEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "location_events(com.prilano.traxdrive2.database.entities.events.LocationEvent).\n"
                  + " Expected:\n" + _infoLocationEvents + "\n"
                  + " Found:\n" + _existingLocationEvents);
        }
        // Expected location_points: the eventId column name must match exactly, coordinates are
        // nullable TEXT and timestamp is required.
        final HashMap<String, TableInfo.Column> _columnsLocationPoints = new HashMap<String, TableInfo.Column>(6);
        _columnsLocationPoints.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPoints.put("eventId", new TableInfo.Column("eventId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPoints.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPoints.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPoints.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsLocationPoints.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysLocationPoints = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesLocationPoints = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoLocationPoints = new TableInfo("location_points", _columnsLocationPoints, _foreignKeysLocationPoints, _indicesLocationPoints);
        final TableInfo _existingLocationPoints = TableInfo.read(_db, "location_points");
        if (! _infoLocationPoints.equals(_existingLocationPoints)) {
          return new RoomOpenHelper.ValidationResult(false, "location_points(com.prilano.traxdrive2.database.entities.events.LocationPoint).\n"
                  + " Expected:\n" + _infoLocationPoints + "\n"
                  + " Found:\n" + _existingLocationPoints);
        }
        // Expected on_duty_events: on_duty is a required INTEGER flag, while timestamp is nullable
        // here, unlike the geo event tables.
        final HashMap<String, TableInfo.Column> _columnsOnDutyEvents = new HashMap<String, TableInfo.Column>(4);
        _columnsOnDutyEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOnDutyEvents.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOnDutyEvents.put("on_duty", new TableInfo.Column("on_duty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOnDutyEvents.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOnDutyEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOnDutyEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOnDutyEvents = new TableInfo("on_duty_events", _columnsOnDutyEvents, _foreignKeysOnDutyEvents, _indicesOnDutyEvents);
        final TableInfo _existingOnDutyEvents = TableInfo.read(_db, "on_duty_events");
        if (! _infoOnDutyEvents.equals(_existingOnDutyEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "on_duty_events(com.prilano.traxdrive2.database.entities.events.OnDutyEvent).\n"
                  + " Expected:\n" + _infoOnDutyEvents + "\n"
                  + " Found:\n" + _existingOnDutyEvents);
        }
        // Expected part_discrepancies: keyed by the TEXT item_return_item_id, with reason required
        // TEXT and timestamp the only nullable column.
        final HashMap<String, TableInfo.Column> _columnsPartDiscrepancies = new HashMap<String, TableInfo.Column>(9);
        _columnsPartDiscrepancies.put("item_return_item_id", new TableInfo.Column("item_return_item_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartDiscrepancies.put("ship_ticket_id", new TableInfo.Column("ship_ticket_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartDiscrepancies.put("ticket_history_id", new TableInfo.Column("ticket_history_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartDiscrepancies.put("item_id", new TableInfo.Column("item_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartDiscrepancies.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartDiscrepancies.put("stop_id", new TableInfo.Column("stop_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartDiscrepancies.put("qty", new TableInfo.Column("qty", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartDiscrepancies.put("reason", new TableInfo.Column("reason", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPartDiscrepancies.put("reason_id", new TableInfo.Column("reason_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPartDiscrepancies = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPartDiscrepancies = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPartDiscrepancies = new TableInfo("part_discrepancies", _columnsPartDiscrepancies, _foreignKeysPartDiscrepancies, _indicesPartDiscrepancies);
        final TableInfo _existingPartDiscrepancies = TableInfo.read(_db, "part_discrepancies");
        if (! _infoPartDiscrepancies.equals(_existingPartDiscrepancies)) {
          return new RoomOpenHelper.ValidationResult(false, "part_discrepancies(com.prilano.traxdrive2.database.entities.delivery.PartDiscrepancy).\n"
                  + " Expected:\n" + _infoPartDiscrepancies + "\n"
                  + " Found:\n" + _existingPartDiscrepancies);
        }
        // Expected mark_undeliver_events: same four-column shape as create_delivery_events, with
        // nullable stop_entry_time.
        final HashMap<String, TableInfo.Column> _columnsMarkUndeliverEvents = new HashMap<String, TableInfo.Column>(4);
        _columnsMarkUndeliverEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarkUndeliverEvents.put("stop_id", new TableInfo.Column("stop_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarkUndeliverEvents.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMarkUndeliverEvents.put("stop_entry_time", new TableInfo.Column("stop_entry_time", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMarkUndeliverEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMarkUndeliverEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMarkUndeliverEvents = new TableInfo("mark_undeliver_events", _columnsMarkUndeliverEvents, _foreignKeysMarkUndeliverEvents, _indicesMarkUndeliverEvents);
        final TableInfo _existingMarkUndeliverEvents = TableInfo.read(_db, "mark_undeliver_events");
        if (! _infoMarkUndeliverEvents.equals(_existingMarkUndeliverEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "mark_undeliver_events(com.prilano.traxdrive2.database.entities.events.MarkUndeliveredEvent).\n"
                  + " Expected:\n" + _infoMarkUndeliverEvents + "\n"
                  + " Found:\n" + _existingMarkUndeliverEvents);
        }
        // Expected finish_route_events: only the auto id and a required route_id.
        final HashMap<String, TableInfo.Column> _columnsFinishRouteEvents = new HashMap<String, TableInfo.Column>(2);
        _columnsFinishRouteEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsFinishRouteEvents.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFinishRouteEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFinishRouteEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFinishRouteEvents = new TableInfo("finish_route_events", _columnsFinishRouteEvents, _foreignKeysFinishRouteEvents, _indicesFinishRouteEvents);
        final TableInfo _existingFinishRouteEvents = TableInfo.read(_db, "finish_route_events");
        if (! _infoFinishRouteEvents.equals(_existingFinishRouteEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "finish_route_events(com.prilano.traxdrive2.database.entities.events.FinishRouteEvent).\n"
                  + " Expected:\n" + _infoFinishRouteEvents + "\n"
                  + " Found:\n" + _existingFinishRouteEvents);
        }
        // Expected start_break_events: required break_type and driver_id, nullable other_reason
        // and driver_name.
        final HashMap<String, TableInfo.Column> _columnsStartBreakEvents = new HashMap<String, TableInfo.Column>(5);
        _columnsStartBreakEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStartBreakEvents.put("break_type", new TableInfo.Column("break_type", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStartBreakEvents.put("other_reason", new TableInfo.Column("other_reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStartBreakEvents.put("driver_name", new TableInfo.Column("driver_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsStartBreakEvents.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStartBreakEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStartBreakEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStartBreakEvents = new TableInfo("start_break_events", _columnsStartBreakEvents, _foreignKeysStartBreakEvents, _indicesStartBreakEvents);
        final TableInfo _existingStartBreakEvents = TableInfo.read(_db, "start_break_events");
        if (! _infoStartBreakEvents.equals(_existingStartBreakEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "start_break_events(com.prilano.traxdrive2.database.entities.events.StartBreakEvent).\n"
                  + " Expected:\n" + _infoStartBreakEvents + "\n"
                  + " Found:\n" + _existingStartBreakEvents);
        }
        final HashMap<String, TableInfo.Column> _columnsStopBreakEvents = new HashMap<String, TableInfo.Column>(1);
        _columnsStopBreakEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysStopBreakEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesStopBreakEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoStopBreakEvents = new TableInfo("stop_break_events", _columnsStopBreakEvents, _foreignKeysStopBreakEvents, _indicesStopBreakEvents);
        final TableInfo _existingStopBreakEvents = TableInfo.read(_db, "stop_break_events");
        if (! _infoStopBreakEvents.equals(_existingStopBreakEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "stop_break_events(com.prilano.traxdrive2.database.entities.events.StopBreakEvent).\n"
                  + " Expected:\n" + _infoStopBreakEvents + "\n"
                  + " Found:\n" + _existingStopBreakEvents);
        }
        // Expected auth_tokens: tokens nullable TEXT, expiration, driver_id and contact_id
        // required INTEGER columns.
        final HashMap<String, TableInfo.Column> _columnsAuthTokens = new HashMap<String, TableInfo.Column>(6);
        _columnsAuthTokens.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthTokens.put("access_token", new TableInfo.Column("access_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthTokens.put("refresh_token", new TableInfo.Column("refresh_token", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthTokens.put("expiration", new TableInfo.Column("expiration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthTokens.put("driver_id", new TableInfo.Column("driver_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAuthTokens.put("contact_id", new TableInfo.Column("contact_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysAuthTokens = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesAuthTokens = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoAuthTokens = new TableInfo("auth_tokens", _columnsAuthTokens, _foreignKeysAuthTokens, _indicesAuthTokens);
        final TableInfo _existingAuthTokens = TableInfo.read(_db, "auth_tokens");
        if (! _infoAuthTokens.equals(_existingAuthTokens)) {
          return new RoomOpenHelper.ValidationResult(false, "auth_tokens(com.prilano.traxdrive2.database.entities.auth.AuthToken).\n"
                  + " Expected:\n" + _infoAuthTokens + "\n"
                  + " Found:\n" + _existingAuthTokens);
        }
        // Expected print_labels: label_id is required TEXT, scan_type and scanned_date nullable,
        // missing a required flag.
        final HashMap<String, TableInfo.Column> _columnsPrintLabels = new HashMap<String, TableInfo.Column>(8);
        _columnsPrintLabels.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrintLabels.put("label_id", new TableInfo.Column("label_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrintLabels.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrintLabels.put("ticket_history_id", new TableInfo.Column("ticket_history_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrintLabels.put("stop_id", new TableInfo.Column("stop_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrintLabels.put("scan_type", new TableInfo.Column("scan_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrintLabels.put("scanned_date", new TableInfo.Column("scanned_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrintLabels.put("missing", new TableInfo.Column("missing", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrintLabels = new HashSet<TableInfo.ForeignKey>(1);
        // print_labels cascades on delete from invoices by ticket_history_id, matching the clause
        // in createAllTables.
        _foreignKeysPrintLabels.add(new TableInfo.ForeignKey("invoices", "CASCADE", "NO ACTION", Arrays.asList("ticket_history_id"), Arrays.asList("ticket_history_id")));
        final HashSet<TableInfo.Index> _indicesPrintLabels = new HashSet<TableInfo.Index>(1);
        _indicesPrintLabels.add(new TableInfo.Index("index_print_labels_ticket_history_id", false, Arrays.asList("ticket_history_id")));
        final TableInfo _infoPrintLabels = new TableInfo("print_labels", _columnsPrintLabels, _foreignKeysPrintLabels, _indicesPrintLabels);
        final TableInfo _existingPrintLabels = TableInfo.read(_db, "print_labels");
        if (! _infoPrintLabels.equals(_existingPrintLabels)) {
          return new RoomOpenHelper.ValidationResult(false, "print_labels(com.prilano.traxdrive2.database.entities.PrintLabel).\n"
                  + " Expected:\n" + _infoPrintLabels + "\n"
                  + " Found:\n" + _existingPrintLabels);
        }
        // Expected print_label_events: required route_id and nullable TEXT coordinates; the last
        // table checked.
        final HashMap<String, TableInfo.Column> _columnsPrintLabelEvents = new HashMap<String, TableInfo.Column>(4);
        _columnsPrintLabelEvents.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrintLabelEvents.put("route_id", new TableInfo.Column("route_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrintLabelEvents.put("latitude", new TableInfo.Column("latitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsPrintLabelEvents.put("longitude", new TableInfo.Column("longitude", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysPrintLabelEvents = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesPrintLabelEvents = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoPrintLabelEvents = new TableInfo("print_label_events", _columnsPrintLabelEvents, _foreignKeysPrintLabelEvents, _indicesPrintLabelEvents);
        final TableInfo _existingPrintLabelEvents = TableInfo.read(_db, "print_label_events");
        if (! _infoPrintLabelEvents.equals(_existingPrintLabelEvents)) {
          return new RoomOpenHelper.ValidationResult(false, "print_label_events(com.prilano.traxdrive2.database.entities.events.PrintLabelEvent).\n"
                  + " Expected:\n" + _infoPrintLabelEvents + "\n"
                  + " Found:\n" + _existingPrintLabelEvents);
        }
        // Reached only when all 31 tables matched; a null message goes with a valid result.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // Left empty because no full-text-search tables exist to restore sync triggers for after a
      // migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }
    }, "5b84064510576e85ec0cedf822da90f4", "3f04cbb78c31deebf10d2a4c3b53e8e7");
    // The helper configuration takes the app context, the configured file name and the callback
    // above; RoomOpenHelper as callback is what routes create, upgrade and open events into the
    // delegate.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The factory from the configuration decides the actual SQLite binding; the returned helper is
    // what the base class stores and opens lazily.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // Lists the tables whose writes invalidate observed queries; a table missing from this list
  // would never trigger a refresh of queries that read it.
  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Both maps are empty because the schema declares no full-text-search shadow tables and no
    // database views.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // The 31 names must match the table names in createAllTables exactly; they appear in the same
    // order as there.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "delivery_images","route_types","routes","invoices","stops","parts","delivery_events","start_route_events","deliveries","delivery_invoices","create_delivery_events","cod_invoices","geo_entry_sv_events","geo_exit_sv_events","geo_entry_shop_events","geo_exit_shop_events","geo_entry_stationary_events","geo_exit_stationary_events","stationary_invoices","geo_entry_warehouse_events","location_events","location_points","on_duty_events","part_discrepancies","mark_undeliver_events","finish_route_events","start_break_events","stop_break_events","auth_tokens","print_labels","print_label_events");
  }

  // Empties all 31 tables in one transaction while leaving the schema in place, then compacts the
  // file; it must not be called on the main thread.
  @Override
  public void clearAllTables() {
    // Throws when called on the main thread unless the database was built to allow main-thread
    // queries, since the deletes and VACUUM below can take a long time.
    super.assertNotMainThread();
    // Uses the writable connection so the deletes, checkpoint and VACUUM all run on the same
    // handle.
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // Lollipop is API level 21; from that level the code defers foreign-key checks to commit,
    // while older levels switch enforcement off entirely around the deletes.
    final boolean _supportsDeferForeignKeys = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    try {
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = FALSE");
      }
      // All deletes share one transaction, so either every table is emptied or, on an exception
      // before setTransactionSuccessful, none are.
      super.beginTransaction();
      // defer_foreign_keys only lasts for the current transaction, so it is set after
      // beginTransaction; violations are then counted and checked at commit rather than per
      // statement.
      if (_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA defer_foreign_keys = TRUE");
      }
      // The delete order follows the table list rather than parent-child order, which is why
      // deferring or disabling the keys above is required.
      _db.execSQL("DELETE FROM `delivery_images`");
      _db.execSQL("DELETE FROM `route_types`");
      // Deleting routes first leaves stops pointing at missing routes, for example a stop with
      // route_id 5 after route 5 is gone; with checks deferred this is tolerated because stops is
      // emptied two statements later, before commit.
      _db.execSQL("DELETE FROM `routes`");
      // With foreign keys enforced, deleting invoices also cascades into parts and print_labels,
      // so those later deletes find few or no rows left.
      _db.execSQL("DELETE FROM `invoices`");
      _db.execSQL("DELETE FROM `stops`");
      _db.execSQL("DELETE FROM `parts`");
      _db.execSQL("DELETE FROM `delivery_events`");
      _db.execSQL("DELETE FROM `start_route_events`");
      _db.execSQL("DELETE FROM `deliveries`");
      _db.execSQL("DELETE FROM `delivery_invoices`");
      _db.execSQL("DELETE FROM `create_delivery_events`");
      _db.execSQL("DELETE FROM `cod_invoices`");
      _db.execSQL("DELETE FROM `geo_entry_sv_events`");
      _db.execSQL("DELETE FROM `geo_exit_sv_events`");
      _db.execSQL("DELETE FROM `geo_entry_shop_events`");
      _db.execSQL("DELETE FROM `geo_exit_shop_events`");
      _db.execSQL("DELETE FROM `geo_entry_stationary_events`");
      _db.execSQL("DELETE FROM `geo_exit_stationary_events`");
      _db.execSQL("DELETE FROM `stationary_invoices`");
      _db.execSQL("DELETE FROM `geo_entry_warehouse_events`");
      _db.execSQL("DELETE FROM `location_events`");
      _db.execSQL("DELETE FROM `location_points`");
      _db.execSQL("DELETE FROM `on_duty_events`");
      _db.execSQL("DELETE FROM `part_discrepancies`");
      _db.execSQL("DELETE FROM `mark_undeliver_events`");
      _db.execSQL("DELETE FROM `finish_route_events`");
      _db.execSQL("DELETE FROM `start_break_events`");
      _db.execSQL("DELETE FROM `stop_break_events`");
      _db.execSQL("DELETE FROM `auth_tokens`");
      _db.execSQL("DELETE FROM `print_labels`");
      _db.execSQL("DELETE FROM `print_label_events`");
      // Marks the transaction for commit; deferred foreign-key checks run when endTransaction
      // commits, and by then every table is empty so none fail.
      super.setTransactionSuccessful();
    } finally {
      // Commits if setTransactionSuccessful ran, otherwise rolls back, so a failed delete leaves
      // all tables as they were.
      super.endTransaction();
      if (!_supportsDeferForeignKeys) {
        _db.execSQL("PRAGMA foreign_keys = TRUE");
      }
      // A FULL write-ahead-log checkpoint copies logged pages back into the main file so the
      // VACUUM below can shrink it; the returned cursor is closed right away since only the side
      // effect is wanted.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction, so when the caller still holds an outer
      // transaction the compaction is skipped and only the deletes take effect.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // Double-checked lazy creation: the unlocked volatile read returns the cached DAO fast, and the
  // null check is repeated inside the lock so two racing callers still end up with the same
  // instance.
  @Override
  public AuthDAO authDAO() {
    if (_authDAO != null) {
      return _authDAO;
    } else {
      // Locks on this database object, the same monitor all four DAO getters use, so creating one
      // DAO briefly blocks creation of the others.
      synchronized(this) {
        if(_authDAO == null) {
          _authDAO = new AuthDAO_Impl(this);
        }
        return _authDAO;
      }
    }
  }

  // Same lazy pattern as authDAO(): one RouteDAO_Impl per database object, built on first call and
  // handed this database for its queries.
  @Override
  public RouteDAO routeDao() {
    if (_routeDAO != null) {
      return _routeDAO;
    } else {
      synchronized(this) {
        if(_routeDAO == null) {
          _routeDAO = new RouteDAO_Impl(this);
        }
        return _routeDAO;
      }
    }
  }

  // Lazily builds and caches a single DeliveryEventDao_Impl; later calls return the same object
  // without taking the lock.
  @Override
  public DeliveryEventDao getDeliveryEventDao() {
    if (_deliveryEventDao != null) {
      return _deliveryEventDao;
    } else {
      synchronized(this) {
        if(_deliveryEventDao == null) {
          _deliveryEventDao = new DeliveryEventDao_Impl(this);
        }
        return _deliveryEventDao;
      }
    }
  }

  // Lazily builds and caches a single DeliveryImageDao_Impl under the shared lock, so all callers
  // share one instance.
  @Override
  public DeliveryImageDao getDeliveryImageDao() {
    if (_deliveryImageDao != null) {
      return _deliveryImageDao;
    } else {
      synchronized(this) {
        if(_deliveryImageDao == null) {
          _deliveryImageDao = new DeliveryImageDao_Impl(this);
        }
        return _deliveryImageDao;
      }
    }
  }
}
