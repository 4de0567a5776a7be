/*
 * Counts how many times each named task is completed and asks the user how easy the task was.
 * Completion counts are kept per task in one SharedPreferences file. Once a count reaches
 * EXECUTIONS_TO_SURVEY, the task key is stored as the single pending survey in a second file.
 * checkAndShowMaterialPendingSurvey reads that pending key and shows a one-to-five rating dialog.
 * Depending on the rating, the dialog then asks for a comment or offers a store review. Reporting
 * a score sends it to Firebase Analytics and resets that task's count to zero. Declining before
 * rating also resets the count, so counting starts over either way.
 */
package com.lanvavel.app.uxmetrics

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.lanvavel.app.sales.R

class UXMetricsHelper {
    companion object {
        val TASK_SURVEY_ANSWERED = -1
        var preferencesStore: String = "com.lanvavel.app.sales.uxmetricshelper"
        var taskExecutions: String = "com.lanvavel.app.sales.uxmetricshelper.task_executions"

        /**
         * Number of completions of a task after which its survey becomes pending.
         */
        val EXECUTIONS_TO_SURVEY = 30;

        /**
         * Filled lazily by getTaskName from string resources on first use, then reused for every
         * later call.
         */
        val taskNames: HashMap<String, String> = HashMap<String, String>();

        /**
         * Counts are stored under the task name plus "_task", so "invoice" is stored as
         * "invoice_task", which matches the getTaskName keys. For example, a stored 29 becomes 30,
         * which reaches the threshold and marks "invoice_task" as pending. Each later completion
         * overwrites the pending key again until a report resets the count.
         */
        fun taskCompleted(context: Context, task_: String) {
            var task = task_ + "_task"
            var times = checkTaskExecutionTimes(context, task);
            if (times >= 0) {
                times = times + 1;
                val exsp = context.getSharedPreferences(taskExecutions, Context.MODE_PRIVATE)
                val execEditor = exsp.edit()
                execEditor.putInt(task, times);
                execEditor.commit();
            }
            if (times >= EXECUTIONS_TO_SURVEY) {
                addPendingSurvey(context, task);
            }
        }

        /**
         * A task with no stored count reads as 0.
         */
        private fun checkTaskExecutionTimes(context: Context, task: String): Int {
            val exsp = context.getSharedPreferences(taskExecutions, Context.MODE_PRIVATE)
            return exsp.getInt(task, 0);
        }

        /**
         * Storing an empty task clears the pending survey.
         */
        private fun addPendingSurvey(context: Context, task: String) {
            // Only one survey can be pending at a time; a later task replaces the earlier one.
            val sp = context.getSharedPreferences(preferencesStore, Context.MODE_PRIVATE)
            val spEditor = sp.edit()
            spEditor.putString("PENDING_SURVEY", task)
            spEditor.commit()
        }

        /**
         * The score goes into the event bundle under the task key, and the comment is prefixed
         * with the task key. Resetting the count to 0 afterwards means the task needs another
         * EXECUTIONS_TO_SURVEY completions before it is surveyed again.
         */
        private fun reportEaseOfCompletion(context: Context, task: String, score: Int, comment: String) {
            val mFirebaseAnalytics = FirebaseAnalytics.getInstance(context)
            val bundle = Bundle()
            bundle.putInt(task, score)
            bundle.putString("comment", task + ": " + comment)
            mFirebaseAnalytics!!.logEvent("EASE_OF_COMPLETION", bundle)
            Log.d("RATE", comment + " " + score)
            val exsp = context.getSharedPreferences(taskExecutions, Context.MODE_PRIVATE)
            val execEditor = exsp.edit()
            execEditor.putInt(task, 0);
            execEditor.commit();
        }

        /**
         * Returns the pending task key, or "" when none is pending or any exception is thrown
         * while building the dialog. The score variable is captured by every button listener. It
         * stays 0 until one of the five rating buttons sets it, and that value decides what the
         * neutral button does.
         */
        fun checkAndShowMaterialPendingSurvey(context: AppCompatActivity): String? {
            try {
                val sp = context.getSharedPreferences(preferencesStore, Context.MODE_PRIVATE)
                val task = sp.getString("PENDING_SURVEY", "")
                if (task!="") {
                    val mainView = context.layoutInflater.inflate(R.layout.fragment_ease_of_completion, null)
                    val vgMainContainer = mainView.findViewById<View>(R.id.vgSurveyContainer) as RelativeLayout
                    val vgEndMessage = mainView.findViewById<View>(R.id.vgEndMessage) as LinearLayout

                    var score = 0;
                    val alertDialogBuilder = MaterialAlertDialogBuilder(context)
                            .setNeutralButton(context.getString(com.lanvavel.res.R.string.not_now)) { dialogInterface: DialogInterface, _: Int ->
                                if (score==0) {
                                    val exsp = context.getSharedPreferences(taskExecutions, Context.MODE_PRIVATE)
                                    val execEditor = exsp.edit()
                                    execEditor.putInt(task, 0);
                                    execEditor.commit();
                                } else {
                                    reportEaseOfCompletion(context, task!!, score, "")
                                }
                                dialogInterface.dismiss();
                            }
                            .setPositiveButton("", { _: DialogInterface, _: Int ->
                                val comment: String = vgEndMessage.findViewById<EditText>(R.id.etSurveyComments).text.toString()
                                reportEaseOfCompletion(context, task!!, score, comment)
                            })
                            .setNegativeButton("", { _: DialogInterface, _: Int ->
                                reportEaseOfCompletion(context, task!!, score, "play store selected")

                                // Tries the store app's market scheme first. If no activity can
                                // handle it, it falls back to the web store page for the same
                                // package.
                                try {
                                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${context.getPackageName()}")))
                                } catch (e: ActivityNotFoundException) {
                                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=${context.getPackageName()}")))
                                }
                            })

                            .setView(mainView)
                            .setTitle(context.getString(com.lanvavel.res.R.string.we_appreciate_feedback))
                            .setMessage(context.getString(com.lanvavel.res.R.string.ease_of_completion, getTaskName(context, task!!)))
                    
                    val dialog = alertDialogBuilder.show()

                    // Ratings 1 to 3 hide the rating buttons, show the comment box, and label the
                    // positive button for sending.
                    vgMainContainer.findViewById<View>(R.id.btOne).setOnClickListener {
                        setElements(dialog, context.getString(com.lanvavel.res.R.string.we_appreciate_feedback), context.getString(com.lanvavel.res.R.string.add_comments), context.getString(com.lanvavel.res.R.string.title_send), null, null)
                        vgMainContainer.visibility = View.GONE;
                        vgEndMessage.visibility = View.VISIBLE;
                        score = 1;
                    }
                    vgMainContainer.findViewById<View>(R.id.btTwo).setOnClickListener {
                        setElements(dialog, context.getString(com.lanvavel.res.R.string.we_appreciate_feedback), context.getString(com.lanvavel.res.R.string.add_comments), context.getString(com.lanvavel.res.R.string.title_send), null, null)
                        vgMainContainer.visibility = View.GONE;
                        vgEndMessage.visibility = View.VISIBLE;
                        score = 2;
                    }
                    vgMainContainer.findViewById<View>(R.id.btThree).setOnClickListener {
                        setElements(dialog, context.getString(com.lanvavel.res.R.string.we_appreciate_feedback), context.getString(com.lanvavel.res.R.string.add_comments), context.getString(com.lanvavel.res.R.string.title_send), null, null)
                        vgMainContainer.visibility = View.GONE;
                        vgEndMessage.visibility = View.VISIBLE;
                        score = 3;
                    }
                    // Ratings 4 and 5 hide the rating buttons and label the negative button to
                    // open the store, without showing the comment box.
                    vgMainContainer.findViewById<View>(R.id.btFour).setOnClickListener {
                        setElements(dialog, context.getString(com.lanvavel.res.R.string.we_appreciate_feedback), context.getString(com.lanvavel.res.R.string.give_us_review), null, context.getString(com.lanvavel.res.R.string.go_to_playstore), null)
                        vgMainContainer.visibility = View.GONE;
                        score = 4;
                    }
                    vgMainContainer.findViewById<View>(R.id.btFive).setOnClickListener {
                        setElements(dialog, context.getString(com.lanvavel.res.R.string.we_appreciate_feedback), context.getString(com.lanvavel.res.R.string.give_us_review), null, context.getString(com.lanvavel.res.R.string.go_to_playstore), null)
                        vgMainContainer.visibility = View.GONE;
                        score = 5;
                    }

                    dialog.show();
                    // Storing an empty key clears the pending survey as soon as the dialog is
                    // shown, so it is not offered again even if the user dismisses it unanswered.
                    addPendingSurvey(context, "");
                }
                return task;
            } catch (ex: Exception) {
                return "";
            }
        }

        /**
         * A null text leaves that button untouched. getButton can return null when the dialog has
         * no such button, so each label is set only when the button exists.
         */
        fun setElements(dialog: AlertDialog, title: String?, message: String?, posTxt: String?, negTxt: String?, neuTxt: String?) {
            dialog.setTitle(title)
            dialog.setMessage(message)
            if (posTxt != null) {
                val btPositive = dialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE)
                if (btPositive != null) {
                    btPositive.visibility = View.VISIBLE
                    btPositive.text = posTxt
                }
            }
            if (negTxt != null) {
                val btNegative = dialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE)
                if (btNegative != null) {
                    btNegative.visibility = View.VISIBLE
                    btNegative.text = negTxt
                }
            }
            if (neuTxt != null) {
                val btNeutral = dialog.getButton(android.app.AlertDialog.BUTTON_NEUTRAL)
                if (btNeutral != null) {
                    btNeutral.visibility = View.VISIBLE
                    btNeutral.text = neuTxt
                }
            }
        }

        /**
         * The first call fills the map in the language of the context passed at that time, and
         * later calls reuse those strings. An unknown task code gives "".
         */
        private fun getTaskName(context: Context, taskCode: String): String {
            if (taskNames.isEmpty()) {
                taskNames.put("invoice_task", context.getString(com.lanvavel.res.R.string.create_an_invoice))
                taskNames.put("order_task", context.getString(com.lanvavel.res.R.string.create_a_sales_order))
                taskNames.put("estimate_task", context.getString(com.lanvavel.res.R.string.create_an_estimate))
                taskNames.put("collection_task", context.getString(com.lanvavel.res.R.string.create_a_payment))
            }
            val taskName = taskNames[taskCode]
            return if (taskName == null) "" else taskName!!
        }

        fun showAlert(context: Context, title: String, message: String) {
        }
    }
}
