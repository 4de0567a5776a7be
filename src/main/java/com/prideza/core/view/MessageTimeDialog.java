/*
 * Builds a TimeDialog for a message resource id and a validation callback, with a timed task that
 * only sleeps for about one second and prints any interruption.
 */
package com.prideza.core.view;

import com.prideza.core.interfaces.IFinishUserValidation;
import com.prideza.core.utils.AyncTaskUpdater;
import com.prideza.core.utils.ITimeTask;

public class MessageTimeDialog extends TimeDialog {

	public MessageTimeDialog(int message, IFinishUserValidation validation) {
		super(message, validation, new ITimeTask() {

			@Override
			public void execute(AyncTaskUpdater updater) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
	}

}
