package com.calvitec.macroEconomy.model;

/**
 * The outcome of a service call: ok with a result, or failed with a message.
 */
public class MethodResult {
    private boolean success;
    private String message;
    private Object result;

    public static MethodResult ok() {
        MethodResult r = new MethodResult();
        r.success = true;
        return r;
    }

    public static MethodResult failed(String message) {
        MethodResult r = new MethodResult();
        r.message = message;
        return r;
    }

    public Object getResult() {
        return result;
    }

    public void setResult(Object result) {
        this.result = result;
    }
}
