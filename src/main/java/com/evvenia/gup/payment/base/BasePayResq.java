/*
 * Holds the exception message and order3rd strings of a payment response through plain getters and
 * setters that subclasses inherit.
 */
package com.evvenia.gup.payment.base;

public abstract class BasePayResq {

    protected String exceptionMsg;
    protected String order3rd;

    public String getExceptionMsg() {
        return exceptionMsg;
    }

    public String getOrder3rd() {
        return order3rd;
    }

    public void setExceptionMsg(String exceptionMsg) {
        this.exceptionMsg = exceptionMsg;
    }

    public void setOrder3rd(String order3rd) {
        this.order3rd = order3rd;
    }
}
