/*
 * Stores, reads and deletes LibraryApp rows in the libraryApps table through Room. Writes run as
 * transactions through CoroutinesRoom.execute. Reads take a pooled RoomSQLiteQuery, bind it on the
 * caller's thread, then run it on a cancellable background call that maps cursor rows to
 * LibraryApp. The insertion adapter and the delete statement are created once per instance and
 * shared by all calls, so every acquire is paired with a release in a finally block.
 */
package app.library.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;


/**
 * Lookups by package name match it exactly. Deletes by package name use LIKE prefix matching; in
 * SQLite that is ASCII case-insensitive, and '_' in the argument matches any single character.
 */
public final class LibraryAppDaoImpl implements LibraryAppDao {
   private final RoomDatabase __db;
   /**
    * Prepared INSERT OR REPLACE, reused for every insert.
    */
   private final EntityInsertionAdapter<LibraryApp> __insertionAdapterOfLibraryApp;
   /**
    * One compiled DELETE shared across calls; deleteByPackageName acquires it and releases it in
    * finally.
    */
   private final SharedSQLiteStatement deletePrefixStatement;

   public LibraryAppDaoImpl(final RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfLibraryApp = new EntityInsertionAdapter<LibraryApp>(__db) {
         protected String createQuery() {
            // nullif(?, 0) sends app_id 0 as NULL, so a new LibraryApp() gets a fresh row id,
            // while an app read back with app_id 5 replaces row 5.
            return "INSERT OR REPLACE INTO `libraryApps` (`app_id`,`category_id`,`package_name`,`time_install`) VALUES (nullif(?, 0),?,?,?)";
         }

         protected void bind(SupportSQLiteStatement statement, LibraryApp entity) {
            // Indexes follow createQuery: 1 app_id, 2 category_id, 3 package_name, 4 time_install.
            statement.bindLong(1, entity.getId());
            statement.bindLong(2, entity.getCategoryId());
            if (entity.getPackageName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getPackageName());
            }

            // A missing install time is stored as SQL NULL, not 0, so it sorts last in the DESC
            // queries.
            if (entity.getTimeInstall() == null) {
               statement.bindNull(4);
            } else {
               statement.bindLong(4, entity.getTimeInstall());
            }

         }
      };
      this.deletePrefixStatement = new SharedSQLiteStatement(__db) {
         protected String createQuery() {
            // The argument is joined to '%' inside SQL, so "com.a" becomes the pattern "com.a%",
            // and a '%' in the argument also acts as a wildcard.
            return "DELETE FROM libraryApps WHERE package_name LIKE ? || '%'";
         }
      };
   }

   public Object insert(final LibraryApp entity, Continuation<? super Unit> $completion) throws Exception {
      // The true flag asks Room to run the callable as a write transaction off the calling thread.
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         public Unit call() {
            __db.beginTransaction();

            Unit result;
            try {
               __insertionAdapterOfLibraryApp.insert(entity);
               // Reached only when insert(entity) returns normally. The call in finally runs whether or
               // not the insert throws.
               __db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               // Commits only if setTransactionSuccessful ran; otherwise the insert is rolled
               // back.
               __db.endTransaction();
            }

            return result;
         }
      }, $completion);
   }

   public Object getByPackageName(String packageName, Continuation<? super LibraryApp> $completion) {
      // Exact lookup: "com.a" does not return com.ab. A null argument matches nothing.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM libraryApps WHERE package_name = ? LIMIT 1", 1);
      // The argument is bound now on the caller's thread; the background call only runs the
      // statement.
      if (packageName == null) {
         _statement.bindNull(1);
      } else {
         _statement.bindString(1, packageName);
      }

      // Lets Room abort the query when the calling coroutine is cancelled.
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<LibraryApp>() {
         public LibraryApp call() {
            LibraryApp result;
            Cursor _cursor = DBUtil.query(__db, _statement, false, null);

            try {
               // Columns are found by name. The id column here is app_id, not id as in categories,
               // and a missing column throws.
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
               int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
               int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
               int _cursorIndexOfTimeInstall = CursorUtil.getColumnIndexOrThrow(_cursor, "time_install");
               // With no matching row moveToFirst is false, and the result is null rather than an
               // exception.
               if (_cursor.moveToFirst()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  int _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                  String _tmpPackageName = null;
                  if (!_cursor.isNull(_cursorIndexOfPackageName)) {
                     _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                  }

                  Long _tmpTimeInstall = null;
                  // Keeps a NULL time_install as null instead of reading it as 0.
                  if (!_cursor.isNull(_cursorIndexOfTimeInstall)) {
                     _tmpTimeInstall = _cursor.getLong(_cursorIndexOfTimeInstall);
                  }

                  result = new LibraryApp(_tmpId, _tmpCategoryId, _tmpPackageName, _tmpTimeInstall);
               } else {
                  result = null;
               }
            } finally {
               // Runs even when mapping throws, so the cursor is closed and the pooled statement
               // returned.
               _cursor.close();
               _statement.release();
            }

            return result;
         }
      }, $completion);
   }

   public Object getRecentApps(Continuation<? super List<LibraryApp>> $completion) {
      // At most eight rows, latest install first. In SQLite's DESC order NULL install times come
      // last, so such apps appear only when fewer than eight apps have a time.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM libraryApps order by time_install DESC LIMIT 8", 0);
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<LibraryApp>>() {
         public List<LibraryApp> call() {
            Cursor _cursor = DBUtil.query(__db, _statement, false, null);

            List<LibraryApp> result;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
               int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
               int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
               int _cursorIndexOfTimeInstall = CursorUtil.getColumnIndexOrThrow(_cursor, "time_install");
               // Presized to the row count; an empty table gives an empty list.
               result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  int _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                  String _tmpPackageName = null;
                  if (!_cursor.isNull(_cursorIndexOfPackageName)) {
                     _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                  }

                  Long _tmpTimeInstall = null;
                  if (!_cursor.isNull(_cursorIndexOfTimeInstall)) {
                     _tmpTimeInstall = _cursor.getLong(_cursorIndexOfTimeInstall);
                  }

                  result.add(new LibraryApp(_tmpId, _tmpCategoryId, _tmpPackageName, _tmpTimeInstall));
               }
            } finally {
               _cursor.close();
               _statement.release();
            }

            return result;
         }
      }, $completion);
   }

   public Object deleteByPackageName(final String packagePrefix, Continuation<? super Unit> $completion) throws Exception {
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         public Unit call() {
            // Takes the shared compiled statement; the finally block releases it for the next
            // call.
            SupportSQLiteStatement _stmt = deletePrefixStatement.acquire();
            String prefix = packagePrefix;
            // A null prefix makes the pattern NULL || '%', which is NULL, so LIKE matches no row
            // and nothing is deleted.
            if (prefix == null) {
               _stmt.bindNull(1);
            } else {
               _stmt.bindString(1, prefix);
            }

            // The transaction starts after binding and wraps only the delete.
            __db.beginTransaction();

            Unit result;
            try {
               // The count of deleted rows is discarded; callers get only Unit.
               _stmt.executeUpdateDelete();
               __db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               // Rolls back unless the delete returned normally. The statement is released after
               // this even when the delete throws.
               __db.endTransaction();
               deletePrefixStatement.release(_stmt);
            }

            return result;
         }
      }, $completion);
   }

   public Object getByCategory(int id, Continuation<? super List<LibraryApp>> $completion) {
      // No limit, newest first. For example, apps in category 2 with install times 300, 100 and
      // NULL come back as 300, 100, then the NULL one.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM libraryApps WHERE category_id = ? order by time_install DESC", 1);
      // The int id is widened to long for binding, so there is no null case.
      _statement.bindLong(1, id);
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<LibraryApp>>() {
         public List<LibraryApp> call() {
            Cursor _cursor = DBUtil.query(__db, _statement, false, null);

            List<LibraryApp> result;
            try {
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "app_id");
               int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
               int _cursorIndexOfPackageName = CursorUtil.getColumnIndexOrThrow(_cursor, "package_name");
               int _cursorIndexOfTimeInstall = CursorUtil.getColumnIndexOrThrow(_cursor, "time_install");
               // An unknown category gives an empty list.
               result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  int _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                  String _tmpPackageName = null;
                  if (!_cursor.isNull(_cursorIndexOfPackageName)) {
                     _tmpPackageName = _cursor.getString(_cursorIndexOfPackageName);
                  }

                  Long _tmpTimeInstall = null;
                  if (!_cursor.isNull(_cursorIndexOfTimeInstall)) {
                     _tmpTimeInstall = _cursor.getLong(_cursorIndexOfTimeInstall);
                  }

                  result.add(new LibraryApp(_tmpId, _tmpCategoryId, _tmpPackageName, _tmpTimeInstall));
               }
            } finally {
               // Releases the cursor and the statement even when mapping throws.
               _cursor.close();
               _statement.release();
            }

            return result;
         }
      }, $completion);
   }

   /**
    * Empty because every column maps straight to long, int, Long or String.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
