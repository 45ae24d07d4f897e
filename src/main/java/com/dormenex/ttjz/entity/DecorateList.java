package com.dormenex.ttjz.entity;

public class DecorateList {

    /**
     * id : 4
     * orderSn : 4016021615305978869
     * customerId : 9
     * companyId : 2
     * companyName : 北京公司
     * taskId : 464
     * taskName : 设计策划
     * budgetId : 1
     * budgetName : 全包
     * itemId : 6
     * itemName : 灯具装饰画
     * cityId : 1
     * cityName : 北京
     * title : 家装报修
     * floorId : 1
     * acreage : 100平
     * descr : 报修描述
     */

    public long id;
    /**
     * orderSn needs a long: the sample 4016021615305978869 has 19 digits and would overflow an
     * int.
     */
    public long orderSn;
    public long customerId;
    public String customerName;
    public long companyId;
    public String companyName;
    public long taskId;
    public String taskName;
    public long budgetId;
    public String budgetName;
    public long itemId;
    public String itemName;
    public String name;
    public String phone;
    public long cityId;
    public String cityName;
    public String title;
    public long floorId;
    public String acreage;
    /**
     * Every xxxId comes with its display name, e.g. cityId 1 with 北京.
     */
    public String descr;
}
