/*
 * Carries out CounterDao against the counterlist SQLite table through a RoomDatabase. The
 * constructor prepares three statement adapters, for insert, delete by id and update by id, each
 * binding a CounterList's fields to numbered placeholders. addData, delete and Update each run one
 * of these inside a transaction. The three read methods build a query, read its cursor into
 * CounterList objects or an int, and close the cursor and release the query in finally, so no
 * cursor is left open even when reading throws.
 */
package com.lorbetix.prayercounter.DataBase;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

public final class CounterDao_Impl implements CounterDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfCounterList;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfCounterList;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfCounterList;

  public CounterDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // INSERT OR ABORT means an id already in the table makes the insert fail with a constraint
    // error instead of replacing the row; because id is not assigned by the table, two new
    // CounterList objects both left at the default id 0 collide on the second insert.
    this.__insertionAdapterOfCounterList = new EntityInsertionAdapter<CounterList>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `counterlist`(`id`,`crname`,`countervalue`,`countername`,`counter_Current_progress`,`will_save_Counter`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CounterList value) {
        // Placeholders are bound by position in the column list above, so the counterprogress
        // field goes to placeholder 2, the crname column; reordering either side without the other
        // stores values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // Null strings are bound as SQL NULL, which the TEXT columns allow.
        if (value.getCounterprogress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCounterprogress());
        }
        if (value.getCountervalue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCountervalue());
        }
        if (value.getCountername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCountername());
        }
        if (value.getCounter_Current_progress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCounter_Current_progress());
        }
        final int _tmp;
        // The boolean is stored as 1 or 0 in an INTEGER column; the readers turn any nonzero value
        // back into true.
        _tmp = value.isWill_save_Counter() ? 1 : 0;
        stmt.bindLong(6, _tmp);
      }
    };
    // Deletes by id alone; the other fields of the passed object are ignored, and an id with no
    // row deletes nothing and raises no error.
    this.__deletionAdapterOfCounterList = new EntityDeletionOrUpdateAdapter<CounterList>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `counterlist` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CounterList value) {
        stmt.bindLong(1, value.getId());
      }
    };
    this.__updateAdapterOfCounterList = new EntityDeletionOrUpdateAdapter<CounterList>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `counterlist` SET `id` = ?,`crname` = ?,`countervalue` = ?,`countername` = ?,`counter_Current_progress` = ?,`will_save_Counter` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CounterList value) {
        stmt.bindLong(1, value.getId());
        if (value.getCounterprogress() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getCounterprogress());
        }
        if (value.getCountervalue() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCountervalue());
        }
        if (value.getCountername() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getCountername());
        }
        if (value.getCounter_Current_progress() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getCounter_Current_progress());
        }
        final int _tmp;
        _tmp = value.isWill_save_Counter() ? 1 : 0;
        stmt.bindLong(6, _tmp);
        // The id is bound twice, as the new value at placeholder 1 and in the WHERE clause at
        // placeholder 7, so the row matched is the one with the object's own id and its id stays
        // the same; an object whose id has no row updates nothing.
        stmt.bindLong(7, value.getId());
      }
    };
  }

  @Override
  public void addData(CounterList counterList) {
    // The transaction makes the insert all or nothing: if it throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back before the exception reaches the caller.
    __db.beginTransaction();
    try {
      __insertionAdapterOfCounterList.insert(counterList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(CounterList countersList) {
    __db.beginTransaction();
    try {
      // handle returns a count of affected rows, which is not passed on; the method returns
      // nothing whether or not a row matched.
      __deletionAdapterOfCounterList.handle(countersList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void Update(CounterList countersList) {
    __db.beginTransaction();
    try {
      __updateAdapterOfCounterList.handle(countersList);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<CounterList> getCounterData() {
    final String _sql = "SELECT * FROM counterlist";
    // The second argument is the number of bind arguments, zero here; the query object comes from
    // a shared pool and must be released, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Column positions are looked up by name once before the loop, so reading does not depend on
      // the column order of SELECT *; a missing column throws IllegalArgumentException.
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCounterprogress = _cursor.getColumnIndexOrThrow("crname");
      final int _cursorIndexOfCountervalue = _cursor.getColumnIndexOrThrow("countervalue");
      final int _cursorIndexOfCountername = _cursor.getColumnIndexOrThrow("countername");
      final int _cursorIndexOfCounterCurrentProgress = _cursor.getColumnIndexOrThrow("counter_Current_progress");
      final int _cursorIndexOfWillSaveCounter = _cursor.getColumnIndexOrThrow("will_save_Counter");
      // An empty table yields an empty list, never null.
      final List<CounterList> _result = new ArrayList<CounterList>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final CounterList _item;
        _item = new CounterList();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpCounterprogress;
        // getString returns null for a NULL column, so unset text fields come back as null.
        _tmpCounterprogress = _cursor.getString(_cursorIndexOfCounterprogress);
        _item.setCounterprogress(_tmpCounterprogress);
        final String _tmpCountervalue;
        _tmpCountervalue = _cursor.getString(_cursorIndexOfCountervalue);
        _item.setCountervalue(_tmpCountervalue);
        final String _tmpCountername;
        _tmpCountername = _cursor.getString(_cursorIndexOfCountername);
        _item.setCountername(_tmpCountername);
        final String _tmpCounter_Current_progress;
        _tmpCounter_Current_progress = _cursor.getString(_cursorIndexOfCounterCurrentProgress);
        _item.setCounter_Current_progress(_tmpCounter_Current_progress);
        final boolean _tmpWill_save_Counter;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWillSaveCounter);
        _tmpWill_save_Counter = _tmp != 0;
        _item.setWill_save_Counter(_tmpWill_save_Counter);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int isCounterList(int id) {
    // EXISTS yields exactly one row holding 1 or 0, e.g. 1 when a row with id 7 is stored and 0
    // otherwise; the moveToFirst fallback to 0 covers a cursor with no row.
    final String _sql = "SELECT EXISTS (SELECT 1 FROM counterlist WHERE id = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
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

  @Override
  public CounterList getCounterById(int counterId) {
    // id is the primary key, so at most one row can match; LIMIT 1 keeps the read to the first
    // row.
    final String _sql = "SELECT * FROM counterlist WHERE id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, counterId);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfCounterprogress = _cursor.getColumnIndexOrThrow("crname");
      final int _cursorIndexOfCountervalue = _cursor.getColumnIndexOrThrow("countervalue");
      final int _cursorIndexOfCountername = _cursor.getColumnIndexOrThrow("countername");
      final int _cursorIndexOfCounterCurrentProgress = _cursor.getColumnIndexOrThrow("counter_Current_progress");
      final int _cursorIndexOfWillSaveCounter = _cursor.getColumnIndexOrThrow("will_save_Counter");
      final CounterList _result;
      // When no row has the id, the method returns null rather than throwing, so callers must
      // check for null or call isCounterList first.
      if(_cursor.moveToFirst()) {
        _result = new CounterList();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpCounterprogress;
        _tmpCounterprogress = _cursor.getString(_cursorIndexOfCounterprogress);
        _result.setCounterprogress(_tmpCounterprogress);
        final String _tmpCountervalue;
        _tmpCountervalue = _cursor.getString(_cursorIndexOfCountervalue);
        _result.setCountervalue(_tmpCountervalue);
        final String _tmpCountername;
        _tmpCountername = _cursor.getString(_cursorIndexOfCountername);
        _result.setCountername(_tmpCountername);
        final String _tmpCounter_Current_progress;
        _tmpCounter_Current_progress = _cursor.getString(_cursorIndexOfCounterCurrentProgress);
        _result.setCounter_Current_progress(_tmpCounter_Current_progress);
        final boolean _tmpWill_save_Counter;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfWillSaveCounter);
        _tmpWill_save_Counter = _tmp != 0;
        _result.setWill_save_Counter(_tmpWill_save_Counter);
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
