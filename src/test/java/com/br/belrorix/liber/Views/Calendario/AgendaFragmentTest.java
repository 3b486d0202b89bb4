/*
 * Drives the agenda screen's calendar and its appointment table under Robolectric. One test hosts
 * AgendaFragment in a bare FragmentActivity and checks three things: today is preselected, tapping
 * today's cell starts MainActivity, and selectable dates run from one year back to one year ahead.
 * Another inserts a one-hour appointment today and reads it back by date. The last reshapes the
 * database to schema version 1 by hand and then checks that the fragment still builds its
 * calendar.
 */
package com.br.belrorix.liber.Views.Calendario;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Compromisso;
import com.br.belrorix.liber.DAL.table.CompromissosTable;
import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Views.Home.MainActivity;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AgendaFragmentTest {

    /**
     * Day-only format, used to compare dates regardless of time of day and to name a date in
     * failure messages.
     */
    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Now shifted by whole years, then days, keeping the time of day; for example (-1, 1) is one
     * day after today's date last year, and (-1, -1) is one day before it.
     */
    private static Date yearsAndDaysFromNow(int years, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Depth-first search for the first calendar cell flagged as today; returns null if no such
     * cell is in the tree.
     */
    private static CalendarCellView todayCell(View view) {
        if (view instanceof CalendarCellView && ((CalendarCellView) view).isToday()) {
            return (CalendarCellView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                CalendarCellView cell = todayCell(((ViewGroup) view).getChildAt(i));
                if (cell != null) return cell;
            }
        }
        return null;
    }

    /**
     * The picker rejects a date outside its range with IllegalArgumentException; reaching fail
     * means the date was accepted.
     */
    private static void assertOutOfRange(CalendarPickerView calendar, Date date) {
        try {
            calendar.selectDate(date);
            fail(DAY.format(date) + " is selectable");
        } catch (IllegalArgumentException expected) {
            // outside the agenda's range
        }
    }

    @Test
    public void agendaShowsTodayInAYearBackToAYearAheadAndADateOpensTheMainScreen() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AgendaFragment()).commitNow();
        // Drains work posted during the commit so the calendar is set up before it is read.
        shadowOf(getMainLooper()).idle();
        CalendarPickerView calendar = (CalendarPickerView) activity.findViewById(R.id.calendar_view);

        // Compared by day only, since the selected date's time of day need not match now.
        assertEquals(DAY.format(new Date()), DAY.format(calendar.getSelectedDate()));

        CalendarCellView today = todayCell(calendar);
        assertNotNull("today's cell is on screen", today);
        // The click on a cell is expected to start MainActivity, read back as the activity's next
        // started intent.
        today.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        // Range edges: a year back plus a day and a year ahead minus a day return true, while one
        // more day in either direction throws.
        assertTrue(calendar.selectDate(yearsAndDaysFromNow(-1, 1)));
        assertTrue(calendar.selectDate(yearsAndDaysFromNow(1, -1)));
        assertOutOfRange(calendar, yearsAndDaysFromNow(-1, -1));
        assertOutOfRange(calendar, yearsAndDaysFromNow(1, 1));
    }

    @Test
    public void aDayListsItsOneHourAppointment() {
        CompromissosTable compromissos = new DatabaseContext(RuntimeEnvironment.getApplication()).getCompromissosTable();
        // Today at 14:00 (minutes and seconds as now) until one hour later, so the appointment
        // stays inside today.
        Calendar hora = Calendar.getInstance();
        hora.set(Calendar.HOUR_OF_DAY, 14);
        Compromisso audiencia = new Compromisso();
        audiencia.setDataHoraInicio(hora.getTime());
        hora.add(Calendar.HOUR_OF_DAY, 1);
        audiencia.setDataHoraFim(hora.getTime());
        compromissos.insert(audiencia);

        // Both queries use the current instant rather than 14:00, so they must match on the day,
        // not on the exact time.
        assertTrue(compromissos.hasEventAtDate(new Date()));
        assertEquals(1, compromissos.getAllAtDate(new Date()).size());
    }

    @Test
    public void agendaOpensOnADatabaseUpgradedFromVersion1() {
        // version 1 had no Compromissos, no *_Changes tables and no jurisprudence tables; its
        // Publicacao, Noticias and Alertas held the columns the upgrade removes
        Application app = RuntimeEnvironment.getApplication();
        // Creates the current database first so the file exists; it is then reopened directly to
        // be rewritten into the old shape.
        new DatabaseContext(app).getWritableDatabase().close();
        SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("database2.sqlite").getPath(), null, 0);
        List<String> tables = new ArrayList<>();
        // Names are collected and the cursor is closed before any DROP, so the schema is not
        // changed while it is being read; Publicacao, Noticias and the bookkeeping tables stay.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'"
                + " AND name NOT IN ('Publicacao', 'Noticias', 'android_metadata', 'sqlite_sequence')", null);
        while (c.moveToNext()) tables.add(c.getString(0));
        c.close();
        for (String table : tables) db.execSQL("DROP TABLE " + table);
        // Alertas is recreated with its version-1 columns, and the columns that only version 1 had
        // are added back, so the upgrade has them to remove.
        db.execSQL("CREATE TABLE Alertas (AlertaID INTEGER primary key, Titulo TEXT, Conteudo TEXT, Data TEXT,"
                + " StatusID INTEGER, Fonte TEXT, Sincronizado INTEGER)");
        db.execSQL("ALTER TABLE Publicacao ADD COLUMN Sincronizado INTEGER");
        db.execSQL("ALTER TABLE Publicacao ADD COLUMN Cidade TEXT");
        db.execSQL("ALTER TABLE Noticias ADD COLUMN internID INTEGER");
        db.execSQL("ALTER TABLE Noticias ADD COLUMN Favorito INTEGER");
        // With the stored version at 1, the next open through the app's helper runs its upgrade
        // from version 1.
        db.setVersion(1);
        db.close();

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AgendaFragment()).commitNow();

        // Reaching the calendar view means adding the fragment went through after the database was
        // left at version 1.
        assertNotNull(activity.findViewById(R.id.calendar_view));
    }
}
