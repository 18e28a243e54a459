/*
 * Compile-time switches, status codes and barcode property identifiers shared by the contactless
 * implementation. The boolean and int fields are constants, so any code that reads them bakes in
 * their values when it is compiled. The status codes treat zero as success and give each failure
 * its own negative value.
 */
package com.samsung.contactlessImpl;

public interface Constants {

    public static final boolean isNFCForumFormattingSupported = true;

    public static final boolean isNonNFCCommandsSupported = true;

    public static final boolean isISO1443ConnectionOperationSupported = true;

    public static final boolean IS_APDU_USED_BY_JSR257 = false;

    public static final int MAX_SUPPORTED_TARGET_TYPES = 2;

    /**
     * Success is zero and every failure is negative, so a test of result < NFC_OK separates any
     * failure from success.
     */
    public static final int NFC_OK = 0x0;

    public static final int NFC_FAIL = -1;

    public static final int NFC_NOT_IMPLEMENTED = -2;
    public static final int NFC_OUT_OF_MEMORY = -3;
    public static final int NFC_INVALID_ARGUMENT = -4;
    public static final int NFC_CONNECTION_NOT_FOUND = -6;
    public static final int NFC_INTERRUPTED = -7;
    public static final int NFC_NO_DATA_AVAILABLE = -8;
    public static final int NFC_IO_ERROR = -9;
    public static final int NFC_MAX_NUM_REACHED = -10;
    public static final int NFC_TARGET_NOT_REGISTERED = -11;
    public static final int NFC_NO_UID = -12;
    public static final int NFC_CMD_UNKNOWN = -13;
    public static final int NFC_CMD_ABORTED = -14;
    public static final int NFC_SERVICE_PUSH = -15;
    public static final int NFC_INDEX_OUT_OF_BOUNDS = -16;
    public static final int NFC_INFO_DELETED = -17;

    public static final int NFC_SWITCHED_OFF = -18;

    public static final int QR_CODE_PROPERTY = 257200;
    public static final int DATA_MATRIX_PROPERTY = 257100;

    /**
     * Using new String gives distinct instances, so an == comparison with an equal literal is
     * false; compare these with equals().
     */
    public static final String QR_CODE = new String("qr-code");
    public static final String DATA_MATRIX = new String("data-matrix");

}
