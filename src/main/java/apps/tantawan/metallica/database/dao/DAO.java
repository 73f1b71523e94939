package apps.tantawan.metallica.database.dao;

import java.util.List;

/**
 * Although the methods are named Radio, the implementation reads and writes the favorites table.
 */
public interface DAO
{
    void insertRadio(FavoriteEntity songEntity);

    void deleteRadio(String song_id);

    void deleteAllRadio();

    List<FavoriteEntity> getAllRadio();

    Integer getRadioCount();

    FavoriteEntity getRadio(String song_id);
}
