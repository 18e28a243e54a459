/*
 * Connects contactless listeners to messages that arrive over a local server socket. The
 * constructor creates the shared static listener tables, records itself as the shared instance,
 * and starts a thread that listens on a port taken from a counter kept in storage. Each incoming
 * message is split on TOKEN_SEPERATOR. A transact message goes to every transaction listener. An
 * attach message becomes an NDEFMessage, which is handed to every target listener and to each
 * record listener whose registered type matches the first record. The add and remove methods fill
 * the same static tables the thread reads, so registrations can change while messages are being
 * delivered.
 */
package com.samsung.contactlessImpl;

import com.samsung.contactless.ExtendedTransactionListener;
import com.sun.j2me.conn.Connector;
import com.sun.j2me.security.Token;
import com.sun.midp.io.j2me.storage.File;
import com.sun.midp.io.j2me.storage.RandomAccessStream;
import com.sun.midp.midlet.MIDletStateHandler;
import com.sun.midp.security.ImplicitlyTrustedClass;
import com.sun.midp.security.SecurityInitializer;
import com.sun.midp.security.SecurityToken;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.contactless.ContactlessException;
import javax.microedition.contactless.TargetListener;
import javax.microedition.contactless.TargetProperties;
import javax.microedition.contactless.TargetType;
import javax.microedition.contactless.TransactionListener;
import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFRecord;
import javax.microedition.contactless.ndef.NDEFRecordListener;
import javax.microedition.contactless.ndef.NDEFRecordType;
import javax.microedition.io.ServerSocketConnection;
import javax.microedition.io.SocketConnection;

/**
 * The listener tables, the last parsed tokens, the last message and the connection output stream
 * are all static, so every instance and the listener thread share them.
 */
public class DiscoveryManagerImpl {

	/**
	 * Each call replaces the static tables with empty ones, so listeners registered before it are
	 * no longer consulted. The socket thread is started last, after the tables exist, because it
	 * reads them for every message. The constructor returns without waiting for the socket to
	 * open.
	 */
	public DiscoveryManagerImpl() {
		printDebug("[DiscoveryManagerImpl.java] DiscoveryManagerImpl(): start");

		tableRecordTypeAndRecordListener = new Hashtable();
		tableTargetTypeAndTargetListener = new Hashtable();
		tableTransactionListenerCards = new Vector();
		listTransactionListener = new Vector();

		DiscoveryManagerImpl.DMgrImplInstance = this;
		printDebug("[DiscoveryManagerImpl.java] DiscoveryManagerImpl(): end ");
		printDebug("[DiscoveryManagerImpl.java] DiscoveryManagerImpl(): socket opening ");
		Opensocketconnection();
		printDebug("[DiscoveryManagerImpl.java] DiscoveryManagerImpl(): socket opening done ");

	}

	/**
	 * Compares lengths first, then byte by byte, so two empty arrays are equal. Used to compare
	 * record type names by their encoded bytes.
	 */
	final boolean byteArrayEquals(byte first[], byte second[]) {
		printDebug("[DiscoveryManagerImpl.java] byteArrayEquals(): first "
				+ first);
		printDebug("[DiscoveryManagerImpl.java] byteArrayEquals(): second "
				+ second);
		printDebug("[DiscoveryManagerImpl.java] byteArrayEquals(): first length"
				+ first.length);
		printDebug("[DiscoveryManagerImpl.java] byteArrayEquals(): second length"
				+ second.length);

		if (first.length != second.length) {
			return false;
		}
		for (int i = 0; i < first.length; i++) {
			if (first[i] != second[i]) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Maps a format name to its index in types; for example "MIME" gives 2.
	 */
	final int getTypes(String type) {

		// Stays -1 when type matches no entry, including when type is null, since equals(null) is
		// false.
		int intType = -1;

		for (int i = 0; i < types.length; i++) {

			if (types[i].equals(type)) {
				intType = i;
				break;
			}
		}

		return intType;
	}

	/**
	 * Checks the record count in token 4 of an attach message against the tokens present: each
	 * record needs four tokens after the first five. For 13 tokens and a count of 2, (13 - 5) / 4
	 * is 2, so 2 is accepted while 3 gives -1. This keeps the record loop from reading past the
	 * array. A missing, negative or non-numeric count also gives -1.
	 */
	private static int recordCount(String[] tokens) {
		if (tokens.length < 5) {
			return -1;
		}
		int count;
		try {
			count = Integer.parseInt(tokens[4].trim());
		} catch (NumberFormatException e) {
			return -1;
		}
		if (count < 0 || count > (tokens.length - 5) / 4) {
			return -1;
		}
		return count;
	}

	/**
	 * Parses dot-separated hex values into buffer starting at offset and returns how many bytes
	 * were written. For "0a.1f" the first pass reads "0a" up to the dot (10) and the next reads
	 * "1f" up to the end (31). Then start reaches length + 1 and the loop stops with 2. A value
	 * above ff throws IllegalArgumentException, and an empty field, as in "" or "0a..1f", makes
	 * parseInt throw NumberFormatException.
	 */
	public static int parseDottedBytes(String dotted, byte[] buffer, int offset) {

		int count = 0;
		int end;
		// The loop ends only once start is one past the last character, so the final field, which
		// has no trailing dot, is still read.
		for (int start = 0; start != dotted.length() + 1; start = end + 1) {
			if ((end = dotted.indexOf('.', start)) == -1) {
				end = dotted.length();
			}
			int value = Integer.parseInt(dotted.substring(start, end), 16);
			if (value != (value & 0xff)) {
				throw new IllegalArgumentException();
			}
			buffer[offset + count++] = (byte) (value & 0xff);
		}

		return count;
	}

	/**
	 * Starts a background thread that serves the message socket, and returns at once. A failure
	 * while obtaining the port or opening the server socket is printed and ends the thread, so no
	 * message is delivered and the caller is not told.
	 */
	public void Opensocketconnection() {

		new Thread() {
			public void run() {

				ServerSocketConnection providerSocket = null;
				SocketConnection sc = null;
				String message;
				int port;
				int numberOfRecords;

				try {
				try {
					// portValue also advances the stored counter, so the next opening uses the
					// following port.
					port = portValue();
					providerSocket = Connector.getServerSocketConnection(
							new Token(DiscoveryManagerImpl.classSecurityToken),
							("//:" + port));

					printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): socket opening at 2004");
					printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): socket opening providerSocket "
							+ providerSocket);
					printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): socket opened waiting for connection");
				} catch (Exception e) {
					System.out.println("socket exception" + e);
					return;
				}

				// One connection is served at a time; when it ends, the next one is accepted.
				while (true) {
				sc = (SocketConnection) providerSocket.acceptAndOpen();

				printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): socket opening sc "
						+ sc);

				DataInputStream in = sc.openDataInputStream();

				// Kept in the static outputStream field, which each new connection replaces and
				// the finally below closes.
				outputStream = sc.openDataOutputStream();
				try {
				do {
					// A message that fails is reported and skipped; the next one is read.
					try {

						// readUTF blocks for the next length-prefixed string. When the peer
						// closes, it throws IOException, which leaves this loop, closes the
						// connection and returns to accepting.
						message = in.readUTF();

						printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): data "
								+ message);
						printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): tableTargetTypeAndTargetListener size  "
								+ tableTargetTypeAndTargetListener.size());

						Vector vector = new Vector();
						NdefStringTokenizer stringtokenizer = new NdefStringTokenizer(
								message, TOKEN_SEPERATOR);
						while (stringtokenizer.hasMoreTokens()) {
							vector.addElement(stringtokenizer.nextToken());
						}

						printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): tokenVector size "
								+ vector.size());

						// The parsed tokens go into the static token field, overwritten by every
						// message.
						token = new String[vector.size()];
						vector.copyInto(token);

						// An empty message is skipped; continue re-tests the always-true condition
						// and reads the next message.
						if (token.length == 0) {
							continue;
						}

						if (token[0].equals(CONTACTLESS_DEVICE_TRANSACT)) {

							// A transact message needs the command plus slot, AID and data;
							// shorter ones are skipped.
							if (token.length < 4) {
								printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): incomplete transact message");
								continue;
							}

							// tokens 1..3: slot, AID (dotted hex) and transaction data
							String slotToken = token[1];
							String aidToken = token[2];
							String dataToken = token[3];

							printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): Slot "
									+ slotToken
									+ " AID "
									+ aidToken
									+ " transData "
									+ dataToken);

							byte slot = -1;
							boolean slotPresent=false;
							byte[] AIDBytes = null;
							byte[] transDataBytes = null;

							// If the slot fails to parse, slotPresent stays false and no listener
							// is notified. If the AID fails, the data token is never converted, so
							// extended listeners receive null for both the AID and the data.
							try {
								slot = Byte.parseByte(slotToken);
								slotPresent = true;
								if (!aidToken.equals(NULL_VALUE)) {
									// The token's own bytes serve as scratch space, and then only
									// the parsed count is copied out; for "a0.00.01" three bytes
									// are kept.
									byte[] parsedBytes = aidToken.getBytes();
									AIDBytes = new byte[parseDottedBytes(aidToken, parsedBytes, 0)];
									System.arraycopy(parsedBytes, 0, AIDBytes, 0, AIDBytes.length);
								}
								// Unlike the AID, the data is passed as the token's raw bytes, not
								// parsed as hex. NULL_VALUE in either field leaves it null.
								if (!dataToken.equals(NULL_VALUE))
									transDataBytes = dataToken.getBytes();
								
							} catch (NumberFormatException e) {
								// The slot is parsed first, so slotPresent tells which of the two failed.
								System.out.println((slotPresent ? "Invalid AID data " : "Invalid slot data ")+e.getMessage());
							} catch (IllegalArgumentException e1) {
								System.out.println("Invalid AID data "+e1.getMessage());								
							}
							printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): Slot "
									+ slotToken
									+ " AID "
									+ aidToken
									+ " transData "
									+ dataToken 
									+ " slotPresent "+slotPresent
									+ " slot "+slot
									+ "  tableTransactionListenerCards.size() "+ tableTransactionListenerCards.size()
									+ " AIDBytes "+AIDBytes +" transDataBytes "+transDataBytes);

							// notify all transaction listeners of the external reader
							if(slotPresent==true)
							{
							// A copy, so that listeners removed meanwhile don't shift the indexes.
							Vector listeners = (Vector) tableTransactionListenerCards.clone();
							for (int i = 0; i < listeners
									.size(); i++) {

								TransactionListener tListener = (TransactionListener) listeners
										.elementAt(i);
								// Listeners implementing ExtendedTransactionListener also get the
								// AID and data; others get only the slot.
								if(tListener instanceof ExtendedTransactionListener)

									((ExtendedTransactionListener) tListener)
									.externalReaderDetected(slot, AIDBytes,transDataBytes);
								else
									tListener.externalReaderDetected(slot);
							}
						}
						} else if (token[0].equals(CONTACTLESS_DEVICE_ATTACH)) {

							numberOfRecords = recordCount(token);
							if (numberOfRecords < 0) {
								printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): invalid record count in attach message");
								continue;
							}

							printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): token[0] "
									+ token[0] + " index " + numberOfRecords);

							printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): CONTACTLESS_DEVICE_ATTACH ");
							printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): ATTACH tableTargetTypeAndTargetListener.size()  "
									+ tableTargetTypeAndTargetListener.size());
							printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): ATTACH tableRecordTypeAndRecordListener.size() "
									+ tableRecordTypeAndRecordListener.size());

							NDEFRecord[] ndefRecords = new NDEFRecord[numberOfRecords];
							// records start at token 5, four tokens each: type, name, id, payload
							int k = 5;

							for (int i = 0; i < numberOfRecords; i++) {

								String type = token[k++];
								String name = token[k++];
								String recordId = token[k++];
								String recordPayload = token[k++];

								printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): type"
										+ type
										+ " format "
										+ name
										+ " id "
										+ recordId
										+ " payload " + recordPayload);

								byte[] recordIdBytes = null;
								byte[] recordPayloadBytes = null;
								int format;

								// NULL_VALUE in any record field means absent: id and payload stay
								// null, and name and type become null.
								if (recordId.equals(NULL_VALUE)) {

								} else {

									recordIdBytes = recordId.getBytes();

								}
								if (recordPayload.equals(NULL_VALUE)) {

								} else {

									recordPayloadBytes = recordPayload
											.getBytes();
								}

								if (name.equals(NULL_VALUE)) {
									name = null;
								}
								if (type.equals(NULL_VALUE)) {
									type = null;
								}
								// A null or unrecognised type gives format -1 from getTypes.
								format = getTypes(type);

								NDEFRecordType ndefType = new NDEFRecordType(
										format, name);
								ndefRecords[i] = new NDEFRecord(ndefType,
										recordIdBytes, recordPayloadBytes);

							}
						
							// Stored in the static ndefMessage field, which each attach message
							// overwrites.
							ndefMessage= new NDEFMessage(ndefRecords);

							// Every target listener gets the same single TargetPropertiesImpl,
							// built from the whole token array, whichever target type it was
							// registered for.
							if (tableTargetTypeAndTargetListener.size() > 0) {

								TargetProperties[] targetProperties = new TargetProperties[1];
								targetProperties[0] = new TargetPropertiesImpl(
										token);

								for (Enumeration enumerationElements = tableTargetTypeAndTargetListener
										.elements(); enumerationElements
										.hasMoreElements();) {
									TargetListener tListener = (TargetListener) enumerationElements
											.nextElement();
									tListener.targetDetected(targetProperties);
								}
							}

							printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): ATTACH tableRecordTypeAndRecordListener size "
									+ tableRecordTypeAndRecordListener.size());

							// The try encloses the whole loop. An exception from one record
							// listener is only debug-printed, and the remaining record types are
							// not checked for this message.
							if (tableRecordTypeAndRecordListener.size() > 0) {
								try {

									printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): ATTACH RecordListener Test token[0] "
											+ token[0]);
									printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): ATTACH RecordListener Test  token index "
											+ numberOfRecords);

									// Only the first record's type is compared with each
									// registered type; a match hands the whole message to that
									// type's listener.
									for (Enumeration tableEnum = tableRecordTypeAndRecordListener.keys(); tableEnum
											.hasMoreElements();) {

										NDEFRecordType recordType = (NDEFRecordType) tableEnum.nextElement();

										printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): ATTACH RecordListener Test recordType "
												+ recordType);

										NDEFRecordType recordTypes[] = null;

										if (ndefMessage != null) {

											recordTypes = ndefMessage.getRecordTypes();

											printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): ATTACH RecordListener Test  recordTypes length "
													+ recordTypes.length);

											if (recordTypes != null
													&& recordTypes.length > 0) {

												printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): ATTACH RecordListener Test recordTypes[0].hashCode() "
														+ recordTypes[0].hashCode());
												printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): ATTACH RecordListener Test recordType.hashCode() "
														+ recordType.hashCode());

												printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): ATTACH RecordListener Test recordTypes[0].getFormat() "
														+ recordTypes[0]
																.getFormat());

												printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): ATTACH RecordListener Test  recordType.getFormat() "
														+ recordType
																.getFormat());

												printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): ATTACH RecordListener Test recordTypes[0].getName() "
														+ recordTypes[0]
																.getName());
												printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): ATTACH RecordListener Test recordType.getName() "
														+ recordType.getName());

												// Both format and name must match, with names
												// compared by their encoded bytes. A registered type
												// with a null name never matches.
												if ((recordTypes[0].getFormat() == recordType
														.getFormat())
														&& recordType.getName() != null
														&& byteArrayEquals(
																recordTypes[0]
																		.getName()
																		.getBytes(),
																recordType
																		.getName()
																		.getBytes()))

												{
													NDEFRecordListener rListener = (NDEFRecordListener) tableRecordTypeAndRecordListener
															.get(recordType);
													rListener
															.recordDetected(ndefMessage);
												}
											}
										}// if null Check
									}// for loop
								} catch (Exception e) {
									printDebug("[DiscoveryManagerImpl.java] Opensocketconnection(): ATTACH  tableRecordTypeAndRecordListener "
											+ e);
								}
							}

						} else if (token[0].equals(CONTACTLESS_DEVICE_DETACH)) {
						}

					} catch (RuntimeException e) {
						// A runtime failure in one message, such as one thrown by a listener, is
						// printed, and the loop reads the next message on the same connection.
						System.out.println("Socketconnection exception " + e);
					}
				} while (true);
				} catch (IOException e) {
					System.out.println("Socketconnection exception " + e);
				} finally {
					// The three are closed for each connection before the outer loop accepts the
					// next one.
					in.close();
					outputStream.close();
					sc.close();
				}
				}
				} catch (IOException e) {
					// An IOException from acceptAndOpen or from opening the streams lands here and
					// ends the thread, so no further connections are accepted.
					System.out.println("Socketconnection exception " + e);
				} catch (Exception e) {
					System.out.println("Socketconnection exception " + e);
				}
			}
		}.start();

	}

	/**
	 * Returns the port for the socket and stores the next one in NDEFPort.txt, so each call yields
	 * a new port. When the file is missing or cannot be read, the default 2004 is used: the call
	 * returns 2004 and stores 2005. A file holding 2010 gives 2010 and stores 2011. If the stored
	 * text is not a number, parseInt throws after the file is opened for writing, nothing is
	 * written and 0 is returned.
	 */
	public int portValue() {

		String temp = "2004";
		// This local shadows the static outputStream field, which stays untouched here.
		DataOutputStream outputStream = null;
		DataInputStream inputStream = null;
		String inode = "NDEFPort.txt";

		int d = 0;
		// Read the port from the file and open the socket for
		// that port number and
		// pass the next port number in the file.
		
		//1.	To read the port number from the file.
		//2.	If File not exist just create the new file and update the default port number.
		//3.	Read and close the file once it is done

		RandomAccessStream stream =  new RandomAccessStream( classSecurityToken );

		// read the port number from the NDEFPort.txt

		File fileConn = new File(classSecurityToken);
		if (fileConn.exists(inode)) {

			try {

				// mode 1 - READ
				stream.connect(inode,1);
			    inputStream = stream.openDataInputStream();
				String readData = null;
				if((readData = inputStream.readUTF()) != null)
				temp=readData;
			} catch (Exception e1) {
				System.out.println("Exception " + e1);

			}finally {
				
				try {

					if (inputStream != null) {
						inputStream.close();
					}
					stream.disconnect();

				} catch (Exception e) {
					System.out.println("exception " + e);
				}
			}
		}

		/// updates the port number to the NDEFPort.txt
		try {
			 //  mode 2 - WRITE
			stream.connect(inode,2);
			outputStream = stream.openDataOutputStream();
			d = Integer.parseInt(temp);
			outputStream.writeUTF((Integer.toString(d + 1).trim()));
			outputStream.flush();

		} catch (Exception e) {
			System.out.println("Exception" + e);
		}finally {
			try {

				outputStream.close();
				stream.disconnect();
				// The same stream object serves both the read and the write, so it is closed only
				// here, after both.
				stream.close();

			} catch (Exception e) {
				System.out.println("exception " + e);
			}

		}
		return d;
	}

	/**
	 * Any non-null name gives null, as no properties are defined; a null name throws
	 * NullPointerException.
	 */
	public String getProperty(String name) {
		if (name == null) {
			throw new NullPointerException("name is null");
		}

		return null;
	}

	/**
	 * Always throws: IllegalArgumentException when both name and value are given,
	 * NullPointerException otherwise.
	 */
	public void setProperty(String name, String value) {
		if ((name != null) && (value != null)) {
			throw new IllegalArgumentException("Property not Supported");
		} else {
			throw new NullPointerException("listener is null");
		}
	}

	/**
	 * A new array is built on each call, so callers may change it. The two entries are the same
	 * types addTargetListener accepts.
	 */
	public static TargetType[] getSupportedTargetTypes() {

		printDebug("[DiscoveryManagerImpl.java] getSupportedTargetTypes() : start");

		int numSupportedTypes = 0;

		TargetType[] targetTypes = new TargetType[2];

		targetTypes[0] = TargetType.NDEF_TAG;
		targetTypes[1] = TargetType.RFID_TAG;

		printDebug("[DiscoveryManagerImpl.java] getSupportedTargetTypes() : numSupportedTypes : "
				+ numSupportedTypes + "end");

		return targetTypes;
	}

	/**
	 * One listener per record type: a second registration for an equal key throws
	 * IllegalStateException rather than replacing the first. A null recordType or listener makes
	 * the Hashtable throw NullPointerException.
	 */
	public void addNDEFRecordListener(NDEFRecordListener rListener,
			NDEFRecordType recordType) throws ContactlessException {

		printDebug("[DiscoveryManagerImpl.java] addNDEFRecordListener() : start");

		if (tableRecordTypeAndRecordListener.containsKey(recordType)) {
			printDebug("[DiscoveryManagerImpl.java] addNDEFRecordListener() : listener already registered for this recordType.");
			throw new IllegalStateException(
					"listener already registered for this recordType");
		}
		tableRecordTypeAndRecordListener.put(recordType, rListener);
		printDebug("[DiscoveryManagerImpl.java] addNDEFRecordListener() : end");
	}// addNDEFRecordListener() Closed

	// addTargetListener() Starts

	public void addTargetListener(TargetListener targetListener,
			TargetType targetType) throws ContactlessException,
			IllegalStateException {
		printDebug("[DiscoveryManagerImpl.java] addTargetListener targetType.equals(TargetType.NDEF_TAG) "
				+ targetType.equals(TargetType.NDEF_TAG));
		

		// All arguments are checked before the table is touched, so a failed call leaves
		// registrations unchanged.
		if (targetListener == null || targetType == null) {
			throw new NullPointerException(
					"listener already registered for this target type");
		}

		if (tableTargetTypeAndTargetListener.containsKey(targetType)) {
			throw new IllegalStateException(
					"listener already registered for this target type");
		}

		// Only NDEF_TAG and RFID_TAG are accepted, matching getSupportedTargetTypes; any other
		// type throws ContactlessException.
		if (!(targetType.equals(javax.microedition.contactless.TargetType.NDEF_TAG))&& (!(targetType.equals(javax.microedition.contactless.TargetType.RFID_TAG)))) {
			printDebug("[DiscoveryManagerImpl.java] Error :: Only TargetType.NDEF_TAG supported");				
			throw new ContactlessException(
					"Unsupported target type given ("	+ targetType	+ ")");
		}
		
		tableTargetTypeAndTargetListener.put(targetType, targetListener);
		printDebug("[DiscoveryManagerImpl.java] ADDING LISTENER targetType "	+ targetType	+ " listener "	+ targetListener);		
		printDebug("[DiscoveryManagerImpl.java] addTargetListener : end");
	}

	/**
	 * A listener already in the list is not added twice, so each one is notified once per transact
	 * message.
	 */
	public void addTransactionListener(TransactionListener tListener)
			throws ContactlessException {

		printDebug("[DiscoveryManagerImpl.java] addTransactionListener : start listener");
		if (tListener == null) {
			throw new NullPointerException("listener is null");
		} else {

			if (!(tableTransactionListenerCards.contains(tListener))) {
				tableTransactionListenerCards.addElement(tListener);
			}
		}
		printDebug("[DiscoveryManagerImpl.java] addTransactionListener : end listener");
	}

	// removeNDEFRecordListener Starts
	public void removeNDEFRecordListener(NDEFRecordListener rListener,
			NDEFRecordType type) {

		printDebug("[DiscoveryManagerImpl.java] removeNDEFRecordListener : start");
		// The entry is removed only if the given listener is the one registered for the type;
		// otherwise the call does nothing.
		if (tableRecordTypeAndRecordListener.containsKey(type)
				&& tableRecordTypeAndRecordListener.get(type).equals(rListener)) {
			tableRecordTypeAndRecordListener.remove(type);
		}
		printDebug("[DiscoveryManagerImpl.java] removeNDEFRecordListener : end");
	}

	// removeNDEFRecordListener Ends

	// removeTargetListener() Starts

	public void removeTargetListener(TargetListener targetListener,
			TargetType targetType) {

		printDebug("[DiscoveryManagerImpl.java] removeTargetListener : start");
		// As with record listeners, a listener that differs from the registered one leaves the
		// entry in place.
		if (tableTargetTypeAndTargetListener.containsKey(targetType)
				&& tableTargetTypeAndTargetListener.get(targetType).equals(
						targetListener)) {
			tableTargetTypeAndTargetListener.remove(targetType);
			printDebug("[DiscoveryManagerImpl.java] removeTargetListener : removed");			
		}
		printDebug("[DiscoveryManagerImpl.java] removeTargetListener : end");
	}

	// removeTargetListener() Ends

	// removeTransactionListener Starts
	public void removeTransactionListener(TransactionListener transactionlistener) {
		
		// Removing a listener that is not registered does nothing.
		if (tableTransactionListenerCards.contains(transactionlistener))
			tableTransactionListenerCards.removeElement(transactionlistener);
	}

	/**
	 * Delegates to the running MIDlet suite's permission check for the given id.
	 */
	public static void checkSecurityPermission(int permissionId) {
			printDebug("[DiscoveryManagerImpl.java] checkSecurityPermission(): start ");
			MIDletStateHandler.getMidletStateHandler()
					.getMIDletSuite().checkForPermission(permissionId);
			printDebug("[DiscoveryManagerImpl.java] checkSecurityPermission(): end ");
	}

	/**
	 * Prefixes the name by format. NFC_FORUM_RTD with "T" gives "urn:nfc:wkt:T", and EXTERNAL_RTD
	 * with "ab:cd" gives "urn:nfc:ext:ab:cd". Any other format returns the name unchanged, null
	 * included.
	 */
	public static String getQualifiedRecordTypeName(int format,
			String recordTypeName) {
		
		final String WKT_TYPE = "urn:nfc:wkt:";
		final String EXTERNAL_TYPE = "urn:nfc:ext:";

		String prefixedRecordName = null;

		if (NDEFRecordType.NFC_FORUM_RTD == format) {
			prefixedRecordName = WKT_TYPE + recordTypeName;
		} else if (NDEFRecordType.EXTERNAL_RTD == format) {
			prefixedRecordName = EXTERNAL_TYPE + recordTypeName;
		} else {
			prefixedRecordName = recordTypeName;
		}

		return prefixedRecordName;
	}

	// Members

	private static class SecurityTrusted implements ImplicitlyTrustedClass {
	}

	/**
	 * Set by the constructor to the most recently created instance.
	 */
	public static DiscoveryManagerImpl DMgrImplInstance = null;

	/**
	 * Keyed by NDEFRecordType and by TargetType respectively, with one listener per key. The add
	 * and remove methods write them, and the socket thread reads them.
	 */
	static public Hashtable tableRecordTypeAndRecordListener = null;
	static public Hashtable tableTargetTypeAndTargetListener = null;
	/**
	 * Transaction listeners in registration order, without duplicates; the socket thread iterates
	 * over a clone.
	 */
	public static Vector tableTransactionListenerCards = null;
	public static Vector listTransactionListener = null;
	private static final boolean ENABLE_DEBUG = false;

	private static final String CONTACTLESS_DEVICE_ATTACH = "attach";
	private static final String CONTACTLESS_DEVICE_DETACH = "detach";
	public static final String CONTACTLESS_DEVICE_BROWSE = "browse";

	private static final String CONTACTLESS_DEVICE_TRANSACT = "transact";

	/**
	 * Separates the fields of an incoming message.
	 */
	public static final String TOKEN_SEPERATOR = "¿";
	/**
	 * A field equal to this marks a value as absent and is turned into null.
	 */
	public static final String NULL_VALUE = "§";
	public static int isolateID = -1;
	public static int suiteID = -1;

	public static DataOutputStream outputStream = null;

	/**
	 * Requested once, when the class loads, through the empty SecurityTrusted marker class. It is
	 * used for the server socket and the storage file.
	 */
	static SecurityToken classSecurityToken = 
		SecurityInitializer.requestToken(new SecurityTrusted());
	
	
	/**
	 * ENABLE_DEBUG is a false constant, so nothing is printed, though callers still build their
	 * message strings.
	 */
	public static void printDebug(String str) {

		if (ENABLE_DEBUG) {
			System.out.println(str);
		}

	}

	/**
	 * Tokens of the most recent message, replaced by the socket thread for each one read.
	 */
	public static String[] token = null;

	public static NDEFMessage ndefMessage = null;

	/**
	 * The index of each name is the format code getTypes returns; for example "URI" gives 3.
	 */
	public static final String[] types = { "EMPTY", "NFC_FORUM_RTD", "MIME",
			"URI", "EXTERNAL_RTD", "UNKNOWN" };
}
