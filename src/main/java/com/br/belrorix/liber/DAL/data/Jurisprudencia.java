/*
 * Ruling record parsed from JSON and linked to areas through the local database. parseArray feeds
 * each array element to parseObject, which fills the optional text fields only when they are
 * present and non-null. getAreas uses a DatabaseContext to fetch the AreasJurisprudencia links for
 * this ruling's ID, then looks up each area in AreaTable. The ruling ID also serves as its
 * BaseData ID.
 */
package com.br.belrorix.liber.DAL.data;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.table.AreaTable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Jurisprudencia extends BaseData {
	private String Titulo;
	private String Conteudo;
	private String Data;
	private int TribunalID;
	private int JurisprudenciaID;
	/**
	 * Stays 0 when Ordem is absent or null in the JSON.
	 */
	private int Ordem;
	private String Processo;
	private String Relator;
	private String Recurso;
	private String TipoDeRecurso;
	private String UF;
	private String OrgaoJulgador;
	private String Diario;
	private String Pagina;

	public int getOrdem() {
		return Ordem;
	}

	public void setOrdem(int ordem) {
		Ordem = ordem;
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

	public int getTribunalID() {
		return TribunalID;
	}

	public void setTribunalID(int tribunalID) {
		TribunalID = tribunalID;
	}

	public int getJurisprudenciaID() {
		return JurisprudenciaID;
	}

	public void setJurisprudenciaID(int jurisprudenciaID) {
		JurisprudenciaID = jurisprudenciaID;
	}

	public String getProcesso() {
		return Processo;
	}

	public void setProcesso(String processo) {
		Processo = processo;
	}

	public String getRelator() {
		return Relator;
	}

	public void setRelator(String relator) {
		Relator = relator;
	}

	public String getRecurso() {
		return Recurso;
	}

	public void setRecurso(String recurso) {
		Recurso = recurso;
	}

	public String getTipoDeRecurso() {
		return TipoDeRecurso;
	}

	public void setTipoDeRecurso(String tipoDeRecurso) {
		TipoDeRecurso = tipoDeRecurso;
	}

	public String getUF() {
		return UF;
	}

	public void setUF(String uF) {
		UF = uF;
	}

	public String getOrgaoJulgador() {
		return OrgaoJulgador;
	}

	public void setOrgaoJulgador(String orgaoJulgador) {
		OrgaoJulgador = orgaoJulgador;
	}

	public String getDiario() {
		return Diario;
	}

	public void setDiario(String diario) {
		Diario = diario;
	}

	public String getPagina() {
		return Pagina;
	}

	public void setPagina(String pagina) {
		Pagina = pagina;
	}

	/**
	 * Performs one AreaTable lookup per link, in the order the links are returned.
	 */
	public List<Areas> getAreas(DatabaseContext context) {
		List<AreasJurisprudencia> areas = context.getAreaJurisprudenciaTable()
				.getForIdJurisprudencia(getJurisprudenciaID());
		List<Areas> lstAreas = new ArrayList<Areas>();
		AreaTable tblArea = context.getAreaTable();
		for (int i = 0; i < areas.size(); i++) {
			lstAreas.add(tblArea.getById(areas.get(i).getAreaID()));
		}
		// Returns null instead of an empty list when the ruling has no linked areas, so callers
		// must check for null.
		if (lstAreas.size() > 0)
			return lstAreas;
		else
			return null;
	}

	/**
	 * Returns the ruling ID; this class does not implement Parcelable.
	 */
	public int describeContents() {
		return getJurisprudenciaID();
	}

	/**
	 * A failing element leaves a null slot, while a non-object element makes the whole result
	 * null.
	 */
	public static Jurisprudencia[] parseArray(JSONArray array) {
		try {
			Jurisprudencia[] juris = new Jurisprudencia[array.length()];
			for (int i = 0; i < juris.length; i++)
				juris[i] = parseObject(array.getJSONObject(i));
			return juris;
		} catch (JSONException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	public static Jurisprudencia parseObject(JSONObject obj) {
		try {
			Jurisprudencia juris = new Jurisprudencia();
			// Optional keys are read only when present and not null, and the field stays null
			// otherwise. Conteudo, Titulo and idJurisprudencia are required, and a missing one
			// makes the method return null.
			if (obj.has("UF") && !obj.isNull("UF"))
				juris.setUF(obj.getString("UF"));
			if (obj.has("TipoRecurso") && !obj.isNull("TipoRecurso"))
				juris.setTipoDeRecurso(obj.getString("TipoRecurso"));
			if (obj.has("OrgaoJulgador") && !obj.isNull("OrgaoJulgador"))
				juris.setOrgaoJulgador(obj.getString("OrgaoJulgador"));
			if (obj.has("Relator") && !obj.isNull("Relator"))
				juris.setRelator(obj.getString("Relator"));
			if (obj.has("Processo") && !obj.isNull("Processo"))
				juris.setProcesso(obj.getString("Processo"));
			juris.setConteudo(obj.getString("Conteudo"));
			if (obj.has("Diario") && !obj.isNull("Diario"))
				juris.setDiario(obj.getString("Diario"));
			if (obj.has("Recurso") && !obj.isNull("Recurso"))
				juris.setRecurso(obj.getString("Recurso"));
			if (obj.has("Data") && !obj.isNull("Data"))
				juris.setData(obj.getString("Data"));
			juris.setTitulo(obj.getString("Titulo"));
			if (obj.has("Pagina") && !obj.isNull("Pagina"))
				juris.setPagina(obj.getString("Pagina"));
			if (obj.has("Ordem") && !obj.isNull("Ordem"))
				juris.setOrdem(obj.getInt("Ordem"));
			juris.setJurisprudenciaID(obj.getInt("idJurisprudencia"));
			// The tribunal ID is taken from a flat idTribunal key first, then from a nested
			// Tribunal object. With neither key, TribunalID stays 0.
			if (obj.has("idTribunal"))
				juris.setTribunalID(obj.getInt("idTribunal"));
			else if (obj.has("Tribunal"))
				juris.setTribunalID(obj.getJSONObject("Tribunal").getInt("idTribunal"));
			return juris;
		} catch (JSONException ex) {
			ex.printStackTrace();
			return null;
		}
	}

	@Override
	public int getID() {
		return getJurisprudenciaID();
	}
}
