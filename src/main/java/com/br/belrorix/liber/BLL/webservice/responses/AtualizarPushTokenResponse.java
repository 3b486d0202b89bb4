/*
 * Parses a JSON array of alerts and later writes them to the local database. The static parseJson
 * only builds the alert and answer arrays in memory. doAsyncParse, called afterwards on the
 * returned object from the main thread as AsyncTask requires, stores those arrays off the main
 * thread and then notifies the caller. Both steps share the alertas and respostas fields, so
 * storing before they are filled writes no alerts or answers.
 */
package com.br.belrorix.liber.BLL.webservice.responses;

import android.content.Context;
import android.os.AsyncTask;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Alertas;
import com.br.belrorix.liber.DAL.data.AlertasRespostas;
import com.br.belrorix.liber.Interfaces.AsyncParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AtualizarPushTokenResponse
{
    private boolean Sucesso;
    private String Erro;
    private Alertas[] alertas;
    /**
     * Flattened answers from all alerts in the reply, in array order. One alert can contribute
     * several entries.
     */
    private AlertasRespostas[] respostas;

    public boolean isSucesso()
    {
        return Sucesso;
    }

    public void setSucesso(boolean sucesso)
    {
        Sucesso = sucesso;
    }

    public Alertas[] getAlertas()
    {
        return alertas;
    }

    public void setAlertas(Alertas[] alertas)
    {
        this.alertas = alertas;
    }

    public String getErro()
    {
        return Erro;
    }

    public void setErro(String erro)
    {
        Erro = erro;
    }

    public AlertasRespostas[] getRespostas()
    {
        return respostas;
    }

    public void setRespostas(AlertasRespostas[] respostas)
    {
        this.respostas = respostas;
    }

    /**
     * If context is null, no database work is done, but the callback still fires.
     */
    public void doAsyncParse(final Context context, final boolean deleteOldAlerts, final AsyncParser parcer)
    {
        AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                if (context == null)
                    return null;

                // Holding the shared lock keeps this delete and the inserts from interleaving with
                // other writers that synchronize on the same object.
                synchronized (DatabaseContext.databaseLock)
                {
                    DatabaseContext dbc = new DatabaseContext(context);

                    // When true, stored alerts are cleared first, so the table ends up holding
                    // only the alerts from this reply.
                    if (deleteOldAlerts)
                        dbc.getAlertasTable().deleteAll();

                    if (getAlertas() != null)
                    {
                        for (Alertas al : getAlertas())
                            dbc.getAlertasTable().insert(al);
                    }

                    if (getRespostas() != null)
                    {
                        for (AlertasRespostas alal : getRespostas())
                            dbc.getAlertasAlternativasTable().insertOrUpdate(alal);
                    }

                    dbc.close();
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                super.onPostExecute(aVoid);

                // onPostExecute runs on the main thread after the background step returns, so the
                // listener can update the UI.
                if (parcer != null)
                    parcer.onParseFinish();
            }
        };
        task.execute();
    }

    public static AtualizarPushTokenResponse parseJson(JSONArray json)
    {
        final AtualizarPushTokenResponse response = new AtualizarPushTokenResponse();

        try
        {
            // Success is set up front. A null or empty array therefore still counts as success,
            // with both arrays left null.
            response.setSucesso(true);

            if (json != null && json.length() > 0)
            {
                final ArrayList<Alertas>            alertas = new ArrayList<>();
                final ArrayList<AlertasRespostas>   respostas = new ArrayList<>();

                for (int i = 0; i < json.length(); i++)
                {
                    JSONObject jal = json.getJSONObject(i);
                    alertas.add(Alertas.parseObject(jal));
                    respostas.addAll(AlertasRespostas.parseObject(jal));
                }

                response.setAlertas(alertas.toArray(new Alertas[0]));
                response.setRespostas(respostas.toArray(new AlertasRespostas[0]));
            }

        } catch (JSONException e) {

            // One malformed element discards the whole result. The arrays stay unset and only this
            // fixed message is reported.
            response.setErro("Ocorreu um erro inesperado. Por favor tente mais tarde.");
            response.setSucesso(false);
        }

        return response;
    }
}
