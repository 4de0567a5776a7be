package com.lanvavel.app.products;

import android.content.ContentValues;
import android.view.View;

import com.prideza.app.entities.ModelTransactionClass;
import com.prideza.app.entities.Product;
import com.lanvavel.app.core.room.database.entities.SalesTransaction;

import java.util.ArrayList;

/**
 * What ProductValidatorClassic reads from and writes back to the place a product line is being
 * entered: the order product screen, a row of the product list, or a holder with no view
 * (ProductNONUiContainerPriceRuleHelper) for lines added by barcode.
 */
public interface IProductUiContainer {

    long getTransactionDetailId();

    void setTransactionDetailId(long transactionDetailId);

    /** The typed quantity, as text. */
    String getQuant();

    /** Units factor of the selected unit (1 for the base unit). */
    double getFactor();

    String getUnit();

    boolean isTotalQuantity();

    String getRemark();

    long getWarehouseId();

    ModelTransactionClass getSelectedClass();

    String getOriginalDepartment();

    String getCurrentDepartment();

    String getSerialNumber();

    String getCurrentSerialNumber();

    String getPriceFromText();

    double getProductPriceFromPriceList();

    double getProductPriceFromTextOrDefault(Product product);

    boolean isPriceAdjustable();

    String getTypedDiscount();

    CharSequence getTypedReturn();

    CharSequence getTypedexpReturn();

    /** The segmentation part of the layout, or null when the container has none. */
    View getSegmentationLayout();

    void setNewPriceFromPriceRules(long productId, double price);

    void setPriceDtoAdjust(double price);

    void setPriceDtoCom(double price);

    void setPriceDtoIvaTaxFinalPrice(double basePrice, double ivaValue, double finalPriceAfterDto);

    ContentValues setDiscountValues(ContentValues params);

    void setDiscountValues(SalesTransaction transaction);

    void showDtoScale(ArrayList<Integer> scales);

    void addReturn(double quantity, String cause, double price, double discountPercentage, double tax, ModelTransactionClass selectedClass);

    void addexpReturn(double quantity, String cause, double price, double discountPercentage, double tax, ModelTransactionClass selectedClass);

    /**
     * Called once the validator has saved the line: the quantity, the id of the saved detail, the
     * product id and the message the save returned ("" when none).
     */
    void productAdded(double quantity, Long detailId, String productId, String message);
}
