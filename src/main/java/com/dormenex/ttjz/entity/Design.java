/*
 * One design scheme as listed under a Task's designs: status, title, style, idea text and its
 * images, held as TaskImages records.
 */
package com.dormenex.ttjz.entity;

import java.util.List;

public class Design {
    /*
     * "designs":[{"status":0,"id":302,"title":"测试样板房设计方案","style":"现代中式","idea":"121212","images":[{"id":1285,"title":"1112222","extension":"png","type":"image","fileName":"title_icon1.png","imageAlt":"title_icon"},{"id":1286,"title":"2222222","extension":"png","type":"image","relevanceId":302,"fileName":"title_icon1.png","imageAlt":"title_icon"}]}],
     */
	public List<TaskImages> images;
	public int status;
    public long id;
    public String title;
    public String style;
    public String idea;
}
