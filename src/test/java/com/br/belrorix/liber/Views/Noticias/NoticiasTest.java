/*
 * Robolectric tests of MainActivity's news section and of DetalheNoticiaActivity. The tests sign
 * in, open the section with openMain or noticias(), and read the list through its NoticiasAdapter,
 * waiting with waitUntil for counts that change only after a request completes. Paging is
 * triggered the way a user triggers it, by selecting the last row. Failures are provoked by
 * pointing http.proxyPort at a local port that nobody listens on, or that accepts but never
 * answers, and the old value is restored in finally. freshGlide resets Glide before each test, and
 * the adapter test binds rows directly to check how reused rows are redrawn.
 */
package com.br.belrorix.liber.Views.Noticias;

import static com.br.belrorix.liber.TestSupport.EMAIL;
import static com.br.belrorix.liber.TestSupport.SENHA;
import static com.br.belrorix.liber.TestSupport.findTagged;
import static com.br.belrorix.liber.TestSupport.layOut;
import static com.br.belrorix.liber.TestSupport.fragment;
import static com.br.belrorix.liber.TestSupport.openMain;
import static com.br.belrorix.liber.TestSupport.openSheet;
import static com.br.belrorix.liber.TestSupport.signIn;
import static com.br.belrorix.liber.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.design.widget.TabLayout;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.WrapperListAdapter;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Noticias;
import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Views.Home.MainActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The news section of MainActivity and the news detail it opens, against the stub's 13 news in 3
 * categories.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticiasTest {

    /**
     * Position of the news section in MainActivity's section pager, as used by openMain and
     * noticias().
     */
    private static final int SECAO_NOTICIAS = 1;

    /**
     * A new Glide for each test. A load that an earlier test left in flight loses its result when
     * the looper is reset, and Glide's one engine would hold every later load of that image on it.
     */
    @Before
    public void freshGlide() throws Exception {
        // Glide.tearDown is private and static, so it is reached by reflection and invoked with a
        // null target.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // The retriever keeps a request manager bound to the old Glide. Clearing the field makes
        // the next load build one on the new instance.
        Field applicationManager = RequestManagerRetriever.class.getDeclaredField("applicationManager");
        applicationManager.setAccessible(true);
        applicationManager.set(RequestManagerRetriever.get(), null);
    }

    private static NoticiasAdapter adapter(ListaDeNoticiasFragment lista) {
        // ListView may wrap the adapter it was given, for example when it has header or footer
        // views, so a WrapperListAdapter is unwrapped to reach the NoticiasAdapter.
        Adapter a = ((ListView) lista.getView().findViewById(android.R.id.list)).getAdapter();
        return (NoticiasAdapter) (a instanceof WrapperListAdapter ? ((WrapperListAdapter) a).getWrappedAdapter() : a);
    }

    /** The first news row on screen of the list. */
    private static View firstRow(ListaDeNoticiasFragment lista) {
        // Rows carry their Noticias as their tag, as the getTag casts below show. The result is
        // null while no row is bound, and several waits rely on that.
        return findTagged(lista.getView().findViewById(android.R.id.list), Noticias.class);
    }

    /** The progress bar of the list's empty view: shown while a request of the list runs. */
    private static View carregando(ListaDeNoticiasFragment lista) {
        return lista.getView().findViewById(R.id.progressBar_recarregando_empty_list);
    }

    /** Scrolls the list to its end, as the user does, and waits for the news to number total. */
    private static void paginar(ListaDeNoticiasFragment lista, int total) {
        ListView list = (ListView) lista.getView().findViewById(android.R.id.list);
        // Selecting the last position brings the list's end into view, which is what asks for the
        // next page.
        list.setSelection(list.getCount() - 1);
        // The wait is on the news count, not on the loading view, so it returns only once the new
        // page has been added.
        waitUntil(total + " news", () -> adapter(lista).getNumberOfNoticias() == total);
    }

    /** The news section as openMain opens it, with the activity's lifecycle at hand. */
    private static ActivityController<MainActivity> noticias() {
        ValueAnimator.clearAllAnimations();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.pager_secoes);
        // Right after setup the section pager has no adapter, and ViewPager ignores setCurrentItem
        // until it has one, so the wait must come first.
        waitUntil("sections", () -> pager.getAdapter() != null);
        pager.setCurrentItem(SECAO_NOTICIAS, false);
        return controller;
    }

    /**
     * A minimal news item with a fixed date; a null imagem gives an item without an image.
     */
    private static Noticias noticia(int id, String imagem) {
        Noticias noticia = new Noticias();
        noticia.setNoticiaID(id);
        noticia.setData("10/03/2024 09:00");
        noticia.setImagem(imagem);
        return noticia;
    }

    private static MenuBuilder optionsMenu(MainActivity main) {
        // Each call builds a fresh menu through onCreateOptionsMenu. That gives items for
        // onOptionsItemSelected and a search action view without needing an action bar.
        MenuBuilder menu = new MenuBuilder(main);
        main.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void newsListPagesFiltersByCategoryAndSearchesAndKeepsFavourites() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), EMAIL, SENHA);
        MainActivity main = openMain(SECAO_NOTICIAS);
        ListaDeNoticiasFragment todas = fragment(main, NoticiasFragment.class).noticiasFragment;
        // The first page holds 10 news; the end-of-list request below adds the remaining 3, for
        // 13.
        waitUntil("first page", () -> adapter(todas).getNumberOfNoticias() == 10);

        // scrolling to the end asks for the next page: 3 more
        ListView list = (ListView) todas.getView().findViewById(android.R.id.list);
        list.setSelection(list.getCount() - 1);
        waitUntil("second page", () -> adapter(todas).getNumberOfNoticias() == 13);

        // category sheet from the menu: Carreira has 3 news
        android.app.Dialog sheet = openSheet(() -> main.onOptionsItemSelected(optionsMenu(main).findItem(R.id.menu_categorias)));
        RecyclerView rv = (RecyclerView) sheet.findViewById(R.id.recycler_bottom_sheet);
        // The label is checked before the click, so a change in category order fails here and not
        // as a wrong count later.
        assertEquals("Carreira", ((CheckBox) rv.getChildAt(2)).getText().toString());
        rv.getChildAt(2).performClick();
        sheet.findViewById(R.id.button_aplicar).performClick();
        waitUntil("Carreira", () -> adapter(todas).getNumberOfNoticias() == 3);

        // the search text narrows the same category
        SearchView search = (SearchView) MenuItemCompat.getActionView(optionsMenu(main).findItem(R.id.menu_pesquisar));
        // The query is submitted, and within the Carreira filter exactly one news item is expected
        // to match.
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
        // The row's tag holds its Noticias, so its id identifies which news item was starred.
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

        // The detail is built from the intent whose "Noticia" extra is 102, so the title and
        // content below belong to that news item.
        DetalheNoticiaActivity detalhe = Robolectric.buildActivity(DetalheNoticiaActivity.class, intent).setup().get();
        assertEquals("Nova lei altera regras do inventário extrajudicial",
                ((TextView) detalhe.findViewById(R.id.textView_title)).getText().toString());
        assertTrue(((TextView) detalhe.findViewById(R.id.textView_Conteudo)).getText().toString()
                .startsWith("Foi sancionada a lei"));
        ImageView imagem = (ImageView) detalhe.findViewById(R.id.imageView_Noticia);
        // The image loads through Glide, so the drawable appears only after its callback has run
        // on the looper.
        waitUntil("image", () -> imagem.getDrawable() != null);

        ImageView estrela = (ImageView) detalhe.findViewById(R.id.imageView_favoritar);
        // getCreatedFromResId shows which resource the star uses: round_star before the click,
        // round_star_act after it. The click also records id 102 in the changes table.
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

    @Test
    public void rowsBoundAgainShowOnlyTheirOwnCellsAndImages() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // Four news items, of which only news 4 has an image; the third argument is false here and
        // true for the favourites adapter below.
        NoticiasAdapter adapter = new NoticiasAdapter(app, new ArrayList<>(Arrays.asList(noticia(1, null),
                noticia(2, null), noticia(3, null), noticia(4, "http://mobile.provider.example/Imagens/Noticias/102.png"))), false);
        adapter.setNumberOfColumns(3);
        // rows of 3 columns: 4 3 2, then 1
        assertEquals(0, adapter.getLineForId(3));

        // Row 0 holds three cells, the first being news 4 with its image. The wait ensures the
        // image is loaded before the row is reused.
        View row = adapter.getView(0, null, new FrameLayout(app));
        ViewGroup cells = (ViewGroup) row.findViewById(R.id.cell_container);
        ImageView image = (ImageView) cells.getChildAt(0).findViewById(R.id.imageView1);
        waitUntil("image", () -> image.getDrawable() != null);
        // the row is reused for the last one: a single cell, news 1, without an image
        adapter.getView(1, row, new FrameLayout(app));
        assertEquals(1, cells.getChildCount());
        assertNull(image.getDrawable());

        // given a list for the favourites, a reload brings only the favourites
        Noticias favorita = noticia(5, null);
        favorita.setFavorito(true);
        DatabaseContext db = new DatabaseContext(app);
        db.getNoticiasTable().setFavorita(favorita);
        // The favourite is written and the connection closed before the adapter is built, so the
        // adapter's own reload reads the stored row.
        db.close();
        NoticiasAdapter favoritas = new NoticiasAdapter(app, new ArrayList<>(Arrays.asList(noticia(1, null))), true);
        // The adapter starts with news 1, which is not a favourite; after the reload the expected
        // count is the single stored favourite.
        favoritas.notifyDataSetChanged();
        assertEquals(1, favoritas.getNumberOfNoticias());
    }

    @Test
    public void newsScreensBuiltAgainShowOneListAndOneDetail() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), EMAIL, SENHA);
        MainActivity main = openMain(SECAO_NOTICIAS);
        NoticiasFragment noticias = fragment(main, NoticiasFragment.class);
        ListaDeNoticiasFragment todas = noticias.noticiasFragment;
        waitUntil("first page", () -> firstRow(todas) != null);
        // Both list fragments exist, but Favoritas must not be visible while the Todas tab is
        // selected.
        assertFalse("Favoritas under Todas", noticias.noticiasFavoritasFragment.isVisible());

        // the list's view is destroyed and made again
        main.getSupportFragmentManager().beginTransaction().detach(todas).commitNow();
        main.getSupportFragmentManager().beginTransaction().attach(todas).commitNow();
        waitUntil("rows again", () -> firstRow(todas) != null);

        // the detail rotated
        firstRow(todas).performClick();
        // recreate() after setup simulates a rotation. The container must still hold exactly one
        // child, not a restored fragment plus a new one.
        DetalheNoticiaActivity detalhe = Robolectric.buildActivity(DetalheNoticiaActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().recreate().get();
        assertEquals(1, ((ViewGroup) detalhe.findViewById(R.id.frameLayoutItemFragmentContainer)).getChildCount());
        // its image arrives too, so no load is left pending for the next test
        ImageView imagem = (ImageView) detalhe.findViewById(R.id.imageView_Noticia);
        waitUntil("image", () -> imagem.getDrawable() != null);
    }

    @Test
    public void pagingGoesOnAfterARefreshThatFailedOfflineOrMetTheListEnd() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), EMAIL, SENHA);
        ListaDeNoticiasFragment todas = fragment(openMain(SECAO_NOTICIAS), NoticiasFragment.class).noticiasFragment;
        waitUntil("first page", () -> adapter(todas).getNumberOfNoticias() == 10);

        // a pulled refresh that finds no server ends its loading
        String porta = System.getProperty("http.proxyPort");
        try (ServerSocket fechada = new ServerSocket(0)) {
            System.setProperty("http.proxyPort", String.valueOf(fechada.getLocalPort()));
        }
        try {
            todas.refreshNoticias();
            // The hidden progress bar shows that the failed refresh ended its loading state
            // instead of leaving it on.
            waitUntil("refresh failed", () -> carregando(todas).getVisibility() != View.VISIBLE);
        } finally {
            // The proxy port is restored in finally so that a failed wait does not break the
            // requests of later tests.
            System.setProperty("http.proxyPort", porta);
        }

        // the list's end is reached while a refresh runs
        todas.refreshNoticias();
        ListView list = (ListView) todas.getView().findViewById(android.R.id.list);
        list.setSelection(list.getCount() - 1);
        // The list is laid out again at its current size so the new selection takes effect.
        layOut(list, list.getWidth(), list.getHeight());
        waitUntil("refresh", () -> carregando(todas).getVisibility() != View.VISIBLE);
        paginar(todas, 13);
    }

    @Test
    public void leavingWhileARequestRunsNeitherBlocksPagingNorCrashesLater() throws Exception {
        signIn(RuntimeEnvironment.getApplication(), EMAIL, SENHA);
        ActivityController<MainActivity> main = noticias();
        ListaDeNoticiasFragment todas = fragment(main.get(), NoticiasFragment.class).noticiasFragment;
        waitUntil("first page", () -> adapter(todas).getNumberOfNoticias() == 10);

        // left while a pulled refresh runs, then back
        todas.refreshNoticias();
        // The activity goes through a full leave-and-return cycle while the refresh is in flight,
        // and paging afterwards must still reach 13.
        main.pause().stop().restart().resume();
        paginar(todas, 13);

        // left for good while a page is on its way, which then fails
        ActivityController<MainActivity> outra = noticias();
        ListaDeNoticiasFragment lista = fragment(outra.get(), NoticiasFragment.class).noticiasFragment;
        waitUntil("first page", () -> adapter(lista).getNumberOfNoticias() == 10);
        String porta = System.getProperty("http.proxyPort");
        // This socket accepts the page request but never answers it. The 10 s timeout bounds
        // accept so the test cannot hang if no request arrives.
        try (ServerSocket muda = new ServerSocket(0)) {
            muda.setSoTimeout(10000);
            System.setProperty("http.proxyPort", String.valueOf(muda.getLocalPort()));
            ListView list = (ListView) lista.getView().findViewById(android.R.id.list);
            list.setSelection(list.getCount() - 1);
            // The visible progress bar shows the page request has started, so accept below
            // receives its connection.
            waitUntil("page asked", () -> carregando(lista).getVisibility() == View.VISIBLE);
            Socket pedido = muda.accept();
            // The activity is destroyed while the request is still open, then closing the
            // connection makes the request fail after the screen is gone.
            outra.pause().stop().destroy();
            pedido.close();
        } finally {
            System.setProperty("http.proxyPort", porta);
        }
        // The sleep gives the failing request time to report, and the idle runs any callbacks it
        // posted; the test passes only if none of them throws.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
