/*
 * Handles the alerts path of the provider with its own matcher of four URI shapes: an alert id,
 * the bare list, SYNC and CHANGES. Only the SYNC shape reads data. For it, query returns every row
 * of the Alertas_Changes table from a fresh DatabaseContext, using the caller's projection with no
 * filtering or ordering. insert, update and delete accept any URI and report that nothing was
 * done, as null or 0.
 */
package com.br.belrorix.liber.ContentProviders;

import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.br.belrorix.liber.DAL.DatabaseContext;

public class AlertaContentProviderTable extends SupportContentProviderTableBase {

    private static final String AUTHORITY = "alertas";

    private static final int ALERTA = 2;
    private static final int ALERTA_LIST = 3;
    private static final int ALERTAS_FOR_SYNC = 4;
    private static final int ALERTAS_CHANGE = 5;

    /**
     * Full URIs for callers to pass in, built from the provider's content URI so that they carry
     * its authority.
     */
    public static final String SYNC_URI = AdviseLiberContentProvider.CONTENT_URI + "/" + AUTHORITY + "/SYNC";
    public static final String LIST_URI = AdviseLiberContentProvider.CONTENT_URI + "/" + AUTHORITY;
    public static final String INSERT_CHANGES = AdviseLiberContentProvider.CONTENT_URI + "/" + AUTHORITY + "/CHANGES";

    public static final String CONTENT_TYPE =
            "vnd.android.cursor.dir/vnd." + "belrorix.liber" + ".alertaitem";
    public static final String CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd." + "belrorix.liber" + ".alertaitem";

    private final UriMatcher uriMatcher;

    public AlertaContentProviderTable(Context context) {
        super(context);

        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // The # wildcard matches only digits, so SYNC and CHANGES never collide with the item
        // pattern.
        uriMatcher.addURI(AdviseLiberContentProvider.AUTHORITY, AUTHORITY + "/#", ALERTA);
        uriMatcher.addURI(AdviseLiberContentProvider.AUTHORITY, AUTHORITY, ALERTA_LIST);
        uriMatcher.addURI(AdviseLiberContentProvider.AUTHORITY, AUTHORITY + "/SYNC", ALERTAS_FOR_SYNC);
        uriMatcher.addURI(AdviseLiberContentProvider.AUTHORITY, AUTHORITY + "/CHANGES", ALERTAS_CHANGE);
    }

    @Override
    public int match(Uri uri) {
        // Returns the code of the matching pattern; for example, alertas/7 gives ALERTA (2) and
        // alertas/SYNC gives ALERTAS_FOR_SYNC (4).
        if (uriMatcher.match(uri) != UriMatcher.NO_MATCH) {
            return uriMatcher.match(uri);
        } else {
            return UriMatcher.NO_MATCH;
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (match(uri)) {
            case ALERTA:
                return CONTENT_ITEM_TYPE;
            case ALERTA_LIST:
                return CONTENT_TYPE;
            // SYNC, CHANGES and unmatched URIs all report the single-item type.
            default:
                return CONTENT_ITEM_TYPE;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        DatabaseContext dbContext = new DatabaseContext(getContext());

        switch (match(uri)) {
            case ALERTAS_FOR_SYNC:
                // The caller's selection, arguments and sort order are ignored, and the cursor is
                // returned open for the caller to close.
                return dbContext.getWritableDatabase().query("Alertas_Changes", projection, null, null, null,
                        null, null);
            default:
                return null;
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

}
