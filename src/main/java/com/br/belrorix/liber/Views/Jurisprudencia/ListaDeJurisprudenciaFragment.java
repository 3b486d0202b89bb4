/*
 * Shows a paged list of search results for a filter (a term, a date range, and lists of area and
 * court ids) fetched through a Volley queue, and opens a detail screen for a tapped row.
 * newInstance stores the filter in the fragment arguments, onViewCreated reads it back into
 * fields, and every request copies those fields. refreshJurisprudencias fetches page 1 and
 * replaces the data, while addMoreJurisprudencias fetches the page after currentPage, triggered
 * from the adapter by a handler message or a button. The two request fields act as in-flight
 * guards, shared with onStop and onStart, which cancel and later resend them. Each outcome ends in
 * LoadJurisprudencias, which redraws the adapter and leaves the loading state.
 */
package com.br.belrorix.liber.Views.Jurisprudencia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.br.belrorix.liber.Adapters.AlertaListaDelegate;
import com.br.belrorix.liber.BLL.WebService;
import com.br.belrorix.liber.BLL.webservice.requests.JurisprudenciaRequest;
import com.br.belrorix.liber.BLL.webservice.responses.ListaDeJurisprudenciasResponse;
import com.br.belrorix.liber.DAL.data.Alertas;
import com.br.belrorix.liber.DAL.data.Jurisprudencia;
import com.br.belrorix.liber.Interfaces.AsyncParser;
import com.br.belrorix.liber.Interfaces.FragmentContainerInterface;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseListFragment;
import com.br.belrorix.util.Components.CustomRelativeLayout;
import com.br.belrorix.util.Components.PinnedHeaderListView;
import com.br.belrorix.util.Components.RefreshableListView;
import com.br.belrorix.util.Managers.AlertManager;
import com.br.belrorix.util.Managers.DeviceManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ArgbEvaluator;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class ListaDeJurisprudenciaFragment extends BaseListFragment implements AlertaListaDelegate
{
	private CustomRelativeLayout fragmentRootView;
    private PinnedHeaderListView mListView;
    private JurisprudenciasAdapter mJurisprudenciasAdapter;
    private Button mBtnEmptyList;
	private ProgressBar mProgressBarEmpty;
    private TextView mTxtEmpty;
    private View.OnLongClickListener mLongItemClick;
    /**
     * Kept by setSelectedID even before the adapter exists, so onViewCreated can reapply it; only
     * values above zero are reapplied.
     */
    private long mSelectedID;

    /**
     * Set after any failed fetch. While true, the scroll-driven handler mOnMoreItem stops asking
     * for pages, leaving the more button as the retry path. Cleared only after a successful parse.
     */
    private boolean onLoadMoreFailed = false;
    /**
     * Number of the last page loaded: reset to 1 by a successful refresh and advanced only by a
     * successful next-page response. Example: after a refresh the next request asks for page 2,
     * and success moves this to 2, so the following request asks for 3.
     */
    private int currentPage = 1;

    private String termo;
    private Date dataDe;
    private Date dataAte;
    private ArrayList<Integer> areas;
    private ArrayList<Integer> tribunais;

    /**
     * Non-null while a page-1 request is queued or running; it blocks both another refresh and any
     * next-page load.
     */
    private JsonObjectRequest mRequest;
    /**
     * Non-null while a next-page request is queued or running; a new refresh cancels and drops it.
     */
    private JsonObjectRequest mRequestMore;
    private View dialogView;

    public View.OnLongClickListener getmLongItemClick()
    {
		return mLongItemClick;
	}

    public void setmLongItemClick(View.OnLongClickListener mLongItemClick)
    {
		this.mLongItemClick = mLongItemClick;
	}

    public View.OnClickListener getItemClick()
    {
		return mItemClick;
	}

    public void setItemClick(View.OnClickListener mItemClick)
    {
		this.mItemClick = mItemClick;
	}

    /**
     * Dates go in as epoch milliseconds. Null dates and null or empty lists are left out, so the
     * matching fields stay null after onViewCreated reads the arguments back. The keys must match
     * the ones read there.
     */
    public static ListaDeJurisprudenciaFragment newInstance(final String Termo, final Date DataDe, final Date DataAte, final ArrayList<Integer> Areas, final ArrayList<Integer> Tribunais)
    {
        ListaDeJurisprudenciaFragment fragment = new ListaDeJurisprudenciaFragment();
         
        // Now create a bundle to contain fragment's arguments
        Bundle args = new Bundle();
         
        // Put the filters into the bundle under keys used to retrieve
        // them later
        args.putString("TermoA", Termo);
        if (DataDe != null)
        {
        	args.putLong("DataDeA", DataDe.getTime());
        }
        
        if (DataAte != null)
        {
        	args.putLong("DataAteA", DataAte.getTime());
        }
        
        if (Areas != null && Areas.size() > 0)
        {
        	args.putIntegerArrayList("areasA", Areas);
        }
        
        if (Tribunais != null && Tribunais.size() > 0)
        {
        	args.putIntegerArrayList("tribunaisA", Tribunais);
        }
         
        fragment.setArguments(args);
         
        return fragment;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		return inflater.inflate(R.layout.jurisprudencia_lista_fragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) 
	{
		super.onViewCreated(view, savedInstanceState);
		fragmentRootView = (CustomRelativeLayout) view.findViewById(R.id.lista_fragment_root);
        mListView = (PinnedHeaderListView) view.findViewById(android.R.id.list);
        
		// Set the view for the pinned header
        View pinnedHeaderView = getActivity().getLayoutInflater().inflate(
                R.layout.list_item_header, mListView, false);
        pinnedHeaderView.setFocusable(false);
        mListView.setPinnedHeaderView(pinnedHeaderView);
        
        mListView.setOnRefreshListener(new RefreshableListView.OnRefreshListener()
		{
			
			@Override
			public void onRefresh(RefreshableListView listView)
			{
				refreshJurisprudencias();
			}
		});

        // The containsKey checks make the -1 defaults unreachable; a key that was never written
        // leaves its filter field null.
        Bundle args = getArguments();
        
        this.termo = args.getString("TermoA");
        
        if (args.containsKey("DataDeA"))
        {
        	this.dataDe = new Date();
        	this.dataDe.setTime(args.getLong("DataDeA", -1));
        }
        
        if (args.containsKey("DataAteA"))
        {
        	this.dataAte = new Date();
        	this.dataAte.setTime(args.getLong("DataAteA", -1));
        }
        
        if (args.containsKey("areasA"))
        {
        	this.areas = args.getIntegerArrayList("areasA");
        }
        
        if (args.containsKey("tribunaisA"))
        {
        	this.tribunais = args.getIntegerArrayList("tribunaisA");
        }
        
        // The adapter gets two paths to the next page: the mOnMoreItem handler, which respects
        // onLoadMoreFailed, and the more button below, which does not. The item click listener is
        // handed over once here, so a later setItemClick does not reach the adapter.
        mJurisprudenciasAdapter = new JurisprudenciasAdapter(getActivity(), this, termo);
        mJurisprudenciasAdapter.setOnClick(mItemClick);
        mJurisprudenciasAdapter.setOnMore(mOnMoreItem);
        mJurisprudenciasAdapter.setShouldLoadMore(true);
        mJurisprudenciasAdapter.setNumberOfColumns(mNumberOfColumns);
		mJurisprudenciasAdapter.setOnMoreButtonClick(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The loading-more flag is raised before the call; the response callbacks and the
				// offline dialog's dismiss lower it again.
				mJurisprudenciasAdapter.mIsLoadingMore = true;
        		addMoreJurisprudencias();
			}
		});
        mListView.setAdapter(mJurisprudenciasAdapter);
        mListView.setOnScrollListener(mJurisprudenciasAdapter);

        View emtpyView = view.findViewById(android.R.id.empty);
        mTxtEmpty = (TextView) emtpyView.findViewById(R.id.textView_empty_list);
		mBtnEmptyList = (Button) emtpyView.findViewById(R.id.button_recarregar);
		mProgressBarEmpty = (ProgressBar) emtpyView.findViewById(R.id.progressBar_recarregando_empty_list);
		mBtnEmptyList.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				refreshJurisprudencias();
			}
		});
		
		mListView.setEmptyView(emtpyView);
		
        // Shows whatever the adapter already holds first, then fetches page 1 only when online.
        // Offline, no request is sent and the adapter is switched below to the manual more button.
        LoadJurisprudencias();
        if (this.getArguments() != null)
        {
        	if (DeviceManager.isNetworkConnected(getActivity()))
            {
            	refreshJurisprudencias();
            }
        }
        
        if (!DeviceManager.isNetworkConnected(getActivity()))
        {
        	mJurisprudenciasAdapter.setShouldLoadMore(false);
        	mJurisprudenciasAdapter.setShowMoreButton(true);
        }
        else
        {
        	mJurisprudenciasAdapter.setShouldLoadMore(true);
        	mJurisprudenciasAdapter.setShowMoreButton(false);
        }
        
        // Reapplies a selection that was set before the view and adapter existed.
        if (this.mSelectedID > 0)
        {
			this.setSelectedID(this.mSelectedID);
		}
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		// Both fields are left set after cancelling, so onStart can tell from isCanceled which
		// fetch was interrupted and send it again.
		if (mRequest != null)
		{
			mRequest.cancel();
		}
		if (mRequestMore != null)
		{
			mRequestMore.cancel();
		}
	}
	
	@Override
	public void onStart()
	{
		super.onStart();
		// When both requests were cancelled, only the refresh is resent, and that refresh itself
		// cancels and clears mRequestMore.
		if (mJurisprudenciasAdapter != null) mJurisprudenciasAdapter.refreshJurisprudencias();
		// A request that onStop cancelled never calls back, so it is cleared here and sent again.
		if (mRequest != null && mRequest.isCanceled())
		{
			mRequest = null;
			refreshJurisprudencias();
		}
		else if (mRequestMore != null && mRequestMore.isCanceled())
		{
			mRequestMore = null;
			addMoreJurisprudencias();
		}
	}

	public void refreshJurisprudencias()
	{
		// One page-1 request at a time. A refresh may still start while a next-page load runs, and
		// it replaces that load further down.
		if (mRequest != null)
        {
        	return;
        }
        
        // Offline: no request is made. Dismissing the dialog clears the loading-more flag and the
        // spinner, so the list can be retried.
        if (!DeviceManager.isNetworkConnected(getActivity()))
    	{
    		AlertDialog dialog = AlertManager.buildInternetErrorDialog(ListaDeJurisprudenciaFragment.this.getActivity());
    		
    		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
    		{
				@Override
				public void onDismiss(DialogInterface dialog) 
				{
					mJurisprudenciasAdapter.mIsLoadingMore = false;
					SetLoading(false);
				}
			});
    		
    		dialog.show();
    		return;
    	}
    	
	    WebService service = new WebService(getActivity());
	    
	    JurisprudenciaRequest request = new JurisprudenciaRequest();
        // Always page 1 of 10 rows; the same 10 is the threshold for deciding that there are more
        // pages.
        request.Pagina = 1;
        request.Quantidade = 10;
        request.Filtro.termo = this.termo;
        request.Filtro.dataAte = this.dataAte;
        request.Filtro.dataDe = this.dataDe;
        
        if (this.areas != null)
        {
        	// Lists are sent as Integer arrays; a null list leaves the matching Filtro field
        	// unset.
        	request.Filtro.areas = this.areas.toArray(new Integer[0]);
        }
        
        if (this.tribunais != null)
        {
        	request.Filtro.tribunais = this.tribunais.toArray(new Integer[0]);
        }
	    
	    mRequest = service.GetListaDeJurisprudencia(request, new Response.Listener<JSONObject>()
	    {
	        @Override
	        public void onResponse(JSONObject response)
	        {
		    	ListaDeJurisprudenciasResponse objResponse = ListaDeJurisprudenciasResponse.parseJson(response);
		    	if (objResponse.isSucesso())
	    		{
		    		currentPage = 1;
			    	objResponse.doAsyncParse(ListaDeJurisprudenciaFragment.this.getActivity(), true, new AsyncParser()
						{
							@Override
							public void onParseFinish() 
							{
								Jurisprudencia[] dados = objResponse.getJurisprudencias();
								if (dados == null) dados = new Jurisprudencia[0];
								
								// Fewer than 10 rows means this was the last page. For example, 7
								// rows turns off automatic loading, the button and hasMore.
								// Exactly 10 keeps loading on, even when the server has nothing
								// more; the next request then returns fewer rows and turns it off.
								if (dados.length < 10)
								{
									mJurisprudenciasAdapter.setShouldLoadMore(false);
									mJurisprudenciasAdapter.setShowMoreButton(false);
									mJurisprudenciasAdapter.setHasMore(false);
								}
								else
								{
									mJurisprudenciasAdapter.setShouldLoadMore(true);
									mJurisprudenciasAdapter.setShowMoreButton(false);
									mJurisprudenciasAdapter.setHasMore(true);
								}
								onLoadMoreFailed = false;
								mJurisprudenciasAdapter.mIsLoadingMore = false;
								LoadJurisprudencias();
							}
						});
	    		}
	    		else
	    		{
	    			// A failure reported by the server shows its own message. Marking the failure
	    			// stops scroll-driven loading and shows the more button instead.
	    			AlertManager.buildErrorDialog(getActivity(), "Error", objResponse.getErro()).show();
	    			onLoadMoreFailed = true;
	    			mJurisprudenciasAdapter.mIsLoadingMore = false;
	    			mJurisprudenciasAdapter.setShouldLoadMore(false);
    				mJurisprudenciasAdapter.setShowMoreButton(true);
	    			LoadJurisprudencias();
	    		}
		    	// Clearing the field reopens the in-flight guard checked at the start of
		    	// refreshJurisprudencias and addMoreJurisprudencias.
		    	mRequest = null;
	        }
	    }, new Response.ErrorListener()
	    {
	    	@Override
	        public void onErrorResponse(VolleyError error)
	        {
	    		// A transport failure ends in the same adapter state, derived from the flag:
	    		// loading more off and the more button on.
	    		onLoadMoreFailed = true;
    			mJurisprudenciasAdapter.setShouldLoadMore(!onLoadMoreFailed);
    			mJurisprudenciasAdapter.setShowMoreButton(onLoadMoreFailed);
	    		AlertManager.buildErrorDialog(getActivity(), "Error", "Não foi possível recuperar as jurisprudências.").show();
	    		LoadJurisprudencias();
	    		mRequest = null;
	        }
	    });
	    // Enqueued only when the web service returned a request. A running next-page load is
	    // cancelled and dropped, because Volley delivers no response for a cancelled request, so
	    // its late page cannot land on top of the new page 1.
	    if (mRequest != null)
	    {
	    	if (mRequestMore != null) mRequestMore.cancel();
	    	mRequestMore = null;
	    	
		    RequestQueue queue = WebService.getQueue(getActivity());
		    queue.add(mRequest);
		    queue.start();
		    // Switches the empty view to its spinner until LoadJurisprudencias runs in one of the
		    // callbacks.
		    SetLoading(true);
	    }
	}

	private void addMoreJurisprudencias()
    {
		// No next page while a refresh or another next-page request is in flight.
		if (mRequest != null || mRequestMore != null)
        {
        	return;
        }
        
    	if (!DeviceManager.isNetworkConnected(getActivity()))
    	{
    		AlertDialog dialog = AlertManager.buildInternetErrorDialog(ListaDeJurisprudenciaFragment.this.getActivity());
    		
    		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() 
    		{
				@Override
				public void onDismiss(DialogInterface dialog) 
				{
					mJurisprudenciasAdapter.mIsLoadingMore = false;
					SetLoading(false);
				}
			});
    		
    		dialog.show();
    		return;
    	}
    	
	    WebService service = new WebService(getActivity());
	    
	    JurisprudenciaRequest request = new JurisprudenciaRequest();
        // currentPage only moves on success, so after a failure the retry asks for the same page
        // number again.
        request.Pagina = currentPage + 1;
        request.Quantidade = 10;
        request.Filtro.termo = this.termo;
        request.Filtro.dataAte = this.dataAte;
        request.Filtro.dataDe = this.dataDe;
        
        if (this.areas != null)
        {
        	request.Filtro.areas = this.areas.toArray(new Integer[0]);
        }
        
        if (this.tribunais != null)
        {
        	request.Filtro.tribunais = this.tribunais.toArray(new Integer[0]);
        }
	    
	    mRequestMore = service.GetListaDeJurisprudencia(request, new Response.Listener<JSONObject>()
	    {
	        @Override
	        public void onResponse(JSONObject response)
	        {
		    	ListaDeJurisprudenciasResponse objResponse = ListaDeJurisprudenciasResponse.parseJson(response);
		    	if (objResponse.isSucesso())
	    		{
		    		// Advanced as soon as the response reports success, before the asynchronous
		    		// parse finishes.
		    		currentPage ++;
			    	objResponse.doAsyncParse(ListaDeJurisprudenciaFragment.this.getActivity(), false, new AsyncParser()
						{
							@Override
							public void onParseFinish() 
							{
								Jurisprudencia[] dados = objResponse.getJurisprudencias();
								if (dados == null) dados = new Jurisprudencia[0];
								
								if (dados.length < 10)
								{
									mJurisprudenciasAdapter.setShouldLoadMore(false);
									mJurisprudenciasAdapter.setShowMoreButton(false);
									mJurisprudenciasAdapter.setHasMore(false);
								}
								else
								{
									mJurisprudenciasAdapter.setShouldLoadMore(true);
									mJurisprudenciasAdapter.setShowMoreButton(false);
									mJurisprudenciasAdapter.setHasMore(true);
								}
								onLoadMoreFailed = false;
								mJurisprudenciasAdapter.mIsLoadingMore = false;
								LoadJurisprudencias();
							}
						});
	    		}
	    		else
	    		{
	    			AlertManager.buildErrorDialog(getActivity(), "Error", objResponse.getErro()).show();
	    			onLoadMoreFailed = true;
	    			mJurisprudenciasAdapter.mIsLoadingMore = false;
	    			mJurisprudenciasAdapter.setShouldLoadMore(false);
	    			mJurisprudenciasAdapter.setShowMoreButton(true);
	    			LoadJurisprudencias();
	    		}
		    	// Clearing the field lets the next scroll or button press start another page.
		    	mRequestMore = null;
	        }
	    }, new Response.ErrorListener()
	    {
	    	@Override
	        public void onErrorResponse(VolleyError error)
	        {
	    		AlertManager.buildErrorDialog(getActivity(), "Error", "Não foi possível recuperar as jurisprudências.").show();
	    		onLoadMoreFailed = true;
	    		mJurisprudenciasAdapter.mIsLoadingMore = false;
	    		mJurisprudenciasAdapter.setShouldLoadMore(false);
	    		mJurisprudenciasAdapter.setShowMoreButton(true);
	    		LoadJurisprudencias();
	    		mRequestMore = null;
	        }
	    });
	    if (mRequestMore != null)
	    {
		    RequestQueue queue = WebService.getQueue(getActivity());
		    queue.add(mRequestMore);
		    queue.start();
		    SetLoading(true);
	    }
    }
	
	/**
	 * Runs after every outcome, success or failure, so the empty view shows its reload button
	 * again and any pull-to-refresh gesture is completed.
	 */
	protected void LoadJurisprudencias() 
	{
		mJurisprudenciasAdapter.refreshJurisprudencias();
		SetLoading(false);
	}
	
    @Override
	public void onDetach() 
	{
		super.onDetach();
	}

	@Override
	public void setContainer(FragmentContainerInterface container) 
	{
		// The container is intentionally not stored here
	}
	
	@Override
	public void onSelectAlertaId(long alertaId) 
	{
		// Both select and unselect report the adapter's current total rather than the changed id,
		// so the container's count stays correct in either direction.
		getContainer().setSelectedCount(mJurisprudenciasAdapter.SelectedCount());
	}

	@Override
	public void onUnselectAlertaId(long alertaId) 
	{
		getContainer().setSelectedCount(mJurisprudenciasAdapter.SelectedCount());
	}
	
	public void ResetSelection()
	{
		mJurisprudenciasAdapter.ResetSelection();
	}
	
	public List<Jurisprudencia> GetSelectedItens()
	{
		return mJurisprudenciasAdapter.GetSelectedItens();
	}

	/**
	 * Loading shows the spinner and the searching text; not loading shows the reload button and
	 * the no-results text, and also finishes a pull-to-refresh that is in progress.
	 */
	private void SetLoading(boolean loading)
	{
		if (loading)
		{
			mBtnEmptyList.setVisibility(View.INVISIBLE);
			mProgressBarEmpty.setVisibility(View.VISIBLE);
			mTxtEmpty.setText("Procurando jurisprudências...");
		}
		else
		{
			mBtnEmptyList.setVisibility(View.VISIBLE);
			mProgressBarEmpty.setVisibility(View.INVISIBLE);
			mTxtEmpty.setText("Nenhuma jurisprudência encontrada.");
		}
		
		if (!loading && mListView.isRefresing())
		{
			mListView.completeRefreshing(true);
		}
	}

    /**
     * Created with the fragment, so it already exists when onViewCreated hands it to the adapter.
     * The row's tag must hold a Jurisprudencia. The filter is passed on under keys that differ
     * from the argument keys, with the same rule of leaving out null dates and empty lists,
     * together with the item id.
     */
    private View.OnClickListener mItemClick = new View.OnClickListener() 
    {
		@Override
		public void onClick(View v) 
		{
			Jurisprudencia jurisprudencia = (Jurisprudencia) v.getTag();
			
			Intent intent = new Intent(ListaDeJurisprudenciaFragment.this.getActivity(), DetalheJurisprudenciaActivity.class);
			
			intent.putExtra("Termo", ListaDeJurisprudenciaFragment.this.termo);
			
	        if (dataDe != null)
	        {
	        	intent.putExtra("DataDe", dataDe.getTime());
	        }
	        if (dataAte != null)
	        {
	        	intent.putExtra("DataAte", dataAte.getTime());
	        }
	        
	        if (areas != null && areas.size() > 0)
	        {
	        	intent.putExtra("areas", areas);
	        }
	        
	        if (tribunais != null && tribunais.size() > 0)
	        {
	        	intent.putExtra("tribunais", tribunais);
	        }
	        
			intent.putExtra("Jurisprudencia", jurisprudencia.getJurisprudenciaID());
			ListaDeJurisprudenciaFragment.this.startActivity(intent);
		}
	};
	/**
	 * A Handler built without a Looper uses the looper of the thread that creates the fragment.
	 * The message content is ignored; returning true marks each message as handled, even when a
	 * previous failure suppresses the load.
	 */
	private Handler mOnMoreItem = new Handler(new Handler.Callback() 
	{
		@Override
		public boolean handleMessage(Message message) 
		{
			if (!onLoadMoreFailed)
			{
				mJurisprudenciasAdapter.mIsLoadingMore = true;
	    		addMoreJurisprudencias();
			}
			
			return true;
		}
	});
	
	/**
	 * Takes effect only if called before onViewCreated, which passes the value to the adapter
	 * once; otherwise the default of 1 declared below is used.
	 */
	public void setNumberOfColumns(int mNumberOfColumns) 
	{
		this.mNumberOfColumns = mNumberOfColumns;
	}
	
	private int mNumberOfColumns = 1;

	/**
	 * The row's tag is read as an Alertas here, to get the id that is checked.
	 */
	public boolean toogleViewSelection(final View v)
	{
		final View selectedBackgroundView = v.findViewById(R.id.cell_publicacoes_selected_background);
		final int alertaID = ((Alertas)v.getTag()).getAlertaID();
		
		ObjectAnimator colorAnim;
		// An unchecked row fades from white to the selected colour, and a checked row fades back,
		// over 100 ms.
		if (!mJurisprudenciasAdapter.isChecked(alertaID))
		{
			colorAnim = ObjectAnimator.ofObject(selectedBackgroundView, "backgroundColor", new ArgbEvaluator(),
					 getResources().getColor(android.R.color.white), getResources().getColor(R.color.selectedBackgroundColor));
		}
		else
		{
			colorAnim = ObjectAnimator.ofObject(selectedBackgroundView, "backgroundColor", new ArgbEvaluator(),
					 getResources().getColor(R.color.selectedBackgroundColor), getResources().getColor(android.R.color.white));
		}
		
		colorAnim.addListener(new Animator.AnimatorListener()
		{

			@Override
			public void onAnimationCancel(Animator arg0) {
				
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				
				// The checked state flips only when the animation ends, so isChecked keeps
				// returning the old state while the colour is changing.
				mJurisprudenciasAdapter.toogleChecked(alertaID);
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}

			@Override
			public void onAnimationStart(Animator arg0) {
				
			}
			
		});
		colorAnim.setDuration(100);
		colorAnim.start();
		
		// Always returns true, whichever direction the toggle went.
		return true;
	}

	public void setSelectedID(long selectedID)
	{
		this.setSelectedID(selectedID, true);
	}
	
	/**
	 * The id is stored even when there is no adapter yet, so onViewCreated applies it later.
	 * Resetting first means the toggle that follows starts from an empty selection.
	 */
	public void setSelectedID(long selectedID, boolean andScroll)
	{
		this.mSelectedID = selectedID;
		if (mJurisprudenciasAdapter != null)
		{
			mJurisprudenciasAdapter.ResetSelection();
			mJurisprudenciasAdapter.toogleChecked(selectedID);
			
			if (andScroll)
			{
				// Scrolls the list to the row that the adapter maps to this id.
				int line = mJurisprudenciasAdapter.getLineForID(selectedID);
				mListView.setSelection(line);
			}
		}	
	}
}
