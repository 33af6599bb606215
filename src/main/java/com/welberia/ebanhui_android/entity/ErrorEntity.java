package com.welberia.ebanhui_android.entity;

/**
 * Error body of the api hosts, {"ret":401,"msg":"..."}; also the whole answer of calls that only
 * report a result code (ret 200 = done).
 */
public class ErrorEntity {

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
