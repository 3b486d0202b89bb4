/*
 * Stores areas as an id and a name, giving BaseDatabaseTable the table name, key column,
 * projection, row conversion and value building. The table is created on a fresh database or on an
 * upgrade from versions 1 to 3.
 */
package com.br.belrorix.liber.DAL.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Areas;

public class AreaTable extends BaseDatabaseTable<Areas> {



    public static final String TABLE_NAME = "Area";
    public static final String COLUMN_NAME_ID = "AreaID";
    public static final String COLUMN_NAME_NOME= "Nome";

    public static final String[] PROJECTION = {
            COLUMN_NAME_ID+ ""
            , COLUMN_NAME_NOME + ""
    };


    public AreaTable(DatabaseContext databaseContext) {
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
    public ContentValues getContentValues(Areas data) {
        // Null for an AreaID of 0 or below; unlike the link table, the key is always written,
        // since this table has no AUTOINCREMENT.
        if (data.getAreaID() <= 0) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_ID, data.getAreaID());
        values.put(COLUMN_NAME_NOME,data.getNome());
        return values;
    }

    @Override
    public void onCreateDatabase(SQLiteDatabase db, int currentVersion) {
        db.execSQL(getCreateCommand(currentVersion));
    }

    @Override
    public void onUpdateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Old versions 1 to 3 fall through to the one create; as the last case it needs no break.
        switch (oldVersion) {
            case 1:
            case 2:
            case 3:
                db.execSQL(getCreateCommand(newVersion));
        }
    }

    @Override
    public Areas convertCursor(Cursor data) {
        Areas area = new Areas();
        area.setAreaID(data.getInt(data.getColumnIndex(COLUMN_NAME_ID)));
        area.setNome(data.getString(data.getColumnIndex(COLUMN_NAME_NOME)));
        return area;
    }

    @Override
    public String[] getTableProjection() {
        return PROJECTION;
    }



    private String getCreateCommand(int version) {
        // A plain INTEGER primary key, so the caller's AreaID is stored as the row id; the version
        // argument is not used.
        return "CREATE TABLE " + TABLE_NAME + " ( " +
                COLUMN_NAME_ID
                + " INTEGER primary key "   +
                ", " + COLUMN_NAME_NOME + " TEXT"+
                ")";
    }
}
