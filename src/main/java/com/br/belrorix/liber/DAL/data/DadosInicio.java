/*
 * Parcelable carrier for three counters: publications, alerts and news. writeToParcel writes
 * alerts, then news, then publications, and the Parcel constructor reads them back in that same
 * order. Both must change together, or the values land in the wrong fields.
 */
package com.br.belrorix.liber.DAL.data;

import android.os.Parcel;
import android.os.Parcelable;

public class DadosInicio implements Parcelable{
	private int mPublicacoes;
	private int mAlertas;
	private int mNoticias;
	
	public int getPublicacoes() {
		return mPublicacoes;
	}
	public void setPublicacoes(int publicacoes) {
		this.mPublicacoes = publicacoes;
	}
	public int getAlertas() {
		return mAlertas;
	}
	public void setAlertas(int alertas) {
		this.mAlertas = alertas;
	}
	public int getNoticias() {
		return mNoticias;
	}
	public void setNoticias(int noticias) {
		this.mNoticias = noticias;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}
	public DadosInicio(){}
	public DadosInicio(Parcel in)
	{
		this.setAlertas(in.readInt());
		this.setNoticias(in.readInt());
		this.setPublicacoes(in.readInt());
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(getAlertas());
		dest.writeInt(getNoticias());
		dest.writeInt(getPublicacoes());
	}
	
	/**
	 * Android uses this CREATOR to rebuild instances from a Parcel through the Parcel constructor.
	 */
	public static final Creator<DadosInicio> CREATOR = new Creator<DadosInicio>(){

		@Override
		public DadosInicio createFromParcel(Parcel source) {
			return new DadosInicio(source);
		}

		@Override
		public DadosInicio[] newArray(int size) {
			return new DadosInicio[size];
		}
		
	};
}
