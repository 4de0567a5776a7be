package com.prideza.app.entities;

/**
 *
 * Entidad para el manejo de datos en dialogs de seleccion.
 * Contiene campos adicionales con respecto a ModelBase.
 *
 */
public class ModelBase2 extends ModelBase {

	protected Object obj3;
	

	/**
	 * Constructor
	 * 
	 * @param key
	 *            Identificador del objeto
	 * @param obj2
	 *            String o Object que identifica a la selección.
	 * @param subtitle
	 *            Texto adicional (subtitulo)
	 */
	public ModelBase2(Object key, Object obj2, Object subtitle) {

		super(key, obj2);
		this.obj3 = subtitle;

	}

	/**
	 * ToString puede ser accedido cuando se llena un dialog de seleccion. El
	 * valor que se retorne sera el que se muestre en la lista
	 * 
	 * @return String
	 */
	public String toString() {

		String str = "";

		if (obj2 != null) {
			str += obj2.toString();
		}

		if (obj3 != null && !obj3.equals("")) {
			str += " : " + obj3;
		}

		return str;
	}

	public Object getObj3() {
		return obj3;
	}

	public void setObj3(Object obj3) {
		this.obj3 = obj3;
	}


}
