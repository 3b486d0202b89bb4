/*
 * Parses the logoff reply from the web service into its Sucesso flag and Erro message.
 */
package com.br.belrorix.liber.BLL.webservice.responses;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoffResponse {
    private boolean Sucesso;
    private String Erro;

    public boolean isSucesso() {
        return Sucesso;
    }

    public void setSucesso(boolean sucesso) {
        Sucesso = sucesso;
    }

    public String getErro() {
        return Erro;
    }

    public void setErro(String erro) {
        Erro = erro;
    }

    /**
     * Both Erro and Sucesso are required. If either is missing or mistyped, the exception is
     * printed and null is returned instead of a partly filled object.
     */
    public static LogoffResponse parseJson(JSONObject jsonObject) {
        LogoffResponse response = null;
        try {
            response = new LogoffResponse();
            response.setErro(jsonObject.getString("Erro"));
            response.setSucesso(jsonObject.getBoolean("Sucesso"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return response;
    }
}
