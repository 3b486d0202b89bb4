/*
 * Reads a success flag and an error text from a reply object. parseJson needs both "Erro" and
 * "Sucesso" and returns null otherwise, so callers must check for null.
 */
package com.br.belrorix.liber.BLL.webservice.responses;

import org.json.JSONException;
import org.json.JSONObject;

public class LembrarSenhaResponse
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

    public static LembrarSenhaResponse parseJson(JSONObject json)
    {
        LembrarSenhaResponse response = new LembrarSenhaResponse();

        try
        {
            // Erro is read first, so a missing "Erro" fails the parse even when "Sucesso" is true.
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
