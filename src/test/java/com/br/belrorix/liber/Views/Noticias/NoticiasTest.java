package com.br.belrorix.liber.Views.Noticias;

import static com.br.belrorix.liber.NoticiasJurisprudenciaTestSupport.findTagged;
import static com.br.belrorix.liber.NoticiasJurisprudenciaTestSupport.idleUntil;
import static com.br.belrorix.liber.NoticiasJurisprudenciaTestSupport.login;
import static com.br.belrorix.liber.NoticiasJurisprudenciaTestSupport.openMain;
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

import com.br.belrorix.liber.DAL.data.Noticias;
import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Views.Home.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The news section of MainActivity (J8) and the news detail it opens (J9), against the stub's 13
 * news in 3 categories.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticiasTest {

    private static final int SECAO_NOTICIAS = 1;

    private static NoticiasFragment noticias(MainActivity main) {
        for (android.support.v4.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof NoticiasFragment) return (NoticiasFragment) f;
        }
        throw new AssertionError("no NoticiasFragment");
    }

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
    public void newsListPagesFiltersByCategoryAndSearchesAndKeepsFavourites() {
        login("advogado@exemplo.com.br", "senha123");
        MainActivity main = openMain(SECAO_NOTICIAS);
        ListaDeNoticiasFragment todas = noticias(main).noticiasFragment;
        idleUntil("first page", () -> adapter(todas).getNumberOfNoticias() == 10);

        // scrolling to the end asks for the next page: 3 more
        ListView list = (ListView) todas.getView().findViewById(android.R.id.list);
        list.setSelection(list.getCount() - 1);
        idleUntil("second page", () -> adapter(todas).getNumberOfNoticias() == 13);

        // category sheet from the menu: Carreira has 3 news
        MenuBuilder menu = optionsMenu(main);
        main.onOptionsItemSelected(menu.findItem(R.id.menu_categorias));
        idleUntil("categories", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_bottom_sheet) != null);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        RecyclerView rv = (RecyclerView) sheet.findViewById(R.id.recycler_bottom_sheet);
        rv.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 300, 400);
        assertEquals("Carreira", ((CheckBox) rv.getChildAt(2)).getText().toString());
        rv.getChildAt(2).performClick();
        sheet.findViewById(R.id.button_aplicar).performClick();
        idleUntil("Carreira", () -> adapter(todas).getNumberOfNoticias() == 3);

        // the search text narrows the same category
        SearchView search = (SearchView) MenuItemCompat.getActionView(optionsMenu(main).findItem(R.id.menu_pesquisar));
        search.setQuery("exame", true);
        idleUntil("search", () -> adapter(todas).getNumberOfNoticias() == 1);
        View row = firstRow(todas);
        assertEquals("Exame de Ordem: calendário divulgado", ((TextView) row.findViewById(R.id.textView_title)).getText().toString());

        // a starred news shows on the Favoritas tab
        row.findViewById(R.id.imageView_favoritar).performClick();
        TabLayout tabs = (TabLayout) noticias(main).getView().findViewById(R.id.tab_noticias);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        ListaDeNoticiasFragment favoritas = noticias(main).noticiasFavoritasFragment;
        assertTrue(favoritas.isVisible());
        assertEquals(1, adapter(favoritas).getNumberOfNoticias());
        assertEquals(111, ((Noticias) firstRow(favoritas).getTag()).getNoticiaID());
    }

    @Test
    public void detailShowsTheNewsWithItsImageAndSavesTheStar() {
        login("advogado@exemplo.com.br", "senha123");
        MainActivity main = openMain(SECAO_NOTICIAS);
        ListaDeNoticiasFragment todas = noticias(main).noticiasFragment;
        idleUntil("first page", () -> firstRow(todas) != null);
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
        idleUntil("image", () -> imagem.getDrawable() != null);

        ImageView estrela = (ImageView) detalhe.findViewById(R.id.imageView_favoritar);
        assertEquals(R.drawable.round_star, shadowOf(estrela.getDrawable()).getCreatedFromResId());
        estrela.performClick();
        assertEquals(R.drawable.round_star_act, shadowOf(estrela.getDrawable()).getCreatedFromResId());

        // the star is saved: the news opens starred again
        DetalheNoticiaActivity denovo = Robolectric.buildActivity(DetalheNoticiaActivity.class, intent).setup().get();
        ImageView estrela2 = (ImageView) denovo.findViewById(R.id.imageView_favoritar);
        assertNotNull(estrela2.getDrawable());
        assertEquals(R.drawable.round_star_act, shadowOf(estrela2.getDrawable()).getCreatedFromResId());
    }
}
