package com.prideza.app.interfaces;

public interface OnVisitFinishListener {

    public boolean onFinishSave();

    /**
     * Indica si la visita termina su transaccion o se levanta el evento de envio de registros
     * @param code codigo de resultado del envio
     * @return bandera para indicar el cierre de transaccion\visita
     */
    boolean onFinishSend(int code);
}
