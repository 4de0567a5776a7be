package com.prideza.app.entities;

/**
 * Transaction class (table trn_class): code and name. The name is what a spinner shows.
 */
public class ModelTransactionClass {

    private String classCode;
    private String className;

    public ModelTransactionClass(String classCode, String className) {
        this.classCode = classCode;
        this.className = className;
    }

    public String getClassCode() {
        return classCode;
    }

    public String getClassName() {
        return className;
    }

    public String toString() {
        return className != null ? className : "";
    }
}
