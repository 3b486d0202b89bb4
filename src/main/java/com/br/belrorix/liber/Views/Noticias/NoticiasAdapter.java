/*
 * Shows news items in a list grouped by day, with several items per row and a pinned date header
 * for each group. The flat item list comes from the database (or the caller), and parseNoticias
 * turns it into date sections: newest day first, and higher ids first within a day. Row positions
 * map to sections by counting ceil(items/columns) rows per section, and any position past the last
 * section is the load-more row. Favourite flags live on the item objects and selections live in a
 * separate list. Every notifyDataSetChanged reloads from the database and rebuilds the sections.
 */
package com.br.belrorix.liber.Views.Noticias;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.br.belrorix.liber.Adapters.PinnedHeaderBaseAdapter;
import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Noticias;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Components.Section;
import com.bumptech.glide.Glide;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NoticiasAdapter extends PinnedHeaderBaseAdapter {

    /**
     * Flat source list; it is replaced from the database on every notifyDataSetChanged, so a list
     * passed to the constructor lasts only until the first refresh.
     */
    private List<Noticias> mListNoticias;
    /**
     * Items grouped by day, rebuilt from mListNoticias by parseNoticias; all row and section
     * lookups read this, not the flat list.
     */
    private List<Section<Noticias, String>> mListSections;
    /**
     * Set on each item cell's background view, whose tag is the item shown, so the listener can
     * tell which news was tapped.
     */
    private View.OnClickListener clickListener;

    /**
     * Selected items; isChecked tests membership by id, and a checked item gets the highlight
     * background in getView.
     */
    private List<Noticias> mCheckedNoticias;
    /**
     * Decides whether loads read only favourites or every item.
     */
    private boolean apenasFavoritos;

    public int getNumberOfNoticias() {
        return mListNoticias.size();
    }

    public int getNumberOfColumns() {
        return super.getNumberOfColumns();
    }

    /**
     * Only a real change invalidates the list, since every section's row count depends on the
     * column count.
     */
    public void setNumberOfColumns(int count) {
        if (super.getNumberOfColumns() != count) {
            super.setNumberOfColumns(count);
            notifyDataSetInvalidated();
        }
    }

    /**
     * With objects null, the list is read from the database under the shared lock, filtered by
     * apenasFavoritos. Sections are built right away, so the adapter can be queried as soon as it
     * exists.
     */
    public NoticiasAdapter(Context context, List<Noticias> objects, boolean apenasFavoritos) {

        super(context);
        super.setHasMore(true);
        mCheckedNoticias = new ArrayList<>();
        this.apenasFavoritos = apenasFavoritos;

        if (objects == null) {

            synchronized (DatabaseContext.databaseLock) {

                DatabaseContext db = new DatabaseContext(getContext());
                if (apenasFavoritos) {
                    mListNoticias = db.getNoticiasTable().getAllFavoritos();
                } else {
                    mListNoticias = db.getNoticiasTable().getAll();
                }
                db.close();
            }
        } else {

            mListNoticias = objects;
        }

        parseNoticias();
    }

    @Override
    public void notifyDataSetChanged() {

        loadNoticias(apenasFavoritos);
        parseNoticias();
        super.notifyDataSetChanged();
    }

    private void loadNoticias(boolean apenasFavoritos) {

        // The database is opened and closed inside the shared lock, so no other holder of
        // DatabaseContext.databaseLock uses it in between.
        synchronized (DatabaseContext.databaseLock) {

            DatabaseContext db = new DatabaseContext(getContext());
            if (apenasFavoritos) {
                mListNoticias = db.getNoticiasTable().getAllFavoritos();
            } else {
                mListNoticias = db.getNoticiasTable().getAll();
            }
            db.close();
        }
    }

    public void setApenasFavoritas(boolean apenasFavoritos){

        this.apenasFavoritos = apenasFavoritos;
        notifyDataSetChanged();
    }

    /**
     * Groups items by the day part of their "dd/MM/yyyy HH:mm" date, so "05/03/2020 14:10" goes
     * into section "05/03/2020". Finding the section is a linear search over the sections made so
     * far. The catch sits outside the loop, so an item whose date fails to parse stops the
     * grouping there: it and every later item end up in no section.
     */
    private void parseNoticias() {

        try {

            mListSections = new ArrayList<>();
            SimpleDateFormat formatterComplete = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt-BR"));
            SimpleDateFormat formatterDate = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt-BR"));

            for (int i = 0; i < mListNoticias.size(); i ++) {

                Noticias noticia = mListNoticias.get(i);
                String strDate = formatterDate.format(formatterComplete.parse(noticia.getData()));

                Section<Noticias, String> section = null;
                for (Section<Noticias, String> sec : mListSections) {
                    if (sec.getName().equals(strDate)) {
                        section = sec;
                        break;
                    }
                }
                if (section == null) {
                    section = new Section<>();
                    section.setName(strDate);
                    section.setObjects(new ArrayList<Noticias>());

                    mListSections.add(section);
                }
                section.getObjects().add(noticia);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Sections are sorted by parsed date, newest first; two names that fail to parse compare
        // as equal.
        Collections.sort(mListSections, new Comparator<Section<Noticias, String>>() {
            @Override
            public int compare(final Section<Noticias, String> object1, final Section<Noticias, String> object2) {

                try {

                    SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt-BR"));
                    Date d2 = formatter.parse(object2.getName());
                    Date d1 = formatter.parse(object1.getName());
                    return d2.compareTo(d1);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return 0;
            }
        });

        for (Section<Noticias, String> section : mListSections) {

            // Within a day, higher ids come first.
            Collections.sort(section.getObjects(), new Comparator<Noticias>() {
                @Override
                public int compare(final Noticias object1, final Noticias object2) {

                    return  Integer.valueOf(object2.getNoticiaID()).compareTo(Integer.valueOf(object1.getNoticiaID()));
                }
            });
        }
    }

    /**
     * Loads every item from the database, not only favourites.
     */
    public NoticiasAdapter(Context context) {

        this(context, null, false);
    }

    @Override
    public Object getItem(int position) {

        if(position < mListNoticias.size()) {
            return mListNoticias.get(position);
        }

        return null;
    }

    @Override
    public long getItemId(int position) {

        return position < mListNoticias.size() ? 0 : -1;
    }

    @Override
    public View getView(int position, int section, View view, ViewGroup parent) {

        if (view == null) {

            view = LayoutInflater.from(getContext()).inflate(R.layout.noticia_tablecell, parent, false);
            view.findViewById(R.id.cell_publicacoes_selected_background).setOnClickListener(clickListener);
            view.setClickable(true);
        }

        final Noticias objNoticia = mListSections.get(section).getObjects().get(position);
        view.findViewById(R.id.cell_publicacoes_selected_background).setTag(objNoticia);

        TextView textConteudo = (TextView) view.findViewById(R.id.textView_Conteudo);
        TextView txtTitulo = (TextView) view.findViewById(R.id.textView_title);
        ImageView imageViewImage = (ImageView) view.findViewById(R.id.imageView1);

        final ImageView imageViewFavoritar = (ImageView) view.findViewById(R.id.imageView_favoritar);
        View rl = view.findViewById(R.id.cell_publicacoes_selected_background);
        // Cells go back to white unless their item has a source and is checked, which also clears
        // the old highlight from a recycled cell.
        if (objNoticia == null || objNoticia.getFonte() == null || !isChecked(objNoticia.getNoticiaID())) {

            rl.setBackgroundColor(getContext().getResources().getColor(android.R.color.white));
        } else {

            rl.setBackgroundColor(getContext().getResources().getColor(R.color.selectedBackgroundColor));
        }

        textConteudo.setText(objNoticia.getResumo());
        textConteudo.setMaxLines(3);

        txtTitulo.setText(objNoticia.getTitulo());

        if (objNoticia.getImagem() != null) {

            Glide.with(getContext())
                    .load(objNoticia.getImagem())
                    .into(imageViewImage);
        } else {

            // A recycled cell drops the image (or the pending load) of the item it showed before.
            Glide.clear(imageViewImage);
        }

        if (objNoticia.isFavorito()){

            imageViewFavoritar.setImageResource(R.drawable.round_star_act);
        } else {

            imageViewFavoritar.setImageResource(R.drawable.round_star);
        }

        // The listener captures this cell's item, so a new one is set on every bind; the star is
        // redrawn from the toggled flag straight away.
        imageViewFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                toogleFavoritar(objNoticia);
                if (objNoticia.isFavorito()){

                    imageViewFavoritar.setImageResource(R.drawable.round_star_act);
                } else {

                    imageViewFavoritar.setImageResource(R.drawable.round_star);
                }

            }
        });

        return view;
    }

    /**
     * Flips the flag in memory, writes it to the database, and logs an analytics event only when
     * the item becomes a favourite. In the favourites-only list a change triggers a reload, so an
     * item just unstarred drops out.
     */
    private void toogleFavoritar(Noticias noticiaAtual) {

        noticiaAtual.setFavorito(!noticiaAtual.isFavorito());
        synchronized (DatabaseContext.databaseLock) {

            DatabaseContext db = new DatabaseContext(getContext());
            db.getNoticiasTable().setFavorita(noticiaAtual);
            db.close();
        }

        if (noticiaAtual.isFavorito()){
            Answers.getInstance().logCustom(new CustomEvent("Notícias").putCustomAttribute("Eventos", "Adicionou Favorita"));
        }
        if (apenasFavoritos) {
            notifyDataSetChanged();
        }
    }

    public void setOnClickListener(View.OnClickListener selectedItemListener) {

        this.clickListener = selectedItemListener;
    }

    /**
     * Compares by id rather than by object, so a reloaded copy of an item still counts as checked.
     */
    public boolean isChecked(int noticiaID) {

        if (mCheckedNoticias == null) {

            mCheckedNoticias = new ArrayList<>();
        }

        for (Noticias noticia : mCheckedNoticias) {

            if (noticia != null && noticia.getNoticiaID() == noticiaID) {

                return true;
            }
        }

        return false;
    }

    /**
     * Linear search of the flat list; returns null if no loaded item has the id.
     */
    public Noticias getNoticiaById(int id){

        for (Noticias noticia : mListNoticias) {

            if (noticia.getNoticiaID() == id) {

                return noticia;
            }
        }

        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final int section = getSectionForPosition(position);

        if (section <= -1)
        {
            if (convertView == null){

                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.tablecell_more, parent, false);
            }

            ProgressBar progress = (ProgressBar) convertView.findViewById(R.id.progressBar1);
            Button bttnLoadMore = (Button) convertView.findViewById(R.id.btnLoadMore);

            bttnLoadMore.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    mIsLoadingMore = true;
                    mOnMoreItem.sendEmptyMessage(0);
                }
            });

            // Progress and button visibility come from the flags set by setShouldLoadMore and
            // setShowMoreButton.
            if (mShouldLoadMore) {

                progress.setVisibility(View.VISIBLE);
            } else {

                progress.setVisibility(View.INVISIBLE);
            }
            if (mShowLoadMoreButton) {

                bttnLoadMore.setVisibility(View.VISIBLE);
            } else {

                bttnLoadMore.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }

        if (convertView == null)
        {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.tablecell_container_with_header, parent, false);
        }

        LinearLayout container = (LinearLayout) convertView.findViewById(R.id.cell_container);

        // A recycled view that lacks the cell container is dropped and a fresh row layout is
        // inflated.
        if (container == null) {

            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.tablecell_container_with_header, parent, false);

            container = (LinearLayout) convertView.findViewById(R.id.cell_container);
        }

        // Index of this row's first item within its section; for example, the third row of a
        // section with 2 columns starts at item 4.
        int index = getIndexOfPositionInArray(position);
        int validCount = 0;
        for (int i = 0; i < getNumberOfColumns(); i++) {

            List<Noticias> sectionArray = mListSections.get(section).getObjects();
            if (index + i < sectionArray.size()) {

                // The old cell in slot i is taken out and passed in for reuse, and the rebound
                // cell is put back at the same slot.
                View view = container.getChildAt(i);
                if (view != null) {

                    container.removeViewAt(i);
                }

                View v = getView(index + i, section, view, container);
                // Width 0 with weight 1 splits the row evenly among the filled cells.
                v.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

                container.addView(v, i );
                validCount++;
            } else {

                // Filled slots come first, so each removal shifts the next stale cell into the
                // first empty slot.
                View view = container.getChildAt(validCount);
                if (view != null) {

                    container.removeViewAt(validCount);
                }
            }
        }

        bindSectionHeader(convertView, position);
        // The weight sum equals the number of filled slots, so a last row with 1 item in 2 columns
        // stretches that cell across the full width.
        container.setWeightSum(validCount);

        return convertView;
    }

    /**
     * Type 0 is an item row and type 1 is the load-more row, matching getItemViewType, so each
     * recycled view comes from the same layout.
     */
    @Override
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public int getItemViewType(int position) {

        final int section = getSectionForPosition(position);

        if (section <= -1)
        {

            return 1;
        }
        return 0;
    }

    /**
     * Each section takes ceil(size/columns) rows. With 2 columns and sections of 5 and 2 items,
     * rows 0–2 are section 0 and row 3 is section 1. Row 4 returns -1, which getView and
     * getItemViewType treat as the load-more row.
     */
    @Override
    public int getSectionForPosition(int position) {

        int section = -1;
        for (int i = 0; i < mListSections.size(); i++) {

            List<Noticias> secItems = mListSections.get(i).getObjects();
            int count = secItems.size() / getNumberOfColumns() + (secItems.size() % getNumberOfColumns() == 0 ? 0 : 1);

            if (position < count) {
                section = i;
                break;
            } else {
                position -= count;
            }
        }

        if (section <= -1)
        {
            return -1;
        }

        return section;
    }

    /**
     * Walks the sections the same way as getSectionForPosition, but returns the row's offset
     * within its section times the column count. In that example, row 2 gives 4, row 3 gives 0,
     * and anything past the last section gives -1.
     */
    public int getIndexOfPositionInArray(int position) {

        int section = -1;
        int validIndex = -1;
        for (int i = 0; i < mListSections.size(); i++) {

            List<Noticias> secItems = mListSections.get(i).getObjects();
            int count = secItems.size() / getNumberOfColumns() + (secItems.size() % getNumberOfColumns() == 0 ? 0 : 1);

            if (position < count) {
                section = i;
                validIndex = position;
                break;
            } else {
                position -= count;
            }
        }

        if (section <= -1)
        {
            return -1;
        }

        return validIndex * getNumberOfColumns();
    }

    /**
     * Adds or removes the object found by id in the flat list, then reloads so the highlight
     * updates.
     */
    public void toogleChecked(int noticiaId) {

        Noticias noticia = getNoticiaById(noticiaId);
        if(isChecked(noticiaId)) {

            mCheckedNoticias.remove(noticia);
        } else {

            mCheckedNoticias.add(noticia);
        }

        notifyDataSetChanged();
    }

    /**
     * Starts a new empty list rather than clearing the old one, then redraws.
     */
    public void ResetSelection() {

        mCheckedNoticias = new ArrayList<>();
        notifyDataSetChanged();
    }

    /**
     * Row holding the item with this id, counting ceil(size/columns) rows for each earlier
     * section. With 2 columns and sections of 5 and 2 items, the second item of section 1 is on
     * row 3 + 1/2 = 3. Returns -1 if no section holds it.
     */
    public int getLineForId(int id) {

        int previousLines = 0;
        for (int i = 0; i < mListSections.size(); i++) {

            List<Noticias> array = mListSections.get(i).getObjects();
            for (int j = 0; j < array.size(); j++) {

                if (array.get(j).getNoticiaID() == id) {

                    return previousLines + j / getNumberOfColumns();
                }
            }
            previousLines += array.size() / getNumberOfColumns() + (array.size() % getNumberOfColumns() != 0 ? 1 : 0);
        }
        return -1;
    }

    /**
     * Matches by source rather than by id, copies the favourite flag to the first match only, then
     * reloads.
     */
    public void refreshFavoritoNoticia(Noticias noticiaAtual) {

        for (Noticias noticia : mListNoticias) {
            if (noticia.getFonte().equals(noticiaAtual.getFonte())) {
                noticia.setFavorito(noticiaAtual.isFavorito());
                break;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getNumberOfSections() {

        return mListSections.size();
    }

    @Override
    public int getNumberOfItensInSections(int section) {

        return mListSections.get(section).getObjects().size();
    }

    @Override
    public Object getItemInSection(int position, int section) {

        return mListSections.get(section).getObjects().get(position);
    }

    @Override
    public Long getIdInSection(int position, int section) {
        // The item id, widened to long.
        return (long) mListSections.get(section).getObjects().get(position).getNoticiaID();
    }

    @Override
    public void configureHeaderForSection(final int section, View view) {

        TextView textView_descricao = (TextView) view.findViewById(R.id.header_text_descricao);
        TextView textView_data = (TextView) view.findViewById(R.id.header_text_data);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
        view.setLayoutParams(params);


        try {

            SimpleDateFormat formatterComplete = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt-BR"));
            SimpleDateFormat formatterShow = new SimpleDateFormat("dd 'de' MMMM, yyyy", new Locale("pt", "BR"));

            // An out-of-range section leaves the texts untouched; only the height above has been
            // set.
            if (section < 0 || mListSections == null || mListSections.size() <= section)
                return;

            Date dateNoticia = formatterComplete.parse(mListSections.get(section).getObjects().get(0).getData());
            Date dateAtual = new Date();

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(dateNoticia);

            Calendar calendarAtual = Calendar.getInstance();
            calendarAtual.setTime(dateAtual);

            // This is the local time zone offset at the current instant, in milliseconds, and it
            // is applied to both dates. Example: with an offset of -3 h, news at 23:00 local
            // yesterday and now at 01:00 local are both floored to their local midnights. That
            // gives daysAgo 1, although only two hours passed.
            int offset = calendarAtual.getTimeZone().getOffset(dateAtual.getTime());

            // whole days between the local start of today and the local start of the news day
            long daysAgo = (dateAtual.getTime() - ((dateAtual.getTime()+offset) % 86400000L)
                    - (dateNoticia.getTime() - ((dateNoticia.getTime()+offset) % 86400000L))) / 86400000L;

            if (daysAgo == 0) {

                textView_descricao.setText("Hoje");
            } else if (daysAgo == 1) {

                textView_descricao.setText("Ontem");
            } else {

                textView_descricao.setText("");
            }

            textView_data.setText(formatterShow.format(dateNoticia));

        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set when a load request is sent; this code only ever sets it to true, and it is public so it
     * can be cleared from outside.
     */
    public boolean mIsLoadingMore;
    private boolean mShouldLoadMore, mShowLoadMoreButton;

    /**
     * Receives message 0 for each load-more request.
     */
    private Handler mOnMoreItem;

    /**
     * Sends a request only when a handler is set, loading is allowed, and no request is already
     * pending.
     */
    @Override
    public void loadMore() {

        if (mOnMoreItem != null && mShouldLoadMore && !mIsLoadingMore) {

            mIsLoadingMore = true;
            mOnMoreItem.sendEmptyMessage(0);
        }
    }

    public void setOnMore(Handler onMoreItem) {

        mOnMoreItem = onMoreItem;
    }

    /**
     * Turning loading on also hides the button; turning it off keeps the button flag as it was.
     * Both setters redraw.
     */
    public void setShouldLoadMore(boolean shouldLoad) {

        if (shouldLoad) {

            mShowLoadMoreButton = !shouldLoad;
        }

        mShouldLoadMore = shouldLoad;
        notifyDataSetChanged();
    }

    /**
     * Mirrors setShouldLoadMore: showing the button turns loading off.
     */
    public void setShowMoreButton(boolean showLoadMoreButton) {

        if (showLoadMoreButton) {

            mShouldLoadMore = !showLoadMoreButton;
        }
        mShowLoadMoreButton = showLoadMoreButton;
        notifyDataSetChanged();
    }

    /**
     * With the sort order above, this is the lowest-id item on the oldest day; returns null when
     * there are no sections.
     */
    public Noticias getLastObject() {

        if (mListSections.size() == 0) {
            return null;
        }

        List<Noticias> list = mListSections.get(mListSections.size() - 1).getObjects();
        return list.get(list.size() - 1);
    }
}
