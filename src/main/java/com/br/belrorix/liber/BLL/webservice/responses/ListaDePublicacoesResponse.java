/*
 * Parses a publications list reply, including a blocked flag and a list of blocked diários, and
 * stores the Publicacao rows locally. On success, parseJson fills the fields and always sets
 * DiariosBloqueados to a list. doAsyncParse then inserts the publications on an AsyncTask worker
 * thread under DatabaseContext.databaseLock and calls the optional AsyncParser on the UI thread.
 * The context given to doAsyncParse is also kept, so getContext can return it afterwards.
 */
package com.br.belrorix.liber.BLL.webservice.responses;

import android.content.Context;
import android.os.AsyncTask;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Publicacao;
import com.br.belrorix.liber.Interfaces.AsyncParser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ListaDePublicacoesResponse {

    private boolean Sucesso = false;
    private Publicacao[] Publicacoes;
    private String Erro = "";
    /**
     * Set only by the background task of doAsyncParse, so it stays null until that task has run
     * with a non-null context.
     */
    private Context mContext;
    private boolean Bloqueado = false;
    private List<String> DiariosBloqueados;

    public Context getContext() {
        return mContext;
    }

    public boolean isBloqueado() {
        return Bloqueado;
    }

    public void setBloqueado(boolean bloqueado) {
        Bloqueado = bloqueado;
    }

    public boolean isSucesso() {
        return Sucesso;
    }

    public void setSucesso(boolean sucesso) {
        Sucesso = sucesso;
    }

    public Publicacao[] getPublicacoes() {
        return Publicacoes;
    }

    public void setPublicacoes(Publicacao[] publicacoes) {
        Publicacoes = publicacoes;
    }

    public String getErro() {
        return Erro;
    }

    public void setErro(String erro) {
        Erro = erro;
    }

    public List<String> getDiariosBloqueados() {
        return DiariosBloqueados;
    }

    public void setDiariosBloqueados(ArrayList<String> diariosBloqueados) {
        DiariosBloqueados = diariosBloqueados;
    }

    /**
     * Rows go through insert rather than insertOrUpdate. When deleteOldPublicacoes is true, the
     * table is emptied with deleteAll first, inside the same lock.
     */
    public void doAsyncParse(Context c, final boolean deleteOldPublicacoes, AsyncParser parcer){
        final Context context = c;
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Returning early here leaves mContext null, but onPostExecute still calls the
                // callback.
                if(context == null) {
                    return null;
                }
                mContext = context;
                // The DatabaseContext is opened and closed while holding the shared lock, so other
                // code synchronized on it waits until these inserts finish.
                synchronized (DatabaseContext.databaseLock) {
                    DatabaseContext contexto = new DatabaseContext(context);
                    if(deleteOldPublicacoes)
                        contexto.getPublicacoesTable().deleteAll();

                    if(getPublicacoes() != null)
                        for (Publicacao pub: getPublicacoes())
                            contexto.getPublicacoesTable().insert(pub);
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
     * Erro, Sucesso and Bloqueado are required keys. If any of them is missing or mistyped, the
     * exception is printed and null is returned.
     */
    public static ListaDePublicacoesResponse parseJson(JSONObject jsonObject){
        ListaDePublicacoesResponse response = new ListaDePublicacoesResponse();
        try {
            response.setErro(jsonObject.getString("Erro"));
            response.setSucesso(jsonObject.getBoolean("Sucesso"));

            // Publicacoes stays null when the key is absent or JSON null.
            if(jsonObject.has("Publicacoes") && !jsonObject.isNull("Publicacoes")) {
                response.setPublicacoes(Publicacao.parseArrayPublicacoes(jsonObject.getJSONArray("Publicacoes")));
            }

            response.setBloqueado(jsonObject.getBoolean("Bloqueado"));

            if(jsonObject.has("DiariosBloqueados") && !jsonObject.isNull("DiariosBloqueados")) {
                ArrayList<String> list = new ArrayList<>();

                // The array is looked up again on each pass, and each element is copied as a
                // string into a new list.
                for (int i = 0; i < jsonObject.getJSONArray("DiariosBloqueados").length(); i++) {
                    list.add(jsonObject.getJSONArray("DiariosBloqueados").getString(i));
                }
                response.setDiariosBloqueados(list);
            } else {
                // A missing or null DiariosBloqueados becomes an empty list, so
                // getDiariosBloqueados is non-null on any response this method returns.
                response.setDiariosBloqueados(new ArrayList<>());
            }

            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
