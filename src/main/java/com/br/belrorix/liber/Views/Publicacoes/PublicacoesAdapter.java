/*
 * Shows stored publications in a sectioned, multi-column list. refreshPublicacoes reads every
 * Publicacao from the database under a shared lock, and parsePublicacoes groups them into one
 * section per calendar day, with the newest day first and the newest item first within a day. List
 * positions are rows, not items: each section takes ceil(size / columns) rows, and
 * getSectionForPosition and getIndexOfPositionInArray map a row to its section and to its first
 * item index. The row getView fills one cell per column, and any position past the last row
 * becomes the load-more row, which signals the Handler given to setOnMore. Selection is kept as a
 * list of publication IDs, reported to the delegate on each toggle and drawn as a cell background.
 */
package com.br.belrorix.liber.Views.Publicacoes;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.br.belrorix.liber.Adapters.PinnedHeaderBaseAdapter;
import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Publicacao;
import com.br.belrorix.liber.Interfaces.PublicacoesListaDelegate;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Components.Section;
import com.br.belrorix.util.Managers.DeviceManager;
import com.nineoldandroids.view.ViewHelper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PublicacoesAdapter extends PinnedHeaderBaseAdapter {

    /**
     * Flat list as read from the database. Lookups by ID search it, while drawing uses
     * mListSections.
     */
    private List<Publicacao> mListPublicacoes;
    /**
     * IDs of checked publications in the order they were checked. toogleChecked keeps each ID in
     * the list at most once.
     */
    private List<Long> mListCheckedIds;
    private PublicacoesListaDelegate mPublicacoesListDelegate;
    private View.OnClickListener mItemClick;
    private View.OnLongClickListener mOnLongItemClick;
    /**
     * Day groups built by parsePublicacoes. Each section's name is its day as dd/MM/yyyy, and its
     * objects are sorted newest first.
     */
    private List<Section<Publicacao, String>> mListSections;
    /**
     * mShowLoadMoreButton shows the load-more button and mShouldLoadMore shows the progress bar.
     * The two setters below never let both become true together.
     */
    private boolean mShowLoadMoreButton;
    private boolean mShouldLoadMore;
    private Handler mOnMoreItem;
    /**
     * Set when a load-more request is sent. loadMore sends no further request while this stays
     * true.
     */
    public boolean mIsLoadingMore = false;

    public PublicacoesAdapter(Context context, PublicacoesListaDelegate delegate)
    {
        super(context);
        super.setHasMore(true);
        this.mPublicacoesListDelegate = delegate;
        this.mListCheckedIds = new ArrayList<>();
        // Loads the data at once, so the sections exist before the first count or getView call.
        refreshPublicacoes();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        // Here position is a row index. A result of -1 means the row lies past every section,
        // which is where the load-more row sits.
        int section = this.getSectionForPosition(position);

        // caso seja o view "Carregar Mais"
        if (section <= -1) {
            // The load-more row is inflated fresh each time instead of reusing convertView.
            View layout = LayoutInflater.from(this.getContext()).inflate(R.layout.tablecell_more, parent, false);

            final ProgressBar progressBar = (ProgressBar)layout.findViewById(R.id.progressBar1);
            final Button buttonMore = (Button)layout.findViewById(R.id.btnLoadMore);

            if (buttonMore != null) {
                buttonMore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks a load as in progress before the Handler is signalled, so loadMore
                        // won't send a second request meanwhile.
                        mIsLoadingMore = true;
                        mOnMoreItem.sendEmptyMessage(0);
                    }
                });

                if (mShowLoadMoreButton) {
                    buttonMore.setVisibility(View.VISIBLE);
                } else {
                    buttonMore.setVisibility(View.INVISIBLE);
                }
            }

            if (progressBar != null) {
                if (mShouldLoadMore) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            return layout;
        }

        View layout = convertView;
        if (layout == null) {
            layout = LayoutInflater.from(this.getContext()).inflate(R.layout.tablecell_container_with_header, parent, false);
        }

        // A recycled view that lacks the cell container, such as a load-more row, is replaced by a
        // fresh row layout.
        LinearLayout containerRow = (LinearLayout)layout.findViewById(R.id.cell_container);
        if (containerRow == null) {
            layout = LayoutInflater.from(this.getContext()).inflate(R.layout.tablecell_container_with_header, parent, false);
            containerRow = (LinearLayout)layout.findViewById(R.id.cell_container);
        }

        // preenche as colunas desta linha
        int firstIndex = getIndexOfPositionInArray(position);
        int columnsUsed = 0;
        // Example with 3 columns and a section of 5 items: its second row starts at index 3.
        // Columns 0 and 1 get items 3 and 4, and column 2 falls outside the section.
        for (int column = 0; column < getNumberOfColumns(); column++) {
            List<Publicacao> arrSection = mListSections.get(section).getObjects();
            int index = firstIndex + column;

            if (index < arrSection.size()) {
                // The old cell is taken out and passed to the cell getView as its convertView, so
                // it is reused and put back at the same column.
                View child = containerRow.getChildAt(column);
                if (child != null) {
                    containerRow.removeViewAt(column);
                }

                View cell = getView(index, section, child, containerRow);
                // Zero width with weight 1 gives each filled cell an equal share of the row.
                cell.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1F));
                containerRow.addView(cell, column);
                columnsUsed++;
            } else if (containerRow.getChildAt(column) != null) {
                // Empties this slot and every later one at once: removing one by one would shift
                // the later cells left, past the slots still to be checked.
                containerRow.removeViews(column, containerRow.getChildCount() - column);
            }
        }

        // Runs after the cells are placed, so the header is shown or hidden for this row.
        bindSectionHeader(layout, position);
        // Setting the weight sum to the filled count lets a short last row stretch its cells. For
        // example, two cells in a three-column row each take half the width.
        containerRow.setWeightSum(columnsUsed);

        return layout;
    }

    /**
     * Replaces the flat list with a fresh read, then rebuilds the day sections and redraws. The
     * lock is held only around the database access.
     */
    public void refreshPublicacoes() {
        //busca as informacoes
        synchronized (DatabaseContext.databaseLock) {
            // The context is opened, read and closed inside the lock, so no other code
            // synchronizing on databaseLock uses the database at the same time.
            DatabaseContext context = new DatabaseContext(getContext());
            this.mListPublicacoes =  context.getPublicacoesTable().getAll();
            context.close();
        }

        parsePublicacoes();
        notifyDataSetChanged();
    }

    /**
     * Deletes every stored publication, then empties the adapter's lists to match without reading
     * the table again.
     */
    public void removeAllPublicacoes() {
        //remove todas as informacoes
        synchronized (DatabaseContext.databaseLock) {
            DatabaseContext context = new DatabaseContext(getContext());
            context.getPublicacoesTable().deleteAll();
            context.close();
        }

        this.mListPublicacoes = new ArrayList<>();
        parsePublicacoes();
        notifyDataSetChanged();
    }

    private void parsePublicacoes()
    {
        // Each item has its own try: a date that fails to parse leaves out that item alone.
        this.mListSections = new ArrayList<>();
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm",  new Locale("pt-BR"));
        SimpleDateFormat newFormat = new SimpleDateFormat("dd/MM/yyyy",  new Locale("pt-BR"));

        for (int i = 0; i < this.mListPublicacoes.size(); i++) {
            try {

                Publicacao pub = mListPublicacoes.get(i);
                // The date string is read as dd/MM/yyyy HH:mm and written back as dd/MM/yyyy only.
                // Every item of one day therefore gets the same header whatever its time.
                String header = newFormat.format(format.parse(pub.getData()));

                // A linear search on section names finds the day's section. It is created once,
                // and every later item of that day is added to it.
                Section sec = null;
                for(Section section : mListSections){
                    if (section.getName().equals(header)){
                        sec = section;
                        break;
                    }
                }

                if (sec == null) {
                    sec = new Section();
                    sec.setName(header);
                    sec.setObjects(new ArrayList<>());
                    mListSections.add(sec);
                }

                sec.getObjects().add(pub);

            } catch (ParseException e) {
                // An item skipped here stays in mListPublicacoes, so getItemById still finds it
                // although no row shows it.
                e.printStackTrace();
            }
        }

        // ordena os itens, o secundario eh por ordem de postagem de publicacao
        for (Section<Publicacao,String> sec : mListSections){
            // Within a day, the later time comes first. Within the same minute, the higher
            // publication ID comes first.
            Collections.sort(sec.getObjects(), new Comparator<Publicacao>() {
                public int compare(Publicacao o1, Publicacao o2) {
                    int retval = 0;

                    SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm", new Locale("pt-BR"));
                    try {
                        Calendar calendar2 = Calendar.getInstance();
                        calendar2.setTime(format.parse(o2.getData()));
                        Calendar calendar1 = Calendar.getInstance();
                        calendar1.setTime(format.parse(o1.getData()));

                        retval = calendar2.compareTo(calendar1);
                        if (retval == 0)
                            retval = Integer.valueOf(o2.getPublicacaoID()).compareTo(o1.getPublicacaoID());

                    } catch (ParseException e) {
                        // If either date fails to parse, the pair compares as equal.
                        e.printStackTrace();
                    }
                    return retval;
                }
            });
        }

        //ordena os item por primario por data
        Collections.sort(mListSections, new Comparator<Section<Publicacao, String>>() {
            // Sections are ordered by their day, latest first. The day is parsed back from the
            // dd/MM/yyyy name.
            public int compare(Section<Publicacao,String> o1, Section<Publicacao, String> o2) {
                int retval = 0;

                SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy", new Locale("pt-BR"));
                try {
                    Calendar calendar2 = Calendar.getInstance();
                    calendar2.setTime(format.parse(o2.getName()));
                    Calendar calendar1 = Calendar.getInstance();
                    calendar1.setTime(format.parse(o1.getName()));

                    retval = calendar2.compareTo(calendar1);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
                return retval;
            }
        });

    }

    public int selectedCount() {
        return this.mListCheckedIds.size();
    }

    /**
     * Linear scan of the checked IDs. Each Long is unboxed against the long argument, so values
     * compare by number.
     */
    public boolean isChecked(long idPublicacao) {
        for(int index = 0; index < this.mListCheckedIds.size(); index++) {
            if (this.mListCheckedIds.get(index) == idPublicacao) {
                return true;
            }
        }
        return false;
    }

    /**
     * If the ID is present, it is removed and the unselect is reported. Otherwise it is appended
     * and the select is reported. Either way the list redraws so the cell background updates.
     */
    public void toogleChecked(long idPublicacao) {
        for(int index = 0; index < this.mListCheckedIds.size(); index++) {
            if (this.mListCheckedIds.get(index) == idPublicacao) {
                this.mListCheckedIds.remove(index);
                this.mPublicacoesListDelegate.onUnselectPublicacaoId(idPublicacao);
                this.notifyDataSetChanged();
                return;
            }
        }
        this.mListCheckedIds.add(idPublicacao);
        this.mPublicacoesListDelegate.onSelectPublicacaoId(idPublicacao);
        this.notifyDataSetChanged();
    }

    /**
     * Returns the row that holds the given publication: the rows of every earlier section plus the
     * item's index divided by the column count. Example with 2 columns and sections of 3 and 4
     * items: index 2 of the second section gives 2 + 1 = 3. Returns -1 when no section holds the
     * ID.
     */
    public int getLineForID(long id)
    {
        int line = 0;


        for (int i = 0; i < mListSections.size(); i++) {
            List<Publicacao> arrSection = mListSections.get(i).getObjects();
            for (int j = 0; j < arrSection.size(); j++) {


                if (arrSection.get(j).getPublicacaoID() == id){
                    line += (j / ((getNumberOfColumns()) ));
                    return line;
                }
            }
                // A section's row count rounds up, so 3 items in 2 columns take 2 rows.
                int valueMore = (arrSection.size() / ((getNumberOfColumns()))) + ((arrSection.size() % (getNumberOfColumns())) == 0 ? 0 : 1);
                line += valueMore;

        }

        return -1;
    }

    /**
     * Maps a row position to the in-section index of the first item on that row, by subtracting
     * each section's row count in turn. Example with 2 columns and sections of 3 and 4 items:
     * position 3 leaves 1 after the first section's 2 rows, so it returns 1 * 2 = 2. Position 4
     * runs past both sections and returns -1.
     */
    public int getIndexOfPositionInArray(int anOffset) {

        int count = -1;
        int currentItem = anOffset;

        // percorre as sections
        for (int i = 0; i < this.mListSections.size(); i++) {

            List<Publicacao> arrSection = mListSections.get(i).getObjects();

            // calcula o numero de linhas da section
            int hasMore = (arrSection.size() % (getNumberOfColumns()) == 0 ? 0 : 1);
            int valueMore = (arrSection.size() / (getNumberOfColumns())) + hasMore;

            // adiciona as linbas desta colunas
            if (currentItem < valueMore) {
                count = i;
                break;
            }

            currentItem -= valueMore;
        }

        if (count <= -1)
            return -1;

        currentItem = currentItem * (getNumberOfColumns());

        return currentItem;

    }

    /**
     * Builds one cell for item anLine of section anSection, reusing convertView when one is given.
     * When anLine reaches the flat list's size, a load-more cell is returned instead.
     */
    public View getView(int anLine, int anSection, View convertView, ViewGroup parent)
    {
        if (anLine >= this.mListPublicacoes.size()){
            View layout = LayoutInflater.from(this.getContext()).inflate(R.layout.tablecell_more, parent, false);
            ViewHelper.setAlpha(layout, 1);

            final ProgressBar progressBar = (ProgressBar)layout.findViewById(R.id.progressBar1);
            final Button buttonMore = (Button)layout.findViewById(R.id.btnLoadMore);
            buttonMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsLoadingMore = true;
                    mOnMoreItem.sendEmptyMessage(0);
                }
            });

            if (mShouldLoadMore){
                if (mShouldLoadMore){
                    progressBar.setVisibility(View.VISIBLE);

                }else{
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }

            if (buttonMore != null){
                if (mShowLoadMoreButton) {
                    buttonMore.setVisibility(View.VISIBLE);
                } else {
                    buttonMore.setVisibility(View.INVISIBLE);
                }
            }

            return layout;
        }

        View layout = convertView;
        if (layout == null) {
            layout = LayoutInflater.from(this.getContext()).inflate(R.layout.publicacao_tablecell, parent, false);
        }

        TextView textViewTitulo = (TextView)layout.findViewById(R.id.textViewTitulo);
        TextView textViewDespacho = (TextView)layout.findViewById(R.id.textViewDespacho);
        TextView textViewDescricao = (TextView)layout.findViewById(R.id.textViewDescricao);
        TextView textViewNova = (TextView)layout.findViewById(R.id.textViewNova);
        View viewStatus = layout.findViewById(R.id.view_status_indicator);
        final TextView textView_diario = (TextView) layout.findViewById(R.id.textView_diario);
        final TextView textView_orgao = (TextView) layout.findViewById(R.id.textView_orgao);
        final TextView textView_comarca = (TextView) layout.findViewById(R.id.textView_comarca);
        final TextView textView_vara = (TextView) layout.findViewById(R.id.textView_vara);


        // anLine indexes within the section, which matches what the row getView passes as
        // firstIndex plus column.
        Publicacao item = mListSections.get(anSection).getObjects().get(anLine);

        // preenche os itens
        textView_diario.setText(DeviceManager.capitalizeText(item.getDiario()));
        textView_orgao.setText(DeviceManager.capitalizeText(item.getOrgao()));
        textView_comarca.setText(DeviceManager.capitalizeText(item.getComarca()));
        textView_vara.setText(DeviceManager.capitalizeText(item.getVara()));

        int descLength =  item.getConteudo().length();
        // The description shows at most the first 200 characters of the content.
        textViewDescricao.setText(item.getConteudo().substring(0, descLength > 200 ? 200 : descLength));
        textViewTitulo.setText(String.format("Processo %s", item.getNumeroProcesso()));
        textViewDespacho.setText(item.getDespacho());
        textViewDespacho.setMaxLines(4);

        View viewSelected = layout.findViewById(R.id.cell_publicacoes_selected_background);
        // The item is stored as the tag, so the shared click and long-click listeners can tell
        // which publication was touched.
        viewSelected.setTag(item);
        viewSelected.setOnClickListener(this.mItemClick);
        viewSelected.setOnLongClickListener(this.mOnLongItemClick);

        // Checked publications get the selection colour. toogleChecked and ResetSelection redraw
        // so this background is refreshed.
        if (this.isChecked(item.getPublicacaoID())) {
            viewSelected.setBackgroundResource(R.color.selectedBackgroundColor);
        } else {
            viewSelected.setBackgroundResource(android.R.color.white);
        }

        // configura o status das publicacoes
        if (item.getStatusID() == 1) {
            viewStatus.setBackgroundResource(R.color.StatusNaoLidoColor);

            ViewHelper.setAlpha(layout, 1F);
            textViewNova.setVisibility(View.VISIBLE);
        } else {
            viewStatus.setBackgroundResource(R.color.StatusLidoColor);

            ViewHelper.setAlpha(layout, 0.6F);
            textViewNova.setVisibility(View.GONE);
        }

        return layout;
    }

    /**
     * Fills the date header for the row's section and shows it only on the section's first row.
     */
    @Override
    protected void bindSectionHeader(View header, int position)
    {

        if (position >= this.mListPublicacoes.size())
            return;

        View vHeader = header.findViewById(R.id.list_item_header);

        try{

            TextView textView_descricao = (TextView)header.findViewById(R.id.header_text_descricao);
            TextView textView_data = (TextView)header.findViewById(R.id.header_text_data);
            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm",  new Locale("pt-BR"));
            SimpleDateFormat newFormat = new SimpleDateFormat("'Disponibilizada em' dd/MM/yyyy",  new Locale("pt-BR"));

            int section = this.getSectionForPosition(position);

            // Sections are sorted newest first, so object 0 holds the section's latest time.
            Date date = format.parse(mListSections.get(section).getObjects().get(0).getData());
            Date dateToday = new Date();

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            Calendar calToday = Calendar.getInstance();
            calToday.setTime(dateToday);



            long differenceMilis = calToday.getTimeInMillis() - cal.getTimeInMillis();
            // Counts calendar days, as configureHeaderForSection does: the section's time past its
            // local midnight is added back, so one dated late yesterday shows "Ontem".
            long offset = calToday.getTimeZone().getOffset(dateToday.getTime());
            long actualDifDays = (differenceMilis + (cal.getTimeInMillis() + offset) % 86400000L) / 86400000L;

            // Example: at 10:00 today, with the section's first item at 23:00 yesterday, the
            // difference is 11 h. The added 23 h make 34 h, which divides down to 1.
            if(actualDifDays == 0){

                textView_descricao.setText("Hoje");

            }else if (actualDifDays == 1){

                textView_descricao.setText("Ontem");

            }else{

                textView_descricao.setText("");
            }

            textView_data.setText(newFormat.format(date));
        }catch(ParseException e){
            e.printStackTrace();
        }

        // The header shows on row 0 and wherever the section differs from the row above. Other
        // rows hide it, so each section is labelled once.
        if (position == 0){
            vHeader.setVisibility(View.VISIBLE);
        }else if (this.getSectionForPosition(position) != this.getSectionForPosition(position - 1)){
            vHeader.setVisibility(View.VISIBLE);
        }else{

            vHeader.setVisibility(View.GONE);
        }

    }

    /**
     * Clears every selection at once, without calling the delegate's unselect callback for each
     * ID.
     */
    public void ResetSelection() {
        this.mListCheckedIds = new ArrayList<>();
        this.notifyDataSetChanged();
    }

    /**
     * Searches the flat list, so items left out of the sections are found too. Returns null when
     * no item has the ID.
     */
    public Publicacao getItemById(long id) {

        for (int index = 0; index < this.mListPublicacoes.size(); index++) {
            Publicacao publicacao = this.mListPublicacoes.get(index);
            if (id == publicacao.getPublicacaoID()) {
                return publicacao;
            }
        }
        return null;
    }

    /**
     * Items come back in the order they were checked. An ID that is no longer in the flat list
     * adds a null entry.
     */
    public List<Publicacao> GetSelectedItens()
    {
        List<Publicacao> result = new ArrayList<>();
        for (int i = 0; i < this.mListCheckedIds.size(); i++) {
            result.add(this.getItemById(this.mListCheckedIds.get(i)));
        }

        return result;
    }

    // retorna o estado da section
    public int getPinnedHeaderState(int position)
    {
        // While the next row is in the same section, the header is pinned fully. On a section's
        // last row, the header is pushed up by the next section's header.
        if (getCount() == 0){
            return PINNED_HEADER_GONE;
        }

        if (position < 0) {
            return PINNED_HEADER_GONE;
        }

        if (getSectionForPosition(position) == getSectionForPosition(position + 1)) {
            return PINNED_HEADER_VISIBLE;
        }
        return PINNED_HEADER_PUSHED_UP;
    }

    /**
     * Returns the last item of the last section, which by the sort order is the oldest item shown.
     * Returns null when there are no sections.
     */
    public Publicacao getLastObject(){

        if (mListPublicacoes == null || mListSections.size() <= 0){
            return null;
        }

        Section<Publicacao,String> section = mListSections.get(mListSections.size() - 1);
        return section.getObjects().get(section.getObjects().size() - 1);

    }

    public void setOnLongItemClick(View.OnLongClickListener click) {
        this.mOnLongItemClick = click;
    }

    public void setOnClick(View.OnClickListener click) {
        this.mItemClick = click;
    }

    /**
     * For every load-more request, this Handler receives an empty message whose what is 0.
     */
    public void setOnMore(Handler handler) {
        this.mOnMoreItem = handler;
    }

    public void setShouldLoadMore(boolean shouldLoadMore)
    {
        // caso seja para mostrar o load more, o more button não deve aparecer
        if (shouldLoadMore)
            mShowLoadMoreButton = !shouldLoadMore;

        // Passing false hides the progress bar but leaves the button as it was.
        mShouldLoadMore = shouldLoadMore;

        this.notifyDataSetChanged();
    }

    public void setShowMoreButton(boolean show)
    {
        // Showing the button hides the progress bar. Hiding the button leaves the progress bar as
        // it was.
        if (show)
            mShouldLoadMore = !show;

        mShowLoadMoreButton = show;

        this.notifyDataSetChanged();
    }

    ///////////////
    //Metodos base
    //////////////

    public int getNumberOfColumns()
    {
        // Every row calculation in this class divides by this value, so it must be above zero.
        return super.getNumberOfColumns();
    }

    public void setNumberOfColumns(int numberOfColumns){
        super.setNumberOfColumns(numberOfColumns);
    }

    /**
     * Walks the sections as getIndexOfPositionInArray does but returns the section index. A row
     * past all sections gives -1, which marks the load-more row.
     */
    public int getSectionForPosition(int position) {


        int count = -1;
        int currentItem = position;

        // percorre as sections
        for (int i = 0; i < this.mListSections.size(); i++) {


            List<Publicacao> arrSection = mListSections.get(i).getObjects();

            int hasMore = (arrSection.size() % (getNumberOfColumns()) == 0 ? 0 : 1);

            int valueMore = (arrSection.size() / (getNumberOfColumns())) + hasMore;

            // adiciona as linbas desta colunas
            if (currentItem < valueMore) {
                count = i;
                break;
            }

            currentItem -= valueMore;
        }

        if (count <= -1)
            return -1;

        return count;

    }

    public int getNumberOfSections() {
        return this.mListSections.size();
    }

    public int getNumberOfItensInSections(int aSection) {
        return this.mListSections.get(aSection).getObjects().size();
    }

    public Object getItemInSection(int aLine, int aSection) {
        return this.mListSections.get(aSection).getObjects().get(aLine);
    }

    /**
     * Returns -1 instead of throwing when the section or line is out of range.
     */
    public Long getIdInSection(int aLine, int aSection) {

        if (aSection >= 0 && this.mListSections.size() > aSection) {
            List<Publicacao> arrSection = mListSections.get(aSection).getObjects();
            if (aLine >= 0 && arrSection.size() > aLine) {
                return Long.valueOf(arrSection.get(aLine).getPublicacaoID());
            }
        }

        return Long.valueOf(-1);
    }

    public int getViewTypeCount() {

        // Type 0 is an item row and type 1 is the load-more row, matching getItemViewType.
        return 2;
    }

    public int getItemViewType(int aLine)
    {
        int section = this.getSectionForPosition(aLine);
        // caso seja o view "Carregar Mais"
        if (section <= -1)
            return 1;
        else
            return 0;
    }

    public void loadMore() {

        // Sends a request only when a Handler is set, loading is wanted and no request is already
        // pending.
        if (mOnMoreItem != null && mShouldLoadMore && !mIsLoadingMore) {
            mIsLoadingMore = true;
            mOnMoreItem.sendEmptyMessage(0);
        }
    }

    /**
     * Fills a separate header view for a section with Hoje, Ontem or blank, plus the date with the
     * month written out in the Brazilian Portuguese locale.
     */
    public void configureHeaderForSection(int aSection, View aHeader)
    {

        TextView textView_descricao = (TextView)aHeader.findViewById(R.id.header_text_descricao);
        TextView textView_data = (TextView)aHeader.findViewById(R.id.header_text_data);

        try{

            SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm",  new Locale("pt-BR"));
            SimpleDateFormat newFormat = new SimpleDateFormat("dd 'de' MMMM, yyyy",  new Locale("pt", "BR"));

            if (aSection < 0 || this.mListSections == null || this.mListSections.size() < aSection)
                return;

            Date date = format.parse(mListSections.get(aSection).getObjects().get(0).getData());
            Date dateToday = new Date();

            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            Calendar calToday = Calendar.getInstance();
            calToday.setTime(dateToday);

            long milliseconds1 = dateToday.getTime();
            long milliseconds2 = date.getTime();

            // trunca as duas datas para o inicio do dia no fuso horario atual
            long offset = calToday.getTimeZone().getOffset(dateToday.getTime());
            // Subtracting each time's milliseconds past local midnight, using today's offset,
            // leaves that midnight. For example, 00:30 today and 23:59 yesterday become midnights
            // one day apart, so diffDays is 1.
            long dayToday = milliseconds1 - (milliseconds1 + offset) % 86400000L;
            long dayEntry = milliseconds2 - (milliseconds2 + offset) % 86400000L;

            final long diffDays = (dayToday - dayEntry) / 86400000L;

            if(diffDays == 0){

                textView_descricao.setText("Hoje");

            }else if (diffDays == 1){

                textView_descricao.setText("Ontem");

            }else{

                textView_descricao.setText("");
            }

            textView_data.setText(newFormat.format(date));
        }catch(ParseException e){
            e.printStackTrace();
        }

    }

}
