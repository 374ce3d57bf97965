// Stand-in for the Qingtui SDK (com.cisdi.nudgeplus): an answer, either its result or its error.
package com.cisdi.nudgeplus.tmsbeans.beans;

public class ResultWapper<T> {
    private BaseResult errorResult;
    private T result;

    public boolean isError() {
        return errorResult != null;
    }

    public BaseResult getErrorResult() {
        return errorResult;
    }

    public void setErrorResult(BaseResult errorResult) {
        this.errorResult = errorResult;
    }

    public T getResult() {
        return result;
    }

    public void setResult(T result) {
        this.result = result;
    }
}
