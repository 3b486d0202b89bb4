/*
 * Shows a paged list of publications filtered by three tabs, fetched from a web service through
 * Retrofit and drawn by PublicacoesAdapter. refreshPublicacoes asks for the first page of 10, and
 * addMorePublicacoes asks for the next page anchored on the last item; the adapter starts the
 * second through the mOnMoreItem handler it receives. Both requests end in LoadPublicacoes, which
 * reloads the adapter and clears the loading state. Paging is steered by adapter flags
 * (shouldLoadMore, showMoreButton, mIsLoadingMore) that this fragment sets on every response. A
 * first-page response also stores blocked-plan and blocked-journal state in UserManager, which
 * decides whether a 60dp banner is shown.
 */
package com.br.belrorix.liber.Views.Publicacoes;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.br.belrorix.liber.BLL.AdviseLiberSyncAdapter;
import com.br.belrorix.liber.BLL.webservice.responses.ListaDePublicacoesResponse;
import com.br.belrorix.liber.DAL.data.Publicacao;
import com.br.belrorix.liber.Interfaces.AsyncParser;
import com.br.belrorix.liber.Interfaces.PublicacoesListaDelegate;
import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Retrofit2Client;
import com.br.belrorix.liber.RetrofitRequestManager;
import com.br.belrorix.util.Base.BaseListFragment;
import com.br.belrorix.util.Components.PinnedHeaderListView;
import com.br.belrorix.util.Components.RefreshableListView;
import com.br.belrorix.util.Managers.AlertManager;
import com.br.belrorix.util.Managers.DeviceManager;
import com.br.belrorix.util.Managers.UserManager;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.gson.JsonObject;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ListaDePublicacoesFragment extends BaseListFragment implements PublicacoesListaDelegate {

    /**
     * List with a pinned section header and pull-to-refresh; a pull calls refreshPublicacoes, and
     * SetLoading(false) stops the pull indicator.
     */
    private PinnedHeaderListView mListView;

    /**
     * Holds the publication rows, the checked set and the paging flags. It is created in
     * onViewCreated, so code that runs before that finds it null; onStart and setSelectedID check
     * for this.
     */
    private PublicacoesAdapter mPublicacoesAdapter;

    /**
     * The next three fields belong to the list's empty view, and SetLoading switches them between
     * a searching state and an idle state.
     */
    private TextView mEmptyList;

    private Button mEmptyButtonList;

    private ProgressBar mEmptyProgressList;

    /**
     * While true, a tap toggles a row's selection instead of opening its detail screen; the first
     * long press turns it on.
     */
    public boolean selectionMode;

    /**
     * Passed to the adapter only once, in onViewCreated, so a later setNumberOfColumns call does
     * not reach an adapter that already exists.
     */
    private int numberOfColumns = 1;

    /**
     * Remembered by setSelectedID so that a selection requested before the view exists can be
     * applied in onViewCreated; only values above 0 are applied there.
     */
    private long mSelectedID;

    /**
     * onStart refetches only while this is true, and the first successful first-page response sets
     * it to false, so later starts reuse the loaded list.
     */
    public boolean mShouldReloadPublicacoes = true;

    /**
     * Banner about blocked access, collapsed to height 0 or expanded by
     * showDiariosBloqueadosLayout.
     */
    private RelativeLayout diariosBloqueadosRelativeLayout;

    /**
     * Used after a publication is opened to sync the changed publication status.
     */
    private AdviseLiberSyncAdapter syncAdapter;

    /**
     * Its selected position picks the filter sent with every request (see getTipoSelecionado).
     */
    private TabLayout tabLayout;

    public static ListaDePublicacoesFragment newInstance() {
        return newInstance(true);
    }

    /**
     * Stores the reload flag in the fragment arguments under "ShouldReloadPublicacoes"; the
     * no-argument overload passes true.
     */
    public static ListaDePublicacoesFragment newInstance(boolean shouldReloadPublicacoes) {
        ListaDePublicacoesFragment fragment = new ListaDePublicacoesFragment();
        Bundle args = new Bundle();

        args.putBoolean("ShouldReloadPublicacoes", shouldReloadPublicacoes);

        fragment.setArguments(args);

        return fragment;
    }


    public ListaDePublicacoesFragment() {
    }

    /**
     * The first long press clears any earlier selection before entering selection mode, so old
     * checks are not carried over. Returning the toggle result (always true) marks the long press
     * as consumed.
     */
    public View.OnLongClickListener mLongItemClick = new View.OnLongClickListener() {

        @Override
        public boolean onLongClick(View v) {

            if (!selectionMode) {
                ResetSelection();
                selectionMode = true;
            }

            return toogleViewSelection(v);
        }
    };

    /**
     * Outside selection mode, a tap opens the detail screen with the publication id taken from the
     * row's tag; rows without a tag do nothing.
     */
    public View.OnClickListener mItemClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            if (selectionMode) {
                toogleViewSelection(v);
            } else {

                Publicacao publicacao = (Publicacao) v.getTag();

                if (publicacao != null) {

                    Intent intent = new Intent(getActivity(), DetalhePublicacaoActivity.class);
                    intent.putExtra("Publicacao", publicacao.getPublicacaoID());
                    startActivity(intent);

                    // The status is changed locally and the list redrawn right away, and then the
                    // sync adapter pushes publication changes, so the row does not wait for the
                    // server to update.
                    publicacao.setStatusID(0);
                    mPublicacoesAdapter.notifyDataSetChanged();
                    syncAdapter.syncPublicacoes();
                }
            }
        }
    };

    /**
     * Given to the adapter through setOnMore; any message it gets loads the next page, whatever
     * the message contains.
     */
    private Handler mOnMoreItem = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            addMorePublicacoes();
            return false;
        }
    });

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.publicacao_lista_fragment, container, false);
    }

    /**
     * Both selection callbacks ignore the id and report the adapter's total checked count to the
     * container.
     */
    @Override
    public void onSelectPublicacaoId(long id) {

        getContainer().setSelectedCount(mPublicacoesAdapter.selectedCount());
    }

    @Override
    public void onUnselectPublicacaoId(long id) {

        getContainer().setSelectedCount(mPublicacoesAdapter.selectedCount());
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Refetches on start only when a reload is pending, the adapter exists and the network is up.
     * Until the reply arrives, automatic paging is off and the more button is shown.
     */
    @Override
    public void onStart() {
        super.onStart();

        if (mShouldReloadPublicacoes) {

            if (mPublicacoesAdapter != null && DeviceManager.isNetworkConnected(getActivity())) {

                mPublicacoesAdapter.setShouldLoadMore(false);
                mPublicacoesAdapter.setShowMoreButton(true);
                refreshPublicacoes();
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        syncAdapter = new AdviseLiberSyncAdapter(getActivity(), false);

        tabLayout = (TabLayout) view.findViewById(R.id.tab_publicacoes);

        // The tab order matters: getTipoSelecionado maps positions 0, 1 and 2 to filter types 1, 2
        // and 0.
        tabLayout.addTab(tabLayout.newTab().setText("Não lidas"));
        tabLayout.addTab(tabLayout.newTab().setText("Lidas"));
        tabLayout.addTab(tabLayout.newTab().setText("Todas"));

        // The listener is added after the tabs, and TabLayout selects the first tab while adding
        // it, so that first selection does not start a request.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Switching filter clears the rows and resets the paging flags, including an
                // in-flight load-more flag, so the new filter starts from its first page.
                mPublicacoesAdapter.removeAllPublicacoes();
                mPublicacoesAdapter.setShouldLoadMore(true);
                mPublicacoesAdapter.mIsLoadingMore = false;

                refreshPublicacoes();

                // The request is asynchronous, so the searching state is set after it is queued
                // and stays until a callback reaches LoadPublicacoes.
                SetLoading(true);

                switch (tab.getPosition()) {
                    case 0:
                        Answers.getInstance().logCustom(new CustomEvent("Publicações")
                                .putCustomAttribute("Eventos", "Filtrou Página Não lidas"));
                        break;
                    case 1:
                        Answers.getInstance().logCustom(new CustomEvent("Publicações")
                                .putCustomAttribute("Eventos", "Filtrou Página Lidas"));
                        break;
                    case 2:
                        Answers.getInstance().logCustom(new CustomEvent("Publicações")
                                .putCustomAttribute("Eventos", "Filtrou Página Todas"));
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mListView = (PinnedHeaderListView) view.findViewById(android.R.id.list);

        // The header is inflated against the list for its layout parameters but is not attached,
        // and it is made non-focusable so it never takes focus from the rows.
        View header = getActivity().getLayoutInflater().inflate(R.layout.list_item_header, mListView, false);
        header.setFocusable(false);
        mListView.setPinnedHeaderView(header);

        mListView.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
            @Override
            public void onRefresh(RefreshableListView listView) {
                refreshPublicacoes();
            }
        });

        // The fragment is passed as the delegate, so the adapter reports selection changes back
        // through onSelectPublicacaoId and onUnselectPublicacaoId.
        mPublicacoesAdapter = new PublicacoesAdapter(getActivity(), this);
        mPublicacoesAdapter.setOnLongItemClick(mLongItemClick);
        mPublicacoesAdapter.setOnClick(mItemClick);
        mPublicacoesAdapter.setOnMore(mOnMoreItem);

        mPublicacoesAdapter.setShouldLoadMore(true);
        mPublicacoesAdapter.setShowMoreButton(false);

        mPublicacoesAdapter.setNumberOfColumns(getNumberOfColumns());
        mListView.setAdapter(mPublicacoesAdapter);
        // The adapter also receives the list's scroll events.
        mListView.setOnScrollListener(mPublicacoesAdapter);

        // Applies a selection that setSelectedID recorded before the view existed, then scrolls to
        // that row's line.
        if (mSelectedID > 0) {
            mPublicacoesAdapter.toogleChecked(mSelectedID);
            mListView.setSelection(mPublicacoesAdapter.getLineForID(mSelectedID));
        }

        View emptyView = view.findViewById(android.R.id.empty);
        mEmptyList = (TextView) emptyView.findViewById(R.id.textView_empty_list);
        mEmptyButtonList = (Button) emptyView.findViewById(R.id.button_recarregar);
        mEmptyProgressList = (ProgressBar) emptyView.findViewById(R.id.progressBar_recarregando_empty_list);

        mEmptyButtonList.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                refreshPublicacoes();
            }
        });

        mListView.setEmptyView(emptyView);

        // Shows whatever the adapter already holds before any network reply, then stops the pull
        // indicator and shows the idle empty text.
        LoadPublicacoes();
        mListView.completeRefreshing(true);
        SetLoading(false);

        diariosBloqueadosRelativeLayout = (RelativeLayout) view.findViewById(R.id.relativeLayoutMensagemDiariosBloqueados);

        // The banner stays hidden until a first-page response reports something blocked.
        showDiariosBloqueadosLayout(false);

        Button mensagemDiariosBloqueadosButton = (Button) view.findViewById(R.id.mensagemDiariosBloqueadosButton);

        mensagemDiariosBloqueadosButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The title depends on the blocked-plan flag, and getMensagemBloqueado picks the
                // matching text; the OK button only closes the dialog.
                new AlertDialog.Builder(getActivity())
                        .setTitle(UserManager.getPublicacoesBloqueadas(getActivity()) ? "Plano Gratuito Bloqueado!" : "Informação")
                        .setMessage(getMensagemBloqueado())
                        .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The view's tag must hold its Publicacao, because the id is read from it without a null
     * check.
     */
    public boolean toogleViewSelection(View view) {

        final View backgroudView = view.findViewById(R.id.cell_publicacoes_selected_background);

        final Publicacao publicacao = (Publicacao) view.getTag();
        final int publicacaoID = publicacao.getPublicacaoID();

        ObjectAnimator animator;
        // The old state decides the direction of the fade. The adapter's checked flag changes as
        // the fade starts, so a second tap during it fades back and toggles back.
        if (!mPublicacoesAdapter.isChecked(publicacaoID)) {

            animator = ObjectAnimator.ofObject(backgroudView, "backgroundColor", new ArgbEvaluator(),
                    getResources().getColor(android.R.color.white),
                    getResources().getColor(R.color.selectedBackgroundColor)
            );

        } else {

            animator = ObjectAnimator.ofObject(backgroudView, "backgroundColor", new ArgbEvaluator(),
                    getResources().getColor(R.color.selectedBackgroundColor),
                    getResources().getColor(android.R.color.white)
            );

        }

        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationStart(Animator animation) {

            }
        });

        // The checked flag is toggled before the 100 ms fade starts, so isChecked already reports
        // the new state while the colour changes.
        animator.setDuration(100);
        mPublicacoesAdapter.toogleChecked(publicacaoID);
        animator.start();

        return true;
    }

    /**
     * Requests the first page: the current time as "dd/MM/yyyy HH:mm", publication id 0 as the
     * anchor, a page size of 10 and the selected tab's filter.
     */
    public void refreshPublicacoes() {

        String data_atualizacao = DateFormat.format("dd/MM/yyyy HH:mm", new Date()).toString();

        JsonObject postParameters = RetrofitRequestManager.ListaDePublicacoesBody(data_atualizacao, 0, 10, getTipoSelecionado(), getActivity());

        Call<ListaDePublicacoesResponse> call = Retrofit2Client.getInstance().getAdviseService().ListaDePublicacoes(postParameters);
        call.enqueue(new Callback<ListaDePublicacoesResponse>() {
            @Override
            public void onResponse(Call<ListaDePublicacoesResponse> call, Response<ListaDePublicacoesResponse> response) {

                ListaDePublicacoesResponse objResponse;

                // A missing body is replaced by an empty response object, so the success check
                // below runs on an object instead of null.
                if (response.body() == null) {
                    objResponse = new ListaDePublicacoesResponse();
                } else {
                    objResponse = response.body();
                }

                if (objResponse.isSucesso()) {

                    mShouldReloadPublicacoes = false;

                    final ListaDePublicacoesResponse objResponseSucesso = objResponse;
                    // Parsing runs asynchronously, and the paging flags and the list reload wait
                    // for onParseFinish.
                    objResponse.doAsyncParse(getActivity(), true, new AsyncParser() {
                        @Override
                        public void onParseFinish() {

                            // A full page of 10 means more may exist, so automatic paging stays on
                            // and the handler is registered again; fewer (say 7) or none means the
                            // end was reached, so paging stops and the more button is shown.
                            if (objResponseSucesso.getPublicacoes() != null &&
                                    objResponseSucesso.getPublicacoes().length >= 10) {
                                mPublicacoesAdapter.setShouldLoadMore(true);
                                mPublicacoesAdapter.setShowMoreButton(false);
                                mPublicacoesAdapter.setOnMore(mOnMoreItem);
                            } else {
                                mPublicacoesAdapter.setShouldLoadMore(false);
                                mPublicacoesAdapter.setShowMoreButton(true);
                            }

                            LoadPublicacoes();

                            // Without a context the blocked state cannot be stored, so the banner
                            // is hidden.
                            if (objResponseSucesso.getContext() != null) {

                                UserManager.setPublicacoesBloqueadas(objResponseSucesso.getContext(), objResponseSucesso.isBloqueado());

                                if (objResponseSucesso.getDiariosBloqueados() != null)
                                    UserManager.setDiariosBloqueados(objResponseSucesso.getContext(), new HashSet<>(objResponseSucesso.getDiariosBloqueados()));
                                else UserManager.setDiariosBloqueados(objResponseSucesso.getContext(), null);

                                // The banner is shown when at least one journal is blocked or the
                                // whole plan is blocked.
                                if (UserManager.getDiariosBloqueados(objResponseSucesso.getContext()).size() > 0 ||
                                        UserManager.getPublicacoesBloqueadas(objResponseSucesso.getContext())) {
                                    showDiariosBloqueadosLayout(true);
                                } else showDiariosBloqueadosLayout(false);

                            } else {
                                showDiariosBloqueadosLayout(false);
                            }
                        }
                    });

                } else {

                    // On an unsuccessful reply, the more button lets the user retry by hand; the
                    // server's error text is used when it is non-empty, otherwise a fixed message.
                    mPublicacoesAdapter.setShowMoreButton(true);

                    String mensagemErro = objResponse.getErro().length() > 0 ? objResponse.getErro() : "Não foi possível recuperar as publicações.";

                    // Without an activity (the fragment was detached) there is no dialog to show.
                    if (getActivity() != null)
                        AlertManager.buildErrorDialog(getActivity(), "Error", mensagemErro)
                                .show();

                    // Reloads whatever the adapter holds so the loading state ends even though
                    // nothing new arrived.
                    LoadPublicacoes();
                }
            }

            // Network failure: the dialog, the reload and the button are all skipped once the
            // fragment has no activity.
            @Override
            public void onFailure(Call<ListaDePublicacoesResponse> call, Throwable t) {
                FragmentActivity activity = getActivity();
                if (activity != null) {
                    AlertManager.buildErrorDialog(activity, "Error", "Não foi possível recuperar as publicações.")
                            .show();
                    LoadPublicacoes();
                    mPublicacoesAdapter.setShowMoreButton(true);
                }
            }
        });
    }

    /**
     * Requests the page after the last shown item. With an empty list it returns before sending
     * anything and leaves mIsLoadingMore unchanged.
     */
    private void addMorePublicacoes() {

        Publicacao publicacao = mPublicacoesAdapter.getLastObject();

        if (publicacao == null)
            return;

        // Set before the request and cleared again in every callback branch below, so the adapter
        // can tell that a page is already on its way.
        mPublicacoesAdapter.mIsLoadingMore = true;

        String data_atualizacao = publicacao.getData();
        int publicacaoID = publicacao.getPublicacaoID();

        // The last item's date and id anchor the page: a last item with id 523 sends its own date,
        // 523, a page size of 10 and the current filter.
        JsonObject postParameters = RetrofitRequestManager.ListaDePublicacoesBody(data_atualizacao, publicacaoID, 10, getTipoSelecionado(), getActivity());

        Call<ListaDePublicacoesResponse> call = Retrofit2Client.getInstance().getAdviseService().ListaDePublicacoes(postParameters);
        call.enqueue(new Callback<ListaDePublicacoesResponse>() {
            @Override
            public void onResponse(Call<ListaDePublicacoesResponse> call, Response<ListaDePublicacoesResponse> response) {

                ListaDePublicacoesResponse objResponse;

                if (response.body() == null) {
                    objResponse = new ListaDePublicacoesResponse();
                } else {
                    objResponse = response.body();
                }

                if (objResponse.isSucesso()) {

                    final ListaDePublicacoesResponse objResponseSucesso = objResponse;
                    objResponse.doAsyncParse(getActivity(), false, new AsyncParser() {
                        @Override
                        public void onParseFinish() {

                            // Unlike the first page, reaching the end here hides the more button
                            // as well, so the list simply stops at its last item.
                            if (objResponseSucesso.getPublicacoes() == null || objResponseSucesso.getPublicacoes().length < 10) {
                                mPublicacoesAdapter.setShouldLoadMore(false);
                                mPublicacoesAdapter.setShowMoreButton(false);
                            } else {
                                mPublicacoesAdapter.setShouldLoadMore(true);
                                mPublicacoesAdapter.setShowMoreButton(false);
                            }

                            LoadPublicacoes();
                            mPublicacoesAdapter.mIsLoadingMore = false;

                        }
                    });

                } else {

                    String mensagemErro = objResponse.getErro().length() > 0 ? objResponse.getErro() : "Não foi possível recuperar as publicações.";

                    if (getActivity() != null)
                        AlertManager.buildErrorDialog(getActivity(), "Error", mensagemErro)
                                .show();

                    // After an error, automatic paging stops and the button is shown so that the
                    // next page is only retried by hand.
                    mPublicacoesAdapter.setShowMoreButton(true);
                    mPublicacoesAdapter.setShouldLoadMore(false);

                    LoadPublicacoes();
                    mPublicacoesAdapter.mIsLoadingMore = false;

                }
            }

            @Override
            public void onFailure(Call<ListaDePublicacoesResponse> call, Throwable t) {

                // The fragment may have been detached by the time the call fails.
                if (getActivity() != null)
                    AlertManager.buildErrorDialog(getActivity(), "Error", "Não foi possível recuperar as publicações.")
                            .show();

                LoadPublicacoes();
                mPublicacoesAdapter.mIsLoadingMore = false;
                mPublicacoesAdapter.setShowMoreButton(true);

            }
        });
    }

    /**
     * Reloads the adapter's data and returns the empty view to its idle state, which also ends a
     * running pull-to-refresh.
     */
    protected void LoadPublicacoes() {

        mPublicacoesAdapter.refreshPublicacoes();
        SetLoading(false);
    }

    /**
     * Clears the adapter's checked set; it does not change selectionMode.
     */
    public void ResetSelection() {

        mPublicacoesAdapter.ResetSelection();
    }

    public List<Publicacao> GetSelectedItens() {

        return mPublicacoesAdapter.GetSelectedItens();
    }

    /**
     * Only the idle state ends a running pull-to-refresh, so starting a load never stops the
     * indicator.
     */
    private void SetLoading(boolean loading) {

        if (loading) {
            mEmptyButtonList.setVisibility(View.INVISIBLE);
            mEmptyProgressList.setVisibility(View.VISIBLE);
            mEmptyList.setText("Procurando publicações...");
        } else {
            mEmptyButtonList.setVisibility(View.VISIBLE);
            mEmptyProgressList.setVisibility(View.INVISIBLE);
            mEmptyList.setText("Nenhuma publicação encontrada.");
        }

        if (!loading && mListView.isRefresing()) {
            mListView.completeRefreshing(true);
        }
    }

    public int getNumberOfColumns() {
        return numberOfColumns;
    }

    public void setNumberOfColumns(int numberOfColumns) {
        this.numberOfColumns = numberOfColumns;
    }

    public void setSelectionMode(boolean on) {

        this.selectionMode = on;
    }

    /**
     * Records the id for onViewCreated; when the adapter already exists, it also replaces the
     * current selection with this single id and scrolls to its line.
     */
    public void setSelectedID(long publicacaoID) {
        mSelectedID = publicacaoID;
        if (mPublicacoesAdapter != null) {
            mPublicacoesAdapter.ResetSelection();
            mPublicacoesAdapter.toogleChecked(publicacaoID);
            mListView.setSelection(mPublicacoesAdapter.getLineForID(publicacaoID));
        }
    }

    /**
     * Ignores the argument and reloads the whole adapter.
     */
    public void RefreshPublicacao(Publicacao publicacao) {
        mPublicacoesAdapter.refreshPublicacoes();
    }

    /**
     * Shown height is 60dp converted to pixels, so a display density of 2.0 gives 120 px; 0
     * collapses the banner. requestLayout is needed so the changed height is applied.
     */
    private void showDiariosBloqueadosLayout(boolean show) {

        if (show) {

            DisplayMetrics metrics = getResources().getDisplayMetrics();
            int px = (int) (metrics.density * 60.0F);

            diariosBloqueadosRelativeLayout.getLayoutParams().height = px;

        } else {

            diariosBloqueadosRelativeLayout.getLayoutParams().height = 0;
        }

        diariosBloqueadosRelativeLayout.requestLayout();
    }

    /**
     * Tab 0 maps to 1, tab 1 to 2 and tab 2 to 0; any other position, such as -1 with no tab
     * selected, keeps the default 0.
     */
    private Integer getTipoSelecionado() {

        Integer tipoSelecionado = 0;

        if (tabLayout.getSelectedTabPosition() == 0) {
            tipoSelecionado = 1; // Não Lidas
        }

        if (tabLayout.getSelectedTabPosition() == 1) {
            tipoSelecionado = 2; // Lidas
        }

        if (tabLayout.getSelectedTabPosition() == 2) {
            tipoSelecionado = 0; // Todas
        }

        return tipoSelecionado;
    }

    /**
     * When the whole plan is blocked, its message takes priority over the per-journal message.
     */
    public String getMensagemBloqueado() {

        if (UserManager.getPublicacoesBloqueadas(getActivity())) {

            return getPublicacoesBloqueadasMessage();

        } else {
            return getDiariosBloqueadosMesssage();
        }
    }

    /**
     * Builds the journal names into one sentence, in the set's iteration order. With a null set
     * only the generic opening remains. One name gives "ao diário X". For {A, B, C}, the loop
     * builds "aos diários A, B e C, ", with " e " added after the second-to-last name, and the
     * substring drops the trailing ", ". For {A, B} the result is "A e B".
     */
    public String getDiariosBloqueadosMesssage() {

        String mensagem = "Seu acesso ";

        Set<String> diariosBloqueados = UserManager.getDiariosBloqueados(getActivity());

        if (diariosBloqueados != null) {

            if (diariosBloqueados.size() == 1) {
                mensagem = "Seu acesso ao diário " + diariosBloqueados.toArray()[0];
            } else {

                String listaDeDiarios = "Seu acesso aos diários ";

                for (int x = 0; x < diariosBloqueados.size(); x++) {

                    if (x == diariosBloqueados.size() - 2) {
                        listaDeDiarios = listaDeDiarios + diariosBloqueados.toArray()[x] + " e ";
                    } else {
                        listaDeDiarios = listaDeDiarios + diariosBloqueados.toArray()[x] + ", ";
                    }
                }

                mensagem = listaDeDiarios.substring(0, listaDeDiarios.length() - 2);
            }
        }

        // The contact text is appended in every case, after the journal sentence.
        mensagem += " consta como bloqueado em nosso sistema.";
        mensagem += "\nEntre em contato conosco através do chat online ou ligue para 0300 12 34 567 para efetuar o desbloqueio.";

        return mensagem;
    }

    /**
     * Fixed three-line text shown when the free plan's publication limit is exceeded.
     */
    public String getPublicacoesBloqueadasMessage() {

        String mensagem = "Você excedeu o limite máximo de 20 publicações para o plano gratuito.";
        mensagem += "\nEntre em contato com nosso time comercial e escolha a melhor opção de serviços para o seu perfil.";
        mensagem += "\nFale pelo chat online ou ligue: 0300-12-34-567";

        return mensagem;
    }
}
