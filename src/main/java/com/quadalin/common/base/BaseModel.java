package com.quadalin.common.base;

/**
 * Model基类
 */
public interface BaseModel {

    //取消本Model发出的请求
    void cancelRequest();
}
