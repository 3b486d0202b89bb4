/*
 * Receives the CalendarEvent whose view CalendarDayView's click handler forwards.
 */
package com.br.belrorix.liber.Views.Calendario;

public interface CalendarEventClickListener {

	void OnClick(CalendarEvent evento);

}
