/*
 * Downloads the signed-in user's orders from the data service page by page and stores each one
 * locally with its visit, client data and order lines; it also packs a visit's stored orders into
 * nested JSON for upload. startSync sets the "orderSync" preference flag, requests pages by offset
 * and "max", and resolves a local visit for each row through Utils.createVisitFromJson2. saveOrder
 * then replaces any stored order with the same server id, and saveOrderDetial inserts its lines.
 * Clients and products not found locally are fetched first through ClientSyncWS and ProductSyncWS,
 * which reuse the same connection. sendVisitInfo reads orders, details, settlements and promo rows
 * into one JSON tree.
 */
package com.lanvavel.app.applogic.sales;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;

import com.lanvavel.app.DaoControler;
import com.lanvavel.app.applogic.client.ClientSyncWS;
import com.lanvavel.app.applogic.product.ProductSyncWS;
import com.lanvavel.app.core.db.CoreDAO;
import com.lanvavel.app.core.db.LogDAO;
import com.lanvavel.app.core.room.database.TransactionDAO;
import com.lanvavel.app.core.sync.ICloudConnection;
import com.lanvavel.app.core.sync.ISync;
import com.lanvavel.app.core.syncmanager.ITaskProg;
import com.lanvavel.app.core.syncmanager.ModSyncProgressBar;
import com.lanvavel.app.core.usermanager.UserManager;
import com.lanvavel.app.core.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderSyncWS implements ISync {
  /**
   * Path appended to the user's connection URL to form the endpoint for every page request.
   */
  private static final String orderUrlDataService = "/dataServices";
  public static int max_number_record = 100;
  private ICloudConnection cc;
  /**
   * Stays null until preStartSync runs, so getIModSyncProg returns null before then.
   */
  private ITaskProg _taskProg = null;
  private String _detailMsg = "";

  /**
   * This connection is also handed to createVisitFromJson2 and to the client and product syncs
   * started from saveOrder and saveOrderDetial.
   */
  public OrderSyncWS(ICloudConnection cc) {
    this.cc = cc;
  }

  /**
   * Returns {"result":"ok","count":n}, where n counts the rows handled before paging ended.
   * Failures inside the paging loop, such as a non-Bundle extraData, no current user or a server
   * error, are printed and end the download early.
   */
  @Override
  public Object startSync(
    Context iContext,
    Object extraData,
    CoreDAO iCoreDao,
    TransactionDAO iTransactionDao,
    LogDAO iLogDao,
    boolean demoMode
  ) throws Exception {
    final SharedPreferences sharedPref = iContext.getSharedPreferences(
      "com.prideza.app.sync",
      Context.MODE_PRIVATE
    );
    final SharedPreferences.Editor editor = sharedPref.edit();
    // The flag is true only while this method runs; the finally block clears it even when building
    // the result throws.
    editor.putBoolean("orderSync", true);
    editor.apply();

    HashMap<String, Object> serviceParams;
    JSONObject response = null;
    int orderCount = 0;
    try {
      try {
        serviceParams = new HashMap<>();
        // Caller-supplied keys are copied first, so the user, "max", "offset" and "actionReturn"
        // keys written below override any caller values with the same names.
        if (extraData != null) {
          Bundle params = (Bundle) extraData;
          for (String key : params.keySet()) {
            serviceParams.put(key, params.get(key));
          }
        }

        // Used both as the page size sent as "max" and as the threshold that decides whether
        // another page is requested.
        int rangeSize = Utils.getListRercordSize(
          iCoreDao,
          "LIST_RECORD_SIZE"
        );

        serviceParams.put(
          "mobileUserLogin",
          UserManager.getUserManager().getUser().getUserName()
        );
        serviceParams.put(
          "mobileUserRegisterKey",
          UserManager.getUserManager().getUser().getKey()
        );
        serviceParams.put(
          "mobileUserID",
          UserManager.getUserManager().getUser().getId()
        );
        // A page that returns at least this many rows triggers another request.
        serviceParams.put("max", rangeSize);

        int offset = 0;
        JSONArray objArray = null;

        do {
          // This is reset on every pass because each page switches the shared map to "VISITS" for
          // the visit lookups; without the reset, the next page would request visits.
          serviceParams.put("actionReturn", "ORDERS");
          serviceParams.put("offset", offset);
          response =
            (JSONObject) cc.secureCallService(
              UserManager.getUserManager().getUser().getUrlConnection() +
              orderUrlDataService,
              0,
              serviceParams,
              null,
              iContext,
              iTransactionDao,
              iLogDao,
              demoMode
            );
          // A reply with an "error" key, or no reply at all, throws below. That ends the loop, and
          // the outer catch keeps whatever count was reached.
          if (response != null && !response.has("error")) {
            // A new formatter is created for each page and shared by all rows on that page.
            // saveOrder changes the time zone of its own copy before parsing the order date, so
            // every row on the page reaches createVisitFromJson2 with UTC.
            SimpleDateFormat sdt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            sdt.setTimeZone(TimeZone.getTimeZone("UTC"));
            // getJSONArray throws if "response" is absent; that exception also ends paging through
            // the outer catch.
            objArray = response.getJSONArray("response");

            // createVisitFromJson2 gets this same map, so its calls use the user keys set above
            // with actionReturn "VISITS".
            serviceParams.put("actionReturn", "VISITS");
            long visitServerId;
            JSONObject row;
            String orderNumber;
            String orderServerId;
            long visitId;
            for (int i = 0; i < objArray.length(); i++) {
              try {
                // Each row has its own try, so a row missing "orderNumber", "id" or "visit.id" is
                // skipped while the rest of the page continues.
                row = objArray.getJSONObject(i);
                orderNumber = row.getString("orderNumber");
                orderServerId = row.getString("id");
                visitId = row.getJSONObject("visit").getInt("id");
                // Rows with a blank server id are skipped and not counted.
                if (
                  orderServerId != null && orderServerId.trim().length() > 0
                ) {
                  visitServerId = 0;
                  // Reuse the visit of an order already stored locally
                  try {
                    // When this order was stored before, the visit_id saved with it is passed on.
                    // A lookup failure falls back to the visit id in the JSON.
                    ContentValues orderExists = iTransactionDao.getTransactionByTransacionServerId(
                      "orders",
                      orderServerId
                    );
                    if (orderExists.size() > 0) {
                      visitServerId = orderExists.getAsLong("visit_id");
                    }
                  } catch (Exception e) {
                    e.printStackTrace();
                    visitServerId = 0;
                  }
                  if (visitServerId == 0) {
                    visitServerId = visitId;
                  }
                  // The first id is the visit to reuse, either stored or from the JSON; the second
                  // is always the JSON visit id.
                  long idVisit = Utils.createVisitFromJson2(
                    iTransactionDao,
                    sdt,
                    visitServerId,
                    visitId,
                    this.cc,
                    serviceParams,
                    iContext,
                    iLogDao,
                    demoMode
                  );
                  // When no local visit id comes back, the order is not saved but is still counted
                  // below.
                  if (idVisit > 0) {
                    saveOrder(
                      iContext,
                      iCoreDao,
                      iTransactionDao,
                      sdt,
                      row,
                      orderNumber,
                      orderServerId,
                      idVisit,
                      iLogDao,
                      demoMode
                    );
                  }
                  // Reached only when saveOrder did not throw, since an exception jumps to the
                  // row's catch first.
                  orderCount++;
                }
              } catch (Exception e) {
                e.printStackTrace();
              }
            }
            // The offset moves by rangeSize + 1 per page; with rangeSize 50, the offsets requested
            // are 0, 51 and 102.
            offset += rangeSize + 1;
          } else {
            if (response != null) {
              throw new Exception(response.getString("error"));
            } else {
              throw new Exception("No information available");
            }
          }
        } while (objArray != null && objArray.length() >= rangeSize);
      } catch (Exception e) {
        e.printStackTrace();
      }

      // Errors are only logged; the caller always gets the processed count
      JSONObject syncInfo = new JSONObject();
      syncInfo.put("result", "ok");
      syncInfo.put("count", orderCount);
      return syncInfo;
    } finally {
      editor.putBoolean("orderSync", false);
      editor.apply();
    }
  }

  /**
   * Builds one "orders" row from the JSON order, replaces any row with the same server id, moves
   * attachments from the old row to the new one, and then inserts the lines. A missing "client.id"
   * throws before anything is written.
   */
  private void saveOrder(
    Context iContext,
    CoreDAO iCoreDao,
    TransactionDAO iTransactionDao,
    SimpleDateFormat sdt,
    JSONObject order,
    String orderNumber,
    String orderServerId,
    long visitId,
    LogDAO iLogDao,
    boolean demoMode
  ) throws Exception {
    ContentValues cv = new ContentValues();
    cv.put("visit_id", visitId);
    cv.put("order_number", orderNumber);
    cv.put("server_id", orderServerId);

    // client_id keeps the server id, and that id is also the key for the local client lookup.
    int clientServerId = order.getJSONObject("client").getInt("id");
    ContentValues client = iCoreDao.getClientById(String.valueOf(clientServerId));
    // A null result skips the client sync; only an empty result starts one, fetching that single
    // client by "clientId".
    if (client != null && client.size() == 0) {
      // Client missing locally: sync it first
      Bundle clientParam = new Bundle();
      clientParam.putString("clientId", String.valueOf(clientServerId));
      ClientSyncWS clientSyncWS = new ClientSyncWS(cc);
      clientSyncWS.startSync(
        iContext,
        clientParam,
        iCoreDao,
        iTransactionDao,
        iLogDao,
        demoMode
      );
    }
    cv.put("client_id", clientServerId);
    cv.put(
      "client_branch_name",
      Utils.parseNullToString(order.optString("clientBranchName"))
    );
    cv.put(
      "client_branch_code",
      Utils.parseNullToString(order.optString("clientBranchCode"))
    );
    cv.put("client_code", Utils.parseNullToString(order.optString("clientCode"))
    );
    cv.put("client_name", order.optString("clientName"));
    cv.put("client_nit", order.optString("clientNit"));
    // Missing numeric fields are stored as 0, and missing text fields from optString as an empty
    // string.
    cv.put("client_discount", order.optDouble("clientDiscount", 0));
    // Errors in these groups are swallowed, so the row is still inserted without some of these
    // columns.
    try {
      cv.put("client_sender_name", order.optString("clientSenderName", ""));
      cv.put(
        "client_sender_address",
        order.optString("clientSenderAddress", "")
      );
      cv.put("client_sender_phone", order.optString("clientSenderPhone", ""));
    } catch (Exception e) {}
    cv.put("invoice_number", order.optString("invoiceNumber"));
    cv.put("invoice_type", order.optInt("invoiceType"));
    cv.put("downloaded", order.optInt("downloaded"));
    cv.put("cancelled", order.optInt("cancelled"));
    cv.put("currency_code", order.optString("currencyCode", ""));

    try {
      cv.put("client_address", order.optString("clientAddress"));
      cv.put("client_address2", order.optString("clientAddress2"));
      cv.put("client_address3", order.optString("clientAddress3"));
      cv.put("client_address4", order.optString("clientAddress4"));
      cv.put("client_city", order.optString("client_city"));
      cv.put("client_state", order.optString("clientState"));
      cv.put("client_country", order.optString("clientCountry"));
      cv.put("client_zipcode", order.optString("clientZipcode"));
      cv.put("client_phone1", order.optString("clientPhone1"));
      cv.put("client_group_name", order.optString("clientGroupName"));
    } catch (Exception e) {}
    String address = Utils.parseNullToString(
      order.optString("clientShipAddress")
    );
    String address2 = Utils.parseNullToString(
      order.optString("clientShipAddress2")
    );

    cv.put("client_shipaddress", address);
    cv.put("client_shipaddress2", address2);
    cv.put(
      "ship_address_city",
      Utils.parseNullToString(order.optString("shipAdderssCity"))
    );
    cv.put(
      "ship_address_state",
      Utils.parseNullToString(order.optString("shipAddressState"))
    );
    cv.put(
      "ship_address_country",
      Utils.parseNullToString(order.optString("shipAddressCountry"))
    );
    cv.put("zipcode", Utils.parseNullToString(order.optString("zipcode")));

    cv.put(
      "client_payform",
      Utils.parseNullToString(order.optString("payformName"))
    );
    cv.put(
      "client_payterm",
      Utils.parseNullToString(order.optString("paytermName"))
    );

    try {
      cv.put(
        "price_list_name",
        Utils.parseNullToString(order.optString("priceListName"))
      );
      // The id is looked up from the name just stored. If the lookup throws, the row keeps the
      // name without an id.
      cv.put(
        "price_list_id",
        iCoreDao.getPriceListId(cv.getAsString("price_list_name"))
      );
    } catch (Exception e) {}

    cv.put("order_grossvalue", order.optDouble("orderGrossvalue", 0));
    cv.put("order_discount", order.optDouble("orderDiscount", 0));
    cv.put("order_tax", order.optDouble("orderTax", 0));
    cv.put("order_netvalue", order.optDouble("orderNetvalue", 0));

    try {
      cv.put("external_date", order.optString("externalDate"));
      cv.put("external_id", order.optString("externalId"));
      cv.put("external_number", order.optString("externalNumber"));
      cv.put("trn_type_code", order.optString("trnTypeCode"));
      cv.put("trn_type_name", order.optString("trnTypeName"));
      cv.put("trn_detail_code", order.optString("trnDetailCode"));
      cv.put("trn_detail_name", order.optString("trnDetailName"));
    } catch (Exception e) {
      e.printStackTrace();
    }

    cv.put("f1", Utils.parseNullToString(order.optString("f1")));
    cv.put("f2", Utils.parseNullToString(order.optString("f2")));
    cv.put("f3", Utils.parseNullToString(order.optString("f3")));
    cv.put("f4", Utils.parseNullToString(order.optString("f4")));
    cv.put("f5", Utils.parseNullToString(order.optString("f5")));
    cv.put("f6", Utils.parseNullToString(order.optString("f6")));

    try {
      // Values containing "00:00:00" are read at UTC-5, so midnight in the string becomes 05:00
      // UTC in the stored millis; all other values are read as UTC.
      sdt = (SimpleDateFormat) sdt.clone();
      if (order.optString("orderDate").contains("00:00:00")) {
        sdt.setTimeZone(TimeZone.getTimeZone("GMT-05:00"));
      } else {
        sdt.setTimeZone(TimeZone.getTimeZone("GMT-00:00"));
      }

      // If parsing fails, order_date is left unset and the order is still inserted.
      cv.put("order_date", sdt.parse(order.optString("orderDate")).getTime());
    } catch (Exception e) {
      e.printStackTrace();
    }

    cv.put("remark", order.optString("remark"));

    // The old row is read before the delete so that its _id and visit_id are still known when
    // attachments are relinked below.
    ContentValues ordersExists = iTransactionDao.getTransactionByTransacionServerId(
      "orders",
      orderServerId
    );
    if (ordersExists.size() > 0) {
      // sqlEscapeString quotes the server id, so an id containing quotes still matches as a
      // literal.
      iTransactionDao.delete(
        "orders",
        "server_id = " + DatabaseUtils.sqlEscapeString(orderServerId)
      );
    }

    long orderIdInsert = iTransactionDao.insert("orders", cv);

    cv = new ContentValues();
    cv.put("visit_id", visitId);
    cv.put("transaction_id", orderIdInsert);
    // Attachments with module code "201" that pointed at the deleted row's visit and _id are
    // repointed to the new visit and inserted id.
    iTransactionDao.update(
      "visit_attachments",
      cv,
      "visit_id = ? and transaction_id = ? and module_code = ?",
      new String[] {
        ordersExists.getAsString("visit_id"),
        ordersExists.getAsString("_id"),
        "201"
      }
    );

    // Lines are written only when the insert returned a positive row id. If a line throws, the
    // order row stays with the lines inserted before it.
    if (orderIdInsert > 0) {
      JSONArray ordersDetailList = order.optJSONArray("ordersDetail");
      if (ordersDetailList != null) {
        saveOrderDetial(
          iContext,
          iTransactionDao,
          iCoreDao,
          orderIdInsert,
          ordersDetailList,
          iLogDao,
          demoMode
        );
      }
    }
  }

  /**
   * Inserts one "orders_detail" row per array element, in array order, all linked to orderId. A
   * JSON error in any element propagates out and leaves earlier elements inserted.
   */
  private void saveOrderDetial(
    Context iContext,
    TransactionDAO iTransactionDao,
    CoreDAO iCoreDao,
    long orderId,
    JSONArray ordersDetailList,
    LogDAO iLogDao,
    boolean demoMode
  ) throws Exception {
    for (int i = 0; i < ordersDetailList.length(); i++) {
      JSONObject orderDetail = ordersDetailList.getJSONObject(i);

      ContentValues cv = new ContentValues();
      cv.put("order_id", orderId);
      int productServerId = orderDetail.getJSONObject("product").getInt("id");
      // Here a missing product shows up as null, unlike the empty-result check used for clients,
      // and triggers a single-product sync by "productId".
      if (iCoreDao.getProduct(productServerId + "") == null) {
        // Product missing locally: sync it first
        Bundle productParam = new Bundle();
        productParam.putString("productId", String.valueOf(productServerId));
        ProductSyncWS productSyncWS = new ProductSyncWS(cc);
        productSyncWS.startSync(iContext, productParam, iCoreDao, iTransactionDao, iLogDao, demoMode);
      }
      cv.put("product_id", productServerId);
      cv.put("product_code", orderDetail.optString("productCode"));
      cv.put(
        "product_name",
        Utils.parseNullToString(orderDetail.optString("productName"))
      );
      cv.put(
        "product_brand",
        Utils.parseNullToString(orderDetail.optString("productBrand"))
      );
      cv.put(
        "product_barcode",
        Utils.parseNullToString(orderDetail.optString("productBarcode"))
      );
      cv.put(
        "product_line",
        Utils.parseNullToString(orderDetail.optString("productLine"))
      );
      cv.put(
        "product_format",
        Utils.parseNullToString(orderDetail.optString("productFormat"))
      );
      cv.put(
        "product_price",
        Utils.parseNullToString(orderDetail.optString("productPrice"))
      );
      cv.put(
        "product_price_list_id",
        Utils.parseNullToString(orderDetail.optString("productPriceList"))
      );
      // Numeric amounts default to 0 when absent; quantity below also defaults to 0 through
      // optInt.
      cv.put("product_tax", orderDetail.optDouble("productTax", 0));
      cv.put("product_discount", orderDetail.optDouble("productDiscount", 0));
      cv.put(
        "product_scalediscount",
        Utils.parseNullToString(orderDetail.optString("productScaleDiscount"))
      );
      cv.put(
        "product_scalevalue",
        Utils.parseNullToString(orderDetail.optString("productScaleValue"))
      );
      try {
        cv.put(
          "product_remark",
          Utils.parseNullToString(orderDetail.optString("productRemark"))
        );
      } catch (Exception e) {
        cv.put("product_remark", "");
      }
      cv.put(
        "size",
        Utils.parseNullToString(orderDetail.optString("size"))
      );
      cv.put(
        "color",
        Utils.parseNullToString(orderDetail.optString("color"))
      );
      cv.put(
        "units",
        Utils.parseNullToString(orderDetail.optString("units"))
      );
      cv.put(
        "order_detail_grossvalue",
        orderDetail.optDouble("orderDetailGrossValue", 0)
      );
      cv.put(
        "order_detail_discount",
        orderDetail.optDouble("orderDetailDiscount", 0)
      );
      cv.put("order_detail_tax", orderDetail.optDouble("orderDetailTax", 0));
      cv.put(
        "order_detail_retention",
        orderDetail.optDouble("orderDetailRetention", 0)
      );
      cv.put(
        "order_detail_netvalue",
        orderDetail.optDouble("orderDetailNetValue", 0)
      );
      cv.put("quantity", orderDetail.optInt("quantity"));
      cv.put(
        "detail_number",
          Utils.parseNullToString(orderDetail.optString("detailNumber"))
       );
      cv.put(
        "department_item",
          Utils.parseNullToString(orderDetail.optString("departmentItem"))
       );
      // The warehouse is stored as a local id found from the name sent by the server.
      cv.put(
        "warehouse_id",
        iCoreDao.getWarehouseId(Utils.parseNullToString(orderDetail.optString("warehouseName")))
      );
      cv.put(
        "order_detail_remark",
          Utils.parseNullToString(orderDetail.optString("orderDetailRemark"))
      );
      cv.put("f1", Utils.parseNullToString(orderDetail.optString("f1")));
      cv.put("f2", Utils.parseNullToString(orderDetail.optString("f2")));
      cv.put("f3", Utils.parseNullToString(orderDetail.optString("f3")));
      cv.put("f4", Utils.parseNullToString(orderDetail.optString("f4")));
      cv.put("f5", Utils.parseNullToString(orderDetail.optString("f5")));
      cv.put("f6", Utils.parseNullToString(orderDetail.optString("f6")));

      iTransactionDao.insert("orders_detail", cv);
    }
  }

  /**
   * Returns an empty object when the visit has no matching orders, and otherwise
   * {"order_List":[...]}. Each order carries its details, each detail its settlements and promo
   * rows, and each order its own settlements.
   */
  @Override
  public JSONObject sendVisitInfo(
    Context iContext,
    Object extraData,
    int visitId,
    CoreDAO iCoreDao,
    TransactionDAO iTransactionDao,
    LogDAO iLogDao,
    boolean demoMode
  ) throws Exception {
    // Reads go through the repository's local data source taken from DaoControler, not through the
    // iTransactionDao argument.
    TransactionDAO tdao = DaoControler.getInstance().getTransactionRepository()
      .getLocalDataSource();
    // Orders with invoice_type 2 are left out of the upload.
    Cursor cursorOrders = tdao.loadOrders(
      null,
      "visit_id = ? and invoice_type <> 2",
      new String[] { String.valueOf(visitId) }
    );

    JSONObject orderInfo = new JSONObject();
    JSONArray orderList = new JSONArray();
    if (cursorOrders.moveToFirst()) {
      do {
        JSONObject orderFatherJson = Utils.cursorToJson(cursorOrders);
        // The local _id is copied into "order_id" as a string next to the columns from
        // cursorToJson.
        orderFatherJson.put(
          "order_id",
          cursorOrders.getString(cursorOrders.getColumnIndex("_id"))
        );

        // Details are found by the local order _id; the last argument selects the order variant of
        // this query.
        Cursor cursorOrdersDetail = tdao.loadTransactionDetailsByDep(
          null,
          "order_id = ?",
          new String[] {
            cursorOrders.getString(cursorOrders.getColumnIndex("_id"))
          },
          "order"
        );
        JSONArray orderDetaiList = new JSONArray();
        if (cursorOrdersDetail.moveToFirst()) {
          do {
            JSONObject detailJson = Utils.cursorToJson(cursorOrdersDetail);

            // Settlement rows are attached per detail here and again per order below, using
            // order_detail_id and order_id respectively.
            Cursor orderSettlementDetailCursor = tdao.loadOrdersSettlement(
              null,
              "order_detail_id = ?",
              new String[] {
                cursorOrdersDetail.getString(
                  cursorOrdersDetail.getColumnIndex("_id")
                )
              }
            );
            JSONArray orderSettlementDetailList = new JSONArray();
            setJsonSettlement(
              orderSettlementDetailCursor,
              orderSettlementDetailList
            );

            if (orderSettlementDetailCursor != null) {
              orderSettlementDetailCursor.close();
            }
            detailJson.put(
              "orderSettlementDetailList",
              orderSettlementDetailList
            );

            //agregando grupos promo... objeto nuevo
            try {
              // If the promo query or conversion throws, the detail is still added without an
              // "orderPromoDetailList" key.
              Cursor orderPromoCursor = tdao.loadOrderDetailPromo(
                null,
                "order_detail_id = ?",
                new String[] {
                  cursorOrdersDetail.getString(
                    cursorOrdersDetail.getColumnIndex("_id")
                  )
                }
              );
              JSONArray orderPromoDetailList = new JSONArray();
              setJson(orderPromoCursor, orderPromoDetailList);

              if (orderPromoCursor != null) {
                orderPromoCursor.close();
              }
              detailJson.put("orderPromoDetailList", orderPromoDetailList);
            } catch (Exception e) {}
            // Details are added after their nested lists, so each detail JSON is complete when
            // placed.
            orderDetaiList.put(detailJson);
          } while (cursorOrdersDetail.moveToNext());
        }

        if (cursorOrdersDetail != null) {
          cursorOrdersDetail.close();
        }

        Cursor orderSettlementCursor = tdao.loadOrdersSettlement(
          null,
          "order_id = ?",
          new String[] {
            cursorOrders.getString(cursorOrders.getColumnIndex("_id"))
          }
        );
        JSONArray orderSettlementList = new JSONArray();
        setJsonSettlement(orderSettlementCursor, orderSettlementList);
        if (orderSettlementCursor != null) {
          orderSettlementCursor.close();
        }

        orderFatherJson.put("orderDetailList", orderDetaiList);
        orderFatherJson.put("orderSettlementList", orderSettlementList);
        orderList.put(orderFatherJson);
      } while (cursorOrders.moveToNext());

      // Set only inside the non-empty branch, which is why a visit with no orders yields {}.
      orderInfo.put("order_List", orderList);
    }

    if (cursorOrders != null) {
      cursorOrders.close();
    }

    return orderInfo;
  }

  /**
   * Appends one JSON object per cursor row from the first row onward; an empty cursor leaves the
   * array unchanged. The cursor is not closed here, so callers close it.
   */
  private void setJson(Cursor cursor, JSONArray jsonArray) throws Exception {
    if (cursor.moveToFirst()) {
      do {
        JSONObject orderDatailJson = Utils.cursorToJson(cursor);
        jsonArray.put(orderDatailJson);
      } while (cursor.moveToNext());
    }
  }

  /**
   * Works row for row like setJson, and it also leaves closing the cursor to the caller.
   */
  private void setJsonSettlement(Cursor cursor, JSONArray jsonArray)
    throws Exception {
    if (cursor.moveToFirst()) {
      do {
        JSONObject orderSettlementDatailJson = Utils.cursorToJson(cursor);
        jsonArray.put(orderSettlementDatailJson);
      } while (cursor.moveToNext());
    }
  }

  @Override
  public void deleteSentVisitInfo(Context iContext, long visitId) {}

  @Override
  public void startSyncStatistics(Context iContext) throws Exception {}

  @Override
  public Object queryServerInfo(
    Context iContext,
    HashMap<Object, Object> params,
    String url,
    TransactionDAO iTransactionDao,
    LogDAO iLogDao,
    boolean stopSync
  ) {
    return null;
  }

  @Override
  public boolean recoverVisitInfo(Context iContext, long visitServerId)
    throws Exception {
    return true;
  }

  @Override
  public void setLasSynchDate(String date) {}

  @Override
  public void startSyncNewness(Context iContext) throws Exception {}

  /**
   * With the message still empty, name "Orders" and value "12" yield "12: Orders"; a non-empty
   * message is returned unchanged.
   */
  @Override
  public String getDetail(Context iContext, String name, String value) {
    return (_detailMsg.equals("")) ? value + ": " + name : _detailMsg;
  }

  @Override
  public ITaskProg getIModSyncProg(Context iContext) {
    return _taskProg;
  }

  /**
   * Each call replaces the progress object, so getIModSyncProg returns the one from the latest
   * call.
   */
  @Override
  public void preStartSync(Context iContext) {
    _taskProg = new ModSyncProgressBar();
  }

  @Override
  public void deleteInfoToBeResynced(Context iContext) {}
}
