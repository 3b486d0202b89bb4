/*
 * Parses a news list reply from the web service and stores its Noticias in the local database on a
 * background AsyncTask. parseJson fills the fields; doAsyncParse, called afterwards, writes them
 * while holding DatabaseContext.databaseLock and then notifies the optional AsyncParser on the UI
 * thread.
 */
package com.br.belrorix.liber.BLL.webservice.responses;

import android.content.Context;
import android.os.AsyncTask;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Noticias;
import com.br.belrorix.liber.DAL.table.NoticiasTable;
import com.br.belrorix.liber.Interfaces.AsyncParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ListaDeNoticiasResponse {

    private boolean sucesso;
    private Noticias[] noticias;
    private String erro;


    public boolean isSucesso() {
        return sucesso;
    }

    public void setSucesso(boolean sucesso) {
        this.sucesso = sucesso;
    }

    public Noticias[] getNoticias() {
        return noticias;
    }

    public void setNoticias(Noticias[] noticias) {
        this.noticias = noticias;
    }

    public String getErro() {
        return erro;
    }

    public void setErro(String erro) {
        this.erro = erro;
    }

    /**
     * When preencheuBancoNoticiasNovas is true, rows are cleared through deletaAllNotFavoritas
     * before the parsed news are upserted.
     */
    public void doAsyncParse(final Context c, final boolean preencheuBancoNoticiasNovas, final AsyncParser parcer){
        final Context context = c;
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // A null context skips the database entirely, and the callback still fires from
                // onPostExecute.
                if(context == null) {
                    return null;
                }
                synchronized (DatabaseContext.databaseLock) {
                    DatabaseContext contexto = new DatabaseContext(context);
                    NoticiasTable noticiasTable = contexto.getNoticiasTable();
                    if(preencheuBancoNoticiasNovas)
                        noticiasTable.deletaAllNotFavoritas();
                    // A null noticias array, as left by parseJson when the key is absent or JSON
                    // null, writes nothing.
                    if(getNoticias() != null)
                        for(int i = 0; i < getNoticias().length; i++){
                            noticiasTable.insertOrUpdate(getNoticias()[i]);
                        }
                    contexto.close();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                if(parcer != null) parcer.onParseFinish();
            }
        };
        task.execute();
    }

    /**
     * Erro and Sucesso are required. If either is missing or mistyped, the JSONException is
     * printed and null is returned, so callers must check for null.
     */
    public static ListaDeNoticiasResponse parseJson(JSONObject jsonObject){
        ListaDeNoticiasResponse response = new ListaDeNoticiasResponse();
        try {
            response.setErro(jsonObject.getString("Erro"));
            response.setSucesso(jsonObject.getBoolean("Sucesso"));
            if(jsonObject.has("Noticias") && !jsonObject.isNull("Noticias")) {
                response.setNoticias(Noticias.parseArray(jsonObject.getJSONArray("Noticias")));
            }
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
