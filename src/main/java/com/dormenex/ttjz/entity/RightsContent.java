/*
 * One rights claim raised on an order: requester name and phone, order number and name, demand,
 * cause, times, customer and attached images. Serializable with a fixed version id, and its
 * RightsImage list elements are Serializable too.
 */
package com.dormenex.ttjz.entity;

import java.io.Serializable;
import java.util.List;

public class RightsContent implements Serializable {

    /**
     * 序列化id
     */
     private static final long serialVersionUID = -2738342489093565497L;

    /**
     * id : 34
     * orderId : 1234
     * customerId : 3
     * orderSn : 4016030923596626031
     * orderName : 活动
     * demand : 退单
     * cause : 成功报装修
     * createTime : 2016-03-09 14:42
     * modifyTime : 2016-03-09 14:42
     * images : [{"id":298,"relevanceId":34,"type":"rights","fileName":"cjdsqrnlijsuxuu.jpg","extension":"jpg","thumbUrl":"/image/t/20160315114658ed8546f974ed2c39936b349fd5a85b0de_170_300_3355201.jpg","showUrl":"/image/s/20160315114658ed8546f974ed2c39936b349fd5a85b0de_170_300_3355201.jpg","gridUrl":"/image/g/20160315114658ed8546f974ed2c39936b349fd5a85b0de_170_300_3355201.jpg"}]
     */

    public long id;
    /**
     * name and phone have no counterpart in the sample record and stay null unless something sets
     * them.
     */
    public String name;
    public String phone;
    public String orderSn;
    public String orderName;
    public String demand;
    public String cause;
    public String createTime;
    public String modifyTime;
    public long customerId;
    public List<RightsImage> images;
}
