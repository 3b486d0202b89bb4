/*
 * Holds one alert parsed from a JSON object and answers questions about its answer state.
 * parseArray maps each element of a JSONArray through parseObject, which copies the server keys
 * into the fields. getHasResposta asks the local database, optionally under
 * DatabaseContext.databaseLock, whether any stored alternative for this alert is checked.
 * getAceitaResposta compares DataLimite with the current time to decide whether answers are still
 * accepted.
 */
package com.br.belrorix.liber.DAL.data;

import android.content.Context;

import com.br.belrorix.liber.DAL.DatabaseContext;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Alertas {
	private int AlertaID;
	/**
	 * Set from the Visualizado flag in parseObject: 0 when viewed, 1 when not.
	 */
	private int StatusID;
	private String Titulo;
	private String Conteudo;
	private String Data;
	private String Imagem;
	private int Tipo;
	/**
	 * Deadline string in the pattern that getAceitaResposta parses; null when the JSON value is
	 * null.
	 */
	private String DataLimite;
	private boolean MultiplaEscolha;
	
	public int getAlertaID() {
		return AlertaID;
	}
	public void setAlertaID(int alertaID) {
		AlertaID = alertaID;
	}
	public int getStatusID() {
		return StatusID;
	}
	public void setStatusID(int statusID) {
		StatusID = statusID;
	}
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
	public String getImagem() {
		return Imagem;
	}
	public void setImagem(String imagem) {
		Imagem = imagem;
	}
	public int getTipo() {
		return Tipo;
	}
	public void setTipo(int tipo) {
		Tipo = tipo;
	}
	public String getDataLimite() {
		return DataLimite;
	}
	public void setDataLimite(String dataLimite) {
		DataLimite = dataLimite;
	}
	public boolean isMultiplaEscolha() {
		return MultiplaEscolha;
	}
	public void setMultiplaEscolha(boolean multiplaEscolha) {
		MultiplaEscolha = multiplaEscolha;
	}
	/**
	 * Returns null for the whole array if any element is not a JSON object. An element that fails
	 * inside parseObject leaves a null slot instead.
	 */
	public static Alertas[] parseArray(JSONArray array)
	{
		try
		{
			Alertas[] newArray = new Alertas[array.length()];
			for(int i = 0; i < newArray.length; i++)
				newArray[i] = parseObject(array.getJSONObject(i));
			return newArray;
		} 
		catch (JSONException e)
		{
			e.printStackTrace();
			return null;
		}
	}
	
	public static Alertas parseObject(JSONObject obj)
	{
		try
		{
			Alertas avisos = new Alertas();
			
			// getInt, getString and getBoolean throw on a missing key, so any absent required key
			// makes the method return null. Only ImagemContratoID and DataLimite are optional, and
			// isNull is true for both a null and a missing key.
			avisos.setAlertaID(obj.getInt("AvisoID"));
			avisos.setConteudo(obj.getString("Mensagem"));
			avisos.setData(obj.getString("DataHoraCadastro"));
			if(!obj.isNull("ImagemContratoID"))
				avisos.setImagem(obj.getString("ImagemContratoID"));
			else avisos.setImagem(null);
			
			if(!obj.isNull("DataLimite"))
				avisos.setDataLimite(obj.getString("DataLimite"));
			else avisos.setDataLimite(null);
			
			avisos.setMultiplaEscolha(obj.getBoolean("MultiplaEscolha"));
			
			// The mapping is inverted: Visualizado true gives status 0, and false gives 1.
			avisos.setStatusID(obj.getBoolean("Visualizado") ? 0 : 1);
			avisos.setTitulo(obj.getString("Titulo"));
			avisos.setTipo(obj.getInt("Tipo"));
			return avisos;
		}
		catch(JSONException ex)
		{
			ex.printStackTrace();
			return null;
		}
	}
	
	/**
	 * When synchronize is true, the lookup runs inside a block on DatabaseContext.databaseLock, so
	 * it cannot interleave with other code that locks the same object.
	 */
	public boolean getHasResposta(Context context, boolean synchronize)
	{
		if(synchronize)
			synchronized(DatabaseContext.databaseLock){
				return getHasResposta(context);
			}
		else return getHasResposta(context);
	}
	
	public boolean getHasResposta(Context context)
	{
		// Opens a new DatabaseContext on every call. It returns true at the first checked
		// alternative stored for this alert ID, and an empty list gives false.
		DatabaseContext db = new DatabaseContext(context);
		List<AlertasRespostas> respostas = db.getAlertasAlternativasTable().getAllOfAviso(getAlertaID());
		for(AlertasRespostas resp : respostas)
		{
			if(resp.isChecked())
				return true;
		}
		
		return false;
	}
	
	public boolean getAceitaResposta()
	{
		// With no deadline, answers are not accepted.
		if(getDataLimite() == null || getDataLimite().isEmpty())
			return false;
		
		// The pattern requires milliseconds, so a deadline without the .SSS part fails to parse
		// and the method returns false.
		SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", new Locale("pt", "BR"));
		
		boolean ended = false;
		try {
			// True only when the deadline lies strictly before now, so a deadline equal to the
			// current instant still accepts answers.
			ended = sdfDate.parse(getDataLimite()).before(new Date());
		} catch (ParseException e) {
			e.printStackTrace();
			return false;
		}
		
		return !ended;
	}
}
