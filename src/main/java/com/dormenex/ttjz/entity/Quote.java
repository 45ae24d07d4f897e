/*
 * One quote inside a task diary entry: amount, status, title, proposal text and last change time;
 * Task keeps these in its quotes list.
 */
package com.dormenex.ttjz.entity;

public class Quote {
    /*
     * {
                "id":1,
                "customerId":3,
                "title":"用户测试报价",
                "propose":"活动阿信息",
                "amount":"50",
                "status":-1,
                "modifyTime":"03-04 14:44"
            }]
     */
    public long id;
    public long customerId;
    public int amount;
    public int status;
    public String title;
    public String propose;
    public String modifyTime;
}
