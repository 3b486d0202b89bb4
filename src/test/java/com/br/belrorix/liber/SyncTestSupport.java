package com.br.belrorix.liber;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Looper;

import com.br.belrorix.liber.BLL.webservice.responses.ListaDePublicacoesResponse;
import com.br.belrorix.liber.BLL.webservice.responses.LoginResponse;
import com.br.belrorix.liber.ContentProviders.AdviseLiberContentProvider;
import com.br.belrorix.liber.DAL.data.Publicacao;
import com.br.belrorix.liber.DAL.data.Vinculos;
import com.br.belrorix.util.Managers.UserManager;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

/**
 * Signs the stub's advogado in the way LoginActivity stores him, and loads his publications
 * through the app's list call (tests of the read-mark sync and the share file).
 */
public final class SyncTestSupport {

    public static final String EMAIL = "advogado@exemplo.com.br";

    private SyncTestSupport() {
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

    public static Account signIn(Context context) throws Exception {
        LoginResponse login = Retrofit2Client.getInstance().getAdviseService().Login(
                RetrofitRequestManager.LoginBody(EMAIL, "senha123", "sync-test", "robolectric", context)).execute().body();
        assertTrue("login", login != null && login.isSucesso());
        UserManager.setUser(true, login.getUsuarioID(), login.getToken(), login.getNome(), context);
        Vinculos vinculo = login.getVinculo()[0];
        UserManager.setContrato(vinculo.getContratoID(), vinculo.getVinculoID(), vinculo.getEmpresaID(), vinculo, context);

        Account account = new Account(EMAIL, "com.br.advisebrasil.liber");
        AccountManager.get(context).addAccountExplicitly(account, null, null);
        return account;
    }

    /** The server's list for Visualizado 1 (unread) or 2 (read); with store, kept as the list fragment keeps it. */
    public static Publicacao[] publicacoes(Context context, int visualizado, boolean store) throws Exception {
        ListaDePublicacoesResponse response = Retrofit2Client.getInstance().getAdviseService().ListaDePublicacoes(
                RetrofitRequestManager.ListaDePublicacoesBody("", 0, 20, visualizado, context)).execute().body();
        assertTrue("list", response != null && response.isSucesso());
        if (store) {
            final AtomicBoolean parsed = new AtomicBoolean();
            response.doAsyncParse(context, true, () -> parsed.set(true));
            idleUntil(parsed::get);
        }
        return response.getPublicacoes();
    }

    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
