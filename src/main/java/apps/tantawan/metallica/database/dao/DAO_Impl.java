/*
 * Runs the favorites-table SQL behind the DAO interface on a Room database: one insert-or-replace,
 * two deletes and three reads. Writes use statements built once in the constructor and borrowed
 * through acquire and release, and each write runs in a transaction that commits only after
 * setTransactionSuccessful. Reads take a pooled RoomSQLiteQuery, run it through DBUtil.query and
 * look columns up by name. They copy each row into a FavoriteEntity, then close the cursor and
 * release the query in finally. Every DAO method runs synchronously on the calling thread.
 */
package apps.tantawan.metallica.database.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class DAO_Impl implements DAO {
  // Database that every statement, transaction and query in this class runs against; it is
  // supplied by the caller and never replaced.
  private final RoomDatabase __db;

  // Compiles the INSERT once and binds one FavoriteEntity per insert call.
  private final EntityInsertionAdapter<FavoriteEntity> __insertionAdapterOfFavoriteEntity;

  // Shared compiled DELETE for a single song_id. acquire hands out the cached statement and
  // release returns it, so each acquire must be paired with a release.
  private final SharedSQLiteStatement __preparedStmtOfDeleteFavorite;

  // Shared compiled DELETE that removes all rows; it follows the same acquire and release pairing
  // as the single-row delete.
  private final SharedSQLiteStatement __preparedStmtOfDeleteAllFavorite;

  // Only builds the statement holders here. Their SQL is handed to Room through createQuery, and
  // no database work happens in the constructor.
  public DAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFavoriteEntity = new EntityInsertionAdapter<FavoriteEntity>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE means a row that breaks a uniqueness or primary-key constraint is deleted and
        // the new one is written, so the stored saved_date becomes the new entity's value. The
        // placeholders are positional, in the same order as the column list.
        return "INSERT OR REPLACE INTO `favorites` (`song_id`,`song_name`,`song_image`,`song_artist`,`song_url`,`song_year`,`song_genre`,`song_label`,`song_writer`,`song_duration`,`song_lyrics`,`song_single`,`album_name`,`compilation_id`,`saved_date`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FavoriteEntity value) {
        if (value.song_id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.song_id);
        }
        if (value.song_name == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.song_name);
        }
        if (value.song_image == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.song_image);
        }
        if (value.song_artist == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.song_artist);
        }
        if (value.song_url == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.song_url);
        }
        if (value.song_year == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.song_year);
        }
        if (value.song_genre == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.song_genre);
        }
        if (value.song_label == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.song_label);
        }
        if (value.song_writer == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.song_writer);
        }
        if (value.song_duration == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.song_duration);
        }
        if (value.song_lyrics == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.song_lyrics);
        }
        if (value.song_single == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.song_single);
        }
        if (value.album_name == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.album_name);
        }
        if (value.compilation_id == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, value.compilation_id);
        }
        // saved_date is a primitive long, so it needs no null check and is always written as a
        // number.
        stmt.bindLong(15, value.saved_date);
      }
    };
    this.__preparedStmtOfDeleteFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // song_id is the only placeholder and is bound at index 1 in deleteFavorite.
        final String _query = "DELETE FROM favorites WHERE song_id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllFavorite = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Has no WHERE clause, so running it empties the favorites table.
        final String _query = "DELETE FROM favorites";
        return _query;
      }
    };
  }

  @Override
  public void insertFavorite(final FavoriteEntity songEntity) {
    // Room's check that this blocking call is not being made from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    // If insert throws, setTransactionSuccessful is skipped and endTransaction in finally rolls
    // the transaction back. Without endTransaction, the transaction would be left open on this
    // thread.
    try {
      __insertionAdapterOfFavoriteEntity.insert(songEntity);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteFavorite(final String song_id) {
    __db.assertNotSuspendingTransaction();
    // Borrows the shared statement before the transaction starts. The finally block returns it
    // even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteFavorite.acquire();
    // A null id binds SQL NULL. Because "song_id = NULL" is never true in SQL, this deletes
    // nothing.
    if (song_id == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, song_id);
    }
    __db.beginTransaction();
    try {
      // Deleting an id that has no row is not an error; it just changes zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Release comes after endTransaction, so the statement is handed back only once the
      // transaction has closed.
      __preparedStmtOfDeleteFavorite.release(_stmt);
    }
  }

  @Override
  public void deleteAllFavorite() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllFavorite.acquire();
    __db.beginTransaction();
    try {
      // Removes every row at once inside one transaction, so either all rows go or none do.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllFavorite.release(_stmt);
    }
  }

  @Override
  public List<FavoriteEntity> getAllFavorite() {
    // Newest first. For example, rows saved at 2000 and 1000 come back in the order 2000, 1000.
    final String _sql = "SELECT * FROM favorites ORDER BY saved_date DESC";
    // The 0 is the number of bind arguments. The pooled query object goes back to the pool in
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    // The false and null arguments ask DBUtil.query for no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before any row is read. A missing column
      // throws IllegalArgumentException here instead of returning partly filled entities.
      final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
      final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "song_name");
      final int _cursorIndexOfSongImage = CursorUtil.getColumnIndexOrThrow(_cursor, "song_image");
      final int _cursorIndexOfSongArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "song_artist");
      final int _cursorIndexOfSongUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "song_url");
      final int _cursorIndexOfSongYear = CursorUtil.getColumnIndexOrThrow(_cursor, "song_year");
      final int _cursorIndexOfSongGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "song_genre");
      final int _cursorIndexOfSongLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "song_label");
      final int _cursorIndexOfSongWriter = CursorUtil.getColumnIndexOrThrow(_cursor, "song_writer");
      final int _cursorIndexOfSongDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "song_duration");
      final int _cursorIndexOfSongLyrics = CursorUtil.getColumnIndexOrThrow(_cursor, "song_lyrics");
      final int _cursorIndexOfSongSingle = CursorUtil.getColumnIndexOrThrow(_cursor, "song_single");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "album_name");
      final int _cursorIndexOfCompilationId = CursorUtil.getColumnIndexOrThrow(_cursor, "compilation_id");
      final int _cursorIndexOfSavedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_date");
      // Sizes the list from the row count. An empty table yields an empty list, never null.
      final List<FavoriteEntity> _result = new ArrayList<FavoriteEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FavoriteEntity _item;
        // A fresh entity starts with empty strings and the current time, and every field is then
        // overwritten from the row.
        _item = new FavoriteEntity();
        // A NULL column sets the field to null, not to the entity's empty-string default. Callers
        // must therefore handle null strings on entities read back from this query.
        if (_cursor.isNull(_cursorIndexOfSongId)) {
          _item.song_id = null;
        } else {
          _item.song_id = _cursor.getString(_cursorIndexOfSongId);
        }
        if (_cursor.isNull(_cursorIndexOfSongName)) {
          _item.song_name = null;
        } else {
          _item.song_name = _cursor.getString(_cursorIndexOfSongName);
        }
        if (_cursor.isNull(_cursorIndexOfSongImage)) {
          _item.song_image = null;
        } else {
          _item.song_image = _cursor.getString(_cursorIndexOfSongImage);
        }
        if (_cursor.isNull(_cursorIndexOfSongArtist)) {
          _item.song_artist = null;
        } else {
          _item.song_artist = _cursor.getString(_cursorIndexOfSongArtist);
        }
        if (_cursor.isNull(_cursorIndexOfSongUrl)) {
          _item.song_url = null;
        } else {
          _item.song_url = _cursor.getString(_cursorIndexOfSongUrl);
        }
        if (_cursor.isNull(_cursorIndexOfSongYear)) {
          _item.song_year = null;
        } else {
          _item.song_year = _cursor.getString(_cursorIndexOfSongYear);
        }
        if (_cursor.isNull(_cursorIndexOfSongGenre)) {
          _item.song_genre = null;
        } else {
          _item.song_genre = _cursor.getString(_cursorIndexOfSongGenre);
        }
        if (_cursor.isNull(_cursorIndexOfSongLabel)) {
          _item.song_label = null;
        } else {
          _item.song_label = _cursor.getString(_cursorIndexOfSongLabel);
        }
        if (_cursor.isNull(_cursorIndexOfSongWriter)) {
          _item.song_writer = null;
        } else {
          _item.song_writer = _cursor.getString(_cursorIndexOfSongWriter);
        }
        if (_cursor.isNull(_cursorIndexOfSongDuration)) {
          _item.song_duration = null;
        } else {
          _item.song_duration = _cursor.getString(_cursorIndexOfSongDuration);
        }
        if (_cursor.isNull(_cursorIndexOfSongLyrics)) {
          _item.song_lyrics = null;
        } else {
          _item.song_lyrics = _cursor.getString(_cursorIndexOfSongLyrics);
        }
        if (_cursor.isNull(_cursorIndexOfSongSingle)) {
          _item.song_single = null;
        } else {
          _item.song_single = _cursor.getString(_cursorIndexOfSongSingle);
        }
        if (_cursor.isNull(_cursorIndexOfAlbumName)) {
          _item.album_name = null;
        } else {
          _item.album_name = _cursor.getString(_cursorIndexOfAlbumName);
        }
        if (_cursor.isNull(_cursorIndexOfCompilationId)) {
          _item.compilation_id = null;
        } else {
          _item.compilation_id = _cursor.getString(_cursorIndexOfCompilationId);
        }
        // The stored timestamp replaces the creation time set by the field initializer, so the
        // entity reports when it was saved, not when it was read.
        _item.saved_date = _cursor.getLong(_cursorIndexOfSavedDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Integer getFavoriteCount() {
    // COUNT(song_id) counts only rows whose song_id is not NULL. For example, ids "a", "b" and
    // NULL give 2.
    final String _sql = "SELECT COUNT(song_id) FROM favorites";
    // The query has no bind arguments, so the second argument is 0.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final Integer _result;
      // An aggregate COUNT returns one row, so this normally yields 0 or more. The null branches
      // are reached only if the cursor has no row or the value is NULL.
      if(_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getInt(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even if reading the count throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FavoriteEntity getFavorite(final String song_id) {
    // LIMIT 1 returns at most one row even if several rows share the id.
    final String _sql = "SELECT * FROM favorites WHERE song_id = ? LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // A null id binds SQL NULL, which matches no row, so the method returns null.
    if (song_id == null) {
      _statement.bindNull(1);
    } else {
      _statement.bindString(1, song_id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Looks up columns by name exactly as getAllFavorite does, so a schema change has to keep
      // both mappings in step.
      final int _cursorIndexOfSongId = CursorUtil.getColumnIndexOrThrow(_cursor, "song_id");
      final int _cursorIndexOfSongName = CursorUtil.getColumnIndexOrThrow(_cursor, "song_name");
      final int _cursorIndexOfSongImage = CursorUtil.getColumnIndexOrThrow(_cursor, "song_image");
      final int _cursorIndexOfSongArtist = CursorUtil.getColumnIndexOrThrow(_cursor, "song_artist");
      final int _cursorIndexOfSongUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "song_url");
      final int _cursorIndexOfSongYear = CursorUtil.getColumnIndexOrThrow(_cursor, "song_year");
      final int _cursorIndexOfSongGenre = CursorUtil.getColumnIndexOrThrow(_cursor, "song_genre");
      final int _cursorIndexOfSongLabel = CursorUtil.getColumnIndexOrThrow(_cursor, "song_label");
      final int _cursorIndexOfSongWriter = CursorUtil.getColumnIndexOrThrow(_cursor, "song_writer");
      final int _cursorIndexOfSongDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "song_duration");
      final int _cursorIndexOfSongLyrics = CursorUtil.getColumnIndexOrThrow(_cursor, "song_lyrics");
      final int _cursorIndexOfSongSingle = CursorUtil.getColumnIndexOrThrow(_cursor, "song_single");
      final int _cursorIndexOfAlbumName = CursorUtil.getColumnIndexOrThrow(_cursor, "album_name");
      final int _cursorIndexOfCompilationId = CursorUtil.getColumnIndexOrThrow(_cursor, "compilation_id");
      final int _cursorIndexOfSavedDate = CursorUtil.getColumnIndexOrThrow(_cursor, "saved_date");
      final FavoriteEntity _result;
      // No matching row gives null, not an empty entity, so callers can test for a missing
      // favorite with a null check.
      if(_cursor.moveToFirst()) {
        _result = new FavoriteEntity();
        // As in getAllFavorite, NULL columns become null fields rather than empty strings.
        if (_cursor.isNull(_cursorIndexOfSongId)) {
          _result.song_id = null;
        } else {
          _result.song_id = _cursor.getString(_cursorIndexOfSongId);
        }
        if (_cursor.isNull(_cursorIndexOfSongName)) {
          _result.song_name = null;
        } else {
          _result.song_name = _cursor.getString(_cursorIndexOfSongName);
        }
        if (_cursor.isNull(_cursorIndexOfSongImage)) {
          _result.song_image = null;
        } else {
          _result.song_image = _cursor.getString(_cursorIndexOfSongImage);
        }
        if (_cursor.isNull(_cursorIndexOfSongArtist)) {
          _result.song_artist = null;
        } else {
          _result.song_artist = _cursor.getString(_cursorIndexOfSongArtist);
        }
        if (_cursor.isNull(_cursorIndexOfSongUrl)) {
          _result.song_url = null;
        } else {
          _result.song_url = _cursor.getString(_cursorIndexOfSongUrl);
        }
        if (_cursor.isNull(_cursorIndexOfSongYear)) {
          _result.song_year = null;
        } else {
          _result.song_year = _cursor.getString(_cursorIndexOfSongYear);
        }
        if (_cursor.isNull(_cursorIndexOfSongGenre)) {
          _result.song_genre = null;
        } else {
          _result.song_genre = _cursor.getString(_cursorIndexOfSongGenre);
        }
        if (_cursor.isNull(_cursorIndexOfSongLabel)) {
          _result.song_label = null;
        } else {
          _result.song_label = _cursor.getString(_cursorIndexOfSongLabel);
        }
        if (_cursor.isNull(_cursorIndexOfSongWriter)) {
          _result.song_writer = null;
        } else {
          _result.song_writer = _cursor.getString(_cursorIndexOfSongWriter);
        }
        if (_cursor.isNull(_cursorIndexOfSongDuration)) {
          _result.song_duration = null;
        } else {
          _result.song_duration = _cursor.getString(_cursorIndexOfSongDuration);
        }
        if (_cursor.isNull(_cursorIndexOfSongLyrics)) {
          _result.song_lyrics = null;
        } else {
          _result.song_lyrics = _cursor.getString(_cursorIndexOfSongLyrics);
        }
        if (_cursor.isNull(_cursorIndexOfSongSingle)) {
          _result.song_single = null;
        } else {
          _result.song_single = _cursor.getString(_cursorIndexOfSongSingle);
        }
        if (_cursor.isNull(_cursorIndexOfAlbumName)) {
          _result.album_name = null;
        } else {
          _result.album_name = _cursor.getString(_cursorIndexOfAlbumName);
        }
        if (_cursor.isNull(_cursorIndexOfCompilationId)) {
          _result.compilation_id = null;
        } else {
          _result.compilation_id = _cursor.getString(_cursorIndexOfCompilationId);
        }
        // The stored saved_date replaces the construction-time default.
        _result.saved_date = _cursor.getLong(_cursorIndexOfSavedDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on both the found and not-found paths, so the cursor and pooled query never leak.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns an empty list because every column maps directly to a String or a long, so no type
  // converters are needed.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
