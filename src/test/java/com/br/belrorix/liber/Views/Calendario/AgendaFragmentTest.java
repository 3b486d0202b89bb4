package com.br.belrorix.liber.Views.Calendario;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Views.Home.MainActivity;
import com.squareup.timessquare.CalendarCellView;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AgendaFragmentTest {

    private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    private static Date yearsAndDaysFromNow(int years, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, years);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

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
        shadowOf(getMainLooper()).idle();
        CalendarPickerView calendar = (CalendarPickerView) activity.findViewById(R.id.calendar_view);

        assertEquals(DAY.format(new Date()), DAY.format(calendar.getSelectedDate()));

        CalendarCellView today = todayCell(calendar);
        assertNotNull("today's cell is on screen", today);
        today.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        assertTrue(calendar.selectDate(yearsAndDaysFromNow(-1, 1)));
        assertTrue(calendar.selectDate(yearsAndDaysFromNow(1, -1)));
        assertOutOfRange(calendar, yearsAndDaysFromNow(-1, -1));
        assertOutOfRange(calendar, yearsAndDaysFromNow(1, 1));
    }
}
