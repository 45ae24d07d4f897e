package com.dormenex.ttjz.entity;

/**
 * One residential compound (小区), with its city, province and area given both as id and as name.
 */
public class FloorData {


    /**
     * id : 2
     * cityId : 1
     * cityName : 北京
     * provinceId : 1
     * provinceName : 北京市
     * areaId : 6
     * areaName : 丰台区
     * name : 六里桥华润新域一期
     * priority : 1
     * status : true
     * realty : 华润集团
     * duties : 营造一个健康自然的居住环境
     * descr : 吸烟人室会影响你的孩子的健康。在室内挂上“禁止吸烟”标志，会有明显的效果，但前提条件是你一定要做个“言行如一”的家长。

     孩子被动吸烟的害处更屡见不鲜。有研究不完全统计，美国有3900名非吸烟人士患上肺癌后死亡，是因为被动吸入香烟。德国有人做了这样的调查，那些父亲长年吸烟的女儿，到了中年之后患乳腺癌的概率将比从未被“熏陶”过的女人高出两倍以上。

     因此，为了孩子，禁止吸烟，呼吁全社会禁止吸烟！
     */

    public long id;
    public long cityId;
    public String cityName;
    public long provinceId;
    public String provinceName;
    public long areaId;
    public String areaName;
    public String name;
    /**
     * priority and status are text here, though the sample sends 1 and true.
     */
    public String priority;
    public String status;
    public String realty;
    public String duties;
    /**
     * contacts and phone are not in the sample, so they may be left null.
     */
    public String contacts;
    public String phone;
    public String descr;
}
