/*
 * Keeps three tables in one SQLite file: menu holds the home sections keyed by their list
 * position, ads holds name and value pairs, and favourites holds whole movie rows keyed by an
 * increasing counter, with the movie id unique. The data methods get the database from
 * getWritableDatabase or getReadableDatabase, which run onCreate to make the tables on first use.
 * Writes to ads and favourites replace on conflict, so saving twice under one name or movie id
 * leaves a single row. The screens create a helper and close it when they are done with it.
 */
package app.core.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.model.Movie;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's SQLite store: the home screen's sections and the ad settings by name, as the start
 * screen saved them from the server, and the favourite movies.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The file name on the device; a different name opens a new, empty database.
     */
    private static final String NAME = "movies.db";

    public DatabaseHelper(Context context) {
        // onCreate runs only when the file does not exist yet, so table changes made in it do not
        // reach a database that is already installed.
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE menu (position INTEGER PRIMARY KEY, title TEXT, section INTEGER)");
        db.execSQL("CREATE TABLE ads (name TEXT PRIMARY KEY, value TEXT)");
        // Because added is left out of the insert, a replaced favourite gets a new, higher added
        // value.
        db.execSQL("CREATE TABLE favourites (added INTEGER PRIMARY KEY AUTOINCREMENT, id TEXT UNIQUE, title TEXT,"
                + " poster TEXT, rating TEXT, content TEXT, description TEXT, detail TEXT, age TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Replaces the stored sections: each one's title and number, in order.
     */
    public void saveSections(List<Movie> sections) {
        SQLiteDatabase db = getWritableDatabase();
        // The delete and the inserts commit together; if any step throws, endTransaction runs
        // without setTransactionSuccessful and the old sections stay.
        db.beginTransaction();
        try {
            db.delete("menu", null, null);
            for (int i = 0; i < sections.size(); i++) {
                ContentValues row = new ContentValues();
                // The position is the list index and also the key, so three sections are stored as
                // 0, 1 and 2 and read back in that order.
                row.put("position", i);
                // The title travels in the poster field and the section number in year, the same
                // layout getMovies reads back.
                row.put("title", sections.get(i).getPoster());
                row.put("section", sections.get(i).getYear());
                db.insert("menu", null, row);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The stored sections in order, each a Movie whose poster is the tab title and whose year is
     * the section number.
     */
    public ArrayList<Movie> getMovies() {
        ArrayList<Movie> sections = new ArrayList<>();
        // Ordering by position returns the sections in the order saveSections received them; an
        // empty table gives an empty list.
        try (Cursor cursor = getReadableDatabase().query("menu", new String[]{"title", "section"},
                null, null, null, null, "position")) {
            while (cursor.moveToNext()) {
                Movie section = new Movie();
                section.setPoster(cursor.getString(0));
                section.setYear(cursor.getInt(1));
                sections.add(section);
            }
        }
        return sections;
    }

    public void saveAdValue(String name, String value) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("value", value);
        // A second save under the same name overwrites the earlier value.
        getWritableDatabase().insertWithOnConflict("ads", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The ad setting stored under the name, or null when there is none.
     */
    public String getAdValue(String name) {
        try (Cursor cursor = getReadableDatabase().query("ads", new String[]{"value"}, "name = ?",
                new String[]{name}, null, null, null)) {
            // name is the primary key, so there is at most one row and only the first is read.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    public boolean isFavourite(String id) {
        try (Cursor cursor = getReadableDatabase().query("favourites", new String[]{"id"}, "id = ?",
                new String[]{id}, null, null, null)) {
            // True when a row with this id exists; the columns are not read.
            return cursor.moveToFirst();
        }
    }

    public void addFavourite(Movie movie) {
        ContentValues row = new ContentValues();
        row.put("id", movie.getId());
        row.put("title", movie.getTitle());
        row.put("poster", movie.getPoster());
        row.put("rating", movie.getRating());
        row.put("content", movie.getContent());
        row.put("description", movie.getDescription());
        row.put("detail", movie.getDetail());
        row.put("age", movie.getAge());
        // If the id is already stored, the old row is deleted and a new one inserted with a new
        // added value, so the movie moves to the end of getFavourites.
        getWritableDatabase().insertWithOnConflict("favourites", null, row, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavourite(String id) {
        // An id that is not stored deletes nothing and raises no error.
        getWritableDatabase().delete("favourites", "id = ?", new String[]{id});
    }

    /**
     * The favourite movies, the first added first.
     */
    public ArrayList<Movie> getFavourites() {
        ArrayList<Movie> movies = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("favourites", new String[]{"id", "title", "poster",
                "rating", "content", "description", "detail", "age"}, null, null, null, null, "added")) {
            while (cursor.moveToNext()) {
                Movie movie = new Movie();
                // The column indexes follow the order of the projection above.
                movie.setId(cursor.getString(0));
                movie.setTitle(cursor.getString(1));
                movie.setPoster(cursor.getString(2));
                movie.setRating(cursor.getString(3));
                movie.setContent(cursor.getString(4));
                movie.setDescription(cursor.getString(5));
                movie.setDetail(cursor.getString(6));
                movie.setAge(cursor.getString(7));
                movies.add(movie);
            }
        }
        return movies;
    }
}
