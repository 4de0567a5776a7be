/*
 * Invoice line that adds an invoice discount, tax, net and gross values and a remark to the fields
 * of OrderDetail.
 */
package com.lanvavel.app.applogic.sales.model;

import android.os.Parcelable;

public class InvoiceDetail extends OrderDetail implements Parcelable {

	private Integer id;

	private Integer invoiceId;

	private Double invoiceDetailDiscount;

	private Double invoiceDetailTax;

	private Double invoiceDetailNetvalue;

	private Double invoiceDetailGrossvalue;

	private String invoiceDetailRemark;

}
