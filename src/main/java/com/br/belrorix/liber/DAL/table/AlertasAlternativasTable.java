/*
 * Stores the answer options of alerts in SQLite: one row per option, keyed by AlertaRespostaID and
 * linked to its alert by AlertaID, with a checked flag. convertCursor turns rows into
 * AlertasRespostas, and getContentValues turns them back into column values for both insert and
 * update. Each public method opens its own database handle and closes it before returning, so
 * calls share no state and need no order. insertOrUpdate chooses the write by looking the id up
 * first: a miss inserts and a hit updates.
 */
package com.br.belrorix.liber.DAL.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.AlertasRespostas;

import java.util.ArrayList;
import java.util.List;

public class AlertasAlternativasTable extends DatabaseTable	 {

    public static final String TABLE_NAME = "AlertasResposta";
    public static final String COLUMN_NAME_ALERTA_ID = "AlertaID";
    public static final String COLUMN_NAME_RESPOSTA = "Resposta";
public static final String COLUMN_NAME_ID = "AlertaRespostaID";
    public static final String COLUMN_NAME_CHECKED = "checked";



    /**
     * Column list for the query calls; convertCursor finds each value by name, so the order here
     * does not matter.
     */
    public static final String[] PROJECTION = {
            COLUMN_NAME_ID + ""
            , COLUMN_NAME_ALERTA_ID + ""
            , COLUMN_NAME_RESPOSTA + ""
            , COLUMN_NAME_CHECKED + ""

    };



    public AlertasAlternativasTable(DatabaseContext databaseContext) {
        super(databaseContext);
    }

    @Override
    public void onCreateDatabase(SQLiteDatabase db, int currentVersion) {
        db.execSQL(getCreateCommand(currentVersion));
    }

    @Override
    public void onUpdateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only an old version of 1 creates the table; any other old version leaves it as it is,
        // and as the last case it needs no break.
        switch (oldVersion) {
            case 1:
                String cmd = getCreateCommand(newVersion);
                if (cmd!= null){
                    db.execSQL(cmd);
                }
        }
    }

    public void deleteAll() {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        // An empty where clause makes SQLite remove every row.
        db.delete(TABLE_NAME, "", null);
        db.close();
    }

    private static AlertasRespostas convertCursor(Cursor data) {
        AlertasRespostas resposta = new AlertasRespostas();
        resposta.setAlertaID(data.getInt(data.getColumnIndex(COLUMN_NAME_ALERTA_ID)));
        resposta.setAlertaRespostaID(data.getInt(data.getColumnIndex(COLUMN_NAME_ID)));
        resposta.setResposta(data.getString(data.getColumnIndex(COLUMN_NAME_RESPOSTA)));
        // The flag is stored as an integer, so any non-zero value reads as true and 0 or NULL
        // reads as false.
        resposta.setChecked(data.getInt(data.getColumnIndex(COLUMN_NAME_CHECKED)) != 0);
        return resposta;
    }

    public void insertOrUpdate(AlertasRespostas resposta){
        // Costs a full open, query and close before the write itself; with id 7 already present
        // this becomes update, and with it absent it becomes insert.
        AlertasRespostas oldResposta = getById(resposta.getAlertaRespostaID());
        if (oldResposta == null){
            insert(resposta);
        } else {
            update(resposta);
        }
    }
    public void insert(AlertasRespostas resposta) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        db.insert(TABLE_NAME, null, getContentValues(resposta));
        db.close();
    }

    public static ContentValues getContentValues(AlertasRespostas resposta) {
        // An answer with AlertaID 0 or below yields null instead of values.
        if (resposta.getAlertaID() <= 0){
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ALERTA_ID, resposta.getAlertaID());
        values.put(COLUMN_NAME_RESPOSTA, resposta.getResposta());
        // ContentValues takes the boolean, which SQLite keeps as 1 or 0 for convertCursor's
        // non-zero test.
        values.put(COLUMN_NAME_CHECKED, resposta.isChecked());
        values.put(COLUMN_NAME_ID, resposta.getAlertaRespostaID());
        return values;
    }

    public AlertasRespostas getById(int id) {
        AlertasRespostas resposta = null;
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        // AlertaRespostaID is the primary key, so at most one row matches; with no match the
        // method returns null.
        Cursor data = db.query(TABLE_NAME, PROJECTION, COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        if (data.moveToNext()) {
            resposta = convertCursor(data);
        }
        data.close();
        db.close();
        return resposta;
    }

    public void update(AlertasRespostas resposta) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        // Like insert, an answer without values (no positive AlertaID) writes nothing.
        ContentValues values = getContentValues(resposta);
        if (values != null)
            db.update(TABLE_NAME, values, COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(resposta.getAlertaRespostaID())});
        db.close();
    }


    public List<AlertasRespostas> getAllOfAviso(int id){
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        // Rows are sorted by AlertaRespostaID; an alert with no options gives an empty list, not
        // null.
        Cursor data = db.query(TABLE_NAME, PROJECTION, COLUMN_NAME_ALERTA_ID + " = ?", new String[]{String.valueOf(id)}, null, null, COLUMN_NAME_ID);
        List<AlertasRespostas> dataList = new ArrayList<>();
        while (data.moveToNext()) {
            dataList.add(convertCursor(data));
        }
        data.close();
        db.close();
        return dataList;
    }


    public String getCreateCommand(int version) {
        // AlertaRespostaID as INTEGER primary key is the row id, so inserting an id that already
        // exists is refused by SQLite. The version argument is not used.
        return "CREATE TABLE " + TABLE_NAME + " ( " +
                 COLUMN_NAME_ID + " INTEGER primary key " +
                 ", " + COLUMN_NAME_ALERTA_ID + " INTEGER" +
                ", " + COLUMN_NAME_RESPOSTA + " TEXT" +
                ", " + COLUMN_NAME_CHECKED + " INTEGER" +")";
    }
}
