/*
 * Connection that exchanges raw byte arrays with an ISO 14443 card: one array out, one back.
 */
package javax.microedition.contactless.sc;

import java.io.IOException;

import javax.microedition.contactless.ContactlessException;
import javax.microedition.contactless.TagConnection;

/**
 * Connection to an ISO 14443 card.
 */
public interface ISO14443Connection extends TagConnection {

    public byte[] exchangeData(byte[] data) throws IOException, ContactlessException;
}
