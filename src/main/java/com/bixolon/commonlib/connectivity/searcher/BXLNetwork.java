package com.bixolon.commonlib.connectivity.searcher;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Results of the last NetworkSearcher.search: the addresses that answered, and per answer its
 * port and inactivity time. Each setter keeps a copy.
 */
public final class BXLNetwork {
	private static Set<CharSequence> searchedAddress = Collections.emptySet();
	private static int[] searchedPort = new int[0];
	private static int[] searchedInactivityTime = new int[0];

	private BXLNetwork() {
	}

	static synchronized void setSearchedAddress(Set<CharSequence> address) {
		searchedAddress = Collections.unmodifiableSet(new HashSet<>(address));
	}

	static synchronized void setSearchedPort(int[] port) {
		searchedPort = port.clone();
	}

	static synchronized void setSearchedInactivityTime(int[] inactivityTime) {
		searchedInactivityTime = inactivityTime.clone();
	}
}
