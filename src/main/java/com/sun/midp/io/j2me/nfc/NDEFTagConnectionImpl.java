package com.sun.midp.io.j2me.nfc;

import com.samsung.contactlessImpl.DiscoveryManagerImpl;

import java.io.IOException;

import javax.microedition.contactless.ContactlessException;
import javax.microedition.contactless.ndef.NDEFMessage;
import javax.microedition.contactless.ndef.NDEFRecord;
import javax.microedition.contactless.ndef.NDEFRecordType;
import javax.microedition.contactless.ndef.NDEFTagConnection;

/*
 * Implementation of <code>NDEFTagConnection</code> interface.
 * See the <code>NDEFTagConnection</code> class for details.
 *
 */
public class NDEFTagConnectionImpl implements NDEFTagConnection {
    /** Non-zero while the connection is open. */
    public int connectionHandle = 0;
    /**
     * Shared by all instances because it is static.
     */
    public static byte [] byteMessage = null;
    /** 
     * Open a NDEF tag connection.
     * 
     * @param url the target NDEF tag url, can be null.
     */
    public NDEFTagConnectionImpl(String url) {
        if (DiscoveryManagerImpl.DMgrImplInstance == null) {
            DiscoveryManagerImpl.DMgrImplInstance = new DiscoveryManagerImpl();
        }
        
        DiscoveryManagerImpl.printDebug("[NDEFTagConnectionImpl.java] : Const DiscoveryManagerImpl.DMgrImplInstance" +DiscoveryManagerImpl.DMgrImplInstance);
        // Marks the connection open without contacting a tag. Any nonzero value means open, and
        // close() sets it back to 0.
        connectionHandle = 1;
    }

    /**
     * Close this NDEFTagConnection and release 
     * any associated resources.
     *
     * @throws IOException if an error occurs while closing this connection
     */    
    public void close() throws IOException {
        DiscoveryManagerImpl.printDebug("[NDEFTagConnectionImpl.java] : close");
        connectionHandle = 0;
    }

    /**
     * Returns the NDEF message cached in DiscoveryManagerImpl.
     *
     * @return <code>NDEFMessage</code> object that was read, 
     * or <code>null</code> if the cached message is a single empty record
     *
     * @throws IOException If the connection has been closed.
     */
    public NDEFMessage readNDEF() 
        throws ContactlessException, IOException, IllegalStateException {
            
        DiscoveryManagerImpl.printDebug("[NDEFTagConnectionImpl.java] : readNDEF() :  start");
        NDEFMessage ndefMessage = null;
        
        if (0 == connectionHandle) {
            throw new IOException("connection to the target has been closed");
        }
        // Returns the message cached on DiscoveryManagerImpl, not one read from a tag. Every open
        // connection sees the same object.
        ndefMessage = DiscoveryManagerImpl.ndefMessage;

        // A message of exactly one EMPTY record with no id and a zero-length payload is reported
        // as null, meaning the tag has no content.
        if ( (ndefMessage.getNumberOfRecords() ==1 ) &&
             (ndefMessage.getRecord(0).getRecordType().getFormat() == NDEFRecordType.EMPTY) &&
             (ndefMessage.getRecord(0).getId() == null) &&
             (ndefMessage.getRecord(0).getPayloadLength() == 0) ) {

            DiscoveryManagerImpl.printDebug("[NDEFTagConnectionImpl.java] : EMPTY MESSAGE");
            ndefMessage = null;
        }
        
        DiscoveryManagerImpl.printDebug("[NDEFTagConnectionImpl.java] : readNDEF() :  returnedMessage "+ndefMessage);
        DiscoveryManagerImpl.printDebug("[NDEFTagConnectionImpl.java] : readNDEF() :  end");
        
        return ndefMessage;
    }

    /**
     * Serializes an <code>NDEFMessage</code> object and writes it to
     * DiscoveryManagerImpl.outputStream, if one is set.
     *
     * @param message <code>NDEFMessage</code> that will be written
     *
     * @throws NullPointerException If <code>message</code> is 
     * <code>null</code>.
     * @throws IllegalArgumentException If <code>NDEFMessage</code> is empty.
     * @throws IOException If the connection has been closed or the message could not be written
     */
    public void writeNDEF(NDEFMessage message) 
        throws
        ContactlessException, 
        java.io.IOException, 
        NullPointerException, 
        IllegalArgumentException, 
        IllegalStateException, 
        SecurityException {
            
        DiscoveryManagerImpl.printDebug("[NDEFTagConnectionImpl.java] : writeNDEF :  start");
        
        // The permission check runs before the argument checks, so a SecurityException takes
        // precedence over NullPointerException and IllegalArgumentException.
        DiscoveryManagerImpl.checkSecurityPermission(54);
        
        if (null == message) {
            throw new NullPointerException("message is null");
        }
        if (0 == message.getNumberOfRecords()) {
            throw new IllegalArgumentException("message does not contain any NDEF records");
        }
        if (0 == connectionHandle) {
            throw new IOException("connection to the target has been closed");
        }
        
        DiscoveryManagerImpl.printDebug("[NDEFTagConnectionImpl.java] : writeNDEF :  DiscoveryManagerImpl.outputStream "+DiscoveryManagerImpl.outputStream);
        // With no output stream set, the message is validated but nothing is written and no error
        // is raised.
        if (null != DiscoveryManagerImpl.outputStream) {
            // An exception while writing the string is logged and passed on to the caller.
            try {
                StringBuffer messageStringBuffer = new StringBuffer();
                int totalRecords = message.getNumberOfRecords();
                
                
                // Fields are separated by U+00BF. The header ends with the record count, followed
                // by four fields per record: format, type name, id and payload. For example, two
                // records give the header plus 8 record fields.
                messageStringBuffer.append("nfc:ndef;type=Mifare 1K;uid=04E2A521C00280"
                        + DiscoveryManagerImpl.TOKEN_SEPERATOR + "Mifare 1K" 
                        + DiscoveryManagerImpl.TOKEN_SEPERATOR + "04E2A521C00280" 
                        + DiscoveryManagerImpl.TOKEN_SEPERATOR + totalRecords);
                DiscoveryManagerImpl.printDebug("[NDEFTagConnectionImpl.java] : writeNDEF :  totalRecords "+ totalRecords);
                for (int recordNumber = 0; recordNumber < totalRecords; recordNumber++) {
                    NDEFRecord record = message.getRecord(recordNumber);
                    NDEFRecordType recordType = record.getRecordType();
                    
                    messageStringBuffer.append(DiscoveryManagerImpl.TOKEN_SEPERATOR + recordType.getFormat());
                    if(recordType.getName() != null)
                    {
                    	messageStringBuffer.append(DiscoveryManagerImpl.TOKEN_SEPERATOR + recordType.getName());
                    }
                    else
                    {
                    	messageStringBuffer.append(DiscoveryManagerImpl.TOKEN_SEPERATOR + DiscoveryManagerImpl.NULL_VALUE);//placing section sign in place of null
                    }
                    
                    if (null != record.getId()) {
                        // The id and payload bytes are turned into text with the platform default
                        // encoding.
                        String id = new String(record.getId());
                        messageStringBuffer.append(DiscoveryManagerImpl.TOKEN_SEPERATOR + id); 
                    } else {
                        messageStringBuffer.append(DiscoveryManagerImpl.TOKEN_SEPERATOR + DiscoveryManagerImpl.NULL_VALUE);//placing section sign in place of null
                    }
                    if (null != record.getPayload()) {
                        String payload = new String(record.getPayload());
                        messageStringBuffer.append(DiscoveryManagerImpl.TOKEN_SEPERATOR + payload);
                    } else {
                        messageStringBuffer.append(DiscoveryManagerImpl.TOKEN_SEPERATOR+DiscoveryManagerImpl.NULL_VALUE);//placing section sign in place of null
                    }
                }
                String completeMessage = messageStringBuffer.toString();
                DiscoveryManagerImpl.printDebug("[NDEFTagConnectionImpl.java] : writeNDEF :  message "+ completeMessage);
                // writeUTF accepts at most 65535 encoded bytes. A longer message throws.
                DiscoveryManagerImpl.outputStream.writeUTF(completeMessage);
            } catch (IOException e) {
            	DiscoveryManagerImpl.printDebug("[NDEFTagConnectionImpl.java] : writeNDEF :  Exception here in writeUTF"+"="+e);
            	throw e;
            }
        }
        DiscoveryManagerImpl.printDebug("[NDEFTagConnectionImpl.java] : writeNDEF :  end");
    }
}
