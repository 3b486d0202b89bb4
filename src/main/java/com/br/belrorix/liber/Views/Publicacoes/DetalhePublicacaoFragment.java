/*
 * Displays one publication's fields, reloading it by id from the database when its view is
 * created. It then records a change row with StatusID 2 through the content provider and requests
 * an expedited sync for the user's account. The id comes only from the arguments set by
 * newInstance. A list fragment handed in through setMasterList is told to refresh the publication
 * afterward, which happens only if setMasterList was called before the view was created.
 */
package com.br.belrorix.liber.Views.Publicacoes;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.belrorix.liber.ContentProviders.PublicacaoContentProviderTable;
import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Publicacao;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseFragment;
import com.br.belrorix.util.Managers.UserManager;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DetalhePublicacaoFragment extends BaseFragment {

    private TextView mTxtComarca;
    private TextView mTxtData;
    private TextView mTxtContent;
    private TextView mTxtOrgao;
    private TextView mTxtDiario;
    private TextView mTxtVara;
    private TextView mTxtDespacho;
    private TextView mTxtProcesso;
    private TextView mTxtTitle;
    /**
     * Null until onViewCreated loads it, so getPublicacaoId must not be called before the view
     * exists.
     */
    private Publicacao mPublicacao;
    private View mViewStatus;
    private ListaDePublicacoesFragment mMasterList;

    /**
     * Only the id goes into the arguments, so the row is re-read from the database after
     * recreation. publicacao must not be null.
     */
    public static DetalhePublicacaoFragment newInstance(Publicacao publicacao) {
        DetalhePublicacaoFragment fragment = new DetalhePublicacaoFragment();
        Bundle args = new Bundle();
        args.putInt("Publicacao", publicacao.getPublicacaoID());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)  {
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(R.layout.publicacao_detalhe_activity, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTxtTitle = (TextView) view.findViewById(R.id.textView_Titulo);
        mTxtData = (TextView) view.findViewById(R.id.textView_data_publicacao);
        mTxtComarca = (TextView) view.findViewById(R.id.textView_comarca);
        mTxtContent = (TextView) view.findViewById(R.id.textView_Conteudo);
        mTxtOrgao = (TextView) view.findViewById(R.id.textView_orgao);
        mTxtVara = (TextView) view.findViewById(R.id.textView_vara);
        mTxtDiario = (TextView) view.findViewById(R.id.textView_diario);
        mTxtProcesso = (TextView) view.findViewById(R.id.textView_processo);
        mTxtDespacho = (TextView) view.findViewById(R.id.textView_Despacho);
        mViewStatus = view.findViewById(R.id.view_status_indicator);

        // The row returned here is dereferenced right after, so the id in the arguments must still
        // exist in the table.
        synchronized (DatabaseContext.databaseLock) {
            int publicacaoId = getArguments().getInt("Publicacao");
            DatabaseContext ctx = new DatabaseContext(getActivity());
            mPublicacao = ctx.getPublicacoesTable().getPublicacaoById(publicacaoId);
            ctx.close();
        }

        // Keeps only the text before the first space, the same way the calendar description is
        // built in the activity.
        mTxtData.setText(mPublicacao.getData().split(" ")[0]);
        mTxtComarca.setText(mPublicacao.getComarca());
        mTxtContent.setText(mPublicacao.getConteudo());
        mTxtDiario.setText(mPublicacao.getDiario());
        mTxtOrgao.setText(mPublicacao.getOrgao());
        mTxtProcesso.setText(mPublicacao.getNumeroProcesso());
        mTxtTitle.setText(String.format("Processo %s", mPublicacao.getNumeroProcesso()));
        mTxtDespacho.setText(mPublicacao.getDespacho());
        mTxtVara.setText(mPublicacao.getVara());

        // Registra a publicação como lida e pede sincronização
        Uri insertUri = Uri.parse(PublicacaoContentProviderTable.INSERT_CHANGES);
        // Builds a change row with StatusID 2 and the current time in pt-BR "dd/MM/yyyy HH:mm". It
        // is inserted on every view creation.
        ContentValues vals = new ContentValues();
        vals.put("PublicacaoID", mPublicacao.getPublicacaoID());
        vals.put("StatusID", 2);
        vals.put("Data", new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt", "BR")).format(new Date()));

        getActivity().getContentResolver().insert(insertUri, vals);
        Bundle syncBundle = new Bundle();
        // EXPEDITED and FORCE ask for an immediate sync that ignores the sync settings, for the
        // account from UserManager under the authority "com.br.belrorix.liber".
        syncBundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        syncBundle.putBoolean(ContentResolver.SYNC_EXTRAS_FORCE, true);
        ContentResolver.requestSync(UserManager.getUserAccount(getActivity()), "com.br.belrorix.liber", syncBundle);

        // Runs after the insert, so the list receives the publication once its change row is
        // stored.
        if(mMasterList != null)
            mMasterList.RefreshPublicacao(mPublicacao);
    }

    public int getPublicacaoId() {
        return mPublicacao.getPublicacaoID();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void setMasterList(ListaDePublicacoesFragment mMasterList) {
        this.mMasterList = mMasterList;
    }
}
