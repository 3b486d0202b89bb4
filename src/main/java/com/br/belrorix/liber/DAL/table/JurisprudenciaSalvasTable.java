/*
 * Keeps saved jurisprudence entries in their own SQLite table keyed by an integer id, and provides
 * creation, upgrade, an existence check and a bulk delete. Each method takes a handle from the
 * DatabaseContext and closes it before returning. queryById reads from the Noticias_Changes table
 * instead. It marks the row with a constant Favorito of 1 and hands the cursor to the
 * jurisprudence table's convertCursor to build the result.
 */
package com.br.belrorix.liber.DAL.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Jurisprudencia;

public class JurisprudenciaSalvasTable extends DatabaseTable
{
	public static final String	TABLE_NAME				= "Jurisprudencias_Salvas";
	public static final String	COLUMN_NAME_ID			= "JurisprudenciaID";
	public static final String	COLUMN_NAME_TITULO		= "Titulo";
	public static final String	COLUMN_NAME_CONTEUDO	= "Conteudo";
	public static final String	COLUMN_NAME_IMAGEM		= "Imagem";
	public static final String	COLUMN_NAME_DATA		= "Data";
	public static final String	COLUMN_NAME_FONTE		= "Fonte";
	public static final String	COLUMN_NAME_RESUMO		= "Resumo";
	public static final String	COLUMN_NAME_FAVORITO	= "Favorito";

	/**
	 * Holds the seven columns getCreateCommand defines; Favorito has a name constant but is not
	 * one of them.
	 */
	public static final String[]	PROJECTION				= {COLUMN_NAME_ID,
			COLUMN_NAME_TITULO, COLUMN_NAME_CONTEUDO, COLUMN_NAME_IMAGEM, COLUMN_NAME_DATA, COLUMN_NAME_FONTE,
			COLUMN_NAME_RESUMO};

	public JurisprudenciaSalvasTable(DatabaseContext database)
	{
		super(database);
	}

	public String getCreateCommand(int version)
	{
		return "CREATE TABLE " + TABLE_NAME + " (" + " " + COLUMN_NAME_ID
				+ " INTEGER primary key ," + " " + COLUMN_NAME_TITULO + " TEXT," + " "
				+ COLUMN_NAME_CONTEUDO + " TEXT," + " " + COLUMN_NAME_IMAGEM + " TEXT,"
				+ " " + COLUMN_NAME_DATA + " TEXT," + " " + COLUMN_NAME_FONTE + " TEXT," + " " + COLUMN_NAME_RESUMO + " TEXT);";
	}

	@Override
	public void onCreateDatabase(SQLiteDatabase db, int version)
	{
		String createCommand = getCreateCommand(version);

		if (createCommand != null)
		{
			db.execSQL(createCommand);
		}
	}

	@Override
	public void onUpdateDatabase(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// Upgrades from version 1, 2 or 3 create the table; any other old version leaves it as is.
		switch (oldVersion)
		{
		case 1:
		case 2:
		case 3:
			db.execSQL(getCreateCommand(newVersion));
			break;
		}

	}

	/**
	 * True when at least one row has this id. The cursor is closed once counted, and the handle in
	 * finally, so it is closed even when the query throws.
	 */
	public boolean exists(Integer id)
	{
		SQLiteDatabase db = getDatabase().getWritableDatabase();

		try
		{
			Cursor c = db.query(TABLE_NAME, PROJECTION, COLUMN_NAME_ID + " = ?",
					new String[] {String.valueOf(id)}, null, null, null);

			int count = c.getCount();
			c.close();
			return (count > 0);
		}
		finally
		{
			db.close();
		}
	}

	/**
	 * Removes every saved entry but keeps the table.
	 */
	public void deleteAll()
	{
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		db.delete(TABLE_NAME, "", null);
		db.close();
	}

	public Jurisprudencia queryById(int id) {
		SQLiteDatabase db = getDatabase().getReadableDatabase();
		
		// The selected column names and order match PROJECTION except for NoticiaID, and the
		// constant 1 AS Favorito gives every returned row that column.
		Cursor cursor = db.rawQuery(
			"SELECT NoticiaID, Titulo, Conteudo, Imagem, Data, Fonte, Resumo, 1 AS " + COLUMN_NAME_FAVORITO +
				" FROM Noticias_Changes WHERE NoticiaID = ? ORDER BY NoticiaID DESC",
			new String[] { String.valueOf(id) });
		
		Jurisprudencia itemRet = null;
		if(cursor.moveToNext())
		{
			// Only the first row is converted; null comes back when no row has that id.
			itemRet = getDatabase().getJurisprudenciaTable().convertCursor(cursor);
		}
		
		cursor.close();
		db.close();
		
		return itemRet;
	}
	
}
