/*
 * Parses a categories reply. "Erro" and "Sucesso" are required and "Categorias" is optional. Any
 * JSONException makes parseJson return null rather than a partial object.
 */
package com.br.belrorix.liber.BLL.webservice.responses;

import com.br.belrorix.liber.DAL.data.Categoria;

import org.json.JSONException;
import org.json.JSONObject;

public class ListaDeCategoriasResponse
{
    private boolean sucesso;
    private String erro;
    /**
     * Stays null when the reply omits "Categorias" or sends it as JSON null.
     */
    private Categoria[] categorias;

    public boolean isSucesso()
    {
        return sucesso;
    }

    public void setSucesso(boolean sucesso)
    {
        this.sucesso = sucesso;
    }

    public Categoria[] getCategorias()
    {
        return categorias;
    }

    public void setCategorias(Categoria[] categorias)
    {
        this.categorias = categorias;
    }

    public String getErro()
    {
        return erro;
    }

    public void setErro(String erro)
    {
        this.erro = erro;
    }

    public static ListaDeCategoriasResponse parseJson(JSONObject json)
    {
        ListaDeCategoriasResponse response = new ListaDeCategoriasResponse();

        try
        {
            response.setErro(json.getString("Erro"));
            response.setSucesso(json.getBoolean("Sucesso"));

            // has() alone would let an explicit JSON null reach getJSONArray and throw. The isNull
            // check keeps categorias null instead, so the reply still parses.
            if (json.has("Categorias") && !json.isNull("Categorias"))
                response.setCategorias(Categoria.parseArray(json.getJSONArray("Categorias")));

            return response;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
