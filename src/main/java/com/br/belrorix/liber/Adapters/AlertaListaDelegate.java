/*
 * Callback pair reporting when an alerta id gets selected or unselected.
 */
package com.br.belrorix.liber.Adapters;

public interface AlertaListaDelegate {
    void onSelectAlertaId(long alertaId);
    void onUnselectAlertaId(long alertaId);
}
