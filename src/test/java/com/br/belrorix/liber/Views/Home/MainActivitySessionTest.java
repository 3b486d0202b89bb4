/*
 * Runs MainActivity's session handling against the server the app's client reaches in tests. It
 * covers opening without a user, token renewal and start-up data, and logout when the server
 * rejects the token or the user picks Sair. It also covers the news toolbar items per tab, the
 * 72-hour rating prompt and the query of the alert update request. Tests that need a session call
 * signIn first and open the screen through startWithRenewedToken, which sets the TokenAtualizado
 * extra.
 */
package com.br.belrorix.liber.Views.Home;

import static com.br.belrorix.liber.TestSupport.EMAIL;
import static com.br.belrorix.liber.TestSupport.SENHA;
import static com.br.belrorix.liber.TestSupport.fragment;
import static com.br.belrorix.liber.TestSupport.signIn;
import static com.br.belrorix.liber.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;

import com.br.belrorix.liber.BLL.WebService;
import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Views.Noticias.NoticiasFragment;
import com.br.belrorix.liber.Views.Login.PreLoginActivity;
import com.br.belrorix.util.Managers.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivitySessionTest {

    /**
     * The current test's application; UserManager and AccountManager state are read and written
     * through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void launcherWithoutUserOpensPreLogin() {
        // With no stored user, the activity finishes during setup and starts PreLoginActivity.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(main.isFinishing());
        assertEquals(PreLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherWithUserRenewsTheTokenThenShowsTheSectionsAndCounts() throws Exception {
        signIn(app, EMAIL, SENHA);
        // Token from sign-in, kept to notice when the launch replaces it.
        final String token = UserManager.getToken(app);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil("RenovarToken", () -> !token.equals(UserManager.getToken(app)));
        // DadosInicio goes with the new token, so the server still knows the user
        waitUntil("DadosInicio", () -> UserManager.getDadosInicio(app) != null);

        // The publication count the server's start-up data gives for this account.
        assertEquals(10, UserManager.getDadosInicio(app).getPublicacoes());
        UserManager.removeDadosInicio(app);
        assertNull(UserManager.getDadosInicio(app));
        // Five section tabs once the sections are built; the activity stays open.
        assertEquals(5, ((TabLayout) main.findViewById(R.id.tab_secoes)).getTabCount());
        assertFalse(main.isFinishing());
    }

    @Test
    public void userNeedsLogoutClearsTheUserAndTheAccount() {
        // a token the server does not know: RenovarToken and DadosInicio answer UserNeedsLogout
        UserManager.setUser(true, 101, "token-encerrado", "Advogado", app);
        // The account is added as signIn would add it, so the logout can be seen removing it.
        AccountManager.get(app).addAccountExplicitly(new Account(EMAIL, "com.br.advisebrasil.liber"), null, null);

        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The activity finishes on its own once the server's answers arrive.
        waitUntil("logoff", main::isFinishing);

        assertLoggedOff(main);
    }

    @Test
    public void sairInTheMenuLogsOff() throws Exception {
        signIn(app, EMAIL, SENHA);
        final MainActivity main = startWithRenewedToken();

        ((ViewPager) main.findViewById(R.id.pager_secoes)).setCurrentItem(4);
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.lista_geral_recicleview);
        // Scrolling does not bind the row at once; waiting for its holder makes the click land on
        // a bound item, the one this test takes as Sair.
        menu.scrollToPosition(6);
        waitUntil("Sair row", () -> menu.findViewHolderForAdapterPosition(6) != null);
        menu.findViewHolderForAdapterPosition(6).itemView.performClick();
        waitUntil("logoff", main::isFinishing);

        assertLoggedOff(main);
    }

    @Test
    public void newsCategoriesAndSearchShowOnlyOnTheTodasTab() throws Exception {
        signIn(app, EMAIL, SENHA);
        MainActivity main = startWithRenewedToken();
        Menu menu = ((Toolbar) main.findViewById(android.support.v7.appcompat.R.id.action_bar)).getMenu();
        // On the first section the toolbar has no news items.
        assertNull("Publicações has no news items", menu.findItem(R.id.menu_categorias));

        ((ViewPager) main.findViewById(R.id.pager_secoes)).setCurrentItem(1);
        // Section 1 is news; its items may appear after the page change, hence the wait.
        waitUntil("news menu", () -> menu.findItem(R.id.menu_categorias) != null);
        // a search goes to the "Todas" list as its search text
        ((SearchView) menu.findItem(R.id.menu_pesquisar).getActionView()).setQuery("prazo", true);
        // setQuery with submit set to true hands the text to the Todas list.
        assertEquals("prazo", fragment(main, NoticiasFragment.class).noticiasFragment.textoPesquisaNoticias);

        ((TabLayout) main.findViewById(R.id.tab_noticias)).getTabAt(1).select();
        // Selecting tab 1 of the news tabs removes the items again.
        waitUntil("Favoritas without the items", () -> menu.findItem(R.id.menu_categorias) == null);
    }

    @Test
    public void ratingPromptShowsAfter72HoursUntilTheUserRatesOrAnswersNever() throws Exception {
        signIn(app, EMAIL, SENHA);

        // the first start only starts the 72-hour wait
        assertNull(ratingPrompt());

        // One round for each way of closing the prompt; each round clears the rated flag so both
        // start alike.
        for (int botao : new int[]{R.id.button_avaliar, R.id.button_nunca}) {
            UserManager.setUserHasRating(app, false);
            // Setting the stored time 73 hours back passes the 72-hour wait, so the next start
            // shows the prompt.
            voltarHoras(73);
            AlertDialog prompt = ratingPrompt();
            assertTrue(prompt.isShowing());
            prompt.findViewById(botao).performClick();
            // Either button sets the rated flag, so another 73 hours bring no prompt.
            assertTrue(UserManager.getUserHasRating(app));

            voltarHoras(73);
            assertNull("not after the user rated or refused", ratingPrompt());
        }
    }

    /** The user and the account are gone and the intro carousel is opened. */
    private void assertLoggedOff(MainActivity main) {
        assertNull(UserManager.getToken(app));
        assertNull(UserManager.getUserAccount(app));
        assertEquals(PreLoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    private MainActivity startWithRenewedToken() {
        Intent start = new Intent(app, MainActivity.class).putExtra("TokenAtualizado", true);
        return Robolectric.buildActivity(MainActivity.class, start).setup().get();
    }

    /** The rating prompt a new start shows, or null. */
    private AlertDialog ratingPrompt() {
        // A new dialog is told apart by comparing it with the latest one before the start; a
        // dialog without the never button is another alert.
        AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        startWithRenewedToken();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (dialog == anterior || dialog.findViewById(R.id.button_nunca) == null)
            return null;
        return dialog;
    }

    private void voltarHoras(int horas) {
        // DateOfAlert holds the epoch milliseconds the wait counts from; 73 hours is 262800000 ms
        // back.
        UserManager.SharedPreferences(app).edit()
                .putLong("DateOfAlert", System.currentTimeMillis() - horas * 3600000L).commit();
    }

    @Test
    public void alertUpdateCarriesTheSessionTokenIntactInItsQuery() {
        // A token holding characters with a meaning in a query (+, /, =, &) must come back
        // unchanged from the parsed URL, and avisoId must carry 7.
        UserManager.setUser(true, 101, "k+9/x=&q", "Ana", app);
        Uri url = Uri.parse(new WebService(app).AtualizarAlertas(7, null, null).getUrl());
        assertEquals("k+9/x=&q", url.getQueryParameter("token"));
        assertEquals("7", url.getQueryParameter("avisoId"));
    }
}
