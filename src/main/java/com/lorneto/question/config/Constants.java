/*
 * Shared constants for request pacing, paging that starts at page 1 with 10 items per page, and
 * the API and site base addresses.
 */
package com.lorneto.question.config;

public class Constants {

    /***
     * interval时间间隔，单位：毫秒
     */
    public static final int requestInterval = 500;
    /***
     * 请求每页分页数
     */
    public static final int pageSize = 10;
    /***
     * 请求首页索引
     */
    public static final int pageFirst = 1;

    public static final String URL_HOST = "https://edu.example/api/";

    public static final String URL_WAP = "https://m.portal.example";
    public static final String URL_WEB = "https://www.portal.example";


}
