/*
 * Shows a news list that is fetched from the web service in pages of 10 through Volley, with
 * pull-to-refresh, load-more on scroll and a category filter picked in a bottom sheet. A
 * first-page refresh starts from last id 0, and later pages send the id of the adapter's last
 * item. Both paths hand the parsed response to doAsyncParse, whose finish callback calls
 * LoadNoticias to rebind the adapter and clear the loading state. mRequest holds either the
 * first-page request or the categories request, and mRequestMore holds a page request. While
 * either is set, no new page is started. In favorites mode refresh and paging are turned off, and
 * the list shows only what the adapter loads.
 */
package com.br.belrorix.liber.Views.Noticias;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.NetworkError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.br.belrorix.liber.BLL.WebService;
import com.br.belrorix.liber.BLL.webservice.responses.ListaDeCategoriasResponse;
import com.br.belrorix.liber.BLL.webservice.responses.ListaDeNoticiasResponse;
import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Categoria;
import com.br.belrorix.liber.DAL.data.Noticias;
import com.br.belrorix.liber.Interfaces.AsyncParser;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseListFragment;
import com.br.belrorix.util.Components.CheckboxAdapter;
import com.br.belrorix.util.Components.CheckboxItem;
import com.br.belrorix.util.Components.PinnedHeaderListView;
import com.br.belrorix.util.Components.RefreshableListView;
import com.br.belrorix.util.Managers.AlertManager;
import com.br.belrorix.util.Managers.DeviceManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ListaDeNoticiasFragment extends BaseListFragment {

    /**
     * When true, the list shows favorites only, with no pull-to-refresh and no paging. It is set
     * only through newInstance.
     */
    private boolean apenasFavoritos = false;
    private NoticiasAdapter mNoticiasAdapter;
    private TextView mTxtEmpty;
    private Button mBtnEmpty;
    private ProgressBar mProgressBarEmpty;
    /**
     * Id of the highlighted item, kept so the selection can be applied again after the view is
     * recreated. Values of 0 or below mean no selection.
     */
    private int mSelectedId;
    /**
     * Holds either the first-page request or the categories request. Each place that starts one of
     * them cancels whatever is already here.
     */
    private JsonObjectRequest mRequest;
    /**
     * Page request in flight. While it is non-null, addMoreNoticias starts no further page.
     */
    private JsonObjectRequest mRequestMore;
    /**
     * Stays true until a first-page response reports success. onStart fetches only while it is
     * true.
     */
    private boolean mShouldReloadNoticias = true;
    /**
     * The activity captured in onCreate. loadAdapters returns early while it is null.
     */
    private Context context;
    /**
     * Category ids sent with every news request. The list starts empty and is replaced only by the
     * Apply button of the category sheet.
     */
    private List<Integer> mListacategoriasSelecionadas = new ArrayList<>();
    private PinnedHeaderListView mListView;
    /**
     * Passed to the adapter on each loadAdapters call. Nothing here changes it from 1.
     */
    private int mNumberOfColumns = 1;
    private ProgressDialog mProgressDialog;
    /**
     * Filled by the first successful categories fetch. Later openCategoriasDialog calls reuse it
     * without going to the network.
     */
    private Categoria[] categorias;

    /**
     * The adapter's "more" callback. It sets the loading flag before calling addMoreNoticias,
     * which clears the flag again when no page is started or when the page answers.
     */
    private Handler mOnMoreItem = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mNoticiasAdapter.mIsLoadingMore = true;
            addMoreNoticias();

            return false;
        }
    });

    /**
     * Opens the detail screen for the tapped row. The row's tag must hold a Noticias, whose id is
     * passed as the "Noticia" extra.
     */
    public View.OnClickListener mOnItemClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Noticias noticias = (Noticias)v.getTag();
            Intent intent = new Intent(getActivity(), DetalheNoticiaActivity.class);
            intent.putExtra("Noticia", noticias.getNoticiaID());

            startActivity(intent);
        }
    };

    /**
     * The flags are written to fields, not to an arguments Bundle. A fragment recreated by the
     * framework through its empty constructor therefore starts with the field defaults: all news,
     * with reloading on.
     */
    public static ListaDeNoticiasFragment newInstance(boolean apenasFavoritos, boolean reloadNoticias) {
        ListaDeNoticiasFragment fragment = new ListaDeNoticiasFragment();
        fragment.apenasFavoritos = apenasFavoritos;
        fragment.mShouldReloadNoticias = reloadNoticias;
        return fragment;
    }

    @Override
    public void onStop() {
        super.onStop();
        // A cancelled Volley request delivers no callback, so nothing touches the views once the
        // fragment has stopped. Its field is cleared so a later refresh or page is not blocked, and
        // a cancelled page is asked for again when the list reaches its end.
        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }
        if (mRequestMore != null) {
            mRequestMore.cancel();
            mRequestMore = null;
            mNoticiasAdapter.mIsLoadingMore = false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        //Procura as notícias se ainda for necessário recarregar
        if(mShouldReloadNoticias && DeviceManager.isNetworkConnected(context))
            refreshNoticias();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The adapter was created by loadAdapters during onViewCreated, which runs before
        // onResume.
        RefreshList();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured here so that loadAdapters, called from onViewCreated, has a context.
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.noticia_lista_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //Referenciação da lista
        mListView = (PinnedHeaderListView)view.findViewById(android.R.id.list);
        mListView.setSelector(R.drawable.listview_selector);

        //Configuração do header
        View header = getActivity().getLayoutInflater().inflate(R.layout.list_item_header, mListView, false);
        header.setFocusable(false);
        mListView.setPinnedHeaderView(header);

        //Refencia a lista vazia.
        View emptyListView = view.findViewById(android.R.id.empty);
        mTxtEmpty = (TextView) emptyListView.findViewById(R.id.textView_empty_list);
        mBtnEmpty = (Button) emptyListView.findViewById(R.id.button_recarregar);
        mProgressBarEmpty = (ProgressBar) emptyListView.findViewById(R.id.progressBar_recarregando_empty_list);

        //Configuração da lista vazia
        mTxtEmpty.setText("Nenhuma Notícia Encontrado.");
        mBtnEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshNoticias();
            }
        });
        // This replaces the text set just above. Right away it becomes "Nenhuma notícia
        // encontrada.", or the favorites message in favorites mode.
        setLoading(false);
        mListView.setEmptyView(emptyListView);

        //Adapters
        loadAdapters();

        // loadAdapters has already marked the kept selection without scrolling. This block marks
        // it again and also scrolls the list to the item's line.
        if (mSelectedId > 0) {
            mNoticiasAdapter.ResetSelection();
            mNoticiasAdapter.toogleChecked(mSelectedId);
            mListView.setSelection(mNoticiasAdapter.getLineForId(mSelectedId));
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        //Se tiver uma request desliga
        if(mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }

        // A cancelled request delivers no callback, so the pull indicator is stopped here or it
        // would keep spinning.
        if (mListView.isRefresing()) {
            mListView.completeRefreshing(true);
        }
    }

    public void ResetSelection() {
        mNoticiasAdapter.ResetSelection();
    }

    public void setSelectedById(int id) {
        setSelectedById(id, true);
    }

    /**
     * The id is stored even before the adapter exists, so loadAdapters and onViewCreated can apply
     * it later. With updateList false the item is only marked, and the list does not scroll.
     */
    public void setSelectedById(int id, boolean updateList) {
        mSelectedId = id;

        if (mNoticiasAdapter != null) {
            mNoticiasAdapter.ResetSelection();
            mNoticiasAdapter.toogleChecked(id);

            if (updateList) {
                mListView.setSelection(mNoticiasAdapter.getLineForId(id));
            }
        }
    }

    /**
     * Runs at view creation and again after every load through LoadNoticias, so it must be
     * repeatable. The adapter is created once, attached only while the list has none, and its
     * listeners and flags are set again on every call.
     */
    public void loadAdapters() {
        //Sem contexto não há como criar o adapter.
        if(context == null)
            return;

        if(mNoticiasAdapter==null) {
            mNoticiasAdapter = new NoticiasAdapter(context,null, apenasFavoritos);
        }

        // A view created again (the fragment's view was destroyed) starts without an adapter.
        if(mListView.getAdapter()==null) {
            mListView.setAdapter(mNoticiasAdapter);
        }

        // Regular mode: pull-to-refresh reloads the first page, and the adapter, acting as scroll
        // listener, fires mOnMoreItem to ask for the next page.
        if(!apenasFavoritos) {
            mListView.setOnRefreshListener(new RefreshableListView.OnRefreshListener() {
                @Override
                public void onRefresh(RefreshableListView listView) {
                    refreshNoticias();
                }
            });

            mNoticiasAdapter.setShouldLoadMore(true);
            mNoticiasAdapter.setOnMore(mOnMoreItem);
            mListView.setOnScrollListener(mNoticiasAdapter);
            mListView.setRefreshingEnable(true);
            mNoticiasAdapter.setApenasFavoritas(apenasFavoritos);
        } else {
            if(mRequest != null) {
                mRequest.cancel();
            }

            setLoading(false);

            mListView.setOnRefreshListener(null);
            mNoticiasAdapter.setShouldLoadMore(false);
            mListView.setRefreshingEnable(false);
            mNoticiasAdapter.setApenasFavoritas(apenasFavoritos);
        }

        mNoticiasAdapter.setNumberOfColumns(mNumberOfColumns);
        mNoticiasAdapter.setOnClickListener(mOnItemClick);

        // Applies a selection made before the adapter existed, without scrolling.
        if (mSelectedId > 0) {
            setSelectedById(mSelectedId, false);
        }
    }

    /**
     * Needs loadAdapters to have run first, because the adapter is used without a null check.
     */
    public void RefreshList() {
        mNoticiasAdapter.notifyDataSetChanged();
    }

    public void refreshFavoritoNoticia(Noticias noticias) {
        if(mNoticiasAdapter != null)
            mNoticiasAdapter.refreshFavoritoNoticia(noticias);
    }

    /**
     * Under the database lock, it deletes every stored news row not marked as favorite, redraws
     * the list and requests the first page again. The response arrives later, outside the lock.
     */
    public void reloadNoticias() {
        synchronized (DatabaseContext.databaseLock) {
            DatabaseContext db = new DatabaseContext(context);
            db.getNoticiasTable().deletaAllNotFavoritas();
            db.close();

            RefreshList();
            refreshNoticias();
        }
    }

    /**
     * Search text sent with every news request. It is empty by default and public, so a host can
     * set it before a refresh.
     */
    public String textoPesquisaNoticias = "";
    private void addMoreNoticias() {
        // Only one news request runs at a time. A first-page refresh, the categories request (both
        // kept in mRequest) or an earlier page still in flight makes this call do nothing. Only a
        // page in flight clears the loading flag when it answers, so otherwise it is cleared here.
        if(mRequest != null || mRequestMore != null) {
            // Example: if a page is in flight the flag stays true, and that page's answer clears
            // it. If only mRequest blocks, the flag drops to false because no page answer will
            // come.
            mNoticiasAdapter.mIsLoadingMore = mRequestMore != null;
            return;
        }

        boolean isNetworkConnected = DeviceManager.isNetworkConnected(getActivity());
        // Offline: a dialog is shown. Dismissing it brings back the More button for a manual
        // retry, clears the loading flag and ends any pull refresh.
        if(!isNetworkConnected) {
            AlertDialog dialog = AlertManager.buildInternetErrorDialog(getActivity());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    mNoticiasAdapter.setShowMoreButton(true);
                    mNoticiasAdapter.mIsLoadingMore = false;

                    setLoading(false);
                }
            });

            dialog.show();
            return;
        }

        //Faz a chamada no webservice
        //Ele tem a lista para mandar o ID (último item).
        Noticias noticias = mNoticiasAdapter.getLastObject();
        // The last item's id is sent as the paging point. An empty adapter sends 0, the same value
        // refreshNoticias uses for the first page.
        int lastID = noticias != null ? noticias.getNoticiaID() : 0;

        WebService web = new WebService(getActivity());
        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a failed page, the list is rebound from what is already stored. The More
                // button appears so the user can retry by hand.
                AlertManager
                        .buildErrorDialog(getActivity(), "Error", "Não foi possível recuperar as notícias.")
                        .show();

                LoadNoticias();
                mRequestMore = null;
                mNoticiasAdapter.mIsLoadingMore = false;
                mNoticiasAdapter.setShowMoreButton(true);
            }
        };

        final Response.Listener<JSONObject> jsonListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                final ListaDeNoticiasResponse objResponse = ListaDeNoticiasResponse.parseJson(response);

                if (objResponse.isSucesso()) {
                    objResponse.doAsyncParse(getActivity(), false, new AsyncParser() {
                        @Override
                        public void onParseFinish() {
                            // 10 is the page size requested below. A full page of 10 keeps paging
                            // on, while a short page such as 7 items turns paging off and marks
                            // the adapter as having no more.
                            if (objResponse.getNoticias() != null && objResponse.getNoticias().length >= 10) {
                                mNoticiasAdapter.setShouldLoadMore(true);
                                mNoticiasAdapter.setShowMoreButton(false);
                            } else {
                                mNoticiasAdapter.setShouldLoadMore(false);
                                mNoticiasAdapter.setShowMoreButton(false);
                                mNoticiasAdapter.setHasMore(false);
                            }

                            LoadNoticias();
                            mNoticiasAdapter.mIsLoadingMore = false;
                        }
                    });
                } else {
                    // The service answered but reported failure. Paging stops, and the More button
                    // is left for a manual retry.
                    AlertManager.buildErrorDialog(getActivity(), "Error", objResponse.getErro()).show();

                    mNoticiasAdapter.setShowMoreButton(true);
                    mNoticiasAdapter.setShouldLoadMore(false);

                    LoadNoticias();
                    mNoticiasAdapter.mIsLoadingMore = false;
                }

                // Cleared as soon as the response arrives, while the adapter's loading flag stays
                // set until the parse callback runs.
                mRequestMore = null;
            }
        };

        // Asks for 10 items after lastID, with the current search text and categories, the same
        // filters as the first page.
        mRequestMore = web.GetListaDeNoticias(lastID, 10, textoPesquisaNoticias, mListacategoriasSelecionadas, jsonListener, errorListener);

        // A null result means no request was built, so nothing is queued and the loading state is
        // left unchanged.
        if(mRequestMore != null) {
            RequestQueue queue = WebService.getQueue(getActivity());
            queue.add(mRequestMore);
            queue.start();

            setLoading(true);
        }
    }

    /**
     * Shared completion step for every load path: it rebinds the adapter setup and hides the
     * searching state.
     */
    protected void LoadNoticias() {
        loadAdapters();
        setLoading(false);
    }

    /**
     * Requests the first page (last id 0, 10 items). A previous mRequest is cancelled first, which
     * may be a categories request still open.
     */
    public void refreshNoticias() {
        final WebService web = new WebService(getActivity());

        if(mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }

        // Offline: the dialog's dismissal resets the empty view, and through setLoading it also
        // ends a pull refresh.
        if(!DeviceManager.isNetworkConnected(getActivity())) {
            AlertDialog dialog = AlertManager.buildInternetErrorDialog(getActivity());
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    setLoading(false);
                }
            });

            dialog.show();
            return;
        }

        final Response.ErrorListener errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (mListView.isRefresing()) {
                    mListView.completeRefreshing(true);
                }

                //Alguns erros não são do sucesso, como por exemplo erro de internet.
                boolean isNotInternetIssue = !(error instanceof NetworkError);

                // With no activity the fragment is detached, so no dialog is built. The state
                // below is still reset.
                if(isNotInternetIssue && getActivity() != null) {
                    AlertManager.buildErrorDialog(getActivity(), "Error", "Não foi possível recuperar as notícias.").show();
                }

                mRequest = null;
                setLoading(false);
            }
        };

        final Response.Listener<JSONObject> jsonListener = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                final ListaDeNoticiasResponse objResponse = ListaDeNoticiasResponse.parseJson(response);

                if(objResponse.isSucesso()) {
                    // Set before the parse finishes, so onStart does not fetch again while the
                    // parse is still running.
                    mShouldReloadNoticias = false;

                    objResponse.doAsyncParse(getActivity(), true, new AsyncParser() {
                        @Override
                        public void onParseFinish() {
                            // Only after the parse callback is mRequest cleared, so paging stays
                            // blocked until the new first page is bound.
                            LoadNoticias();
                            mRequest = null;
                        }
                    });
                } else if(getActivity() != null) {
                    AlertManager.buildErrorDialog(getActivity(), "Error", objResponse.getErro()).show();

                    //Desliga o pull
                    if (mListView.isRefresing()) {
                        mListView.completeRefreshing(true);
                    }

                    //Remove o loading e desliga a request
                    setLoading(false);
                    mRequest = null;
                }
            }
        };

        // Last id 0 asks for the first page, with the same search text and categories as paging
        // uses.
        mRequest = web.GetListaDeNoticias(0, 10, textoPesquisaNoticias, mListacategoriasSelecionadas, jsonListener, errorListener);

        if(mRequest != null) {
            final RequestQueue queue = WebService.getQueue(getActivity());
            queue.add(mRequest);

            setLoading(true);
        }
    }

    /**
     * Switches the empty view between "searching" (progress shown, button hidden) and "nothing
     * found" (reload button shown). In favorites mode neither the button nor the progress bar is
     * ever shown, since there is nothing to fetch. Any call with false also ends a running pull
     * refresh. It uses the views found in onViewCreated.
     */
    private void setLoading(boolean visible) {
        //Configura a lista vazia, que avisa quando não há notícias.

        if(apenasFavoritos) {
            mBtnEmpty.setVisibility(View.INVISIBLE);
            mProgressBarEmpty.setVisibility(View.INVISIBLE);
            mTxtEmpty.setText("Nenhuma notícia marcada como favorita.");

            if(!visible && mListView.isRefresing())
                mListView.completeRefreshing(true);
        } else {
            //Se for para mostrar o controle
            if(visible) {
                //Esconde o botão
                mBtnEmpty.setVisibility(View.INVISIBLE);

                //Mostra o loading
                mProgressBarEmpty.setVisibility(View.VISIBLE);

                //Coloca as devidas letras
                mTxtEmpty.setText("Procurando notícias...");
            } else {
                //Mostra o botão
                mBtnEmpty.setVisibility(View.VISIBLE);

                //Esconde o loading
                mProgressBarEmpty.setVisibility(View.INVISIBLE);

                //Coloca as devidas letras
                mTxtEmpty.setText("Nenhuma notícia encontrada.");
            }

            //Avisa que o refresh acabou.
            if(!visible && mListView.isRefresing())
                mListView.completeRefreshing(true);
        }
    }


    private void showProgressDialog(String message) {
        // The dialog is indeterminate and cancelable. Cancelling it also cancels mRequest, which
        // here is the categories request, so its callback never opens the sheet.
        mProgressDialog = ProgressDialog.show(getActivity(), "", message, true, true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mProgressDialog = null;

                //Se tiver uma request desliga
                if (mRequest != null) {
                    mRequest.cancel();
                    mRequest = null;
                }
            }
        });
    }

    /**
     * The field is cleared after dismissal, so a second call does nothing.
     */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    /**
     * Categories are fetched once and then cached. The fetch uses mRequest, so any first-page
     * refresh still running is cancelled first.
     */
    public void openCategoriasDialog() {
        boolean isNetWorkAvailable = DeviceManager.isNetworkConnected(getActivity());

        if (!isNetWorkAvailable) {
            AlertManager.buildInternetErrorDialog(getActivity()).show();
            return;
        }

        if (mRequest != null) {
            mRequest.cancel();
            mRequest = null;
        }

        if (categorias == null) {
            showProgressDialog("Buscando Categorias...");

            final WebService web = new WebService(getActivity());
            mRequest = web.GetCategorias(new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // Cleared before anything else, so paging, which is blocked while
                            // mRequest is set, can resume.
                            mRequest = null;

                            ListaDeCategoriasResponse webResponse = ListaDeCategoriasResponse.parseJson(response);
                            if (webResponse.isSucesso()) {
                                categorias = webResponse.getCategorias();

                                // A missing or empty list shows an error and closes the progress
                                // dialog. Only a non-empty list opens the sheet.
                                if (categorias == null || categorias.length == 0) {
                                    AlertManager.buildErrorDialog(getActivity(), "Erro",
                                            "Nenhuma categorias encontrada.").show();
                                    dismissProgressDialog();
                                } else {
                                    showCategoriasDialog();
                                }
                            } else {
                                AlertManager.buildErrorDialog(getActivity(), "Error", webResponse.getErro()).show();
                                dismissProgressDialog();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AlertManager.buildErrorDialog(getActivity(), "Error", "Não foi possível recuperar as categorias.").show();
                            dismissProgressDialog();

                            mRequest = null;
                        }
                    });

            if (mRequest != null) {
                RequestQueue queue = WebService.getQueue(getActivity());
                queue.add(mRequest);
                queue.start();
            }
        } else {
            showCategoriasDialog();
        }
    }

    /**
     * Builds one checkbox row per cached category, checked when its id is already in the current
     * filter. categorias must be non-null here.
     */
    private void showCategoriasDialog() {
        List<CheckboxItem> itens = new ArrayList<>();

        for (Categoria c: categorias) {
            itens.add(new CheckboxItem(c.getCategoriaID(), c.getNome(), mListacategoriasSelecionadas.contains(c.getCategoriaID())));
        }

        final BottomSheetDialog dialog = new BottomSheetDialog(getActivity());

        //Assume a view do checkbox e inicializa com os dados previamente carregados.
        dialog.setContentView(R.layout.checkbox_bottom_sheet);
        final RecyclerView rv = (RecyclerView) dialog.findViewById(R.id.recycler_bottom_sheet);
        final CheckboxAdapter chkAdapter = new CheckboxAdapter(itens);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(chkAdapter);

        //Titulo e botão aplicar.
        TextView title = (TextView) dialog.findViewById(R.id.textview_title) ;
        title.setText("Categorias");

        TextView aplicarButton = (TextView) dialog.findViewById(R.id.button_aplicar);
        aplicarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The filter is replaced only when Apply is pressed. reloadNoticias then drops
                // stored non-favorite rows and fetches the first page with the new categories.
                mListacategoriasSelecionadas = chkAdapter.getSelecionados();

                dialog.dismiss();
                reloadNoticias();
            }
        });

        //Botão de reset
        TextView resetButton = (TextView) dialog.findViewById(R.id.button_reset);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unchecks the rows in the sheet only. The filter itself changes only through
                // Apply.
                chkAdapter.resetCheck();
            }
        });

        dialog.show();
        // Closes the "Buscando Categorias..." dialog once the sheet is up. On the cached path
        // there is no such dialog, and the call does nothing.
        dismissProgressDialog();
    }
}
