/*
 * Turns a reply about accepting a free-use term into an object. parseJson reads "Sucesso" first
 * and branches on it. On success it reads the optional expiration text and the required
 * "Jurisprudencia" object. On failure it reads "Erro". A missing required key makes parseJson
 * return null instead of a partial object.
 */
package com.br.belrorix.liber.BLL.webservice.responses;

import com.br.belrorix.liber.DAL.data.Servico;

import org.json.JSONException;
import org.json.JSONObject;

public class AceitarTermoGratuidadeJurisprudenciaResponse
{
    private boolean Sucesso;
    private String Erro;
    /**
     * Kept as the raw server string, not parsed into a Date. It stays null when the key is absent.
     */
    private String DataExpiracao;
    private Servico Jurisprudencia;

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

    public String getDataExpiracao()
    {
        return DataExpiracao;
    }

    public void setDataExpiracao(String dataExpiracao)
    {
        DataExpiracao = dataExpiracao;
    }

    public Servico getJurisprudencia()
    {
        return Jurisprudencia;
    }

    public void setJurisprudencia(Servico jurisprudencia)
    {
        Jurisprudencia = jurisprudencia;
    }

    public static AceitarTermoGratuidadeJurisprudenciaResponse parseJson(JSONObject json)
    {
        AceitarTermoGratuidadeJurisprudenciaResponse response = new AceitarTermoGratuidadeJurisprudenciaResponse();

        try
        {
            response.setSucesso(json.getBoolean("Sucesso"));

            if (response.isSucesso())
            {
                if (json.has("DataExpiracao"))
                    response.setDataExpiracao(json.getString("DataExpiracao"));

                // Unlike DataExpiracao, this key is required on success. If it is absent,
                // getJSONObject throws and the whole result becomes null.
                response.setJurisprudencia(Servico.parceObject(json.getJSONObject("Jurisprudencia")));
            }
            else
                response.setErro(json.getString("Erro"));

            return response;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
