/*
 * Holds one process-wide AppLibraryDatabase, built lazily by Room in the file app_library.db.
 * getInstance uses double-checked locking on a volatile field. The first callers may race to the
 * lock, but only one builds the database, and later calls return it without locking.
 */
package app.library.data;

import kotlin.jvm.internal.Intrinsics;

import android.content.Context;
import android.util.Log;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.android.launcher3.applibrary.model.AppLibraryDatabase;

import kotlin.jvm.internal.Reflection;

public final class DatabaseBuilder {
   public static final DatabaseBuilder INSTANCE;
   /**
    * volatile so that a thread reading a non-null value also sees the fully built database.
    */
   private static volatile AppLibraryDatabase database;

   static {
      INSTANCE = new DatabaseBuilder();
      // Migration from version 3 to 4; it is not registered with the database builder.
      new Migration(3, 4) {
         public void migrate(SupportSQLiteDatabase database) {
            Intrinsics.checkNotNullParameter(database, "database");
            database.execSQL("ALTER TABLE 'libraryApps' ADD COLUMN 'time_install' LONG");
         }
      };
   }

   private DatabaseBuilder() {
   }

   private final AppLibraryDatabase buildDatabase(Context context) {
      // Using the application context keeps the singleton from holding on to a shorter-lived
      // context passed by the caller.
      RoomDatabase roomDatabase = Room.databaseBuilder(context.getApplicationContext(), AppLibraryDatabase.class, "app_library.db").build();
      Intrinsics.checkNotNullExpressionValue(roomDatabase, "databaseBuilder(\n       …(MIGRATION_3_4)*/.build()");
      return (AppLibraryDatabase)roomDatabase;
   }

   public final AppLibraryDatabase getInstance(Context context) {
      Intrinsics.checkNotNullParameter(context, "context");
      if (database == null) {
         Log.d("DatabaseBuilder", "getInstance: Create db");
         // The lock object is the Kotlin class of AppLibraryDatabase, shared by all callers.
         synchronized (Reflection.getOrCreateKotlinClass(AppLibraryDatabase.class)) {
            // Checked again because another thread may have built the database while this one
            // waited.
            if (database == null) {
               database = this.buildDatabase(context);
            }
         }
      }

      AppLibraryDatabase instance = database;
      Intrinsics.checkNotNull(instance);
      return instance;
   }
}
