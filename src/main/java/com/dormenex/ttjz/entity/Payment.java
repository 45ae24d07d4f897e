package com.dormenex.ttjz.entity;

/**
 * The payment attached to a Task entry whose diaryType is payment.
 */
public class Payment {
    /*
     * "payment":{
"id":1,
"taskId":292,
"orderId":1121,
"orderSn":4016030691471968495,
"customerId":3,
"title":"用户测试付款",
"amount":"50",
"content":"活动啊啊啊啊啊啊啊啊啊啊啊啊啊啊",
"paymentFlag":0,
"notifyFlag":1,
"createTime":"2016-03-06"
}
     */
    public long id;
    public long taskId;
    public long orderId;
	public long customerId;
    public String title;
    /**
     * amount is a double. The sample sends it as "50".
     */
    public double amount;
    public String content;
    public int paymentFlag;
    public int notifyFlag;
}
