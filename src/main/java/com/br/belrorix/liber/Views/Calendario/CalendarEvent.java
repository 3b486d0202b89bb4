package com.br.belrorix.liber.Views.Calendario;

import java.util.Date;

/**
 * An event drawn by CalendarDayView from its start to its end, labelled with its title.
 */
public class CalendarEvent {

    private Date inicio;
    private Date fim;
    private String titulo;

    public Date getInicio() {
        return inicio;
    }

    public void setInicio(Date inicio) {
        this.inicio = inicio;
    }

    public Date getFim() {
        return fim;
    }

    public void setFim(Date fim) {
        this.fim = fim;
    }

    public String getTitulo() {
        return titulo;
    }

    public void setTitulo(String titulo) {
        this.titulo = titulo;
    }
}
