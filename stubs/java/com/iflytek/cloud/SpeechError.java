// Stand-in for iFlytek MSC (com.iflytek.cloud.SpeechError): an error code with its description.
package com.iflytek.cloud;

public class SpeechError extends Exception {

    /** The engine could not be started. */
    public static final int ERROR_ENGINE_INIT_FAIL = 21003;
    /** The engine failed while speaking. */
    public static final int ERROR_ENGINE_CALL_FAIL = 21004;
    /** A call came before the engine was created or after it was destroyed. */
    public static final int ERROR_ENGINE_BUSY = 21005;

    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorDescription() {
        return getMessage();
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + ".(错误码:" + errorCode + ")" : getMessage();
    }
}
