/*
 * Implements AppDatabase for Room. createOpenHelper builds a RoomOpenHelper whose delegate
 * creates, drops and opens the favorites table at schema version 1, and passes the result to the
 * configured SQLite helper factory. The invalidation tracker watches the favorites table.
 * clearAllTables empties that table inside a transaction. get builds a single DAO_Impl on first
 * use and returns it to every later caller.
 */
package apps.tantawan.metallica.database.dao;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

/**
 * The implementation Room loads for AppDatabase: schema version 1, one table, favorites, with the
 * columns DAO_Impl reads and writes.
 */
public final class AppDatabase_Impl extends AppDatabase {
  private volatile DAO _dAO;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The version number and the identity hash passed at the end must match the hash that
    // createAllTables writes into room_master_table. Room compares them when it opens an existing
    // database file.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `favorites` (`song_id` TEXT NOT NULL, `song_name` TEXT, `song_image` TEXT, `song_artist` TEXT, `song_url` TEXT, `song_year` TEXT, `song_genre` TEXT, `song_label` TEXT, `song_writer` TEXT, `song_duration` TEXT, `song_lyrics` TEXT, `song_single` TEXT, `album_name` TEXT, `compilation_id` TEXT, `saved_date` INTEGER NOT NULL, PRIMARY KEY(`song_id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '20d5d3e205cfe4cd62f1f6f05887434f')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `favorites`");
      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is stored before the invalidation tracker is set up on it.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Only reached for a database file without room_master_table; it is taken as valid.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "20d5d3e205cfe4cd62f1f6f05887434f");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    return new InvalidationTracker(this, "favorites");
  }

  @Override
  public void clearAllTables() {
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The delete runs inside beginTransaction and endTransaction. If it throws,
      // setTransactionSuccessful is skipped and the finally block still ends the transaction.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `favorites`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public DAO get() {
    // Double-checked creation: the volatile field lets callers skip the lock once the DAO exists.
    // The second check inside the lock stops two threads from each building a DAO_Impl.
    if (_dAO != null) {
      return _dAO;
    }
    synchronized (this) {
      if (_dAO == null) {
        _dAO = new DAO_Impl(this);
      }
      return _dAO;
    }
  }
}
