/*
 * Represents a link record with contract, company and link IDs, a description, flags and its
 * attached Servico array, built from JSON or from an Android Parcel. parceObject reads one JSON
 * object and delegates its Servicos array to Servico.parceArray. writeToParcel and the Parcel
 * constructor move the same fields in one fixed order. A field added to one must be written and
 * read at the same position in the other, or every later value is read from the wrong bytes.
 */
package com.br.belrorix.liber.DAL.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Vinculos implements Parcelable {

    private int ContratoID;
    private String Descricao;
    private boolean Principal;
    private boolean OAB;
    private int VinculoID;
    private int EmpresaID;
    private boolean LiberarTermoUso2016;

    public int getContratoID() {
        return ContratoID;
    }

    public void setContratoID(int contratoID) {
        ContratoID = contratoID;
    }

    public String getDescricao() {
        return Descricao;
    }

    public void setDescricao(String descricao) {
        Descricao = descricao;
    }

    public boolean getPrincipal() {
        return Principal;
    }

    public void setPrincipal(boolean principal) {
        Principal = principal;
    }

    public boolean getOAB() {
        return OAB;
    }

    public void setOAB(boolean OAB) {
        this.OAB = OAB;
    }

    public int getVinculoID() {
        return VinculoID;
    }

    public void setVinculoID(int vinculoID) {
        VinculoID = vinculoID;
    }

    public int getEmpresaID() {
        return EmpresaID;
    }

    public void setEmpresaID(int empresaID) {
        EmpresaID = empresaID;
    }

    public Servico[] getServicos() {
        return Servicos;
    }

    public void setServicos(Servico[] servicos) {
        Servicos = servicos;
    }

    public boolean isLiberarTermoUso2016() {
        return LiberarTermoUso2016;
    }

    public void setLiberarTermoUso2016(boolean liberarTermoUso2016) {
        LiberarTermoUso2016 = liberarTermoUso2016;
    }

    public Vinculos() {

    }


    /**
     * May be null, either when the parcel carried a null array or when Servico.parceArray returned
     * null.
     */
    private Servico[] Servicos;

    public Vinculos(Parcel parcel) {

        // Read order mirrors writeToParcel exactly: three ints, the Descricao marker and string,
        // the two-flag boolean array, the Servico array, then the LiberarTermoUso2016 byte.
        this.setEmpresaID(parcel.readInt());
        this.setVinculoID(parcel.readInt());
        this.setContratoID(parcel.readInt());

        // A leading byte of 1 marks that Descricao was written
        boolean isSet = (parcel.readByte() == 1);
        if (isSet) {
            this.setDescricao(parcel.readString());
        }

        // Sized to the two flags written by writeToParcel: index 0 is Principal and index 1 is
        // OAB.
        boolean[] bollValues = new boolean[2];
        parcel.readBooleanArray(bollValues);
        this.setPrincipal(bollValues[0]);
        this.setOAB(bollValues[1]);

        // The Servico class loader lets each element be rebuilt through Servico.CREATOR. Elements
        // come back as Object, so each one is cast into a Servico array.
        // A null array written by writeArray reads back as null.
        Object[] objetos = parcel.readArray(Servico.class.getClassLoader());
        Servico[] servicos = objetos == null ? null : new Servico[objetos.length];
        for (int i = 0; servicos != null && i < objetos.length; i++)
            servicos[i] = (Servico) objetos[i];
        this.setServicos(servicos);

        // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
        this.setLiberarTermoUso2016((parcel.readByte() != 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {


        dest.writeInt(this.getEmpresaID());
        dest.writeInt(this.getVinculoID());
        dest.writeInt(this.getContratoID());

        // When Descricao is null only the 0 marker is written, and the reader then skips
        // readString and leaves Descricao null.
        if (this.getDescricao() != null) {
            dest.writeByte((byte) 1);
            dest.writeString(this.getDescricao());
        } else {
            dest.writeByte((byte) 0);
        }

        boolean[] booleanValues = {this.getPrincipal(), this.getOAB()};
        dest.writeBooleanArray(booleanValues);
        // Elements go through writeValue, so each Servico is stored as a Parcelable together with
        // the data from its own writeToParcel.
        dest.writeArray(this.getServicos());
        dest.writeByte((byte) (isLiberarTermoUso2016() ? 1 : 0));

    }

    public static final Parcelable.Creator<Vinculos> CREATOR = new Parcelable.Creator<Vinculos>() {
        public Vinculos createFromParcel(Parcel source) {
            return new Vinculos(source);
        }

        public Vinculos[] newArray(int size) {
            return new Vinculos[size];
        }
    };


    public static Vinculos[] parceArray(JSONArray obj) {
        try {
            // A slot is null where parceObject failed; the whole result is null when an element is
            // not a JSON object.
            Vinculos[] itens = new Vinculos[obj.length()];

            for (int count = 0; count < itens.length; count++) {
                itens[count] = parceObject(obj.getJSONObject(count));
            }
            return itens;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Vinculos parceObject(JSONObject obj) {
        Vinculos item = new Vinculos();
        try {
            // Every key except LiberarTermoUso2016 is required; a missing or mistyped one throws,
            // and this method returns null.
            item.setContratoID(obj.getInt("ContratoID"));
            item.setDescricao(obj.getString("Descricao"));

            item.setEmpresaID(obj.getInt("EmpresaID"));
            item.setOAB(obj.getBoolean("OAB"));
            item.setPrincipal(obj.getBoolean("Principal"));
            item.setVinculoID(obj.getInt("VinculoID"));
            // If one of the service entries is not a JSON object, Servico.parceArray returns null
            // and this link is still returned, with no service array.
            item.setServicos(Servico.parceArray(obj.getJSONArray("Servicos")));
            // The flag is optional in the JSON and stays false when the key is absent.
            if (obj.has("LiberarTermoUso2016"))
                item.setLiberarTermoUso2016(obj.getBoolean("LiberarTermoUso2016"));

            return item;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

}
