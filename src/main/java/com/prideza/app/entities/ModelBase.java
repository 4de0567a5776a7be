package com.prideza.app.entities;

/**
 * Key and value pair for selection lists (spinners and dialogs). obj1 is the key, obj2 the value
 * shown in the list.
 */
public class ModelBase {

    protected Object obj1;
    protected Object obj2;

    public ModelBase(Object key, Object obj2) {
        this.obj1 = key;
        this.obj2 = obj2;
    }

    public Object getObj1() {
        return obj1;
    }

    public Object getObj2() {
        return obj2;
    }

    /**
     * The text an ArrayAdapter shows: obj2, or "" when it is null.
     */
    public String toString() {
        return obj2 != null ? obj2.toString() : "";
    }
}
