/*
 * Mutable holder of public fields for one product line entry, such as quantity text, warehouse,
 * serial, price, unit, factor and remark. The constructor sets currency to empty,
 * transactionDetailId to -1 and selected_factor to 1.
 */
package com.lanvavel.app.products;

import android.view.View;

import com.prideza.app.entities.ModelTransactionClass;

public class SegmentationHelper {
    public String currentDepartment;

    public String current_quantity;
    public long current_warehouse_id;
    public String current_serial_number;
    public ModelTransactionClass selected_class;
    public double price_from_text;
    public String currency;
    public long transactionDetailId=-1;
    public String unit;
    public double selected_factor=1;
    public String remark;
    public View tvQuant;

    public SegmentationHelper(){
        currency="";
        transactionDetailId=-1;
        selected_factor = 1;
    }

}
