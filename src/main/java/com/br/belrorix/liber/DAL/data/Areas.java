/*
 * Maps a JSON group with the keys idGrupo and nome onto an area, and exposes the area ID as its
 * BaseData ID.
 */
package com.br.belrorix.liber.DAL.data;

import com.br.belrorix.util.Managers.DeviceManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Areas extends BaseData{
	private int areaID;
	private String nome;
	public int getAreaID() {
		return areaID;
	}
	public void setAreaID(int areaID) {
		this.areaID = areaID;
	}
	/**
	 * The raw name is stored as given and passed through DeviceManager.capitalizeText on every
	 * read.
	 */
	public String getNome() {
		return DeviceManager.capitalizeText(nome);
	}
	public void setNome(String nome) {
		this.nome = nome;
	}
	
	/**
	 * A failing element leaves a null slot, while a non-object element makes the whole result
	 * null.
	 */
	public static Areas[] parseArray(JSONArray array)
	{
		try{
			Areas[] newArray = new Areas[array.length()];
			for(int i = 0; i < newArray.length; i++)
				newArray[i] = parseObject(array.getJSONObject(i));
			
			return newArray;
		}catch(JSONException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	public static Areas parseObject(JSONObject obj)
	{
		try
		{
			Areas area = new Areas();
			area.setAreaID(obj.getInt("idGrupo"));
			area.setNome(obj.getString("nome"));
			return area;
		}
		catch(JSONException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	@Override
	public int getID() {
		return getAreaID();
	}
}
