/*
 * Appointment record that extends DatabaseData, so each instance can carry an SQLiteOpenHelper
 * reference next to its fields. The JSON parsers fill only the title, description and location.
 * The IDs, start and end dates, all-day flag and priority keep their defaults until other code
 * sets them through the setters.
 */
package com.br.belrorix.liber.DAL.data;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Compromisso extends DatabaseData{
	// <editor-fold defaultstate="collapsed" desc="VARIAVEIS">
	private int IDRow;
	private int IDCompromisso;
	private int IDInterno;
	private String Titulo;
	private String Descricao;
	private String Onde;
	/**
	 * Start and end are java.util.Date objects that the setters store by reference.
	 */
	private Date DataHoraInicio;
	private Date DataHoraFim;
	private boolean DiaInteiro;
	private int Prioridade;
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="GETTERS AND SETTERS">
	public int getIDRow() {
		return IDRow;
	}

	public void setIDRow(int iDRow) {
		IDRow = iDRow;
	}

	public int getIDCompromisso() {
		return IDCompromisso;
	}

	public void setIDCompromisso(int iDCompromisso) {
		IDCompromisso = iDCompromisso;
	}

	public int getIDInterno() {
		return IDInterno;
	}

	public void setIDInterno(int iDInterno) {
		IDInterno = iDInterno;
	}

	public String getTitulo() {
		return Titulo;
	}

	public void setTitulo(String titulo) {
		Titulo = titulo;
	}

	public String getDescricao() {
		return Descricao;
	}

	public void setDescricao(String descricao) {
		Descricao = descricao;
	}

	public String getOnde() {
		return Onde;
	}

	public void setOnde(String onde) {
		Onde = onde;
	}

	public Date getDataHoraInicio() {
		return DataHoraInicio;
	}

	public void setDataHoraInicio(Date dataHoraInicio) {
		DataHoraInicio = dataHoraInicio;
	}

	public Date getDataHoraFim() {
		return DataHoraFim;
	}

	public void setDataHoraFim(Date dataHoraFim) {
		DataHoraFim = dataHoraFim;
	}

	public boolean isDiaInteiro() {
		return DiaInteiro;
	}

	public void setDiaInteiro(boolean diaInteiro) {
		DiaInteiro = diaInteiro;
	}

	public int getPrioridade() {
		return Prioridade;
	}

	public void setPrioridade(int prioridade) {
		Prioridade = prioridade;
	}
	// </editor-fold>

	// <editor-fold defaultstate="collapsed" desc="PARSERS">
	public static Compromisso parseCompromissoJson(JSONObject obj) {
		// The instance is created before the try block, but on a JSONException the method returns
		// null rather than the partly filled object.
		Compromisso compromisso = new Compromisso();
		try {
			// getString throws when a key is missing, so Titulo, Descricao and Onde must all be
			// present.
			compromisso.setTitulo(obj.getString("Titulo"));
			compromisso.setDescricao(obj.getString("Descricao"));
			compromisso.setOnde(obj.getString("Onde"));
			return compromisso;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Elements that fail to parse become null slots. A non-object element makes the method return
	 * null.
	 */
	public static Compromisso[] parseArrayCompromissos(JSONArray obj) {
		try {
			Compromisso[] array = new Compromisso[obj.length()];
			for (int i = 0; i < obj.length(); i++)
				array[i] = parseCompromissoJson(obj.getJSONObject(i));
			return array;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
	// </editor-fold>
}
