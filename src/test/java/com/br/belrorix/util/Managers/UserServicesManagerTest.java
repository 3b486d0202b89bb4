/*
 * Checks under Robolectric that UserServicesManager answers per-id and jurisprudence queries from
 * the services it was last given. A helper builds each Servico from an id, status, expiry date and
 * ownership flag, and another helper formats expiry dates relative to now. Each test calls
 * setServicos with an array and then asserts the getters against the same context.
 */
package com.br.belrorix.util.Managers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.br.belrorix.liber.DAL.data.Servico;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class UserServicesManagerTest {

    /**
     * The Robolectric application is the context for both storing the services and reading them
     * back.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    private static Servico servico(int id, int status, String dataExpiracao, boolean possui) {
        Servico servico = new Servico();
        servico.setServicoID(id);
        servico.setStatusID(status);
        servico.setDataExpiracao(dataExpiracao);
        servico.setPossuiServico(possui);
        return servico;
    }

    /**
     * The long literal makes the product long, so the day count times 86,400,000 ms cannot
     * overflow int; 1 gives tomorrow and -1 gives yesterday, in the dd/MM/yyyy form passed as the
     * expiry date.
     */
    private static String daysFromNow(int days) {
        return new SimpleDateFormat("dd/MM/yyyy", new Locale("pt", "BR"))
                .format(new Date(System.currentTimeMillis() + days * 86400000L));
    }

    @Test
    public void jurisprudenceIsActiveOnlyForStatus1Or22BeforeExpiry() {
        String tomorrow = daysFromNow(1);
        assertFalse("nothing stored", UserServicesManager.getPossuiServico(context, 1));

        // Statuses 1 and 22 with a future expiry are both expected to report service id 1 as
        // owned.
        for (int status : new int[]{1, 22}) {
            UserServicesManager.setServicos(context, new Servico[]{servico(1, status, tomorrow, true)});
            assertTrue("status " + status, UserServicesManager.getPossuiServico(context, 1));
        }

        UserServicesManager.setServicos(context, new Servico[]{servico(1, 2, tomorrow, true)});
        assertFalse("other status", UserServicesManager.getJurisprudenciaAtiva(context));

        // This has the same status 1 but expired yesterday, so it is expected to count as expired
        // and no longer active.
        UserServicesManager.setServicos(context, new Servico[]{servico(1, 1, daysFromNow(-1), true)});
        assertTrue(UserServicesManager.getJurisprudenciaExpirada(context));
        assertFalse("expired", UserServicesManager.getJurisprudenciaAtiva(context));
    }

    @Test
    public void storedServiceFlagsRoundTrip() {
        UserServicesManager.setServicos(context, new Servico[]{
                servico(2, 1, null, true), servico(3, 1, null, false),
                servico(4, 1, null, true), servico(5, 1, null, true), servico(9, 1, null, true)});
        assertTrue(UserServicesManager.getPossuiServico(context, 2));
        assertFalse(UserServicesManager.getPossuiServico(context, 3));
        assertTrue(UserServicesManager.getPossuiServico(context, 4));
        assertTrue(UserServicesManager.getPossuiServico(context, 5));
        // Id 9 is passed with its flag true, yet it is expected to read back false.
        assertFalse("unknown ids are not stored", UserServicesManager.getPossuiServico(context, 9));
    }
}
