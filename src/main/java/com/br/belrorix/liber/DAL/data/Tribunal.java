/*
 * Represents a court with an ID and a name, parsed from JSON objects that use the lowercase keys
 * idTribunal and nome.
 */
package com.br.belrorix.liber.DAL.data;

import com.br.belrorix.util.Managers.DeviceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tribunal {

    private int tribunalID;

    public int getTribunalID() {
        return tribunalID;
    }

    public void setTribunalID(int tribunalID) {
        this.tribunalID = tribunalID;
    }

    public String getNome() {
        // The raw name from setNome is stored unchanged and is formatted by
        // DeviceManager.capitalizeText on every read.
        return DeviceManager.capitalizeText(nome);
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    private String nome;

    public static Tribunal[] parseArray(JSONArray obj) {
        try {
            // Follows the same pattern as the other parsers: a slot is null when parseObject could
            // not read that element, and the result is null when an element is not a JSON object.
            Tribunal[] itens = new Tribunal[obj.length()];

            for (int count = 0; count < itens.length; count++) {
                itens[count] = parseObject(obj.getJSONObject(count));
            }
            return itens;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Tribunal parseObject(JSONObject obj) {
        Tribunal item = new Tribunal();
        try {
            item.setTribunalID(obj.getInt("idTribunal"));
            item.setNome(obj.getString("nome"));

            return item;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
