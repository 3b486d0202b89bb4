/*
 * Checks two rules of stored alerts under Robolectric. First, a row in the changes table overrides
 * an alert's status whenever the alerts table is read back, and this includes the read list.
 * Second, an alert's answer flag follows its deadline string compared with the current time. The
 * first test goes through a DatabaseContext on the test's application; the second needs no
 * database.
 */
package com.br.belrorix.liber.DAL;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.br.belrorix.liber.DAL.data.Alertas;
import com.br.belrorix.liber.DAL.data.AlertasChanges;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Alerts as the app stores them (no screen shows them): their merged status and their answer deadline. */
@RunWith(RobolectricTestRunner.class)
public class AlertasTest {

    @Test
    public void theReadListGoesByTheChangedStatus() {
        DatabaseContext db = new DatabaseContext(RuntimeEnvironment.getApplication());
        Alertas alerta = new Alertas();
        alerta.setAlertaID(5);
        alerta.setStatusID(0);
        db.getAlertasTable().insert(alerta);
        // An alert with status 0 counts as read, so getLidas returns this one alert.
        assertEquals(1, db.getAlertasTable().getLidas().size());

        AlertasChanges mudanca = new AlertasChanges();
        mudanca.setAlertaID(5);
        mudanca.setStatusID(1);
        // A change with the same AlertaID and status 1 is then reflected by both getAll and
        // getLidas, so both reads merge the change over the stored row.
        db.getAlertasChangesTable().insert(mudanca);
        assertEquals(1, db.getAlertasTable().getAll().get(0).getStatusID());
        assertTrue(db.getAlertasTable().getLidas().isEmpty());
    }

    @Test
    public void anAlertAcceptsAnswersUntilItsDeadline() {
        // 86400000 ms is one day, so the first deadline lies a day ahead and the second a day
        // behind, far enough from the check that timing cannot flip the result.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        Alertas alerta = new Alertas();
        alerta.setDataLimite(format.format(new Date(System.currentTimeMillis() + 86400000L)));
        assertTrue(alerta.getAceitaResposta());
        alerta.setDataLimite(format.format(new Date(System.currentTimeMillis() - 86400000L)));
        assertFalse(alerta.getAceitaResposta());
    }
}
