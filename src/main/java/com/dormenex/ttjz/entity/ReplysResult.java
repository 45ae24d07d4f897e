/*
 * One reply under a circle post, with every field held as text; Serializable because ListData
 * lists them.
 */
package com.dormenex.ttjz.entity;

import java.io.Serializable;

public class ReplysResult implements Serializable {
    /** 
     * 序列化id
     */

      private static final long serialVersionUID = -7998028283839633076L;
      public String id;
      public String circleId;
      public String customerId;
      public String customerName;
      public String content;
      public String createTime;
}
