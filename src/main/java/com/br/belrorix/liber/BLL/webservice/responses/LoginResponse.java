/*
 * Parses the login reply from the web service into a LoginResponse holding the session token, user
 * and device IDs, plan, name, Vinculos and an optional redirect link. Only parseJson fills
 * instances from data; the other members are plain accessors. Which fields are read depends on
 * Sucesso, so a failed login keeps the defaults.
 */
package com.br.belrorix.liber.BLL.webservice.responses;

import com.br.belrorix.liber.DAL.data.Vinculos;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse {

    /**
     * These defaults apply whenever the matching key is skipped: 0 for the numbers and an empty
     * string for Nome, Erro and LinkRedirecionamento, while Token and Vinculo stay null.
     */
    private boolean Sucesso = false;
    private int UsuarioID = 0;
    private int DispositivoUsuarioID = 0;
    private int Plano = 0;
    private String Token;
    private String Nome = "";
    private Vinculos[] Vinculo;
    private String Erro = "";
    private String LinkRedirecionamento = "";

    /**
     * Returns null after printing the stack trace when a required key is missing or mistyped.
     */
    public static LoginResponse parseJson(JSONObject jsonObject) {
        LoginResponse login = null;
        try {
            login = new LoginResponse();
            login.setErro(jsonObject.getString("Erro"));
            login.setSucesso(jsonObject.getBoolean("Sucesso"));
            // Token, UsuarioID and DispositivoUsuarioID are required only on success, and Plano,
            // Vinculo and Nome are optional even then. For example, a reply with Sucesso false and
            // only Erro set yields IDs of 0 and a null token.
            if(login.Sucesso) {
                login.setToken(jsonObject.getString("Token"));
                login.setUsuarioID(jsonObject.getInt("UsuarioID"));
                login.setDispositivoUsuarioID(jsonObject.getInt("DispositivoUsuarioID"));

                if(jsonObject.has("Plano"))
                    login.setPlano(jsonObject.getInt("Plano"));

                if(jsonObject.has("Vinculo"))
                    login.setVinculo(Vinculos.parceArray(jsonObject.getJSONArray("Vinculo")));

                if(jsonObject.has("Nome"))
                    login.setNome(jsonObject.getString("Nome"));
            }

            // Read whatever Sucesso is, so a failed login can still carry a redirect link; when
            // the key is absent, the field is set to an empty string.
            if(jsonObject.has("LinkRedirecionamento"))
                login.setLinkRedirecionamento(jsonObject.getString("LinkRedirecionamento"));
            else
                login.setLinkRedirecionamento("");

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return login;
    }

    public int getPlano() {
        return Plano;
    }

    public void setPlano(int plano) {
        Plano = plano;
    }

    public String getLinkRedirecionamento() {
        return LinkRedirecionamento;
    }

    public boolean isSucesso() {
        return Sucesso;
    }

    public void setSucesso(boolean sucesso) {
        Sucesso = sucesso;
    }

    public int getUsuarioID() {
        return UsuarioID;
    }

    public void setUsuarioID(int usuarioID) {
        UsuarioID = usuarioID;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public Vinculos[] getVinculo() {
        return Vinculo;
    }

    public void setVinculo(Vinculos[] vinculo) {
        this.Vinculo = vinculo;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getErro() {
        return Erro;
    }

    public void setErro(String erro) {
        Erro = erro;
    }

    public int getDispositivoUsuarioID() {
        return DispositivoUsuarioID;
    }

    public void setDispositivoUsuarioID(int dispositivoUsuarioID) {
        DispositivoUsuarioID = dispositivoUsuarioID;
    }

    public void setLinkRedirecionamento(String linkRedirecionamento) {
        LinkRedirecionamento = linkRedirecionamento;
    }
}
