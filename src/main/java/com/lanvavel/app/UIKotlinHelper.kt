/*
 * Static helpers that show a Material alert dialog or a long Snackbar, each with a single button
 * or action.
 */
package com.lanvavel.app

import android.content.Context
import android.view.View
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.snackbar.Snackbar
import com.prideza.core.R

class UIKotlinHelper {

    interface PositiveButtonListener{
        fun onPositiveButtonListener()
    }

    companion object{
        /**
         * The OK button only dismisses the dialog.
         */
        fun showAlert(context: Context, title: String, message:String){
            MaterialAlertDialogBuilder(context).setPositiveButton(context.getString(R.string.ok)) { di, i ->
                di.dismiss()
            }
                .setTitle(title).setMessage(message).show()
        }

        /**
         * Clicking the button with the caller-supplied label runs the listener. The listener is
         * not told which dialog was clicked.
         */
        fun showAlert(context: Context, title: String, message:String, listener:PositiveButtonListener, positiveBtnText:String){
            MaterialAlertDialogBuilder(context).setPositiveButton(positiveBtnText) { di, i ->
                listener.onPositiveButtonListener()
            }
                .setTitle(title).setMessage(message).show()
        }

        /**
         * The Snackbar stays up for LENGTH_LONG, and tapping its action calls the same listener
         * interface used by the dialogs.
         */
        fun showSnackBar(parent: View, label:String, action:String, listener:PositiveButtonListener){
            Snackbar.make(parent, label, Snackbar.LENGTH_LONG).setAction(action, View.OnClickListener {listener.onPositiveButtonListener() }).show()
        }
    }
}
