/*
 * Manages a table that holds one status and one date per Publicacao ID, with helpers to check
 * whether an ID is present, count rows and clear the table. The table is created on a fresh
 * database, and on an upgrade from version 1 it is created and seeded from the Publicacao table.
 */
package com.br.belrorix.liber.DAL.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.br.belrorix.liber.DAL.DatabaseContext;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class PublicacaoChangesTable extends DatabaseTable {

	public static final String TABLE_NAME = "Publicacao_Changes";

	public static final String COLUMN_NAME_ID = "PublicacaoID";
	public static final String COLUMN_NAME_STATUS = "StatusID";
	public static final String COLUMN_NAME_DATA = "Data";

	public static final String[] PROJECTION =  {COLUMN_NAME_ID, COLUMN_NAME_STATUS, COLUMN_NAME_DATA};

	public PublicacaoChangesTable(DatabaseContext context) {
		super(context);
	}

	@Override
	public void onCreateDatabase(SQLiteDatabase db, int databaseVersion) {
		String createCommand = getCreateCommand(databaseVersion);
		if (createCommand != null){
			db.execSQL(createCommand);
		}
	}

	@Override
	public void onUpdateDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
		switch(oldVersion) {
		case 1: 
			// Coming from version 1, the table is created and seeded with every Publicacao row
			// whose Sincronizado is 0. All those rows get the current time in the pt-BR locale,
			// formatted as dd/MM/yyyy HH:mm.
			db.execSQL(getCreateCommand(2));
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt", "BR"));
			// The timestamp is formatted once and embedded as a string literal. The three selected
			// values fill PublicacaoID, StatusID and Data by position.
			db.execSQL("INSERT INTO " + TABLE_NAME + " SELECT Publicacao.PublicacaoID, Publicacao.StatusID , '" + sdf.format(new Date()) + "'"
					+ " FROM Publicacao WHERE Sincronizado = 0");
		}
	}

	public boolean exists(Integer publicacaoID) {
		SQLiteDatabase db = getDatabase().getReadableDatabase();				
		// Only the row count matters here; an ID appears at most once because it is the primary
		// key.
		Cursor c = db.query(TABLE_NAME, PROJECTION, COLUMN_NAME_ID + " = ?" , new String[]{String.valueOf(publicacaoID)}, null, null, null);
		boolean exists = c.getCount() > 0;
		c.close();
		db.close();
		return exists;
	}

	public int count(){

		SQLiteDatabase db = getDatabase().getReadableDatabase();
		// All rows are fetched only to read the cursor's count, so the cost grows with the size of
		// the table.
		Cursor c = db.query(TABLE_NAME, PROJECTION, null, null, null, null, null);
		final int size = c.getCount();
		if(c!=null){
			c.close();
		}
		db.close();
		return size;
	}

	public void deleteAll() {
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		// An empty where clause deletes every row; the table itself stays.
		db.delete(TABLE_NAME, "", null);
		db.close();
	}

	public String getCreateCommand(int newVersion) {
		final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + 
				" (" + COLUMN_NAME_ID + " INTEGER primary key"  
				+ ", " + COLUMN_NAME_STATUS + " INTEGER"
				+ "," + COLUMN_NAME_DATA + " TEXT)";
		return CREATE_TABLE;	

	}

}
