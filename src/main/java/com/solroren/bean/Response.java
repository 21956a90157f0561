package com.solroren.bean;

import java.util.List;

/**
 * The server's reply: a status (10000 success, 40000 failure with msg), and a list or a single
 * data object.
 */
public class Response<T> extends BaseBean {
    private int status;
    private String msg;
    private List<T> list;
    private T data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
