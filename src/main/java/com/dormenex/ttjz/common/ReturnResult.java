/*
 * Declares the shapes that Gson fills from server replies. Every Result class extends
 * CommonResult, so each reply carries code, message and session, and the subclass adds a typed
 * data field. Callers check code against Config.SuccesCode or Config.ReloginCode before reading
 * data. Field names must match the JSON keys, because Gson binds by field name.
 */
package com.dormenex.ttjz.common;

import com.dormenex.ttjz.AllCityInfo;
import com.dormenex.ttjz.AllProInfo;
import com.dormenex.ttjz.DiyLable;
import com.dormenex.ttjz.entity.AutoQuote;
import com.dormenex.ttjz.entity.DecorateList;
import com.dormenex.ttjz.entity.DecorateTask;
import com.dormenex.ttjz.entity.DesignList;
import com.dormenex.ttjz.entity.FloorData;
import com.dormenex.ttjz.entity.ListData;
import com.dormenex.ttjz.entity.PaymentContent;
import com.dormenex.ttjz.entity.QuoteInfo;
import com.dormenex.ttjz.entity.RightsContent;
import com.dormenex.ttjz.entity.Task;
import com.dormenex.ttjz.entity.Team;
import com.dormenex.ttjz.entity.UserInfos;

import java.util.List;

/**
 * Json解析类
 * ReturnResult
 */

public class ReturnResult {

    /**
     * The only type SessionHttpUtil needs to detect an expired session, so it can parse any reply
     * before the caller picks a specific subclass.
     */
    public class CommonResult {
        public int code;
        /**
         * session is read from the login reply and stored as the new session before the original
         * request is retried.
         */
        public String message, session;
    }

    public class UserInfoResult extends CommonResult {
        public UserInfo data;
    }

    /**
     * data here is the UserInfos entity, not the nested UserInfo class used by UserInfoResult.
     */
    public class LogonResult extends CommonResult {
        public UserInfos data;
    }

    public class AutoQuoteResult extends CommonResult {
        public AutoQuote data;
    }

    /**
     * customerId is a long, while integral and level are ints; a key missing from the reply leaves
     * the Java default of 0 or null.
     */
    public class UserInfo {
        public long customerId;
        public int integral, level;
        public String address, birthday, email, loginId, name,
                nickname, phone, portrait, qq, sex,
                areaName, cityName, provinceName;
    }

    public class UpFileResult extends CommonResult {
        public List<UpFile> data;
    }

    public class UpFile {
        public String fileName, originalName, state, type, url;
        public int size;
        public long imageId;
    }

    public class DesignListResult extends CommonResult {
        public DesignList data;
    }

    public class TaskListResult extends CommonResult {
        public List<Task> data;
    }

    public class PaymentListResult extends CommonResult {
        public List<PaymentContent> data;
    }

    public class TeamResult extends CommonResult {
        public List<Team> data;
    }

    public class QuoteInfoResult extends CommonResult {
        public List<QuoteInfo> data;
    }

    public class UpdateResult extends CommonResult {
        public Update data;
    }

    /**
     * upgrade decides whether anything is offered, mandatory chooses the progress dialog over the
     * notification path, url is the download source and changeLog is shown in the confirmation
     * dialog.
     */
    public class Update {
        public String url, changeLog;
        public int versionCode;
        public boolean upgrade, mandatory;
    }

    public class CircleListResult extends CommonResult {
        public CircleListData data;
    }

    /**
     * Paging block shared by CircleListResult and MyPublishResult, with the current page, page
     * count, page size, total count and the list itself.
     */
    public class CircleListData {
        public int currentPage, pageCount, pageSize, totalCount;
        public List<ListData> results;
    }

    public class MyPublishResult extends CommonResult {
        public CircleListData data;
    }

    public class CircleInfoResult extends CommonResult {
        public ListData data;
    }

    public class RightsListResult extends CommonResult {
        public RightsList data;
    }

    public class RightsList {
        /**
         * Same paging shape as CircleListData, plus an extra page field.
         */
        public int currentPage, page, pageCount, pageSize, totalCount;
        public List<RightsContent> results;
    }

    public class DecorateListResult extends CommonResult {
        public List<DecorateList> data;
    }

    public class CityListResult extends CommonResult {
        public List<AllCityInfo> data;
    }
    public class ProListResult extends CommonResult {
        public List<AllProInfo> data;
    }
    public class FloorListResult extends CommonResult {
        public List<FloorData> data;
    }
    public class CategoryListResult extends CommonResult {
        public List<DiyLable> data;
    }
    public class DecorateTaskListResult extends CommonResult {
        public List<DecorateTask> data;
    }
}
