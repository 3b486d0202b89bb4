/*
 * Stores the alerts themselves, keyed by AlertaID, with title, content, image, date, stored
 * status, type and a multiple-choice flag. getAll and getLidas join Alertas_Changes so that a
 * pending change's StatusID replaces the stored one, and getLidas then keeps only rows whose
 * resulting status is 0. getById reads this table alone and returns the stored status. One
 * convertCursor serves all three because the merged column is aliased to the same StatusID name.
 * Each method opens and closes its own database handle, and onUpdateDatabase reshapes a version 1
 * table.
 */
package com.br.belrorix.liber.DAL.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Alertas;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class AlertasTable extends DatabaseTable {


    public static final String TABLE_NAME = "Alertas";
    /**
     * Also the name of the key in Alertas_Changes, which the joins compare against.
     */
    public static final String COLUMN_NAME_ID = "AlertaID";
    public static final String COLUMN_NAME_TITULO = "Titulo";
    public static final String COLUMN_NAME_CONTEUDO = "Conteudo";
    public static final String COLUMN_NAME_STATUS = "StatusID";
    public static final String COLUMN_NAME_DATA = "Data";
    public static final String COLUMN_NAME_IMAGEM = "Imagem";
    public static final String COLUMN_NAME_TIPO = "Tipo";
    public static final String COLUMN_NAME_MULTIPLA_ESCOLHA = "MultiplaEscolha";

    /**
     * Kept so the upgrade can name the column it removes; neither the queries nor the create
     * command use it.
     */
    @Deprecated
    public static final String COLUMN_NAME_FONTE = "Fonte";

    /**
     * Used by getById; it lists StatusID under the same name the joined queries alias to, so
     * convertCursor reads both kinds of cursor.
     */
    public static final String[] PROJECTION = {
            COLUMN_NAME_ID + ""
            , COLUMN_NAME_STATUS + ""
            , COLUMN_NAME_TITULO + ""
            , COLUMN_NAME_CONTEUDO + ""
            , COLUMN_NAME_IMAGEM + ""
            , COLUMN_NAME_DATA + ""
            , COLUMN_NAME_TIPO + ""
            , COLUMN_NAME_MULTIPLA_ESCOLHA + ""
    };

    public AlertasTable(DatabaseContext databaseContext) {
        super(databaseContext);
    }

    @Override
    public void onCreateDatabase(SQLiteDatabase db, int currentVersion) {
        db.execSQL(getCreateCommand(currentVersion));
    }

    @Override
    public void onUpdateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
        // From version 1, three columns are added and then Fonte and Sincronizado are removed
        // (AlertasChangesTable has read Sincronizado by then). Existing rows hold
        // NULL in the new columns, which getInt reads as 0, so MultiplaEscolha reads as false.
        switch (oldVersion) {
            case 1:
                String sqlAlterImagem = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NAME_IMAGEM + " TEXT;";
                db.execSQL(sqlAlterImagem);
                String sqlAlterTipo = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NAME_TIPO + " INTEGER;";
                db.execSQL(sqlAlterTipo);
                String sqlAlterMultiplaEscolha = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN " + COLUMN_NAME_MULTIPLA_ESCOLHA + " INTEGER;";
                db.execSQL(sqlAlterMultiplaEscolha);

                // Sincronizado has no constant because the current layout no longer holds it.
                String[] colToRemove = new String[]{
                        COLUMN_NAME_FONTE, "Sincronizado"
                };
                try {
                    // The new create command passed in already includes the three columns just
                    // added; Fonte and Sincronizado are named as the columns to leave out.
                    dropColumn(db,getCreateCommand(newVersion), TABLE_NAME, colToRemove);
                } catch (SQLException e) {
                    // A failure is printed and ends this table's upgrade; the ALTER statements
                    // already run are not undone here.
                    e.printStackTrace();
                    break;
                }
                break;
        }
    }

    public void deleteAll() {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        // An empty where clause makes SQLite remove every row.
        db.delete(TABLE_NAME, "", null);
        db.close();
    }


    public List<Alertas> getLidas() {
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        // The status comes from Alertas_Changes when a change row exists, otherwise from Alertas.
        // It is aliased as StatusID so convertCursor finds it by the same name. The filter keeps a
        // row when that merged status is 0: the stored one only counts when there is no change.
        String query = "SELECT " + TABLE_NAME + "." + COLUMN_NAME_CONTEUDO
                + ", " + TABLE_NAME + "." + COLUMN_NAME_DATA
                + ", " + TABLE_NAME + "." + COLUMN_NAME_ID
                + ", " + TABLE_NAME + "." + COLUMN_NAME_IMAGEM
                + ", " + TABLE_NAME + "." + COLUMN_NAME_TITULO
                + ", " + TABLE_NAME + "." + COLUMN_NAME_TIPO
                + ", " + TABLE_NAME + "." + COLUMN_NAME_MULTIPLA_ESCOLHA
                + ", CASE WHEN " + AlertasChangesTable.TABLE_NAME + "." + AlertasChangesTable.COLUMN_NAME_ID + " IS NULL THEN " + TABLE_NAME + "." + COLUMN_NAME_STATUS
                + " ELSE " + AlertasChangesTable.TABLE_NAME + "." + AlertasChangesTable.COLUMN_NAME_STATUS + " END AS " + AlertasChangesTable.COLUMN_NAME_STATUS +
                " FROM " + TABLE_NAME
                + " LEFT JOIN " + AlertasChangesTable.TABLE_NAME
                + " ON " + TABLE_NAME + "." + COLUMN_NAME_ID + " = " + AlertasChangesTable.TABLE_NAME + "." + AlertasChangesTable.COLUMN_NAME_ID
                + " WHERE (" + AlertasChangesTable.TABLE_NAME + "." + AlertasChangesTable.COLUMN_NAME_ID + " IS NULL AND " + TABLE_NAME + "." + COLUMN_NAME_STATUS + " = 0)  OR " + AlertasChangesTable.TABLE_NAME + "." + AlertasChangesTable.COLUMN_NAME_STATUS + " = 0 ";

        // Worked cases: an alert stored with status 0 and a change row with status 2 is left out;
        // one stored with 1 and a change row with 0 is kept; one stored with 0 and no change row
        // is kept.
        Cursor data = db.rawQuery(query, null);
        List<Alertas> dataList = new ArrayList<>();
        while (data.moveToNext()) {
            dataList.add(convertCursor(data));
        }
        data.close();
        db.close();
        return dataList;
    }


    public List<Alertas> getAll() {
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        // Same select and status merge as getLidas but with no filter; each alert appears once,
        // since the change table holds at most one row per AlertaID.
        String query = "SELECT " + TABLE_NAME + "."  + COLUMN_NAME_CONTEUDO
                + ", " + TABLE_NAME + "." + COLUMN_NAME_DATA
                + ", " + TABLE_NAME + "." + COLUMN_NAME_ID
                + ", " + TABLE_NAME + "." + COLUMN_NAME_IMAGEM
                + ", " + TABLE_NAME + "." + COLUMN_NAME_TITULO
                + ", " + TABLE_NAME + "." + COLUMN_NAME_TIPO
                + ", " + TABLE_NAME + "." + COLUMN_NAME_MULTIPLA_ESCOLHA
                + ", CASE WHEN " + AlertasChangesTable.TABLE_NAME + "." + AlertasChangesTable.COLUMN_NAME_ID + " IS NULL THEN " + TABLE_NAME + "." + COLUMN_NAME_STATUS
                + " ELSE " + AlertasChangesTable.TABLE_NAME + "." + AlertasChangesTable.COLUMN_NAME_STATUS + " END AS " + AlertasChangesTable.COLUMN_NAME_STATUS +
                " FROM " + TABLE_NAME
                + " LEFT JOIN " + AlertasChangesTable.TABLE_NAME
                + " ON " + TABLE_NAME + "." + COLUMN_NAME_ID + " = " +  AlertasChangesTable.TABLE_NAME + "." +  AlertasChangesTable.COLUMN_NAME_ID;

        Cursor data = db.rawQuery(query, null);
        List<Alertas> dataList = new ArrayList<>();
        while (data.moveToNext()) {
            dataList.add(convertCursor(data));
        }
        data.close();
        db.close();
        return dataList;
    }

    private static Alertas convertCursor(Cursor data) {
        Alertas alertas = new Alertas();
        alertas.setAlertaID(data.getInt(data.getColumnIndex(COLUMN_NAME_ID)));
        alertas.setConteudo(data.getString(data.getColumnIndex(COLUMN_NAME_CONTEUDO)));
        alertas.setData(data.getString(data.getColumnIndex(COLUMN_NAME_DATA)));
        // Looks the status up by the change table's column name. Both names are StatusID, so this
        // finds the plain column in getById and the CASE alias in the joined queries.
        alertas.setStatusID(data.getInt(data.getColumnIndex(AlertasChangesTable.COLUMN_NAME_STATUS)));
        alertas.setTitulo(data.getString(data.getColumnIndex(COLUMN_NAME_TITULO)));
        alertas.setTipo(data.getInt(data.getColumnIndex(COLUMN_NAME_TIPO)));
        alertas.setImagem(data.getString(data.getColumnIndex(COLUMN_NAME_IMAGEM)));

        // Any positive stored value counts as true; 0 or NULL, as in rows given the new column by
        // the upgrade, reads as false.
        alertas.setMultiplaEscolha(data.getInt(data.getColumnIndex(COLUMN_NAME_MULTIPLA_ESCOLHA)) > 0);

        return alertas;
    }

    public void insert(Alertas alerta) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        // AlertaID is the primary key, so inserting an existing alert is refused rather than
        // overwriting it; update changes an existing one.
        db.insert(TABLE_NAME, null, getContentValues(alerta));
        db.close();
    }

    public static ContentValues getContentValues(Alertas alerta) {
        // Null for an AlertaID of 0 or below.
        if (alerta.getAlertaID() <= 0) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME_CONTEUDO, alerta.getConteudo());
        values.put(COLUMN_NAME_DATA, alerta.getData());
        values.put(COLUMN_NAME_ID, alerta.getAlertaID());
        values.put(COLUMN_NAME_STATUS, alerta.getStatusID());
        values.put(COLUMN_NAME_TITULO,alerta.getTitulo());
        values.put(COLUMN_NAME_IMAGEM, alerta.getImagem());
        values.put(COLUMN_NAME_TIPO, alerta.getTipo());
        // The boolean is stored as 1 or 0, which convertCursor maps back with its
        // greater-than-zero test.
        values.put(COLUMN_NAME_MULTIPLA_ESCOLHA, alerta.isMultiplaEscolha());
        return values;
    }

    public Alertas getById(int id) {
        Alertas alerta = null;
        SQLiteDatabase db = getDatabase().getReadableDatabase();
        // Reads the stored status only, since no pending change from Alertas_Changes is merged
        // here; returns null when no row matches.
        Cursor data = db.query(TABLE_NAME, PROJECTION, COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(id)}, null, null, null);
        if (data.moveToNext()) {
            alerta = convertCursor(data);
        }
        data.close();
        db.close();
        return alerta;
    }

    public void update(Alertas alerta) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        // Matches by AlertaID and rewrites every column, the key included, with its own value.
        db.update(TABLE_NAME, getContentValues(alerta), COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(alerta.getAlertaID())});
        db.close();
    }

    public void delete(int alertaID) {
        SQLiteDatabase db = getDatabase().getWritableDatabase();
        // Removes only the alert row; a row for the same id in Alertas_Changes is left in place.
        db.delete(TABLE_NAME, COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(alertaID)});
        db.close();
    }

    public String getCreateCommand(int version) {
        // The current layout, without Fonte or Sincronizado; the version argument is not used.
        return "CREATE TABLE " + TABLE_NAME + " ( " + COLUMN_NAME_ID + " INTEGER primary key " +
                ", " + COLUMN_NAME_TITULO+ " TEXT" +
                ", " + COLUMN_NAME_CONTEUDO + " TEXT" +
                ", " + COLUMN_NAME_IMAGEM+ " TEXT" +
                ", " + COLUMN_NAME_DATA + " TEXT" +
                ", " + COLUMN_NAME_STATUS + " INTEGER" +
                ", " + COLUMN_NAME_TIPO + " INTEGER" +
                ", " + COLUMN_NAME_MULTIPLA_ESCOLHA + " INTEGER" +
                ")";
    }
}
