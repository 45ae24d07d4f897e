/*
 * Carries one change record tied to a task and an order: amount, cause, proposal, status, notify
 * flag and extra build days. Field names match the keys of the sample record in the class comment.
 */
package com.dormenex.ttjz.entity;

public class Change {
    /*
     * {
                "id":1,
                "taskId":292,
                "orderId":1121,
                "customerId":0,
                "title":"增减项",
                "amount":3000,
                "cause":"主卧双开门需要安装一副平移门",
                "proposal":"主卧双开门需要安装一副平移门",
                "status":-1,
                "notifyFlag":1,
                "buildDay":3,
                "createTime":"03-06 14:58"
            }
     */
    public long id;
    public long taskId;
    public long orderId;
    public String title;
    public int amount;
    public String cause;
    public String proposal;
    public int status;
    public int buildDay;
    /**
     * Kept as the server's preformatted text, not parsed into a date.
     */
    public String createTime;
    public long customerId;
    public int notifyFlag;
}
