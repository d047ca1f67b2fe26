/*
 * Mutable error state: whether the error was handled, whether recovery is needed, and the error
 * codes seen so far. getErrorCodes returns the live list that the constructor creates, so callers
 * add codes to it directly.
 */
package com.easefun.polyvsdk.video;

import java.util.ArrayList;

class TorlevoOnErrorVar {
    private boolean errorHandled = false;
    private ArrayList<Integer> errorCodes = null;
    private boolean needRecover = false;

    TorlevoOnErrorVar() {
        this.errorCodes = new ArrayList<>();
    }

    boolean isErrorHandled() {
        return errorHandled;
    }

    ArrayList<Integer> getErrorCodes() {
        return errorCodes;
    }

    boolean isNeedRecover() {
        return needRecover;
    }

    void setErrorHandled(boolean errorHandled) {
        this.errorHandled = errorHandled;
    }

    void setNeedRecover(boolean needRecover) {
        this.needRecover = needRecover;
    }
}
