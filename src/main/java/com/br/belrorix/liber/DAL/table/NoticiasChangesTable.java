/*
 * Keeps favorite news items in their own table, with the same columns as Noticias but no favorite
 * flag, because having a row here is the flag. NoticiasTable adds and removes rows here and joins
 * against this table to compute Favorito. This class offers an existence check, bulk deletion and
 * a lookup by ID that NoticiasTable uses as a fallback. An upgrade from version 1 creates the
 * table and fills it with the rows that Noticias had flagged as favorite.
 */
package com.br.belrorix.liber.DAL.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Noticias;

public class NoticiasChangesTable extends DatabaseTable {

	public static final String TABLE_NAME = "Noticias_Changes";

	public static final String COLUMN_NAME_ID = "NoticiaID";
	public static final String COLUMN_NAME_TITULO = "Titulo";
	public static final String COLUMN_NAME_CONTEUDO = "Conteudo";
	public static final String COLUMN_NAME_IMAGEM = "Imagem";
	public static final String COLUMN_NAME_DATA = "Data";
	public static final String COLUMN_NAME_FONTE = "Fonte";
	public static final String COLUMN_NAME_RESUMO = "Resumo";

	public static final String COLUMN_NAME_FAVORITO = "Favorito";

	public static final String[] PROJECTION = { 
			COLUMN_NAME_ID 
			, COLUMN_NAME_TITULO
			, COLUMN_NAME_CONTEUDO 
			, COLUMN_NAME_IMAGEM 
			, COLUMN_NAME_DATA
			, COLUMN_NAME_FONTE
			, COLUMN_NAME_RESUMO
	};

	public NoticiasChangesTable(DatabaseContext context) {
		super(context);
	}

	@Override
	public void onCreateDatabase(SQLiteDatabase db, int databaseVersion) {
		String createCommand = getCreateCommand(databaseVersion);
		if(createCommand != null) {
			db.execSQL(createCommand);
		}		
	}

	@Override
	public void onUpdateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch(oldVersion) {
		case 1:
			db.execSQL(getCreateCommand(2));
			// The copy reads the Favorito column of Noticias, which NoticiasTable's version-1
			// upgrade drops, so this step must run before that one. The seven selected columns
			// line up by position with the new table's columns.
			db.execSQL("INSERT INTO " + TABLE_NAME + " SELECT " + 
					COLUMN_NAME_ID + ", " + COLUMN_NAME_TITULO + ", " + COLUMN_NAME_CONTEUDO + ", " + COLUMN_NAME_IMAGEM + ", " + COLUMN_NAME_DATA + ", " 
					+ COLUMN_NAME_FONTE + ", " + COLUMN_NAME_RESUMO + " FROM " + NoticiasTable.TABLE_NAME + " WHERE " + NoticiasTable.COLUMN_NAME_FAVORITO + " = 1");
			break;
		}
	}

	public boolean exists(Integer noticiaID) {
		// Each call opens its own database handle and closes it in the finally block, even when
		// the query throws.
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		try{
			Cursor c = db.query(TABLE_NAME, PROJECTION, COLUMN_NAME_ID + " = ?", new String[] {String.valueOf(noticiaID)}, null, null, null);
			int count = c.getCount();
			c.close();
			return count > 0;
		} finally{
			db.close();
		}
	}

	public void deleteAll() {
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		db.delete(TABLE_NAME, "", null);
		db.close();
	}

	public Noticias queryById(int idNoticia) {
		SQLiteDatabase db = getDatabase().getReadableDatabase();
		// The constant "1 AS Favorito" gives NoticiasTable.convertCursor the Favorito column it
		// reads, so the row comes back marked as favorite. The ID is the primary key, so at most
		// one row matches.
		Cursor c = db.rawQuery("SELECT " + COLUMN_NAME_ID + ", " + COLUMN_NAME_TITULO + ", " + COLUMN_NAME_CONTEUDO + ", " + COLUMN_NAME_IMAGEM 
				+ ", " + COLUMN_NAME_DATA + ", " + COLUMN_NAME_FONTE + ", " + COLUMN_NAME_RESUMO + ", " + 
				"1 AS " + NoticiasChangesTable.COLUMN_NAME_FAVORITO + 
				" FROM " + NoticiasChangesTable.TABLE_NAME + " WHERE " + NoticiasChangesTable.COLUMN_NAME_ID + " = ? ORDER BY " + COLUMN_NAME_ID + " DESC", 
			new String[]{String.valueOf(idNoticia)});
		
		Noticias noticia = null;
		if (c.moveToNext()) {
			noticia = NoticiasTable.convertCursor(c);
		}
		c.close();
		db.close();
		return noticia;
	}
	
	public String getCreateCommand(int newVersion) {
		final String CREATE_TABLE = "CREATE TABLE " 
				+ TABLE_NAME + " ( " 
				+ COLUMN_NAME_ID + " INTEGER primary key " 
				+ ", " + COLUMN_NAME_TITULO + " TEXT"
				+ ", " + COLUMN_NAME_CONTEUDO + " TEXT"
				+ ", " + COLUMN_NAME_IMAGEM + " TEXT"
				+ ", " + COLUMN_NAME_DATA + " TEXT"
				+ ", " + COLUMN_NAME_FONTE + " TEXT"
				+ ", " + COLUMN_NAME_RESUMO + " TEXT"
				+ ");";
		return CREATE_TABLE; 
	}
	
}
