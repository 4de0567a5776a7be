/*
 * Implements HistoryTabViewDao by running a fixed SELECT against the historytabview view and
 * turning each cursor row into a HistoryTabView. The only state is the RoomDatabase passed in at
 * construction; each call takes a pooled query object, opens a cursor, resolves all column
 * positions by name once, then walks the rows, copying each column through the matching setter.
 * Numeric columns go through boxed types with an isNull check so NULL stays distinct from zero,
 * while text columns are copied as read. The cursor and pooled query are released in a finally
 * block, even when mapping throws.
 */
package com.lanvavel.app.core.room.database.daos;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import com.lanvavel.app.core.room.database.views.HistoryTabView;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class HistoryTabViewDao_Impl implements HistoryTabViewDao {
  // Database every query runs against; set once in the constructor and final, so it cannot be
  // swapped afterwards.
  private final RoomDatabase __db;

  // Takes the database that holds the historytabview view; nothing is queried until getHistoryRows
  // is called.
  public HistoryTabViewDao_Impl(RoomDatabase __db) {
    this.__db = __db;
  }

  // Returns every row of the view as a new list, empty when the view has no rows; order is
  // whatever SQLite yields, since the SQL has no ORDER BY.
  @Override
  public List<HistoryTabView> getHistoryRows() {
    final String _sql = "SELECT * FROM historytabview";
    // Borrows a query object from Room's shared pool with zero bind slots, since the SQL takes no
    // arguments; it goes back to the pool in the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // Fails fast if this blocking read is made while a suspending transaction is active on the
    // database, instead of running inside it.
    __db.assertNotSuspendingTransaction();
    // Opened before the try block, so the finally only runs once a cursor exists.
    final Cursor _cursor = DBUtil.query(__db, _statement, false);
    try {
      // Each column position is looked up by name once, before the loop, and getColumnIndexOrThrow
      // throws if the view lacks that name, so renaming a view column without updating these
      // strings fails the whole call rather than silently skipping a field. Names mix camelCase
      // and snake_case exactly as the view declares them.
      final int _cursorIndexOfVisitId = CursorUtil.getColumnIndexOrThrow(_cursor, "visitId");
      final int _cursorIndexOfPlaceCode = CursorUtil.getColumnIndexOrThrow(_cursor, "place_code");
      final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(_cursor, "endDate");
      final int _cursorIndexOfServerIsuptodate = CursorUtil.getColumnIndexOrThrow(_cursor, "server_isuptodate");
      final int _cursorIndexOfMobileDatesync = CursorUtil.getColumnIndexOrThrow(_cursor, "mobile_datesync");
      final int _cursorIndexOfNewnessCount = CursorUtil.getColumnIndexOrThrow(_cursor, "newnessCount");
      final int _cursorIndexOfClientId = CursorUtil.getColumnIndexOrThrow(_cursor, "client_id");
      final int _cursorIndexOfClientName = CursorUtil.getColumnIndexOrThrow(_cursor, "clientName");
      final int _cursorIndexOfDateFrom = CursorUtil.getColumnIndexOrThrow(_cursor, "date_from");
      final int _cursorIndexOfSyncStatusMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "sync_status_message");
      final int _cursorIndexOfFinished = CursorUtil.getColumnIndexOrThrow(_cursor, "finished");
      final int _cursorIndexOfInvoicesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "invoicesCount");
      final int _cursorIndexOfInvoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_id");
      final int _cursorIndexOfInvoiceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_number");
      final int _cursorIndexOfInvIntegrationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "inv_integration_status");
      final int _cursorIndexOfInvoiceNetvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_netvalue");
      final int _cursorIndexOfInvoiceCancelled = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_cancelled");
      final int _cursorIndexOfOrdersCount = CursorUtil.getColumnIndexOrThrow(_cursor, "ordersCount");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "order_id");
      final int _cursorIndexOfOrderNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "order_number");
      final int _cursorIndexOfOrdIntegrationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "ord_integration_status");
      final int _cursorIndexOfOrderNetvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "order_netvalue");
      final int _cursorIndexOfOrderCancelled = CursorUtil.getColumnIndexOrThrow(_cursor, "order_cancelled");
      final int _cursorIndexOfEstimatesCount = CursorUtil.getColumnIndexOrThrow(_cursor, "estimatesCount");
      final int _cursorIndexOfEstimateId = CursorUtil.getColumnIndexOrThrow(_cursor, "estimate_id");
      final int _cursorIndexOfEstimateNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "estimate_number");
      final int _cursorIndexOfEstIntegrationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "est_integration_status");
      final int _cursorIndexOfEstimateNetvalue = CursorUtil.getColumnIndexOrThrow(_cursor, "estimate_netvalue");
      final int _cursorIndexOfEstimateCancelled = CursorUtil.getColumnIndexOrThrow(_cursor, "estimate_cancelled");
      final int _cursorIndexOfPaymentsCount = CursorUtil.getColumnIndexOrThrow(_cursor, "paymentsCount");
      final int _cursorIndexOfPaymentId = CursorUtil.getColumnIndexOrThrow(_cursor, "payment_id");
      final int _cursorIndexOfCollectionNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_number");
      final int _cursorIndexOfPayform = CursorUtil.getColumnIndexOrThrow(_cursor, "payform");
      final int _cursorIndexOfCollectionValue = CursorUtil.getColumnIndexOrThrow(_cursor, "collection_value");
      final int _cursorIndexOfCollectedInvoiceNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "collected_invoice_number");
      final int _cursorIndexOfCollIntegrationStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "coll_integration_status");
      final int _cursorIndexOfCollectedMemoNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "collected_memo_number");
      final int _cursorIndexOfRemark = CursorUtil.getColumnIndexOrThrow(_cursor, "remark");
      // Presized to the cursor's row count so the list never grows while rows are added.
      final List<HistoryTabView> _result = new ArrayList<HistoryTabView>(_cursor.getCount());
      // moveToNext starts before the first row and returns false past the last, so an empty view
      // skips the loop and returns the empty list.
      while (_cursor.moveToNext()) {
        // A fresh item per row; no object is shared between list entries.
        final HistoryTabView _item = new HistoryTabView();
        final Long _tmpVisitId;
        // Nullable integer columns are checked with isNull first because getLong and getInt cannot
        // return NULL; the boxed Long keeps a missing visit id apart from an id of 0.
        if (_cursor.isNull(_cursorIndexOfVisitId)) {
          _tmpVisitId = null;
        } else {
          _tmpVisitId = _cursor.getLong(_cursorIndexOfVisitId);
        }
        _item.setVisitId(_tmpVisitId);
        final String _tmpPlace_code;
        // Text columns are read with getString and no isNull check; whatever the cursor gives for
        // NULL is passed straight to the setter.
        _tmpPlace_code = _cursor.getString(_cursorIndexOfPlaceCode);
        _item.setPlace_code(_tmpPlace_code);
        final String _tmpEndDate;
        _tmpEndDate = _cursor.getString(_cursorIndexOfEndDate);
        _item.setEndDate(_tmpEndDate);
        final Integer _tmpServer_isuptodate;
        // Same isNull pattern for server_isuptodate, held as Integer so three states survive:
        // NULL, 0 and any other value.
        if (_cursor.isNull(_cursorIndexOfServerIsuptodate)) {
          _tmpServer_isuptodate = null;
        } else {
          _tmpServer_isuptodate = _cursor.getInt(_cursorIndexOfServerIsuptodate);
        }
        _item.setServer_isuptodate(_tmpServer_isuptodate);
        final Long _tmpMobile_datesync;
        // mobile_datesync is read as a 64-bit Long; reading it with getInt would truncate large
        // values.
        if (_cursor.isNull(_cursorIndexOfMobileDatesync)) {
          _tmpMobile_datesync = null;
        } else {
          _tmpMobile_datesync = _cursor.getLong(_cursorIndexOfMobileDatesync);
        }
        _item.setMobile_datesync(_tmpMobile_datesync);
        final Integer _tmpNewnessCount;
        // newnessCount, like the other count columns below, becomes null rather than 0 when the
        // view yields NULL for it.
        if (_cursor.isNull(_cursorIndexOfNewnessCount)) {
          _tmpNewnessCount = null;
        } else {
          _tmpNewnessCount = _cursor.getInt(_cursorIndexOfNewnessCount);
        }
        _item.setNewnessCount(_tmpNewnessCount);
        final String _tmpClient_id;
        _tmpClient_id = _cursor.getString(_cursorIndexOfClientId);
        _item.setClient_id(_tmpClient_id);
        final String _tmpClientName;
        _tmpClientName = _cursor.getString(_cursorIndexOfClientName);
        _item.setClientName(_tmpClientName);
        final Long _tmpDate_from;
        // date_from follows the same nullable Long pattern as mobile_datesync.
        if (_cursor.isNull(_cursorIndexOfDateFrom)) {
          _tmpDate_from = null;
        } else {
          _tmpDate_from = _cursor.getLong(_cursorIndexOfDateFrom);
        }
        _item.setDate_from(_tmpDate_from);
        final String _tmpSync_status_message;
        _tmpSync_status_message = _cursor.getString(_cursorIndexOfSyncStatusMessage);
        _item.setSync_status_message(_tmpSync_status_message);
        final Integer _tmpFinished;
        // finished stays an Integer, so callers must handle null before unboxing it.
        if (_cursor.isNull(_cursorIndexOfFinished)) {
          _tmpFinished = null;
        } else {
          _tmpFinished = _cursor.getInt(_cursorIndexOfFinished);
        }
        _item.setFinished(_tmpFinished);
        final Integer _tmpInvoicesCount;
        // Counts of invoices, orders, estimates and payments each sit beside that kind's id,
        // number, status and value columns that follow the count.
        if (_cursor.isNull(_cursorIndexOfInvoicesCount)) {
          _tmpInvoicesCount = null;
        } else {
          _tmpInvoicesCount = _cursor.getInt(_cursorIndexOfInvoicesCount);
        }
        _item.setInvoicesCount(_tmpInvoicesCount);
        final String _tmpInvoice_id;
        // Invoice ids, like the order, estimate and payment ids, come back as strings, not
        // numbers.
        _tmpInvoice_id = _cursor.getString(_cursorIndexOfInvoiceId);
        _item.setInvoice_id(_tmpInvoice_id);
        final String _tmpInvoice_number;
        _tmpInvoice_number = _cursor.getString(_cursorIndexOfInvoiceNumber);
        _item.setInvoice_number(_tmpInvoice_number);
        final String _tmpInv_integration_status;
        _tmpInv_integration_status = _cursor.getString(_cursorIndexOfInvIntegrationStatus);
        _item.setInv_integration_status(_tmpInv_integration_status);
        final String _tmpInvoice_netvalue;
        // Net values for invoices, orders and estimates are held as String, so any arithmetic on
        // them needs parsing by the caller.
        _tmpInvoice_netvalue = _cursor.getString(_cursorIndexOfInvoiceNetvalue);
        _item.setInvoice_netvalue(_tmpInvoice_netvalue);
        final String _tmpInvoice_cancelled;
        // Cancelled flags are text too, copied unchanged.
        _tmpInvoice_cancelled = _cursor.getString(_cursorIndexOfInvoiceCancelled);
        _item.setInvoice_cancelled(_tmpInvoice_cancelled);
        final Integer _tmpOrdersCount;
        // The order, estimate and payment groups below repeat the invoice pattern: boxed count
        // with an isNull check, then plain string reads.
        if (_cursor.isNull(_cursorIndexOfOrdersCount)) {
          _tmpOrdersCount = null;
        } else {
          _tmpOrdersCount = _cursor.getInt(_cursorIndexOfOrdersCount);
        }
        _item.setOrdersCount(_tmpOrdersCount);
        final String _tmpOrder_id;
        _tmpOrder_id = _cursor.getString(_cursorIndexOfOrderId);
        _item.setOrder_id(_tmpOrder_id);
        final String _tmpOrder_number;
        _tmpOrder_number = _cursor.getString(_cursorIndexOfOrderNumber);
        _item.setOrder_number(_tmpOrder_number);
        final String _tmpOrd_integration_status;
        _tmpOrd_integration_status = _cursor.getString(_cursorIndexOfOrdIntegrationStatus);
        _item.setOrd_integration_status(_tmpOrd_integration_status);
        final String _tmpOrder_netvalue;
        _tmpOrder_netvalue = _cursor.getString(_cursorIndexOfOrderNetvalue);
        _item.setOrder_netvalue(_tmpOrder_netvalue);
        final String _tmpOrder_cancelled;
        _tmpOrder_cancelled = _cursor.getString(_cursorIndexOfOrderCancelled);
        _item.setOrder_cancelled(_tmpOrder_cancelled);
        final Integer _tmpEstimatesCount;
        if (_cursor.isNull(_cursorIndexOfEstimatesCount)) {
          _tmpEstimatesCount = null;
        } else {
          _tmpEstimatesCount = _cursor.getInt(_cursorIndexOfEstimatesCount);
        }
        _item.setEstimatesCount(_tmpEstimatesCount);
        final String _tmpEstimate_id;
        _tmpEstimate_id = _cursor.getString(_cursorIndexOfEstimateId);
        _item.setEstimate_id(_tmpEstimate_id);
        final String _tmpEstimate_number;
        _tmpEstimate_number = _cursor.getString(_cursorIndexOfEstimateNumber);
        _item.setEstimate_number(_tmpEstimate_number);
        final String _tmpEst_integration_status;
        _tmpEst_integration_status = _cursor.getString(_cursorIndexOfEstIntegrationStatus);
        _item.setEst_integration_status(_tmpEst_integration_status);
        final String _tmpEstimate_netvalue;
        _tmpEstimate_netvalue = _cursor.getString(_cursorIndexOfEstimateNetvalue);
        _item.setEstimate_netvalue(_tmpEstimate_netvalue);
        final String _tmpEstimate_cancelled;
        _tmpEstimate_cancelled = _cursor.getString(_cursorIndexOfEstimateCancelled);
        _item.setEstimate_cancelled(_tmpEstimate_cancelled);
        final Integer _tmpPaymentsCount;
        if (_cursor.isNull(_cursorIndexOfPaymentsCount)) {
          _tmpPaymentsCount = null;
        } else {
          _tmpPaymentsCount = _cursor.getInt(_cursorIndexOfPaymentsCount);
        }
        _item.setPaymentsCount(_tmpPaymentsCount);
        final String _tmpPayment_id;
        // Payment fields use their own names such as collection_number, payform and
        // collection_value rather than the number, netvalue and cancelled columns of the other
        // kinds.
        _tmpPayment_id = _cursor.getString(_cursorIndexOfPaymentId);
        _item.setPayment_id(_tmpPayment_id);
        final String _tmpCollection_number;
        _tmpCollection_number = _cursor.getString(_cursorIndexOfCollectionNumber);
        _item.setCollection_number(_tmpCollection_number);
        final String _tmpPayform;
        _tmpPayform = _cursor.getString(_cursorIndexOfPayform);
        _item.setPayform(_tmpPayform);
        final String _tmpCollection_value;
        _tmpCollection_value = _cursor.getString(_cursorIndexOfCollectionValue);
        _item.setCollection_value(_tmpCollection_value);
        final String _tmpCollected_invoice_number;
        _tmpCollected_invoice_number = _cursor.getString(_cursorIndexOfCollectedInvoiceNumber);
        _item.setCollected_invoice_number(_tmpCollected_invoice_number);
        final String _tmpColl_integration_status;
        _tmpColl_integration_status = _cursor.getString(_cursorIndexOfCollIntegrationStatus);
        _item.setColl_integration_status(_tmpColl_integration_status);
        final String _tmpCollected_memo_number;
        _tmpCollected_memo_number = _cursor.getString(_cursorIndexOfCollectedMemoNumber);
        _item.setCollected_memo_number(_tmpCollected_memo_number);
        final String _tmpRemark;
        // remark is the last column mapped; any column the view adds beyond these is ignored,
        // since only the names looked up above are read.
        _tmpRemark = _cursor.getString(_cursorIndexOfRemark);
        _item.setRemark(_tmpRemark);
        // Rows are appended in cursor order.
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs on both the return path and any exception thrown by the column lookups or the mapping
      // loop.
      _cursor.close();
      // Returns the pooled query object after the cursor is closed, so the pool can hand it to the
      // next acquire.
      _statement.release();
    }
  }
}
