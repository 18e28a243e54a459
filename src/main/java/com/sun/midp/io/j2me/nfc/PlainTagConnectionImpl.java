package com.sun.midp.io.j2me.nfc;

import com.samsung.contactlessImpl.DiscoveryManagerImpl;
import com.sun.midp.nfc.NFCDevice;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.contactless.ContactlessException;
import javax.microedition.contactless.rf.PlainTagConnection;

/*
 * Implementation of <code>PlainTagConnection</code> interface.
 * See the <code>PlainTagConnection</code> class for details.
 *
 */
public class PlainTagConnectionImpl implements PlainTagConnection {
    /**
     * Nonzero while open; close() sets it to 0.
     */
    public int connectionHandle = 0;

    /** 
     * Create and open a plain tag connection.
     * 
     * @param url the target tag url, can be null.
     */
    public PlainTagConnectionImpl(String url) {
        DiscoveryManagerImpl.printDebug("[PlainTagConnectionImpl.java] PlainTagConnectionImpl: start");
        if (DiscoveryManagerImpl.DMgrImplInstance == null) {
            DiscoveryManagerImpl.DMgrImplInstance = new DiscoveryManagerImpl();
        }
        
        // Marks the connection open without contacting a tag.
        connectionHandle = 1;
        DiscoveryManagerImpl.printDebug("[PlainTagConnectionImpl.java] PlainTagConnectionImpl: end");
    }

    /** 
     * Exchanges commands and responses with a plain tag. 
     * 
     * @param commands A <code>Vector</code> of <code>String</code> or
     * <code>byte[]</code> commands to be transceived to the target 
     * @return A <code>Vector</code> with the tag's response to each command, in command order
     * @throws NullPointerException if <code>commands</code> is null
     * @throws IOException if the connection has been closed
     * @throws ContactlessException if <code>commands</code> is empty or
     * contains an element that is neither a <code>String</code> nor a
     * <code>byte[]</code>
     */
    public Vector transceive(Vector commands)
    throws ContactlessException, IOException, NullPointerException {

        Vector responses = null;

        DiscoveryManagerImpl.printDebug("############inside Transceive method1 input "+commands);
        // The size is logged only for a non-null vector, because the null check comes later.
        if(commands != null)
        {
        DiscoveryManagerImpl.printDebug(" input size "+commands.size());
        }
        // The closed check runs before the null check, so a closed connection given null commands
        // throws IOException.
        if (0 == connectionHandle) {
            throw new IOException("connection to the target has been closed");
        }

        if(null == commands)
        {
            DiscoveryManagerImpl.printDebug("############inside Transceive method4");
            throw new NullPointerException("input is null ");
        } else if(commands.size() < 1) {
            throw new ContactlessException("input vector empty");
        } else {//parsing the data command into a byte form
            DiscoveryManagerImpl.printDebug("############inside Transceive method5");

	        final int commandsArryLength = commands.size();
            final String emptyString = "";
            byte[] emptyBytes = new byte[0];
            byte[][] commandsArry = new byte[commandsArryLength][];
			
	        for(int counter = 0; counter < commandsArryLength; counter++) {
                DiscoveryManagerImpl.printDebug("############inside Transceive method6");
                final Object command = commands.elementAt(counter);
                DiscoveryManagerImpl.printDebug("############inside Transceive method7");
                // The element type is tested by comparing its exact class with String and byte[].
                // A null element throws NullPointerException at getClass().
                if(emptyString.getClass() == command.getClass()) {	
                    DiscoveryManagerImpl.printDebug("############inside Transceive method8");
                    commandsArry[counter] = ((String)command).getBytes();
                    DiscoveryManagerImpl.printDebug("############inside Transceive method9");
                } else if(emptyBytes.getClass() == command.getClass()) {	
                    DiscoveryManagerImpl.printDebug("############inside Transceive method10");
                    commandsArry[counter] = (byte[])command;
                    DiscoveryManagerImpl.printDebug("############inside Transceive method11");
                } else {
                    DiscoveryManagerImpl.printDebug("############inside Transceive method12");
                    // The first unsupported element aborts the whole call, so no command is
                    // processed.
                    throw new ContactlessException("commands cannot be performed");
                }		    	
	        }
			
            final int receivedBytesArryLength = commands.size();
            // The tag's response to each command, in command order.
            byte[][] receivedBytesArry1 = new byte[receivedBytesArryLength][];

            if (receivedBytesArryLength == 0) {
                return responses;
            } else if(receivedBytesArryLength > 0) {
                responses = new Vector(receivedBytesArryLength);
            }
				
	        for (int i=0;i < receivedBytesArryLength; i++ ) {
                    receivedBytesArry1[i] = NFCDevice.transceiveTag(commandsArry[i]);
                    responses.addElement(receivedBytesArry1[i]);
	        }
        }

        DiscoveryManagerImpl.printDebug("[PlainTagConnectionImpl.java] transceive: end");
        
    return responses;
    }

    /**
     * Closes this connection.
     *
     * @throws IOException if an error occurs while closing this connection
     */
    public void close() throws IOException {
        DiscoveryManagerImpl.printDebug("[PlainTagConnectionImpl.java] close: start");

        connectionHandle = 0;
        DiscoveryManagerImpl.printDebug("[PlainTagConnectionImpl.java] close: end");
    }


}
