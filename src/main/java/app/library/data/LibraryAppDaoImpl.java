package app.library.data;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.j0_2;

import i9.q_2;

import j1.l_2;
import j1.m_2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import n1.k_2;

/**
 * Lookups and deletes by package name use LIKE prefix matching. In SQLite that is ASCII
 * case-insensitive, and '_' in the argument matches any single character.
 */
public final class LibraryAppDaoImpl implements LibraryAppDao {
   private final j0_2 __db;
   private final j1.h_2<LibraryApp> __insertionAdapterOfLibraryApp;
   private final m_2 deletePrefixStatement;

   public LibraryAppDaoImpl(final j0_2 __db) {
      this.__db = __db;
      this.__insertionAdapterOfLibraryApp = new j1.h_2<LibraryApp>(__db) {
         public String d() {
            // INSERT OR REPLACE deletes any row clashing on a unique or primary key, then inserts
            // the new one. An app_id of 0 is bound as NULL, so a default-built app never stores 0
            // as app_id.
            return "INSERT OR REPLACE INTO `libraryApps` (`app_id`,`category_id`,`package_name`,`time_install`) VALUES (nullif(?, 0),?,?,?)";
         }

         public void g(k_2 statement, LibraryApp entity) {
            // Bind positions 1 to 4 follow the INSERT column list. Changing the order of either
            // misplaces values.
            statement.w(1, entity.getId());
            statement.w(2, (long)entity.getCategoryId());
            if (entity.getPackageName() == null) {
               statement.P(3);
            } else {
               statement.m(3, entity.getPackageName());
            }

            // A missing install time is stored as SQL NULL, and getRecentApps then sorts such rows
            // last.
            if (entity.getTimeInstall() == null) {
               statement.P(4);
            } else {
               statement.w(4, entity.getTimeInstall());
            }

         }
      };
      new j1.g_2<LibraryApp>(__db) {
         public String d() {
            return "DELETE FROM `libraryApps` WHERE `app_id` = ?";
         }
      };
      new m_2(__db) {
         public String d() {
            return "DELETE FROM libraryApps";
         }
      };
      // This is a prefix delete: "com.a" removes both com.a and com.ab. An empty prefix becomes
      // '%' and removes every row with a non-null package name.
      this.deletePrefixStatement = new m_2(__db) {
         public String d() {
            return "DELETE FROM libraryApps WHERE package_name LIKE ? || '%'";
         }
      };
   }

   public Object insert(final LibraryApp entity, l9.d_2<? super q_2> $completion) throws Exception {
      return j1.f_2.b(this.__db, true, new Callable<q_2>() {
         public q_2 call() {
            LibraryAppDaoImpl.getDatabase(LibraryAppDaoImpl.this).e();

            q_2 result;
            try {
               j1.h_2 adapter = LibraryAppDaoImpl.getInsertionAdapter(LibraryAppDaoImpl.this);
               LibraryApp item = entity;
               adapter.h(item);
               // Reached only when h(item) returns normally. The call in finally runs whether or
               // not the insert throws.
               LibraryAppDaoImpl.getDatabase(LibraryAppDaoImpl.this).C();
               result = q_2.a;
            } finally {
               LibraryAppDaoImpl.getDatabase(LibraryAppDaoImpl.this).i();
            }

            return result;
         }
      }, $completion);
   }

   public Object getByPackageName(String packageName, l9.d_2<? super LibraryApp> $completion) {
      // Prefix lookup: "com.a" may return com.ab. With several matches, LIMIT 1 without ORDER BY
      // returns any one of them. A null argument makes the pattern NULL, so nothing matches.
      final l_2 _statement = l_2.f("SELECT * FROM libraryApps WHERE package_name LIKE ? || '%' LIMIT 1", 1);
      if (packageName == null) {
         _statement.P(1);
      } else {
         _statement.m(1, packageName);
      }

      CancellationSignal cancellationSignal = l1.c_2.a();
      return j1.f_2.a(this.__db, false, cancellationSignal, new Callable<LibraryApp>() {
         public LibraryApp call() {
            LibraryApp result;
            Cursor _cursor = l1.c_2.c(LibraryAppDaoImpl.getDatabase(LibraryAppDaoImpl.this), _statement, false, null);

            try {
               int _cursorIndexOfId = l1.b_2.e(_cursor, "app_id");
               int _cursorIndexOfCategoryId = l1.b_2.e(_cursor, "category_id");
               int _cursorIndexOfPackageName = l1.b_2.e(_cursor, "package_name");
               int _cursorIndexOfTimeInstall = l1.b_2.e(_cursor, "time_install");
               // With no matching row the result is null, not an empty app.
               if (_cursor.moveToFirst()) {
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

                  result = new LibraryApp(_tmpId, _tmpCategoryId, _tmpPackageName, _tmpTimeInstall);
               } else {
                  result = null;
               }
            } finally {
               // The cursor and statement are released here even if reading the row throws.
               _cursor.close();
               _statement.j();
            }

            return result;
         }
      }, $completion);
   }

   public Object getRecentApps(l9.d_2<? super List<LibraryApp>> $completion) {
      // DESC puts the latest install first, and SQLite places NULL times after all others. At most
      // 8 rows are returned, and the list is empty, not null, when the table is.
      final l_2 _statement = l_2.f("SELECT * FROM libraryApps order by time_install DESC LIMIT 8", 0);
      CancellationSignal cancellationSignal = l1.c_2.a();
      return j1.f_2.a(this.__db, false, cancellationSignal, new Callable<List<LibraryApp>>() {
         public List<LibraryApp> call() {
            Cursor _cursor = l1.c_2.c(LibraryAppDaoImpl.getDatabase(LibraryAppDaoImpl.this), _statement, false, null);

            List<LibraryApp> result;
            try {
               int _cursorIndexOfId = l1.b_2.e(_cursor, "app_id");
               int _cursorIndexOfCategoryId = l1.b_2.e(_cursor, "category_id");
               int _cursorIndexOfPackageName = l1.b_2.e(_cursor, "package_name");
               int _cursorIndexOfTimeInstall = l1.b_2.e(_cursor, "time_install");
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
               _statement.j();
            }

            return result;
         }
      }, $completion);
   }

   public Object deleteByPackageName(final String packagePrefix, l9.d_2<? super q_2> $completion) throws Exception {
      return j1.f_2.b(this.__db, true, new Callable<q_2>() {
         public q_2 call() {
            k_2 _stmt = LibraryAppDaoImpl.getDeletePrefixStatement(LibraryAppDaoImpl.this).a();
            String prefix = packagePrefix;
            // A null prefix binds NULL, which makes the LIKE pattern NULL, so the delete removes
            // nothing.
            if (prefix == null) {
               _stmt.P(1);
            } else {
               _stmt.m(1, prefix);
            }

            LibraryAppDaoImpl.getDatabase(LibraryAppDaoImpl.this).e();

            q_2 result;
            try {
               _stmt.o();
               // Reached only when the delete runs without throwing.
               LibraryAppDaoImpl.getDatabase(LibraryAppDaoImpl.this).C();
               result = q_2.a;
            } finally {
               LibraryAppDaoImpl.getDatabase(LibraryAppDaoImpl.this).i();
               // This runs even if the delete throws, after the database call above it.
               LibraryAppDaoImpl.getDeletePrefixStatement(LibraryAppDaoImpl.this).f(_stmt);
            }

            return result;
         }
      }, $completion);
   }

   public Object getByCategory(int id, l9.d_2<? super List<LibraryApp>> $completion) {
      // Same ordering as getRecentApps, but with no row limit. The int id is bound as a long.
      final l_2 _statement = l_2.f("SELECT * FROM libraryApps WHERE category_id = ? order by time_install DESC", 1);
      _statement.w(1, (long)id);
      CancellationSignal cancellationSignal = l1.c_2.a();
      return j1.f_2.a(this.__db, false, cancellationSignal, new Callable<List<LibraryApp>>() {
         public List<LibraryApp> call() {
            Cursor _cursor = l1.c_2.c(LibraryAppDaoImpl.getDatabase(LibraryAppDaoImpl.this), _statement, false, null);

            List<LibraryApp> result;
            try {
               int _cursorIndexOfId = l1.b_2.e(_cursor, "app_id");
               int _cursorIndexOfCategoryId = l1.b_2.e(_cursor, "category_id");
               int _cursorIndexOfPackageName = l1.b_2.e(_cursor, "package_name");
               int _cursorIndexOfTimeInstall = l1.b_2.e(_cursor, "time_install");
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
               _statement.j();
            }

            return result;
         }
      }, $completion);
   }

   public static List<Class<?>> getRequiredConverters() {
      return Collections.emptyList();
   }

   static j0_2 getDatabase(LibraryAppDaoImpl $this) {
      return $this.__db;
   }

   static j1.h_2 getInsertionAdapter(LibraryAppDaoImpl $this) {
      return $this.__insertionAdapterOfLibraryApp;
   }

   static m_2 getDeletePrefixStatement(LibraryAppDaoImpl $this) {
      return $this.deletePrefixStatement;
   }
}
