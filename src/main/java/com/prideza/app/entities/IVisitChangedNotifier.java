package com.prideza.app.entities;

/**
 * {@link IVisitChangedNotifier} - interface que es llamado cada vez que algun
 * valor de la visita ha cambiado
 */
public interface IVisitChangedNotifier {

    /**
     * Prender el indicador de haber cambiado una visita de un cliente
     * 
     * @param cliID
     *            id del cliente de la visita
     * @param visitNumber
     *            visita del dia
     */
    public void notifyVisitStatusChangeListeners(long cliID, int visitNumber);

}
