/*
 * Carries only a publication's ID, status ID and date, fewer values than Publicacao holds; it has
 * no parsing code, and its fields start at zero or null until set.
 */
package com.br.belrorix.liber.DAL.data;

public class PublicacaoChanges {
    private int PublicacaoID;
    private int StatusID;
    private String Data;

    public int getPublicacaoID() {
        return PublicacaoID;
    }

    public void setPublicacaoID(int publicacaoID) {
        PublicacaoID = publicacaoID;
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
