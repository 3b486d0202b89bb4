/*
 * Stores news items in the Noticias table and derives each item's favorite flag from whether
 * Noticias_Changes has a row with the same ID. Reads left-join the two tables and turn a match
 * into Favorito = 1. convertCursor maps any cursor that has a Favorito column, and
 * NoticiasChangesTable relies on it too. setFavorita adds or removes the changes row, so deleting
 * news from Noticias leaves favorites readable, and queryById with useChanges falls back to that
 * table.
 */
package com.br.belrorix.liber.DAL.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Noticias;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class NoticiasTable extends DatabaseTable {

	public static final String COLUMN_NAME_ID = "NoticiaID";
	public static final String COLUMN_NAME_TITULO = "Titulo";
	public static final String COLUMN_NAME_CONTEUDO = "Conteudo";
	public static final String COLUMN_NAME_IMAGEM = "Imagem";
	public static final String COLUMN_NAME_DATA = "Data";
	public static final String COLUMN_NAME_FONTE = "Fonte";
	public static final String COLUMN_NAME_RESUMO = "Resumo";

	/**
	 * Used only so the version-1 upgrade can name it among the columns to drop.
	 */
	@Deprecated
	public static final String COLUMN_NAME_INTERN_ID = "internID";
	
	public static final String COLUMN_NAME_FAVORITO = "Favorito";

	public static final String TABLE_NAME = "Noticias";
	
	public static final String[] PROJECTION = { 
			  COLUMN_NAME_ID
			, COLUMN_NAME_TITULO
			, COLUMN_NAME_CONTEUDO
			, COLUMN_NAME_IMAGEM
			, COLUMN_NAME_DATA
			, COLUMN_NAME_FONTE
			, COLUMN_NAME_RESUMO
			, COLUMN_NAME_FAVORITO
	};

	public NoticiasTable(DatabaseContext context) {
		super(context);
	}

	@Override
	public void onCreateDatabase(SQLiteDatabase db, int databaseVersion) {
		db.execSQL(getCreateCommand(databaseVersion));
	}

	@Override
	public void onUpdateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch(oldVersion) {
		case 1:
			try {
				// Removes the internID and Favorito columns, passing the current create command as
				// the target schema. A failure is printed and does not stop the rest of the
				// upgrade.
				DatabaseTable.dropColumn(db, getCreateCommand(newVersion), TABLE_NAME, new String[] { COLUMN_NAME_INTERN_ID, COLUMN_NAME_FAVORITO });
			} catch (SQLException e) {
				e.printStackTrace();
			}
			break;
		}
	}
	
	public Noticias queryById(int idNoticia) {
		SQLiteDatabase db = getDatabase().getReadableDatabase();
		Cursor c = db.rawQuery("SELECT " + 
			TABLE_NAME + "." + COLUMN_NAME_ID + ", " 
				+ TABLE_NAME + "." + COLUMN_NAME_CONTEUDO + ", " 
				+ TABLE_NAME + "." + COLUMN_NAME_DATA + ", " 
				+ TABLE_NAME + "." + COLUMN_NAME_FONTE + ", " 
				+ TABLE_NAME + "." + COLUMN_NAME_IMAGEM + ", " 
				+ TABLE_NAME + "." + COLUMN_NAME_RESUMO + ", " 
				+ TABLE_NAME + "." + COLUMN_NAME_TITULO + ", " + 
			"CASE WHEN " + NoticiasChangesTable.TABLE_NAME + "." + NoticiasChangesTable.COLUMN_NAME_ID + " IS NOT NULL THEN 1 ELSE 0 END AS " 
				+ NoticiasTable.COLUMN_NAME_FAVORITO + 
			" FROM " + TABLE_NAME + 
			" LEFT JOIN " + NoticiasChangesTable.TABLE_NAME + 
			" ON " + NoticiasChangesTable.TABLE_NAME + "." + NoticiasChangesTable.COLUMN_NAME_ID + " = " + TABLE_NAME + "." + COLUMN_NAME_ID +  " WHERE " + TABLE_NAME + "." + COLUMN_NAME_ID + " = ?", 
			new String[]{String.valueOf(idNoticia)});
		
		Noticias noticia = null;
		if (c.moveToNext()) {
			noticia = convertCursor(c);
		}
		c.close();
		db.close();
		return noticia;
	}

	public static Noticias convertCursor(Cursor c) {
		Noticias noticia = new Noticias();
		noticia.setConteudo(c.getString(c.getColumnIndex(COLUMN_NAME_CONTEUDO)));
		noticia.setData(c.getString(c.getColumnIndex(COLUMN_NAME_DATA)));
		// Only an exact 1 counts as favorite; 0 or any other number gives false.
		noticia.setFavorito(c.getInt(c.getColumnIndex(COLUMN_NAME_FAVORITO)) == 1);
		noticia.setFonte(c.getString(c.getColumnIndex(COLUMN_NAME_FONTE)));
		noticia.setImagem(c.getString(c.getColumnIndex(COLUMN_NAME_IMAGEM)));
		noticia.setNoticiaID(c.getInt(c.getColumnIndex(COLUMN_NAME_ID)));
		noticia.setResumo(c.getString(c.getColumnIndex(COLUMN_NAME_RESUMO)));
		noticia.setTitulo(c.getString(c.getColumnIndex(COLUMN_NAME_TITULO)));
		return noticia;
	}

	public void setFavorita(Noticias noticia) {
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		try {
			// A favorite is recorded as a row in Noticias_Changes, built with this class's column
			// names, which match that table's columns. insertOrThrow throws if that ID is already
			// present there.
			if(noticia.isFavorito())
			{
				db.insertOrThrow(NoticiasChangesTable.TABLE_NAME, null, NoticiasTable.getContentValues(noticia));
			} 
			else
			{
				db.delete(NoticiasChangesTable.TABLE_NAME, NoticiasChangesTable.COLUMN_NAME_ID + " = ?", new String[] {String.valueOf(noticia.getNoticiaID())});
			}
		} finally {
			db.close();
		}
	}

	public void deletaAll() {
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		db.delete(NoticiasTable.TABLE_NAME, "", null);
		db.close();
	}

	public List<Noticias> getAllFavoritos() {
		SQLiteDatabase db = getDatabase().getReadableDatabase();
		
		// Noticias_Changes has no Favorito column, so this constant supplies the one convertCursor
		// needs. The result includes favorites even after their Noticias rows were deleted.
		Cursor c = db.rawQuery("SELECT * , 1 AS " + NoticiasTable.COLUMN_NAME_FAVORITO + " FROM " + NoticiasChangesTable.TABLE_NAME, null);		
		List<Noticias> favoritos = new ArrayList<Noticias>();
		while(c.moveToNext()){
			favoritos.add(convertCursor(c));
		}
		c.close();
		db.close();
		return favoritos;
	}
	
	public List<Noticias> getAll() {
		SQLiteDatabase db = getDatabase().getReadableDatabase();
		Cursor c = db.rawQuery("SELECT " 
				+ TABLE_NAME + "." + COLUMN_NAME_ID + ", " 
				+ TABLE_NAME + "." + COLUMN_NAME_CONTEUDO + ", " 
				+ TABLE_NAME + "." + COLUMN_NAME_DATA + ", " 
				+ TABLE_NAME + "." + COLUMN_NAME_FONTE + ", " 
				+ TABLE_NAME + "." + COLUMN_NAME_IMAGEM + ", " 
				+ TABLE_NAME + "." + COLUMN_NAME_RESUMO + ", " 
				+ TABLE_NAME + "." + COLUMN_NAME_TITULO + ", " + 
			"CASE WHEN " + NoticiasChangesTable.TABLE_NAME + "." + NoticiasChangesTable.COLUMN_NAME_ID 
				+ " IS NOT NULL THEN 1 ELSE 0 END AS " + NoticiasTable.COLUMN_NAME_FAVORITO + 
			" FROM " + TABLE_NAME + 
			" LEFT JOIN " + NoticiasChangesTable.TABLE_NAME + 
			" ON " + NoticiasChangesTable.TABLE_NAME + "." + NoticiasChangesTable.COLUMN_NAME_ID + " = "
			+ TABLE_NAME + "." + COLUMN_NAME_ID, null);

		List<Noticias> noticias = new ArrayList<Noticias>();
		while(c.moveToNext()) {
			noticias.add(convertCursor(c));
		}
		c.close();
		db.close();
		return noticias;		
	}

	public void deletaAllNotFavoritas() {
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		// Every Noticias row is removed. Favorites survive because their copies live in
		// Noticias_Changes and stay readable through getAllFavoritos.
		db.delete(NoticiasTable.TABLE_NAME, null, null);
		db.close();
	}

	public void insert(Noticias noticias) {
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		try {
			// Any failure, such as a duplicate ID, is caught and ignored, and the handle is still
			// closed afterwards.
			db.insertOrThrow(NoticiasTable.TABLE_NAME, null, getContentValues(noticias));
		} catch (Exception ex) {}
		db.close();
	}

	public void insertOrUpdate(Noticias noticias) {
		// Existence is checked with a separate read that opens and closes its own handle before
		// the write opens another one, so the check and the write do not share a transaction.
		Noticias localNoticias = queryById(noticias.getNoticiaID());
		if(localNoticias != null)
		{
			update(noticias);
		}
		else
		{
			insert(noticias);
		}		
	}

	private void update(Noticias noticias) {
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		db.update(NoticiasTable.TABLE_NAME, getContentValues(noticias), NoticiasTable.COLUMN_NAME_ID + " = ?", new String[] { String.valueOf(noticias.getNoticiaID()) });
		db.close();
	}

	public static ContentValues getContentValues(Noticias noticias) {
		// Returns null for an ID of 0 or below. Favorito is left out, so the same values fit both
		// Noticias and Noticias_Changes.
		if(noticias.getNoticiaID() <= 0)
			return null;
		
		ContentValues cv = new ContentValues();
		cv.put(NoticiasTable.COLUMN_NAME_CONTEUDO, noticias.getConteudo());
		cv.put(NoticiasTable.COLUMN_NAME_DATA, noticias.getData());
		cv.put(NoticiasTable.COLUMN_NAME_FONTE, noticias.getFonte());
		cv.put(NoticiasTable.COLUMN_NAME_ID, noticias.getNoticiaID());
		cv.put(NoticiasTable.COLUMN_NAME_IMAGEM, noticias.getImagem());
		cv.put(NoticiasTable.COLUMN_NAME_RESUMO, noticias.getResumo());
		cv.put(NoticiasTable.COLUMN_NAME_TITULO, noticias.getTitulo());
		return cv;
	}

	public Noticias queryById(int idNoticia, boolean useChanges) {
		Noticias noticia = queryById(idNoticia);
		// Without useChanges, only Noticias is read. With it, an item missing from Noticias is
		// looked up in Noticias_Changes, so a favorite whose Noticias row was deleted still comes
		// back flagged as favorite.
		if(!useChanges) {
			return noticia;
		}
		
		if(noticia != null) {
			return noticia;
		}
		return getDatabase().getNoticiasChangesTable().queryById(idNoticia);
	}
	
	private String getCreateCommand(int newVersion) {
		final String CREATE_TABLE = "CREATE TABLE " 
				+ TABLE_NAME + " ( " 
				+ COLUMN_NAME_ID + " INTEGER primary key " 
				+ ", " + COLUMN_NAME_TITULO + " TEXT"
				+ ", " + COLUMN_NAME_CONTEUDO + " TEXT"
				+ ", " + COLUMN_NAME_IMAGEM + " TEXT"
				+ ", " + COLUMN_NAME_DATA + " TEXT"
				+ ", " + COLUMN_NAME_FONTE + " TEXT"
				+ ", " + COLUMN_NAME_RESUMO + " TEXT"
				+ ")";
		return CREATE_TABLE;
	}

}
