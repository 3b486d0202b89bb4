/*
 * Maps Jurisprudencia entities to and from rows of one SQLite table, and gives the generic
 * BaseDatabaseTable its table name, ID column, projection and default order. Writes go through
 * getContentValues, which builds a full row that includes the entity's own ID. Reads go through
 * convertCursor, which finds every column by name. The table is created on a fresh database, and
 * also on an upgrade from versions 1, 2 or 3, with getCreateCommand as the single definition of
 * its schema.
 */
package com.br.belrorix.liber.DAL.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Jurisprudencia;

public class JurisprudenciaTable extends BaseDatabaseTable<Jurisprudencia> {

	public static final String COLUMN_NAME_ID = "JurisprudenciaID";
	public static final String COLUMN_NAME_TITULO = "Titulo";
	public static final String COLUMN_NAME_CONTEUDO = "Conteudo";
	public static final String COLUMN_NAME_DATA = "Data";
	public static final String COLUMN_NAME_TRIBUNAL_ID = "TribunalID";
	public static final String COLUMN_NAME_PROCESSO = "Processo";
	public static final String COLUMN_NAME_RELATOR = "Relator";
	public static final String COLUMN_NAME_RECURSO = "Recurso";
	public static final String COLUMN_NAME_TIPO_DE_RECURSO = "TipoDeRecurso";
	public static final String COLUMN_NAME_UF = "UF";
	public static final String COLUMN_NAME_ORGAO_JULGADOR = "OrgaoJulgador";
	public static final String COLUMN_NAME_DIARIO = "Diario";
	public static final String COLUMN_NAME_PAGINA = "Pagina";
	public static final String COLUMN_NAME_ORDEM = "Ordem";
	
	public static final String COLUMN_NAME_FAVORITO = "favorito";

	private static final String TABLE_NAME = "Jurisprudencia";
	
	/**
	 * Column list for queries. convertCursor reads each of these columns by name, so a column
	 * added to the schema and to convertCursor must also be added here, or its lookup fails on
	 * cursors built from this projection.
	 */
	public static final String[] PROJECTION = { 
			COLUMN_NAME_ID
			, COLUMN_NAME_TITULO
			, COLUMN_NAME_CONTEUDO
			, COLUMN_NAME_DATA
			, COLUMN_NAME_TRIBUNAL_ID
			, COLUMN_NAME_PROCESSO
			, COLUMN_NAME_RELATOR
			, COLUMN_NAME_RECURSO
			, COLUMN_NAME_TIPO_DE_RECURSO
			, COLUMN_NAME_UF
			, COLUMN_NAME_ORGAO_JULGADOR
			, COLUMN_NAME_DIARIO
			, COLUMN_NAME_PAGINA
			, COLUMN_NAME_ORDEM
	};

	public JurisprudenciaTable(DatabaseContext context) {
		super(context);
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
	public ContentValues getContentValues(Jurisprudencia entity) {
		// A row needs a positive ID taken from the entity. An ID of 0 or below returns null
		// instead of values, so callers must handle a null result.
		if (entity.getJurisprudenciaID() <= 0) {
			return null;
		}
		ContentValues cv = new ContentValues();
		cv.put(COLUMN_NAME_CONTEUDO, entity.getConteudo());
		cv.put(COLUMN_NAME_DATA, entity.getData());
		// The ID is written explicitly, so SQLite stores the given key instead of assigning one,
		// and a second row with the same ID collides with the primary key.
		cv.put(COLUMN_NAME_ID, entity.getJurisprudenciaID());
		cv.put(COLUMN_NAME_TITULO, entity.getTitulo());
		cv.put(COLUMN_NAME_TRIBUNAL_ID, entity.getTribunalID());
		cv.put(COLUMN_NAME_PROCESSO, entity.getProcesso());
		cv.put(COLUMN_NAME_RELATOR, entity.getRelator());
		cv.put(COLUMN_NAME_RECURSO, entity.getRecurso());
		cv.put(COLUMN_NAME_TIPO_DE_RECURSO, entity.getTipoDeRecurso());
		cv.put(COLUMN_NAME_UF, entity.getUF());
		cv.put(COLUMN_NAME_ORGAO_JULGADOR, entity.getOrgaoJulgador());
		cv.put(COLUMN_NAME_DIARIO, entity.getDiario());
		cv.put(COLUMN_NAME_PAGINA, entity.getPagina());
		cv.put(COLUMN_NAME_ORDEM, entity.getOrdem());
		return cv;
	}

	@Override
	public void onCreateDatabase(SQLiteDatabase db, int databaseVersion) {
		db.execSQL(getCreateCommand(databaseVersion));
	}

	@Override
	public void onUpdateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only databases coming from versions 1 to 3 get the table created here; any other old
		// version leaves the table as it is.
		switch(oldVersion) {
		case 1:
		case 2:
		case 3:
			db.execSQL(getCreateCommand(newVersion));
			break;
		}
	}

	@Override
	public Jurisprudencia convertCursor(Cursor cursor) {
		Jurisprudencia jurisprudencia = new Jurisprudencia();
		// Columns are found by name, so the cursor's column order does not matter, but every one
		// of these columns must be present in it.
		jurisprudencia.setConteudo(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CONTEUDO)));
		jurisprudencia.setData(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DATA)));
		jurisprudencia.setJurisprudenciaID(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID)));
		jurisprudencia.setTitulo(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TITULO)));
		jurisprudencia.setTribunalID(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_TRIBUNAL_ID)));
		jurisprudencia.setProcesso(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PROCESSO)));
		jurisprudencia.setRelator(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RELATOR)));		
		jurisprudencia.setRecurso(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_RECURSO)));
		jurisprudencia.setUF(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_UF)));
		jurisprudencia.setTipoDeRecurso(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TIPO_DE_RECURSO)));
		jurisprudencia.setOrgaoJulgador(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_ORGAO_JULGADOR)));
		jurisprudencia.setDiario(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_DIARIO)));
		jurisprudencia.setPagina(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PAGINA)));
		jurisprudencia.setOrdem(cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ORDEM)));
		return jurisprudencia;
	}

	@Override
	public String[] getTableProjection() {
		return PROJECTION;
	}

	private String getCreateCommand(int newVersion) {
		
		// Column types must agree with the cursor getters. JurisprudenciaID, TribunalID and Ordem
		// are INTEGER and read with getInt; the other columns are TEXT and read with getString.
		final String CREATE_TABLE = "CREATE TABLE " 
					+ TABLE_NAME + " ( " 
					+ COLUMN_NAME_ID + " INTEGER primary key " 
					+ ", " + COLUMN_NAME_TITULO + " TEXT"
					+ ", " + COLUMN_NAME_CONTEUDO + " TEXT"
					+ ", " + COLUMN_NAME_DATA + " TEXT"
					+ ", " + COLUMN_NAME_TRIBUNAL_ID + " INTEGER"
					+ ", " + COLUMN_NAME_PROCESSO + " TEXT"
					+ ", " + COLUMN_NAME_RELATOR + " TEXT"
					+ ", " + COLUMN_NAME_TIPO_DE_RECURSO + " TEXT"
					+ ", " + COLUMN_NAME_RECURSO + " TEXT"
					+ ", " + COLUMN_NAME_UF + " TEXT"
					+ ", " + COLUMN_NAME_ORGAO_JULGADOR + " TEXT"
					+ ", " + COLUMN_NAME_DIARIO + " TEXT"
					+ ", " + COLUMN_NAME_PAGINA + " TEXT"
					+ ", " + COLUMN_NAME_ORDEM + " INTEGER"
					+ ")";
		
		return CREATE_TABLE; 
	}

	@Override
	public String getDefaultOrder() {
		// Rows are sorted by Ordem from lowest to highest; for example, Ordem values 3, 1, 2 are
		// listed as 1, 2, 3.
		return COLUMN_NAME_ORDEM + " ASC";
	}

}
