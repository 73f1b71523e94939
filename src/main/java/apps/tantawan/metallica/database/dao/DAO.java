/*
 * DAO_Impl runs each of these as blocking SQL, and getFavorite returns null when no row has the
 * given song_id.
 */
package apps.tantawan.metallica.database.dao;

import java.util.List;

/**
 * Reads and writes the favorites table.
 */
public interface DAO
{
    void insertFavorite(FavoriteEntity songEntity);

    void deleteFavorite(String song_id);

    void deleteAllFavorite();

    List<FavoriteEntity> getAllFavorite();

    Integer getFavoriteCount();

    FavoriteEntity getFavorite(String song_id);
}
