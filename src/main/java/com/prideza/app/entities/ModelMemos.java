package com.prideza.app.entities;

/** Class para uso en dialogs
*
*/
public class ModelMemos extends ModelBase {
	
	protected Object obj3;
	protected Object obj4;
	protected Object obj5;
	
	public ModelMemos(Object key, Object obj2) {
		super(key, obj2);
	}
	
	public ModelMemos(Object key, Object obj2, Object detail) {
		super(key, obj2);
		this.obj3=detail;
	}
	
	public ModelMemos(Object key, Object obj2, Object detail,Object _memo,Object _footer) {
		super(key, obj2);
		this.obj3=detail;
		this.obj4=_memo;
		this.obj5=_footer;
	}

	public Object getObj3() {
		return obj3;
	}

	public void setObj3(Object obj3) {
		this.obj3 = obj3;
	}
		
	/**
	 * ToString puede ser accedido cuando se llena un dialog de seleccion. 
	 * El valor que se retorne sera el que se muestre en la lista
	 * @return String
	 */
	public String toString() {
		
		StringBuffer sb=new StringBuffer();
		
		if(obj2!=null){
			sb.append(obj2.toString());
			if(obj3!=null){
				sb.append(" (");
				sb.append(obj3.toString());
				sb.append(")");
			}
		}else{
			if(obj3!=null){
				sb.append(obj3.toString());	
			}
		}
		
		if(this.obj4!=null){
			sb.append("\n");
			sb.append(this.obj4.toString());
		}

		return sb.toString();
	}

	public Object getObj4() {
		return obj4;
	}

	public void setObj4(Object obj4) {
		this.obj4 = obj4;
	}

	public Object getObj5() {
		return obj5;
	}

}
