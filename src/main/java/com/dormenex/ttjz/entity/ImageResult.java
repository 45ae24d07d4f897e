/*
 * One uploaded image with original, display and grid URLs, visit count, priority, alt text and
 * pixel size. Serializable because ListData lists these and travels whole as an Intent extra.
 */
package com.dormenex.ttjz.entity;

import java.io.Serializable;

public class ImageResult implements Serializable {
    /** 
     * 序列化id
     */
      private static final long serialVersionUID = -8465011878869463321L;
      public long	id;
      public long	relevanceId;
      public String	type;
      public String	fileName;
      public String	extension;
      public String	title;
      public String	imgUrl;
      public String	showUrl;
      public String	gridUrl;
      public int	visits;
      public String	priority;
      public String	imageAlt;
      public int	width;
      public int	height;
      public String	createTime;
}
