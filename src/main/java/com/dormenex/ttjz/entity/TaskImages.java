/*
 * One image used both in a Task's images and in a Design's images: thumbnail, show, grid and small
 * URLs, title, priority, alt text and pixel size; Serializable with a fixed version id.
 */
package com.dormenex.ttjz.entity;

import java.io.Serializable;

public class TaskImages implements Serializable {
    /** 
     * 序列化id
     */

      private static final long serialVersionUID = 2329771314000398528L;
      
      public long id;
      public long relevanceId;
      public String type;
      public String fileName;
      public String extension;
      public String thumbUrl;
      public String showUrl;
      public String gridUrl;
      public String title;
      public int priority;
      public String smallUrl;
      public String imageAlt;
      public int width;
      public int height;
      public String createTime;
}
