/*
 * One team member's appraisal on an order: the member's user id, name, role and department, the
 * given score, the average score, comment text, an appraisal flag and times.
 */
package com.dormenex.ttjz.entity;

import java.io.Serializable;

public class Team implements Serializable {
    /** 
     * 序列化id
     */
    private static final long serialVersionUID = 117137624979756099L;
    
    public long id;
    public long orderId;
    public long userId;
    public double score;
    public String appraise;
    public String createTime;
    public String roleName;
    public int appraisalFlag;
    public double averageScore;
    public String appraiseTime;
	public String departmentName;
	public String userName;
    
}
