/*
 * Holds nowpage and totals as boxed Integers, both null until assigned.
 */
package com.app.misscang.bean;

/**
 * 搜索列表返回类
 *
 */
public class SearchListResponce extends BaseBean {


    private Integer nowpage;
    private Integer totals;


    public class SearchListData {


    }

}
