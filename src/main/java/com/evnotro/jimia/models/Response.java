package com.evnotro.jimia.models;

/**
 * Common part of a server reply: type 0 for ok and -1 for an error reply, the error code in
 * result, and an optional value (e.g. the new portrait id).
 */
public class Response implements JimiType {

    private int type;
    private int result;
    private Object object;

    public Object getObject() {
        return object;
    }

    public int getResult() {
        return result;
    }

    public int getType() {
        return type;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return "Response[type:" + type + " result:" + result + " object:" + object + "]";
    }

}
