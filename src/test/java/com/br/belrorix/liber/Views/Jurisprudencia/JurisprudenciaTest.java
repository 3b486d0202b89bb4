/*
 * Robolectric tests that drive the jurisprudence section end to end. They cover the locked form
 * for accounts without the service, the refused free-use term, and the search form's filters
 * travelling by Intent into the result list. They also cover the detail screen with its shared
 * PDF, paging, and lifecycle interruptions while Volley requests are pending. Most tests sign in
 * inside withStub with the extra data file so the service counts as active, then build each
 * activity from the Intent the previous screen started, so every step runs on what the earlier one
 * produced. The last two tests use the content provider and the saved table directly, without any
 * screen.
 */
package com.br.belrorix.liber.Views.Jurisprudencia;

import static com.br.belrorix.liber.TestSupport.EMAIL;
import static com.br.belrorix.liber.TestSupport.SENHA;
import static com.br.belrorix.liber.TestSupport.dialogText;
import static com.br.belrorix.liber.TestSupport.findTagged;
import static com.br.belrorix.liber.TestSupport.fragment;
import static com.br.belrorix.liber.TestSupport.freshContentProvider;
import static com.br.belrorix.liber.TestSupport.openMain;
import static com.br.belrorix.liber.TestSupport.openSheet;
import static com.br.belrorix.liber.TestSupport.signIn;
import static com.br.belrorix.liber.TestSupport.waitUntil;
import static com.br.belrorix.liber.TestSupport.withStub;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.br.belrorix.liber.BLL.WebService;
import com.br.belrorix.liber.ContentProviders.AdviseLiberContentProvider;
import com.br.belrorix.liber.ContentProviders.JurisprudenciaContentProviderTable;
import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Jurisprudencia;
import com.br.belrorix.liber.DAL.table.JurisprudenciaSalvasTable;
import com.br.belrorix.liber.DAL.table.JurisprudenciaTable;
import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Views.Home.MainActivity;
import com.br.belrorix.util.Managers.UserServicesManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The jurisprudence search form and its results, detail and share. The stub never
 * grants the service; the active-service tests run against a second stub that merges the test-only
 * jurisprudencia_ativa.json, and sign in there so the app's own check passes.
 */
@RunWith(RobolectricTestRunner.class)
public class JurisprudenciaTest {

    /**
     * Section index handed to openMain so MainActivity opens on the jurisprudence form.
     */
    private static final int SECAO_JURISPRUDENCIA = 2;
    private static final String ACTIVE_DATA = "jurisprudencia_ativa.json";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before every test, so each one starts from the provider state freshContentProvider
        // sets up; the provider test depends on this because it expects id 9001 to be inserted
        // fresh.
        freshContentProvider();
    }

    private static View formView(MainActivity main) {
        // Form ids are looked up inside the JurisprudenciaFiltroFragment's root view rather than
        // the whole activity, so they resolve to that fragment's widgets.
        return fragment(main, JurisprudenciaFiltroFragment.class).getView();
    }

    /** Opens a sheet with its button and checks the rows named, then applies. */
    private static void pickInSheet(View button, String... nomes) {
        android.app.Dialog sheet = openSheet(button::performClick);
        RecyclerView rv = (RecyclerView) sheet.findViewById(R.id.recycler_bottom_sheet);
        List<String> wanted = Arrays.asList(nomes);
        // Walks the RecyclerView's attached child views, not adapter positions, so only rows laid
        // out in the sheet can be matched and checked.
        for (int i = 0; i < rv.getChildCount(); i++) {
            CheckBox row = (CheckBox) rv.getChildAt(i);
            // A click toggles the CheckBox, so a name passed twice would end up unchecked again.
            if (wanted.contains(row.getText().toString())) row.performClick();
        }
        // Apply is clicked last, after every wanted checkbox is set, so the sheet hands the whole
        // selection back at once; the tests read the button label only after this.
        sheet.findViewById(R.id.button_aplicar).performClick();
    }

    /**
     * Callers pass a 1-based month and the picker takes a 0-based one, so pickDate(button, 2024,
     * 11, 1) sets November and the button is expected to read 01/11/2024.
     */
    private static void pickDate(View button, int year, int month, int day) {
        button.performClick();
        // The click must leave a DatePickerDialog as the latest dialog; otherwise the cast throws
        // and the test fails here.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets the picker's callback run and write the date to the button
        // before the caller reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long count(FragmentActivity activity, Class<?> type) {
        // Counts attached fragments of one type; after recreate this shows whether the activity
        // added a second copy next to the restored one.
        return activity.getSupportFragmentManager().getFragments().stream().filter(type::isInstance).count();
    }

    private static void scrollToEnd(ListView list) {
        // Selecting the last position scrolls the list to its end, which the paging test uses to
        // make the list ask for the next page; the idle then runs the work that scroll posts.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent search(String termo) {
        // Builds the same Intent the form sends when only a term is given, so list tests can skip
        // the form.
        return new Intent(context, ListaDeJurisprudenciaActivity.class).putExtra("Termo", termo);
    }

    /** Runs start, which sends a request to api, then leave while it is pending; waits until that request ends. */
    private void leaveWhilePending(String api, Runnable start, Runnable leave) {
        // The flag lives in an AtomicBoolean because the lambdas need an effectively final holder
        // that the listener sets and the waitUntil condition reads.
        AtomicBoolean ended = new AtomicBoolean();
        RequestQueue.RequestFinishedListener<Object> listener = request -> {
            // Matching is by URL suffix, so any finished request whose URL ends in api counts,
            // whichever screen sent it.
            if (request.getUrl().endsWith(api)) ended.set(true);
        };
        RequestQueue queue = WebService.getQueue(context);
        // The listener is added before start runs, so the request's end cannot happen before
        // anyone is listening.
        queue.addRequestFinishedListener(listener);
        try {
            start.run();
            leave.run();
            waitUntil(api + " to end", ended::get);
        } finally {
            // Removed in finally so that a failed or timed-out wait does not leave the listener on
            // the shared queue for later tests.
            queue.removeRequestFinishedListener(listener);
        }
    }

    @Test
    public void formIsLockedWithoutTheService() throws Exception {
        // advogado: service 1 in situation 3 (expired), not paid
        signIn(context, EMAIL, SENHA);
        View form = formView(openMain(SECAO_JURISPRUDENCIA));
        // With the service expired, the expiry panel replaces the presentation panel.
        assertEquals(View.VISIBLE, form.findViewById(R.id.view_jurisprudenciaExpirada).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.view_jurisprudencia_apresentacao).getVisibility());
        assertEquals("O prazo da gratuidade da jurisprudência expirou.",
                ((TextView) form.findViewById(R.id.textView_prazoExpirou)).getText().toString());
        // Both the search button and the term field are disabled, so the form cannot start a
        // search.
        assertFalse(form.findViewById(R.id.btnPesquisar).isEnabled());
        assertFalse(form.findViewById(R.id.txtTermo).isEnabled());

        // bloqueado: another inactive situation shows the presentation panel
        signIn(context, "bloqueado@exemplo.com.br", "senha456");
        form = formView(openMain(SECAO_JURISPRUDENCIA));
        assertEquals(View.VISIBLE, form.findViewById(R.id.view_jurisprudencia_apresentacao).getVisibility());
        assertEquals(View.GONE, form.findViewById(R.id.view_jurisprudenciaExpirada).getVisibility());
    }

    @Test
    public void freeUseTermRefusedByTheServerLeavesTheServiceLocked() throws Exception {
        signIn(context, "bloqueado@exemplo.com.br", "senha456");
        MainActivity main = openMain(SECAO_JURISPRUDENCIA);
        // The free-use button only starts TermoGratuidadeJurisprudencia; the next lines check that
        // Intent and then build the activity from it.
        formView(main).findViewById(R.id.button_gratuidade).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(TermoGratuidadeJurisprudencia.class.getName(), intent.getComponent().getClassName());

        TermoGratuidadeJurisprudencia termo = Robolectric.buildActivity(TermoGratuidadeJurisprudencia.class, intent).setup().get();
        termo.findViewById(R.id.btn_aceitar_termos).performClick();
        // The server's refusal comes back as a dialog once Volley delivers the answer, so the test
        // waits for any dialog to appear.
        waitUntil("refusal", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals("O período de uso gratuito da jurisprudência não está disponível para esta conta.", dialogText(ShadowDialog.getLatestDialog()));
        // After the refusal the term screen stays open and the stored service flag stays false.
        assertFalse(termo.isFinishing());
        assertFalse(UserServicesManager.getJurisprudenciaAtiva(termo));
    }

    @Test
    public void activeServiceFormRequiresATermAndSendsTheFilters() throws Exception {
        // Inside withStub the active-service data is merged, so signing in here yields an account
        // whose jurisprudence service counts as active.
        withStub(ACTIVE_DATA, () -> {
            signIn(context, EMAIL, SENHA);
            MainActivity main = openMain(SECAO_JURISPRUDENCIA);
            View form = formView(main);
            // With the service active, neither lock panel shows.
            assertEquals(View.GONE, form.findViewById(R.id.view_jurisprudenciaExpirada).getVisibility());
            assertEquals(View.GONE, form.findViewById(R.id.view_jurisprudencia_apresentacao).getVisibility());

            // a blank term is refused
            ((EditText) form.findViewById(R.id.txtTermo)).setText("   ");
            // A term of only spaces counts as blank: an error dialog appears and no activity is
            // started.
            form.findViewById(R.id.btnPesquisar).performClick();
            assertEquals("Por favor insira um termo a ser pesquisado.", dialogText(ShadowDialog.getLatestDialog()));
            assertNull(shadowOf(main).getNextStartedActivity());

            Button areas = (Button) form.findViewById(R.id.btnAreas);
            pickInSheet(areas, "Direito Civil", "Direito Do Consumidor");
            // The button label shows a count, plural for two and singular for one.
            assertEquals("2 selecionados", areas.getText().toString());
            Button tribunais = (Button) form.findViewById(R.id.btnTribunais);
            pickInSheet(tribunais, "Tribunal De Justiça De São Paulo");
            assertEquals("1 selecionado", tribunais.getText().toString());
            Button dataDe = (Button) form.findViewById(R.id.btnDataDe);
            pickDate(dataDe, 2024, 11, 1);
            assertEquals("01/11/2024", dataDe.getText().toString());

            ((EditText) form.findViewById(R.id.txtTermo)).setText(" dano ");
            form.findViewById(R.id.btnPesquisar).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(ListaDeJurisprudenciaActivity.class.getName(), intent.getComponent().getClassName());
            // The term " dano " reaches the Intent trimmed.
            assertEquals("dano", intent.getStringExtra("Termo"));
            // Areas and courts travel as integer id lists; the two area names picked arrive as 1
            // and 4, and the court as 2.
            assertEquals(Arrays.asList(1, 4), intent.getIntegerArrayListExtra("areas"));
            assertEquals(Arrays.asList(2), intent.getIntegerArrayListExtra("tribunais"));
            Calendar de = Calendar.getInstance();
            // DataDe travels as epoch milliseconds; it is read back through a Calendar in the
            // default time zone to compare year, month and day.
            de.setTimeInMillis(intent.getLongExtra("DataDe", 0));
            assertEquals(Arrays.asList(2024, Calendar.NOVEMBER, 1),
                    Arrays.asList(de.get(Calendar.YEAR), de.get(Calendar.MONTH), de.get(Calendar.DAY_OF_MONTH)));
            // An end date that was never picked is left out of the Intent rather than sent as
            // zero.
            assertFalse(intent.hasExtra("DataAte"));

            // the list finds the one matching item with the filters the form sent
            ListaDeJurisprudenciaActivity lista = Robolectric.buildActivity(ListaDeJurisprudenciaActivity.class, intent).setup().get();
            ListView list = (ListView) lista.findViewById(android.R.id.list);
            waitUntil("results", () -> findTagged(list, Jurisprudencia.class) != null);
            // With these filters the stub's data yields item 9004 as the tagged result row.
            assertEquals(9004, ((Jurisprudencia) findTagged(list, Jurisprudencia.class).getTag()).getJurisprudenciaID());
        });
    }

    @Test
    public void resultsOpenTheDetailWithItsAreasAndShareItsPdf() throws Exception {
        withStub(ACTIVE_DATA, () -> {
            signIn(context, EMAIL, SENHA);
            MainActivity main = openMain(SECAO_JURISPRUDENCIA);
            View form = formView(main);
            ((EditText) form.findViewById(R.id.txtTermo)).setText("imóvel");
            form.findViewById(R.id.btnPesquisar).performClick();

            ListaDeJurisprudenciaActivity lista = Robolectric.buildActivity(ListaDeJurisprudenciaActivity.class,
                    shadowOf(main).getNextStartedActivity()).setup().get();
            ListView list = (ListView) lista.findViewById(android.R.id.list);
            waitUntil("results", () -> findTagged(list, Jurisprudencia.class) != null);
            View row = findTagged(list, Jurisprudencia.class);
            // For the term imóvel, the first tagged row is item 9001.
            assertEquals(9001, ((Jurisprudencia) row.getTag()).getJurisprudenciaID());

            row.performClick();
            Intent detalheIntent = shadowOf(lista).getNextStartedActivity();
            // The detail screen receives only the id as an int extra, not the object.
            assertEquals(9001, detalheIntent.getIntExtra("Jurisprudencia", 0));
            ActivityController<DetalheJurisprudenciaActivity> controller = Robolectric.buildActivity(DetalheJurisprudenciaActivity.class, detalheIntent).setup();
            DetalheJurisprudenciaActivity detalhe = controller.get();
            // Idling lets the detail fragment fill its views before the texts are read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Responsabilidade civil por atraso na entrega de imóvel",
                    ((TextView) detalhe.findViewById(R.id.textView_titulo)).getText().toString());
            assertEquals("Superior Tribunal De Justiça",
                    ((TextView) detalhe.findViewById(R.id.textView_Tribunal)).getText().toString());
            // one tag per area
            LinearLayout tags = (LinearLayout) detalhe.findViewById(R.id.linearLayout_areas_tags);
            List<String> nomes = new ArrayList<>();
            for (int i = 0; i < tags.getChildCount(); i++) {
                nomes.add(((TextView) tags.getChildAt(i).findViewById(R.id.textView_tag)).getText().toString());
            }
            assertEquals(Arrays.asList("Direito Civil", "Direito Do Consumidor"), nomes);

            // Compartilhar serves 9001.pdf filled from the raw template
            MenuBuilder menu = new MenuBuilder(detalhe);
            detalhe.onCreateOptionsMenu(menu);
            MenuItem compartilhar = menu.findItem(R.id.menu_compartilhar);
            assertNotNull("Compartilhar in the menu", compartilhar);
            // True means the activity handled the share item itself.
            assertTrue(detalhe.onOptionsItemSelected(compartilhar));
            Intent share = shadowOf(detalhe).getNextStartedActivity();
            // The share is an ACTION_SEND_MULTIPLE whose EXTRA_STREAM list holds the PDF's Uri
            // first, named after the id as 9001.pdf.
            assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
            ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            assertEquals("9001.pdf", uris.get(0).getLastPathSegment());
            String pdf;
            // Reading through the ContentResolver shows that the provider itself serves the file
            // for that Uri.
            try (InputStream in = context.getContentResolver().openInputStream(uris.get(0))) {
                assertNotNull(in);
                // Decoding as UTF-8 lets the checks below find the filled-in fields as text in the
                // file.
                pdf = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(pdf, pdf.contains("Responsabilidade civil por atraso na entrega de imóvel"));
            assertTrue(pdf, pdf.contains("Processo: REsp 1.234.567/SP"));
            assertTrue(pdf, pdf.contains("Data: 12/02/2025"));
            assertTrue(pdf, pdf.contains("Áreas: Direito Civil, Direito Do Consumidor"));
            try {
                // An id with no stored row has no file, so opening its Uri must throw
                // FileNotFoundException.
                context.getContentResolver().openInputStream(JurisprudenciaContentProviderTable.getFileUri(999999));
                fail("a file for a jurisprudência that is not stored");
            } catch (FileNotFoundException expected) {
            }

            // recreated as on rotation: still the one detail
            DetalheJurisprudenciaActivity recriada = controller.recreate().get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, count(recriada, DetalheJurisprudenciaFragment.class));
            assertEquals("Responsabilidade civil por atraso na entrega de imóvel",
                    ((TextView) recriada.findViewById(R.id.textView_titulo)).getText().toString());
        });
    }

    @Test
    public void resultsComeAfterLeavingWhilePendingAndAfterRecreation() throws Exception {
        withStub(ACTIVE_DATA, () -> {
            signIn(context, EMAIL, SENHA);
            // left while page 1 is pending (the looper not yet idled), then back
            ActivityController<ListaDeJurisprudenciaActivity> lista = Robolectric.buildActivity(ListaDeJurisprudenciaActivity.class, search("imóvel"))
                    .create().start().resume();
            // visible() attaches the window so the list rows exist and can be searched for tags.
            lista.pause().stop().start().resume().visible();
            waitUntil("results after returning", () -> findTagged(lista.get().findViewById(android.R.id.list), Jurisprudencia.class) != null);

            // recreated as on rotation: one list, which searches again
            lista.recreate();
            assertEquals(1, count(lista.get(), ListaDeJurisprudenciaFragment.class));
            waitUntil("results after recreation", () -> findTagged(lista.get().findViewById(android.R.id.list), Jurisprudencia.class) != null);
        });
    }

    @Test
    public void pagingGoesOnAfterARefreshAndAfterAFailedPage() throws Exception {
        withStub(ACTIVE_DATA, () -> {
            signIn(context, EMAIL, SENHA);
            ListaDeJurisprudenciaActivity lista = Robolectric.buildActivity(ListaDeJurisprudenciaActivity.class, search("repetitivo")).setup().get();
            ListaDeJurisprudenciaFragment fragment = fragment(lista, ListaDeJurisprudenciaFragment.class);
            ListView list = (ListView) lista.findViewById(android.R.id.list);
            JurisprudenciasAdapter adapter = (JurisprudenciasAdapter) list.getAdapter();
            // Page 1 counts as loaded once the adapter reports more pages to come.
            waitUntil("page 1", adapter::getHasMore);

            // pulled to refresh while page 2 is pending
            scrollToEnd(list);
            fragment.refreshJurisprudencias();
            // The scroll is repeated inside the condition because after the refresh the list
            // starts over from page 1; position 10 exists only once more than ten rows are loaded,
            // which the test takes as page 2.
            waitUntil("page 2 after the refresh", () -> {
                scrollToEnd(list);
                return adapter.getItem(10) != null;
            });

            // page 2 fails: the retry button shows and asks again
            list.setSelection(0);
            fragment.refreshJurisprudencias();
            waitUntil("page 1 again", adapter::getHasMore);
            String port = System.getProperty("http.proxyPort");
            // The proxy port is pointed at a port taken from a socket that is closed when this try
            // ends, so the next request through the proxy cannot connect and page 2 fails.
            try (ServerSocket closed = new ServerSocket(0)) {
                System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
            }
            scrollToEnd(list);
            waitUntil("the failure", () -> ShadowDialog.getLatestDialog() != null);
            assertEquals("Não foi possível recuperar as jurisprudências.", dialogText(ShadowDialog.getLatestDialog()));
            // The proxy port is restored before the retry so the next request can reach the stub
            // again.
            System.setProperty("http.proxyPort", port);
            // The retry button is looked up inside the list view, and must be visible after the
            // failure.
            View mais = list.findViewById(R.id.btnLoadMore);
            assertEquals(View.VISIBLE, mais.getVisibility());
            mais.performClick();
            waitUntil("page 2 on retry", () -> adapter.getItem(10) != null);
        });
    }

    @Test
    public void screensLeftWhileAFetchIsPendingIgnoreItsAnswer() throws Exception {
        withStub(ACTIVE_DATA, () -> {
            signIn(context, EMAIL, SENHA);
            ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
            // The condition holds once MainActivity has added the filter fragment.
            waitUntil("sections", () -> fragment(main.get(), JurisprudenciaFiltroFragment.class) != null);
            View areas = formView(main.get()).findViewById(R.id.btnAreas);
            // Tapping areas requests /ListaDeGrupos; the activity is destroyed before the answer
            // arrives, and the test passes if that late answer is handled without failing.
            leaveWhilePending("/ListaDeGrupos", areas::performClick, () -> main.pause().stop().destroy());

            // the free-use term closed with Back before the server's refusal arrives
            TermoGratuidadeJurisprudencia termo = Robolectric.buildActivity(TermoGratuidadeJurisprudencia.class).setup().get();
            // The latest dialog is remembered so that a refusal dialog shown after Back would be
            // detected as a new one.
            Dialog before = ShadowDialog.getLatestDialog();
            leaveWhilePending("/AceitarTermoGratuidade", termo.findViewById(R.id.btn_aceitar_termos)::performClick, termo::onBackPressed);
            // No new dialog appeared, so the refusal was ignored once the term screen was left.
            assertSame(before, ShadowDialog.getLatestDialog());
        });
    }

    @Test
    public void theProviderStoresAJurisprudenceByItsIdAndThenUpdatesIt() {
        Uri lista = Uri.parse(AdviseLiberContentProvider.CONTENT_URI + "/jurisprudencia");
        ContentValues values = new ContentValues();
        values.put(JurisprudenciaTable.COLUMN_NAME_ID, 9001);
        values.put(JurisprudenciaTable.COLUMN_NAME_TITULO, "Primeira");
        // The insert returns a Uri ending in the row's id.
        assertEquals("9001", context.getContentResolver().insert(lista, values).getLastPathSegment());
        values.put(JurisprudenciaTable.COLUMN_NAME_TITULO, "Segunda");
        // A second insert with the same id again returns 9001, and the row now holds the new
        // title, so it replaced the first.
        assertEquals("9001", context.getContentResolver().insert(lista, values).getLastPathSegment());
        assertEquals("Segunda", new DatabaseContext(context).getJurisprudenciaTable().getById(9001).getTitulo());
    }

    @Test
    public void savedJurisprudenceTableAnswersExists() {
        DatabaseContext db = new DatabaseContext(context);
        JurisprudenciaSalvasTable salvas = new JurisprudenciaSalvasTable(db);
        // onCreateDatabase is called directly, with version 4, to create the saved table before
        // querying it.
        salvas.onCreateDatabase(db.getWritableDatabase(), 4);
        // An id that was never saved is reported as not existing.
        assertFalse(salvas.exists(9001));
    }
}
