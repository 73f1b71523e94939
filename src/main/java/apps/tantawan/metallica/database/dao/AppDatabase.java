package apps.tantawan.metallica.database.dao;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The favorites database. Room loads its implementation, AppDatabase_Impl, by name.
 */
public abstract class AppDatabase extends RoomDatabase {

    private static AppDatabase INSTANCE;

    public abstract DAO get();

    public static synchronized AppDatabase getDb(Context context) {
        if (INSTANCE == null) {
            // The callers query on the main thread.
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "metallica.db")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }
}
