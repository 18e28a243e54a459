package com.samsung.contactlessImpl.ndefImpl;

import com.samsung.contactlessImpl.DiscoveryManagerImpl;

import java.util.Vector;

import javax.microedition.contactless.ndef.NDEFRecord;
import javax.microedition.contactless.ndef.NDEFRecordType;

/**
 * Ordered list of NDEFRecord objects. Any two records that both have a non-null ID must differ in
 * ID bytes; records with a null ID are never compared.
 */
public class NDEFMessageImpl {
	private Vector recordsVec = null;

	/**
	 * Constructs an empty <code>NDEFMessage</code>.
	 */
	public NDEFMessageImpl() {
		recordsVec = new Vector();
	}

	/**
	   * Constructs an <code>NDEFMessage</code> from its raw data. The record,
	   * indexed by the given offset, must be either the first record of the NDEF
	   * message or must point to another record in the NDEF message. For example,
	   * consider an NDEF message containing three NDEF records. The offset could
	   * be used to construct the message starting from the first, second, or third
	   * record. When defining an NDEF message which has its first record
	   * containing empty content, its MB and ME flag must be true, its TNF field
	   * must be set to the <code>EMPTY</code> value. It may be useful to set the
	   * NDEF message object as empty. Its type length, ID length, and payload
	   * length must be zero. Empty records shall only be valid for an NDEF
	   * message containing single record.
	   * 
	   * @param data
	   *            the raw content of the NDEF message (array can not be null,
	   *            shall contain at least one element)
	   * @param offset
	   *            the starting offset (0 &lt;= offset &lt; data.length)
	   * @throws NullPointerException
	   *             if <code>data</code> is <code>null</code>
	   * @throws IllegalArgumentException
	   *             if <code>data</code> cannot be formulated as an NDEF message,
	   *             if the offset is negative or if it generates an
	   *             IndexOutOfBoundsException when used to access the content of
	   *             data array
	   */

	public NDEFMessageImpl(final byte[] data, int offset) {
		recordsVec = new Vector();

		// Single-element array used as an out-parameter. After each parse it holds the offset
		// where the next record starts.
		int[] nextOffset = new int[1];
		NDEFRecord ndefRec;
		int k;
		try {
			int counter = 0;
			// Stops after the record carrying the ME flag, or at the end of data. If data ends
			// without an ME flag, the records parsed so far are kept. An offset at or past
			// data.length skips the loop and leaves the message empty. A null data throws
			// NullPointerException at data.length.
			while (offset < data.length) {
				ndefRec = null;
				try {
					ndefRec = new NDEFRecord(data, offset, nextOffset);
				}
				catch (Exception e) {
					// Any failure while parsing one record is reported as
					// IllegalArgumentException.
					throw new IllegalArgumentException("Data can't be formulated as an NDEF Record.");
				}
				offset = nextOffset[0];
				// Header flag bits: 0x80 is MB (message begin), 0x40 is ME (message end), 0x20 is
				// CF (chunk flag).
				k = ndefRec.getHeader();

				DiscoveryManagerImpl.printDebug("[NDEFMessageImpl.java] NDEFMessageImpl(byte[] data, int offset) k " + k
						+ "  (k & 0x80) " + (k & 0x80) + "  (k & 0x20)  " + (k & 0x20) + "  (k & 0x40)  " + (k & 0x40));

				// Only the first record is required to have MB; MB on later records is not
				// checked.
				if (recordsVec.size() == 0 && (k & 0x80) == 0) {
					throw new IllegalArgumentException("The first record must have the MB flag set.");
				}

				// A chunked record aborts construction with RuntimeException, not
				// IllegalArgumentException, so callers that catch only IllegalArgumentException
				// will not catch it.
				if ((k & 0x20) != 0) {
					/*
					 * Not Implemented
					 */
					throw new RuntimeException("CHUNKING NOT IMPLEMENTED.");
				}

				recordsVec.addElement(ndefRec);

				counter++;
				DiscoveryManagerImpl.printDebug("[NDEFMessageImpl.java] NDEFMessageImpl(byte[] data, int offset) counter " + counter + " k " + k);

				// ME is tested after the record is added, so the final record is kept. Bytes after
				// it are ignored.
				if ((k & 0x40) != 0) {
					break;
				}
			}
			DiscoveryManagerImpl.printDebug("[NDEFMessageImpl.java] NDEFMessageImpl(byte[] data, int offset) CAME OUT OF WHILE LOOP");

		}
		catch (IndexOutOfBoundsException e) {
			throw new IllegalArgumentException("Data can't be formulated as an NDEF record.");
		}

	}

	/**
	 * Constructs an <code>NDEFMessage</code> with the given records. Depending on
	 * the value passed in the byteLength property, the records array shall contain
	 * one or more valid entries. When defining an NDEF message which has its first
	 * record containing empty content, its MB and ME flag must be true, its TNF
	 * field must be set to the <code>EMPTY</code> value. It may be useful to set
	 * the NDEF message object as empty. Its type length, ID length, and payload
	 * length must be zero. Empty records shall only be valid for an NDEF message
	 * containing single record.
	 * 
	 * @param records
	 *            the array of {@link NDEFRecord} that composes the message. The
	 *            length is restricted such as, empty message is represented by
	 *            length 1 with content associated with empty record
	 * 
	 * @throws NullPointerException
	 *             if <code>records</code> is <code>null</code> or if any entry in
	 *             <code>records</code> array is <code>null</code>
	 * @throws IllegalArgumentException
	 *             if <code>records</code> let undefined NDEF message record
	 *             segments or chunks or or a length value not compliant (i.e. 0)
	 */
	public NDEFMessageImpl(final NDEFRecord[] records) {
		recordsVec = new Vector();

		DiscoveryManagerImpl.printDebug("[NDEFMessageImpl.java] NDEFMessageImpl(NDEFRecord[] records): TEST CASE 1");
		// Check that no entry in the array is null
		for (int i = 0; i < records.length; i++) {
			if (null == records[i]) {
				throw new NullPointerException(
						"one the given record objects at position " + i + "inside the records array is null");
			}
		}
		DiscoveryManagerImpl.printDebug("[NDEFMessageImpl.java] NDEFMessageImpl(NDEFRecord[] records): TEST CASE 2");
		if (0 == records.length) {
			throw new IllegalArgumentException("records is an empty array");
		}

		DiscoveryManagerImpl.printDebug("[NDEFMessageImpl.java] NDEFMessageImpl(NDEFRecord[] records): TEST CASE 3");
		// Compares every ordered pair, so each pair is checked twice. For example, IDs {1}, {2},
		// {1} fail at i=0, j=2.
		for (int i = 0; i < records.length; i++) {
			DiscoveryManagerImpl.printDebug("[NDEFMessageImpl.java] NDEFMessageImpl(NDEFRecord[] records): records[i].getId() "
					+ records[i].getId() + " :: i :: " + i);
			for (int j = 0; j < records.length; j++) {
				if (i != j) {
					if (null != records[i].getId() && null != records[j].getId()
							&& byteArrayEquals(records[i].getId(), records[j].getId())) {
						throw new IllegalArgumentException(
								"Records '" + i + "' and '" + j + "' have identical IDs");
					}
				}
			}
		}

		DiscoveryManagerImpl.printDebug("[NDEFMessageImpl.java] NDEFMessageImpl(NDEFRecord[] records): ALL TEST CASE PASSED");

		// Stores the caller's record objects, but not the array itself.
		for (int i = 0; i < records.length; i++) {
			DiscoveryManagerImpl.printDebug(" Adding Record at pos i = " + i
					+ " is " + records[i].hashCode());
			recordsVec.addElement(records[i]);
		}
	}

	/**
	 * Appends the given record to the list of records of this message. It gets
	 * appended to the end of the list.
	 * 
	 * @param record
	 *            the record to append
	 * @throws NullPointerException
	 *             if <code>record</code> is <code>null</code>
	 * @throws IllegalArgumentException
	 *             if its ID is identical to the ID of a record already included
	 *             in the message (same length and byte equivalence).
	 */
	public void appendRecord(final NDEFRecord record) {
		if (null == record) {
			throw new NullPointerException("record is null");
		}

		// A record with a null ID skips the duplicate check and is always appended.
		if (null != record.getId())
		{
			for (int i = 0; i < recordsVec.size(); i++)
			{
				NDEFRecord existing = (NDEFRecord) recordsVec.elementAt(i);
				if (null != existing.getId()) {
					if (byteArrayEquals(record.getId(), existing.getId()) == true)
						throw new IllegalArgumentException(
								"Record '" + i + "' has the same ID as the record to be appended.");
				}
			}
		}
		recordsVec.addElement(record);

	}

	/**
	 * Both arrays must be non-null; every caller checks for null first. Two zero-length IDs
	 * compare equal, so they count as duplicates.
	 */
	private boolean byteArrayEquals(final byte[] a1, final byte[] a2) {
		if (a1.length != a2.length) {
			return false;
		}

		for (int i = 0; i < a1.length; i++) {
			if (a1[i] != a2[i]) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the number of records in this message.
	 * 
	 * @return the number of records in this message
	 */
	public int getNumberOfRecords() {
		return recordsVec.size();
	}

	/**
	 * Returns the first {@link NDEFRecord} found that has the identifier
	 * <code>id</code>. If there is no identifier equals to id, <code>null</code>
	 * is returned.
	 * 
	 * @param id
	 *            the identifier of the {@link NDEFRecord} element (can not be
	 *            <code>null</code>)
	 * @return if present, the {@link NDEFRecord} corresponding to the given
	 *         <code>id</code>
	 * @throws NullPointerException
	 *             if id is a <code>null</code> reference
	 */
	public NDEFRecord getRecord(final byte[] id) {
		// Returns the first record whose ID matches. Records with a null ID never match.
		if (null == id) {
			throw new NullPointerException("id is null");
		}
		NDEFRecord record = null;

		for (int i = 0; i < recordsVec.size(); i++) {
			record = (NDEFRecord) recordsVec.elementAt(i);
			if (null != record.getId()) {
				if (byteArrayEquals(record.getId(), id) == true)
					return record;
			}
		}
		return null;
	}

	/**
	 * Same length-then-bytes comparison as byteArrayEquals.
	 */
	private boolean matched(byte[] b1, byte[] b2) {
		boolean result = true;
		if (b1.length != b2.length) {
			result = false;
		}
		else {
			for (int j = 0; j < b1.length; j++) {
				if (b1[j] != b2[j]) {
					result = false;
					break;
				}
			}
		}

		return result;
	}

	/**
	 * Gets an {@link NDEFRecord} at the given <code>index</code>.
	 * 
	 * @param index
	 *            the index of the record
	 * @return the {@link NDEFRecord} object
	 * @throws IndexOutOfBoundsException
	 *             if the <code>index</code> is not in the range
	 *             <code>[0..getNumberOfRecords-1]</code>
	 */
	public NDEFRecord getRecord(final int index) {
		if (index < 0) {
			throw new IndexOutOfBoundsException("index is invalid (negative)");
		}

		if (index > recordsVec.size() - 1) {
			throw new IndexOutOfBoundsException("index is invalid ( greater than total records)");
		}

		return (NDEFRecord) recordsVec.elementAt(index);
	}

	/**
	 * Gets all the records with a specific {@link NDEFRecordType} given as input.
	 * The list is sorted accordingly to their ordering in the {@link NDEFMessage}.
	 * 
	 * @param recordType
	 *            the type associated to searched records
	 * @return the {@link NDEFRecord} objects corresponding to the given type, the
	 *         array will be <code>null</code> if no record corresponds to the given
	 *         type
	 * @throws NullPointerException
	 *             if <code>recordType</code> is <code>null</code>
	 */
	public NDEFRecord[] getRecord(final NDEFRecordType recordType) {
		NDEFRecord ret[] = null;
		NDEFRecord record = null;
		if (null == recordType) {
			throw new NullPointerException("recordType is null");
		}

		Vector vec = new Vector();

		for (int i = 0; i < recordsVec.size(); i++) {
			record = (NDEFRecord) recordsVec.elementAt(i);
			// A stored record whose getRecordType() returns null would throw NullPointerException
			// here.
			if (record.getRecordType().equals(recordType) == true) {
				vec.addElement(record);
			}
		}

		int size = vec.size();
		// Returns null when nothing matches, unlike getRecords, which returns an empty array.
		if (size > 0) {
			ret = new NDEFRecord[size];
			vec.copyInto(ret);
		}
		return ret;
	}

	/**
	 * Returns all the {@link NDEFRecord}'s in this message in an array.
	 * 
	 * @return an array with {@link NDEFRecord} objects in the same sequence as
	 *         they appear in the message
	 */
	public NDEFRecord[] getRecords() {
		int size = recordsVec.size();
		NDEFRecord[] ret = new NDEFRecord[size];
		if (size > 0)
			recordsVec.copyInto(ret);
		return ret;
	}

	/**
	 * Lists the record types of all records in this message.
	 * 
	 * @return an array with the record type of each record, in message order
	 */
	public NDEFRecordType[] getRecordTypes() {
		NDEFRecordType[] types = new NDEFRecordType[recordsVec.size()];
		for (int i = 0; i < types.length; i++) {
			types[i] = ((NDEFRecord) recordsVec.elementAt(i)).getRecordType();
		}
		return types;
	}

	/**
	 * Inserts an {@link NDEFRecord} at the given <code>index</code>.
	 * 
	 * @param index
	 *            the insertion index of the record
	 * @param record
	 *            the {@link NDEFRecord} object to add
	 * @throws NullPointerException
	 *             if the <code>record</code> is <code>null</code>
	 * @throws IndexOutOfBoundsException
	 *             if the <code>index</code> is not in the range
	 *             <br/
	 *             >[0..getNumberOfRecords-1]
	 * @throws IllegalArgumentException
	 *             if the record ID is identical to the ID of a record already
	 *             included in the message (the identifier length is 0 (no ID) or
	 *             if at least one record already have same length and byte
	 *             equivalence).
	 */
	public void insertRecord(final int index, final NDEFRecord record) {
		if (null == record) {
			throw new NullPointerException("record is null");
		}

		if (index < 0) {
			throw new IndexOutOfBoundsException("Index is invalid");
		}
		// The index must be below the current size, so an empty message rejects every index. Use
		// appendRecord to add at the end.
		if (index > recordsVec.size() - 1) {
			throw new IndexOutOfBoundsException("Index is invalid");
		}

		if (null != record.getId()) {
			for (int i = 0; i < recordsVec.size(); i++) {
				NDEFRecord existing = (NDEFRecord) recordsVec.elementAt(i);
				if (null != existing.getId()) {
					if (byteArrayEquals(record.getId(), existing.getId()) == true)
						throw new IllegalArgumentException(
								"Record '" + i + "' has the same ID as the record to be inserted.");
				}
			}
		}
		// The record now at index, and every record after it, shifts up by one.
		recordsVec.insertElementAt(record, index);
	}

	/**
	 * Removes an {@link NDEFRecord} at the specified <code>index</code>.
	 * 
	 * @param index
	 *            an index of the record to be removed
	 * @throws IndexOutOfBoundsException
	 *             if the <code>index</code> is not in the range
	 *             <code>[0..getNumberOfRecords-1]</code>
	 */
	public void removeRecord(final int index) {
		if (index < 0) {
			throw new IndexOutOfBoundsException("index out of bound = " + index);
		}

		if (index > recordsVec.size() - 1) {
			throw new IndexOutOfBoundsException("Index is invalid");
		}

		recordsVec.removeElementAt(index);
	}

	/**
	 * Sets an {@link NDEFRecord} at the given <code>index</code> to a specific
	 * {@link NDEFRecord}.
	 * 
	 * @param index
	 *            the index of the record
	 * @param record
	 *            the {@link NDEFRecord} object to assign
	 * @throws NullPointerException
	 *             if the <code>record</code> is <code>null</code>
	 * @throws IndexOutOfBoundsException
	 *             if the <code>index</code> is not in the range
	 *             <code>[0..getNumberOfRecords-1]</code>
	 * @throws IllegalArgumentException
	 *             if the record ID is identical to the ID of a different record
	 *             included in the message (the identifier length is 0 (no ID) or
	 *             if at least one record already have same length and byte
	 *             equivalence).
	 */
	public void setRecord(final int index, final NDEFRecord record) {
		if (null == record) {
			throw new NullPointerException("record is null");
		}

		if (index < 0) {
			throw new IndexOutOfBoundsException("index out of bound = " + index);
		}

		if (index > recordsVec.size() - 1) {
			throw new IndexOutOfBoundsException("Index is invalid");
		}

		if (null != record.getId()) {
			for (int i = 0; i < recordsVec.size(); i++) {
				NDEFRecord existing = (NDEFRecord) recordsVec.elementAt(i);
				// The slot being replaced is skipped, so a record may replace one that has the
				// same ID.
				if (i != index) {
					if (null != existing.getId()) {
						if (byteArrayEquals(record.getId(), existing.getId()) == true)
							throw new IllegalArgumentException(
									"Record '" + i + "' has the same ID as the record to be inserted.");
					}
				}
			}
		}
		recordsVec.setElementAt(record,index);
	}

	/**
	 * Returns the raw data of this NDEF message. It corresponds to the NDEF
	 * message complete raw data (test data to verify the content of the record).
	 * 
	 * @return the raw data
	 */
	public byte[] toByteArray() {
		if (recordsVec == null)
			return null;

		// An empty message yields null rather than an empty array.
		if (recordsVec.size() == 0)
			return null;

		int k;
		byte[][] ret = new byte[recordsVec.size()][];
		int total = 0;
		for (int i = 0; i < recordsVec.size(); i++) {
			// build flags before: MB (0x80) on the first record, ME (0x40) on the last
			k = 0;
			if (i == 0) {
				k |= 0x80;
			}
			if (i == recordsVec.size() - 1) {
				k |= 0x40;
			}
			ret[i] = ((NDEFRecord) recordsVec.elementAt(i)).toByteArray(k);
			total += ret[i].length;
		}

		// The first pass summed the record lengths so the result is allocated once. This pass
		// concatenates the records in message order.
		byte[] recList = new byte[total];
		k = 0;
		for (int i = 0; i < recordsVec.size(); i++) {
			for (int j = 0; j < ret[i].length; j++) {
				recList[k++] = ret[i][j];
			}
		}

		return recList;
	}

}
