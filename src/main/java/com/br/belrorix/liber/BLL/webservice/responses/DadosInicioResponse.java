/*
 * Holds home-screen style counters and status flags read from one JSON object. parseJson reads the
 * keys in a fixed order and stops at the first missing or mistyped one. It still returns the
 * object, so later fields keep their defaults of false, null or 0. doAsyncParse runs an AsyncTask
 * whose onPostExecute calls the listener on the main thread.
 */
package com.br.belrorix.liber.BLL.webservice.responses;

import android.content.Context;
import android.os.AsyncTask;

import com.br.belrorix.liber.Interfaces.AsyncParser;

import org.json.JSONException;
import org.json.JSONObject;

public class DadosInicioResponse
{
    private boolean     Sucesso;
    /**
     * Set from the required "UserNeedsLogout" key. It stays false if parsing stopped at "Erro" or
     * "Sucesso".
     */
    private boolean     userNeedsLogout;
    private String      Erro;

    /**
     * Integer counts from the server. They all stay 0 when parsing fails before reaching them.
     */
    private int Publicacoes;
    private int Alertas;
    private int Noticias;
    private int Plano;

    public boolean isSucesso()
    {
        return Sucesso;
    }

    public void setSucesso(boolean sucesso)
    {
        Sucesso = sucesso;
    }

    public boolean userNeedsLogout()
    {
        return userNeedsLogout;
    }

    public void setUserNeedsLogout(boolean userNeedsLogout)
    {
        this.userNeedsLogout = userNeedsLogout;
    }

    public String getErro()
    {
        return Erro;
    }

    public void setErro(String erro)
    {
        Erro = erro;
    }

    public int getPublicacoes()
    {
        return Publicacoes;
    }

    public void setPublicacoes(int publicacoes)
    {
        Publicacoes = publicacoes;
    }

    public int getAlertas()
    {
        return Alertas;
    }

    public void setAlertas(int alertas)
    {
        Alertas = alertas;
    }

    public int getNoticias()
    {
        return Noticias;
    }

    public void setNoticias(int noticias)
    {
        Noticias = noticias;
    }

    public int getPlano()
    {
        return Plano;
    }

    public void setPlano(int plano)
    {
        Plano = plano;
    }

    public void doAsyncParse(final Context context, final AsyncParser parcer)
    {
        AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                // The null check returns early, and either way onPostExecute still calls the
                // listener.
                if (context == null)
                    return null;

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                super.onPostExecute(aVoid);

                if (parcer != null)
                    parcer.onParseFinish();
            }
        };
        task.execute();
    }

    public static DadosInicioResponse parseJson(JSONObject json)
    {
        DadosInicioResponse response = new DadosInicioResponse();

        try
        {
            // Order matters here. If "Erro" is missing, nothing else is read, so Sucesso stays
            // false and every count stays 0.
            response.setErro(json.getString("Erro"));
            response.setSucesso(json.getBoolean("Sucesso"));
            response.setUserNeedsLogout(json.getBoolean("UserNeedsLogout"));

            response.setAlertas(json.getInt("Alertas"));
            response.setNoticias(json.getInt("Noticias"));
            response.setPublicacoes(json.getInt("Publicacoes"));
            response.setPlano(json.getInt("Plano"));
        }
        catch (JSONException e)
        {
            // Unlike most sibling parsers, this one does not return null on JSONException. Callers
            // get the partly filled object instead.
            e.printStackTrace();
        }

        return response;
    }
}
