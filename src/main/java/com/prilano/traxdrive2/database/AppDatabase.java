/*
 * Holds the app's Room database: one shared instance, four DAO accessors, and the schema step from
 * version 1 to version 2. Callers get the instance from getDatabase and then ask it for a DAO. The
 * first call builds the database under the class lock, and later calls reuse the cached instance.
 * When Room opens a version 1 file, it runs MIGRATION_1_2 to bring the schema up to date. That
 * step extends delivery_images and creates the route, stop, invoice, part, label, delivery, event
 * and auth token tables.
 */
package com.prilano.traxdrive2.database;

import android.content.Context;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.prilano.traxdrive2.database.dao.AuthDAO;
import com.prilano.traxdrive2.database.dao.DeliveryEventDao;
import com.prilano.traxdrive2.database.dao.DeliveryImageDao;
import com.prilano.traxdrive2.database.dao.RouteDAO;

/**
 * Abstract because the DAO accessors below have no body here, so a subclass must implement them.
 * The class is not meant to be constructed directly; callers go through getDatabase.
 */
public abstract class AppDatabase extends RoomDatabase {

    /**
     * Room runs this when it opens an existing version 1 database under a version 2 schema, so
     * user data survives the upgrade. Each CREATE uses IF NOT EXISTS, so a table that is already
     * present is left alone instead of failing the migration. SQLite accepts a FOREIGN KEY that
     * names a parent table created later, so invoices can refer to stops before stops exists. Room
     * checks the migrated schema against its expected tables, so any change to these statements
     * must keep them in step with the entity definitions.
     */
    static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        // Receives the open database and runs each statement in order.
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            // SQLite only accepts ADD COLUMN with NOT NULL if a non-null default is given. Every
            // existing image row therefore gets driver_id 0.
            database.execSQL("ALTER TABLE delivery_images ADD COLUMN driver_id INTEGER NOT NULL default 0");
            // This column is nullable, so rows that existed before the upgrade hold NULL here
            // until they are rewritten.
            database.execSQL("ALTER TABLE delivery_images ADD COLUMN encryption TEXT");

            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `route_types` (`route_type_id` INTEGER NOT NULL, `route_name` TEXT, `show_label_pieces` INTEGER, `sort_id` INTEGER NOT NULL, PRIMARY KEY(`route_type_id`))");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `routes` (`route_id` INTEGER NOT NULL, `route_type_id` INTEGER NOT NULL, `status` INTEGER NOT NULL, `route_started` INTEGER, `eta_meters` INTEGER, `eta_seconds` INTEGER, PRIMARY KEY(`route_id`))");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `invoices` (`ticket_return_id` TEXT NOT NULL, `ticket_id` INTEGER NOT NULL, `return_id` INTEGER NOT NULL, `stop_id` INTEGER NOT NULL, `dealer_id` INTEGER NOT NULL, `dealer_name` TEXT, `invoice_num` TEXT, `po_num` TEXT, `payment_type` TEXT, `total_pieces` INTEGER NOT NULL, `total_price` REAL NOT NULL, `note_count` INTEGER NOT NULL, `notes` TEXT, `delivered` INTEGER NOT NULL, `undelivered` INTEGER NOT NULL, `undelivered_reason` TEXT, `labelCount` INTEGER, PRIMARY KEY(`ticket_return_id`), FOREIGN KEY(`stop_id`) REFERENCES `stops`(`stop_id`) ON UPDATE NO ACTION ON DELETE CASCADE)");
            // Creating Index
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_invoices_stop_id` ON `invoices` (`stop_id`)");

            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `stops` (`stop_id` INTEGER NOT NULL, `route_id` INTEGER NOT NULL, `name` TEXT, `address` TEXT, `city` TEXT, `state` TEXT, `zip` TEXT, `latitude` REAL, `longitude` REAL, `sort_id` INTEGER NOT NULL, `delivered` INTEGER NOT NULL, `undelivered` INTEGER NOT NULL, `eta` INTEGER, `delivered_date` INTEGER, `entry_date` INTEGER, `exit_date` INTEGER, PRIMARY KEY(`stop_id`), FOREIGN KEY(`route_id`) REFERENCES `routes`(`route_id`) ON UPDATE NO ACTION ON DELETE NO ACTION )");
            // Creating Index
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_stops_route_id` ON `stops` (`route_id`)");

            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `parts` (`item_return_item_id` TEXT NOT NULL, `item_id` INTEGER NOT NULL, `return_item_id` INTEGER NOT NULL, `ticket_return_id` TEXT NOT NULL, `ticket_id` INTEGER NOT NULL, `return_id` INTEGER NOT NULL, `description` TEXT, `part_num` TEXT, `price` REAL, `qty` INTEGER NOT NULL, `discrepancy` INTEGER NOT NULL, `discrepancy_reason` TEXT, PRIMARY KEY(`item_return_item_id`), FOREIGN KEY(`ticket_return_id`) REFERENCES `invoices`(`ticket_return_id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
            // Creating Index
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_parts_ticket_return_id` ON `parts` (`ticket_return_id`)");

            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `print_labels` (`label_id` INTEGER PRIMARY KEY NOT NULL, `ticket_history_id` INTEGER NOT NULL, `stop_id` INTEGER NOT NULL, `scanned_date` INTEGER, `missing` INTEGER)");
            // Creating Index
            database.execSQL("CREATE INDEX IF NOT EXISTS `index_print_labels_invoice` ON `print_labels` (`ticket_history_id`)");

            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `delivery_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `event_specific_id` INTEGER NOT NULL, `date_created` INTEGER, `type` TEXT, `driver_id` INTEGER NOT NULL)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `start_route_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `route_id` INTEGER NOT NULL, `route_started` INTEGER)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `deliveries` (`stop_id` INTEGER NOT NULL, `signed_by` TEXT, `notes` TEXT, `cod_notes` TEXT, `latitude` TEXT, `longitude` TEXT, `sig_photo_count` INTEGER NOT NULL, `del_photo_count` INTEGER NOT NULL, `cod_photo_count` INTEGER NOT NULL, `undeliverable_reason_id` INTEGER, PRIMARY KEY(`stop_id`))");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `delivery_invoices` (`ticket_return_id` TEXT NOT NULL, `ticket_id` INTEGER NOT NULL, `return_id` INTEGER NOT NULL, `payment_type` TEXT, `stop_id` INTEGER NOT NULL, PRIMARY KEY(`ticket_return_id`))");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `create_delivery_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stop_id` INTEGER NOT NULL, `route_id` INTEGER NOT NULL, `stop_entry_time` INTEGER)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `cod_invoices` (`ticket_return_id` TEXT NOT NULL, `stop_id` INTEGER NOT NULL, `ticket_id` INTEGER NOT NULL, `paid_type` TEXT, `paid_cents` INTEGER NOT NULL, PRIMARY KEY(`ticket_return_id`))");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `geo_entry_sv_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `geo_exit_sv_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `geo_entry_shop_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `stop_id` INTEGER NOT NULL)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `geo_exit_shop_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `stop_id` INTEGER NOT NULL, `remove_stops` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `geo_entry_stationary_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `ship_vendor_id` INTEGER NOT NULL, `route_id` INTEGER NOT NULL, `ticket_id` INTEGER NOT NULL, `return_id` INTEGER NOT NULL, `warehouse_id` INTEGER NOT NULL)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `geo_exit_stationary_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `route_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `stationary_invoices` (`event_id` INTEGER NOT NULL, `ticket_id` INTEGER NOT NULL, `return_id` INTEGER NOT NULL, PRIMARY KEY(`event_id`))");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `geo_entry_warehouse_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL, `warehouse_id` INTEGER NOT NULL)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `location_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `location_points` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `eventId` INTEGER NOT NULL, `driver_id` INTEGER NOT NULL, `latitude` TEXT, `longitude` TEXT, `timestamp` INTEGER NOT NULL)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `on_duty_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `driver_id` INTEGER NOT NULL, `on_duty` INTEGER NOT NULL, `timestamp` INTEGER)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `part_discrepancies` (`item_return_item_id` TEXT NOT NULL, `ticket_history_id` INTEGER NOT NULL, `ship_ticket_id` INTEGER NOT NULL, `item_id` INTEGER NOT NULL, `timestamp` INTEGER, `stop_id` INTEGER NOT NULL, `reason` TEXT NOT NULL, PRIMARY KEY(`item_return_item_id`))");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `mark_undeliver_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `stop_id` INTEGER NOT NULL, `route_id` INTEGER NOT NULL, `stop_entry_time` INTEGER)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `finish_route_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `route_id` INTEGER NOT NULL)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `start_break_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `break_type` INTEGER NOT NULL, `other_reason` TEXT, `driver_name` TEXT, `driver_id` INTEGER NOT NULL)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `stop_break_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `auth_tokens` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `access_token` TEXT, `refresh_token` TEXT, `expiration` INTEGER NOT NULL, `driver_id` INTEGER NOT NULL, `contact_id` INTEGER NOT NULL)");
            // Creating Table
            database.execSQL("CREATE TABLE IF NOT EXISTS `print_label_events` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `route_id` INTEGER NOT NULL, `latitude` REAL NOT NULL, `longitude` REAL NOT NULL)");
        }
    };

    /**
     * These accessors are the only way callers reach the tables. The DAOs take their queries from
     * the DAO interfaces, not from this class.
     */
    public abstract RouteDAO routeDao();
    public abstract DeliveryImageDao getDeliveryImageDao();
    public abstract DeliveryEventDao getDeliveryEventDao();
    public abstract AuthDAO authDAO();

    /**
     * Cached shared instance. It stays null until the first getDatabase call and is assigned only
     * while the class lock is held.
     */
    private static AppDatabase INSTANCE;

    /**
     * Protected so that only subclasses can build an instance. Everyone else must use getDatabase.
     */
    protected AppDatabase() {
    }

    /**
     * Every call takes the class lock before checking INSTANCE, so concurrent first calls still
     * build a single database. For example, if threads A and B arrive together, A builds the
     * instance while B waits; B then sees it is non-null and returns the same object. Only the
     * context from the first call is used, and contexts passed later are ignored.
     */
    public static AppDatabase getDatabase(final Context context){
        // The lock is taken on every call, not just the first, so each call waits its turn even
        // after the instance exists.
        synchronized (AppDatabase.class){
            if (INSTANCE == null){
                // This locks the same monitor a second time. Java monitors are reentrant, so the
                // thread already holds it and this adds no further exclusion.
                synchronized (AppDatabase.class){
                    // The database lives in a file named app_database. allowMainThreadQueries lets
                    // DAO calls run on the UI thread without Room throwing. addMigrations
                    // registers the 1 to 2 step. fallbackToDestructiveMigration makes Room drop
                    // and recreate every table when no registered migration covers a version
                    // change. So a 1 to 2 upgrade keeps its rows, but a jump with no migration
                    // path erases all stored data.
                    INSTANCE = Room.databaseBuilder(context, AppDatabase.class,
                            "app_database").allowMainThreadQueries().fallbackToDestructiveMigration().addMigrations(MIGRATION_1_2).build();
                }
            }
        }

        // Returns the same object on every call once the instance has been built.
        return INSTANCE;
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
        return null;
    }

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        return null;
    }
}
