/*
 * Holds the single process-wide contactless event listener and registers it with the MIDP event
 * queue for the three native event types, using a security token obtained for this class. Only the
 * first listener passed in is kept.
 */
package com.samsung.contactlessImpl;

import com.sun.midp.events.EventListener;
import com.sun.midp.events.EventQueue;
import com.sun.midp.security.ImplicitlyTrustedClass;
import com.sun.midp.security.SecurityInitializer;
import com.sun.midp.security.SecurityToken;

public class NFCEventHandler {

	/**
	 * Sets the token only while the field is still null; an existing token is kept.
	 */
	public static void initSecurityToken(SecurityToken securityToken) {
		if (classSecurityToken == null) {
			classSecurityToken = securityToken;
		}
	}

	private static SecurityToken classSecurityToken = SecurityInitializer
			.requestToken(new SecurityTrusted());

	private static class SecurityTrusted implements ImplicitlyTrustedClass {
	};

	private static EventListener listener = null;

	/**
	 * Returns early once a listener is stored, so the event types are registered only once.
	 */
	static void setListener(EventListener el) {

		if (listener != null) {
			return;
		}

		listener = el;

		EventQueue eq = EventQueue.getEventQueue(classSecurityToken);
		// NDEF record, target and transaction events
		eq.registerEventListener(64, listener);
		eq.registerEventListener(65, listener);
		eq.registerEventListener(66, listener);

	}

	public static boolean eventListenerExists() {

		return listener != null;

	}

}
