/*
 * Parses a list of groups from a JSON reply into Areas objects. parseJson requires "Erro" and
 * "Sucesso" and treats "Grupos" as optional. It returns null on any JSONException. doAsyncParse,
 * under the shared database lock, can call deletaAllNotFavoritas on the news table before it
 * notifies the caller on the main thread.
 */
package com.br.belrorix.liber.BLL.webservice.responses;

import android.content.Context;
import android.os.AsyncTask;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Areas;
import com.br.belrorix.liber.DAL.table.NoticiasTable;
import com.br.belrorix.liber.Interfaces.AsyncParser;

import org.json.JSONException;
import org.json.JSONObject;

public class ListaDeAreasResponse
{
    private boolean sucesso;
    private String erro;
    /**
     * Null when the reply has no "Grupos" key or sends it as JSON null.
     */
    private Areas[] areas;

    public boolean isSucesso()
    {
        return sucesso;
    }

    public void setSucesso(boolean sucesso)
    {
        this.sucesso = sucesso;
    }

    public Areas[] getAreas()
    {
        return areas;
    }

    public void setAreas(Areas[] areas)
    {
        this.areas = areas;
    }

    public String getErro()
    {
        return erro;
    }

    public void setErro(String erro)
    {
        this.erro = erro;
    }

    public void doAsyncParse(final Context context, final boolean deleteOldNews, final AsyncParser parcer)
    {
        AsyncTask<Void,Void,Void> task = new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                // With a null context no table is touched, but onPostExecute still fires the
                // listener.
                if (context == null)
                    return null;

                synchronized (DatabaseContext.databaseLock)
                {
                    DatabaseContext dbc = new DatabaseContext(context);
                    // The flag acts on the news table, not on any areas storage.
                    NoticiasTable table = dbc.getNoticiasTable();

                    if (deleteOldNews)
                        table.deletaAllNotFavoritas();

                    if (getAreas() != null)
                    {
                        for (int i = 0; i < getAreas().length; i++)
                        {
                            Areas area = getAreas()[i];
                        }
                    }

                    // Closing inside the synchronized block releases the connection before another
                    // lock holder opens one.
                    dbc.close();
                }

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

    public static ListaDeAreasResponse parseJson(JSONObject json)
    {
        ListaDeAreasResponse response = new ListaDeAreasResponse();

        try
        {
            response.setErro(json.getString("Erro"));
            response.setSucesso(json.getBoolean("Sucesso"));

            // A missing key and an explicit JSON null both leave areas null instead of throwing.
            // For example, {"Erro":"x","Sucesso":true,"Grupos":null} parses with areas null.
            if (json.has("Grupos") && !json.isNull("Grupos"))
                response.setAreas(Areas.parseArray(json.getJSONArray("Grupos")));

            return response;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        // Returned when "Erro" or "Sucesso" is missing or mistyped, or when Areas.parseArray
        // throws a JSONException.
        return null;
    }
}
