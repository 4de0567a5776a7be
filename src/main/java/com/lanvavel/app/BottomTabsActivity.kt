/*
 * Hosts the main screen with bottom tabs. It connects the nav controller to the bottom bar and
 * changes the floating button's icon and action for each tab. When a client must be picked, it
 * lays a client list, map and filter fragments over the tabs. It observes the shared DaoControler
 * to show or clear a sync error banner. When the core database is replaced, it reschedules the
 * tracking upload and checks whether this version is obsolete. Lifecycle hooks handle the passcode
 * and login, and onDestroy unregisters every listener, stops tracking and closes the DAO
 * connections.
 */
package com.lanvavel.app

import android.app.Activity
import android.app.AlarmManager
import android.app.PendingIntent
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import android.widget.Toast

import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import androidx.navigation.ui.setupWithNavController

import com.BaseActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.prideza.app.synch.SyncServiceUploadNotes
import com.prideza.app.synch.SyncServiceUploadTracking
import com.lanvavel.app.clients.ClientsFilterFragment
import com.lanvavel.app.clients.ClientsFragment
import com.lanvavel.app.clients.ClientsMapFragment
import com.lanvavel.app.core.db.CoreDAO
import com.lanvavel.app.core.db.DbChangesListener
import com.lanvavel.app.core.db.LogDAO
import com.lanvavel.app.core.db.MobileUserDao
import com.lanvavel.app.core.sync.ISyncListener
import com.lanvavel.app.core.usermanager.UserManager
import com.lanvavel.app.core.utils.Utils
import com.lanvavel.app.location.TrackingService
import com.lanvavel.app.passcode.RequestPasscodeActivity
import com.lanvavel.app.sales.R
import com.lanvavel.app.sales.user.LoginActivity
import com.lanvavel.app.toplevel_ui.MoreFragment
import com.lanvavel.res.util.ActivityCodes
import com.lanvavel.res.util.PrefUtils
import com.lanvavel.res.util.UIUtils

import java.util.Calendar
import java.util.Locale
import java.util.Observable
import java.util.Observer

import org.json.JSONException
import org.json.JSONObject

/**
 * Receives callbacks from the three client fragments as numeric event codes and turns them into
 * fragment transactions that show or hide overlays.
 */
class BottomTabsActivity: BaseActivity(), ClientsMapFragment.OnClientsMapFragmentInteractionListener, ClientsFragment.OnClientsFragmentInteractionListener, ClientsFilterFragment.OnClientsFilterFragmentInteractionListener, Observer {

    /**
     * Created lazily and reused. It is added to select_client_container the first time it is shown
     * and only hidden or shown after that, so its state lasts between picks.
     */
    internal var clientsFragment: ClientsFragment? = null
    /**
     * Created on the first map event (23) and then kept, following the same add-once and show/hide
     * pattern as the list.
     */
    internal var clientsMapFragment: ClientsMapFragment? = null
    /**
     * Filter overlay placed in fragment_container_over_toolbar. If this field is null after
     * recreation, onClientsFilterFragmentInteraction finds the fragment again by its class-name
     * tag.
     */
    internal var clientsFilter: ClientsFilterFragment? = null
    private var savedInstanceState: Bundle? = null
    /**
     * Looked up again on every setSyncStatusAlert call. If the layout has no errorAlert view, the
     * banner logic is skipped.
     */
    private var errorAlert: View? = null
    /**
     * One button shared by all tabs. Its tag ("clients" or empty) decides what fabPressed does
     * when it is pressed.
     */
    private var ibAddAct: FloatingActionButton? = null
    /**
     * Set to true only by checkVersion. onPostResume resets it to false after showing the update
     * prompt, so the prompt appears once per detection.
     */
    private var showUpdateVersionMessage = false
    /**
     * Stays -1 when the skip_passcode extra is missing, which is the only value that lets the
     * passcode screen open. It becomes 1 after the passcode screen returns any result other than
     * 4.
     */
    private var skip = 0
    /**
     * Read from the SYNC extra. syncIfNeeded treats 1 as a request for a core download and sets it
     * to 0 once the first-install or download branch has run.
     */
    private var sync = 0
    /**
     * Built in onCreate, so it posts to the main thread's looper. update() uses it to move banner
     * work onto the UI thread.
     */
    private var handler: Handler? = null
    /**
     * Keeps the anonymous listener so that onDestroy can remove the same instance.
     */
    private var dbChangesListener: DbChangesListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_bottom_tabs)

        ibAddAct = findViewById(com.lanvavel.res.R.id.btAddAct)
        // The tag is read when the button is clicked, so the action always follows whatever
        // onTabChanged set last.
        ibAddAct?.setOnClickListener {  fabPressed(ibAddAct?.tag)   }

        val navController = findNavController(R.id.myNavHostFragment)
        // Selecting a bottom bar item moves the nav controller. Its destination changes reach
        // onTabChanged through the listener added below.
        findViewById<BottomNavigationView>(R.id.bottom_nav)
            .setupWithNavController(navController)
        findViewById<BottomNavigationView>(R.id.bottom_nav).labelVisibilityMode = BottomNavigationView.LABEL_VISIBILITY_LABELED
        // Registers as an Observer. update() only acts on notifications that carry a null
        // Observable. onDestroy removes this registration.
        DaoControler.getInstance().addObserver(this)
        this.savedInstanceState = savedInstanceState
        handler = Handler()

        PrefUtils.setUsingLocalTime(this, true)

        val intent = intent
        // If the extras are missing, both fields keep -1.
        if (intent != null) {
            skip = intent.getIntExtra("skip_passcode", -1)
            sync = intent.getIntExtra(ActivityCodes.IntentExtrasNames.SYNC, -1)
        }

        // The passcode screen opens only on a fresh start (no saved state, so not after rotation),
        // only when no skip_passcode extra was passed, and only when getPassCode returns a
        // non-empty value. Its answer comes back to onActivityResult under request code 16.
        if (savedInstanceState == null && skip == -1 && DaoControler.getInstance().getPassCode(this@BottomTabsActivity) != "") {
            startActivityForResult(Intent(this@BottomTabsActivity, RequestPasscodeActivity::class.java),
                16)
        }

        // Only a replacement of the core database triggers work: the tracking alarm is rescheduled
        // with the current frequency setting and the obsolete-version list is checked again. Other
        // databases and dbUpdated calls are ignored.
        DaoControler.getInstance().addDBChangesListener(object : DbChangesListener {
            override fun dbReplaced(database: String) {
                if (database == CoreDAO.DB_NAME) {
                    setTrackingSync()
                    checkVersion()
                }
            }

            override fun dbUpdated(database: String) {

            }
        }.also { dbChangesListener = it })
        // If a destination is already current when the listener is added, NavController calls it
        // right away, so the button is set up for the start tab too.
        navController.addOnDestinationChangedListener { _, destination, _ ->
                onTabChanged(destination)
        }

        // Created ahead of time, so event 2 and the FAB can show the picker without building it
        // first.
        if (clientsFragment == null) {
            clientsFragment = ClientsFragment.newInstance(true)
        }

        // Runs on every onCreate. The PendingIntent keeps the same request code and target, so a
        // new call replaces the earlier alarm instead of adding a second one.
        startAlarmManagerForNotes()
    }

    /**
     * On the clients tab, the button creates a client unless ALLOW_CLIENT_CREATE is exactly "0",
     * "FALSE" or "NO" (case-sensitive). A null setting allows creation. On every other tab it acts
     * like fragment event 2 and opens the client picker.
     */
    private fun fabPressed(tag: Any?) {
        if(tag == "clients"){
            val setting = CoreDAO.getCoreDAO(this).getSetting("ALLOW_CLIENT_CREATE", 202)
            if (setting != null && (setting == "0" || setting == "FALSE" || setting == "NO")) {
                Toast.makeText(this, com.lanvavel.res.R.string.module_disabled, Toast.LENGTH_LONG).show()
            } else {
                DaoControler.getInstance().goToAddClient(this)
            }
        }else{
            onGenericFragmentInteraction(2L, null)
        }
    }

    /**
     * Starts SyncServiceUploadNotes about 60 seconds from now, then about every 300000 ms (5
     * minutes). setInexactRepeating lets the system shift both times, and RTC_WAKEUP lets the
     * alarm wake the device.
     */
    private fun startAlarmManagerForNotes() {
        val alarmMgr = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntent = Intent(this@BottomTabsActivity, SyncServiceUploadNotes::class.java)
        alarmIntent.putExtra("updateUI", false)
        // Request code 102 is different from the 106 that setTrackingSync uses for its own
        // service.
        val alarmPendingIntent = PendingIntent.getService(this@BottomTabsActivity, 102, alarmIntent, PendingIntent.FLAG_IMMUTABLE)
        val syncNotesTime = Calendar.getInstance()
        syncNotesTime.add(Calendar.SECOND, 60)
        alarmMgr.setInexactRepeating(AlarmManager.RTC_WAKEUP, syncNotesTime.timeInMillis, 300000, alarmPendingIntent)
    }

    /**
     * Sets up the shared button for the new tab. The clients tab gets an add icon tagged
     * "clients". The more tab hides the button. Every other tab gets an edit icon with an empty
     * tag, so pressing it opens the client picker. The scale-up animation runs only when the
     * button is GONE, so it does not replay on a tab where the button is already shown.
     */
    fun onTabChanged(navDestination: NavDestination) {
        when (navDestination.id) {
            R.id.clientsFragment -> {
                if (ibAddAct?.visibility == View.GONE) {
                    UIUtils.makeVisibleWithAnimation(this@BottomTabsActivity, ibAddAct, com.lanvavel.res.R.anim.circle_scale_up)
                }
                ibAddAct?.setImageResource(com.lanvavel.res.R.drawable.add)
                ibAddAct?.tag = "clients"
            }
            R.id.moreFragment -> {
                UIUtils.hideWithAnimation(this@BottomTabsActivity, ibAddAct, com.lanvavel.res.R.anim.circle_scale_down)
                ibAddAct?.tag = ""
            }
            else -> {
                if (ibAddAct?.visibility == View.GONE) {
                    UIUtils.makeVisibleWithAnimation(this@BottomTabsActivity, ibAddAct, com.lanvavel.res.R.anim.circle_scale_up)
                }
                ibAddAct?.setImageResource(com.lanvavel.res.R.drawable.ic_edit_black_36dp)
                ibAddAct?.tag = ""
            }
        }
    }

    /**
     * Handles numeric events: 2 opens the client picker, 3 closes it, 4 starts a visit or
     * transaction for the picked client, and 23 lays the map picker over the list.
     */
    override fun onGenericFragmentInteraction(event: Long, params: Any?) {
        if (event == 2L) {
            if (clientsFragment == null) {
                clientsFragment = ClientsFragment.newInstance(true)
            } else {
                // When the fragment is reused, its old selection is cleared (-1) before it is
                // shown again.
                clientsFragment!!.setSelection(-1)
            }
            showClientSelectionFragment()
        } else if (event == 3L) {
            hideClientSelectionFragment()
        } else if (event == 4L) {
            val isVisible = clientsFragment != null && clientsFragment!!.isVisible
            // Event 4 needs a ContentValues. Any other params are ignored.
            if (params != null && params is ContentValues) {
                val clientId = params.getAsLong("selectedClientId")
                val startToDoMoveId = params.getAsLong("autoStartTransactionProdId")
                // A missing product id becomes -1, which picks the plain-visit path below.
                val startToDoMoveId2 = startToDoMoveId ?: -1L
                val moduleId = params.getAsLong("autoStartTransactionModuleId")
                val moduleFlag = params.getAsInteger("autoStartTransactionModuleFlag")
                val visitId = params.getAsLong("visitId")
                val preselectedPricelistId = params.getAsLong("autoStartTransactionPriceListId")
                val startCustomerSurvey = null
                // A client id of -1 means no client was picked, and the event does nothing.
                if (clientId != -1L) {
                    // With no product to auto-start, the picker is closed (if shown) and a visit
                    // is opened through goToVisitCheckingExistingDraft.
                    if (startToDoMoveId2 == -1L) {
                        if (clientsFragment!!.isVisible) {
                            hideClientSelectionFragment()
                        }
                        DaoControler.getInstance().goToVisitCheckingExistingDraft(this, clientId!!.toString())
                    } else {
                        // With a product id, the module id, module flag and visit id must all be
                        // present. They are unwrapped with !!, so a missing key throws here.
                        DaoControler.getInstance().goToVisitActivityAutoStartTransaction(
                            this,
                            moduleId!!,
                            moduleFlag!!,
                            clientId!!.toString(),
                            null,
                            startToDoMoveId2,
                            null,
                            visitId!!,
                            startCustomerSurvey,
                            preselectedPricelistId,
                            null,
                        )
                    }
                }
            }
        } else if (event == 23L) {
            // The list's options menu is switched off while the map covers it. Map event 3 or Back
            // switches it on again.
            if (clientsMapFragment == null) {
                clientsMapFragment = ClientsMapFragment.newInstance(true, null)
            }
            clientsFragment!!.setHasOptionsMenu(false)
            showClientsMapSelectionFragment()
        }
    }

    /**
     * Reverses showClientSelectionFragment: hides the list, animates the button back and shows the
     * bottom bar again. Does nothing if the list was never created.
     */
    private fun hideClientSelectionFragment() {
        if (clientsFragment != null) {
            supportFragmentManager.beginTransaction().hide(clientsFragment!!).commit()
            UIUtils.makeVisibleWithAnimation(this@BottomTabsActivity, ibAddAct, com.lanvavel.res.R.anim.circle_scale_up)
            findViewById<BottomNavigationView>(R.id.bottom_nav).visibility = View.VISIBLE
        }
    }


    /**
     * Only hides the map. It stays added, so the next show reuses it.
     */
    private fun hideClientsMapSelectionFragment() {
        if (clientsMapFragment != null) {
            supportFragmentManager.beginTransaction().hide(clientsMapFragment!!).commit()
        }
    }

    /**
     * Adds the map on first use and only shows it after that. The bottom bar is hidden before the
     * transaction is committed.
     */
    private fun showClientsMapSelectionFragment() {
        setToolbarForClientSelection()
        val ft = supportFragmentManager.beginTransaction()
        if (!clientsMapFragment!!.isAdded) {
            ft.add(com.lanvavel.res.R.id.select_client_container, clientsMapFragment!!).commit()
        } else {
            ft.show(clientsMapFragment!!).commit()
        }
    }

    /**
     * Uses the same add-or-show pattern for the list, tagged with its class name. While picking,
     * it also hides the floating button and the sync error banner.
     */
    private fun showClientSelectionFragment() {
        setToolbarForClientSelection()
        val ft = supportFragmentManager.beginTransaction()
        if (!clientsFragment!!.isAdded) {
            try {
                ft.add(com.lanvavel.res.R.id.select_client_container, clientsFragment!!, ClientsFragment::class.java.toString())
                    .commit()
            } catch (e: IllegalStateException) {
                try {
                    ft.show(clientsFragment!!).commit()
                } catch (e1: Exception) {
                    e1.printStackTrace()
                }

            }
        } else {
            ft.show(clientsFragment!!).commit()
        }

        UIUtils.hideWithAnimation(this@BottomTabsActivity, ibAddAct, com.lanvavel.res.R.anim.circle_scale_down)
        // The banner is set to GONE here. Because of that, the next sync notification with a
        // non-ok status passes the GONE check in setSyncStatusAlert and shows the banner again.
        findViewById<View>(com.lanvavel.res.R.id.errorAlert).visibility = View.GONE
    }

    private fun setToolbarForClientSelection() {
        // Only hides the bottom bar. hideClientSelectionFragment brings it back.
        findViewById<BottomNavigationView>(R.id.bottom_nav).visibility = View.GONE
    }

    /**
     * ClientsMapFragmentInteractionListener callbacks
     */
    override fun onClientsMapFragmentInteraction(event: Int, params: Any?) {
        // Event 3 closes the map. A Boolean true also closes the list underneath, after
        // setAnimate(false). False returns to the list. Both restore the list's options menu.
        // Params that are not Boolean only hide the map.
        if (event == 3) {
            if (params is Boolean) {
                if (params) {
                    clientsFragment?.setAnimate(false)
                    clientsFragment?.setHasOptionsMenu(true)
                    hideClientSelectionFragment()
                } else {
                    clientsFragment?.setHasOptionsMenu(true)
                }
            }
            hideClientsMapSelectionFragment()
        }
    }

    /**
     * ClientsFragmentInteractionListener callbacks
     */
    override fun onClientsFragmentInteraction(event: Long, isSelectionOnly: Boolean) {
        // Event 1 opens the filter overlay above the toolbar. The filter is created once, with the
        // isSelectionOnly value of that first call, and reused. initFilters runs on every open,
        // before the filter is added or shown.
        if (event == 1L) {
            if (clientsFilter == null) {
                clientsFilter = ClientsFilterFragment.newInstance(isSelectionOnly, "")
            }
            val ft = supportFragmentManager.beginTransaction()
            clientsFilter?.initFilters()
            if (!clientsFilter!!.isAdded) {
                ft.add(
                    com.lanvavel.res.R.id.fragment_container_over_toolbar,
                    clientsFilter!!,
                    ClientsFilterFragment::class.java.toString())
                    .commit()
            } else {
                ft.show(clientsFilter!!).commit()
            }
        }
    }

    /**
     * ClientsFilterFragmentInteractionListener callbacks
     */
    override fun onClientsFilterFragmentInteraction(event: Long, isSelectionOnly: Boolean) {
        // Chooses which list to refresh. In selection mode it is the picker overlay. Otherwise it
        // is the ClientsFragment inside the nav host (the last one found if there are several).
        var selectedClientsFragment = clientsFragment
        if (!isSelectionOnly) {
            val nhfrag = supportFragmentManager
                .findFragmentById(R.id.myNavHostFragment)
            if (nhfrag != null) {
                val frags = nhfrag.childFragmentManager.getFragments()
                for (frag in frags.iterator()) {
                    if (frag is ClientsFragment) {
                        selectedClientsFragment = frag
                    }
                }
            }
        }
        // After recreation this field can be null while the fragment still exists, so it is looked
        // up by the class-name tag used when it was added.
        if (clientsFilter == null) {
            clientsFilter =
                    supportFragmentManager.findFragmentByTag(ClientsFilterFragment ::class.java.toString()) as ClientsFilterFragment?
        }
        // Event 5 applies the filters: the list's filter icon is updated, updateClientsWithFilters
        // is called with an empty string, and the filter is hidden. Event 0 only hides it.
        if (event == 5L) {
            selectedClientsFragment?.updateFilterIcon()
            selectedClientsFragment?.updateClientsWithFilters("")
            supportFragmentManager.beginTransaction().hide(clientsFilter!!).commit()
        } else if (event == 0L) {
            supportFragmentManager.beginTransaction().hide(clientsFilter!!).commit()
        }
    }

    /**
     * Observer callback from DaoControler. Only calls with a null Observable are handled.
     * java.util.Observable notifies on the caller's thread, so the banner update is posted to the
     * main-thread handler.
     */
    override fun update(o: Observable?, arg: Any?) {
        if (o == null) {
            handler?.post { this.setSyncStatusAlert() }
        }
    }

    /**
     * Shows or clears the sync banner based on the status string. Any status other than "ok"
     * (ignoring case) shows it, but the message and dialog work runs only when the banner was
     * GONE, so repeated error notifications do not open the dialogs again. An ok status hides the
     * banner and restores the primary_dark status bar colour.
     */
    @Synchronized private fun setSyncStatusAlert() {
        var syncStatus = DaoControler.getInstance().getSyncStatus(this)
        errorAlert = findViewById(com.lanvavel.res.R.id.errorAlert)
        if (errorAlert != null) {
            if (syncStatus.lowercase(Locale.ROOT) != "ok") {
                if (errorAlert!!.visibility == View.GONE) {
                    errorAlert!!.visibility = View.VISIBLE
                    UIUtils.changeStatusBarColorCheckVersion(this, com.lanvavel.res.R.color.invoice_180)
                    try {
                        // Example: the status "Sync failed Error:{"message":"X"}" is cut so it
                        // starts at "Error:". The marker is then removed before parsing, and X
                        // becomes the banner text.
                        val index = syncStatus.indexOf("Error:")
                        if (index != -1) {
                            syncStatus = syncStatus.substring(index, syncStatus.length)
                        }
                        var message: JSONObject? = null
                        // Text that is not JSON leaves message null. The exception is only
                        // printed, and the raw text is shown.
                        try {
                            message = JSONObject(syncStatus.replace("Error:", ""))
                        } catch (e: Exception) {
                            val x = e.message
                            print(x)
                        }

                        if (message != null && message.has("message")) {
                            // Without a "message" key the text is shown as it is.
                            syncStatus = message.getString("message")
                        }
                        (errorAlert!!.findViewById<View>(com.lanvavel.res.R.id.tvText) as TextView).setText(syncStatus)
                        // When the text contains the consecutive-number server error and came from
                        // JSON, the banner gets a see-more suffix. Tapping it reopens the reassign
                        // dialog, and the dialog is also shown right away. All other errors get a
                        // plain alert with only an OK button.
                        if (syncStatus.contains(getString(com.prideza.core.R.string.error_consecutive_in_server))) {
                            //Consecutive
                            if (message != null) {
                                val customMessage = syncStatus + getString(com.lanvavel.res.R.string.see_more)
                                val json = message
                                (errorAlert!!.findViewById<View>(com.lanvavel.res.R.id.tvText) as TextView).setText(customMessage)
                                // Copied into a val so the click listener keeps this call's text,
                                // not later changes to syncStatus.
                                val s = syncStatus
                                errorAlert!!.findViewById<View>(com.lanvavel.res.R.id.vgErrorMessag)
                                    .setOnClickListener {
                                        try {
                                            showConsecutiveErrorAlert(s, json)
                                        } catch (e: JSONException) {
                                            e.printStackTrace()
                                        }
                                    }
                                showConsecutiveErrorAlert(syncStatus, json)
                            }
                        } else {
                            UIUtils.showAlert(
                                this,
                                getString(com.prideza.applogic.R.string.sync_error_send_visit),
                                syncStatus, null,
                                null,
                                getString(com.prideza.core.R.string.ok),
                                null)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            } else {
                errorAlert!!.visibility = View.GONE
                UIUtils.changeStatusBarColorCheckVersion(this, com.lanvavel.res.R.color.primary_dark)
            }
        }
    }

    /**
     * Needs transaction_number and module_code in the JSON. getString throws JSONException if
     * either is missing, and both callers catch that. The reassign button first downloads core
     * data and reassigns the number only if that download succeeds, with module_code parsed as an
     * Int.
     */
    private fun showConsecutiveErrorAlert(syncStatus: String, message: JSONObject) {
        val transactionNumber: String = message.getString("transaction_number")
        val moduleCode: String = message.getString("module_code")
        UIUtils.showAlert(
            this,
            getString(com.prideza.applogic.R.string.sync_error_send_visit),
            syncStatus, null,
            { dialog ->
                Sync.downloadCore(this@BottomTabsActivity, object : ISyncListener {
                    override fun syncSucceded() {
                        val moduleCodeInt = moduleCode.toInt()
                        DaoControler.getInstance().reassignConsecutiveNumber(this@BottomTabsActivity, transactionNumber, moduleCodeInt)
                    }

                    // A failed download leaves the consecutive number as it is.
                    override fun syncFailed() {

                    }
                })
            },
            getString(com.lanvavel.res.R.string.reassign_consecutive),
            null)
    }

    /**
     * Schedules SyncServiceUploadTracking to start about two minutes from now and then repeat
     * every FRECUENCY_SEND_PENDING_TRACKING minutes. If the setting is missing, not numeric or
     * throws, 5 minutes is used. Example: "10" gives 10 * 1000 * 60 = 600000 ms. Request code 106
     * makes a new call replace the earlier schedule.
     */
    private fun setTrackingSync() {
        var trackingMinutesWarning: Int

        try {
            val trackingTimeMinutes: String? =
                    CoreDAO.getCoreDAO(this).getSetting("FRECUENCY_SEND_PENDING_TRACKING", 150)
            if (trackingTimeMinutes != null && Utils.isNumeric(trackingTimeMinutes)) {
                trackingMinutesWarning = Integer.parseInt(trackingTimeMinutes)
                //Minutes to milisecs
                trackingMinutesWarning = trackingMinutesWarning * 1000 * 60
            } else {
                trackingMinutesWarning = (5 * 1000 * 60)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            trackingMinutesWarning = (5 * 1000 * 60)
        }

        val alarmMgrTracking = getSystemService(Context.ALARM_SERVICE) as AlarmManager
        val alarmIntentTracking =
                Intent(this@BottomTabsActivity, SyncServiceUploadTracking::class.java)
        val trackingPi = PendingIntent.getService(
                this@BottomTabsActivity, 106, alarmIntentTracking, PendingIntent.FLAG_IMMUTABLE
        )

        val alarmStartTimeTracking = Calendar.getInstance()
        alarmStartTimeTracking.add(Calendar.MINUTE, 2)

        alarmMgrTracking.setInexactRepeating(
                AlarmManager.RTC_WAKEUP,
                alarmStartTimeTracking.timeInMillis,
                trackingMinutesWarning.toLong(),
                trackingPi)
    }

    /**
     * This is an exact match against each comma-separated entry of the setting. Example:
     * versionName "1.2.5" matches a setting of "1.2.5,2.0". The prompt appears on the next onPostResume.
     */
    private fun checkVersion() {
        val obsolete = CoreDAO.getCoreDAO(this).getSetting("ALERT_UPDATE_FOR_VERSION", 150)
        // A null or empty setting leaves the flag as it was. This method never sets it back to
        // false.
        if (obsolete != null) {
            if (obsolete != "") {
                try {
                    val pInfo = packageManager.getPackageInfo(packageName, 0)
                    val version = pInfo.versionName
                    if (obsolete.split(",").any { it.trim() == version }) {
                        showUpdateVersionMessage = true
                    }
                } catch (e: PackageManager.NameNotFoundException) {
                    e.printStackTrace()
                }

            }
        }
    }

    /**
     * Handles three request codes. 16 is the passcode screen opened in onCreate. 5 sets
     * returningFromLocationEnableRequestActivity and handles the location-enable result. 105
     * starts tracking.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        UIUtils.hideSoftKeyboard(this)
        when (requestCode) {
            16 -> {
                // Result code 4 closes this activity. Any other result marks the passcode as done
                // by setting skip to 1.
                if (resultCode == 4) {
                    finish()// Finish the main activity
                } else {
                    //Skip passcode
                    skip = 1
                }
            }
            5 -> {
                returningFromLocationEnableRequestActivity = true
                when (resultCode) {
                    // On OK, the tracking intent is created if needed, tracking is started through
                    // UtilsLE, and the service is bound.
                    Activity.RESULT_OK -> {
                        if (trackingService == null) {
                            trackingService = Intent(this, TrackingService::class.java)
                        }
                        UtilsLE.startTracking(this@BottomTabsActivity, trackingService)
                        bindTrackingService(trackingService)
                    }
                    // On cancel: if location is mandatory, the check runs again. Otherwise the
                    // attempt is counted, and on Android O or later a bound tracking service
                    // leaves the foreground. Every exception in this branch is swallowed.
                    Activity.RESULT_CANCELED -> try {
                        if (DaoControler.getInstance().isLocationMandatory(this)) {
                            checkLocationEnabledAndStart()
                        } else {
                            try {
                                DaoControler.getInstance()
                                    .addSetNumEnableLocationAttempts(this, null)
                                if (mTrackingServiceBound && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                    mBoundTrackingService!!.stopForeground(true)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                        }
                    } catch (ignored: Exception) {
                    }
                    else -> {
                    }
                }
            }
            105 -> {
                startTracking()
            }
            else -> {
            }
        }
        // super runs last, so FragmentActivity passes the result on to fragments only after the
        // handling above.
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs on every resume. A user who is not activated is sent to LoginActivity with CLEAR_TOP,
     * and this screen finishes. Otherwise, every MoreFragment in the nav host has its adapter
     * invalidated so its list is redrawn, and a pending update prompt is shown.
     */
    override fun onPostResume() {
        super.onPostResume()
        if (UserManager.getUserManager().isUserActivated) {
            val navHostFragment = supportFragmentManager
                .findFragmentById(R.id.myNavHostFragment)
            if (navHostFragment != null) {
                val frags = navHostFragment.childFragmentManager.getFragments()
                for (frag in frags.iterator()) {
                    if (frag is MoreFragment) {
                        frag.getAdapter()?.notifyDataSetInvalidated()
                    }
                }
            }
            if (showUpdateVersionMessage) {
                UIUtils.showAlert(this,
                    getString(com.lanvavel.res.R.string.obsolete_version),
                    getString(com.lanvavel.res.R.string.running_obsolete_version),
                    null,
                    { dialog ->
                        val intent =
                                Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=com.lanvavel.app.sales"))
                        this.startActivity(intent)
                    },
                    getString(com.lanvavel.res.R.string.update),
                    null)
                showUpdateVersionMessage = false
            }
        } else {
            val i = Intent(this, LoginActivity::class.java)
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)
            finish()
        }
    }

    /**
     * Runs one of three syncs. On first install, a full visits-and-core sync. When the launch
     * intent asked for SYNC=1, a core download that reports to listener. Otherwise, a forced sync
     * attempt, a dashboard check and a tracking reschedule. listener is used only in the second
     * branch, and the first two set sync to 0, so later calls take the third branch.
     */
    fun syncIfNeeded(listener: ISyncListener, ) {
        if (Utils.isFirstInstall(this, this::class.java.name)) {
            com.lanvavel.app.core.utils.UtilsLE.syncVisitsAndCore(this, null, null)
            sync = 0
        } else if (sync == 1) {
            Sync.downloadCore(this, listener)
            sync = 0
        } else {
            try {
                DaoControler.getInstance().forceSyncTry(this, null)
                com.lanvavel.app.core.utils.UtilsLE.checkSyncInDashboard(this)
                setTrackingSync()

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Removes the observer and database listener first, so no banner or database callback reaches
     * a destroyed activity. Then it unbinds and stops the tracking service, printing any failure,
     * and closes the DAO connections last.
     */
    override fun onDestroy() {
        DaoControler.getInstance().deleteObserver(this)
        DaoControler.getInstance().removeDBChangesListener(dbChangesListener)
        super.onDestroy()

        if (myTrackingServiceConnection != null) {
            try {
                unbindService(myTrackingServiceConnection)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        try {
            if (trackingService != null) {
                stopService(trackingService)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        closeDaoConnections()
    }

    /**
     * Closes the core, transaction repository, mobile-user and log connections, in that order.
     */
    private fun closeDaoConnections() {
        CoreDAO.getCoreDAO(this).closeCoreDao()
        DaoControler.getInstance().transactionRepository.localDataSource.closeConnection()
        MobileUserDao.getMobileUserDao(this).closeConnection()
        LogDAO.getLogDAO(this).closeConnection()
    }

    /**
     * Back closes overlays before finishing, in order: the map (it sits over the list), then the
     * filter, then the client picker.
     */
    override fun onBackPressed() {
        // Closing the map switches the list's options menu back on, which event 23 had turned off.
        if (clientsMapFragment != null && clientsMapFragment!!.isVisible) {
            clientsFragment?.setHasOptionsMenu(true)
            hideClientsMapSelectionFragment()
        } else if (clientsFilter != null && clientsFilter!!.isVisible) {
            supportFragmentManager.beginTransaction().hide(clientsFilter!!).commit()
        } else if (clientsFragment != null && clientsFragment!!.isVisible) {
            hideClientSelectionFragment()
        } else {
            finish()
        }
    }
}
