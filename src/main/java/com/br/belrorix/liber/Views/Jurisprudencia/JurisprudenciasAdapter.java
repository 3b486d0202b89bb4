/*
 * Shows stored jurisprudence records as a list grouped by date, with a trailing "load more" cell
 * and a set of selected IDs. refreshJurisprudencias reads the whole table and parseJurisprudencias
 * rebuilds mListSections, newest date first. The section, row and cell methods are then answered
 * from mListSections. Selection lives in mCheckedIds and is reported to the AlertaListaDelegate.
 * Paging is signalled by sending message 0 to the mOnMoreItem handler, or by calling the button
 * listener, guarded by mIsLoadingMore.
 */
package com.br.belrorix.liber.Views.Jurisprudencia;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.br.belrorix.liber.Adapters.AlertaListaDelegate;
import com.br.belrorix.liber.Adapters.PinnedHeaderBaseAdapter;
import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Jurisprudencia;
import com.br.belrorix.liber.DAL.data.Tribunal;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Components.Section;
import com.nineoldandroids.view.ViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class JurisprudenciasAdapter extends PinnedHeaderBaseAdapter {
	private Context mContext;
    private List<Jurisprudencia> mJurisprudencias;
	private AlertaListaDelegate mDelegate;
	/**
	 * Selected IDs in the order they were picked. toogleChecked removes an ID that is already
	 * present, so an ID is never held twice.
	 */
	private List<Long> mCheckedIds;
    /**
     * Derived from mJurisprudencias and rebuilt on every refresh. Each section's name is a
     * normalized "dd/MM/yyyy" date string.
     */
    private List<Section<Jurisprudencia, String>> mListSections;
	/**
	 * Setting this or mShouldLoadMore to true clears the other, so the button and the spinner are
	 * not both turned on by those setters.
	 */
	private boolean mShowLoadMoreButton;
	private boolean mShouldLoadMore;
	private Handler mOnMoreItem;
	/**
	 * This class only ever sets this to true, before asking for more, so one request is sent until
	 * something outside clears it.
	 */
	public boolean mIsLoadingMore;
	private View.OnClickListener mOnMoreButtonClick;
	private View.OnClickListener mItemClick;

    @Override
	public void setNumberOfColumns( int aNumberOfColumns ) {
		// Compares with the superclass value, because the getNumberOfColumns override below always
		// reports 1.
		if ( super.getNumberOfColumns() != aNumberOfColumns ) {
			super.setNumberOfColumns( aNumberOfColumns );
			notifyDataSetInvalidated();
		}
	}
	
	public JurisprudenciasAdapter(Context c, AlertaListaDelegate delegate, String title) {
		super(c);
		this.mContext = c;
		// Runs before mCheckedIds and mDelegate are assigned, so refreshJurisprudencias must not
		// touch selection state.
		refreshJurisprudencias();
		mCheckedIds = new ArrayList<Long>();
		mDelegate = delegate;
	}
	
	public void refreshJurisprudencias() {
        // The lock is held only for the read and close. Parsing and notifying happen after it is
        // released.
        synchronized (DatabaseContext.databaseLock) {
            DatabaseContext db = new DatabaseContext(this.mContext);
            mJurisprudencias = db.getJurisprudenciaTable().queryForAll();
            db.close();
        }
		parseJurisprudencias();
		notifyDataSetChanged();
	}
	
	private void parseJurisprudencias() {
		// The try spans the whole loop. One unparsable date ends grouping at that item, so it and
		// every later item are left out of all sections but stay in mJurisprudencias.
		try {
			mListSections = new ArrayList<Section<Jurisprudencia,String>>();

			SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt-BR"));
			
			for (int i = 0; i < mJurisprudencias.size(); i++) {
				Jurisprudencia jurisprudencia = mJurisprudencias.get(i);
				
				// Parsing and then formatting normalizes the key, so "1/2/2020" and "01/02/2020"
				// end up in the same section "01/02/2020".
				String date =  dateFormat.format(dateFormat.parse(jurisprudencia.getData()));
				
				Section<Jurisprudencia, String> section = null;
				
				// Linear search over existing sections by exact name, which is fine because keys
				// are already normalized.
				for (Section<Jurisprudencia, String> aSection : mListSections) {
					if(aSection.getName().equals(date)) {
						section = aSection;
						break;
					}
				}
				
				if(section == null) {
					section = new Section<Jurisprudencia, String>();
					
					section.setName(date);
					section.setObjects(new ArrayList<Jurisprudencia>());
					
					mListSections.add(section);
				}
				
				section.getObjects().add(jurisprudencia);
			}
		}
		catch (ParseException e) {e.printStackTrace();}
	
		for (Section<Jurisprudencia, String> section : mListSections) {
			// Items in a section share one date, so the date comparison gives 0 and ties fall
			// through to ascending JurisprudenciaID.
			Collections.sort(section.getObjects(), new Comparator<Jurisprudencia>() {
				@Override
				public int compare(Jurisprudencia jurisprudencia1, Jurisprudencia jurisprudencia2) {
					try {
						SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt-BR"));
						
						int result = dateFormat.parse(jurisprudencia2.getData()).compareTo(dateFormat.parse(jurisprudencia1.getData()));
						
						if(result == 0)
							return Integer.valueOf(jurisprudencia1.getJurisprudenciaID()).compareTo(jurisprudencia2.getJurisprudenciaID());
						else
							return result;
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
					// A record whose date cannot be parsed compares equal to everything.
					return 0;
				}
			});
		}
		
		// Sections run newest first, because section2 is compared to section1, so "10/03/2021"
		// sorts before "02/01/2021".
		Collections.sort(mListSections, new Comparator<Section<Jurisprudencia,String>>() {
			@Override
			public int compare(Section<Jurisprudencia,String> section1, Section<Jurisprudencia,String> section2) {
				try {
					SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt-BR"));
					
					return dateFormat.parse(section2.getName()).compareTo(dateFormat.parse(section1.getName()));
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				return 0;
			}
		});
	}

	public int SelectedCount() {
		return mCheckedIds.size();
	}
	
	public synchronized boolean isChecked(long aEntidadeID) {
		for (int j = 0; j < mCheckedIds.size(); j++) {
			// The Long element is unboxed, so this compares values, not references.
			if(mCheckedIds.get(j) == aEntidadeID){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Flips one ID in or out of the selection, tells the delegate which way it went, and redraws.
	 */
	public void toogleChecked(long aEntidadeID){
		for (int j = 0; j < mCheckedIds.size(); j++) {
			if(mCheckedIds.get(j) == aEntidadeID){
				mCheckedIds.remove(j);
				mDelegate.onUnselectAlertaId(aEntidadeID);
				notifyDataSetChanged();
				return;
			}
		}
		mCheckedIds.add(aEntidadeID);
		mDelegate.onSelectAlertaId(aEntidadeID);
		notifyDataSetChanged();
	}
	
	@Override
	public boolean isEmpty() {
		// True when the list is null or has no records. The load-more cell does not count as
		// content.
		return mJurisprudencias == null || mJurisprudencias.size() <= 0;
	}
	
	@Override
	public Object getItem(int position) {
        // Positions at or past mJurisprudencias.size() are the load-more cell: null item, ID -1,
        // view type 1. These index mJurisprudencias in query order, not the sectioned order getView
        // draws.
        if(position < mJurisprudencias.size()) {
		    return mJurisprudencias.get(position);
        }
        return null;
	}
	
	@Override
	public long getItemId(int position) {
        if(position < mJurisprudencias.size()) {
		    return mJurisprudencias.get(position).getJurisprudenciaID();
        }
        else {
            // The load-more cell has no record, so it reports ID -1.
            return -1;
        }
	}
	
	@Override
	public int getItemViewType(int position)
	{
        if(position >= mJurisprudencias.size()) {
            return 1;
        }
		return 0;
	}
	
	@Override
	public int getViewTypeCount()
	{
        // Type 0 is a record row and type 1 is the load-more cell, so ListView recycles each kind
        // separately.
        return 2;
	}

	public void ResetSelection() {
		// Replaces the list without calling the delegate for each ID that was dropped.
		mCheckedIds = new ArrayList<Long>();
		this.notifyDataSetChanged();
	}

    /**
     * Linear scan in query order. Returns null when no record has this ID.
     */
    public Jurisprudencia getItemById(long aEntidadeID) {
        for (int i = 0; i < mJurisprudencias.size(); i++) {
            Jurisprudencia entidade  = mJurisprudencias.get(i);
            if(aEntidadeID == entidade.getJurisprudenciaID()) {
                return entidade;
            }
        }
        return null;
    }

	public List<Jurisprudencia> GetSelectedItens() {
		List<Jurisprudencia> entidades = new ArrayList<Jurisprudencia>();
		for (int i = 0; i < mCheckedIds.size(); i++) {
			// An ID missing from the current mJurisprudencias yields null, so the result can hold
			// nulls after a refresh.
			Jurisprudencia entidade  = getItemById(mCheckedIds.get(i));
			entidades.add(entidade);
		}
		return entidades;
	}
	
	public void onScrollStateChanged(AbsListView view, int scrollState) {	
	}

	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if(firstVisibleItem + visibleItemCount == totalItemCount) {
            if(mOnMoreItem != null && mShouldLoadMore && !mIsLoadingMore) {
                mIsLoadingMore = true;
                mOnMoreItem.sendEmptyMessage(0);
            }
        }
	}

	/**
	 * Last record in query order, which is not necessarily the last one drawn.
	 */
	public Jurisprudencia getLastObject() {
		if(mJurisprudencias != null && mJurisprudencias.size() > 0) {
			return mJurisprudencias.get(mJurisprudencias.size()-1);
		}
		return null;
	}

	public void setOnClick(View.OnClickListener aOnItemCLick) {
        mItemClick = aOnItemCLick;
    }

	public void setOnMore(Handler aOnMore) {
		mOnMoreItem = aOnMore;
	}

	public View.OnClickListener getOnMoreButtonClick() {
		return mOnMoreButtonClick;
	}

	public void setOnMoreButtonClick(View.OnClickListener onMoreButtonClick) {
		mOnMoreButtonClick = onMoreButtonClick;
	}

	/**
	 * Returns the row index of a record across all sections, or -1 if it is absent. With one
	 * column and section sizes 3 and 2, the record at index 1 of the second section gives 3 + 1 +
	 * 0 = 4.
	 */
	public int getLineForID(long aEntidadeID) {
		int counter = 0;
		for (int i = 0; i < mListSections.size(); i++) {
			Section<Jurisprudencia, String> section = mListSections.get(i);

			List<Jurisprudencia> objects = section.getObjects();
			for(int j = 0; j < objects.size(); j++) {
				if(objects.get(j).getJurisprudenciaID() == aEntidadeID) {
					// Rows taken by earlier sections plus this record's row inside its own
					// section.
					return counter + (j / getNumberOfColumns()) + (((j % getNumberOfColumns()) != 0) ? 1 : 0);
				}
			}

			// A section takes ceil(size / columns) rows, for example 5 items in 2 columns take 3
			// rows.
			counter += (objects.size() / getNumberOfColumns() + (((objects.size() % getNumberOfColumns()) != 0) ? 1 : 0));
		}
		return -1;
	}

	/**
	 * Turning loading on hides the button. Turning it off leaves the button state as it is.
	 */
	public void setShouldLoadMore( boolean aShouldLoadMore ) {
        if (aShouldLoadMore) {
            mShowLoadMoreButton = !aShouldLoadMore;
        }
		mShouldLoadMore = aShouldLoadMore;
		this.notifyDataSetChanged();
	}

    /**
     * Mirror of setShouldLoadMore: showing the button stops automatic loading, and hiding it
     * leaves that flag alone.
     */
    public void setShowMoreButton( boolean aShowMoreButton ) {
        if (aShowMoreButton) {
            mShouldLoadMore = !aShowMoreButton;
        }
        mShowLoadMoreButton = aShowMoreButton;
        this.notifyDataSetChanged();
    }

    @Override
    public int getSectionForPosition(int listViewPosition) {
        int sectionIndex = -1;

        for (int i = 0; i < mListSections.size(); i++) {
            Section<Jurisprudencia, String> section = mListSections.get(i);

            List<Jurisprudencia> objects = section.getObjects();

            int count = (objects.size() / getNumberOfColumns() + (((objects.size() % getNumberOfColumns()) == 0) ? 0 : 1));

            if(listViewPosition < count) {
                sectionIndex = i;
                break;
            }
            else {
                listViewPosition -= count;
            }
        }

        if(sectionIndex > -1) {
            return sectionIndex;
        }

        return -1;
    }

    @Override
    public int getNumberOfSections() {
        return mListSections.size();
    }

    @Override
    public int getNumberOfItensInSections(int sectionIndex) {
        Section<Jurisprudencia, String> entry = mListSections.get(sectionIndex);

        return entry.getObjects().size();
    }

    @Override
    public Object getItemInSection(int listViewPosition, int sectionIndex) {
        Section<Jurisprudencia, String> section = mListSections.get(sectionIndex);

        return section.getObjects().get(listViewPosition);
    }

    @Override
    public Long getIdInSection(int listViewPosition, int sectionIndex) {
        if(sectionIndex >= 0 && mListSections.size() > sectionIndex) {
            Section<Jurisprudencia, String> section = mListSections.get(sectionIndex);

            List<Jurisprudencia> objects = section.getObjects();

            if(listViewPosition >= 0 && objects.size() > listViewPosition) {
                Jurisprudencia jurisprudencia = objects.get(listViewPosition);

                return (long) jurisprudencia.getJurisprudenciaID();
            }
        }
        return (long) -1;
    }

    @Override
    public void configureHeaderForSection(int sectionIndex, View headerView) {
        // Pinned headers are always hidden, so sections only group and order the rows.
        headerView.setVisibility(View.GONE);
    }

    @Override
    public int getPinnedHeaderState(int position) {
        return PINNED_HEADER_GONE;
    }

	@Override
	public void loadMore() {
		if(mOnMoreItem != null && mShouldLoadMore && !mIsLoadingMore) {
			mIsLoadingMore = true;
			mOnMoreItem.sendEmptyMessage(0);
		}
	}
	
	public View getView(int position, View convertView, ViewGroup parent)
	{
        int sectionIndex = getSectionForPosition(position);

        if(sectionIndex > -1) {
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.tablecell_container_with_header, parent, false);
            }

            // A recycled view without cell_container is replaced by a freshly inflated container.
            LinearLayout containerLayout = (LinearLayout)convertView.findViewById(R.id.cell_container);

            if(containerLayout == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.tablecell_container_with_header, parent, false);
                containerLayout = (LinearLayout)convertView.findViewById(R.id.cell_container);
            }

            // Index of the first record this row shows within its section.
            int realPosition = getIndexOfPositionInArray(position);

            int j = 0;

            for(int i = 0; i < getNumberOfColumns(); i++) {
                List<Jurisprudencia> objects = mListSections.get(sectionIndex).getObjects();

                if(realPosition + i < objects.size()) {
                    // Child i is removed and the rebound view is inserted back at i, so the
                    // children stay in column order.
                    View item = containerLayout.getChildAt(i);

                    if (item != null) {
                        containerLayout.removeViewAt(i);
                    }

                    // The inner getView gets the old child as its convertView and may reuse it.
                    View v = getView(realPosition + i, sectionIndex, item, containerLayout);

                    v.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));

                    containerLayout.addView(v, i);

                    j++;
                }
                else {
                    // Columns past the end of the section are emptied, so a short last row shows
                    // fewer cells.
                    if(containerLayout.getChildAt(i) != null) {
                        containerLayout.removeViewAt(i);
                    }
                }
            }

            View listItemHeader = convertView.findViewById(R.id.list_item_header);

            listItemHeader.setVisibility(View.GONE);

            // Each filled cell has weight 1, so a weight sum equal to the count spreads them
            // evenly across the row.
            containerLayout.setWeightSum(j);

            return convertView;
        }
        else {
            // Position past the last section: "load more" cell
            View jurisprudenciaItem;
            ProgressBar progressBar;
            Button btnLoadMore;

            LayoutInflater li = LayoutInflater.from(getContext());
            // This cell is inflated fresh on every call and is never recycled.
            jurisprudenciaItem = li.inflate(R.layout.tablecell_more, parent, false);

            progressBar = (ProgressBar) jurisprudenciaItem.findViewById(R.id.progressBar1);
            btnLoadMore = (Button) jurisprudenciaItem.findViewById(R.id.btnLoadMore);

            if (btnLoadMore != null) {
                // The button is the manual retry: it goes to the fragment's button listener,
                // which also asks again after a failed page.
                btnLoadMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsLoadingMore = true;
                        mOnMoreButtonClick.onClick(v);
                    }
                });

                if (mShowLoadMoreButton) {
                    btnLoadMore.setVisibility(View.VISIBLE);
                }
                else {
                    btnLoadMore.setVisibility(View.INVISIBLE);
                }
            }

            if (progressBar != null) {
                // The spinner shows while automatic loading is enabled, independent of the button.
                if (mShouldLoadMore) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            return jurisprudenciaItem;
        }
	}
	
	/**
	 * Row position turned into the index of the row's first record within its section, or -1 past
	 * the last section. With sizes 3 and 2 and one column, position 4 gives 1 × 1 = 1.
	 */
	public int getIndexOfPositionInArray(int position) {
        int sectionIndex = -1;
        int realPosition = 0;

		for (int i = 0; i < mListSections.size(); i++) {
			Section<Jurisprudencia, String> section = mListSections.get(i);

			List<Jurisprudencia> objects = section.getObjects();

            int count = (objects.size() / getNumberOfColumns() + (((objects.size() % getNumberOfColumns()) == 0) ? 0 : 1));

            if(position < count) {
                sectionIndex = i;
                realPosition = position;
                break;
            }
            else {
                position -= count;
            }
		}

        if(sectionIndex > -1) {
            return realPosition * getNumberOfColumns();
        }

		return -1;
	}
	
    @Override
	public int getNumberOfColumns() {
		return 1;
	}

    @Override
    public View getView(int listViewPosition, int sectionIndex, View convertView, ViewGroup parent) {
        // Reached only when that index is at least the total record count. It then builds a
        // load-more cell like the one in the outer getView.
        if(listViewPosition >= mJurisprudencias.size()) {
            View jurisprudenciaItem;
            ProgressBar progressBar;
            Button btnLoadMore;

            LayoutInflater li = LayoutInflater.from(getContext());
            jurisprudenciaItem = li.inflate(R.layout.tablecell_more, parent, false);

            // Forces full opacity on the freshly inflated cell.
            ViewHelper.setAlpha(jurisprudenciaItem, 1.0f);

            progressBar = (ProgressBar) jurisprudenciaItem.findViewById(R.id.progressBar1);
            btnLoadMore = (Button) jurisprudenciaItem.findViewById(R.id.btnLoadMore);

            btnLoadMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsLoadingMore = true;
                    mOnMoreButtonClick.onClick(v);
                }
            });

            if (mShouldLoadMore) {
                if(mShouldLoadMore) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            if(btnLoadMore != null) {
                if(mShowLoadMoreButton) {
                    btnLoadMore.setVisibility(View.VISIBLE);
                }
                else {
                    btnLoadMore.setVisibility(View.INVISIBLE);
                }
            }
            return jurisprudenciaItem;
        }

        if(convertView == null) {
            // Requires mContext to be an Activity, because of the cast.
            convertView = ((Activity) mContext).getLayoutInflater().inflate(R.layout.jurisprudencia_tablecell, parent, false);
        }

        TextView lblTitulo = (TextView) convertView.findViewById(R.id.textView_title);
        TextView lblTribunal = (TextView) convertView.findViewById(R.id.textView_Tribunal);
        TextView lblData = (TextView) convertView.findViewById(R.id.textView_Data);

        Jurisprudencia jurisprudencia = mListSections.get(sectionIndex).getObjects().get(listViewPosition);

        Tribunal tribunal;

        // Looks up the court on every bind, holding the shared database lock for the query.
        synchronized (DatabaseContext.databaseLock) {
            DatabaseContext db = new DatabaseContext(getContext());
            tribunal = db.getTribunalTable().queryById(jurisprudencia.getTribunalID());
            db.close();
        }

        lblTitulo.setText(jurisprudencia.getTitulo());
        View view = convertView.findViewById(R.id.cell_publicacoes_selected_background);
        // The record is stored as the tag so mItemClick can read it back from the clicked view.
        view.setTag(jurisprudencia);
        view.setOnClickListener(mItemClick);
        lblData.setText(jurisprudencia.getData());
        lblTribunal.setText(tribunal.getNome());

        return convertView;
    }
}
