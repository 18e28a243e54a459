package com.sun.midp.io.j2me.nfc;

import com.samsung.contactlessImpl.DiscoveryManagerImpl;
import com.sun.midp.nfc.NFCDevice;

import java.io.IOException;
import java.io.InterruptedIOException;

import javax.microedition.apdu.APDUConnection;
import javax.microedition.contactless.ContactlessException;
import javax.microedition.contactless.sc.ISO14443Connection;

/*
 * Implementation of <code>ISO14443Connection</code> interface.
 * See the <code>ISO14443Connection</code> class for details.
 *
 */
public class ISO14443ConnectionImpl implements ISO14443Connection {
	/** Connection handle returned by openSCTagConnection. */
	public int connectionHandle = 0;
	/**
	 * Non-null only when the connection was built from an APDUConnection.
	 */
	public APDUConnection refAPDUConnection = null;
	/**
	 * Create and open a ISO 14443 contactless tag connection.
	 * 
	 * @param url
	 *            the target smart card tag url
	 */
	public ISO14443ConnectionImpl(String url) {
		refAPDUConnection = null;

		DiscoveryManagerImpl.printDebug("[ISO14443ConnectionImpl.jpp] ISO14443ConnectionImpl(String): start");
		// Passed through unchanged; openSCTagConnection does not use the mode.
		int mode = -1;

		// Create the shared DiscoveryManagerImpl on first use, before opening. Later connections
		// reuse the same instance.
		if (DiscoveryManagerImpl.DMgrImplInstance == null) {
			DiscoveryManagerImpl.DMgrImplInstance = new DiscoveryManagerImpl();
		}

		// A handle of 0 means closed. The value returned here is -1, which is nonzero, so the
		// connection counts as open.
		connectionHandle = openSCTagConnection(url, mode, DiscoveryManagerImpl.suiteID);
		DiscoveryManagerImpl.printDebug("[ISO14443ConnectionImpl.jpp] ISO14443ConnectionImpl(String): end");

		return;
	}

	/*
	 * Create and open a ISO 14443 contactless tag connection for APDU
	 * connection based implementation.
	 * 
	 * @param apduConn the APDUConnection object
	 */
	public ISO14443ConnectionImpl(APDUConnection apduConn) {
		refAPDUConnection = null;
		int mode = -1;

		DiscoveryManagerImpl.printDebug("[ISO14443ConnectionImpl.jpp] ISO14443ConnectionImpl(APDUConnection): start");
		if (DiscoveryManagerImpl.DMgrImplInstance == null) {
			DiscoveryManagerImpl.DMgrImplInstance = new DiscoveryManagerImpl();
		}
		refAPDUConnection = apduConn;
		// A null URL selects the APDU-based connection.
		connectionHandle = openSCTagConnection(null, mode, DiscoveryManagerImpl.suiteID);
		DiscoveryManagerImpl.printDebug("[ISO14443ConnectionImpl.jpp] ISO14443ConnectionImpl(APDUConnection): end");

		return;
	}

	/**
	 * Exchange the specified data with the ISO 14443 tag and returns the
	 * response data from the tag.
	 * 
	 * @param data
	 *            The data to be exchanged
	 * @return A <code>byte</code> array containing the response data
	 * @throws NullPointerException
	 *             if <code>data</code> is null
	 * @throws IllegalArgumentException
	 *             if <code>data</code> has zero length
	 * @throws IOException
	 *             if the connection has been closed
	 */

	public byte[] exchangeData(byte[] data) throws java.io.IOException, ContactlessException, NullPointerException,
			IllegalArgumentException, InterruptedIOException {
		byte bytes[] = null;
		int bytesRead = 0;

		DiscoveryManagerImpl.printDebug("[ISO14443ConnectionImpl.jpp] exchangeData: start");

		// Checks run in this order: null, then empty, then closed. A null argument therefore
		// raises NullPointerException even on a closed connection.
		if (null == data) {
			throw new NullPointerException("data is null");
		} else if (0 == data.length) {
			throw new IllegalArgumentException("data is an empty array");
		} else if (0 == connectionHandle) {
			throw new IOException("connection has been closed");
		}

		{
			// exchangeData0 returns the response length. The buffer is sized from it and then
			// filled by a second call, so these three steps must stay in this order.
			bytesRead = exchangeData0(connectionHandle, data);

			bytes = new byte[bytesRead];

			retrieveExchangedDataFromNative(bytes);
		}

		DiscoveryManagerImpl.printDebug("[ISO14443ConnectionImpl.jpp] exchangeData: end");

		return (bytes);
	}

	/**
	 * Close this ISO14443Connection and release any associated resources.
	 * 
	 * @throws IOException
	 *             if an error occurs while closing this connection
	 */
	public void close() throws IOException {
		int midletSuiteId = DiscoveryManagerImpl.suiteID;

		DiscoveryManagerImpl.printDebug("[ISO14443ConnectionImpl.jpp] close(String): start");
		if (0 != connectionHandle) {
			// The close-pending flag is always false here.
			closeSCTagConnection(connectionHandle, false, midletSuiteId);
		}
		connectionHandle = 0;

		DiscoveryManagerImpl.printDebug("[ISO14443ConnectionImpl.jpp] close(String): end");

		return;
	}

	/**
	 * Stub for opening a ISO 14443 contactless tag connection; prints a
	 * message and returns -1.
	 * 
	 * @param targetUrl
	 *            the target tag url, can be null.
	 * @param mode
	 *            the access mode, currently not used.
	 * @param midletSuiteId
	 *            the midlet suite ID
	 * @return -1
	 */
	public int openSCTagConnection(String targetUrl, int mode, int midletSuiteId) {
		System.out.println("native openSCTagConnection called");
		return -1;
	}

	/**
	 * Stub for closing a ISO 14443 contactless tag connection; prints a
	 * message and returns -1.
	 * 
	 * @param targetHandle
	 *            the target tag handle
	 * @param flagClosePending
	 *            a closePending flag
	 * @param midletSuiteId
	 *            the midlet suite ID
	 * @return -1
	 */
	public int closeSCTagConnection(int targetHandle, boolean flagClosePending, int midletSuiteId) {
		System.out.println("native closeSCTagConnection called");
		return -1;
	}

	/**
	 * Sends the data to the ISO 14443 tag through the device and returns
	 * the length of the tag's answer.
	 * 
	 * @param targetHandle
	 *            the target tag handle
	 * @param sentByte
	 *            the data sent to the tag
	 * @return the length of the answer
	 */
	public int exchangeData0(int targetHandle, byte sentByte[]) {
		System.out.println("native exchangeData0 called");
		return NFCDevice.exchangeData(targetHandle, sentByte);
	}

	/**
	 * Copies the tag's answer to the last exchange from the device.
	 * 
	 * @param receivedData
	 *            the buffer for the exchanged data
	 */
	public void retrieveExchangedDataFromNative(byte receivedData[]) {
		System.out.println("native retrieveExchangedDataFromNative called");
		NFCDevice.retrieveExchangedData(receivedData);
	}

}
