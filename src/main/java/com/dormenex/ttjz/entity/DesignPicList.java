/*
 * Describes one design scheme in a listing: title, style, space, colour tone, creation time, area
 * range, house type, part name and the scheme's images as DesignPic entries. Serializable with a
 * fixed version id, and DesignPic is Serializable too, so the object goes through Java
 * serialization together with its image list.
 */
package com.dormenex.ttjz.entity;

import java.io.Serializable;
import java.util.List;

public class DesignPicList  implements Serializable {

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

    private static final long serialVersionUID = 6660263801223399435L;
    public long id;
    public String title;
    /**
     * Each category is stored as an id plus its display name (style, space, colour, and further
     * down area and house type); the pairs are set independently, so changing one half without the
     * other leaves them inconsistent.
     */
    public long styleId;
    public String styleName;
    public long spaceId;
    public String spaceName;
    public long colorId;
    public String colorName;
    /**
     * Kept as the server's text timestamp, not a parsed date.
     */
    public String createTime;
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

    public List<DesignPic> images;

    /**
     * The area, house-type and part fields have no counterpart in the sample record above; they
     * stay at their defaults, 0 or null, unless something sets them.
     */
    public long acreageId;
    public String acreageName;
    public long houseTypeId;
    public String houseTypeName;
    public String partName;
}
