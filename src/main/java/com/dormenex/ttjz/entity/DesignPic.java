package com.dormenex.ttjz.entity;

import java.io.Serializable;

/**
 * One picture of a design plan. It is Serializable so it can travel with DesignPicList.
 */
public class DesignPic  implements Serializable {

    /**
     * A fixed serialVersionUID lets instances read back after compatible field changes.
     */
    private static final long serialVersionUID = 8066755587090414534L;

    /**
     * id : 62
     * relevanceId : 24
     * type : cover
     * fileName : header_bg.jpg
     * extension : jpg
     * title : 111
     * imgUrl : /uploadfiles/image/o/20160924200606286219.jpg
     * showUrl : /uploadfiles/image/s/20160924200606286219.jpg
     * gridUrl : /uploadfiles/image/g/20160924200606286219.jpg
     * visits : 0
     * priority : 0
     * imageAlt : 设计方案列表
     * width : 720
     * height : 480
     * createTime : 2016-09-24 20:04:29
     */

    public long id;
    public long relevanceId;
    public String type;
    public String fileName;
    public String extension;
    public String title;
    public String thumbUrl;
    public String showUrl;
    public String gridUrl;
    public String smallUrl;
    /**
     * priority orders the pictures: 0 to 3 in the sample. It is held as text here.
     */
    public String priority;
    public String imageAlt;
    /**
     * Size of the picture, e.g. 720 by 480 for the sample cover.
     */
    public int width;
    public int height;
    public String createTime;
}
