/*
 * Builds the menu screen: a vertical RecyclerView backed by MenuAdapter, plus a header with the
 * signed-in user's name, email and contract description read from UserManager. onCreateView first
 * binds the three header TextViews in LoadDataHeader and then fills them in reloadData. reloadData
 * can be called again later to refresh the header, but only after the view exists.
 */
package com.br.belrorix.liber.Views.Menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseFragment;
import com.br.belrorix.util.Managers.UserManager;

public class MenuFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    private TextView nomeTextView;
    private TextView oabTextView;
    private TextView estadoTextView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.menu_fragment_list, container, false);
        mRecyclerView = (RecyclerView)view.findViewById(R.id.lista_geral_recicleview);
        // The RecyclerView's own size does not depend on its contents, so adapter changes need not
        // trigger a new layout pass.
        mRecyclerView.setHasFixedSize(true);

        // The adapter gets the hosting activity as context because its logoff row casts that
        // context to MainActivity.
        mAdapter = new MenuAdapter(getActivity());
        mRecyclerView.setAdapter(mAdapter);

        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);



        LoadDataHeader(view);
        reloadData();

        return view;
    }

    public void LoadDataHeader(View view){
        nomeTextView = (TextView) view.findViewById(R.id.texto_usuario_nome);
        oabTextView = (TextView)view.findViewById(R.id.texto_usuario_oab);
        estadoTextView = (TextView)view.findViewById(R.id.texto_usuario_estado);
    }

    public void reloadData(){
        nomeTextView.setText(UserManager.getUserName(getActivity()));
        oabTextView.setText(UserManager.getEmail(getActivity()));
        estadoTextView.setText(UserManager.getContratoDescricao(getActivity()));
    }


}
