/*
 * Robolectric tests of signing in, mainly the full path from MainActivity without a user through
 * PreLogin, the app's account authenticator and LoginActivity back to the sections. Others cover
 * form validation, refused logins and parceling of the vínculo and service data. The system's
 * AccountManager part is played by hand. The test binds the authenticator service and calls
 * addAccount with a recording response, then adds the account to the shadow AccountManager to
 * complete PreLogin's request. respostas gathers the answers in order, so index 0 is the
 * authenticator's Intent and index 1 is LoginActivity's result.
 */
package com.br.belrorix.liber.Views.Login;

import static com.br.belrorix.liber.TestSupport.EMAIL;
import static com.br.belrorix.liber.TestSupport.SENHA;
import static com.br.belrorix.liber.TestSupport.dialogText;
import static com.br.belrorix.liber.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.widget.EditText;

import com.br.belrorix.liber.BLL.AdviseLiberAuthenticatorService;
import com.br.belrorix.liber.DAL.data.Servico;
import com.br.belrorix.liber.DAL.data.Vinculos;
import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Views.Home.MainActivity;
import com.br.belrorix.util.Managers.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /**
     * Account type registered with the shadow AccountManager and passed to addAccount;
     * LoginActivity is expected to carry it and return it.
     */
    private static final String TIPO = "com.br.advisebrasil.liber";

    private final Application app = RuntimeEnvironment.getApplication();

    /** Records what the authenticator and LoginActivity answer to the AccountManager. */
    private final List<Bundle> respostas = new ArrayList<>();
    /**
     * A local binder stub, so results that would go back to the system are recorded in respostas
     * instead.
     */
    private final IAccountAuthenticatorResponse.Stub response = new IAccountAuthenticatorResponse.Stub() {
        @Override
        public void onResult(Bundle result) {
            respostas.add(result);
        }

        @Override
        public void onRequestContinued() {
        }

        @Override
        public void onError(int errorCode, String errorMessage) {
            // An error takes a slot as null, so a test reading a Bundle from that position fails
            // there rather than reading a later answer.
            respostas.add(null);
        }
    };

    @Test
    public void aVinculoAndItsServicesGoThroughAParcel() {
        // a service carries no file descriptor, whatever its id
        Servico servico = new Servico();
        servico.setServicoID(1);
        Bundle extras = new Bundle();
        extras.putParcelable("servico", servico);
        // A Bundle with a service holds no file descriptor.
        assertFalse(extras.hasFileDescriptors());

        // a vínculo whose services did not parse comes back without them
        Vinculos vinculo = new Vinculos();
        vinculo.setVinculoID(7);
        Parcel parcel = Parcel.obtain();
        vinculo.writeToParcel(parcel, 0);
        // The parcel is rewound before reading, or createFromParcel would start after the written
        // data.
        parcel.setDataPosition(0);
        Vinculos lido = Vinculos.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(7, lido.getVinculoID());
        // Services that were never set come back as null, not as an empty list.
        assertNull(lido.getServicos());
    }

    @Test
    public void entrarGoesThroughTheAuthenticatorAndLoginToTheSections() throws Exception {
        // MainActivity without a user leads to PreLogin, whose "Entrar" asks the AccountManager for an account
        MainActivity semUsuario = Robolectric.buildActivity(MainActivity.class).setup().get();
        PreLoginActivity preLogin = Robolectric.buildActivity(PreLoginActivity.class,
                shadowOf(semUsuario).getNextStartedActivity()).setup().get();
        preLogin.findViewById(R.id.btnLogar).performClick();

        // the system's part: bind the app's authenticator service and ask it to add the account
        AccountManager accountManager = AccountManager.get(app);
        shadowOf(accountManager).addAuthenticator(TIPO);
        // The authenticator and the ACCOUNT_MANAGER permission must both be in place before the
        // authenticator's addAccount is called.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCOUNT_MANAGER);
        // Binding with ACTION_AUTHENTICATOR_INTENT returns the authenticator's binder, and
        // asInterface wraps it so the test can call addAccount directly.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.setupService(AdviseLiberAuthenticatorService.class)
                        .onBind(new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT)));
        authenticator.addAccount(response, TIPO, "authtoken_liber", null, new Bundle());
        // The authenticator answers addAccount with an Intent that opens LoginActivity with the
        // account type.
        Intent loginIntent = respostas.get(0).getParcelable(AccountManager.KEY_INTENT);
        assertEquals(TIPO, loginIntent.getStringExtra(LoginActivity.ARG_ACCOUNT_TYPE));

        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginIntent).setup().get();
        ((EditText) login.findViewById(R.id.txtEmail)).setText(EMAIL);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(SENHA);
        login.findViewById(R.id.btnLogin).performClick();
        // LoginActivity finishes once the login succeeds, so waiting for that marks the server's
        // answer as handled.
        waitUntil("login", login::isFinishing);

        // the request gets the account LoginActivity added, and the user is stored
        Bundle resultado = respostas.get(1);
        assertEquals(EMAIL, resultado.getString(AccountManager.KEY_ACCOUNT_NAME));
        assertEquals(TIPO, resultado.getString(AccountManager.KEY_ACCOUNT_TYPE));
        assertEquals(EMAIL, UserManager.getUserAccount(app).name);
        // The stub's user has id 101, and a non-empty token is stored for it.
        assertEquals(101, UserManager.getUserID(app));
        assertTrue(UserManager.getToken(app).length() > 0);

        // the AccountManager completes PreLogin's request, which opens the sections
        shadowOf(accountManager).addAccount(new Account(EMAIL, TIPO));
        waitUntil("MainActivity", preLogin::isFinishing);
        Intent start = shadowOf(preLogin).getNextStartedActivity();
        assertTrue(start.getBooleanExtra("TokenAtualizado", false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, start).setup().get();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.tab_secoes);
        assertEquals(5, tabs.getTabCount());
        assertEquals("Publicações", tabs.getTabAt(0).getText().toString());
        assertEquals("Menu", tabs.getTabAt(4).getText().toString());
        waitUntil("DadosInicio", () -> UserManager.getDadosInicio(app) != null);
        // The start data is fetched after the sections open; the stub reports 10 publications.
        assertEquals(10, UserManager.getDadosInicio(app).getPublicacoes());
    }

    @Test
    public void entrarWhoseRequestEndsWithoutAnAccountStaysOnPreLogin() {
        PreLoginActivity preLogin = Robolectric.buildActivity(PreLoginActivity.class).setup().get();
        preLogin.findViewById(R.id.btnLogar).performClick();
        // no authenticator is known for the type here, so the request ends in an error
        shadowOf(AccountManager.get(app)).addAccount(new Account(EMAIL, TIPO));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(preLogin.isFinishing());
        assertNull(shadowOf(preLogin).getNextStartedActivity());
    }

    @Test
    public void keyboardActionOnThePasswordTriesTheLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtPassword)).onEditorAction(R.id.login);
        assertEquals(login.getString(R.string.error_field_required),
                ((EditText) login.findViewById(R.id.txtEmail)).getError().toString());
    }

    @Test
    public void emptyFieldsAreMarkedAndNothingIsSent() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.btnLogin).performClick();

        EditText email = (EditText) login.findViewById(R.id.txtEmail);
        assertEquals(login.getString(R.string.error_field_required), email.getError().toString());
        assertEquals(login.getString(R.string.error_field_required),
                ((EditText) login.findViewById(R.id.txtPassword)).getError().toString());
        // Both fields are flagged and focus goes to the e-mail field, the first empty one.
        assertTrue("focus on the first empty field", email.hasFocus());
        assertFalse(login.isFinishing());
    }

    @Test
    public void refusedLoginsShowTheReasonAndStoreNothing() {
        // wrong password: the server's message
        assertEquals("E-mail ou senha inválidos.",
                dialogText(tentarLogin(EMAIL, "errada")));
        // login accepted without a vínculo: the generic message
        assertEquals("Ocorreu um erro inesperado. Por favor aguarde algum momento e tente novamente.",
                dialogText(tentarLogin("semvinculo@exemplo.com.br", "senha789")));
        // refused with a redirect link: the "Aviso" with the link button
        AlertDialog aviso = tentarLogin("redirecionar@exemplo.com.br", "senha000");
        // The redirect refusal offers a positive button labelled with Saiba Mais.
        assertTrue(aviso.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString().contains("Saiba Mais"));

        // None of the three refusals stored a token or an account.
        assertNull(UserManager.getToken(app));
        assertNull(UserManager.getUserAccount(app));
    }

    private AlertDialog tentarLogin(String email, String senha) {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.txtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(senha);
        // The previous dialog is remembered because several attempts run in one test; the wait
        // ends only when a different dialog appears.
        final AlertDialog anterior = ShadowAlertDialog.getLatestAlertDialog();
        login.findViewById(R.id.btnLogin).performClick();
        waitUntil("answer to " + email, () -> ShadowAlertDialog.getLatestAlertDialog() != anterior);
        // A refused login leaves the login screen open.
        assertFalse(login.isFinishing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
