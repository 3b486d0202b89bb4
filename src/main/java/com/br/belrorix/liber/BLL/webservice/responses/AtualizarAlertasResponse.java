/*
 * Wraps a plain success and error reply. parseJson requires both the "Erro" and "Sucesso" keys and
 * returns null if either is missing or has the wrong type.
 */
package com.br.belrorix.liber.BLL.webservice.responses;

import org.json.JSONException;
import org.json.JSONObject;

public class AtualizarAlertasResponse
{
    private boolean Sucesso;
    private String Erro;

    public boolean isSucesso()
    {
        return Sucesso;
    }

    public void setSucesso(boolean sucesso)
    {
        Sucesso = sucesso;
    }

    public String getErro()
    {
        return Erro;
    }

    public void setErro(String erro)
    {
        Erro = erro;
    }

    public static AtualizarAlertasResponse parseJson(JSONObject json)
    {
        AtualizarAlertasResponse response = new AtualizarAlertasResponse();

        try
        {
            // "Erro" is read before "Sucesso" and on every reply, so a successful reply without
            // "Erro" still parses to null.
            response.setErro(json.getString("Erro"));
            response.setSucesso(json.getBoolean("Sucesso"));

            return response;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
