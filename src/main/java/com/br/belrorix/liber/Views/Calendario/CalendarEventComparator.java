/*
 * Orders CalendarEvent objects ascending by start date, and CalendarDayView sorts with it before
 * laying out event views.
 */
package com.br.belrorix.liber.Views.Calendario;

import java.util.Comparator;

public class CalendarEventComparator implements Comparator<CalendarEvent> {

    @Override
    public int compare(CalendarEvent evento1, CalendarEvent evento2) {
        return evento1.getInicio().compareTo(evento2.getInicio());
    }
    
}
