/*
 * One page of design-scheme results: paging counters plus the DesignPicList entries on that page.
 * It has no logic, and nothing here checks that results holds at most pageSize entries or that the
 * counters agree with one another.
 */
package com.dormenex.ttjz.entity;

import java.util.List;

public class DesignList {

    /**
     * pageSize : 10
     * totalCount : 1
     * currentPage : 1
     * pageCount : 1
     * page : 1
     * results : [{"id":24,"title":"测试我们的大月份","styleId":2,"styleName":"现代简约1","spaceId":2,"spaceName":"儿童房","colorId":1,"colorName":"暖色调","createTime":"2016-09-24 20:04:29","images":[{"id":62,"relevanceId":24,"type":"cover","fileName":"header_bg.jpg","extension":"jpg","title":"111","imgUrl":"/uploadfiles/image/o/20160924200606286219.jpg","showUrl":"/uploadfiles/image/s/20160924200606286219.jpg","gridUrl":"/uploadfiles/image/g/20160924200606286219.jpg","visits":0,"priority":0,"imageAlt":"设计方案列表","width":720,"height":480,"createTime":"2016-09-24 20:04:29"},{"id":63,"relevanceId":24,"type":"slider","fileName":"logo.png","extension":"png","title":"232333","imgUrl":"/uploadfiles/image/o/20160924200607824446.png","showUrl":"/uploadfiles/image/s/20160924200607824446.png","gridUrl":"/uploadfiles/image/g/20160924200607824446.png","visits":0,"priority":1,"imageAlt":"banner","width":164,"height":48,"createTime":"2016-09-24 20:04:29"},{"id":64,"relevanceId":24,"type":"slider","fileName":"ic_back.png","extension":"png","title":"ic_back","imgUrl":"/uploadfiles/image/o/20160924200608787834.png","showUrl":"/uploadfiles/image/s/20160924200608787834.png","gridUrl":"/uploadfiles/image/g/20160924200608787834.png","visits":0,"priority":2,"imageAlt":"banner","width":48,"height":48,"createTime":"2016-09-24 20:04:29"},{"id":65,"relevanceId":24,"type":"slider","fileName":"protocol_top_icon.png","extension":"png","title":"protocol_top_icon","imgUrl":"/uploadfiles/image/o/20160924200608790751.png","showUrl":"/uploadfiles/image/s/20160924200608790751.png","gridUrl":"/uploadfiles/image/g/20160924200608790751.png","visits":0,"priority":3,"imageAlt":"banner","width":75,"height":56,"createTime":"2016-09-24 20:04:29"}]}]
     */

    public int pageSize;
    /**
     * Counts matching schemes across all pages, not the entries in results; in the sample,
     * totalCount 1 with pageSize 10 means the single result is the whole set.
     */
    public int totalCount;
    /**
     * In the sample both currentPage and page carry the same page number (1); this class keeps no
     * rule between them, so a caller must pick which one it reads.
     */
    public int currentPage;
    /**
     * Number of pages; the sample's totalCount 1 and pageSize 10 give 1, which matches rounding
     * totalCount / pageSize up.
     */
    public int pageCount;
    /**
     * Repeats the page number; comparing it with pageCount tells whether more pages remain, e.g.
     * page 1 of pageCount 1 means this is the last page.
     */
    public int page;
    /**
     * id : 24
     * title : 测试我们的大月份
     * styleId : 2
     * styleName : 现代简约1
     * spaceId : 2
     * spaceName : 儿童房
     * colorId : 1
     * colorName : 暖色调
     * createTime : 2016-09-24 20:04:29
     * images : [{"id":62,"relevanceId":24,"type":"cover","fileName":"header_bg.jpg","extension":"jpg","title":"111","imgUrl":"/uploadfiles/image/o/20160924200606286219.jpg","showUrl":"/uploadfiles/image/s/20160924200606286219.jpg","gridUrl":"/uploadfiles/image/g/20160924200606286219.jpg","visits":0,"priority":0,"imageAlt":"设计方案列表","width":720,"height":480,"createTime":"2016-09-24 20:04:29"},{"id":63,"relevanceId":24,"type":"slider","fileName":"logo.png","extension":"png","title":"232333","imgUrl":"/uploadfiles/image/o/20160924200607824446.png","showUrl":"/uploadfiles/image/s/20160924200607824446.png","gridUrl":"/uploadfiles/image/g/20160924200607824446.png","visits":0,"priority":1,"imageAlt":"banner","width":164,"height":48,"createTime":"2016-09-24 20:04:29"},{"id":64,"relevanceId":24,"type":"slider","fileName":"ic_back.png","extension":"png","title":"ic_back","imgUrl":"/uploadfiles/image/o/20160924200608787834.png","showUrl":"/uploadfiles/image/s/20160924200608787834.png","gridUrl":"/uploadfiles/image/g/20160924200608787834.png","visits":0,"priority":2,"imageAlt":"banner","width":48,"height":48,"createTime":"2016-09-24 20:04:29"},{"id":65,"relevanceId":24,"type":"slider","fileName":"protocol_top_icon.png","extension":"png","title":"protocol_top_icon","imgUrl":"/uploadfiles/image/o/20160924200608790751.png","showUrl":"/uploadfiles/image/s/20160924200608790751.png","gridUrl":"/uploadfiles/image/g/20160924200608790751.png","visits":0,"priority":3,"imageAlt":"banner","width":75,"height":56,"createTime":"2016-09-24 20:04:29"}]
     */

    public List<DesignPicList> results;

}
