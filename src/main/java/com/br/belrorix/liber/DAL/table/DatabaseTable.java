package com.br.belrorix.liber.DAL.table;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.br.belrorix.liber.DAL.DatabaseContext;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Holds the DatabaseContext. Each subclass creates and upgrades its own table.
 */
public abstract class DatabaseTable
{
	private DatabaseContext database;
	
	protected DatabaseContext getDatabase()
	{
		return database;
	}
	
	public DatabaseTable(DatabaseContext database)
	{
		this.database = database;
	}
	
	public abstract void onCreateDatabase(SQLiteDatabase db, int version);

	public abstract void onUpdateDatabase(SQLiteDatabase db, int oldVersion, int newVersion);
	
	/**
	 * Rebuilds the table in this order: rename to <name>_old, create from createTableCmd, copy the
	 * kept columns, then drop the old table. createTableCmd must create tableName with every kept
	 * column, because the copy names them explicitly.
	 */
	public static void dropColumn(SQLiteDatabase db, String createTableCmd, String tableName,
		String[] colsToRemove) throws SQLException {

		List<String> updatedTableColumns = getTableColumns(db, tableName);

	    // Remove the columns we don't want anymore from the table's list of columns
		updatedTableColumns.removeAll(Arrays.asList(colsToRemove));

	    String columnsSeperated = TextUtils.join(",", updatedTableColumns);

	    db.execSQL("ALTER TABLE " + tableName + " RENAME TO " + tableName + "_old;");

	    // Creating the table on its new format (no redundant columns)
	    db.execSQL(createTableCmd);

	    // Populating the table with the data
	    db.execSQL(
	            "INSERT INTO " + tableName + "(" + columnsSeperated + ") SELECT "
	                    + columnsSeperated + " FROM " + tableName + "_old;");
	    db.execSQL("DROP TABLE " + tableName + "_old;");
	}

	/**
	 * Get a list of columns for the table
	 * 
	 * @param db
	 *            : the db object
	 * @param tableName
	 *            : the table name
	 * @return a list with all the table's columns
	 */
	public static List<String> getTableColumns(SQLiteDatabase db, String tableName) {
		ArrayList<String> columns = new ArrayList<String>();
		// table_info returns one row per column, and its "name" column holds the column name. A
		// table that doesn't exist gives an empty list.
		String cmd = "pragma table_info(" + tableName + ");";
		Cursor cur = db.rawQuery(cmd, null);

		while (cur.moveToNext()) {
			columns.add(cur.getString(cur.getColumnIndex("name")));
		}

		cur.close();

		return columns;
	}
}
