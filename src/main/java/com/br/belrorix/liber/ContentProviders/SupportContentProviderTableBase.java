/*
 * Defines the contract each content provider table handler fills in, namely type, CRUD, URI
 * matching and optional file opening, all sharing one stored context.
 */
package com.br.belrorix.liber.ContentProviders;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public abstract class SupportContentProviderTableBase {
	private Context context;

	public SupportContentProviderTableBase(Context context) {
		// Keeps the application context, not the one passed in, so a table object does not hold a
		// shorter-lived component.
		this.context = context.getApplicationContext();
	}

	protected Context getContext() {
		return context;
	}
	
	abstract public String getType(Uri uri);
	abstract public int delete(Uri uri, String where, String[] selectionArgs);
	abstract public Uri insert(Uri uri, ContentValues values);
	abstract public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder);
	abstract public int update(Uri uri, ContentValues values, String where, String[] selectionArgs);
	
	/**
	 * Default for tables without files: every request fails with FileNotFoundException.
	 */
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        throw new FileNotFoundException(uri.getPath());
	}
	
	abstract public int match(Uri uri);
}
