/*
 * Supplies product-line values for a sales transaction through IProductUiContainer without showing
 * any view. The constructor takes initial values either from an existing transaction detail for
 * the product, when the module's grouping setting is on, or from the product's own defaults. It
 * stores them in a SegmentationHelper, and every getter that returns line data reads from that
 * helper. Price rules may later overwrite the helper's price. productAdded reports the scan to the
 * listener, and the discount, return and scale methods do nothing or return fixed values.
 */
package com.lanvavel.app.products;

import android.app.Activity;
import android.content.ContentValues;
import android.view.View;

import com.prideza.app.entities.ModelTransactionClass;
import com.prideza.app.entities.Product;
import com.prideza.core.modulemanager.ModuleCodes;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail;

import java.util.ArrayList;

public class ProductNONUiContainerPriceRuleHelper implements IProductUiContainer {

    /**
     * Getters read the helper, so assigning this field or the other same-named fields here does
     * not change what the interface returns.
     */
    public ModelTransactionClass selected_class;


    int priceListId;

    private long transactionDetailId = -1;
    public String remark = "";


    private String unit;
    private String currency = "";

    private double selected_factor = 1;
    private String current_quantity = "1";

    private double price_from_text = -1;
    public String current_serial_number;
    private long current_warehouse_id;
    public String currentDepartment="";
    private final String valueSettingGroupingDetail;
    private final SegmentationHelper segmentationHelper;

    private View tvQuant;
    ProductsFragment.OnProductsFragmentSelectionListener listener;

    public ProductNONUiContainerPriceRuleHelper(Activity act, final long productId, SalesTransaction tx, final double cantidad, String serial, long wareId, long warehouseId,
                                                ProductsFragment.OnProductsFragmentSelectionListener listener)
    {
        this.listener=listener;

        SalesTransactionDetail t = null;

        long moduleId = tx.getModuleId();

        // the grouping setting depends on the transaction module
        String apSett = (moduleId == ModuleCodes.ESTIMATE_MODULE_CODE)
                ? "GROUPING_ESTIMATE_DETAIL" : (moduleId == ModuleCodes.ORDER_MODULE_CODE)
                ? "GROUPING_ORDER_DETAIL" : "GROUPING_INVOICE_DETAIL";

        // Picks the setting key by module. For example, an order module reads
        // "GROUPING_ORDER_DETAIL", and any module other than estimate or order reads
        // "GROUPING_INVOICE_DETAIL".
        valueSettingGroupingDetail = CoreDAO.getCoreDAO(act).getSetting(apSett, (int) moduleId);
        // Grouping is on only for "TRUE" (any case) or "1". Only then is an existing detail for
        // this product reused, searched with currentDepartment, which is still "" here.
        if (valueSettingGroupingDetail != null && (valueSettingGroupingDetail.equalsIgnoreCase("TRUE") ||
                valueSettingGroupingDetail.equalsIgnoreCase("1")))
            t = tx.findFirstDetail(null, productId, currentDepartment, false);


        // The product is always loaded, because its default price seeds the line in both branches
        // below.
        Product pr = CoreDAO.getCoreDAO(act).getProduct(productId +"");
        segmentationHelper= new SegmentationHelper();

        String detailRemark;
        String detailUnit;
        String serialNumber;
        ModelTransactionClass txClass = null;

        // An existing detail supplies its own id, remark, unit, class and serial. A new line uses
        // id -1, the product's remark and factor units, the serial argument and no class.
        if (t != null) {
            segmentationHelper.transactionDetailId = t.get_id();
            detailRemark = t.getTransaction_detail_remark();
            detailUnit = t.getUnits();
            // These two values are kept on this object, not the helper. getWarehouseId returns the
            // warehouseId argument instead.
            priceListId = t.getProduct_price_list_id();
            current_warehouse_id = t.getWarehouse_id();

            txClass = t.getTxClass();
            serialNumber = t.getProduct_serial_number();

        } else {
            segmentationHelper.transactionDetailId = -1;
            detailRemark = pr.getRemark();
            detailUnit = pr.getProduct_factor_units();
            serialNumber = serial;
        }

        segmentationHelper.selected_factor = 1;
        // The quantity is stored as text from the double, e.g. 2 becomes "2.0". The factor always
        // starts at 1.
        segmentationHelper.current_quantity = cantidad+"";
        segmentationHelper.price_from_text = pr.getDefault_price();

        segmentationHelper.current_warehouse_id = warehouseId;
        segmentationHelper.unit = detailUnit;
        // currency is still "" at this point.
        segmentationHelper.currency = currency;
        segmentationHelper.currentDepartment = currentDepartment;
        segmentationHelper.current_serial_number = serialNumber;
        segmentationHelper.remark = detailRemark;
        segmentationHelper.selected_class = txClass;

    };

    @Override
    public long getTransactionDetailId() {
        return segmentationHelper.transactionDetailId;
    }

    @Override
    public void setTransactionDetailId(long newVal) {
        segmentationHelper.transactionDetailId=newVal;
    }

    @Override
    public String getQuant() {
        return segmentationHelper.current_quantity;
    }

    @Override
    public double getFactor() {
        return segmentationHelper.selected_factor;
    }

    @Override
    public void setNewPriceFromPriceRules(long id, double price) {
        // The rule id is not used; only the price replaces the helper's value.
        segmentationHelper.price_from_text = price;
    }

    @Override
    public String getPriceFromText() {
        // Produces Java's double text, e.g. 3 gives "3.0" and 12.5 gives "12.5".
        return ""+segmentationHelper.price_from_text;
    }

    @Override
    public String getRemark() {
        return segmentationHelper.remark;
    }

    @Override
    public double getProductPriceFromPriceList() {
        return 0;
    }

    @Override
    public double getProductPriceFromTextOrDefault(Product pr) {
        // The product argument is not consulted; the result is the current helper price.
        return segmentationHelper.price_from_text;
    }

    @Override
    public void productAdded(final double quantity, Long warehouseId, String productId, String serialNumber) {

if(listener !=null){

    // Long.parseLong throws NumberFormatException when productId is not numeric. The quantity sent
    // is the literal "1", not the quantity argument.
    listener.onProductsFragmentBarCodeSerialQuantityChanged(Long.parseLong(productId), "1", true, warehouseId, serialNumber);

}




    }

    @Override
    public ModelTransactionClass getSelectedClass() {
        return segmentationHelper.selected_class;
    }

    @Override
    public long getWarehouseId() {
        return segmentationHelper.current_warehouse_id;
    }

    /**
     * The original and current department both come from the same helper field.
     */
    @Override
    public String getOriginalDepartment() {
        return segmentationHelper.currentDepartment;
    }

    @Override
    public String getCurrentDepartment() {
        return segmentationHelper.currentDepartment;
    }

    @Override
    public String getSerialNumber() {
        return segmentationHelper.current_serial_number;
    }

    @Override
    public String getCurrentSerialNumber() {
        return segmentationHelper.current_serial_number;
    }

    @Override
    public View getSegmentationLayout() {
        // No segmentation view exists, so callers get null.
        return null;
    }

    @Override
    public boolean isPriceAdjustable() {
        return true;
    }

    @Override
    public boolean isTotalQuantity() {
        return true;
    }

    @Override
    public CharSequence getTypedReturn() {
        return "";
    }

    @Override
    public CharSequence getTypedexpReturn() {
        return "";
    }

    @Override
    public String getTypedDiscount() {
        return "0";
    }

    @Override
    public ContentValues setDiscountValues(ContentValues _cv) {
        // Returns null instead of the ContentValues it was given.
        return null;
    }

    @Override
    public void setDiscountValues(final SalesTransaction tx) { }

    @Override
    public void addReturn(double price, String serial_number, double available, double tax, double totalWithTax, ModelTransactionClass modelTransactionClass) {

    }

    @Override
    public void addexpReturn(double qty, String serial, double available, double tax, double subtotal, ModelTransactionClass selectedClass) {
        
    }

    @Override
    public void setPriceDtoIvaTaxFinalPrice(double iva, double tax, double finalPrice) {
        
    }

    @Override
    public void setPriceDtoCom(double com) {

    }

    @Override
    public void setPriceDtoAdjust(double priceDtoAdjust) {

    }

    @Override
    public void showDtoScale(ArrayList<Integer> escalasDto) {
        
    }

    @Override
    public String getUnit() {
        // Unit comes from the reused detail or from the product's factor units.
        return segmentationHelper.unit;
    }
}
