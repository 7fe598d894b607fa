/*
 * Supplies the concrete CounterDatabase: how to create, open and check the single counterlist
 * table, which table change notifications watch, how to empty it, and one shared CounterDao_Impl.
 * createOpenHelper wires a RoomOpenHelper delegate for schema version 1 into the configured SQLite
 * open helper factory. The delegate's callbacks run when the database file is first created,
 * opened or migrated.
 */
package com.lorbetix.prayercounter.DataBase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;

public final class CounterDatabase_Impl extends CounterDatabase {
  private volatile CounterDao _counterDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // id is an INTEGER NOT NULL primary key without AUTOINCREMENT, so rows carry whatever id
        // the inserted CounterList holds; the boolean column is NOT NULL while the four text
        // columns accept NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `counterlist` (`id` INTEGER NOT NULL, `crname` TEXT, `countervalue` TEXT, `countername` TEXT, `counter_Current_progress` TEXT, `will_save_Counter` INTEGER NOT NULL, PRIMARY KEY(`id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity string stored here is the first of the two passed to RoomOpenHelper below,
        // which compares them when the file is opened.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"1dd9818c994069e0013c8b4c773b0d35\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only counterlist is dropped; room_master_table stays.
        _db.execSQL("DROP TABLE IF EXISTS `counterlist`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is set and the invalidation tracker started before the registered callbacks
        // run, so callbacks see a database ready for use.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            ((RoomDatabase.Callback) mCallbacks.get(_i)).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        final HashMap<String, TableInfo.Column> _columnsCounterlist = new HashMap<String, TableInfo.Column>(6);
        // Each Column gives name, type, NOT NULL flag and position in the primary key, with 0
        // meaning not part of it; these must match the CREATE TABLE statement above or the check
        // below fails.
        _columnsCounterlist.put("id", new TableInfo.Column("id", "INTEGER", true, 1));
        _columnsCounterlist.put("crname", new TableInfo.Column("crname", "TEXT", false, 0));
        _columnsCounterlist.put("countervalue", new TableInfo.Column("countervalue", "TEXT", false, 0));
        _columnsCounterlist.put("countername", new TableInfo.Column("countername", "TEXT", false, 0));
        _columnsCounterlist.put("counter_Current_progress", new TableInfo.Column("counter_Current_progress", "TEXT", false, 0));
        _columnsCounterlist.put("will_save_Counter", new TableInfo.Column("will_save_Counter", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysCounterlist = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesCounterlist = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoCounterlist = new TableInfo("counterlist", _columnsCounterlist, _foreignKeysCounterlist, _indicesCounterlist);
        final TableInfo _existingCounterlist = TableInfo.read(_db, "counterlist");
        // Any difference between the expected and actual table after a migration throws, so
        // opening fails rather than continuing with a mismatched schema.
        if (! _infoCounterlist.equals(_existingCounterlist)) {
          throw new IllegalStateException("Migration didn't properly handle counterlist(com.lorbetix.prayercounter.DataBase.CounterList).\n"
                  + " Expected:\n" + _infoCounterlist + "\n"
                  + " Found:\n" + _existingCounterlist);
        }
      }
    }, "1dd9818c994069e0013c8b4c773b0d35", "c0aec6ef636ccece09009da400dc6937");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Only counterlist is watched for changes.
    return new InvalidationTracker(this, "counterlist");
  }

  @Override
  public void clearAllTables() {
    // Emptying the table blocks on disk work, so it is refused on the main thread.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `counterlist`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint and VACUUM run in finally, after the delete transaction ends; VACUUM is
      // skipped while an outer transaction is still open because SQLite does not allow VACUUM
      // inside a transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public CounterDao counterDao() {
    // Double-checked locking on a volatile field: the unlocked read serves the common case, and
    // the second check inside the lock keeps two threads from each building a DAO, so every caller
    // of this database shares one instance.
    if (_counterDao != null) {
      return _counterDao;
    } else {
      synchronized(this) {
        if(_counterDao == null) {
          _counterDao = new CounterDao_Impl(this);
        }
        return _counterDao;
      }
    }
  }
}
