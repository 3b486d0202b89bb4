/*
 * Describes a service entry with its ID, status, name, expiry date and two flags, built either
 * from JSON through parceArray and parceObject or from an Android Parcel. writeToParcel and the
 * Parcel constructor must agree on field order: two ints, two strings, then one boolean array
 * holding PossuiServico and UsuarioPago. CREATOR is what the Parcelable machinery calls to rebuild
 * instances, including when Vinculos unpacks its service array.
 */
package com.br.belrorix.liber.DAL.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Servico implements Parcelable {
    private int ServicoID;
    private int StatusID;
    private String DataExpiracao;

    private String Nome;
    private boolean PossuiServico;
    private boolean UsuarioPago;

    public int getServicoID() {
        return ServicoID;
    }

    public void setServicoID(int servicoID) {
        ServicoID = servicoID;
    }

    public int getStatusID() {
        return StatusID;
    }

    public void setStatusID(int statusID) {
        StatusID = statusID;
    }

    public String getDataExpiracao() {
        return DataExpiracao;
    }

    public void setDataExpiracao(String dataExpiracao) {
        DataExpiracao = dataExpiracao;
    }

    public String getNome() {
        return Nome;
    }

    public void setNome(String nome) {
        Nome = nome;
    }

    public boolean isPossuiServico() {
        return PossuiServico;
    }

    public void setPossuiServico(boolean possuiServico) {
        PossuiServico = possuiServico;
    }

    public boolean isUsuarioPago() {
        return UsuarioPago;
    }

    public void setUsuarioPago(boolean usuarioPago) {
        UsuarioPago = usuarioPago;
    }

    public Servico(Parcel parcel) {
        this.setServicoID(parcel.readInt());
        this.setStatusID(parcel.readInt());
        this.setNome(parcel.readString());
        this.setDataExpiracao(parcel.readString());

        // The array must be sized to the two values writeToParcel wrote; index 0 is PossuiServico
        // and index 1 is UsuarioPago.
        boolean[] booleanValues = new boolean[2];
        parcel.readBooleanArray(booleanValues);

        this.setPossuiServico(booleanValues[0]);
        this.setUsuarioPago(booleanValues[1]);
    }

    @Override
    public int describeContents() {
        // Zero means the parcelled data holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeInt(this.getServicoID());
        dest.writeInt(this.getStatusID());
        dest.writeString(this.getNome());
        dest.writeString(this.getDataExpiracao());

        boolean[] booleanValues = {this.isPossuiServico(), this.isUsuarioPago()};
        dest.writeBooleanArray(booleanValues);
    }

    public static final Parcelable.Creator<Servico> CREATOR = new Parcelable.Creator<Servico>() {
        public Servico createFromParcel(Parcel source) {
            return new Servico(source);
        }

        public Servico[] newArray(int size) {
            return new Servico[size];
        }
    };

    /**
     * No-argument constructor used by parceObject, which then fills the fields through setters.
     */
    public Servico(){}

    public static Servico[] parceArray(JSONArray obj) {
        try {
            // One slot per JSON element; a slot is null when parceObject failed on it, and the
            // whole result is null when an element is not a JSON object.
            Servico[] itens = new Servico[obj.length()];

            for (int count = 0; count < itens.length; count++) {
                itens[count] = parceObject(obj.getJSONObject(count));
            }
            return itens;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Servico parceObject(JSONObject obj) {
        Servico item = new Servico();
        try {
            // Any missing or mistyped key throws and makes this return null. UsuarioPago is not
            // read here, so it keeps its default of false.
            item.setServicoID(obj.getInt("ServicoID"));
            item.setStatusID(obj.getInt("StatusID"));
            item.setNome(obj.getString("Nome"));
            item.setDataExpiracao(obj.getString("DataExpiracao"));
            item.setPossuiServico(obj.getBoolean("PossuiServico"));

            return item;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
