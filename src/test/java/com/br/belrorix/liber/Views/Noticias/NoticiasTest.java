package com.br.belrorix.liber.Views.Noticias;

import static com.br.belrorix.liber.TestSupport.EMAIL;
import static com.br.belrorix.liber.TestSupport.SENHA;
import static com.br.belrorix.liber.TestSupport.findTagged;
import static com.br.belrorix.liber.TestSupport.fragment;
import static com.br.belrorix.liber.TestSupport.openMain;
import static com.br.belrorix.liber.TestSupport.openSheet;
import static com.br.belrorix.liber.TestSupport.signIn;
import static com.br.belrorix.liber.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Noticias;
import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Views.Home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The news section of MainActivity (J8) and the news detail it opens (J9), against the stub's 13
 * news in 3 categories.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticiasTest {

    private static final int SECAO_NOTICIAS = 1;

    private static NoticiasAdapter adapter(ListaDeNoticiasFragment lista) {
        Adapter a = ((ListView) lista.getView().findViewById(android.R.id.list)).getAdapter();
        return (NoticiasAdapter) (a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a);
    }

    /** The first news row on screen of the list. */
    private static View firstRow(ListaDeNoticiasFragment lista) {
        return findTagged(lista.getView().findViewById(android.R.id.list), Noticias.class);
    }

    private static MenuBuilder optionsMenu(MainActivity main) {
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void newsListPagesFiltersByCategoryAndSearchesAndKeepsFavourites() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), EMAIL, SENHA);
        MainActivity main = openMain(SECAO_NOTICIAS);
        ListaDeNoticiasFragment todas = fragment(main, NoticiasFragment.class).noticiasFragment;
        waitUntil("first page", () -> adapter(todas).getNumberOfNoticias() == 10);

        // scrolling to the end asks for the next page: 3 more
        ListView list = (ListView) todas.getView().findViewById(android.R.id.list);
        list.setSelection(list.getCount() - 1);
        waitUntil("second page", () -> adapter(todas).getNumberOfNoticias() == 13);

        // category sheet from the menu: Carreira has 3 news
        android.app.Dialog sheet = openSheet(() -> main.onOptionsItemSelected(optionsMenu(main).findItem(R.id.menu_categorias)));
        RecyclerView rv = (RecyclerView) sheet.findViewById(R.id.recycler_bottom_sheet);
        assertEquals("Carreira", ((CheckBox) rv.getChildAt(2)).getText().toString());
        rv.getChildAt(2).performClick();
        sheet.findViewById(R.id.button_aplicar).performClick();
        waitUntil("Carreira", () -> adapter(todas).getNumberOfNoticias() == 3);

        // the search text narrows the same category
        SearchView search = (SearchView) MenuItemCompat.getActionView(optionsMenu(main).findItem(R.id.menu_pesquisar));
        search.setQuery("exame", true);
        waitUntil("search", () -> adapter(todas).getNumberOfNoticias() == 1);
        View row = firstRow(todas);
        assertEquals("Exame de Ordem: calendário divulgado", ((TextView) row.findViewById(R.id.textView_title)).getText().toString());

        // a starred news shows on the Favoritas tab
        row.findViewById(R.id.imageView_favoritar).performClick();
        TabLayout tabs = (TabLayout) fragment(main, NoticiasFragment.class).getView().findViewById(R.id.tab_noticias);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListaDeNoticiasFragment favoritas = fragment(main, NoticiasFragment.class).noticiasFavoritasFragment;
        assertTrue(favoritas.isVisible());
        assertEquals(1, adapter(favoritas).getNumberOfNoticias());
        assertEquals(111, ((Noticias) firstRow(favoritas).getTag()).getNoticiaID());
    }

    @Test
    public void detailShowsTheNewsWithItsImageAndSavesTheStar() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), EMAIL, SENHA);
        MainActivity main = openMain(SECAO_NOTICIAS);
        ListaDeNoticiasFragment todas = fragment(main, NoticiasFragment.class).noticiasFragment;
        waitUntil("first page", () -> firstRow(todas) != null);
        firstRow(todas).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DetalheNoticiaActivity.class.getName(), intent.getComponent().getClassName());
        // the newest day lists the highest id first
        assertEquals(102, intent.getIntExtra("Noticia", 0));

        DetalheNoticiaActivity detalhe = Robolectric.buildActivity(DetalheNoticiaActivity.class, intent).setup().get();
        assertEquals("Nova lei altera regras do inventário extrajudicial",
                ((TextView) detalhe.findViewById(R.id.textView_title)).getText().toString());
        assertTrue(((TextView) detalhe.findViewById(R.id.textView_Conteudo)).getText().toString()
                .startsWith("Foi sancionada a lei"));
        ImageView imagem = (ImageView) detalhe.findViewById(R.id.imageView_Noticia);
        waitUntil("image", () -> imagem.getDrawable() != null);

        ImageView estrela = (ImageView) detalhe.findViewById(R.id.imageView_favoritar);
        assertEquals(R.drawable.round_star, shadowOf(estrela.getDrawable()).getCreatedFromResId());
        estrela.performClick();
        assertEquals(R.drawable.round_star_act, shadowOf(estrela.getDrawable()).getCreatedFromResId());
        assertTrue(new DatabaseContext(detalhe).getNoticiasChangesTable().exists(102));

        // the star is saved: the news opens starred again
        DetalheNoticiaActivity denovo = Robolectric.buildActivity(DetalheNoticiaActivity.class, intent).setup().get();
        ImageView estrela2 = (ImageView) denovo.findViewById(R.id.imageView_favoritar);
        assertNotNull(estrela2.getDrawable());
        assertEquals(R.drawable.round_star_act, shadowOf(estrela2.getDrawable()).getCreatedFromResId());
    }
}
