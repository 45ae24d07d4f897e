/*
 * One post in the home-decoration circle list, filled from the circle-list response that
 * AskFragment parses. AskFragment passes it whole as an Intent extra, so it and the element types
 * of its images and replys lists must stay Serializable.
 */
package com.dormenex.ttjz.entity;

import java.io.Serializable;
import java.util.List;

public class ListData implements Serializable {

    /**
     * 序列化id
     */
    private static final long serialVersionUID = -4004289048489145033L;
    /* "data":{"results":[{"id":78,"customerId":391,"customerName":"","title":
	 * "地面瓷砖起拱现象",
		"content":"地面瓷砖起拱现象","collects":0,"visits":44,"comments":0,"replys":null,"images":null,
		"outline":"我家木地板地砖，现在起拱了,我家木地板地砖，现在起拱了,我家木地板地砖，现在起拱了,我家木地板地砖，现在起拱
		2了,我家木地板地砖，现在起拱了,我家木地板地砖，现在起拱了,我家木地板地砖，现在起拱了,我家木地板地砖，现在起拱了","publishTime":
		"12-03","type":"circle"}]
	,"totalCount":3,"pageSize":3,"pageCount":1,"currentPage":1,"page":1}
	*/

    public String visits;
    public List<ImageResult> images;
    public String type;
    public String comments;
    public String collects;
    public String outline;
    public String title;
    public long id;
    public String content;
    public String publishTime;
    /**
     * Held as text here, unlike the long ids used elsewhere in this package.
     */
    public String customerId;
    public String customerName;
    public List<ReplysResult> replys;


}
