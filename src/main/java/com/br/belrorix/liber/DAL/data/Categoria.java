/*
 * Parses categories from JSON, keeping CategoriaID and a lowercased Descricao as the name.
 */
package com.br.belrorix.liber.DAL.data;

import com.br.belrorix.util.Managers.DeviceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Categoria {
	private int categoriaID;
	private String nome;
	public int getCategoriaID() {
		return categoriaID;
	}
	public void setCategoriaID(int categoriaID) {
		this.categoriaID = categoriaID;
	}
	/**
	 * Returns the lowercased stored name passed through DeviceManager.capitalizeText.
	 */
	public String getNome() {
		return DeviceManager.capitalizeText(nome);
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	
	/**
	 * A bad element gives a null slot, and a non-object element gives a null array.
	 */
	public static Categoria[] parseArray(JSONArray array)
	{
		try{
			Categoria[] newArray = new Categoria[array.length()];
			for(int i = 0; i < array.length(); i++)
				newArray[i] = parseObject(array.getJSONObject(i));
			return newArray;
		}catch(JSONException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	public static Categoria parseObject(JSONObject obj)
	{
		try
		{
			Categoria categoria = new Categoria();
			categoria.setCategoriaID(obj.getInt("CategoriaID"));
			// toLowerCase here uses the device's default locale.
			categoria.setNome(obj.getString("Descricao").toLowerCase());
			return categoria;
		}
		catch(JSONException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
}
