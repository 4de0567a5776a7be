/*
 * Exposes a User object to callers through a single getter.
 */
package com.prideza.core.usermanager;

public interface ILogin {

	public User getUser();
}
