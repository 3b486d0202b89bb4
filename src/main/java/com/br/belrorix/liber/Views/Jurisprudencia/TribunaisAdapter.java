/*
 * Serves an array of Tribunal objects to a list widget by position, and uses each tribunal's
 * getTribunalID value as the item ID.
 */
package com.br.belrorix.liber.Views.Jurisprudencia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.br.belrorix.liber.DAL.data.Tribunal;

public class TribunaisAdapter extends BaseAdapter {
	/**
	 * Kept as passed in. A null array makes getCount throw, and a position outside 0 to length-1
	 * throws ArrayIndexOutOfBoundsException.
	 */
	private Tribunal[] tribunais;
	
	public TribunaisAdapter(Tribunal[] tribunais) {
		this.tribunais = tribunais;
	}
	
	@Override
	public int getCount() {
		return tribunais.length;
	}

	@Override
	public Object getItem(int position) {
		return tribunais[position];
	}

	@Override
	public long getItemId(int position) {
		return tribunais[position].getTribunalID();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

}
