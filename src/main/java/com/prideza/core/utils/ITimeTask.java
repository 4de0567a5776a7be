package com.prideza.core.utils;

/**
 * A task run with an updater for progress. Exceptions propagate to the runner.
 */
public interface ITimeTask {
	/***
	 * The execute method 
	 * 
	 * @param updater
	 * @throws Exception
	 */
	public void execute(AyncTaskUpdater updater) throws Exception;
}
