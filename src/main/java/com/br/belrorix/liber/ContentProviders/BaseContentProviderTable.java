/*
 * Supplies generic URI routing and CRUD for a provider table backed by a database table of type T.
 * The constructor builds a matcher from the subclass's provider URI and path segment with three
 * shapes: a numeric id (ITEM), the bare path (LIST) and any other single segment (FILE). Each
 * operation matches the URI, gets a DatabaseContext and a T through the subclass hooks, and
 * forwards the work to T. Inserts and updates act only on LIST, queries only on ITEM, and deletes
 * on LIST or FILE. The abstract getters run inside this constructor, before the subclass's own
 * instance fields are set.
 */
package com.br.belrorix.liber.ContentProviders;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.table.BaseDatabaseTable;

public abstract class BaseContentProviderTable<T extends BaseDatabaseTable<?>> extends SupportContentProviderTableBase {

    public static final int ITEM = 1;
    public static final int LIST = 2;
    public static final int FILE = 3;

    private UriMatcher uriMatcher;

    protected UriMatcher getUriMatcher() {
        return uriMatcher;
    }

    protected void setUriMatcher ( final UriMatcher uriMatcher ) {
        this.uriMatcher = uriMatcher;
    }

    public BaseContentProviderTable(Context context) {
        super(context);

        UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        String authority = Uri.parse(getContentProviderURI()).getAuthority();
        // The # pattern is added before *, so a numeric segment resolves to ITEM and anything else
        // to FILE; for example, jurisprudencia/12 gives ITEM and jurisprudencia/12.pdf gives FILE.
        uriMatcher.addURI(authority, getTableProviderAuthority() + "/#", ITEM);
        uriMatcher.addURI(authority, getTableProviderAuthority(), LIST);
        uriMatcher.addURI(authority, getTableProviderAuthority() + "/*", FILE);
        setUriMatcher(uriMatcher);
    }

    @Override
    public int match(Uri uri) {
        if (getUriMatcher().match(uri) != UriMatcher.NO_MATCH) {
            return getUriMatcher().match(uri);
        } else {
            return UriMatcher.NO_MATCH;
        }
    }

    public abstract String getContentProviderURI();
    public abstract String getTableProviderAuthority();
    public abstract String getContentListType();
    public abstract String getContentItemType();
    public abstract String getContentFileType();

    @Override
    public String getType(Uri uri) {
        // Unmatched URIs give a null type.
        switch (match(uri)) {
            case ITEM:
                return getContentItemType();
            case LIST:
                return getContentListType();
            case FILE:
                return getContentFileType();
            default:
                return null;
        }
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        DatabaseContext dbContext = getDatabaseContext();
        T table = getTable(dbContext);

        switch (match(uri) ) {
            // LIST deletes pass the caller's selection and arguments through unchanged.
            case LIST:
                return table.delete(selection, selectionArgs);
            case FILE:
                int id = getIdFromUri(uri);
                return table.deleteById(id);
            default:
                return 0;
        }
    }

    /**
     * Takes the last path segment as the id, so /jurisprudencia/42 gives 42; a segment that is not
     * a plain integer, such as 42.pdf, throws NumberFormatException.
     */
    protected int getIdFromUri( Uri uri ) {
        String[] parts = uri.getPath().split("/");
        return Integer.valueOf(parts[parts.length - 1]);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        DatabaseContext dbContext = getDatabaseContext();
        T table = getTable(dbContext);

        if (match(uri) != LIST) return null;

        long id = table.insertOrUpdate(values);
        return Uri.parse(getContentProviderURI() + "/" + getTableProviderAuthority() + "/" + String.valueOf(id));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Only ITEM URIs query. The id in the URI picks the row, further narrowed by the caller's
        // selection if one is given.
        if (match(uri) != ITEM) return null;

        DatabaseContext dbContext = getDatabaseContext();
        T table = getTable(dbContext);
        // The id condition and its argument are appended after the caller's own, so the positional
        // ? placeholders stay aligned with their arguments.
        return table.query(dbContext, projection, DatabaseUtils.concatenateWhere(selection, table.getTableIDColumnName() + " = ?"),
                DatabaseUtils.appendSelectionArgs(selectionArgs, new String[]{String.valueOf(getIdFromUri(uri))}), sortOrder);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        DatabaseContext dbContext = getDatabaseContext();
        T table = getTable(dbContext);

        // Only LIST updates, using the caller's selection; every other shape reports 0 rows.
        if (match(uri) != LIST) return 0;
        return table.update(values, selection, selectionArgs);
    }

    /**
     * Called once per operation, so a subclass may return a new context each time.
     */
    protected abstract DatabaseContext getDatabaseContext ();
    protected abstract T getTable ( final DatabaseContext context );
}
