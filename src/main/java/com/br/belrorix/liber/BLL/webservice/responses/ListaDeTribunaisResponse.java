/*
 * Parses a court list reply from the web service into Tribunal objects and offers a doAsyncParse
 * step shaped like the other list responses. parseJson fills the fields; doAsyncParse, called
 * afterwards, opens the database on an AsyncTask worker thread under DatabaseContext.databaseLock
 * and then notifies the optional AsyncParser on the UI thread.
 */
package com.br.belrorix.liber.BLL.webservice.responses;

import android.content.Context;
import android.os.AsyncTask;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Tribunal;
import com.br.belrorix.liber.DAL.table.NoticiasTable;
import com.br.belrorix.liber.Interfaces.AsyncParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ListaDeTribunaisResponse {
    private boolean sucesso;
    private Tribunal[] tribunais;
    private String erro;


    public boolean isSucesso() {
        return sucesso;
    }

    public void setSucesso(boolean sucesso) {
        this.sucesso = sucesso;
    }

    public Tribunal[] getTribunais() {
        return tribunais;
    }

    public void setTribunais(Tribunal[] tribunais) {
        this.tribunais = tribunais;
    }

    public String getErro() {
        return erro;
    }

    public void setErro(String erro) {
        this.erro = erro;
    }

    /**
     * The callback is delivered from onPostExecute whatever the background step did, including
     * when the context is null; a null parcer is simply not called.
     */
    public void doAsyncParse(final Context c, final boolean preencheuBancoNoticiasNovas, final AsyncParser parcer){
        final Context context = c;
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                if(context == null) {
                    return null;
                }
                // The DatabaseContext is created and closed inside the shared lock, so it does not
                // overlap other code synchronized on DatabaseContext.databaseLock.
                synchronized (DatabaseContext.databaseLock) {
                    DatabaseContext contexto = new DatabaseContext(context);
                    NoticiasTable noticiasTable = contexto.getNoticiasTable();
                    if(preencheuBancoNoticiasNovas)
                        noticiasTable.deletaAllNotFavoritas();
                    if(getTribunais() != null)
                        for(int i = 0; i < getTribunais().length; i++){
                            Tribunal tribunal =  getTribunais()[i];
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
     * Erro and Sucesso are required. A JSONException from either of them, or from reading the
     * Tribunais array, is printed and null is returned.
     */
    public static ListaDeTribunaisResponse parseJson(JSONObject jsonObject){
        ListaDeTribunaisResponse response = new ListaDeTribunaisResponse();
        try {
            response.setErro(jsonObject.getString("Erro"));
            response.setSucesso(jsonObject.getBoolean("Sucesso"));
            // A missing or JSON-null Tribunais key leaves tribunais null rather than an empty
            // array.
            if(jsonObject.has("Tribunais") && !jsonObject.isNull("Tribunais")) {
                response.setTribunais(Tribunal.parseArray(jsonObject.getJSONArray("Tribunais")));
            }
            return response;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
