/*
 * Contract for starting and finishing a platform screen on a caller-supplied object.
 */
package com.prideza.core.modulemanager;

public interface INativeUIAdapter {

	public int start(int module, Object o);
	public int finish(Object o);

}
