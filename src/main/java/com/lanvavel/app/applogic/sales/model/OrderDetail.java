/*
 * Order line item carrying product identity, warehouse and price-list ids, quantity, price, tax,
 * discounts and per-line totals, declared Parcelable so it can be passed between Android
 * components. Unmarshalling goes through CREATOR, which calls the Parcel constructor;
 * InvoiceDetail inherits that path.
 */
package com.lanvavel.app.applogic.sales.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderDetail implements Parcelable {


	/**
	 * Android looks up this public static field by name to rebuild instances; newArray only
	 * allocates a typed array of nulls.
	 */
	public static final Parcelable.Creator<OrderDetail> CREATOR
            = new Parcelable.Creator<OrderDetail>() {
        public OrderDetail createFromParcel(Parcel in) {
            return new OrderDetail(in);
        }

        public OrderDetail[] newArray(int size) {
            return new OrderDetail[size];
        }
    };
	protected Integer id;

    private Integer orderId;
    protected String productCode;
    protected String productBarcode;
    protected String productBrand;
    protected String productName;
    protected String productLine;
    protected String productFormat;

	public OrderDetail(){

	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

    protected Integer productId;
    protected Integer detailNumber;
    protected Integer warehouseId;
    protected Double productTax;
    protected Integer productPriceListId;
    protected Double quantity;
    /**valor unitario**/
    protected Double productPrice;
    protected Double productDiscount;

    protected Double productScalediscount;
    protected Double productScalevalue;
    
    private Double orderDetailDiscount;
    private Double orderDetailTax;
    private Double orderDetailNetvalue;
    private Double orderDetailGrossvalue;
    private String orderDetailRemark;


	@Override
	public int describeContents() {
		// Zero means the flattened form holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {

	}

	public OrderDetail(Parcel p) {

	}
}
