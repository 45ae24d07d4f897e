package com.dormenex.ttjz.entity;

/**
 * One row of paymentList. In the sample, orderTitle sits on the enclosing object, not on each row.
 */
public class PaymentContent {
    /*
     * "orderTitle":"测试",
"paymentList":[

{
"id":1,
"taskId":292,
"taskName":"增减项汇总",
"orderId":1121,
"orderSn":4016030691471968495,
"customerId":3,
"title":"用户测试付款",
"amount":50,
"content":"活动啊啊啊啊啊啊啊啊啊啊啊啊啊啊",
"paymentFlag":0,
"notifyFlag":1,
"createTime":"2016-03-06"
}
     */
    public long id;
    public long taskId;
    public String taskName;
    public long orderId;
    /**
     * orderSn needs a long: 4016030691471968495 would overflow an int.
     */
    public long orderSn;
    public String orderTitle;
    public long customerId;
    public String title;
    public double amount;
    public String content;
    public int paymentFlag;
    public int notifyFlag;
}
