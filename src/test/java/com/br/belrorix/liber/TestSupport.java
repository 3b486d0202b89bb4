package com.br.belrorix.liber;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.br.belrorix.liber.BLL.webservice.responses.ListaDePublicacoesResponse;
import com.br.belrorix.liber.BLL.webservice.responses.LoginResponse;
import com.br.belrorix.liber.ContentProviders.AdviseLiberContentProvider;
import com.br.belrorix.liber.DAL.data.Publicacao;
import com.br.belrorix.liber.DAL.data.Vinculos;
import com.br.belrorix.liber.Views.Home.MainActivity;
import com.br.belrorix.util.Managers.UserManager;
import com.br.belrorix.util.Managers.UserServicesManager;
import com.nineoldandroids.animation.ValueAnimator;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Steps the tests share: waiting for the stub's answers, signing in, the app's content provider
 * and main screen as a test of its own needs them, and a second stub with test-only data.
 */
public final class TestSupport {

    public static final String EMAIL = "advogado@exemplo.com.br";
    public static final String SENHA = "senha123";

    private TestSupport() {
    }

    /** Idles the main looper, where Volley, Retrofit and AsyncTask deliver, until done holds (10 s at most). */
    public static void waitUntil(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Signs in at the stub through the app's Login call and stores the user, contract, services
     * and account as LoginActivity.saveUserData does.
     */
    public static Account signIn(Context context, String email, String senha) throws Exception {
        LoginResponse login = Retrofit2Client.getInstance().getAdviseService().Login(
                RetrofitRequestManager.LoginBody(email, senha, "test-device", "robolectric", context)).execute().body();
        assertTrue("login of " + email, login != null && login.isSucesso());
        UserManager.setEmail(context, email);
        UserManager.setUser(true, login.getUsuarioID(), login.getToken(), login.getNome(), context);
        UserManager.setDispositivoUsuarioID(login.getDispositivoUsuarioID(), context);
        UserManager.setUsuarioPlanoID(login.getPlano(), context);
        Vinculos vinculo = login.getVinculo()[0];
        UserManager.setContrato(vinculo.getContratoID(), vinculo.getVinculoID(), vinculo.getEmpresaID(), vinculo, context);
        UserManager.setUserHasPendingTerm(context, vinculo.isLiberarTermoUso2016());
        UserServicesManager.setServicos(context, vinculo.getServicos());

        Account account = new Account(email, "com.br.advisebrasil.liber");
        AccountManager.get(context).addAccountExplicitly(account, null, null);
        return account;
    }

    /**
     * The provider fills its static table list once per process, but Robolectric keeps statics
     * between tests while each test has a new application: start from a provider of this test's.
     */
    public static void freshContentProvider() throws Exception {
        Field tables = AdviseLiberContentProvider.class.getDeclaredField("tables");
        tables.setAccessible(true);
        ((List<?>) tables.get(null)).clear();
        Robolectric.setupContentProvider(AdviseLiberContentProvider.class, AdviseLiberContentProvider.AUTHORITY);
    }

    /**
     * MainActivity opened from the launcher, showing the given section once its pages are set.
     * NineOldAndroids keeps running animators in statics that outlive a test while the looper
     * message that steps them does not: with leftovers (e.g. LoginActivity's progress fade) it never
     * steps a new one, so the screen starts with none.
     */
    public static MainActivity openMain(int secao) {
        ValueAnimator.clearAllAnimations();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) main.findViewById(R.id.pager_secoes);
        waitUntil("sections", () -> pager.getAdapter() != null);
        pager.setCurrentItem(secao, false);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    /** The first fragment of the given type the activity holds, or null. */
    public static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        return null;
    }

    /** The server's list for Visualizado 1 (unread), 2 (read) or 0 (all); with store, kept as the list fragment keeps it. */
    public static Publicacao[] publicacoes(Context context, int visualizado, boolean store) throws Exception {
        ListaDePublicacoesResponse response = Retrofit2Client.getInstance().getAdviseService().ListaDePublicacoes(
                RetrofitRequestManager.ListaDePublicacoesBody("", 0, 20, visualizado, context)).execute().body();
        assertTrue("list", response != null && response.isSucesso());
        if (store) {
            AtomicBoolean parsed = new AtomicBoolean();
            response.doAsyncParse(context, true, () -> parsed.set(true));
            waitUntil("the stored list", parsed::get);
        }
        return response.getPublicacoes();
    }

    /** The text of an app dialog (AlertManager's layout). */
    public static String dialogText(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.textView_content)).getText().toString();
    }

    /** Runs open, then lays out the list of the bottom sheet it showed and returns the sheet. */
    public static Dialog openSheet(Runnable open) {
        Dialog before = ShadowDialog.getLatestDialog();
        open.run();
        waitUntil("sheet", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.recycler_bottom_sheet) != null);
        Dialog sheet = ShadowDialog.getLatestDialog();
        layOut(sheet.findViewById(R.id.recycler_bottom_sheet), 300, 400);
        return sheet;
    }

    /** Measures and lays out view at the given size, as a frame would. */
    public static void layOut(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** The first view under root whose tag is of the given type, or null. */
    public static View findTagged(View root, Class<?> type) {
        if (type.isInstance(root.getTag())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findTagged(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * OkHttp keeps idle connections to the proxy it used before and would send the next call
     * through them: dropping the app's Retrofit client makes the next call build one that goes
     * through the proxy now set.
     */
    private static void dropRetrofitClient() throws ReflectiveOperationException {
        Field instance = Retrofit2Client.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public interface Body {
        void run() throws Exception;
    }

    /**
     * Runs body with the app's proxy at a second stub of its own, on a free port, that merges the
     * test resource extra (if not null) over its data; then points the proxy back and stops that
     * stub, so what body changes on the server no other test sees.
     */
    public static void withStub(String extra, Body body) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        ProcessBuilder command = new ProcessBuilder("python3", "stubs/backend/server.py", String.valueOf(port));
        if (extra != null) {
            command.command().add("--extra");
            command.command().add(new File(TestSupport.class.getResource("/" + extra).toURI()).getPath());
        }
        Process stub = command.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        String previous = System.getProperty("http.proxyPort");
        try {
            long end = System.currentTimeMillis() + 10000;
            while (true) {
                try (Socket ignored = new Socket("127.0.0.1", port)) {
                    break;
                } catch (java.io.IOException e) {
                    if (!stub.isAlive() || System.currentTimeMillis() > end) fail("second stub did not start on " + port);
                    Thread.sleep(50);
                }
            }
            System.setProperty("http.proxyPort", String.valueOf(port));
            dropRetrofitClient();
            body.run();
        } finally {
            if (previous != null) System.setProperty("http.proxyPort", previous);
            else System.clearProperty("http.proxyPort");
            dropRetrofitClient();
            stub.destroy();
            stub.waitFor();
        }
    }
}
