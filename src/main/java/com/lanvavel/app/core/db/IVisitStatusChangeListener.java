package com.lanvavel.app.core.db;

/**
 * Listener de cambios de visita
 *
 */
public interface IVisitStatusChangeListener {
    /**
     * Avisamos que hubo un cambio de estado en la visita
     *
     * @param visitId    Id de la visita
     * @param visitEvent Evento de visita detectado por este
     *                   listener
     */
    public void onVisitStatusChange(long visitId, int visitEvent);
}
