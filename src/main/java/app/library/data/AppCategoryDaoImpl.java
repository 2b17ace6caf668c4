/*
 * Stores and reads AppCategory rows in the categories table through Room. insert runs a prepared
 * INSERT OR REPLACE inside a transaction. getAll takes a pooled query, runs it on a cancellable
 * background call and maps each cursor row to an AppCategory. Both go through
 * CoroutinesRoom.execute, which returns either the result or the suspension marker, and both use
 * the RoomDatabase given to the constructor.
 */
package app.library.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import kotlin.Unit;
import kotlin.coroutines.Continuation;


import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

public final class AppCategoryDaoImpl implements AppCategoryDao {
   private final RoomDatabase __db;
   private final EntityInsertionAdapter<AppCategory> __insertionAdapterOfAppCategory;

   public AppCategoryDaoImpl(final RoomDatabase __db) {
      this.__db = __db;
      this.__insertionAdapterOfAppCategory = new EntityInsertionAdapter<AppCategory>(__db) {
         protected String createQuery() {
            // nullif(?, 0) sends id 0 as NULL, so a new category with the default id gets a fresh
            // row id from SQLite, while an id such as 7 replaces row 7.
            return "INSERT OR REPLACE INTO `categories` (`id`,`category_id`,`category_name`) VALUES (nullif(?, 0),?,?)";
         }

         protected void bind(SupportSQLiteStatement statement, AppCategory entity) {
            // Indexes follow the column list in createQuery: 1 id, 2 category_id, 3 category_name.
            statement.bindLong(1, entity.getId());
            statement.bindLong(2, entity.getCategoryId());
            if (entity.getCategoryName() == null) {
               statement.bindNull(3);
            } else {
               statement.bindString(3, entity.getCategoryName());
            }

         }
      };
   }

   public Object insert(final AppCategory entity, Continuation<? super Unit> $completion) throws Exception {
      // The true flag asks Room to run the callable as a write transaction off the calling thread.
      return CoroutinesRoom.execute(this.__db, true, new Callable<Unit>() {
         public Unit call() {
            __db.beginTransaction();

            Unit result;
            try {
               __insertionAdapterOfAppCategory.insert(entity);
               // Reached only when insert(entity) returns normally. The call in finally runs whether or
               // not the insert throws.
               __db.setTransactionSuccessful();
               result = Unit.INSTANCE;
            } finally {
               // endTransaction commits only if setTransactionSuccessful ran; after a failed
               // insert it rolls back and leaves the table unchanged.
               __db.endTransaction();
            }

            return result;
         }
      }, $completion);
   }

   public Object getAll(Continuation<? super List<AppCategory>> $completion) {
      // The query takes no arguments. It comes from Room's shared pool and must be released, which
      // the finally block does.
      final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM categories", 0);
      // Lets Room abort the query when the calling coroutine is cancelled.
      CancellationSignal cancellationSignal = DBUtil.createCancellationSignal();
      return CoroutinesRoom.execute(this.__db, false, cancellationSignal, new Callable<List<AppCategory>>() {
         public List<AppCategory> call() {
            Cursor _cursor = DBUtil.query(__db, _statement, false, null);

            List<AppCategory> result;
            try {
               // Columns are found by name, so column order doesn't matter, and a missing column
               // throws.
               int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
               int _cursorIndexOfCategoryId = CursorUtil.getColumnIndexOrThrow(_cursor, "category_id");
               int _cursorIndexOfCategoryName = CursorUtil.getColumnIndexOrThrow(_cursor, "category_name");
               // Presized to the row count; an empty table gives an empty list, not null.
               result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  int _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                  String _tmpCategoryName = null;
                  // Reads a NULL name as null instead of calling getString.
                  if (!_cursor.isNull(_cursorIndexOfCategoryName)) {
                     _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
                  }

                  result.add(new AppCategory(_tmpId, _tmpCategoryId, _tmpCategoryName));
               }
            } finally {
               // Cursor close and statement release run even when mapping a row throws, so neither
               // is left open.
               _cursor.close();
               _statement.release();
            }

            return result;
         }
      }, $completion);
   }

   /**
    * Empty because every column maps straight to long, int or String.
    */
   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }
}
