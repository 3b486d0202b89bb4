/*
 * Plain holder for an alert ID, a status ID and a data string, with no parsing or database logic
 * of its own.
 */
package com.br.belrorix.liber.DAL.data;

public class AlertasChanges {
	private int AlertaID;
	private int StatusID;
	private String Data;
	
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
	public String getData() {
		return Data;
	}
	public void setData(String data) {
		Data = data;
	}
}
