/*
 * Routes every content-provider call to one of three table handlers registered in onCreate,
 * picking the first one whose own matcher recognizes the URI. The handlers sit in a static list
 * shared by all instances, and the platform calls onCreate before any other operation, so the list
 * is filled first. Each operation hands the work to the chosen handler. When no handler matches,
 * getType, insert and update throw UnsupportedOperationException, openFile throws
 * FileNotFoundException, delete returns 0 and query returns null.
 */
package com.br.belrorix.liber.ContentProviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class AdviseLiberContentProvider extends ContentProvider {

    /**
     * Authority part of every URI this provider serves; the alerts handler builds its matcher
     * against it directly, the others through CONTENT_URI.
     */
    public static final String AUTHORITY = "com.br.belrorix.liber";
    private static final UriMatcher sURIMatch = new UriMatcher(UriMatcher.NO_MATCH);
    public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY);

    /**
     * Handlers are tried in insertion order, so when two could match the same URI, the one added
     * first in onCreate wins.
     */
    private static final List<SupportContentProviderTableBase> tables = new ArrayList<SupportContentProviderTableBase>();


    public AdviseLiberContentProvider() {
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Uses the same first-match search as getTableByUri; a URI that no handler claims deletes
        // nothing and reports 0 rows.
        for (SupportContentProviderTableBase table : tables) {
            if (table.match(uri) != UriMatcher.NO_MATCH) {
                return table.delete(uri, selection, selectionArgs);
            }
        }

        return 0;
    }

    /**
     * Returns the first registered handler whose match is not NO_MATCH, or null when none claims
     * the URI; each caller decides how a null is reported.
     */
    private SupportContentProviderTableBase getTableByUri(Uri uri) {
        sURIMatch.match(uri);
        SupportContentProviderTableBase result = null;
        for (SupportContentProviderTableBase table : tables) {
            if (table.match(uri) != UriMatcher.NO_MATCH) {
                result = table;
                break;
            }
        }
        return result;
    }

    @Override
    public String getType(Uri uri) {
        SupportContentProviderTableBase table = getTableByUri(uri);
        if ( table != null ) {
            return table.getType(uri);
        } else {
            throw new UnsupportedOperationException("Operation not supported");
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SupportContentProviderTableBase table = getTableByUri(uri);
        if ( table != null ) {
            return table.insert(uri, values);
        } else {
            throw new UnsupportedOperationException("Operation not supported");
        }

    }

    @Override
    public boolean onCreate() {
        // Each handler gets the application context, which lives as long as the process rather
        // than as long as a single component.
        tables.add(new PublicacaoContentProviderTable(getContext().getApplicationContext()));
        tables.add(new AlertaContentProviderTable(getContext().getApplicationContext()));
        tables.add(new JurisprudenciaContentProviderTable(getContext().getApplicationContext()));
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        SupportContentProviderTableBase table = getTableByUri(uri);
        if ( table != null ) {
            return table.query( uri, projection, selection, selectionArgs, sortOrder );
        }

        // Unlike getType, insert and update, an unmatched query returns null instead of throwing.
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        SupportContentProviderTableBase table = getTableByUri(uri);
        if ( table != null ) {
            return table.openFile( uri, mode );
        } else {
            // The unmatched URI's path becomes the exception message.
            throw new FileNotFoundException(uri.getPath());
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        SupportContentProviderTableBase table = getTableByUri(uri);
        if ( table != null ) {
            return table.update( uri, values, selection, selectionArgs );
        }
        // An unmatched update throws, while an unmatched delete returns 0.
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
