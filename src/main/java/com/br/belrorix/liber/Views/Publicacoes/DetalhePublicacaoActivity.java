/*
 * Shows one stored publication in a detail pane and, when the layout also has a list container, a
 * list beside it whose clicks swap the detail pane. onCreate takes the publication id from saved
 * state or from the launching intent's "Publicacao" extra. It loads that row under the database
 * lock and finishes if no row comes back. The loaded publication in mCurrentPublicacao is shared
 * by the menu actions, which build a calendar event or share a PDF URI from it, and by
 * onSaveInstanceState, which writes its id back under the same key. A list click replaces both the
 * detail fragment and mCurrentPublicacao, so later menu actions and saved state follow the clicked
 * item.
 */
package com.br.belrorix.liber.Views.Publicacoes;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import com.br.belrorix.liber.ContentProviders.PublicacaoContentProviderTable;
import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Publicacao;
import com.br.belrorix.liber.Interfaces.FragmentContainerInterface;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseActivity;
import com.br.belrorix.util.Base.BaseFragment;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.util.List;

public class DetalhePublicacaoActivity extends BaseActivity implements FragmentContainerInterface {

    /**
     * Null when the inflated layout has no view with the list container id; onCreate adds the list
     * fragment only when this is non-null.
     */
    private FrameLayout mFrameLayoutListContainer;
    private FrameLayout mFrameLayoutItemContainer;
    private DetalhePublicacaoFragment mFragmentDetalhe;
    /**
     * Set in onCreate and on every list click. The menu handlers and onSaveInstanceState
     * dereference it without a check, relying on onCreate having returned early whenever it stayed
     * null.
     */
    private Publicacao mCurrentPublicacao;
    private ListaDePublicacoesFragment mFragmentList;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateLayout();

        int publicacaoId = 0;
        // Saved state is checked first so that after recreation the last item picked from the list
        // is shown, not the one the activity was launched with. getInt returns 0 when the key is
        // absent from the extras.
        if (savedInstanceState != null && savedInstanceState.containsKey("Publicacao"))
            publicacaoId = savedInstanceState.getInt("Publicacao");
        else
            publicacaoId = getIntent().getExtras().getInt("Publicacao");

        // The context is opened and closed inside the shared lock, so this read does not
        // interleave with other code synchronizing on databaseLock.
        synchronized (DatabaseContext.databaseLock) {
            DatabaseContext ctx = new DatabaseContext(this);
            mCurrentPublicacao = ctx.getPublicacoesTable().getPublicacaoById(publicacaoId);
            if (mCurrentPublicacao == null)
                Log.d("Erro", "Publicação NULL");
            ctx.close();
        }
        // An id no longer stored leaves nothing to show.
        if (mCurrentPublicacao == null) {
            finish();
            return;
        }

        //Adiciona o fragmento de publicação
        // Replacing, rather than adding, drops the fragments restored after recreation, so each
        // container keeps one.
        DetalhePublicacaoFragment fragment = DetalhePublicacaoFragment.newInstance(mCurrentPublicacao);
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutItemFragmentContainer, fragment).commit();
        this.setCurrentDetalheFragment(fragment);

        //Verifica se existe um container para a lista e o trata se existir
        if (mFrameLayoutListContainer != null) {
            //Adiciona o fragmento da lista
            final ListaDePublicacoesFragment listFragment = ListaDePublicacoesFragment.newInstance(false);

            //Define as ações de clique dos itens
            listFragment.mItemClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Atualiza Seleção
                    mFragmentList.ResetSelection();
                    mFragmentList.toogleViewSelection(view);

                    // Each row's view tag carries its Publicacao. Unlike the fragment built in
                    // onCreate, this one is given the list through setMasterList, so its
                    // onViewCreated refreshes that row after recording the change.
                    Publicacao pub = (Publicacao) view.getTag();
                    DetalhePublicacaoFragment fragment = DetalhePublicacaoFragment.newInstance(pub);
                    fragment.setMasterList(mFragmentList);

                    //Atualiza o fragmento
                    getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutItemFragmentContainer, fragment).commit();

                    setCurrentDetalheFragment(fragment);
                    // Updating the field here keeps the share and calendar actions and the saved
                    // id pointed at the clicked item.
                    mCurrentPublicacao = pub;
                }
            };

            listFragment.mLongItemClick = null;

            //Adiciona a listagem
            getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutListFragmentContainer, listFragment).commit();

            listFragment.setSelectedID(mCurrentPublicacao.getPublicacaoID());
            // The click listener reads mFragmentList only when a row is clicked, which happens
            // after this assignment has run.
            mFragmentList = listFragment;
        }

        // Esconde o circulo de atualizar
        setSupportProgressBarIndeterminateVisibility(false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Uses the same "Publicacao" key onCreate reads first, so recreation reloads whatever item
        // is shown at that moment.
        outState.putInt("Publicacao", mCurrentPublicacao.getPublicacaoID());
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem compartilhar = menu.add(0, R.id.menu_compartilhar, 0, " Compartilhar");
        compartilhar.setIcon(R.drawable.round_share_white_24);
        MenuItemCompat.setShowAsAction(compartilhar, MenuItem.SHOW_AS_ACTION_ALWAYS);
        // The calendar item is added only when some activity resolves the calendar edit intent, so
        // the startActivity call behind it has a target when the menu is built.
        if (isIntentAvailable(this)) {
            MenuItem agendamento = menu.add(0, R.id.menu_agendar, 1, " Agendar");
            agendamento.setIcon(R.drawable.round_event_white_24);
            MenuItemCompat.setShowAsAction(agendamento, MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            // The back arrow added by configureActionBar arrives as android.R.id.home and simply
            // finishes, returning to whatever started this activity.
            case android.R.id.home:
                finish();
                return true;
            case R.id.menu_agendar:
                // "allDay", "title" and "description" are calendar event extras. split(" ")[0]
                // keeps only the text before the first space, dropping a time part; a date with no
                // space is kept whole.
                Intent intent = new Intent(Intent.ACTION_EDIT);
                intent.setType("vnd.android.cursor.item/event");
                intent.putExtra("allDay", true);
                intent.putExtra("description", "Processo " + mCurrentPublicacao.getNumeroProcesso() + " \n" +
                        "Data de publicação: " + mCurrentPublicacao.getData().split(" ")[0] + "\n" +
                        mCurrentPublicacao.getDiario() + "\n" +
                        "Orgão: " + mCurrentPublicacao.getOrgao() + "\n" +
                        "Vara:" + mCurrentPublicacao.getVara() + "\n" +
                        "Comarca: " + mCurrentPublicacao.getComarca() + "\n" +
                        "Cliente: " + mCurrentPublicacao.getCliente() + "\n" +
                        "OAB: " + mCurrentPublicacao.getOAB() + "\n\n" +
                        mCurrentPublicacao.getDespacho() + "\n\n" +
                        mCurrentPublicacao.getConteudo());
                intent.putExtra("title", "Processo " + mCurrentPublicacao.getNumeroProcesso());
                startActivity(intent);
                // The analytics event is logged after the activity is launched.
                Answers.getInstance().logCustom(new CustomEvent("Publicações").putCustomAttribute("Eventos", "Criou evento na Tela de Detalhes"));
                return true;

            case R.id.menu_compartilhar:
                Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("application/pdf");
                shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Publicações");
                shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "As publicações selecionadas estão em anexo.");
                // The stream URI is the provider's base URI with "<id>.pdf" appended; for id 42
                // the last path segment is "42.pdf". The receiving app reads the PDF through that
                // provider path.
                shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.withAppendedPath(PublicacaoContentProviderTable.CONTENT_URI_PUBLICACOES, (mCurrentPublicacao.getPublicacaoID()) + ".pdf"));
                startActivity(Intent.createChooser(shareIntent, "Compartilhar usando:"));

                Answers.getInstance().logCustom(new CustomEvent("Publicações").putCustomAttribute("Eventos", "Compartilhou na Tela de Detalhes"));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Builds the same action and type as the calendar menu action, without extras. It returns true
     * when at least one activity matches under MATCH_DEFAULT_ONLY.
     */
    public static boolean isIntentAvailable(Context context) {
        final PackageManager packageManager = context.getPackageManager();
        final Intent intent = new Intent(Intent.ACTION_EDIT).setType("vnd.android.cursor.item/event");
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return list.size() > 0;
    }

    public DetalhePublicacaoFragment getCurrentDetalheFragment() {
        return mFragmentDetalhe;
    }

    /**
     * Only records the reference. The transaction committed just before runs asynchronously, so
     * the stored fragment may not have its view yet when the getter returns it.
     */
    public void setCurrentDetalheFragment(DetalhePublicacaoFragment parFragmentDetalhe) {
        mFragmentDetalhe = parFragmentDetalhe;
    }

    private void inflateLayout() {
        // Efetua a associação do layout
        setContentView(R.layout.activity_two_pane);

        //Associar elementos
        mFrameLayoutListContainer = (FrameLayout) findViewById(R.id.frameLayoutListFragmentContainer);
        mFrameLayoutItemContainer = (FrameLayout) findViewById(R.id.frameLayoutItemFragmentContainer);

        //Configura a barra de ação
        configureActionBar();
    }

    private void configureActionBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.title_detalhe_publicacao));
        // The back button it adds is handled in onOptionsItemSelected under android.R.id.home.
        this.AddBackButton();
    }

    @Override
    public void setCurrentFragment(BaseFragment par_current_fragment) {
        //Nada a fazer
    }

    public void setSelectedCount(int mCount) {
        //Nada a fazer
    }
}
