/*
 * Base class that lets a data object hold an SQLiteOpenHelper, which stays null until setDatabase
 * is called.
 */
package com.br.belrorix.liber.DAL.data;

import android.database.sqlite.SQLiteOpenHelper;

public abstract class DatabaseData {
	private SQLiteOpenHelper database;

	public SQLiteOpenHelper getDatabase() {
		return database;
	}

	public void setDatabase(SQLiteOpenHelper database) {
		this.database = database;
	}
}
