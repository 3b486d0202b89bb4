package com.br.belrorix.liber.BLL;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.Context;
import android.content.SyncResult;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.br.belrorix.liber.ContentProviders.PublicacaoContentProviderTable;
import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Publicacao;
import com.br.belrorix.liber.DAL.table.PublicacaoChangesTable;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Sends the pending read marks (Publicacao_Changes, read through SYNC_URI) with
 * AtualizarPublicacoes. When the server answers Sucesso they are applied to Publicacao and the
 * marks sent are deleted from Publicacao_Changes; otherwise they stay for the next sync, as do
 * marks made while the call was on its way.
 */
public class AdviseLiberSyncAdapter extends AbstractThreadedSyncAdapter {

    public AdviseLiberSyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);
    }

    /**
     * Runs on the sync thread, so it waits for the answer, which Volley delivers on the main
     * thread.
     */
    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        RequestFuture<JSONObject> future = RequestFuture.newFuture();
        List<Integer> publicacaoIDs = new ArrayList<Integer>();
        JsonObjectRequest request;
        try {
            request = buildRequest(provider.query(Uri.parse(PublicacaoContentProviderTable.SYNC_URI), PublicacaoChangesTable.PROJECTION, null, null, null), publicacaoIDs, future, future);
        } catch (RemoteException e) {
            syncResult.databaseError = true;
            return;
        }

        // Nothing pending.
        if (request == null)
            return;

        future.setRequest(WebService.getQueue(getContext()).add(request));
        try {
            applyResponse(future.get(30, TimeUnit.SECONDS), publicacaoIDs);
        } catch (InterruptedException | ExecutionException | TimeoutException e) {
            syncResult.stats.numIoExceptions++;
        }
    }

    /**
     * Called from the UI thread: the request is only queued and the answer handled by its listener.
     */
    public void syncPublicacoes() {
        Cursor cursor = getContext().getContentResolver().query(Uri.parse(PublicacaoContentProviderTable.SYNC_URI), PublicacaoChangesTable.PROJECTION, null, null, null);
        final List<Integer> publicacaoIDs = new ArrayList<Integer>();
        JsonObjectRequest request = buildRequest(cursor, publicacaoIDs, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                applyResponse(response, publicacaoIDs);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The marks stay in Publicacao_Changes for the next sync.
            }
        });

        if (request != null)
            WebService.getQueue(getContext()).add(request);
    }

    /**
     * Builds the call for every pending mark, sending the year of each publication's Data
     * ("dd/MM/yyyy HH:mm"), and adds the ids sent to publicacaoIDs. Returns null when nothing is
     * pending.
     */
    private JsonObjectRequest buildRequest(Cursor cursor, List<Integer> publicacaoIDs, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        List<Integer> anos = new ArrayList<Integer>();

        synchronized (DatabaseContext.databaseLock) {
            DatabaseContext ctx = new DatabaseContext(getContext());
            while (cursor.moveToNext()) {
                int publicacaoID = cursor.getInt(cursor.getColumnIndex(PublicacaoChangesTable.COLUMN_NAME_ID));
                Publicacao publicacao = ctx.getPublicacoesTable().getPublicacaoById(publicacaoID);
                // A publication no longer stored (another tab's refresh replaces the table) falls
                // back to the date of the mark.
                String data = publicacao != null ? publicacao.getData() : cursor.getString(cursor.getColumnIndex(PublicacaoChangesTable.COLUMN_NAME_DATA));

                publicacaoIDs.add(publicacaoID);
                anos.add(Integer.parseInt(data.split(" ")[0].split("/")[2]));
            }
            cursor.close();
            ctx.close();
        }

        return new WebService(getContext()).AtualizarPublicacoes(publicacaoIDs, anos, listener, errorListener);
    }

    private void applyResponse(JSONObject response, List<Integer> publicacaoIDs) {
        if (!response.optBoolean("Sucesso"))
            return;

        synchronized (DatabaseContext.databaseLock) {
            DatabaseContext ctx = new DatabaseContext(getContext());
            ctx.getPublicacoesTable().applyAll();
            for (Integer publicacaoID : publicacaoIDs)
                ctx.getWritableDatabase().delete(PublicacaoChangesTable.TABLE_NAME, PublicacaoChangesTable.COLUMN_NAME_ID + " = ?", new String[]{String.valueOf(publicacaoID)});
            ctx.close();
        }
    }
}
