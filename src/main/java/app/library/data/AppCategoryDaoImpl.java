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

public final class AppCategoryDaoImpl implements AppCategoryDao {
   private final j0_2 __db;
   private final j1.h_2<AppCategory> __insertionAdapterOfAppCategory;

   public AppCategoryDaoImpl(final j0_2 __db) {
      this.__db = __db;
      this.__insertionAdapterOfAppCategory = new j1.h_2<AppCategory>(__db) {
         public String d() {
            // INSERT OR REPLACE deletes any row clashing on a unique or primary key, then inserts.
            // An id of 0 is bound as NULL, so a default-built category never stores 0 as its id.
            return "INSERT OR REPLACE INTO `categories` (`id`,`category_id`,`category_name`) VALUES (nullif(?, 0),?,?)";
         }

         public void g(k_2 statement, AppCategory entity) {
            // Bind positions follow the INSERT column list: 1 id, 2 category_id, 3 category_name.
            // Reordering either side misplaces values.
            statement.w(1, entity.getId());
            statement.w(2, (long)entity.getCategoryId());
            if (entity.getCategoryName() == null) {
               statement.P(3);
            } else {
               statement.m(3, entity.getCategoryName());
            }

         }
      };
      new j1.g_2<AppCategory>(__db) {
         public String d() {
            return "DELETE FROM `categories` WHERE `id` = ?";
         }
      };
      new m_2(__db) {
         public String d() {
            return "DELETE FROM categories";
         }
      };
   }

   public Object insert(final AppCategory entity, l9.d_2<? super q_2> $completion) throws Exception {
      return j1.f_2.b(this.__db, true, new Callable<q_2>() {
         public q_2 call() {
            AppCategoryDaoImpl.getDatabase(AppCategoryDaoImpl.this).e();

            q_2 result;
            try {
               j1.h_2 adapter = AppCategoryDaoImpl.getInsertionAdapter(AppCategoryDaoImpl.this);
               AppCategory item = entity;
               adapter.h(item);
               // Reached only when h(item) returns normally. The call in finally runs whether or
               // not the insert throws.
               AppCategoryDaoImpl.getDatabase(AppCategoryDaoImpl.this).C();
               result = q_2.a;
            } finally {
               AppCategoryDaoImpl.getDatabase(AppCategoryDaoImpl.this).i();
            }

            return result;
         }
      }, $completion);
   }

   public Object getAll(l9.d_2<? super List<AppCategory>> $completion) {
      // There is no ORDER BY, so callers must not rely on row order.
      final l_2 _statement = l_2.f("SELECT * FROM categories", 0);
      CancellationSignal cancellationSignal = l1.c_2.a();
      return j1.f_2.a(this.__db, false, cancellationSignal, new Callable<List<AppCategory>>() {
         public List<AppCategory> call() {
            Cursor _cursor = l1.c_2.c(AppCategoryDaoImpl.getDatabase(AppCategoryDaoImpl.this), _statement, false, null);

            List<AppCategory> result;
            try {
               int _cursorIndexOfId = l1.b_2.e(_cursor, "id");
               int _cursorIndexOfCategoryId = l1.b_2.e(_cursor, "category_id");
               int _cursorIndexOfCategoryName = l1.b_2.e(_cursor, "category_name");
               // getCount only presizes the list. An empty table gives an empty list, never null.
               result = new ArrayList<>(_cursor.getCount());

               while(_cursor.moveToNext()) {
                  long _tmpId = _cursor.getLong(_cursorIndexOfId);
                  int _tmpCategoryId = _cursor.getInt(_cursorIndexOfCategoryId);
                  String _tmpCategoryName = null;
                  if (!_cursor.isNull(_cursorIndexOfCategoryName)) {
                     _tmpCategoryName = _cursor.getString(_cursorIndexOfCategoryName);
                  }

                  result.add(new AppCategory(_tmpId, _tmpCategoryId, _tmpCategoryName));
               }
            } finally {
               // The cursor and statement are released here even if building a row throws.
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

   static j0_2 getDatabase(AppCategoryDaoImpl $this) {
      return $this.__db;
   }

   static j1.h_2 getInsertionAdapter(AppCategoryDaoImpl $this) {
      return $this.__insertionAdapterOfAppCategory;
   }
}
