/*
 * Lists a client's memos with their balances so the user can pick some to apply against an amount
 * due, keeping the picks in order in selectedMemos, a list the fragment shares with MemoAdapter.
 * Each toggle goes from MemoViewHolder through OnMemoSelectedListener to onMemoSelected, which
 * updates the list, recomputes the applied and unapplied totals from stored memo balances and
 * redraws the rows. The use and cancel buttons notify the host activity through the listener. When
 * the exit animation of a confirmed choice ends, onAnimationEnd fills a PaymentType with the memo
 * ids and the capped total and reports it. The amount and client id arguments from newInstance
 * must be present before onCreateView.
 */
package com.lanvavel.app.payments

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.Animation.AnimationListener
import android.view.animation.AnimationUtils
import android.widget.Button
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.prideza.app.entities.ModelMemos
import com.lanvavel.app.DaoControler
import com.lanvavel.app.core.room.database.entities.SalesTransaction
import com.lanvavel.app.core.utils.UtilsLE
import com.lanvavel.app.sales.R
import com.lanvavel.res.util.TimeUtils
import kotlin.math.min

class MemoPaymentFragment : Fragment(), AnimationListener, OnMemoSelectedListener {

    /**
     * Binds each memo from its positional fields and shows its position in the shared selection
     * list, which the fragment changes in place before calling notifyDataSetChanged.
     */
    class MemoAdapter(val memos: List<ModelMemos>, val selectedMemos: List<Int>, val listener: OnMemoSelectedListener) : RecyclerView.Adapter<MemoViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MemoViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(com.lanvavel.res.R.layout.row_memo, parent, false)
            return MemoViewHolder(view, listener)
        }

        override fun getItemCount(): Int {
            return memos?.size ?: 0
        }

        override fun onBindViewHolder(holder: MemoViewHolder, position: Int) {
            // Stays true while the checkbox is set below, so that binding a recycled row does not
            // report a toggle as a user selection.
            holder.isloading = true
            val memo = memos[position]
            // The fields are cast as obj1 Int id, obj2 String number, obj4 Double balance and obj5
            // Long date; a value of another type throws ClassCastException.
            holder.memoId = memo.obj1 as Int
            holder.tvMemoNumber.text = memo.obj2 as String
            holder.tvMemoBalance.text = UtilsLE.formatCurrency(holder.rootView.context, memo.obj4 as Double, true)
            holder.tvMemoDate.text = TimeUtils.formatHumanFriendlyShortDate(holder.rootView.context, memo.obj5 as Long)
            // The index gives the 1-based pick order: with selections [7, 3], memo 3 shows "2" and
            // memo 7 shows "1".
            val indexOfId = selectedMemos.indexOf(memo.obj1 as Int)
            if(indexOfId >= 0) {
                holder.tvMemoSelectedOrder.text = "${indexOfId + 1}"
                holder.cbMemoSelected.isChecked = true
            } else {
                holder.tvMemoSelectedOrder.text = ""
                holder.cbMemoSelected.isChecked = false
            }
            holder.isloading = false
        }
    }

    /**
     * A tap anywhere on the row toggles the checkbox, and the checkbox change listener forwards
     * the memo id unless the row is being bound.
     */
    class MemoViewHolder(var rootView: View, var listener: OnMemoSelectedListener) : RecyclerView.ViewHolder(rootView), View.OnClickListener {

        val tvMemoNumber = rootView.findViewById<View>(com.lanvavel.res.R.id.tvMemoNumber) as TextView
        val tvMemoBalance = rootView.findViewById<View>(com.lanvavel.res.R.id.tvMemoBalance) as TextView
        val tvMemoDate = rootView.findViewById<View>(com.lanvavel.res.R.id.tvMemoDate) as TextView
        val tvMemoSelectedOrder = rootView.findViewById<View>(com.lanvavel.res.R.id.tvMemoSelectedOrder) as TextView
        val cbMemoSelected = rootView.findViewById<View>(com.lanvavel.res.R.id.cbMemoSelected) as CheckBox
        var memoId: Int? = null
        /**
         * Starts true and is cleared only at the end of onBindViewHolder, so checkbox changes
         * before the first bind are ignored.
         */
        var isloading = true

        init {
            cbMemoSelected.setOnCheckedChangeListener { _, _ -> memoSelected() }
            rootView.setOnClickListener(this)
        }

        override fun onClick(v: View) {
            // Toggling fires the checked-change listener set in init, so a row tap and a checkbox
            // tap take the same path.
            cbMemoSelected.toggle()
        }

        private fun memoSelected() {
            if(!isloading)
                listener.onMemoSelected(memoId)
        }
    }

    /**
     * Created in onCreate when unset and checked again in onAnimationEnd before use.
     */
    private lateinit var paymentType: PaymentType
    private var listener: OnMemoPaymentFragmentInteractionListener? = null
    private var recyclerViewMemos: RecyclerView? = null
    private var tvAppliedAmount: TextView? = null
    private var tvAmountToPay: TextView? = null
    private var tvUnappliedAmount: TextView? = null
    private var llUnappliedAmountContainer: LinearLayout? = null

    private var collectionMemoBalance: TextView? = null
    private var collectionMemoDate: TextView? = null
    private var adapterMemos: MemoAdapter? = null

    private var invoiceNumber: String? = null
    private var clientId: String? = null
    private var invoicesList: ArrayList<SalesTransaction> = ArrayList()
    private var paymentTypeList: ArrayList<PaymentType> = ArrayList()
    private var amount: Double? = null
    /**
     * Set by the two buttons; onAnimationEnd builds and reports a payment only when it is true.
     */
    private var continuePayment = false

    var instance: MemoPaymentFragment? = null

    private var param2: String? = null
    /**
     * Memo ids in the order they were picked; the adapter reads this same list to show each memo's
     * order.
     */
    protected var selectedMemos = ArrayList<Int>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            invoiceNumber = it.getString(ARG_PARAM1)
            clientId = it.getString(ARG_PARAM2)
            // A non-numeric string throws NumberFormatException; a missing argument leaves amount
            // null, and the later force-unwraps then throw.
            amount = it.getString(ARG_PARAM3)?.toDouble()
        }
        if(!this::paymentType.isInitialized)
            paymentType = PaymentType()
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_memo_payment, container, false)

        recyclerViewMemos = view.findViewById(R.id.rvMemos)
        tvAppliedAmount = view.findViewById(R.id.tvAppliedAmount)

        tvAmountToPay = view.findViewById(R.id.tvAmountToPay)
        // Requires the amount argument; without it this line throws NullPointerException.
        tvAmountToPay?.text = UtilsLE.formatCurrency(context, amount!!, true)
        tvUnappliedAmount = view.findViewById(R.id.tvUnappliedAmount)
        llUnappliedAmountContainer = view.findViewById(R.id.llUnappliedAmountContainer)

        recyclerViewMemos?.layoutManager = LinearLayoutManager(activity)
        loadMemos(clientId!!)

        view.findViewById<LinearLayout>(R.id.btUseMemo).setOnClickListener { submitPayment() }
        view.findViewById<Button>(R.id.cancelButton).setOnClickListener { cancelPressed() }

        collectionMemoBalance=(view.findViewById(R.id.tvMemoBalance))
        collectionMemoDate=(view.findViewById(R.id.tvMemoDate))

        return view
    }

    private fun submitPayment() {
        continuePayment = true
        // Reports success right away with no payment type; the filled PaymentType follows from
        // onAnimationEnd once the exit animation finishes.
        listener?.onMemoPaymentFragmentInteraction(continuePayment, null)
    }

    private fun cancelPressed() {
        continuePayment = false
        listener?.onMemoPaymentFragmentInteraction(continuePayment, null)
    }

    private fun loadMemos(clientId: String) {
        setAdapterMemos(clientId)
    }

    /**
     * Builds a quoted, comma-separated list of transaction numbers, so A1 and B2 give "'A1',
     * 'B2'"; an empty list gives "".
     */
    fun getInvoiceListString(): String {
        var invoiceListString = ""
        try {
            invoicesList?.let {
                for(i in 0 until it.size)
                {
                    invoiceListString += "'" + it[i].transactionNumber + "'"
                    if (i < (invoicesList.size - 1))
                        invoiceListString += ", "
                }
            }
        } catch (ex : Exception) {
            ex.printStackTrace()
        }
        return invoiceListString
    }

    private fun setAdapterMemos(clientId: String) {
        // Memos are fetched once each time the view is created; later toggles only redraw the rows
        // and never re-query the list.
        adapterMemos = MemoAdapter(DaoControler.getInstance().transactionRepository.localDataSource.getMemosWithBalance(clientId, getInvoiceListString(), ""), selectedMemos, this)
        recyclerViewMemos?.adapter = adapterMemos
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement the interaction listener, or attaching fails with
        // RuntimeException.
        if (context is OnMemoPaymentFragmentInteractionListener) {
            listener = context
        } else {
            throw RuntimeException("$context must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    /**
     * Only stores the new amount; the amount-to-pay label and the totals are not redrawn until the
     * next toggle.
     */
    fun updateAmount(amount_: Double) {
        this.amount = amount_
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        // Only the exit animation gets this listener, so onAnimationEnd runs when the fragment
        // leaves, not when it enters.
        val animation = AnimationUtils.loadAnimation(activity, if (enter) com.prideza.core.R.anim.slide_down_in else com.prideza.core.R.anim.slide_down_out)
        if (animation != null && !enter) {
            animation.setAnimationListener(this)
        }
        return animation
    }

    override fun onAnimationRepeat(animation: Animation) {
    }

    override fun onAnimationStart(animation: Animation) {
    }

    override fun onAnimationEnd(animation: Animation) {
        if (continuePayment) {
            if(!this::paymentType.isInitialized)
                paymentType = PaymentType()
            // Fills the ids and total only once; a PaymentType that already has memoIds keeps
            // them. Selections [5, 9] give "5,9," with a trailing comma.
            if (paymentType.memoIds == null){
                var memoIds = ""
                for(id in selectedMemos)
                    memoIds += "$id,"
                paymentType.memoIds = memoIds
                paymentType.valueToCollect = getTotalToCollectAndUpdateViews()
            }
            // 0 means no identifier has been set, so the current time in milliseconds is used as
            // the local identifier.
            if (paymentType.paymentTypeLocalIdentifier == 0L) {
                paymentType.paymentTypeLocalIdentifier = System.currentTimeMillis()
            }
            listener?.onMemoPaymentFragmentInteraction(true, paymentType)
        }
    }

    interface OnMemoPaymentFragmentInteractionListener {
        fun onMemoPaymentFragmentInteraction(success: Boolean, paymentType: PaymentType?)
    }

    /**
     * Removes the id if it is present, otherwise appends it. The result is the new 1-based
     * position after an add, or -1 after a removal or a null id. With [4], picking 8 gives [4, 8]
     * and returns 2; picking 4 again gives [8] and returns -1, and memo 8 then shows "1".
     */
    override fun onMemoSelected(memoId: Int?): Int {
        var selectedOrder = -1
        if(memoId != null) {
            if (!selectedMemos.remove(memoId)) {
                selectedMemos.add(memoId)
                selectedOrder = selectedMemos.size
            }
            getTotalToCollectAndUpdateViews()
            adapterMemos?.notifyDataSetChanged()
        }
        return selectedOrder
    }

    /**
     * Adds up memo_balance with one lookup per selected memo and caps the applied total at the
     * amount due. With 100 due and memos of 60 and 70, the applied total is 100 and 30 is shown as
     * unapplied; with a sum of 50, 50 is applied and the unapplied row is hidden.
     */
    private fun getTotalToCollectAndUpdateViews(): Double {
        var amount = 0.0
        for(id in selectedMemos) {
            amount += DaoControler.getInstance().transactionRepository.localDataSource.getMemoForCollection(id.toLong()).getAsDouble("memo_balance")
        }
        tvAppliedAmount?.text = UtilsLE.formatCurrency(context, min(this.amount!!, amount), true)
        if(amount > this.amount!!) {
            llUnappliedAmountContainer?.visibility = View.VISIBLE
            tvUnappliedAmount?.text = UtilsLE.formatCurrency(context, amount - this.amount!!, true)
        } else {
            llUnappliedAmountContainer?.visibility = View.GONE
        }
        return min(this.amount!!, amount)
    }

    companion object {

        private const val ARG_PARAM1 = "param1"
        private const val ARG_PARAM2 = "param2"
        private const val ARG_PARAM3 = "param3"

        /**
         * The arguments are the invoice number, the client id and the amount as a string that must
         * parse as a Double.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String, param3: String) =
                MemoPaymentFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                        putString(ARG_PARAM3, param3)
                    }
                }
    }
}
