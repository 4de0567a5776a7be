package com.prideza.core.usermanager;

/**
 * Interface of listener that handles some login related events
 */
public interface ILoginListener {


}
