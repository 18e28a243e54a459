/*
 * Receives native contactless events from the MIDP event queue and hands them to application
 * listeners held in DiscoveryManagerImpl's shared tables. Constructing an instance registers it
 * through NFCEventHandler, which keeps only the first instance. process switches on the event
 * type. For NDEF record events it builds an NDEFMessage from a native handle and notifies the
 * listener for the matching record type. For target events it builds properties for each target
 * and picks one listener by target type, and for transaction events it reads the slot and AID and
 * notifies every transaction listener.
 */
package com.samsung.contactlessImpl;

import com.samsung.contactless.ExtendedTransactionListener;
import com.sun.midp.events.Event;
import com.sun.midp.events.EventListener;
import com.sun.midp.events.NativeEvent;
import com.sun.midp.nfc.NFCDevice;

import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.contactless.TargetListener;
import javax.microedition.contactless.TargetProperties;
import javax.microedition.contactless.TargetType;
import javax.microedition.contactless.TransactionListener;
import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFRecord;
import javax.microedition.contactless.ndef.NDEFRecordListener;
import javax.microedition.contactless.ndef.NDEFRecordType;

public class NFCEventListener implements EventListener {

	/**
	 * Registration happens here, so a later instance is created normally but is not registered and
	 * receives no events.
	 */
	public NFCEventListener() {
		DiscoveryManagerImpl
				.printDebug("[NFCEventListener.java] NFCEventListener() : start");
		NFCEventHandler.setListener(this);
	}

	/**
	 * Returns true for every event without inspecting either argument.
	 */
	public boolean preprocess(Event e, Event waitingEvent) {

		return true;
	}

	public void process(Event ev) {

		DiscoveryManagerImpl
				.printDebug("[NFCEventListener.java] process() : start");
		// The cast throws ClassCastException if a non-native event is delivered.
		NativeEvent event = (NativeEvent) ev;

		int systemCall = event.getType();
		DiscoveryManagerImpl
				.printDebug("[NFCEventListener.java] process() :: NFCEventListener::event type :: "
						+ systemCall);

		Enumeration targetTypeKeys;
		Enumeration ndefRecordTypeKeys;
		TargetListener targetListener;
		TargetType registeredTargetType;
		NDEFRecordListener ndefRecordListener;
		NDEFRecordType registeredNDEFRecordType;
		switch (systemCall) {

		// NDEF record event
		case 64: {

			// intParam1 is the native message handle and intParam2 the native record type format;
			// setRecordTypeNameAndFormat returns the format code and writes the type name into
			// recordTypeName[0], a one-element array used as an out parameter.
			int recordMessageNativeHandle = event.intParam1;
			int recordTypeFormat = event.intParam2;
			int result = -1;
			String[] recordTypeName = new String[1];
			NDEFRecordType recordType = null;
			NDEFRecord[] ndefRecordArray = null;
			NDEFMessage ndefMessage = new NDEFMessage();
			byte[] recordPayload = null;
			DiscoveryManagerImpl.printDebug("[NFCEventListener.java] " +
							"process() :: case: NFC_NDEF_RECORD_EVENT");
			DiscoveryManagerImpl
					.printDebug("[NFCEventListener.java] process() :: case: NFC_NDEF_RECORD_EVENT : MESSAGE HANDLE : " 
							+ recordMessageNativeHandle);

			result = setRecordTypeNameAndFormat(
					recordTypeFormat, recordTypeName);
			recordType = new NDEFRecordType(result,
					recordTypeName[0]);

			DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_NDEF_RECORD_EVENT : RECORD TYPE FORMAT : "
							+ result + " RECORD TYPE NAME : "+ recordTypeName[0]);
			// Binds the native message to the empty NDEFMessage, which must happen before
			// getNumberOfRecords and getRecords read it.
			setNativeMessageHandle(recordMessageNativeHandle, ndefMessage);

			DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_NDEF_RECORD_EVENT :  after  setNativeMessageHandle ");

			int numberOfRecords = ndefMessage.getNumberOfRecords();

			DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_NDEF_RECORD_EVENT : NUMBER OF RECORDS : "
							+ numberOfRecords);

			ndefRecordArray = ndefMessage.getRecords();
			// The loop only logs payloads; it relies on getRecords returning at least
			// numberOfRecords entries.
			for (int index = 0; index < numberOfRecords; index++) {
				recordPayload = ndefRecordArray[index].getPayload();
				DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_NDEF_RECORD_EVENT : RECORD PAYLOAD : "
				      + recordPayload);
			}

			// Only the first registered record type equal to the event's type has its listener
			// called, and the break stops the scan. With no match, no listener is notified.
			ndefRecordTypeKeys = DiscoveryManagerImpl.tableRecordTypeAndRecordListener.keys();

			while (ndefRecordTypeKeys.hasMoreElements()) {
				registeredNDEFRecordType = (NDEFRecordType) ndefRecordTypeKeys.nextElement();
				ndefRecordListener = (NDEFRecordListener) DiscoveryManagerImpl.tableRecordTypeAndRecordListener
						.get(registeredNDEFRecordType);
				if (recordType.equals(registeredNDEFRecordType)) {
					ndefRecordListener.recordDetected(ndefMessage);
					break;
				}

			}
			break;
		}

		// target event
		case 65: {

			TargetType[] targetTypes = null;
			int numberOfTargets = -1;
			int targetHandle = -1;
			TargetProperties[] targetProperties = null;
			Class connectionClass = null;

			// intParam1 is one target handle shared by all numberOfTargets entries, so each
			// TargetPropertiesImpl is built from the same handle.
			targetHandle = event.intParam1;
			numberOfTargets = event.intParam2;
			DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_TARGET_EVENT");
			DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_TARGET_EVENT : numberOfTargets: " 
					+ numberOfTargets);
			// A count of zero gives an empty array, and the read of targetProperties[0] below then
			// throws ArrayIndexOutOfBoundsException.
			targetProperties = new TargetProperties[numberOfTargets];
			for (int index = 0; index < numberOfTargets; index++) {
				targetProperties[index] = new TargetPropertiesImpl(
						targetHandle);
				DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_TARGET_EVENT : TARGET PROPERTIES OF TARGET "
                        + (index + 1));
				DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_TARGET_EVENT : UID : "
								+ targetProperties[index].getUid());
				DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_TARGET_EVENT : MAPPING : "
								+ targetProperties[index].getMapping());
				DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_TARGET_EVENT : NDEF URL : "
								+ targetProperties[index].getUrl());
				// If a lookup fails, connectionClass keeps its previous value. In the first
				// iteration a failed first lookup passes null to getUrl; a failed second lookup
				// passes the PlainTagConnection class.
				try{
                 connectionClass = Class.forName("javax.microedition.contactless.rf.PlainTagConnection");
				 } catch (ClassNotFoundException cne){
						DiscoveryManagerImpl
							.printDebug("[NFCEventListener.java] process() :: case: NFC_TARGET_EVENT : " +
									"Class Not found Exception for javax.microedition.contactless.rf.PlainTagConnection");
				 }
				DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_TARGET_EVENT : RF URL : "
								+ targetProperties[index].getUrl(connectionClass));

				 try{
					 connectionClass = Class.forName("javax.microedition.contactless.sc.ISO14443Connection");
				 }  catch (ClassNotFoundException cne){
					 DiscoveryManagerImpl
							 .printDebug("[NFCEventListener.java] process() :: case: NFC_TARGET_EVENT : " +
									 "Class Not found Exception for javax.microedition.contactless.sc.ISO14443Connection");
				 }
				 DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_TARGET_EVENT : SC URL : "
                         + targetProperties[index].getUrl(connectionClass));

				DiscoveryManagerImpl.printDebug("[NFCEventListener.java] " +
						        "process() :: case: NFC_TARGET_EVENT : PROPERTY VALUE : "
						+ targetProperties[index].getProperty("Target"));

				// After the loop, targetTypes holds the last target's types, and the dispatch
				// below compares against those, while the NDEF check reads the first target.
				targetTypes = targetProperties[index].getTargetTypes();

				DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: " +
								"case: NFC_TARGET_EVENT : TARGET TYPES : 0 : "
						+ targetTypes[0].toString());

				DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_TARGET_EVENT : TARGET TYPES : 1 : " +
								(targetTypes.length > 1 ? targetTypes[1].toString() : null));

			}

			targetTypeKeys = DiscoveryManagerImpl.tableTargetTypeAndTargetListener.keys();

			// If the first target has NDEF_TAG and an NDEF listener exists, only that listener is
			// called. If no NDEF listener exists, the second type decides. Otherwise the first
			// type decides. Example: with types {NDEF_TAG, RFID_TAG} and only an RFID_TAG listener
			// registered, the else branch matches targetTypes[1] and calls the RFID listener.
			boolean hasNDEFTargetType = targetProperties[0].hasTargetType(TargetType.NDEF_TAG);
			DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_TARGET_EVENT : hasNDEFTargetType : "
					+ hasNDEFTargetType);
			if (hasNDEFTargetType == true) {

				boolean hasNDEFListener = DiscoveryManagerImpl.tableTargetTypeAndTargetListener.containsKey(TargetType.NDEF_TAG);
				DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_TARGET_EVENT : hasNDEFListener : "
								+ hasNDEFListener);
				if (hasNDEFListener == true) {
					DiscoveryManagerImpl.printDebug("[NFCEventListener.java] " +
							      "process() :: case: NFC_TARGET_EVENT : before registered listener");					
					// The scan looks for the NDEF_TAG key, which containsKey has already
					// confirmed; the listener receives the whole properties array.
					while (targetTypeKeys.hasMoreElements()) {
						registeredTargetType = (TargetType) targetTypeKeys.nextElement();
						targetListener = (TargetListener) DiscoveryManagerImpl.tableTargetTypeAndTargetListener
								.get(registeredTargetType);
						if (registeredTargetType.equals(TargetType.NDEF_TAG)) {
							targetListener.targetDetected(targetProperties);
							break;
						}

					} // end registeredTargetTypeCall loop

					// no NDEF targetListener
				} else {

					DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: " +
							"case: NFC_TARGET_EVENT : check if RF or SC target listeners available");
					while (targetTypeKeys.hasMoreElements()) {
						registeredTargetType = (TargetType) targetTypeKeys.nextElement();
						targetListener = (TargetListener) DiscoveryManagerImpl.tableTargetTypeAndTargetListener
								.get(registeredTargetType);

						DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: " +
								"case: NFC_TARGET_EVENT : RF or SC : has more elements : registeredTargetListener: "
								+ targetListener);
						DiscoveryManagerImpl.printDebug("[NFCEventListener.java] " +
								"process() :: case: NFC_TARGET_EVENT : RF or SC : has more elements : registeredTargetType: "
								+ registeredTargetType);
						// The length check stops a single-type array from being indexed at 1, so
						// such a target notifies no one here.
						if (targetTypes.length > 1 && targetTypes[1].equals(registeredTargetType)) {
							DiscoveryManagerImpl.printDebug("[NFCEventListener.java] " +
									     "process() :: case: NFC_TARGET_EVENT : found match : " + registeredTargetType);
							targetListener.targetDetected(targetProperties);
							break;
						}

					} // end RF or SC loop
				} // end no NDEF listener else
			}
			// targetType != NDEF_TAG
			else{
					// Non-NDEF targets are matched on their first type only; if no key equals it,
					// no listener runs.
					while (targetTypeKeys.hasMoreElements()) {
						registeredTargetType = (TargetType) targetTypeKeys.nextElement();
						targetListener = (TargetListener) DiscoveryManagerImpl.tableTargetTypeAndTargetListener
								.get(registeredTargetType);
						if (targetTypes[0].equals(registeredTargetType)) {
							targetListener.targetDetected(targetProperties);
							break;
						}

					}
				}

			break;
		}

		// transaction event
		case 66: {

			int targetHandle = -1;
			byte slotId = 0;
			int aidLen = -1;
			byte[] aid = null;
			String applicationID = null;
			TransactionListener transactionListener = null;

			// intParam1 is the handle used to read the AID bytes, intParam2 the slot cut to a
			// byte, and intParam3 the AID length. A zero length leaves an empty array and skips
			// the native read, and a negative length throws NegativeArraySizeException.
			targetHandle = event.intParam1;
			slotId = (byte) event.intParam2;
			aidLen = event.intParam3;
			aid = new byte[aidLen];
			if (aidLen != 0) {
				getBytesFromEventData(targetHandle, aid);
			}
			// stringParam1 is only logged; listeners receive the byte array from the native read.
			applicationID = event.stringParam1;
			DiscoveryManagerImpl.printDebug("[NFCEventListener.java] process() :: case: NFC_TRANSACTION_EVENT");
			DiscoveryManagerImpl.printDebug("[NFCEventListener.java] " +
					  "process() :: case: NFC_TRANSACTION_EVENT : SLOT : " + slotId);
			DiscoveryManagerImpl.printDebug("[NFCEventListener.java] " +
					"process() :: case: NFC_TRANSACTION_EVENT : AID : " + applicationID);

			// A copy, so that listeners removed meanwhile don't shift the indexes.
			Vector listeners = (Vector) DiscoveryManagerImpl.tableTransactionListenerCards.clone();
			// Walks from the last index down to zero, so listeners are notified in reverse of
			// their order in the copied vector. Extended listeners get the slot, the AID and null
			// data; plain listeners get only the slot.
			int numOfListener = listeners.size();
			while(numOfListener > 0){
				transactionListener = (TransactionListener)listeners.elementAt(numOfListener-1);
				if(transactionListener instanceof ExtendedTransactionListener){
					((ExtendedTransactionListener)transactionListener).externalReaderDetected(slotId, aid, null);
				}else{
					transactionListener.externalReaderDetected(slotId);
				}
				numOfListener--;
			}
		}

		}
	}

	/**
	 * Each helper prints a trace line to standard output and then delegates to the matching
	 * NFCDevice native call.
	 */
	static private void setNativeMessageHandle(int messageHandle, NDEFMessage ndefMessage){
		System.out.println("native setNativeMessageHandle called");
		NFCDevice.setNativeMessageHandle(messageHandle, ndefMessage);
		}

	/**
	 * recordType must have at least one element, because the type name is written into
	 * recordType[0].
	 */
	static private int setRecordTypeNameAndFormat(int nativeRecordType, String[] recordType) {

		System.out.println("native setRecordTypeNameAndFormat called");
		return NFCDevice.setRecordTypeNameAndFormat(nativeRecordType, recordType);
	}

	/**
	 * buf is filled in place; the caller sizes it from the event's AID length.
	 */
	static private void getBytesFromEventData(int eventHandle, byte[] buf) {

		System.out.println("getBytesFromEventData called");
		NFCDevice.getBytesFromEventData(eventHandle, buf);
	}

}
