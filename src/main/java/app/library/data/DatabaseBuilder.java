package app.library.data;

import android.content.Context;
import android.util.Log;

import androidx.room.i0_2;
import androidx.room.j0_2;

import com.android.launcher3.applibrary.model.AppLibraryDatabase;

import i9.q_2;

import u9.t_2;

public final class DatabaseBuilder {
   public static final DatabaseBuilder INSTANCE;
   /**
    * This is volatile, so a thread that sees a non-null value also sees the fully built database.
    */
   private static volatile AppLibraryDatabase database;

   static {
      DatabaseBuilder instance = new DatabaseBuilder();
      INSTANCE = instance;
      // Migration from version 3 to 4; it is not registered with the database builder.
      new k1.b_2(3, 4) {
         public void a(n1.g_2 database) {
            u9.g_2.e(database, "database");
            database.l("ALTER TABLE 'libraryApps' ADD COLUMN 'time_install' LONG");
         }
      };
   }

   private DatabaseBuilder() {
   }

   private final AppLibraryDatabase buildDatabase(Context context) {
      // The application context is used so the singleton does not keep the caller's context alive.
      j0_2 roomDatabase = i0_2.a(context.getApplicationContext(), AppLibraryDatabase.class, "app_library.db").d();
      u9.g_2.d(roomDatabase, "databaseBuilder(\n       …(MIGRATION_3_4)*/.build()");
      return (AppLibraryDatabase)roomDatabase;
   }

   public final AppLibraryDatabase getInstance(Context context) {
      u9.g_2.e(context, "context");
      if (database == null) {
         // This is logged before the lock is taken, so racing threads can log it more than once.
         Log.d("DatabaseBuilder", "getInstance: Create db");
         synchronized (t_2.a(AppLibraryDatabase.class)) {
            // The second check under the lock ensures that threads which all saw null build only
            // one database.
            if (database == null) {
               database = this.buildDatabase(context);
            }
            q_2 unit = q_2.a;
         }
      }

      AppLibraryDatabase instance = database;
      u9.g_2.b(instance);
      return instance;
   }
}
