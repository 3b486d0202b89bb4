/*
 * Checks how the day view fragment lays out and hit-tests events on a 400 dp by 1600 dp xhdpi
 * screen. showDay hosts a fragment for 1 January 2014 and records each reported click in clicked.
 * rectOf finds an event's view by its CalendarEvent tag among the children of the root's first
 * child, and tap sends a down and up pair to the root. Expected rectangles are worked out from a
 * 20 dp top margin, 60 dp per hour, a 45 dp left offset and 5 dp gaps.
 */
package com.br.belrorix.liber.Views.Calendario;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp-xhdpi")
public class CalendarDayViewTest {

    /**
     * Set by showDay or by the recreation test; content, rectOf and tap read it, so one of those
     * must run first.
     */
    private CalendarDayView dayView;
    /**
     * Events handed to the click listener, in order; JUnit builds a new instance per test, so each
     * test starts with an empty list.
     */
    private final List<CalendarEvent> clicked = new ArrayList<>();

    /** Hosts a day view for 2014-01-01, the day of its sample events, and lays it out. */
    private void showDay() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Months are 0-based, as in Calendar, so (2014, 0, 1) is 1 January 2014, the day of the
        // sample events.
        dayView = CalendarDayView.CalendarDayViewForDay(2014, 0, 1);
        dayView.setOnCalendarEventClickListener(new CalendarEventClickListener() {
            @Override
            public void OnClick(CalendarEvent evento) {
                clicked.add(evento);
            }
        });
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, dayView).commitNow();
        // Drains posted work so the event views exist and are laid out before rectangles are read.
        shadowOf(getMainLooper()).idle();
    }

    private ViewGroup content() {
        // Event views are children of the root's first child; rectOf and the width checks rely on
        // this nesting.
        return (ViewGroup) ((ViewGroup) dayView.getView()).getChildAt(0);
    }

    /**
     * Returns the bounds of the first child tagged with an event of that title, in the coordinates
     * of its parent.
     */
    private Rect rectOf(String titulo) {
        ViewGroup content = content();
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child.getTag() instanceof CalendarEvent && titulo.equals(((CalendarEvent) child.getTag()).getTitulo())) {
                return new Rect(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
            }
        }
        throw new AssertionError("no view for " + titulo);
    }

    private void tap(int x, int y) {
        View root = dayView.getView();
        long now = SystemClock.uptimeMillis();
        // Both events share one downTime, with the up 50 ms later, making a short tap; dispatching
        // to the root lets the view's own handling pick the event under the point.
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Builds an event on 1 January 2014 from hour and minute pairs.
     */
    private static CalendarEvent evento(String titulo, int horaInicio, int minutoInicio, int horaFim, int minutoFim) {
        CalendarEvent evento = new CalendarEvent();
        evento.setTitulo(titulo);
        evento.setInicio(new GregorianCalendar(2014, 0, 1, horaInicio, minutoInicio).getTime());
        evento.setFim(new GregorianCalendar(2014, 0, 1, horaFim, minutoFim).getTime());
        return evento;
    }

    @Test
    public void addedEventIsDrawnAtItsHoursAndATouchThereReportsIt() {
        showDay();
        CalendarEvent audiencia = evento("Audiência", 13, 30, 14, 15);
        dayView.AddEvents(Collections.singletonList(audiencia));
        shadowOf(getMainLooper()).idle();

        Rect rect = rectOf("Audiência");
        // the 00:00 line is 20 dp down and each hour takes 60 dp
        assertEquals(dayView.dpToPx(20 + 13 * 60 + 30), rect.top);
        // 13:30 to 14:15 is 45 minutes, hence 45 dp tall; a lone event starts at the 45 dp offset
        // and keeps 5 dp free on the right, so its width is the content width less 50 dp.
        assertEquals(dayView.dpToPx(45), rect.height());
        assertEquals(dayView.dpToPx(45), rect.left);
        assertEquals(content().getWidth() - dayView.dpToPx(45 + 5), rect.width());

        tap(rect.centerX(), rect.centerY());
        // Exactly one click, and it carries the same object that was added.
        assertEquals(Collections.singletonList(audiencia), clicked);
    }

    @Test
    public void eventsStartingTogetherShareTheWidthAndOneStartingInsideIsIndented() {
        showDay();
        int width = content().getWidth();
        // samples: 1 01:00-05:00, 2 01:00-04:00, 3 02:00-03:00 (inside both), 4 06:00-10:00 (alone)
        Rect um = rectOf("Evento de teste 1");
        Rect dois = rectOf("Evento de teste 2");
        Rect tres = rectOf("Evento de teste 3");

        // Events 1 and 2 start together and split what remains after 45 dp on the left and two 5
        // dp gaps; for a content width of W px each gets (W − dpToPx(55)) / 2, rounded down.
        int half = (width - dayView.dpToPx(45 + 5 + 5)) / 2;
        assertEquals(half, um.width());
        assertEquals(half, dois.width());
        assertEquals(dayView.dpToPx(45), um.left);
        // Event 2 starts one pixel right of event 1; their heights are 01:00 to 05:00 (4 hours)
        // and 01:00 to 04:00 (3 hours).
        assertEquals(um.right + 1, dois.left);
        assertEquals(dayView.dpToPx(4 * 60), um.height());
        assertEquals(dayView.dpToPx(3 * 60), dois.height());

        // two events already running: 5 dp in from the left per event, and as much on the right
        assertEquals(dayView.dpToPx(45 + 2 * 5), tres.left);
        // Right edge: 2 × 5 dp plus the usual 5 dp margin, so 15 dp in from the content's right;
        // the top is 02:00, at 20 + 120 = 140 dp.
        assertEquals(width - dayView.dpToPx(2 * 5 + 5), tres.right);
        assertEquals(dayView.dpToPx(20 + 2 * 60), tres.top);

        // the later event lies on top where they overlap
        tap(tres.centerX(), tres.centerY());
        // Only the first reported click is checked, which is the view topmost at the tapped point.
        assertEquals("Evento de teste 3", clicked.get(0).getTitulo());
    }

    /**
     * Overload taking full calendars, for events that cross days.
     */
    private static CalendarEvent evento(String titulo, GregorianCalendar inicio, GregorianCalendar fim) {
        CalendarEvent evento = new CalendarEvent();
        evento.setTitulo(titulo);
        evento.setInicio(inicio.getTime());
        evento.setFim(fim.getTime());
        return evento;
    }

    @Test
    public void theDayOutlivesRecreationAndEventsFromOtherDaysReachItsEdges() {
        // Kept as a controller so that the activity can be recreated.
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, CalendarDayView.CalendarDayViewForDay(2014, 1, 10), "dia").commitNow();
        // as on rotation: the system builds the fragment again through its no-arg constructor
        dayView = (CalendarDayView) controller.recreate().get().getSupportFragmentManager().findFragmentByTag("dia");
        shadowOf(getMainLooper()).idle();
        // Events are added to the rebuilt fragment, so the positions below only hold if it still
        // shows 10 February.
        dayView.AddEvents(Arrays.asList(
                evento("Desde janeiro", new GregorianCalendar(2014, 0, 5, 22, 0), new GregorianCalendar(2014, 1, 10, 3, 0)),
                evento("Plantão", new GregorianCalendar(2014, 1, 10, 22, 0), new GregorianCalendar(2014, 1, 11, 2, 0))));
        shadowOf(getMainLooper()).idle();

        // begun on an earlier day (a smaller day number in an earlier month): from 00:00
        Rect desde = rectOf("Desde janeiro");
        // Clamped start at 20 dp; the end at 03:00 is 20 + 180 = 200 dp.
        assertEquals(dayView.dpToPx(20), desde.top);
        assertEquals(dayView.dpToPx(20 + 3 * 60), desde.bottom);
        // ending on the next day: down to 24:00
        Rect plantao = rectOf("Plantão");
        // 22:00 is 20 + 1320 = 1340 dp down; the bottom only has to reach 24:00, at 1460 dp, or
        // lie lower.
        assertEquals(dayView.dpToPx(20 + 22 * 60), plantao.top);
        assertTrue(plantao.bottom >= dayView.dpToPx(20 + 24 * 60));
    }
}
