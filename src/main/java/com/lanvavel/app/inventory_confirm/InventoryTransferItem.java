/*
 * Holds one grouped goods issue line. The string fields come from the first server row with its
 * issue number and item code, selected carries the user's choice, and serials gathers the serial
 * of every row in the group. The list fragment builds these while loading and sends the selected
 * ones, with their serials, as the confirmation.
 */
package com.lanvavel.app.inventory_confirm;

import java.util.ArrayList;

public class InventoryTransferItem {

    protected final String baseEntry;
    protected final String bpl_idAssignedToInvoice;// branchId
    protected final String baseLine;
    protected final String baseType;
    protected final String warehouseCode;
    protected final String itemCode;
    /**
     * Kept as text; the confirm task parses it as a double when the item is selected.
     */
    protected final String quantity;
    protected final String unitPrice;//StandardCost
    protected final String location;
    /**
     * Holds only the first row's serial, while serials holds those of every row, this one
     * included.
     */
    protected final String internalSerialNumber;//SerialNumber
    protected final String issue_x0020_no;

    protected final String issue_x0020_date;
    protected final String from_x0020_branch;
    protected final String from_x0020_whs;
    protected final String to_x0020_branch_x0020_name;
    protected final String itemName;
    protected final String pending_x0020_quantity;

    protected final String agent_x0020_name;
    protected final String forwarder_x0020_name;
    /**
     * Starts false. The activity counts and collects items by this flag, and the confirm task
     * sends only the items where it is true.
     */
    protected boolean selected;

    /**
     * Starts empty in the constructor. The load task appends one entry per row of the group, so it
     * may hold empty serials.
     */
    protected ArrayList<SerialCode> serials;

    public InventoryTransferItem(String baseEntry, String bpl_idAssignedToInvoice,
                                 String baseLine, String baseType, String warehouseCode, String itemCode, String quantity, String unitPrice,
                                 String location, String internalSerialNumber, String issue_x0020_no, String issue_x0020_date,
                                 String from_x0020_branch, String from_x0020_whs, String to_x0020_branch_x0020_name,
                                 String itemName, String pending_x0020_quantity, String agent_x0020_name,
                                 String forwarder_x0020_name) {
        this.baseEntry = baseEntry;
        this.bpl_idAssignedToInvoice = bpl_idAssignedToInvoice;
        this.baseLine = baseLine;
        this.baseType = baseType;
        this.warehouseCode = warehouseCode;
        this.itemCode = itemCode;
        this.quantity = quantity;
        this.unitPrice = unitPrice;
        this.location = location;
        this.internalSerialNumber = internalSerialNumber;
        this.issue_x0020_no = issue_x0020_no;
        this.issue_x0020_date = issue_x0020_date;
        this.from_x0020_branch = from_x0020_branch;
        this.from_x0020_whs = from_x0020_whs;
        this.to_x0020_branch_x0020_name = to_x0020_branch_x0020_name;
        this.itemName = itemName;
        this.pending_x0020_quantity = pending_x0020_quantity;
        this.agent_x0020_name = agent_x0020_name;
        this.forwarder_x0020_name = forwarder_x0020_name;
        serials = new ArrayList<>();
    }

    /**
     * Wraps one serial number, which the confirm task writes as a serialNumber field.
     */
    protected static class SerialCode{

        protected String serial;

        public SerialCode(String serial) {
            this.serial = serial;
        }
    }
}
