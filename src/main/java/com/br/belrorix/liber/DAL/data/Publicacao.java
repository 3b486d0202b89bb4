/*
 * Holds one publication record and builds Publicacao instances from JSON objects or arrays.
 * parseArrayPublicacoes walks the array and hands each element to parsePublicacaoJson, which
 * copies each key into the matching field through its setter. Parse failures are caught and
 * reported as null instead of being thrown. Callers therefore get either a null array or an array
 * that may hold null entries.
 */
package com.br.belrorix.liber.DAL.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Publicacao extends DatabaseData {

    private String Cliente;
    private String Comarca;
    private String Conteudo;
    private String Data;
    private String Despacho;
    private String Diario;
    private int OAB;
    private int PublicacaoID;
    private String Vara;
    private String Orgao;
    private String NumeroProcesso;
    private int StatusID;

    public int getStatusID() {
        return StatusID;
    }

    public void setStatusID(int statusID) {
        StatusID = statusID;
    }

    public String getConteudo() {
        return Conteudo;
    }


    public void setConteudo(String conteudo) {
        Conteudo = conteudo;
    }

    public String getData() {
        // Data is the only field read back with a fallback: an unset date comes out as an empty
        // string, so callers can use it without a null check.
        if (Data == null) {
            return "";
        } else {
            return Data;
        }
    }

    public void setData(String data) {
        Data = data;
    }

    public String getVara() {
        return Vara;
    }

    public void setVara(String vara) {
        Vara = vara;
    }

    public String getNumeroProcesso() {
        return NumeroProcesso;
    }

    public void setNumeroProcesso(String numeroProcesso) {
        NumeroProcesso = numeroProcesso;
    }

    public int getPublicacaoID() {
        return PublicacaoID;
    }

    public String getOrgao() {
        return Orgao;
    }

    public void setOrgao(String orgao) {
        Orgao = orgao;
    }

    public void setPublicacaoID(int publicacaoID) {
        PublicacaoID = publicacaoID;
    }

    public String getComarca() {
        return Comarca;
    }

    public void setComarca(String comarca) {
        Comarca = comarca;
    }

    public String getDespacho() {
        return Despacho;
    }

    public void setDespacho(String despacho) {
        Despacho = despacho;
    }

    public String getDiario() {
        return Diario;
    }

    public void setDiario(String diario) {
        Diario = diario;
    }

    public int getOAB() {
        return OAB;
    }

    public void setOAB(int OAB) {
        this.OAB = OAB;
    }

    public String getCliente() {
        return Cliente;
    }

    public void setCliente(String cliente) {
        Cliente = cliente;
    }


    public static Publicacao parsePublicacaoJson(JSONObject item) {
        Publicacao publicacao = new Publicacao();
        try {

            // Each getString or getInt throws JSONException when its key is missing or its value
            // has the wrong type, which aborts the whole parse; only Despacho and NumeroProcesso
            // may be absent.
            publicacao.setComarca(item.getString("Comarca"));
            publicacao.setCliente(item.getString("Cliente"));
            publicacao.setConteudo(item.getString("Conteudo"));
            publicacao.setData(item.getString("Data"));

            // isNull is true for a missing key as well as for an explicit JSON null, so in either
            // case the field stays null instead of failing the parse.
            if (!item.isNull("Despacho")) {
                publicacao.setDespacho(item.getString("Despacho"));
            }
            publicacao.setDiario(item.getString("Diario"));
            if (!item.isNull("NumeroProcesso")) {
                publicacao.setNumeroProcesso(item.getString("NumeroProcesso"));
            }
            publicacao.setOAB(item.getInt("OAB"));
            publicacao.setOrgao(item.getString("Orgao"));
            publicacao.setPublicacaoID(item.getInt("PublicacaoID"));

            publicacao.setStatusID(item.getInt("StatusID"));

            publicacao.setVara(item.getString("Vara"));

            return publicacao;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Publicacao[] parseArrayPublicacoes(JSONArray itens) {

        try {
            // The result has one slot per JSON element in the same order; a slot is null when that
            // element failed parsePublicacaoJson, so the array can mix records and nulls.
            Publicacao[] publicacoes = new Publicacao[itens.length()];

            for (int count = 0; count < itens.length(); count++) {
                JSONObject item = itens.getJSONObject(count);
                publicacoes[count] = Publicacao.parsePublicacaoJson(item);
            }

            return publicacoes;
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        return null;
    }

}
