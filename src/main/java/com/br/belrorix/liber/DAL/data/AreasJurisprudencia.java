/*
 * Link record that pairs an area ID with a jurisprudence ID and carries its own
 * AreasJurisprudenciaID. Jurisprudencia.getAreas reads these links to resolve the areas of a
 * ruling.
 */
package com.br.belrorix.liber.DAL.data;

public class AreasJurisprudencia extends BaseData{
	private int AreaID;
	private int JurisprudenciaID;
	private int AreasJurisprudenciaID;
	
	public int getAreaID() {
		return AreaID;
	}
	public void setAreaID(int areaID) {
		AreaID = areaID;
	}
	public int getJurisprudenciaID() {
		return JurisprudenciaID;
	}
	public void setJurisprudenciaID(int jurisprudenciaID) {
		JurisprudenciaID = jurisprudenciaID;
	}
	public int getAreasJurisprudenciaID() {
		return AreasJurisprudenciaID;
	}
	public void setAreasJurisprudenciaID(int areasJurisprudenciaID) {
		AreasJurisprudenciaID = areasJurisprudenciaID;
	}
	/**
	 * The BaseData ID is the link's own ID, not either of the two IDs it connects.
	 */
	@Override
	public int getID() {
		return getAreasJurisprudenciaID();
	}
	
	
}
