/*
 * Holds one automatic renovation quote: contact name and phone, residential compound, style, house
 * type, area, creation time, three cost levels and the city. It has no behaviour; Serializable
 * with a fixed serialVersionUID, so an instance can be written with Java serialization.
 */
package com.dormenex.ttjz.entity;

import java.io.Serializable;

/** 
 * 
 * 自动报价结果
 * 
 */

public class AutoQuote implements Serializable {
    /** 
     * 序列化id
     */

      private static final long serialVersionUID = 2850172473584622217L;
      
      /**
       * 主键id
       */
      public long id;
      /**
       * 姓名
       */
      public String name;
      /**
       * 电话
       */
      public String phone;
      /**
       * 小区id
       */
      public long floorId;
      /**
       * 小区名
       */
      public String floorName;
      /**
       * 风格id
       */
      public long styleId;
      /**
       * 风格名
       */
      public String styleName;
      /**
       * 户型
       */
      public String houseTypeName;
      /**
       * 面积
       */
      public String acreage;
      /**
       * 创建时间
       */
      public String createTime;
      /**
       * 基础造价
       */
      public double emptyCost; // 毛坯
      public double halfCost; // 半包
      public double fullCost; // 全包
      /**
       * 城市参数
       */
      public long cityId;
      /**
       * cityName sits beside cityId, and nothing here keeps the two in agreement, so whoever sets
       * one must set the other.
       */
      public String cityName;
     
}
