/*
 * Stores appointments in their own SQLite table and maps them to and from Compromisso objects. The
 * static getContentValues and convertCursor are the two halves of that mapping: dates go in as
 * epoch milliseconds and the all-day flag as 1 or 0, and both come back the same way. Reads by
 * date build a one-day window from a given Date and select rows whose start and end overlap it.
 * Each method opens a handle from the DatabaseContext and closes it before returning. The create
 * and upgrade hooks instead work on the SQLiteDatabase they are given.
 */
package com.br.belrorix.liber.DAL.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Compromisso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class CompromissosTable extends DatabaseTable
{
	public static final String	TABLE_NAME					= "Compromissos";
	/**
	 * Local autoincrement key. IdCompromisso is a separate column, and it is the one
	 * getCompromissoById looks up.
	 */
	public static final String	COLUMN_NAME_ROW_ID			= "_id";
	public static final String	COLUMN_NAME_SERVER_ID		= "IdCompromisso";
	public static final String	COLUMN_NAME_TITULO			= "Titulo";
	public static final String	COLUMN_NAME_DESCRICAO		= "Descricao";
	public static final String	COLUMN_NAME_ONDE			= "Onde";
	public static final String	COLUMN_NAME_DIA_INTEIRO		= "DiaInteiro";
	public static final String	COLUMN_NAME_PRIORIDADE		= "Prioridade";
	public static final String	COLUMN_NAME_ID_INTERNO		= "IdInterno";
	public static final String	COLUMN_NAME_DATA_HORA_INICIO	= "DataHoraInicio";
	public static final String	COLUMN_NAME_DATA_HORA_FIM	= "DataHoraFim";

	/**
	 * Lists every column getCreateCommand creates. convertCursor reads each of them by name, so
	 * any query feeding it must select all of them.
	 */
	public static final String[]	PROJECTION				= {COLUMN_NAME_ROW_ID, COLUMN_NAME_SERVER_ID, COLUMN_NAME_TITULO,
			COLUMN_NAME_DESCRICAO, COLUMN_NAME_ONDE, COLUMN_NAME_DIA_INTEIRO, COLUMN_NAME_PRIORIDADE, COLUMN_NAME_ID_INTERNO,
			COLUMN_NAME_DATA_HORA_INICIO, COLUMN_NAME_DATA_HORA_FIM};

	public CompromissosTable(DatabaseContext database)
	{
		super(database);
	}

	public static ContentValues getContentValues(Compromisso compromisso)
	{
		ContentValues initialValues = new ContentValues();

		// A row id of 0 or less is left out so that AUTOINCREMENT assigns one on insert; a
		// positive id is written as is.
		if (compromisso.getIDRow() > 0)
		{
			initialValues.put(COLUMN_NAME_ROW_ID, compromisso.getIDRow());
		}
		initialValues.put(COLUMN_NAME_SERVER_ID, compromisso.getIDCompromisso());
		initialValues.put(COLUMN_NAME_TITULO, compromisso.getTitulo());
		initialValues.put(COLUMN_NAME_DESCRICAO, compromisso.getDescricao());
		initialValues.put(COLUMN_NAME_ONDE, compromisso.getOnde());
		initialValues.put(COLUMN_NAME_DIA_INTEIRO, compromisso.isDiaInteiro() ? 1 : 0 );
		initialValues.put(COLUMN_NAME_PRIORIDADE, compromisso.getPrioridade());
		initialValues.put(COLUMN_NAME_ID_INTERNO, compromisso.getIDInterno());
		// Both dates are stored as milliseconds since the epoch and must be non-null, since
		// getTime is called on them.
		initialValues
		.put(COLUMN_NAME_DATA_HORA_INICIO, compromisso.getDataHoraInicio().getTime());
		initialValues.put(COLUMN_NAME_DATA_HORA_FIM, compromisso.getDataHoraFim().getTime());
		return initialValues;
	}

	public static Compromisso convertCursor(Cursor c)
	{
		Compromisso comp = new Compromisso();

		comp.setIDRow(c.getInt(c.getColumnIndex(COLUMN_NAME_ROW_ID)));
		comp.setIDCompromisso(c.getInt(c.getColumnIndex(COLUMN_NAME_SERVER_ID)));
		comp.setIDInterno(c.getInt(c.getColumnIndex(COLUMN_NAME_ID_INTERNO)));
		comp.setTitulo(c.getString(c.getColumnIndex(COLUMN_NAME_TITULO)));
		comp.setDescricao(c.getString(c.getColumnIndex(COLUMN_NAME_DESCRICAO)));
		comp.setOnde(c.getString(c.getColumnIndex(COLUMN_NAME_ONDE)));
		// Any positive stored value reads back as all-day, and 0 reads back as false.
		comp.setDiaInteiro(c.getInt(c.getColumnIndex(COLUMN_NAME_DIA_INTEIRO)) > 0);
		comp.setPrioridade(c.getInt(c.getColumnIndex(COLUMN_NAME_PRIORIDADE)));
		comp.setDataHoraInicio(new Date(c.getLong(c.getColumnIndex(COLUMN_NAME_DATA_HORA_INICIO))));
		comp.setDataHoraFim(new Date(c.getLong(c.getColumnIndex(COLUMN_NAME_DATA_HORA_FIM))));

		return comp;
	}

	public String getCreateCommand(int version)
	{
		return "CREATE TABLE " + TABLE_NAME + " (" + " " + COLUMN_NAME_ROW_ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT," + " " + COLUMN_NAME_SERVER_ID + " INTEGER," + " "
				+ COLUMN_NAME_TITULO + " TEXT," + " " + COLUMN_NAME_DESCRICAO + " TEXT," + " " + COLUMN_NAME_ONDE
				+ " TEXT," + " " + COLUMN_NAME_DIA_INTEIRO + " INTEGER," + " " + COLUMN_NAME_PRIORIDADE + " INTEGER," + " " + COLUMN_NAME_ID_INTERNO + " INTEGER," + " "
				+ COLUMN_NAME_DATA_HORA_INICIO + " TEXT," + " " + COLUMN_NAME_DATA_HORA_FIM + " TEXT)";
	}

	@Override
	public void onCreateDatabase(SQLiteDatabase db, int version)
	{
		db.execSQL(getCreateCommand(version));
	}

	@Override
	public void onUpdateDatabase(SQLiteDatabase db, int oldVersion, int newVersion)
	{
		// An upgrade from version 1 or 2 creates this table. Any other old version leaves it
		// unchanged.
		switch(oldVersion)
		{
		case 1:
		case 2:
				onCreateDatabase(db, newVersion);
				break;
		}
	}

	/**
	 * Removes every row but keeps the table itself.
	 */
	public void deleteAll()
	{
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		db.delete(TABLE_NAME, "", null);
		db.close();
	}

	/**
	 * Returns all rows in ascending row-id order; the list is empty when the table is.
	 */
	public List<Compromisso> getAll()
	{
		SQLiteDatabase db = getDatabase().getReadableDatabase();
		Cursor c = db.query(TABLE_NAME, PROJECTION, null, null, null, null,
				COLUMN_NAME_ROW_ID);
		List<Compromisso> compromissos = new ArrayList<Compromisso>();

		while (c.moveToNext())
		{
			compromissos.add(convertCursor(c));
		}

		c.close();
		db.close();

		return compromissos;
	}

	public Compromisso getCompromissoById(int id) {
		SQLiteDatabase db = getDatabase().getReadableDatabase();
		// Matches on IdCompromisso, not the row id, and converts only the first row returned.
		Cursor c = db.query(TABLE_NAME, PROJECTION, COLUMN_NAME_SERVER_ID + " = ?",
				new String[] {String.valueOf(id)}, null, null, COLUMN_NAME_SERVER_ID
				+ " DESC");

		Compromisso itemRet = null;
		if (c.moveToNext())
		{
			itemRet = convertCursor(c);
		}

		c.close();
		db.close();
		// A miss is logged at debug level and null is returned to the caller.
		if (itemRet == null)
				Log.d("ERRO", "ERRO PUBLICACAO");
		return itemRet;
	}

	/**
	 * The window runs from 00:00 to 23:59 of date's day in the default time zone. Seconds and
	 * milliseconds are kept from date: 14:30:15.250 gives 00:00:15.250 to 23:59:15.250. Events
	 * that start by the window end and end at or after its start are returned, as in hasEventAtDate.
	 */
	public List<Compromisso> getAllAtDate(Date date)
	{
		SQLiteDatabase db = getDatabase().getReadableDatabase();
		
		// The window is computed on a Calendar in the default time zone; setTime copies date's
		// instant, so the Date passed in is not modified.
		Calendar c = GregorianCalendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		Date dataStart = c.getTime();
		
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		Date dataEnd = c.getTime();
		
		// With a window on one day, an appointment from 22:00 the previous day to 01:00 on that
		// day matches, and so does one spanning several whole days around it.
		Cursor cursor = db.query(TABLE_NAME, PROJECTION,
				COLUMN_NAME_DATA_HORA_INICIO+" <= ? AND "+COLUMN_NAME_DATA_HORA_FIM+" >= ? ",
				new String[] {String.valueOf(dataEnd.getTime()),String.valueOf(dataStart.getTime())}, null, null,
				COLUMN_NAME_ROW_ID);

		List<Compromisso> compromissos = new ArrayList<Compromisso>();
		while (cursor.moveToNext())
		{
			compromissos.add(convertCursor(cursor));
		}
		cursor.close();
		db.close();

		return compromissos;
	}
	
	/**
	 * Applies the same window and overlap condition as getAllAtDate, but only counts the matching
	 * rows instead of converting them, so a single match makes the result true.
	 */
	public boolean hasEventAtDate(Date date)
	{
		SQLiteDatabase db = getDatabase().getReadableDatabase();
		Calendar c = GregorianCalendar.getInstance();
		c.setTime(date);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		long initialTime = c.getTime().getTime();
		
		c.set(Calendar.HOUR_OF_DAY, 23);
		c.set(Calendar.MINUTE, 59);
		long finalTime = c.getTime().getTime();
		
		Cursor cursor = db
				.query(TABLE_NAME,
						PROJECTION,
						COLUMN_NAME_DATA_HORA_INICIO
						+ " <= ? AND "
						+ COLUMN_NAME_DATA_HORA_FIM
						+ " >= ? ",
						new String[] {
								String.valueOf(finalTime),
								String.valueOf(initialTime)},
								null,
								null,
								COLUMN_NAME_ROW_ID
						);

		int count = cursor.getCount();
		
		cursor.close();
		db.close();

		return count > 0;
	}

	/**
	 * An exception from the insert reaches the caller, so no row is lost unnoticed. The handle is
	 * closed either way.
	 */
	public void insert(Compromisso compromisso)
	{
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		try
		{
			db.insertOrThrow(TABLE_NAME, null, getContentValues(compromisso));
		}
		finally
		{
			db.close();
		}
	}

}
