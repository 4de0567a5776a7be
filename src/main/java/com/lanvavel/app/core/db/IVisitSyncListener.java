package com.lanvavel.app.core.db;

/**
 * Listener de estado de sincronizacion de una visita.
 *
 */
public interface IVisitSyncListener {
    /**
     * Evento que se genera al cambiar el estado de sincronizacion de una
     * visita.
     *
     * @param visitId
     *            Id de la visita
     * @param hasError
     *            Si hubo error en la sincronizacion.
     * @param message
     *            Mensaje informativo
     */
    public void onVisitSyncStatusChange(long visitId, boolean hasError,
                                        String message);
}
