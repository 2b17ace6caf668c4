/*
 * Implements the app library Room database over two tables, categories and libraryApps, at schema
 * version 1. The open helper built in createOpenHelper creates the tables on first use, checks the
 * live schema against the expected columns and indexes on open, drops the tables for destructive
 * migration, and forwards lifecycle events to registered callbacks. Each DAO is created lazily
 * once and then shared, and clearAllTables empties both tables in one transaction before
 * compacting the file.
 */
package com.android.launcher3.applibrary.model;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.library.data.AppCategoryDao;
import app.library.data.AppCategoryDaoImpl;
import app.library.data.LibraryAppDao;
import app.library.data.LibraryAppDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class AppLibraryDatabase_Impl extends AppLibraryDatabase {
    /**
     * Volatile so the unlocked null check in the getters sees a fully constructed DAO published by
     * another thread.
     */
    private volatile AppCategoryDao categoryDao;
    private volatile LibraryAppDao libraryAppDao;

    @Override
    protected InvalidationTracker createInvalidationTracker() {
        // Watches both tables for changes; the empty maps mean no shadow tables and no views.
        return new InvalidationTracker(this, new HashMap(0), new HashMap(0), "categories", "libraryApps");
    }

    @Override
    protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Version 1 is the schema version. The first hash is also written to room_master_table by
        // createAllTables, and RoomOpenHelper compares it with the stored value to detect a schema
        // that differs from this one.
        return configuration.sqliteOpenHelperFactory.create(SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // category_id has a unique index, so a second row with the same category_id
                // violates the constraint.
                db.execSQL("CREATE TABLE IF NOT EXISTS `categories` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_id` INTEGER NOT NULL, `category_name` TEXT NOT NULL)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_categories_category_id` ON `categories` (`category_id`)");
                // package_name is unique, so each package has at most one row; time_install is the
                // only nullable column.
                db.execSQL("CREATE TABLE IF NOT EXISTS `libraryApps` (`app_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `category_id` INTEGER NOT NULL, `package_name` TEXT NOT NULL, `time_install` INTEGER)");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_libraryApps_package_name` ON `libraryApps` (`package_name`)");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '1f502c60d0dbe09ff4302e0814446291')");
            }

            // RoomOpenHelper runs this during destructive migration and then calls createAllTables
            // to rebuild the schema.
            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Drops both tables, then passes db to every entry of mCallbacks when it is non-null.
                db.execSQL("DROP TABLE IF EXISTS `categories`");
                db.execSQL("DROP TABLE IF EXISTS `libraryApps`");
                if (AppLibraryDatabase_Impl.this.mCallbacks != null) {
                    int size = AppLibraryDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppLibraryDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }
            }

            // Runs once on a new database, after createAllTables, and lets each registered
            // callback react.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (AppLibraryDatabase_Impl.this.mCallbacks != null) {
                    int size = AppLibraryDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppLibraryDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }
            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase is set before the invalidation tracker is initialised and before
                // callbacks run, so both work against the opened database.
                AppLibraryDatabase_Impl.this.mDatabase = db;
                AppLibraryDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (AppLibraryDatabase_Impl.this.mCallbacks != null) {
                    int size = AppLibraryDatabase_Impl.this.mCallbacks.size();
                    for (int i = 0; i < size; i++) {
                        ((RoomDatabase.Callback) AppLibraryDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }
            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // Removes FTS content sync triggers left by a migration; neither table here is an
                // FTS table.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Builds the expected columns and indexes for each table, reads the real ones with
                // TableInfo.read and compares them; the first table that differs fails validation
                // with an Expected/Found message, and only when both match does the result pass.
                HashMap hashMap = new HashMap(3);
                // The fourth argument is the primary key position: 1 for id, 0 for columns outside
                // the key.
                hashMap.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, 1));
                hashMap.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0, null, 1));
                hashMap.put("category_name", new TableInfo.Column("category_name", "TEXT", true, 0, null, 1));
                // No foreign keys are expected; the next set holds the single unique index.
                HashSet hashSet = new HashSet(0);
                HashSet hashSet2 = new HashSet(1);
                hashSet2.add(new TableInfo.Index("index_categories_category_id", true, Arrays.asList("category_id"), Arrays.asList("ASC")));
                TableInfo tableInfo = new TableInfo("categories", hashMap, hashSet, hashSet2);
                TableInfo existingCategories = TableInfo.read(db, "categories");
                if (!tableInfo.equals(existingCategories)) {
                    return new RoomOpenHelper.ValidationResult(false, "categories(com.android.launcher3.applibrary.model.AppCategory).\n Expected:\n" + tableInfo + "\n Found:\n" + existingCategories);
                }
                HashMap hashMap2 = new HashMap(4);
                hashMap2.put("app_id", new TableInfo.Column("app_id", "INTEGER", true, 1, null, 1));
                hashMap2.put("category_id", new TableInfo.Column("category_id", "INTEGER", true, 0, null, 1));
                hashMap2.put("package_name", new TableInfo.Column("package_name", "TEXT", true, 0, null, 1));
                // notNull is false here, matching the nullable time_install column created above.
                hashMap2.put("time_install", new TableInfo.Column("time_install", "INTEGER", false, 0, null, 1));
                HashSet hashSet3 = new HashSet(0);
                HashSet hashSet4 = new HashSet(1);
                hashSet4.add(new TableInfo.Index("index_libraryApps_package_name", true, Arrays.asList("package_name"), Arrays.asList("ASC")));
                TableInfo tableInfo2 = new TableInfo("libraryApps", hashMap2, hashSet3, hashSet4);
                TableInfo existingLibraryApps = TableInfo.read(db, "libraryApps");
                if (tableInfo2.equals(existingLibraryApps)) {
                    return new RoomOpenHelper.ValidationResult(true, null);
                }
                return new RoomOpenHelper.ValidationResult(false, "libraryApps(com.android.launcher3.applibrary.model.LibraryApp).\n Expected:\n" + tableInfo2 + "\n Found:\n" + existingLibraryApps);
            }
        }, "1f502c60d0dbe09ff4302e0814446291", "b519168268a68f60ff36d4a0b08c0c82")).build());
    }

    @Override
    public void clearAllTables() {
        // Fails when called on the main thread unless the builder allowed main-thread queries.
        super.assertNotMainThread();
        SupportSQLiteDatabase db = super.getOpenHelper().getWritableDatabase();
        try {
            // Both deletes share one transaction, so either both tables are emptied or neither is.
            super.beginTransaction();
            db.execSQL("DELETE FROM `categories`");
            db.execSQL("DELETE FROM `libraryApps`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // Runs after endTransaction even on failure: a full WAL checkpoint moves logged pages
            // into the main file, and VACUUM, which SQLite refuses inside a transaction, runs only
            // when no outer transaction is still open.
            db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!db.inTransaction()) {
                db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public List<Migration> getAutoMigrations(Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> map) {
        // No auto migrations are defined for this schema.
        return Arrays.asList(new Migration[0]);
    }

    @Override
    public AppCategoryDao getCategoryDao() {
        AppCategoryDao appCategoryDao;
        // Fast path without locking; the synchronized block re-checks so concurrent first calls
        // still create a single instance.
        if (this.categoryDao != null) {
            return this.categoryDao;
        }
        synchronized (this) {
            if (this.categoryDao == null) {
                this.categoryDao = new AppCategoryDaoImpl(this);
            }
            appCategoryDao = this.categoryDao;
        }
        return appCategoryDao;
    }

    @Override
    public LibraryAppDao getLibraryAppDao() {
        LibraryAppDao libraryAppDao;
        // Same double-checked creation as getCategoryDao.
        if (this.libraryAppDao != null) {
            return this.libraryAppDao;
        }
        synchronized (this) {
            if (this.libraryAppDao == null) {
                this.libraryAppDao = new LibraryAppDaoImpl(this);
            }
            libraryAppDao = this.libraryAppDao;
        }
        return libraryAppDao;
    }

    @Override
    public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        return new HashSet();
    }

    @Override
    protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Maps each DAO interface to the converters its implementation reports, for Room to check
        // against the converters supplied to the builder.
        HashMap hashMap = new HashMap();
        hashMap.put(AppCategoryDao.class, AppCategoryDaoImpl.getRequiredConverters());
        hashMap.put(LibraryAppDao.class, LibraryAppDaoImpl.getRequiredConverters());
        return hashMap;
    }
}
