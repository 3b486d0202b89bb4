/*
 * Paired callbacks receive a long id on selection and on unselection.
 */
package com.br.belrorix.liber.Interfaces;

public interface PublicacoesListaDelegate {
    void onSelectPublicacaoId(long id);
    void onUnselectPublicacaoId(long id);
}
