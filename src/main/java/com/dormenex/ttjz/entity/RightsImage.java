/*
 * One image attached to a rights claim, with thumbnail, show and grid URLs and an optional imgUrl;
 * Serializable so it can travel inside RightsContent.
 */
package com.dormenex.ttjz.entity;

import java.io.Serializable;

public class RightsImage implements Serializable {

    /**
     * 序列化id
     */
     private static final long serialVersionUID = -5044127505344247801L;

    /**
     * id : 298
     * relevanceId : 34
     * type : rights
     * fileName : cjdsqrnlijsuxuu.jpg
     * extension : jpg
     * thumbUrl : /image/t/20160315114658ed8546f974ed2c39936b349fd5a85b0de_170_300_3355201.jpg
     * showUrl : /image/s/20160315114658ed8546f974ed2c39936b349fd5a85b0de_170_300_3355201.jpg
     * gridUrl : /image/g/20160315114658ed8546f974ed2c39936b349fd5a85b0de_170_300_3355201.jpg
     */

    public long id;
    /**
     * Points at the owning record; in the sample it equals the claim's id, 34.
     */
    public long relevanceId;
    public String type;
    public String fileName;
    public String extension;
    public String thumbUrl;
    public String showUrl;
    public String gridUrl;
    /**
     * 终端上传图片或回显图片都用到了该属性
     * 如果该属性不为空，则后台显示时使用该属性，如果为空则显示thumbUrl.
     */
    public String imgUrl;
    /**
     * Not part of the sample record, so it stays null unless something sets it.
     */
    public String createTime;

}
