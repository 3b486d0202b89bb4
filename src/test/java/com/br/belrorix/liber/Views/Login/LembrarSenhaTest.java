/*
 * Robolectric tests of the password-reminder screen: opening it from the login link, sending an
 * e-mail or a CPF chosen in the type dialog, and refusing a blank value. The server's answer comes
 * back as a dialog that awaitDialogText reads once it appears. A success clears the field, an
 * error leaves the value in place, and a blank value gets a field error without any dialog.
 */
package com.br.belrorix.liber.Views.Login;

import static android.os.Looper.getMainLooper;
import static com.br.belrorix.liber.TestSupport.dialogText;
import static com.br.belrorix.liber.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.br.belrorix.liber.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LembrarSenhaTest {

    /** The text of the dialog that shows RecuperarSenha's answer, once Volley delivers it. */
    private static String awaitDialogText() {
        // Any dialog satisfies the condition, including one already showing, so a test that opened
        // another dialog first must reset ShadowDialog before sending.
        waitUntil("RecuperarSenha", () -> ShadowDialog.getLatestDialog() != null);
        return dialogText(ShadowDialog.getLatestDialog());
    }

    private static LembrarSenhaActivity openFromLogin() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The link only starts an Intent; the test checks its target and builds
        // LembrarSenhaActivity from it.
        login.findViewById(R.id.lblLembrarSenha).performClick();
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(LembrarSenhaActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LembrarSenhaActivity.class, next).setup().get();
    }

    @Test
    public void lembrarSenhaFromLoginSendsTheEmail() throws Exception {
        LembrarSenhaActivity activity = openFromLogin();
        assertEquals("E-mail", ((TextView) activity.findViewById(R.id.txtTipo)).getText().toString());
        EditText valor = (EditText) activity.findViewById(R.id.txtValor);

        valor.setText("advogado@exemplo.com.br");
        activity.findViewById(R.id.btnLembrarSenha).performClick();

        assertEquals("Por favor verifiquei sua caixa de e-mail para recuperar sua senha.", awaitDialogText());
        // A successful send clears the field.
        assertEquals("", valor.getText().toString());
    }

    @Test
    public void cpfChosenInTheDialogIsSentAndTheServerErrorShown() throws Exception {
        LembrarSenhaActivity activity = Robolectric.buildActivity(LembrarSenhaActivity.class).setup().get();
        activity.findViewById(R.id.imgViewBackgroundTipo).performClick();
        // Item 1 of the type dialog is CPF, and choosing it changes the label.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("CPF", ((TextView) activity.findViewById(R.id.txtTipo)).getText().toString());
        // Resetting drops the type chooser so awaitDialogText waits for the server's answer
        // instead of returning the chooser.
        ShadowDialog.reset();

        EditText valor = (EditText) activity.findViewById(R.id.txtValor);
        valor.setText("111.222.333-44");
        activity.findViewById(R.id.btnLembrarSenha).performClick();

        assertEquals("Não encontramos nenhum cadastro com este CPF.", awaitDialogText());
        assertEquals("the value stays for correction", "111.222.333-44", valor.getText().toString());
    }

    @Test
    public void blankValueIsFlaggedAndNothingSent() throws Exception {
        LembrarSenhaActivity activity = Robolectric.buildActivity(LembrarSenhaActivity.class).setup().get();
        EditText valor = (EditText) activity.findViewById(R.id.txtValor);

        valor.setText("   ");
        activity.findViewById(R.id.btnLembrarSenha).performClick();
        // The looper is idled so that any dialog the click posted would already exist when the
        // test checks there is none.
        shadowOf(getMainLooper()).idle();

        assertEquals("Campo obrigatório", valor.getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
