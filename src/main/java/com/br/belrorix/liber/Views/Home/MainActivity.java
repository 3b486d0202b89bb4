package com.br.belrorix.liber.Views.Home;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.view.MenuItem;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.br.belrorix.liber.Adapters.AdvisePagerAdapter;
import com.br.belrorix.liber.BLL.WebService;
import com.br.belrorix.liber.BLL.webservice.responses.DadosInicioResponse;
import com.br.belrorix.liber.DAL.data.DadosInicio;
import com.br.belrorix.liber.Interfaces.FragmentContainerInterface;
import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Views.Calendario.AgendaFragment;
import com.br.belrorix.liber.Views.Jurisprudencia.JurisprudenciaFiltroFragment;
import com.br.belrorix.liber.Views.Login.PreLoginActivity;
import com.br.belrorix.liber.Views.Menu.MenuFragment;
import com.br.belrorix.liber.Views.Noticias.ListaDeNoticiasFragment;
import com.br.belrorix.liber.Views.Noticias.NoticiasFragment;
import com.br.belrorix.liber.Views.Publicacoes.ListaDePublicacoesFragment;
import com.br.belrorix.util.Base.BaseActivity;
import com.br.belrorix.util.Base.BaseFragment;
import com.br.belrorix.util.Managers.AlertManager;
import com.br.belrorix.util.Managers.UserManager;

import org.json.JSONObject;

import java.util.Arrays;
import java.util.List;

/**
 * Tela principal: as seções do app em abas sobre um ViewPager. Without a stored token it sends the
 * user to PreLoginActivity. Opened without "TokenAtualizado", it renews the token before the
 * sections load, since the server ends the old token on renewal.
 */
public class MainActivity extends BaseActivity implements FragmentContainerInterface {

    private static final int SECAO_NOTICIAS = 1;

    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private NoticiasFragment mNoticiasFragment;
    private BaseFragment mCurrentFragment;
    private List<Fragment> mFragments;
    private int mSelectedCount;

    //region Eventos da Tela

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // sem usuário salvo, vai para a apresentação / login
        if (UserManager.getToken(this) == null) {
            openPreLoginActivity();
            return;
        }

        inflateLayout();

        if (getIntent().getBooleanExtra("TokenAtualizado", false)) {
            loadSecoes();
            loadDadosInicio();
        } else {
            renovarToken();
        }

        // pede a avaliação do app passadas 72 horas, enquanto o usuário não avaliou
        if (UserManager.shouldTryRating(this) && !UserManager.getUserHasRating(this))
            AlertManager.buildDialogRating(this).show();
    }

    @Override
    public void onBackPressed() {
        // o fragmento da aba atual trata o Back primeiro
        if (mCurrentFragment != null && mCurrentFragment.onBackPressed())
            return;

        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Notícias com a aba "Todas": filtro de categorias e pesquisa
        if (mViewPager != null && mViewPager.getCurrentItem() == SECAO_NOTICIAS
                && mNoticiasFragment.getView() != null && mNoticiasFragment.getSelectedTab() == 0) {
            final ListaDeNoticiasFragment noticias = mNoticiasFragment.noticiasFragment;

            MenuItem categorias = menu.add(0, R.id.menu_categorias, 0, "Categorias");
            MenuItemCompat.setShowAsAction(categorias, MenuItem.SHOW_AS_ACTION_IF_ROOM);

            MenuItem pesquisar = menu.add(0, R.id.menu_pesquisar, 1, "Pesquisar");
            SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
            searchView.setQueryHint("Pesquisar notícias");
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    noticias.textoPesquisaNoticias = query;
                    noticias.reloadNoticias();
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    return false;
                }
            });
            MenuItemCompat.setActionView(pesquisar, searchView);
            MenuItemCompat.setShowAsAction(pesquisar, MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
            // ao fechar a pesquisa, volta para a lista sem o texto
            MenuItemCompat.setOnActionExpandListener(pesquisar, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    if (noticias.textoPesquisaNoticias.length() > 0) {
                        noticias.textoPesquisaNoticias = "";
                        noticias.reloadNoticias();
                    }
                    return true;
                }
            });
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_categorias) {
            mNoticiasFragment.noticiasFragment.openCategoriasDialog();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //endregion

    //region Métodos internos

    private void inflateLayout() {
        setContentView(R.layout.activity_main);

        mTabLayout = (TabLayout) findViewById(R.id.tab_secoes);
        mViewPager = (ViewPager) findViewById(R.id.pager_secoes);
    }

    private void loadSecoes() {
        mNoticiasFragment = new NoticiasFragment();
        // a ordem segue os títulos; SECAO_NOTICIAS é a posição de Notícias
        mFragments = Arrays.<Fragment>asList(
                ListaDePublicacoesFragment.newInstance(),
                mNoticiasFragment,
                new JurisprudenciaFiltroFragment(),
                new AgendaFragment(),
                new MenuFragment());
        List<String> titles = Arrays.asList("Publicações", "Notícias", "Jurisprudência", "Agenda", "Menu");

        // Every page stays alive: NoticiasFragment adds its lists to the activity's fragment
        // manager, and a page rebuilt by the pager would add them a second time.
        mViewPager.setOffscreenPageLimit(mFragments.size() - 1);
        mViewPager.setAdapter(new AdvisePagerAdapter(getSupportFragmentManager(), mFragments, titles));
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                setCurrentFragment((BaseFragment) mFragments.get(position));
                reloadMenuIcons();
            }
        });
        mTabLayout.setupWithViewPager(mViewPager);
        setCurrentFragment((BaseFragment) mFragments.get(0));
    }

    private void openPreLoginActivity() {
        Intent intent = new Intent(this, PreLoginActivity.class);
        startActivity(intent);
        finish();
    }

    private void addRequest(com.android.volley.Request<?> request) {
        RequestQueue queue = WebService.getQueue(this);
        queue.add(request);
        queue.start();
    }

    //endregion

    //region Métodos de serviço - Sessão

    private void renovarToken() {
        WebService web = new WebService(this);
        addRequest(web.AtualizarToken(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // o servidor encerra o token antigo; o novo vale daqui em diante
                if (response.optBoolean("Sucesso"))
                    UserManager.setToken(response.optString("Token"), MainActivity.this);

                loadSecoes();
                loadDadosInicio();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // sem resposta segue com o token salvo
                loadSecoes();
                loadDadosInicio();
            }
        }));
    }

    private void loadDadosInicio() {
        WebService web = new WebService(this);
        addRequest(web.DadosInicio(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                DadosInicioResponse dadosResponse = DadosInicioResponse.parseJson(response);

                // sessão encerrada no servidor
                if (dadosResponse.userNeedsLogout()) {
                    logoff();
                    return;
                }

                if (dadosResponse.isSucesso()) {
                    DadosInicio dados = new DadosInicio();
                    dados.setAlertas(dadosResponse.getAlertas());
                    dados.setNoticias(dadosResponse.getNoticias());
                    dados.setPublicacoes(dadosResponse.getPublicacoes());
                    UserManager.setDadosInicio(dados, MainActivity.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // os contadores ficam como estavam
            }
        }));
    }

    /**
     * Ends the session on the server and, whatever its answer, clears the stored user and the
     * account and goes back to PreLoginActivity.
     */
    public void logoff() {
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                clearUser();
            }
        };
        Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                clearUser();
            }
        };

        WebService web = new WebService(this);
        addRequest(web.Logoff(listener, errorListener));
    }

    private void clearUser() {
        UserManager.setUser(false, 0, null, "", getApplicationContext());

        Account account = UserManager.getUserAccount(this);
        if (account != null)
            AccountManager.get(this).removeAccount(account, null, null);

        openPreLoginActivity();
    }

    //endregion

    //region FragmentContainerInterface

    /**
     * Called by NoticiasFragment after a tab change: the menu follows the section and tab.
     */
    public void reloadMenuIcons() {
        supportInvalidateOptionsMenu();
    }

    @Override
    public void setCurrentFragment(BaseFragment fragment) {
        mCurrentFragment = fragment;
    }

    @Override
    public void setSelectedCount(int selected_count) {
        mSelectedCount = selected_count;
    }

    //endregion
}
