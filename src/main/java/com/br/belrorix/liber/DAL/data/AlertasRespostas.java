/*
 * Builds the list of answer alternatives for one alert from a JSON object. Each entry of
 * ListaAlternativa becomes one instance tagged with the object's AvisoID. An instance is marked
 * checked when some entry of ListaResposta carries the same PerguntaAlternativaID.
 */
package com.br.belrorix.liber.DAL.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlertasRespostas {

	private int AlertaID;
	private int AlertaRespostaID;
	private String Resposta;
	private boolean checked;
	
	public int getAlertaID() {
		return AlertaID;
	}
	public void setAlertaID(int alertaID) {
		AlertaID = alertaID;
	}
	public int getAlertaRespostaID() {
		return AlertaRespostaID;
	}
	public void setAlertaRespostaID(int alertaRespostaID) {
		AlertaRespostaID = alertaRespostaID;
	}
	public String getResposta() {
		return Resposta;
	}
	public void setResposta(String resposta) {
		Resposta = resposta;
	}
	public boolean isChecked() {
		return checked;
	}
	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	public static ArrayList<AlertasRespostas> parseObject(JSONObject obj)
	{
		ArrayList<AlertasRespostas> respostas = new ArrayList<AlertasRespostas>();
		try
		{
			// A missing or null ListaAlternativa yields an empty list. A missing, null or empty
			// ListaResposta leaves every alternative unchecked.
			if(obj.has("ListaAlternativa") && !obj.isNull("ListaAlternativa"))
			{
				JSONArray lista = obj.getJSONArray("ListaAlternativa");
				JSONArray resposta = null;
				if(obj.has("ListaResposta") && !obj.isNull("ListaResposta"))
					resposta = obj.getJSONArray("ListaResposta");
				for(int i = 0; i < lista.length(); i++)
				{
					JSONObject alternativa = lista.getJSONObject(i);
					AlertasRespostas resp = new AlertasRespostas();
					resp.setAlertaID(obj.getInt("AvisoID"));
					resp.setAlertaRespostaID(alternativa.getInt("PerguntaAlternativaID"));
					resp.setResposta(alternativa.getString("Alternativa"));
					
					if(resposta != null && resposta.length() != 0)
					{
						boolean found = false;
						// Linear search for each alternative. For example, with alternatives 10,
						// 11 and 12 and one answer with ID 11, only the second alternative is
						// checked.
						for(int z = 0; z < resposta.length(); z++)
							if(resposta.getJSONObject(z).getInt("PerguntaAlternativaID") == resp.getAlertaRespostaID())
							{
								found = true;
								break;
							}
						resp.setChecked(found);
					}
					else resp.setChecked(false);
					
					respostas.add(resp);
				}
			}
		}
		catch(JSONException ex)
		{
			
		}
		
		// On a JSONException the alternatives added before the failure are still returned, so the
		// list may be partial.
		return respostas;
	}
}
