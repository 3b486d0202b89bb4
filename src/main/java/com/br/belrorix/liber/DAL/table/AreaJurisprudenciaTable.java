/*
 * Links areas to jurisprudence entries, one row per pair, each with its own auto-assigned key. The
 * class supplies BaseDatabaseTable with the table name, key column, projection, row conversion and
 * value building. The two finder methods pass a column and an id to the base class's
 * queryWhereEqual. The table is created on a fresh database and on an upgrade from versions 1 to
 * 3.
 */
package com.br.belrorix.liber.DAL.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.AreasJurisprudencia;

import java.util.List;

public class AreaJurisprudenciaTable  extends BaseDatabaseTable<AreasJurisprudencia> {



    public static final String TABLE_NAME = "AreaJurisprudencia";
    public static final String COLUMN_NAME_ID = "AreaJurisprudenciaID";
    public static final String COLUMN_NAME_AREA_ID= "AreaID";
    public static final String COLUMN_NAME_JURISPRUDENCIA_ID = "JurisprudenciaID";

    public static final String[] PROJECTION = {
            COLUMN_NAME_ID+ ""
            , COLUMN_NAME_AREA_ID + ""
            , COLUMN_NAME_JURISPRUDENCIA_ID + "" };


    public AreaJurisprudenciaTable(DatabaseContext databaseContext) {
        super(databaseContext);
    }


    @Override
    public String getTableIDColumnName() {
        return COLUMN_NAME_ID;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }


    @Override
    public ContentValues getContentValues(AreasJurisprudencia data) {
        // Null for an AreaID of 0 or below, whatever the JurisprudenciaID.
        if (data.getAreaID() <= 0) {
            return null;
        }
        ContentValues values = new ContentValues();
        // The key is left out when it is 0 or below, so the AUTOINCREMENT column assigns one: a
        // link with key 0, area 3 and entry 9 is written as just AreaID 3 and JurisprudenciaID 9.
        if (data.getAreasJurisprudenciaID() > 0)  values.put(COLUMN_NAME_ID, data.getAreasJurisprudenciaID());
        values.put(COLUMN_NAME_AREA_ID,data.getAreaID());
        values.put(COLUMN_NAME_JURISPRUDENCIA_ID, data.getJurisprudenciaID());
        return values;
    }

    @Override
    public void onCreateDatabase(SQLiteDatabase db, int currentVersion) {
        db.execSQL(getCreateCommand(currentVersion));
    }

    @Override
    public void onUpdateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Old versions 1, 2 and 3 all fall through to the one create statement; later versions do
        // nothing.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
                db.execSQL(getCreateCommand(newVersion));
                break;
        }
    }

    @Override
    public AreasJurisprudencia convertCursor(Cursor data) {
        AreasJurisprudencia areaJurisprudencia = new AreasJurisprudencia();
        areaJurisprudencia.setAreasJurisprudenciaID(data.getInt(data.getColumnIndex(COLUMN_NAME_ID)));
        areaJurisprudencia.setAreaID(data.getInt(data.getColumnIndex(COLUMN_NAME_AREA_ID)));
        areaJurisprudencia.setJurisprudenciaID(data.getInt(data.getColumnIndex(COLUMN_NAME_JURISPRUDENCIA_ID)));
        return areaJurisprudencia;
    }

    @Override
    public String[] getTableProjection() {
        return PROJECTION;
    }


    public List<AreasJurisprudencia> getForIdJurisprudencia(int id) {
       // Every link for one jurisprudence entry, by equality on JurisprudenciaID.
       return queryWhereEqual(COLUMN_NAME_JURISPRUDENCIA_ID,id);
    }

    public List<AreasJurisprudencia> getForIdArea(int id) {
        // Every link for one area, by equality on AreaID.
        return queryWhereEqual(COLUMN_NAME_AREA_ID,id);
    }



    private String getCreateCommand(int version) {
        // AUTOINCREMENT keeps SQLite from reusing the key of a deleted row; the version argument
        // is not used.
        return "CREATE TABLE " + TABLE_NAME + " ( " +
                COLUMN_NAME_ID
                + " INTEGER primary key AUTOINCREMENT"   +
                ", " + COLUMN_NAME_AREA_ID + " INTEGER "+
                ", " + COLUMN_NAME_JURISPRUDENCIA_ID + " INTEGER "+
                ")";
    }
}
