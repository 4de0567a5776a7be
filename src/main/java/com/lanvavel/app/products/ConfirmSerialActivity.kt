/*
 * Lists the lines of one sales transaction that still need a serial number and lets the user fill
 * them in by scanning barcodes. The transaction, visit and module ids come from the launching
 * intent and must be set before the pending list is queried, because that query uses all three.
 * Each scan result comes back through onActivityResult. There the serial is resolved to a product
 * and checked against serials already used in the module. It is then written onto a pending
 * detail, and the list is re-read from the database. When no pending lines remain, the activity
 * returns result code 5 and closes.
 */
package com.lanvavel.app.products

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.zxing.integration.android.IntentIntegrator
import com.prideza.app.tools.scanner.ScannerActivity
import com.lanvavel.app.DaoControler
import com.lanvavel.app.core.db.CoreDAO
import com.lanvavel.app.core.room.database.entities.SalesTransaction
import com.lanvavel.app.core.room.database.entities.SalesTransactionDetail
import com.lanvavel.app.sales.R

class ConfirmSerialActivity : AppCompatActivity() {
    private var transactionId: Long = -1
    private var moduleId: Long = -1
    private var visitId: Long = -1
    private var detailsNeededForSerial: ArrayList<SalesTransactionDetail>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing extras default to -1. The "module_code" extra is what fills moduleId.
        transactionId = intent.getLongExtra("transaction_id", -1)
        moduleId = intent.getLongExtra("module_code", -1)
        visitId = intent.getLongExtra("visit_id", -1)
        setContentView(R.layout.activity_confirm_serial)
        (findViewById<View>(R.id.textView14) as TextView).text = getString(com.lanvavel.res.R.string.scan_serial_number)
        // The getter queries the database on every read, so its result is kept in this field for
        // updateItems to render.
        detailsNeededForSerial = detailsNeededForSerialNumber
        updateItems()
    }

    /**
     * Rebuilds the list view from scratch, one 18sp row per pending detail in the form "name -
     * remark (quantity)". It requires detailsNeededForSerial to be non-null, so it must not run
     * before onCreate fills it.
     */
    private fun updateItems() {
        (findViewById<View>(R.id.linearLayout1) as LinearLayout).removeAllViews()
        for (sd in detailsNeededForSerial!!) {
            val textView = TextView(this)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            textView.text = sd.name + " - " + sd.productRemark + " (" + sd.quantity + ")"
            (findViewById<View>(R.id.linearLayout1) as LinearLayout).addView(textView)
        }
    }

    /**
     * Joins the details as "name(quantity)" lines, each ending in a newline. An empty list gives
     * an empty string.
     */
    fun getDetailsString(details: ArrayList<SalesTransactionDetail>): String {
        var itemsString = ""
        for (p in details) itemsString += p.name + "(" + p.quantity + ")" + "\n"
        return itemsString
    }

    /**
     * Loads the transaction and keeps each detail whose product has at least one serial listed for
     * its warehouse and module, and whose own serial is null or empty. For example, a detail with
     * serial "" whose product has listed serials is kept; the same detail with a serial set is
     * dropped.
     */
    val detailsNeededForSerialNumber: ArrayList<SalesTransactionDetail>
        get() {
            val detailsNeeded = ArrayList<SalesTransactionDetail>()
            val transaction = DaoControler.getInstance().getTransaction(this@ConfirmSerialActivity, transactionId, visitId, moduleId) as SalesTransaction
            for (transactionDetail in transaction.details) {
                val detail = transactionDetail as SalesTransactionDetail
                if ((CoreDAO.getCoreDAO(this@ConfirmSerialActivity).getSerialNumberListNameByProduct(this@ConfirmSerialActivity, detail.product_id.toString() + "", moduleId.toInt(), null, detail.warehouse_id.toString() + "", false) as ArrayList<String>).size > 0 && (detail.product_serial_number == null || detail.product_serial_number == "")) {
                    detailsNeeded.add(detail)
                }
            }
            return detailsNeeded
        }

    /**
     * Only scan results are handled. A cancelled scan has null contents and changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            val result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent)
            if (result != null && result.contents != null) {
                val value = result.contents
                val productId = CoreDAO.getCoreDAO(this).getProductIdBySerial(value)
                // A product id above zero means the scanned serial is known. Anything else is
                // reported as an invalid serial.
                if (productId > 0) {
                    val product = CoreDAO.getCoreDAO(this).getProduct(productId.toString() + "")
                    // Refuses a serial that is already stored as product_serial_number on a detail
                    // for this product in this module.
                    if (DaoControler.getInstance().transactionRepository.localDataSource.existProductInDetail(moduleId.toInt(), product.id.toLong(), "product_serial_number", value)) {
                        Toast.makeText(this, getString(com.lanvavel.res.R.string.product_already_used, product.name, value), Toast.LENGTH_LONG).show()
                    } else {
                        updateDetailWithProductIdAndSerial(productId, value, detailsNeededForSerial)
                        // The list is re-read from the database instead of edited in place, so it
                        // reflects what the update calls just saved.
                        detailsNeededForSerial = detailsNeededForSerialNumber
                        if (detailsNeededForSerial!!.isEmpty()) {
                            // Result code 5 with an empty intent tells the caller that every line
                            // now has a serial.
                            setResult(5, Intent())
                            finish()
                        } else {
                            updateItems()
                            Toast.makeText(this, getString(com.lanvavel.res.R.string.serial_saved), Toast.LENGTH_LONG).show()
                        }
                    }
                } else {
                    Toast.makeText(this, getString(com.lanvavel.res.R.string.invalid_serial_number), Toast.LENGTH_LONG).show()
                }
            }
        }
    }

    /**
     * Only the first pending detail with a matching product_id is changed, because of the break.
     * With quantity 3, the detail is first saved with quantity 2. Then the same object, now with
     * _id -1, quantity 2 and the serial, is saved a second time. With quantity 1, the detail is
     * saved once with the serial.
     */
    private fun updateDetailWithProductIdAndSerial(productId: Long, serialNumber: String, detailNeed: ArrayList<SalesTransactionDetail>?) {
        for (det in detailNeed!!) {
            if (det.product_id == productId) {
                if (det.quantity > 1) {
                    det.quantity -= 1
                    DaoControler.getInstance().transactionRepository.update(det)
                    det._id = -1
                }
                det.product_serial_number = serialNumber
                DaoControler.getInstance().transactionRepository.update(det)
                break
            }
        }
    }

    /**
     * Takes a View so it can act as a click handler. It starts a scan with ScannerActivity as the
     * capture screen, and the result returns to onActivityResult under
     * IntentIntegrator.REQUEST_CODE.
     */
    fun scanClicked(view: View) {
        val scanIntegrator = IntentIntegrator(this@ConfirmSerialActivity).setCaptureActivity(ScannerActivity::class.java)
        scanIntegrator.initiateScan()
    }
}
