/*
 * Records pending status changes of alerts, at most one row per AlertaID, each holding the new
 * StatusID and a Data text. Reads and writes go through convertCursor and getContentValues, and
 * each method opens and closes its own database handle. On an upgrade from version 1 it creates
 * the table and seeds it from the Alertas rows whose Sincronizado column is 0, copying their
 * current status. AlertasTable joins this table so that a change row overrides an alert's stored
 * status.
 */
package com.br.belrorix.liber.DAL.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.AlertasChanges;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class AlertasChangesTable extends DatabaseTable {

    public static final String TABLE_NAME = "Alertas_Changes";
    public static final String COLUMN_NAME_ID = "AlertaID";
    public static final String COLUMN_NAME_STATUS = "StatusID";
    public static final String COLUMN_NAME_DATA = "Data";

    public static final String[] PROJECTION = {
            COLUMN_NAME_ID + ""
            , COLUMN_NAME_STATUS + ""
            , COLUMN_NAME_DATA + ""
    };

    public AlertasChangesTable(DatabaseContext databaseContext) {
        super(databaseContext);
    }

    public static AlertasChanges convertCursor(Cursor data) {
        AlertasChanges alertaChanges = new AlertasChanges();
        alertaChanges.setAlertaID(data.getInt(data.getColumnIndex(COLUMN_NAME_ID)));
        alertaChanges.setData(data.getString(data.getColumnIndex(COLUMN_NAME_DATA)));
        alertaChanges.setStatusID(data.getInt(data.getColumnIndex(COLUMN_NAME_STATUS)));
        return alertaChanges;
    }


    @Override
    public void onCreateDatabase(SQLiteDatabase db, int currentVersion) {
        // getCreateCommand always builds a string, so the statement runs on every fresh database.
        String command = getCreateCommand(currentVersion);
        if (command != null) {
            db.execSQL(command);
        }
    }

    @Override
    public void onUpdateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        switch (oldVersion) {
            case 1:
                // The table is built with the version 2 layout whatever newVersion is; old
                // versions other than 1 do nothing.
                db.execSQL(getCreateCommand(2));

                // The timestamp is computed once, so every seeded row gets the same Data value. HH
                // is the 24-hour hour field.
                SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt", "BR"));
                String dataFormatada = df.format(new Date());

                // Copies the status of alerts not yet synchronized into the changes table
                String sql = "INSERT INTO " + TABLE_NAME
                        + " SELECT "
                        + AlertasTable.TABLE_NAME + "." + AlertasTable.COLUMN_NAME_ID
                        + ", " + AlertasTable.TABLE_NAME + "." + AlertasTable.COLUMN_NAME_STATUS
                        + ", '" + dataFormatada + "' FROM " + AlertasTable.TABLE_NAME + " WHERE " + "Sincronizado" + " = 0";

                db.execSQL(sql);
                break;
        }
    }

    /**
     * The finally block closes the handle even when the query throws; the result only says whether
     * any row has this AlertaID.
     */
    public boolean exists(Integer id) {
        boolean exists = false;
        SQLiteDatabase db = null;
        try {
            db = getDatabase().getReadableDatabase();

            // With AlertaID as primary key the count is 0 or 1.
            Cursor data = db.query(TABLE_NAME, PROJECTION, COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
            exists = data.getCount() > 0;
            data.close();
        } finally {
            if (db != null)
                db.close();
        }
        return exists;
    }

    public void deleteAll() {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        db.delete(TABLE_NAME, "", null);
        db.close();
    }

    public ArrayList<AlertasChanges> getAll() {
        SQLiteDatabase db = null;
        ArrayList<AlertasChanges> alertaChanges;
        try {
            db = getDatabase().getReadableDatabase();
            // No ordering is requested, so the list follows SQLite's own order; an empty table
            // gives an empty list.
            Cursor data = db.query(TABLE_NAME, PROJECTION, null, null, null, null, null);
            alertaChanges = new ArrayList<>();
            while (data.moveToNext()) {
                alertaChanges.add(convertCursor(data));
            }
            data.close();
        } finally {
            if (db != null)
                db.close();
        }
        return alertaChanges;
    }

    public int count() {
        SQLiteDatabase db = null;
        Cursor data = null;
        try {
            db = getDatabase().getReadableDatabase();
            data = db.query(TABLE_NAME, PROJECTION, null, null, null, null, null);
            // The count is read before finally runs, so the cursor and handle close after the
            // value is taken.
            return data.getCount();
        } finally {
            if (data != null) {
                data.close();
            }

            if (db != null)
                db.close();
        }
    }

    public void insert(AlertasChanges alertaChanges) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        // AlertaID is the primary key, so a second insert for the same alert is refused by SQLite
        // rather than replacing the row.
        db.insert(TABLE_NAME, null, getContentValues(alertaChanges));
        db.close();
    }

    public static ContentValues getContentValues(AlertasChanges alertaChanges) {
        // Null for an AlertaID of 0 or below; otherwise all three columns are set, the key
        // included.
        if (alertaChanges.getAlertaID() <= 0) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_DATA, alertaChanges.getData());
        values.put(COLUMN_NAME_ID, alertaChanges.getAlertaID());
        values.put(COLUMN_NAME_STATUS, alertaChanges.getStatusID());

        return values;
    }

    public String getCreateCommand(int version) {
        String mCreateCmd = "CREATE TABLE " + TABLE_NAME + " (" +
                COLUMN_NAME_ID + " INTEGER primary key" +
                ", " + COLUMN_NAME_STATUS + " INTEGER" +
                "," + COLUMN_NAME_DATA + " TEXT" +
                ")";

        return mCreateCmd;
    }
}
