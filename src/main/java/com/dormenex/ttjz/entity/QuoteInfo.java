package com.dormenex.ttjz.entity;

/**
 * One product line of a contract quote, tied to an order and a task.
 */
public class QuoteInfo {

    /**
     * id : 13
     * orderId : 1001
     * orderSn : 4016042361915650902
     * taskId : 664
     * taskName : 合同签订
     * quoteId : 0
     * productId : 1
     * productSn : MC-0625
     * name : 马可波罗 艺术漆
     * brand : 马可波罗
     * specifications : NEA30610
     * position : 200
     * acreage : 100
     * spaceId : 1
     * spaceName :
     * quantity : 3
     * amount : 79800
     * qouteAmount : 79800
     * createTime : 2016-04-23 16:04:02
     * modifyTime : 2016-04-23 16:04:01
     */

    public long id;
    public long orderId;
    public long taskId;
    public String taskName;
    public long quoteId;
    public long productId;
    public String productSn;
    public String name;
    public String brand;
    public String specifications;
    public String position;
    /**
     * acreage is a number while position is text. The sample has 100 and 200.
     */
    public long acreage;
    public long spaceId;
    public String spaceName;
    /**
     * In the sample, quantity 3 comes with amount 79800.
     */
    public long quantity;
    public long amount;
    /**
     * qouteAmount keeps the key's spelling. It equals amount in the sample.
     */
    public long qouteAmount;
    public String descr;
    public String createTime;
    public String modifyTime;
}
