/*
 * Shows the full detail of one jurisprudence record: title, content, date, court name and area
 * tags. newInstance puts only the record ID in the arguments. onViewCreated reads that ID back,
 * loads the record, its court and its areas under the shared database lock, then fills the views.
 * Each area becomes one inflated tag cell, and with no areas the areas section is hidden.
 */
package com.br.belrorix.liber.Views.Jurisprudencia;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Areas;
import com.br.belrorix.liber.DAL.data.Jurisprudencia;
import com.br.belrorix.liber.DAL.data.Tribunal;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseFragment;

import java.util.List;

public class DetalheJurisprudenciaFragment extends BaseFragment {

	/**
	 * Reloaded in onViewCreated from the ID argument, so the fragment can be rebuilt from its
	 * arguments alone after recreation.
	 */
	private Jurisprudencia mJurisprudencia;

	// Controles de visualização
	private TextView mTxtTitle;
	private TextView mTxtContent;
	private TextView mTxtData;
	private TextView mTxtTribunal;
	private LinearLayout mLinearLayoutContainer;
	private LinearLayout mLinearLayoutTags;

	/**
	 * Court and areas of the loaded record, read in the same locked block as the record itself.
	 */
	private Tribunal mTribunal;
	private List<Areas> mAreas;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager attaches the returned view to the
		// container.
		return inflater.inflate(R.layout.jurisprudencia_detalhe_fragment,
				container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		mTxtTitle = (TextView) view.findViewById(R.id.textView_titulo);
		mTxtContent = (TextView) view.findViewById(R.id.textView_Conteudo);
		mTxtData = (TextView) view.findViewById(R.id.textView_Data);
		mTxtTribunal = (TextView) view.findViewById(R.id.textView_Tribunal);
		mLinearLayoutContainer = (LinearLayout) view
				.findViewById(R.id.linearLayout_areas);
		mLinearLayoutTags = (LinearLayout) view
				.findViewById(R.id.linearLayout_areas_tags);

		// All reads share one context under the lock, and the context is closed only after the
		// last read.
		synchronized (DatabaseContext.databaseLock) {
			int jurisprudenciaID = getArguments().getInt("Jurisprudencia");

			DatabaseContext context = new DatabaseContext(getActivity());

			mJurisprudencia = context.getJurisprudenciaTable().getById(
					jurisprudenciaID);
			// The court lookup and getAreas both depend on the record loaded just above, and
			// getAreas takes the still-open context.
			mTribunal = context.getTribunalTable().queryById(
					mJurisprudencia.getTribunalID());
			mAreas = mJurisprudencia.getAreas(context);
			context.close();

		}

		mTxtTitle.setText(mJurisprudencia.getTitulo());
		mTxtContent.setText(mJurisprudencia.getConteudo());
		mTxtData.setText(mJurisprudencia.getData());
		mTxtTribunal.setText(mTribunal.getNome());

		// A null or empty area list hides the whole areas container instead of leaving an empty
		// tag row.
		if (mAreas != null && mAreas.size() > 0) {

			for (int position = 0; position < mAreas.size(); position++) {

				Areas area = mAreas.get(position);

				// Each tag cell is inflated on its own and then added to the tags layout.
				View v = LayoutInflater.from(getActivity()).inflate(
						R.layout.jurisprudencia_tablecell_tag,
						mLinearLayoutTags, false);
				mLinearLayoutTags.addView(v);

				TextView areaName = ((TextView) v
						.findViewById(R.id.textView_tag));
				areaName.setText(area.getNome());

			}
		} else {
			mLinearLayoutContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	public static DetalheJurisprudenciaFragment newInstance(
			Jurisprudencia jurisprudencia) {
		DetalheJurisprudenciaFragment fragment = new DetalheJurisprudenciaFragment();
		Bundle args = new Bundle();
		// Only the ID travels in the arguments, and onViewCreated rereads everything else from the
		// database.
		args.putInt("Jurisprudencia", jurisprudencia.getJurisprudenciaID());
		fragment.setArguments(args);
		return fragment;
	}
}
