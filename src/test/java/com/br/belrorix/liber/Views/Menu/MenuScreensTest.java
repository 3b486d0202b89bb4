/*
 * Robolectric tests of three screens reached from MenuFragment's rows, each run after signIn has
 * stored a signed-in user. openFromMenu hosts the fragment in a bare BaseActivity, clicks a row by
 * its adapter position, checks the class of the started intent and builds that activity from it.
 * Tests preset push preferences through UserManager, open the screen, then compare switches,
 * stored preferences and the latest dialog. Wherever a request must finish, waitUntil polls a
 * condition under a label.
 */
package com.br.belrorix.liber.Views.Menu;

import static com.br.belrorix.liber.TestSupport.EMAIL;
import static com.br.belrorix.liber.TestSupport.SENHA;
import static com.br.belrorix.liber.TestSupport.dialogText;
import static com.br.belrorix.liber.TestSupport.signIn;
import static com.br.belrorix.liber.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.widget.EditText;

import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseActivity;
import com.br.belrorix.util.Managers.UserManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The menu's Notificações, Contato and Feedback rows, each opened from MenuFragment, against the stub
 * backend.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

    /**
     * The application context is shared by signIn and UserManager, so values stored here are the
     * ones the screens read.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Runs before each test, so every screen opens with a signed-in user.
        signIn(context, EMAIL, SENHA);
    }

    /** Hosts MenuFragment, taps the row and starts the activity the row asked for. */
    private <T extends Activity> T openFromMenu(int row, Class<T> cls) {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MenuFragment()).commitNow();
        RecyclerView list = (RecyclerView) host.findViewById(R.id.lista_geral_recicleview);
        // A RecyclerView binds no rows until it is measured and laid out. A 480 by 1600 px layout
        // creates rows for the tested positions so their holders can be found.
        list.measure(0, 0);
        list.layout(0, 0, 480, 1600);
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        // The row click is expected to start an activity; the intent's component names which one.
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void notificacoesShowStoredStateAndStoreAChangeOnSucesso() throws Exception {
        // Row 1 is the notifications row; the stored false and true values must appear as the
        // initial switch states.
        UserManager.setPublicacaoPush(context, false);
        UserManager.setAvisoPush(context, true);
        ConfiguracoesActivity activity = openFromMenu(1, ConfiguracoesActivity.class);
        assertEquals("Notificações", activity.getTitle().toString());

        final SwitchCompat publicacoes = (SwitchCompat) activity.findViewById(R.id.switch_push_publicacoes);
        SwitchCompat avisos = (SwitchCompat) activity.findViewById(R.id.switch_push_avisos);
        assertFalse(publicacoes.isChecked());
        assertTrue(avisos.isChecked());

        // The click flips the switch at once. The switch becomes enabled again when the request
        // ends, and then the new state must both remain on screen and be stored, with no dialog.
        publicacoes.performClick();
        waitUntil("AlterarSituacaoPush", publicacoes::isEnabled);
        assertTrue(publicacoes.isChecked());
        assertTrue(UserManager.getPublicacaoPush(context));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void refusedPushChangeLeavesSwitchAsStored() throws Exception {
        UserManager.setAvisoPush(context, true);
        // Under this token the backend refuses the change, as the session-expired dialog below
        // shows.
        UserManager.setToken("token-recusado", context);
        ConfiguracoesActivity activity = openFromMenu(1, ConfiguracoesActivity.class);

        final SwitchCompat avisos = (SwitchCompat) activity.findViewById(R.id.switch_push_avisos);
        avisos.performClick();
        // Right after the click the switch shows the new, unconfirmed state. Once the switch is
        // enabled again it must go back to checked, and the stored preference must still be true.
        assertFalse(avisos.isChecked());
        waitUntil("AlterarSituacaoPush", avisos::isEnabled);

        assertTrue("back to the stored state", avisos.isChecked());
        assertTrue(UserManager.getAvisoPush(context));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Sua sessão expirou. Por favor entre novamente.", dialogText(dialog));
    }

    @Test
    public void contatoDialsTheSupportPhone() {
        ContatoActivity activity = openFromMenu(3, ContatoActivity.class);
        assertEquals("Contato", activity.getTitle().toString());

        activity.findViewById(R.id.button_ligar).performClick();
        Intent dial = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only opens the dialer with the number filled in. Unlike the sign-up screen's
        // ACTION_CALL, it needs no CALL_PHONE permission.
        assertEquals("tel:03001234567", dial.getDataString());
    }

    @Test
    public void feedbackRequiresTheMessageThenSendsIt() throws Exception {
        FeedbackActivity activity = openFromMenu(4, FeedbackActivity.class);
        assertEquals("Feedback", activity.getTitle().toString());

        EditText mensagem = (EditText) activity.findViewById(R.id.txtMensagem);
        // A message made only of spaces counts as empty: the field shows the error and no dialog
        // appears, meaning nothing was sent.
        mensagem.setText("   ");
        activity.findViewById(R.id.btnEnviar).performClick();
        assertEquals("Campo obrigatório", String.valueOf(mensagem.getError()));
        assertNull("nothing sent", ShadowDialog.getLatestDialog());

        ((EditText) activity.findViewById(R.id.txtEmail)).setText("advogado@exemplo.com.br");
        mensagem.setText("Gostaria de filtrar publicações por cliente.");
        activity.findViewById(R.id.btnEnviar).performClick();
        waitUntil("InserirFeedback", () -> ShadowDialog.getLatestDialog() != null);

        assertEquals("Obrigado! Seu feedback foi enviado.", dialogText(ShadowDialog.getLatestDialog()));
        assertEquals("", mensagem.getText().toString());
    }
}
