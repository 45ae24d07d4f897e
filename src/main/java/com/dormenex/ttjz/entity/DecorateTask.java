package com.dormenex.ttjz.entity;

import java.util.List;

/**
 * One stage of a decoration order. diarys holds the Task entries logged under it.
 */
public class DecorateTask {
    /*
     * 		Array as follow
			"id":1,
			"orderId":1051,
            "start_time":"2015-10-11",
            "budget":100,
            "cost":100,
            "payment":300,
            "delay":0,
            "customerId":401,
            "icon":1, //茶色图标-》1  蓝色图标-》0
            "pay":1,   // 支付标识
            "create_time":"2015-10-10",
            "modify_time":"",
            "finish":1,
            "typeName":"管家日志",
            "name":"设计策划",
            "content":"测试测试测试测试测试"
     */
	public List<Task> diarys;
    public long id;
    public long orderId;
    public String startTime;
    /**
     * budget, cost, amount and payAmount are held as text, not numbers.
     */
    public String budget;
    public String cost;
    public String amount;
    public String payAmount;
    public boolean delay;
    public long customerId;
    /**
     * Per the sample, icon 1 means the tea-coloured icon and 0 the blue one.
     */
    public int icon;
    public boolean pay;
    public String createTime;
    public String modifyTime;
    public boolean finish;
    public String title;
    public String content;
    public int status;
}
