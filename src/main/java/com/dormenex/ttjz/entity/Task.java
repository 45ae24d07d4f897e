package com.dormenex.ttjz.entity;

import java.util.List;

/**
 * One diary entry. diaryType tells which of quotes, change or payment carries the details.
 */
public class Task {
    /*
     * "id":1,
"orderId":1111,
"orderTitle":"测试",
"customerId":0,
"taskId":292,
"taskTitle":"设计策划",
"createTime":"2016-03-06 14:57",
"modifyTime":"2016-03-06 14:57",
"status":-1,
"diaryType":"changes",
"title":"完成一个增减项！",
"content":"赶紧去支付啊！",
"orderSn":1121,
"readFlag":1,
"payment":{},
"quotes":[],
"change":[]
     */
    public long id;
    public long orderId;
    public long taskId;
    
    public int status;
    public String title;
    public String content;
    public List<TaskImages> images;
    public String createTime;
    public String modifyTime;
    public String diaryType; // quote-报价 change-增减项 payment-支付
    public String orderTitle;
    public String taskTitle;
    public int readFlag;
    /**
     * orderSn is text here, though the sample sends it as a number.
     */
    public String orderSn;
    
    public List<Quote> quotes;
    public Change change;
    public Payment payment;
	/**
	 * notifyFlag and readFlag are 0/1 style flags, 1 in the sample.
	 */
	public int notifyFlag;
	public long customerId;
	public String customerName;
	public List<Design> designs;
}
