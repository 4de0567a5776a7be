package com.prideza.core.interfaces;

import android.content.Context;

/**
 * The return type is Object, so callers cast the result according to the key they requested.
 */
public interface IShareData {
    /**
     * Devuelve datos compartidos a quien los solicite.
     *
     * @param key          clave para obtener información.
     * @param vacio        valor que será retornado si no se encuentra nada según la key.
     * @param fragmentLive contexto que solicita los datos.
     * @param withFormat   indica si con o sin formato html.
     * @return Los datos que se pidieron.
     */
    Object getData(String key, Object vacio, Context fragmentLive, boolean withFormat);
}
