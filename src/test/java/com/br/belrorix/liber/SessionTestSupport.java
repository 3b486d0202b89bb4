package com.br.belrorix.liber;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.br.belrorix.liber.BLL.webservice.responses.LoginResponse;
import com.br.belrorix.util.Managers.UserManager;

import java.util.function.BooleanSupplier;

/**
 * Shared steps of the start, login and session tests (issue 6).
 */
public final class SessionTestSupport {

    public static final String EMAIL = "advogado@exemplo.com.br";
    public static final String SENHA = "senha123";

    private SessionTestSupport() {
    }

    /** Idles the main looper, where Volley and Retrofit deliver, until the condition holds (10 s at most). */
    public static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    /** Signs in at the stub through the app's login call and stores the user as LoginActivity does. */
    public static String signIn(Context context) throws Exception {
        LoginResponse login = Retrofit2Client.getInstance().getAdviseService()
                .Login(RetrofitRequestManager.LoginBody(EMAIL, SENHA, "test-device", "test", context))
                .execute().body();
        UserManager.setEmail(context, EMAIL);
        UserManager.setUser(true, login.getUsuarioID(), login.getToken(), login.getNome(), context);
        UserManager.setContrato(login.getVinculo()[0].getContratoID(), login.getVinculo()[0].getVinculoID(),
                login.getVinculo()[0].getEmpresaID(), login.getVinculo()[0], context);
        return login.getToken();
    }
}
