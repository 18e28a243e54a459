package com.samsung.contactlessTest;

import com.sun.midp.nfc.NFCDevice;

/**
 * Test hooks that inject detection events and connection signals. Each public method forwards to a
 * private counterpart. Those for a target, a transaction and an NDEF record hand on to the device,
 * which posts the matching native event; the connection signal only prints a line.
 */
public class JSR257Test 
{
	public static final int NDEF_TAG = 0;
	public static final int RFID_TAG = 1;
	public static final int ISO14443_CARD = 2;
	public static final int VISUAL_TAG = 3;
	/**
	 * Signal codes for injectNDEFConnSignal, numbered consecutively from open to write.
	 */
	public static final int OPEN_NDEF_CONN_SIGNAL = 2570;
    public static final int CLOSE_NDEF_CONN_SIGNAL = 2571;	
    public static final int READ_NDEF_CONN_SIGNAL = 2572;	
    public static final int WRITE_NDEF_CONN_SIGNAL = 2573;	
	private static void injectTargetDetectedEvent0(int targetType[], String NDEFUrl, String RFUrl, String SCUrl)
	{
		System.out.println("native injectTargetDetectedEvent0 called");
		NFCDevice.detectTarget();
	}
	private static void injectTransactionDetectedEvent0(String AID)
	{
		System.out.println("native injectTransactionDetectedEvent0 called");
		NFCDevice.detectTransaction(AID);
	}
	private static void injectNDEFRecordDetectedEvent0(int formatType, String type )
	{
		System.out.println("native injectNDEFRecordDetectedEvent0 called");
		NFCDevice.detectNDEFRecord(formatType, type);
	}
	public static int getPushListSize()
	{
		System.out.println("native getPushListSize called");
		// Always returns -1 here.
		return -1;
	}
	private static void injectNDEFConnSignal0(int intentSignal)
	{
		System.out.println("native injectNDEFConnSignal0 called");
	}
	
	
	public static void injectTargetDetectedEvent(int targetType[])
	{
		// The same fixed NDEF, RF and smart-card URLs are passed whatever target types are given.
		injectTargetDetectedEvent0(targetType, "nfc:ndef:STRING", "nfc:rf:STRING", "nfc:sc:80;target=AA:00");
	}
	
	public static void injectTransactionDetectedEvent(String AID)
	{
		injectTransactionDetectedEvent0(AID);
	}
	
	public static void injectNDEFRecordDetectedEvent(int formatType, String type)
	{
		injectNDEFRecordDetectedEvent0(formatType, type);
	}
	
	public static void injectNDEFConnSignal(int intentSignal)
	{
		injectNDEFConnSignal0(intentSignal);
		
	}
}
