/*
 * Holds app-wide constants: the folder name, fixed text, paging request types, the server's result
 * codes and every API endpoint. Each endpoint is BaseAddr plus a path, and
 * SessionHttpUtil.postJson appends the session to these strings, so none of them carries a session
 * parameter. The result codes are compared with CommonResult.code, which is parsed from every
 * reply.
 */
package com.dormenex.ttjz.common;

/**
 * 请求常量配置类
 * Config
 */

public interface Config {
    //sdCard文件根目录
    String AppRootFileName = "ttjz";
    //电话号码
    String tel = "4001234567";
    /**
     * Fixed toast text used where a feature is not yet available.
     */
    String waitToast = "功能待更新中...";

    //http请求加载更多数据
    int LoadMoreType = 1;
    //http请求下拉刷新数据
    int RefreshType = 0;
    //http请求结果：数据成功
    int SuccesCode = 0;
    //http请求结果：session过期，需要重新登录
    int ReloginCode = 2000;

    /*基本路径*/
    String BaseAddr = "http://www.app-server.example/app/api";

    /**
     * Every endpoint below is a compile-time constant built from BaseAddr, so changing BaseAddr
     * moves all of them together.
     */
    String DEMO_LOGON = BaseAddr + "/demo-logon";  //Demo登录
    /**
     * SessionHttpUtil sends its automatic relogin here with the stored account, password and role
     * user, and parses the reply as LogonResult.
     */
    String LOGON = BaseAddr + "/logon";  //登录
    String REGISTER_PHONE_CODE = BaseAddr + "/register/phone-code";  //注册手机验证码
    String REGISTER_CHECK_CODE = BaseAddr + "/register/check-code";
    String REGISTER = BaseAddr + "/register";  //注册接口
    String LOGOUT = BaseAddr + "/logout";  //退出登录
    String FORGOT_PHONE_CODE = BaseAddr + "/forgot/phone-code";  //忘记密码手机验证码
    String FORGOT_CHECK_CODE = BaseAddr + "/forgot/check-code";
    String RESET_PASSWORD = BaseAddr + "/forgot/reset-password";

    /**
     * Update posts type, platform, name and versionCode here and parses the reply as UpdateResult.
     */
    String UPGRADE = BaseAddr + "/app/upgrade";

    /**
     * Resolves to the same URL as USER_EDIT_PASSWORD, so either constant reaches the same
     * endpoint.
     */
    String EDIT_PASSWORD = BaseAddr + "/purview/user/edit-password";  //修改密码
    String USER_PHONE_CODE = BaseAddr + "/purview/user/phone-code";  //修改手机验证码
    String USER_INFO = BaseAddr + "/purview/user/info";  //用户详情
    String USER_EDIT_INFO = BaseAddr + "/purview/user/edit-info";  //编辑用户信息
    String USER_EDIT_PHONE = BaseAddr + "/purview/user/edit-phone";  //修改手机
    String USER_EDIT_PASSWORD = BaseAddr + "/purview/user/edit-password";  //修改密码
    String USER_EDIT_PORTRAIT = BaseAddr + "/purview/user/edit-portrait";  //修改头像
    String USER_INTEGRAL_LIST = BaseAddr + "/purview/user/integral-list";  //积分列表
    String USER_FRIEND_LIST = BaseAddr + "/purview/user/friend-list";  //同事列表
    String USER_ADD_COLLECT = BaseAddr + "/purview/user/add-collect";  //添加收藏
    String USER_COLLECT_LIST = BaseAddr + "/purview/user/collect-list";  //收藏列表
    String USER_DEL_COLLECT = BaseAddr + "/purview/user/del-collect";  //删除收藏

    /**
     * Paths outside purview sit beside the purview ones under the same base, and all of them go
     * through the same session-appending call.
     */
    String REGION_LIST = BaseAddr + "/base/region-list";    //获取城市列表
    String FLOOR_LIST = BaseAddr + "/base/floor-list";    //获取楼盘列表
    String DESIGN_LIST = BaseAddr + "/diy/design-list";   //搜索设计列表
    String DESIGN_ADD = BaseAddr + "/diy/design-add";    //提交设计请求
    String IMAGE_UPLOAD = BaseAddr + "/c/img-upload";    //图片上传接口
    String QUOTE_ADD = BaseAddr + "/service/quote-add";    //提交报价请求
    String HOUSE_ADD = BaseAddr + "/service/house-add";     //添加踩盘需求
    String CATEGORY_LIST = BaseAddr + "/base/category-list";    //设计标签列表

    String CIRCLE_ADD = BaseAddr + "/circle/circle-add";    //发布圈子
    String CIRCLE_LIST = BaseAddr + "/circle/circle-list";    //圈子列表
    String MY_CIRCLE_LIST = BaseAddr + "/circle/my-circle-list";    //我的圈子 列表
    String CIRCLE_INFO = BaseAddr + "/circle/circle-info";  //圈子详情
    /**
     * Unlike the others, this ends with a query key, so a circle id is appended directly to form
     * the page address.
     */
    String InfoHtml = BaseAddr + "/circle/circle-info-wap.html?id="; //圈子详情分享Html
    String CIRCLE_REPLY = BaseAddr + "/circle/circle-reply";  //圈子回复

    String RIGHTS_ADD = BaseAddr + "/purview/service/rights-add";   //提交维权投诉
    String RIGHTS_LIST = BaseAddr + "/purview/service/rights-list";   //维权列表

    String MY_DECORATION_LIST = BaseAddr + "/purview/decoration/my-decoration-list";    //我的装修 列表
    String TASK_LIST = BaseAddr + "/purview/decoration/task-list";   //任务  列表
    String GOODS_LIST = BaseAddr + "/purview/decoration/bom-list";   //物品单  列表
    String DIARY_LIST = BaseAddr + "/purview/decoration/diary-list";   //装修日记  列表
    String PAYMENT_LIST = BaseAddr + "/purview/decoration/payment-list";   //付款流水  列表
    String QUOTE_CHOICE = BaseAddr + "/purview/decoration/quote-choice";   //报价  列表
    String DESIGN_CHOICE = BaseAddr + "/purview/decoration/design-choice";   //设计  列表
    String DECORATION_USER_LIST = BaseAddr + "/purview/decoration/user-list";   //技术统计  列表
    String DECORATION_USER_APPRAISE = BaseAddr + "/purview/decoration/user-appraise";   //用户评价
    String DECORATION_COMPLAIN_ADD = BaseAddr + "/purview/decoration/complain-add";   //添加投诉

    String CHANGE_VALIDATION = BaseAddr + "/purview/decoration/change-validation";   //变更核算  列表
    String CHANGE_ADD = BaseAddr + "/purview/decoration/change-add";   //提交变更申请
}
