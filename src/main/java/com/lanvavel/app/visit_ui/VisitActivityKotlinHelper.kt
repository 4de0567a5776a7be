package com.lanvavel.app.visit_ui

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.prideza.app.synch.SyncServiceUploadNotes
import com.lanvavel.app.DaoControler
import com.lanvavel.app.core.room.database.entities.Reminder
import com.lanvavel.app.core.room.database.entities.Visit
import com.lanvavel.app.core.syncmanager.SyncUploadManager
import com.lanvavel.res.R
import java.util.HashMap

class VisitActivityKotlinHelper {

    companion object {

        /**
         * Opens the reminders alert window for the visit's place
         */
        fun showReminders(context: Context, visit: Visit) {
            // Get all reminders to show
            val remindersList =
                DaoControler.getInstance().transactionRepository.getReminders(visit.place_code, null)
            // List with all elements as string
            val listItems = arrayOfNulls<CharSequence>(remindersList.size)
            // List with all selected items
            val listItemsChecked: HashMap<Int, Reminder> = HashMap()
            // Booleans that defines if element is checked or not
            val checkedItemsBoolean = BooleanArray(remindersList.size)

            // Fill up lists with needed information
            remindersList.forEachIndexed { index, reminder ->
                listItems[index] = reminder.note_body
                checkedItemsBoolean[index] = false
            }

            // The OK button exists only once show() has built the dialog, so it is disabled at the
            // end of the chain. From then on the check listener keeps it enabled only while at
            // least one item is checked. With no reminders, OK stays disabled and only Cancel
            // closes the window.
            MaterialAlertDialogBuilder(context)
                // Set multiple choice items
                .setMultiChoiceItems(listItems, checkedItemsBoolean) { dialog, which, isChecked ->
                    // If not checked, remove the selected element
                    if (!isChecked) {
                        // Removes by the same list position used when the item was added.
                        listItemsChecked.remove(which)
                        // If there isn't any element selected, disable OK button
                        if (listItemsChecked.size == 0) {
                            (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled =
                                false
                        }
                    } else {
                        // Else make sure that the button is enabled
                        if (listItemsChecked.size == 0) {
                            (dialog as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).isEnabled =
                                true
                        }

                        // Add the new element to mark as done if user press OK
                        val reminderElement = remindersList[which] as Reminder
                        // Keyed by list position, so checking the same row again replaces its
                        // entry instead of adding a duplicate.
                        listItemsChecked[which] = reminderElement
                    }
                }
                .setNeutralButton(context.getString(R.string.cancel))
                { dialog, _ ->
                    // User press cancel so close window
                    dialog.dismiss()
                }
                .setPositiveButton(context.getString(R.string.mark_done))
                { dialog, _ ->
                    //Update all reminders to update to server
                    if (listItemsChecked.size > 0) {
                        // OK can only be pressed with at least one item checked, so this loop
                        // always saves something before the sync starts.
                        for (index in listItemsChecked.values) {
                            // Both flags are set before the update so the stored row carries them
                            // when the sync below runs.
                            index.readed = 1
                            index.send = 1
                            DaoControler.getInstance().transactionRepository.update(index);
                        }
                    }
                    // Start read reminders sync
                    SyncUploadManager.getSyncManager().sync(
                        intArrayOf(
                            140
                        ), context, null, SyncServiceUploadNotes::class.java, null
                    )
                    // Close window
                    dialog.dismiss()
                }
                .setTitle(context.getString(R.string.reminders))
                .show()
                // Disable the OK button until choose one element
                .getButton(DialogInterface.BUTTON_POSITIVE).isEnabled = false
        }
    }
}
