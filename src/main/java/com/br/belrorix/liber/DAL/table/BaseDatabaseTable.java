/*
 * Generic CRUD base for one SQLite table whose rows map to a BaseData subtype. Subclasses supply
 * the table name, id column, projection and the two conversions: ContentValues from an item, and
 * an item from the current cursor row. Every read and write here is built from those hooks. Each
 * public method opens its own handle from the DatabaseContext and closes it before returning,
 * except query, which leaves the cursor open. insertOrUpdate chooses between insert and update by
 * first calling getById, so that read runs and closes before the write handle is taken.
 */
package com.br.belrorix.liber.DAL.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.BaseData;

import java.util.ArrayList;
import java.util.List;

abstract public class BaseDatabaseTable<T extends BaseData> extends DatabaseTable
{
	/**
	 * Sorting by the id column gives ascending id order in getById, queryWhereEqual and
	 * queryForAll, and in query when no sort order is passed; subclasses may override it.
	 */
	public String getDefaultOrder()
	{
		return getTableIDColumnName();
	}

	abstract public String[] getTableProjection();

	abstract public String getTableName();

	abstract public String getTableIDColumnName();

	abstract public ContentValues getContentValues(T item);

	abstract public T convertCursor(Cursor c);

	public BaseDatabaseTable(DatabaseContext database)
	{
		super(database);
	}

	public T getById(int id)
	{
		SQLiteDatabase db = getDatabase().getReadableDatabase();
		Cursor c = db
				.query(getTableName(), getTableProjection(), getTableIDColumnName() + " = ?",
						new String[] {String.valueOf(id)}, null, null,
						getDefaultOrder());

		T itemRet = null;
		// Only the first matching row is converted; with no match the method returns null.
		if (c.moveToNext())
		{
			itemRet = convertCursor(c);
		}
		c.close();
		db.close();

		return itemRet;
	}

	private void insert(T item)
	{
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		db.insertOrThrow(getTableName(), null, getContentValues(item));
		db.close();
	}

	public void insertOrUpdate(T item)
	{
		// The existence check and the write use separate handles, each opened and closed in turn.
		if (getById(item.getID()) != null)
		{
			update(item);
		}
		else
		{
			insert(item);
		}
	}

	public long insertOrUpdate(ContentValues contentValues)
	{
		long idInserted;

		SQLiteDatabase db = getDatabase().getWritableDatabase();

		if (contentValues.containsKey(getTableIDColumnName()))
		{
			// getAsInteger yields null when the value is missing or cannot be converted, and
			// unboxing that null into int throws NullPointerException.
			int idItem = contentValues.getAsInteger(getTableIDColumnName());
			boolean exists = getById(idItem) != null;
			// getById closed the helper's shared handle, so the write takes it again.
			db = getDatabase().getWritableDatabase();
			// For an existing row the returned id is the one passed in, so id 7 returns 7; for a
			// new row it is the row id from insertOrThrow.
			if (exists)
			{
				idInserted = idItem;
				db.update(
						getTableName(),
						contentValues,
						getTableIDColumnName() + " = ?",
						new String[] {String.valueOf(idItem)});
			}
			else
			{
				idInserted = db.insertOrThrow(getTableName(), null, contentValues);
			}
		}
		else
		{
			// Without an id column the database assigns the key, and that row id is returned.
			idInserted = db.insertOrThrow(getTableName(), null, contentValues);
		}

		db.close();

		return idInserted;
	}

	public long insert(ContentValues contentValues)
	{
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		long idInserted = db.insertOrThrow(getTableName(), null, contentValues);
		db.close();

		return idInserted;
	}

	/**
	 * Takes an already open handle so deleteItens can delete many items through one handle; the
	 * caller closes it.
	 */
	private void deleteItem(T item, SQLiteDatabase db)
	{
		db.delete(getTableName(), getTableIDColumnName() + " = ?", new String[] {String.valueOf(item.getID())});
	}

	public int deleteById(int id)
	{
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		int rowsDeleted = db.delete(getTableName(), getTableIDColumnName() + " = ?", new String[] {String.valueOf(id)});
		db.close();
		return rowsDeleted;
	}

	public void deleteItem(T item)
	{
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		deleteItem(item, db);
		db.close();
	}

	/**
	 * Deletes one item at a time by its id; an empty list just opens and closes the handle.
	 */
	public void deleteItens(ArrayList<T> itens)
	{
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		for (int i = 0; i < itens.size(); i++)
		{
			deleteItem(itens.get(i), db);
		}
		db.close();
	}
	
	/**
	 * property goes into the where clause as a column name, while value is bound as
	 * String.valueOf(value).
	 */
	public void deleteWhereEqual(String property, Object value)
	{
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		db.delete(getTableName(), property + " = ?", new String[] {String.valueOf(value)});
		db.close();
	}
	
	public int delete(String where, String[] args)
	{
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		int rowsDeleted = db.delete(getTableName(), where, args);
		db.close();
		return rowsDeleted;
	}
	
	private void update(T item)
	{
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		db.update(getTableName(), getContentValues(item), getTableIDColumnName() + " = ?",
				new String[] {String.valueOf(item.getID())});
		db.close();
	}

	public int update(ContentValues contentValues, String where, String[] args)
	{
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		int rowsUpdated = db.update(getTableName(), contentValues, where, args);
		db.close();
		return rowsUpdated;
	}
	
	/**
	 * Returns every row whose property equals value, in default order, or an empty list when none
	 * match.
	 */
	protected List<T> queryWhereEqual(String property, Object value)
	{
		SQLiteDatabase db = getDatabase().getReadableDatabase();
		Cursor c = db
				.query(getTableName(), getTableProjection(), property + " = ?",
						new String[] {String.valueOf(value)}, null, null,
						getDefaultOrder());

		List<T> itens = new ArrayList<T>();

		while (c.moveToNext())
		{
			itens.add(convertCursor(c));
		}
		c.close();
		db.close();

		return itens;	    
	}
	
	public void deletaAll()
	{
		SQLiteDatabase db = getDatabase().getWritableDatabase();
		db.delete(getTableName(), "", null);
		db.close();
	}
	
	public List<T> queryForAll()
	{
		SQLiteDatabase db = getDatabase().getReadableDatabase();
		Cursor c = db.query(getTableName(), getTableProjection(), null, null, null,
				null, getDefaultOrder());
		List<T> items = new ArrayList<T>();
		while (c.moveToNext())
		{
			items.add(convertCursor(c));
		}
		c.close();
		db.close();
		return items;
	}

	/**
	 * Uses the given DatabaseContext rather than this table's own. The handle stays open because
	 * the returned cursor reads through it, and the caller must close the cursor. A null sortOrder
	 * falls back to getDefaultOrder.
	 */
	public Cursor query(DatabaseContext database, String[] projection, String selection,
			String[] selectionArgs, String sortOrder)
	{
		SQLiteDatabase db = database.getReadableDatabase();
		
		if (sortOrder == null)
		{
			sortOrder = getDefaultOrder();
		}
		Cursor cursor = db.query(
				getTableName(), 
				projection, 
				selection, 
				selectionArgs,
				null, 
				null,
				sortOrder
				);
		
		return cursor;
	}
}
