package com.samsung.contactless;

import javax.microedition.contactless.TransactionListener;

/**
 * This class contains the method that is called to notify Application about
 * data received during an transaction event. The data came from a external
 * reader. In addition to the TransactionListener data is set received over slot and AID.
 *
 */

public interface ExtendedTransactionListener extends TransactionListener {

    /**
     * Abstract method implemented by applications to receive event notification
     * of an entered card/field
     *
     * @param slot
     *            SE id including SIM
     * @param aid
     *            AID of the detected card
     * @param data
     *            more data reffered to the transactionEvent,
     */
    public void externalReaderDetected(byte slot, byte[] aid, byte[] data);
}
