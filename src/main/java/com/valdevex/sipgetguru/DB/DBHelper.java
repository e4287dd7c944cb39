/*
 * Stores a flat list of servers in one local SQLite table and reads it back for the server lists.
 * insertOrUpdateServer flattens a ServerType into all-text columns and matches existing rows by IP
 * address. getServer maps rows back into ServerDBModel objects whose fields are all raw strings,
 * returning every row, only favorites, or only those connected within the last week. Booleans are
 * stored as "true"/"false" text and the connect time as "yyyyMMdd:HHmmss" text, so the write side
 * and the read side must use the same format. Any change of schema version drops the table and
 * recreates it empty.
 */
package com.valdevex.sipgetguru.DB;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

import com.valdevex.sipgetguru.Global;
import com.valdevex.sipgetguru.Model.ServerDBModel;
import com.valdevex.sipgetguru.Model.ServerType;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class DBHelper extends SQLiteOpenHelper {
    /**
     * These are passed to SQLiteOpenHelper. Raising DATABASE_VERSION runs onUpgrade, and lowering
     * it runs onDowngrade; both discard every stored row.
     */
    public static final String DATABASE_NAME = "server_list.db";
    public static final int DATABASE_VERSION = 1;

    private static final String TEXT_TYPE = " TEXT";

    private static final String COMMA_SEP = ",";

    /**
     * Holds the table and column names. _ID comes from BaseColumns and is the autoincrement key,
     * but no query here reads or matches on it.
     */
    public abstract static class ServerTable implements BaseColumns {
        public static final String TABLE_NAME = "servers";

        public static final String COLUMN_CONTINENT = "continent";
        public static final String COLUMN_COUNTRY = "country";
        public static final String COLUMN_SERVER_NAME = "server_name";
        public static final String COLUMN_IP_ADDRESS = "ip";
        public static final String COLUMN_LAT = "latitiude";
        public static final String COLUMN_LON = "longitude";
        public static final String COLUMN_FAVORITE = "favorite";
        public static final String COLUMN_CONNECT_DATE = "connected_date";
    }

    /**
     * Every column except _ID is TEXT, so coordinates, the favorite flag and the date are all
     * stored as strings. The column order here differs from ServerTable, which does not matter
     * because reads look columns up by name.
     */
    public static final String SQL_CREATE_ENTRIES =
            "CREATE TABLE " + ServerTable.TABLE_NAME + " (" +
                    ServerTable._ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
                    ServerTable.COLUMN_SERVER_NAME + TEXT_TYPE + COMMA_SEP +
                    ServerTable.COLUMN_CONTINENT + TEXT_TYPE + COMMA_SEP +
                    ServerTable.COLUMN_COUNTRY + TEXT_TYPE + COMMA_SEP +
                    ServerTable.COLUMN_IP_ADDRESS + TEXT_TYPE + COMMA_SEP +
                    ServerTable.COLUMN_LON + TEXT_TYPE + COMMA_SEP +
                    ServerTable.COLUMN_LAT + TEXT_TYPE + COMMA_SEP +
                    ServerTable.COLUMN_FAVORITE + TEXT_TYPE + COMMA_SEP +
                    ServerTable.COLUMN_CONNECT_DATE + TEXT_TYPE +
                    " )";

    public static final String SQL_DELETE_ENTRIES =
            "DROP TABLE IF EXISTS " + ServerTable.TABLE_NAME;

    public DBHelper(Context context) { super(context, DATABASE_NAME, null, DATABASE_VERSION); }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(SQL_CREATE_ENTRIES);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No data survives a version change: the table is dropped and rebuilt, so stored favorites
        // and connect dates are lost.
        db.execSQL(SQL_DELETE_ENTRIES);
        onCreate(db);
    }

    /**
     * A lower stored version is handled the same way. Without this override, SQLiteOpenHelper's
     * default downgrade throws instead.
     */
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) { onUpgrade(db, oldVersion, newVersion); }

    /**
     * Writes one server row, matched on IP address. If any row already has this ip, every such row
     * is overwritten with these values; otherwise a new row is added. serverType.country and its
     * continent must be non-null.
     */
    public void insertOrUpdateServer(ServerType serverType) {
        SQLiteDatabase mSQLiteDatabase = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ServerTable.COLUMN_SERVER_NAME, serverType.serverName);
        // The continent is stored by its code, not its display name.
        values.put(ServerTable.COLUMN_CONTINENT, serverType.country.continent.code);
        values.put(ServerTable.COLUMN_COUNTRY, serverType.country.countryCode);
        values.put(ServerTable.COLUMN_IP_ADDRESS, serverType.ipAddress);
        // String.valueOf turns isFavorite into "true" or "false"; getServer's favorite branch
        // matches on the exact text "true".
        values.put(ServerTable.COLUMN_LAT, String.valueOf(serverType.latitude));
        values.put(ServerTable.COLUMN_LON, String.valueOf(serverType.longitude));
        values.put(ServerTable.COLUMN_FAVORITE, String.valueOf(serverType.isFavorite));
        // A missing date is stored as the empty string rather than NULL, and getServer's recent
        // branch skips rows holding the empty string. A present date becomes eight date digits, a
        // colon and six time digits.
        String connectDate = "";
        if (serverType.lastConnectedDate != null) {
            connectDate = new SimpleDateFormat("yyyyMMdd:HHmmss").format(serverType.lastConnectedDate);
        }
        values.put(ServerTable.COLUMN_CONNECT_DATE, connectDate);

        // Only the row count of this query matters. The selected column and the ordering do not
        // affect which branch runs.
        Cursor countCursor = mSQLiteDatabase.query(ServerTable.TABLE_NAME,
                new String[] { ServerTable.COLUMN_SERVER_NAME }, ServerTable.COLUMN_IP_ADDRESS + "=?",
                new String[] {serverType.ipAddress},
                null, null, ServerTable.COLUMN_SERVER_NAME);


        if (countCursor.getCount() != 0) {
            mSQLiteDatabase.update(ServerTable.TABLE_NAME, values, ServerTable.COLUMN_IP_ADDRESS + "=?", new String[] {serverType.ipAddress});
        } else {
            // _ID is passed as the null-column hack, which SQLite would use only if values were
            // empty. That cannot happen here, because every column is put above.
            mSQLiteDatabase.insert(ServerTable.TABLE_NAME, ServerTable._ID, values);
        }
        countCursor.close();
    }

    /**
     * A null where clause deletes every row but keeps the table itself.
     */
    public void clearTable() {
        getWritableDatabase().delete(ServerTable.TABLE_NAME, null, null);
    }

    /**
     * Returns a new list and opens a separate cursor per branch. When filter is the
     * COLUMN_FAVORITE constant, it gives favorite rows sorted by server name. When filter is the
     * COLUMN_CONNECT_DATE constant, it gives rows connected within the last week. Any other value
     * gives every row, unsorted.
     */
    public ArrayList<ServerDBModel> getServer(String filter) {
        ArrayList<ServerDBModel> ret = new ArrayList<>();
        SQLiteDatabase mSQLiteDatabase = getReadableDatabase();

        String[] cols = new String[] {
                ServerTable.COLUMN_CONTINENT,
                ServerTable.COLUMN_COUNTRY,
                ServerTable.COLUMN_SERVER_NAME,
                ServerTable.COLUMN_IP_ADDRESS,
                ServerTable.COLUMN_LAT,
                ServerTable.COLUMN_LON,
                ServerTable.COLUMN_FAVORITE,
                ServerTable.COLUMN_CONNECT_DATE,
        };

        Cursor cursor = null;

        if (filter == ServerTable.COLUMN_FAVORITE) {
            // The favorite filter runs in SQL, matching the text insertOrUpdateServer writes for a
            // true flag.
            cursor = mSQLiteDatabase.query(
                    ServerTable.TABLE_NAME,
                    cols,
                    ServerTable.COLUMN_FAVORITE + "=?",
                    new String[] {"true"},
                    null,
                    null,
                    ServerTable.COLUMN_SERVER_NAME
            );

            // On an empty cursor, isAfterLast is already true after moveToFirst, so the loop body
            // never runs and the list stays empty.
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ServerDBModel dbModel = new ServerDBModel();
                dbModel.continent = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_CONTINENT));
                dbModel.country = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_COUNTRY));
                dbModel.serverName = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_SERVER_NAME));
                dbModel.ipAddress = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_IP_ADDRESS));
                dbModel.longitude = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_LON));
                dbModel.latitude = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_LAT));
                dbModel.isFavorite = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_FAVORITE));
                dbModel.lastConnectedDate = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_CONNECT_DATE));
                ret.add(dbModel);
            }
        }
        else if (filter == ServerTable.COLUMN_CONNECT_DATE){
            // The date filter cannot be done in SQL here, so all rows are fetched and each row's
            // date text is parsed and checked in Java.
            cursor = mSQLiteDatabase.rawQuery("select * from " + ServerTable.TABLE_NAME, null);

            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                String connectedDateString = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_CONNECT_DATE));
                // Rows that were never connected hold the empty string written by
                // insertOrUpdateServer and are skipped.
                if (connectedDateString.equals("")) {
                    continue;
                }

                // This pattern must match the one insertOrUpdateServer uses to write the date.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd:HHmmss");
                Date connectedDate = null;
                try {
                    connectedDate = dateFormat.parse(connectedDateString);
                } catch (Exception e){
                    e.printStackTrace();
                }

                // only servers connected within the last week
                if (Global.getDiffDays(connectedDate) > 7) {
                    // A getDiffDays result of exactly 7 still passes; only results above 7 are
                    // dropped.
                    continue;
                }

                ServerDBModel dbModel = new ServerDBModel();
                dbModel.continent = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_CONTINENT));
                dbModel.country = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_COUNTRY));
                dbModel.serverName = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_SERVER_NAME));
                dbModel.ipAddress = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_IP_ADDRESS));
                dbModel.longitude = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_LON));
                dbModel.latitude = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_LAT));
                dbModel.isFavorite = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_FAVORITE));
                dbModel.lastConnectedDate = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_CONNECT_DATE));
                ret.add(dbModel);
            }
        }
        else {
            // With no ORDER BY, rows come back in whatever order SQLite returns them.
            cursor = mSQLiteDatabase.rawQuery("select * from " + ServerTable.TABLE_NAME, null);
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
                ServerDBModel dbModel = new ServerDBModel();
                dbModel.continent = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_CONTINENT));
                dbModel.country = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_COUNTRY));
                dbModel.serverName = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_SERVER_NAME));
                dbModel.ipAddress = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_IP_ADDRESS));
                dbModel.longitude = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_LON));
                dbModel.latitude = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_LAT));
                dbModel.isFavorite = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_FAVORITE));
                dbModel.lastConnectedDate = cursor.getString(cursor.getColumnIndex(ServerTable.COLUMN_CONNECT_DATE));
                ret.add(dbModel);
            }
        }
        // One close covers all three branches, since each branch assigns cursor.
        cursor.close();

        return ret;
    }
}
