/*
 * Holds one row of mobile_printer_docs, filled field by field through setters after the
 * no-argument constructor; only the id, the printer template and the printer type can be read back
 * out.
 */
package com.prideza.app.entities;

/**
 * A printable document of table mobile_printer_docs.
 */
public class PrinterDoc {

    private int id;
    private int code;
    /**
     * Boxed, so a row with no module keeps null here, unlike id and code, which stay 0 until set.
     */
    private Integer moduleCode;
    private String docName;
    private String remark;
    private String printerTemplate;
    private String printerType;

    public PrinterDoc() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setModuleCode(Integer moduleCode) {
        this.moduleCode = moduleCode;
    }

    public void setDocName(String docName) {
        this.docName = docName;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getPrinterTemplate() {
        return printerTemplate;
    }

    public void setPrinterTemplate(String printerTemplate) {
        this.printerTemplate = printerTemplate;
    }

    public String getPrinterType() {
        return printerType;
    }

    public void setPrinterType(String printerType) {
        this.printerType = printerType;
    }
}
