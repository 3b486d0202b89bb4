/*
 * Stores Tribunal records, an id and a name, in a SQLite table of the same name, converting
 * between objects and rows through getContentValues and convertCursor. insertOrUpdate first looks
 * a record up by id and then routes to update or insert, each of which opens and closes its own
 * database handle. The table is created on a fresh database and when upgrading from versions 1 to
 * 3.
 */
package com.br.belrorix.liber.DAL.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Tribunal;

import java.util.ArrayList;
import java.util.List;

public class TribunalTable extends DatabaseTable {

	public TribunalTable(DatabaseContext databaseContext) {
		super(databaseContext);
	}

	/* Table Name */
	public static final String TABLE_NAME = "Tribunal";

	/* Columns */
	public static final String COLUMN_NAME_ID = "TribunalID";
	public static final String COLUMN_NAME_NOME = "Nome";

	public final static String[] PROJECTION = { COLUMN_NAME_ID,	COLUMN_NAME_NOME };

	public static ContentValues getContentValues(Tribunal tribunal) {
		// A non-positive id produces null, so such a Tribunal yields no values for insert or
		// update.
		if (tribunal.getTribunalID() <= 0)
			return null;

		ContentValues contentValues = new ContentValues();

		contentValues.put(COLUMN_NAME_ID, tribunal.getTribunalID());
		contentValues.put(COLUMN_NAME_NOME, tribunal.getNome());

		return contentValues;
	}

	/**
	 * Overrides
	 */
	@Override
	public void onCreateDatabase(SQLiteDatabase db, int newVersionCode) {
		db.execSQL(getCreateCommand(newVersionCode));
	}

	@Override
	public void onUpdateDatabase(SQLiteDatabase db, int oldVersionCode,
			int newVersionCode) {

		// Upgrades starting at versions 1 through 3 create the table, since those cases fall
		// through to the create command; later starting versions leave it unchanged.
		switch (oldVersionCode) {

		case 1:
		case 2:
		case 3:
			db.execSQL(getCreateCommand(newVersionCode));
		default:
			break;
		}

	}

	public void deletaAll() {
		SQLiteDatabase db = this.getDatabase().getWritableDatabase();
		
		// An empty where clause makes delete remove every row.
		db.delete(TABLE_NAME, "", null);
		db.close();
	}

	public Tribunal queryById(int tribunalID) {
		// Shorthand for the two-argument lookup with queryJoin false.
		return queryById(tribunalID, false);
	}

	public static Tribunal convertCursor(Cursor cursor) {
		Tribunal tribunal = new Tribunal();

		tribunal.setTribunalID(cursor.getInt(cursor
				.getColumnIndex(COLUMN_NAME_ID)));
		tribunal.setNome(cursor.getString(cursor
				.getColumnIndex(COLUMN_NAME_NOME)));

		return tribunal;
	}

	public Tribunal queryById(int tribunalID, boolean queryJoin) {

		Tribunal tribunal = null;

		SQLiteDatabase database = this.getDatabase().getReadableDatabase();

		// Matches on the primary key, so at most one row comes back; null is returned when none
		// does.
		Cursor cursor = database.query(TABLE_NAME, PROJECTION, COLUMN_NAME_ID
				+ " = ?", new String[] { String.valueOf(tribunalID) }, null, // Don't
																					// group
																					// the
																					// rows
				null, // Don't filter by row groups
				null);

		if (cursor.moveToNext()) {
			tribunal = convertCursor(cursor);
		}

		cursor.close();
		database.close();

		return tribunal;

	}

	public List<Tribunal> getAll() {

		SQLiteDatabase database = this.getDatabase().getReadableDatabase();

		Cursor cursor = database.query(TABLE_NAME, PROJECTION, null, null,
				null, null, null);

		List<Tribunal> tribunais = new ArrayList<Tribunal>();

		while (cursor.moveToNext()) {
			Tribunal tribunal = convertCursor(cursor);

			tribunais.add(tribunal);
		}

		cursor.close();
		database.close();

		return tribunais;
	}

	public void deletaAllNotFavoritas() {
		SQLiteDatabase db = this.getDatabase().getWritableDatabase();
		// A null where clause deletes every row, the same result as deletaAll.
		db.delete(TABLE_NAME, null, null);
		db.close();
	}

	public void insert(Tribunal tribunal) {
		SQLiteDatabase db = this.getDatabase().getWritableDatabase();

		try {
			// Any exception, including a duplicate TribunalID, is caught and ignored.
			db.insertOrThrow(TABLE_NAME, null, getContentValues(tribunal));
		} catch (Exception exception) {
		}

		db.close();
	}

	public void insertOrUpdate(Tribunal tribunal) {

		// An existing id is updated in place and a new one inserted, so repeated calls with the
		// same id keep a single row.
		Tribunal tribunalQuery = queryById(tribunal.getTribunalID());
		if (tribunalQuery != null) {
			update(tribunal);
		} else {
			insert(tribunal);
		}

	}

	private void update(Tribunal tribunal) {
		SQLiteDatabase db = this.getDatabase().getWritableDatabase();

		db.update(TABLE_NAME, getContentValues(tribunal), COLUMN_NAME_ID
				+ " = ?", new String[] { String.valueOf(tribunal
				.getTribunalID()) });

		db.close();
	}

	/**
	 * Commands to create a database.
	 */
	private String getCreateCommand(int newVersionCode) {
		switch (newVersionCode) {
		// onCreate - includes everything since v1
		case 1:
		default:
			return "CREATE TABLE " + TABLE_NAME + " ( " + COLUMN_NAME_ID
					+ " INTEGER primary key , " + COLUMN_NAME_NOME + " TEXT)";
		}
	}
}
