/*
 * News item parsed from JSON. parseArray passes each element to parseObject, which requires
 * Conteudo, Data, Fonte, NoticiaID, Resumo and Titulo and treats Imagem as optional. The Favorito
 * flag is not read from JSON and stays false until setFavorito is called.
 */
package com.br.belrorix.liber.DAL.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Noticias {
	private int NoticiaID;
	private String Titulo;
	private String Resumo;
	private String Conteudo;
	private String Data;
	private String Fonte;
	private String Imagem;
	private boolean Favorito;
	
	public String getTitulo() {
		return Titulo;
	}
	public void setTitulo(String titulo) {
		Titulo = titulo;
	}
	public String getConteudo() {
		return Conteudo;
	}
	public void setConteudo(String conteudo) {
		Conteudo = conteudo;
	}
	public String getData() {
		return Data;
	}
	public void setData(String data) {
		Data = data;
	}
	public String getFonte() {
		return Fonte;
	}
	public void setFonte(String fonte) {
		Fonte = fonte;
	}
	public boolean isFavorito() {
		return Favorito;
	}
	public void setFavorito(boolean favorito) {
		Favorito = favorito;
	}
	public int getNoticiaID() {
		return NoticiaID;
	}
	public void setNoticiaID(int noticiaID) {
		NoticiaID = noticiaID;
	}
	public String getImagem() {
		return Imagem;
	}
	public void setImagem(String imagem) {
		Imagem = imagem;
	}
	public String getResumo() {
		return Resumo;
	}
	public void setResumo(String resumo) {
		Resumo = resumo;
	}
	
	/**
	 * Returns the news ID; this class does not implement Parcelable.
	 */
	public int describeContents() {
		return getNoticiaID();
	}

	/**
	 * A failing element leaves a null slot, while a non-object element makes the whole result
	 * null.
	 */
	public static Noticias[] parseArray(JSONArray array)
	{
		try{
			Noticias[] newArray = new Noticias[array.length()];
			for(int i = 0; i < newArray.length; i++)
				newArray[i] = parseObject(array.getJSONObject(i));
			return newArray;
		}catch(JSONException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	public static Noticias parseObject(JSONObject obj)
	{
		try
		{
			Noticias noticia = new Noticias();
			noticia.setConteudo(obj.getString("Conteudo"));
			noticia.setData(obj.getString("Data"));
			noticia.setFonte(obj.getString("Fonte"));
			// A null or missing Imagem leaves the field null. Any other absent key makes
			// parseObject return null.
			if(!obj.isNull("Imagem"))
				noticia.setImagem(obj.getString("Imagem"));
			noticia.setNoticiaID(obj.getInt("NoticiaID"));
			noticia.setResumo(obj.getString("Resumo"));
			noticia.setTitulo(obj.getString("Titulo"));			
			return noticia;
		}
		catch(JSONException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
}
