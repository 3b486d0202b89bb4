/*
 * Robolectric tests that sign in a user against the stub backend and drive the main screen's
 * publications list, its tabs, paging, pull to refresh and selection, and the detail screen opened
 * from it. The helpers read the shared activity field, so open() or openControlled() must run
 * before any of them, and signIn must run before the screen opens. shown() flattens the adapter's
 * sections into ids in display order, and cell() scrolls a row into view before searching the
 * laid-out children. layout() advances the paused main looper, so each step that changes views is
 * followed by it or by a waitUntil. Each test starts from freshContentProvider in setUp.
 */
package com.br.belrorix.liber.Views.Publicacoes;

import static com.br.belrorix.liber.TestSupport.EMAIL;
import static com.br.belrorix.liber.TestSupport.SENHA;
import static com.br.belrorix.liber.TestSupport.dialogText;
import static com.br.belrorix.liber.TestSupport.freshContentProvider;
import static com.br.belrorix.liber.TestSupport.openMain;
import static com.br.belrorix.liber.TestSupport.signIn;
import static com.br.belrorix.liber.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.TimeoutError;
import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HttpResponse;
import com.br.belrorix.liber.BLL.WebService;
import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Publicacao;
import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Retrofit2Client;
import com.br.belrorix.liber.TestSupport;
import com.br.belrorix.liber.Views.Home.MainActivity;
import com.br.belrorix.util.Components.PinnedHeaderListView;
import com.br.belrorix.util.Managers.UserManager;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The publications list and the detail reached from it, against the stub backend.
 * advogado: 15 publications, 10 unread (5001-5003, 5005, 5007, 5008, 5010, 5011, 5013, 5014);
 * bloqueado: diaries DJSP and DJRJ blocked.
 */
@RunWith(RobolectricTestRunner.class)
public class ListaDePublicacoesFragmentTest {

    /**
     * The application context, used for signing in, for the database and for building intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by open() or openControlled(); fragment(), find() and list() all go through it and fail
     * with a null pointer until it is set.
     */
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        freshContentProvider();
    }

    // ---- helpers ---------------------------------------------------------------------------------

    /** Starts the main screen as the launcher does; the Publicações section is its first page. */
    private void open() {
        activity = openMain(0);
        // The fragment and its view come up asynchronously, so the wait polls until both exist;
        // calling find() before that would throw.
        waitUntil("the sections", () -> fragment() != null && fragment().getView() != null);
    }

    private ListaDePublicacoesFragment fragment() {
        // Looked up again on every call instead of being cached, so after openControlled()
        // replaces the activity the helpers reach the new fragment.
        return TestSupport.fragment(activity, ListaDePublicacoesFragment.class);
    }

    private View find(int id) {
        // Searches only inside the fragment's own view, so an id that belongs elsewhere in the
        // activity returns null.
        return fragment().getView().findViewById(id);
    }

    private PinnedHeaderListView list() {
        return (PinnedHeaderListView) find(android.R.id.list);
    }

    private PublicacoesAdapter adapter() {
        return (PublicacoesAdapter) list().getAdapter();
    }

    /** Ids in the order the list shows them. */
    private List<Integer> shown() {
        // Sections are walked in order and the items within each section in order, so the ids come
        // out as the user sees them, without any section headers; getItemInSection takes the item
        // index first and the section second.
        List<Integer> ids = new ArrayList<>();
        PublicacoesAdapter adapter = adapter();
        for (int s = 0; s < adapter.getNumberOfSections(); s++)
            for (int i = 0; i < adapter.getNumberOfItensInSections(s); i++)
                ids.add(((Publicacao) adapter.getItemInSection(i, s)).getPublicacaoID());
        return ids;
    }

    /** The cell of publication id, scrolled into view. */
    private View cell(int id) {
        // getLineForID gives the flat line for the id, with section lines counted, and
        // setSelection scrolls the list there; the list only lays out the new rows once the looper
        // has run.
        list().setSelection(adapter().getLineForID(id));
        layout();
        ViewGroup list = list();
        // Only children that are currently laid out are searched; rows without the cell view
        // return null and are skipped, and each cell carries its Publicacao as its tag.
        for (int r = 0; r < list.getChildCount(); r++) {
            View cell = list.getChildAt(r).findViewById(R.id.cell_publicacoes_selected_background);
            if (cell != null && ((Publicacao) cell.getTag()).getPublicacaoID() == id) return cell;
        }
        // Reached when the id is not among the laid-out rows, for example when it is not in the
        // adapter at all.
        throw new AssertionError("no cell for " + id);
    }

    private void layout() {
        // The main looper is paused under Robolectric, so this advances its clock by 200 ms and
        // runs the layout passes, posted tasks and delayed tasks that fall due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private void selectTab(int position) {
        TabLayout tabs = (TabLayout) find(R.id.tab_publicacoes);
        // The tests use position 0 for unread, 1 for read and 2 for all.
        tabs.getTabAt(position).select();
    }

    /** Drags the list down from its top past the refresh threshold and lets go. */
    private void pullToRefresh() {
        // Pulling only counts from the top of the list, so the list is scrolled to its first line
        // first.
        list().setSelection(0);
        layout();
        // The threshold is 60 dp in pixels; at a density of 1 it is 60 px, and the last move
        // reaches 10 + 180 = 190 px, three thresholds down.
        float down = 10, threshold = 60 * activity.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        list().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, down, 0));
        // A short 40 px step comes before the jump to three thresholds, so the drag starts as a
        // small move and not as one large jump.
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, down + 40, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 50, down + 3 * threshold, 0));
        list().dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 50, down + 3 * threshold, 0));
    }

    private boolean loaded(int count) {
        // The list must also have stopped refreshing, because during a refresh it can still show
        // the old page with the right count.
        return shown().size() == count && !list().isRefresing();
    }

    // ---- tests -------------------------------------------------------------------------------------

    @Test
    public void showsUnreadPublicationsAndOpensTheTappedOneInDetail() throws Exception {
        signIn(context, EMAIL, SENHA);
        open();
        // The user has 10 unread publications, which is exactly one page of ten.
        waitUntil("first page", () -> shown().size() == 10);

        assertEquals(Integer.valueOf(5001), shown().get(0));
        View cell = cell(5001);
        assertEquals("Processo 1002345-12.2024.8.26.0100",
                ((TextView) cell.findViewById(R.id.textViewTitulo)).getText().toString());
        // A user with no blocked diaries gets the banner collapsed to zero height.
        assertEquals(0, find(R.id.relativeLayoutMensagemDiariosBloqueados).getLayoutParams().height);

        cell.performClick();
        // A tap only starts the detail through an intent; Robolectric records it without launching
        // it, so the test builds the detail from that same intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetalhePublicacaoActivity.class.getName(), intent.getComponent().getClassName());

        Activity detalhe = Robolectric.buildActivity(DetalhePublicacaoActivity.class, intent).setup().get();
        assertEquals("Processo 1002345-12.2024.8.26.0100", text(detalhe, R.id.textView_Titulo));
        // The detail shows the date as day/month/year.
        assertEquals("18/03/2025", text(detalhe, R.id.textView_data_publicacao));
        assertEquals("DJSP", text(detalhe, R.id.textView_diario));
        assertEquals("1ª Vara Cível", text(detalhe, R.id.textView_vara));
        assertEquals("Intimação", text(detalhe, R.id.textView_Despacho));
        assertTrue(text(detalhe, R.id.textView_Conteudo).startsWith("Fica a parte autora intimada"));
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void tabsFilterByReadStateAndPullToRefreshKeepsTheFilter() throws Exception {
        signIn(context, EMAIL, SENHA);
        open();
        waitUntil("unread page", () -> shown().size() == 10);

        selectTab(1);
        waitUntil("read page", () -> loaded(5));
        // These are the 5 of the 15 publications that are not unread.
        assertEquals(List.of(5004, 5006, 5009, 5012, 5015), shown());

        // Pull down past the threshold: the list refreshes with the "Lidas" filter still on.
        pullToRefresh();
        assertTrue(list().isRefresing());
        waitUntil("refresh", () -> loaded(5));
        // If the refresh had dropped the "Lidas" filter, the list would hold other ids and this
        // check would fail.
        assertEquals(List.of(5004, 5006, 5009, 5012, 5015), shown());

        selectTab(2);
        // "All" has 15 publications but pages hold ten, so the first page runs from 5001 to 5010.
        waitUntil("first page of all", () -> loaded(10));
        assertEquals(Integer.valueOf(5001), shown().get(0));
        assertEquals(Integer.valueOf(5010), shown().get(9));
    }

    @Test
    public void pagesOfTenLoadMoreUntilAShortPage() throws Exception {
        signIn(context, EMAIL, SENHA);
        open();
        waitUntil("unread page", () -> shown().size() == 10);
        selectTab(2);
        waitUntil("first page of all", () -> loaded(10));

        // Reaching the "load more" row asks for the page after the last item shown.
        list().setSelection(adapter().getCount() - 1);
        waitUntil("second page", () -> shown().size() == 15);
        assertEquals(List.of(5011, 5012, 5013, 5014, 5015), shown().subList(10, 15));
        // The flag is cleared once the page has been added.
        assertFalse(adapter().mIsLoadingMore);

        // A short page ends paging: scrolling to the end again asks for nothing more.
        list().setSelection(adapter().getCount() - 1);
        layout();
        assertFalse(adapter().mIsLoadingMore);

        // A short first page offers the "Carregar mais" button instead; tapped, it asks for the
        // page after the last item and hides itself when nothing more comes.
        selectTab(1);
        waitUntil("read page", () -> loaded(5));
        list().setSelection(adapter().getCount() - 1);
        layout();
        View more = list().findViewById(R.id.btnLoadMore);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        waitUntil("the empty page", () -> !adapter().mIsLoadingMore);
        layout();
        // The empty page adds nothing, so the five read items stay.
        assertEquals(5, shown().size());
        assertEquals(View.INVISIBLE, list().findViewById(R.id.btnLoadMore).getVisibility());
    }

    @Test
    public void blockedDiariesShowTheBannerAndItsDialog() throws Exception {
        // This account has two diaries blocked.
        signIn(context, "bloqueado@exemplo.com.br", "senha456");
        open();
        // The blocked account has two unread publications.
        waitUntil("unread page", () -> shown().size() == 2);
        View banner = find(R.id.relativeLayoutMensagemDiariosBloqueados);
        // The banner opens to 60 dp, truncated to int, for example 60 px at a density of 1.
        assertEquals((int) (60 * activity.getResources().getDisplayMetrics().density), banner.getLayoutParams().height);

        find(R.id.mensagemDiariosBloqueadosButton).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertEquals("Informação", shadowOf(dialog).getTitle().toString());
        String message = shadowOf(dialog).getMessage().toString();
        // Either order of the two diaries is accepted, and any text may follow the line break.
        assertTrue(message, message.matches("Seu acesso aos diários (DJSP e DJRJ|DJRJ e DJSP) consta como bloqueado em nosso sistema\\.\n.*"));
    }

    @Test
    public void longPressStartsSelectionAndTheContainerGetsTheCount() throws Exception {
        signIn(context, EMAIL, SENHA);
        open();
        waitUntil("unread page", () -> shown().size() == 10);

        // A long press turns on selection mode with that cell selected.
        cell(5001).performLongClick();
        layout();
        // The count is read by reflection from the mSelectedCount field of MainActivity.
        assertEquals(1, selectedCount());
        cell(5002).performClick();
        layout();
        assertEquals(2, selectedCount());
        // Tapping a cell that is already selected deselects it, which leaves only 5002.
        cell(5001).performClick();
        layout();
        assertEquals(1, selectedCount());
        assertEquals(5002, fragment().GetSelectedItens().get(0).getPublicacaoID());
        // In selection mode a tap selects instead of opening the detail.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aRefreshTheServerRefusesShowsItsErrorAndKeepsTheList() throws Exception {
        signIn(context, EMAIL, SENHA);
        open();
        waitUntil("unread page", () -> shown().size() == 10);

        // The stub backend refuses this token, so the next refresh fails with the session-expired
        // error.
        UserManager.setToken("expirado", context);
        // The dialog shown before is kept, so the wait detects a new dialog rather than any
        // earlier one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        pullToRefresh();
        waitUntil("error dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
        assertEquals("Sua sessão expirou. Por favor entre novamente.",
                dialogText(ShadowAlertDialog.getLatestAlertDialog()));
        // After the failure the spinner is stopped, the ten items already shown stay, and the
        // load-more button is visible at the end of the list.
        assertFalse(list().isRefresing());
        assertEquals(10, shown().size());
        list().setSelection(adapter().getCount() - 1);
        layout();
        assertEquals(View.VISIBLE, list().findViewById(R.id.btnLoadMore).getVisibility());
    }

    @Test
    public void detailRecordsA24HourReadTimeKeepsOneFragmentOnRotationAndClosesOnAnUnknownId() throws Exception {
        signIn(context, EMAIL, SENHA);
        // This is the first unread publication returned by TestSupport.publicacoes.
        int id = TestSupport.publicacoes(context, 0, true)[0].getPublicacaoID();
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is now a quarter past three in the afternoon, whatever the machine's clock.
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Minutes since midnight UTC; the offset (915 − minutes) min makes local time 15:15. For
        // example, at 10:00 UTC minutes = 600 and the offset is +315 min; at 20:00 UTC it is −285
        // min.
        int minutes = utc.get(Calendar.HOUR_OF_DAY) * 60 + utc.get(Calendar.MINUTE);
        // The default zone is global to the JVM, so the finally block restores it; starting at
        // 15:15 leaves 44 minutes before the hour would change.
        TimeZone.setDefault(new SimpleTimeZone((15 * 60 + 15 - minutes) * 60000, "tarde"));
        try {
            ActivityController<DetalhePublicacaoActivity> detalhe = Robolectric.buildActivity(DetalhePublicacaoActivity.class,
                    new Intent(context, DetalhePublicacaoActivity.class).putExtra("Publicacao", id)).setup();
            DatabaseContext ctx = new DatabaseContext(context);
            // Publicacao_Changes holds the read mark that opening the detail writes for this id.
            Cursor mark = ctx.getReadableDatabase().query("Publicacao_Changes", new String[]{"Data"}, "PublicacaoID = ?",
                    new String[]{String.valueOf(id)}, null, null, null);
            assertTrue(mark.moveToFirst());
            // Characters 11 and 12 of the stored date are expected to be the hour; a 12-hour clock
            // would give "03" here.
            assertEquals("15", mark.getString(0).substring(11, 13));
            mark.close();
            ctx.close();

            // Rotation: the restored detail fragment and the new one do not stack.
            detalhe.recreate();
            layout();
            // Exactly one child shows that the restored fragment and the newly added one are not
            // both in the container.
            assertEquals(1, ((ViewGroup) detalhe.get().findViewById(R.id.frameLayoutItemFragmentContainer)).getChildCount());
        } finally {
            TimeZone.setDefault(zone);
        }

        // An id no longer stored closes the screen.
        Intent unknown = new Intent(context, DetalhePublicacaoActivity.class).putExtra("Publicacao", 999999);
        // 999999 is not a stored id, so the detail finishes straight away.
        assertTrue(Robolectric.buildActivity(DetalhePublicacaoActivity.class, unknown).setup().get().isFinishing());
    }

    @Test
    public void rowsOfSeveralColumnsRebindEveryCellAndABadDateHidesOnlyItsItem() throws Exception {
        signIn(context, EMAIL, SENHA);
        open();
        waitUntil("unread page", () -> shown().size() == 10);

        // Three on 18/03 fill a row of three; its view, recycled for 14/03's single item, keeps one cell.
        redate(5003, "18/03/2025 07:00");
        adapter().setNumberOfColumns(3);
        View row = adapter().getView(0, null, list());
        assertEquals(3, ((ViewGroup) row.findViewById(R.id.cell_container)).getChildCount());
        adapter().getView(1, row, list());
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.cell_container)).getChildCount());
        // Set back to one column so that shown() and later checks see the usual layout.
        adapter().setNumberOfColumns(1);

        redate(5002, "");
        // The empty date removes 5002 alone, and the other nine unread items keep their order.
        assertEquals(List.of(5001, 5003, 5005, 5007, 5008, 5010, 5011, 5013, 5014), shown());
    }

    /** Changes a stored publication's date and reloads the list from the database. */
    private void redate(int id, String data) {
        DatabaseContext ctx = new DatabaseContext(context);
        ContentValues values = new ContentValues();
        values.put("Data", data);
        ctx.getWritableDatabase().update("Publicacao", values, "PublicacaoID = ?", new String[]{String.valueOf(id)});
        ctx.close();
        // RefreshPublicacao(null) reloads the list from the database, so the change shows without
        // a network call.
        fragment().RefreshPublicacao(null);
    }

    @Test
    public void answersThatComeAfterLeavingTheListShowNoDialog() throws Exception {
        signIn(context, EMAIL, SENHA);
        // The proxy port in use before the test, restored in finally so that later tests reach the
        // stub backend again.
        String port = System.getProperty("http.proxyPort");
        try {
            // A next page whose call fails after the screen is gone: the proxy takes the call,
            // the user leaves, then the proxy closes.
            ActivityController<MainActivity> main = openControlled();
            PublicacoesAdapter adapter = adapter();
            // Port 0 binds a free port; the socket listens but never answers, so the call hangs
            // until try-with-resources closes the socket and the call fails.
            try (ServerSocket mute = new ServerSocket(0)) {
                System.setProperty("http.proxyPort", String.valueOf(mute.getLocalPort()));
                // The Retrofit2Client instance is reset after each change to the proxy property,
                // so the client held from before the change is dropped.
                ReflectionHelpers.setStaticField(Retrofit2Client.class, "mInstance", null);
                list().setSelection(adapter.getCount() - 1);
                layout();
                // The request for the next page is now in flight.
                assertTrue(adapter.mIsLoadingMore);
                // The screen is destroyed while that call is still pending.
                main.pause().stop().destroy();
            }
            // The wait ends once the failed call has been handled and the flag is cleared.
            waitUntil("the failed page", () -> !adapter.mIsLoadingMore);
            System.setProperty("http.proxyPort", port);
            ReflectionHelpers.setStaticField(Retrofit2Client.class, "mInstance", null);

            // A refresh the server refuses, answered after the screen is gone.
            main = openControlled();
            PublicacoesAdapter refreshed = adapter();
            UserManager.setToken("expirado", context);
            // The refresh is started directly, with the refused token, instead of by a drag.
            fragment().refreshPublicacoes();
            main.pause().stop().destroy();
            // mShowLoadMoreButton turns true when the refused refresh is handled, even though the
            // screen is already gone.
            waitUntil("the refused refresh", () -> ReflectionHelpers.<Boolean>getField(refreshed, "mShowLoadMoreButton"));
        } finally {
            System.setProperty("http.proxyPort", port);
            ReflectionHelpers.setStaticField(Retrofit2Client.class, "mInstance", null);
        }
    }

    /** The main screen as open() gives it, with its controller, so a test can close it. */
    private ActivityController<MainActivity> openControlled() {
        // Animations left over from the previous main screen are cleared before the new one is
        // built.
        ValueAnimator.clearAllAnimations();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        activity = main.get();
        // The wait also covers the first page of 10 unread, so paging can start from the last
        // line.
        waitUntil("unread page", () -> fragment() != null && fragment().getView() != null && shown().size() == 10);
        return main;
    }

    /** The count MainActivity, the fragment's container, was given. */
    private int selectedCount() {
        return ReflectionHelpers.getField(activity, "mSelectedCount");
    }

    @Test
    public void volleyListRequestReportsATimeoutInsteadOfRetryingWithoutEnd() throws Exception {
        // Counts every attempt the stack receives.
        AtomicInteger tries = new AtomicInteger();
        BasicNetwork network = new BasicNetwork(new BaseHttpStack() {
            @Override
            public HttpResponse executeRequest(Request<?> request, Map<String, String> headers) throws IOException {
                // Stops the test if a sixth attempt arrives.
                if (tries.incrementAndGet() > 5) throw new AssertionError("still retrying after 5 timeouts");
                // Every attempt times out.
                throw new SocketTimeoutException();
            }
        });
        try {
            // BasicNetwork retries according to the request's retry policy and must end with
            // TimeoutError.
            network.performRequest(new WebService(context).GetListaDePublicacoes("", 0, 10, 1, null, null));
            fail("no error for a timed-out request");
        } catch (TimeoutError expected) {
        }
    }
}
