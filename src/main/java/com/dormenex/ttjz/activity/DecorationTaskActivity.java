/*
 * Shows the stages of one decoration order as an expandable list, where each group is a stage and
 * its children are that stage's diary entries. onCreate reads the order id, opens the local diary
 * cache, builds the list and then asks the server for the stage list. Clicking a stage loads its
 * entries from the cache or the server and expands it. Child rows are drawn by diaryType with
 * image strips, design or quote pickers and action buttons. Every submission posts to the server
 * and then calls loadChildData with type 1 to re-read that stage. The lists data, checkInfos,
 * imgAdaInfos and quoteAdaInfos are all indexed by group and child position, so a stage needs its
 * checkInfos entry before any of its children are drawn.
 */
package com.dormenex.ttjz.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.util.DialogUtil;
import com.sellalin.base.widget.HorizontalListView;
import com.sellalin.base.widget.NoScrollListView;
import com.duowan.mobile.netroid.NetroidError;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dormenex.ttjz.Diarys;
import com.dormenex.ttjz.DiarysDao;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.base.DBUitl;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.DecorateTask;
import com.dormenex.ttjz.entity.Design;
import com.dormenex.ttjz.entity.Quote;
import com.dormenex.ttjz.entity.Task;
import com.dormenex.ttjz.entity.TaskImages;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One screen per order: the stage list comes from initData, the child entries from loadChildData,
 * and the adapters below read the outer fields directly rather than holding their own copies.
 */
public class DecorationTaskActivity extends BaseActivity {

    /**
     * Order id taken from the intent extra "id", or 0 when the extra is missing; initData sends it
     * as orderId.
     */
    private long mDecorationId;
    private ExpandableListView mElv_task;
    private TaskAdapter mTaskAdapter;
    /**
     * Index i is group position i for the adapter, for checkInfos and for the adapter caches, so
     * all of them must keep the same order.
     */
    private List<DecorateTask> data = new ArrayList<DecorateTask>(); // 所有任务数据
    /**
     * checkInfos.get(g).get(c) holds the picked design or quote index for child c of group g.
     * initData fills one list per group and loadChildData replaces only the list of the group it
     * reloads.
     */
    private List<ArrayList<CheckInfo>> checkInfos = new ArrayList<ArrayList<CheckInfo>>();
    /**
     * Cache of image adapters keyed by (groupPosition, childPosition). getChildView finds an entry
     * by linear scan and rebinds it with setData, so each position pair keeps one adapter.
     */
    private List<ImageAdapterInfo> imgAdaInfos = new ArrayList<ImageAdapterInfo>();
    /**
     * Same keyed cache as imgAdaInfos, but for quote adapters.
     */
    private List<QuoteAdapterInfo> quoteAdaInfos = new ArrayList<QuoteAdapterInfo>();
    /**
     * Stores the raw JSON of each stage's diary list under the stage id, so that reopening a stage
     * can skip the network.
     */
    private DiarysDao mDiarysDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the steps matters: getId must run before initData, which sends
        // mDecorationId. initDB must run before any loadChildData, and initView must run before
        // initData, whose callback notifies mTaskAdapter and expands groups on mElv_task.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decoration_task);
        getId();
        initDB();
        initView();
        initData();
    }

    private void initDB() {
        // Must be ready before the first group click, because loadChildData queries this DAO
        // synchronously.
        mDiarysDao = DBUitl.getInstance(self).getDaoSession().getDiarysDao();
    }

    private void getId() {
        Intent intent = getIntent();
        // With no extra the id stays 0, and the stage request is still sent with orderId 0.
        mDecorationId = intent.getLongExtra("id", 0);
    }

    private void initView() {
        initToolBar("装修进度", 1, null);
        mElv_task = (ExpandableListView) findViewById(R.id.elv_task);
        // The footer is inflated with no parent, so its root layout params come from the list when
        // it is added.
        View inflate = getLayoutInflater().inflate(R.layout.item_task_footer, null);
        // Added before setAdapter, which older ListView versions require for footers.
        mElv_task.addFooterView(inflate); // 添加脚布局
        mTaskAdapter = new TaskAdapter();
        mElv_task.setAdapter(mTaskAdapter);
        // Replaces the default group click behaviour. Status 3 loads the children lazily, status 1
        // only shows a toast, and every other status just toggles the group, because its children
        // already arrived with the stage list.
        mElv_task.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Status 3 stages arrive without children. The first click fetches them with type
                // 0, which allows the cache, and later clicks only toggle.
                if (data.get(groupPosition).status == 3) {
                    if (data.get(groupPosition).diarys == null) { // 如果子节点没数据,就加载子节点数据
                        loadChildData(groupPosition, 0);
                    } else{ // 如果子节点有数据,就展开这一组
                        // A second click on an open group closes it.
                        if(mElv_task.isGroupExpanded(groupPosition)){ // 如果这一组是展开状态,就将其关闭
                            mElv_task.collapseGroup(groupPosition);
                        }else{ // 如果这一组没有被展开,就将其展开
                            // Accordion behaviour: only the clicked group is expanded, and
                            // setSelectedGroup scrolls it into view. For example, with 5 groups
                            // and group 2 clicked, groups 0, 1, 3 and 4 collapse.
                            int groupCount = mTaskAdapter.getGroupCount();
                            for (int i = 0; i < groupCount; i++) {
                                if (i == groupPosition) {
                                    mElv_task.expandGroup(i);
                                    mElv_task.setSelectedGroup(i);
                                } else {
                                    mElv_task.collapseGroup(i);
                                }
                            }
                        }
                    }
                }else if(data.get(groupPosition).status == 1){ // 未开始
                    // A stage that has not started never expands, even when it has children.
                    AbToastUtil.showToast(self, "该阶段未开始,暂无数据...");
                } else { // 其他状态,只展开这一组
                    // Same toggle and accordion as the status 3 branch. These groups use the
                    // diarys that came with the stage list in initData.
                    if(mElv_task.isGroupExpanded(groupPosition)){ // 如果这一组是展开状态,就将其关闭
                        mElv_task.collapseGroup(groupPosition);
                    }else{ // 如果这一组没有被展开,就将其展开
                        int groupCount = mTaskAdapter.getGroupCount();
                        for (int i = 0; i < groupCount; i++) {
                            if (i == groupPosition) {
                                mElv_task.expandGroup(i);
                                mElv_task.setSelectedGroup(i);
                            } else {
                                mElv_task.collapseGroup(i);
                            }
                        }
                    }
                }
                // Returning true consumes the click, so the list does not toggle the group a
                // second time on top of the expand and collapse done above.
                return true;
            }
        });
    }

    /**
     * type 0 may use the cached JSON. type 1 always goes to the network and shows no loading
     * dialog; the submit methods use it after a successful post so that the new server state is
     * shown.
     */
    private void loadChildData(final int groupPosition, final int type) {
        // Looks up the cache row whose Id equals the stage id. For example, stage id 42 reads the
        // row saved as Diarys(42, json) by an earlier successful request.
        List<Diarys> dataList = mDiarysDao.queryBuilder().where(DiarysDao.Properties.Id.eq(data.get(groupPosition).id)).list();
        // The cache is used only when refreshing is not forced and a row exists. An empty result
        // falls through to the request.
        if (type != 1 && dataList != null && dataList.size() > 0) { // 如果有缓存数据,就用缓存数据来填充; 提交后的刷新(type 1)重新请求
            String json = dataList.get(0).getData();
            // No code check is made here because only responses whose code was SuccesCode are ever
            // written to the cache.
            ReturnResult.TaskListResult taskListResult = mGson.fromJson(json, ReturnResult.TaskListResult.class);
            data.get(groupPosition).diarys = taskListResult.data;
            // 1.给checkInfos集合填充对象
            for (int i = 0; i < data.size(); i++) { // 每一组
                ArrayList<CheckInfo> childCheckInfos = new ArrayList<CheckInfo>(); // 每一组的子集合
                List<Task> diarys = data.get(i).diarys;
                if (diarys != null) {
                    for (int j = 0; j < diarys.size(); j++) {
                        // Every child starts unpicked with -1 and no checkbox, so after a reload
                        // any earlier choice in this stage is cleared.
                        childCheckInfos.add(new CheckInfo(-1, null));
                    }
                }
                if (i == groupPosition) { // 只替换刚加载的这一组,其他组的选择保留
                    checkInfos.set(i, childCheckInfos);
                }
            }
            // Notifying before expanding lets the list see the new child count when the group
            // opens.
            mTaskAdapter.notifyDataSetChanged();
            int groupCount = mTaskAdapter.getGroupCount();
            // Same accordion as a click: open the loaded group, close the others and scroll to it.
            for (int i = 0; i < groupCount; i++) {
                if (i == groupPosition) {
                    mElv_task.expandGroup(i);
                    mElv_task.setSelectedGroup(i);
                } else {
                    mElv_task.collapseGroup(i);
                }
            }
        } else { // 如果没有缓存数据,就发请求,然后缓存返回的数据
            try {
                JSONObject jsonObject = new JSONObject();
                // The stage is identified by its id under the key taskId.
                jsonObject.put("taskId", data.get(groupPosition).id);
                mSessionHttpUtil.postJson("http://www.decoration.example/app/api/purview/decoration/diary-list", jsonObject, new HttpCallBack() {

                    @Override
                    public void onSuccess(String s) {
                        ReturnResult.TaskListResult taskListResult = mGson.fromJson(s, ReturnResult.TaskListResult.class);
                        // When the code is not SuccesCode nothing changes: diarys stays as it was
                        // and no cache row is written.
                        if (taskListResult.code == Config.SuccesCode) {
                            data.get(groupPosition).diarys = taskListResult.data;
                            // 1.给checkInfos集合填充对象
                            for (int i = 0; i < data.size(); i++) { // 每一组
                                ArrayList<CheckInfo> childCheckInfos = new ArrayList<CheckInfo>(); // 每一组的子集合
                                List<Task> diarys = data.get(i).diarys;
                                if (diarys != null) {
                                    for (int j = 0; j < diarys.size(); j++) {
                                        childCheckInfos.add(new CheckInfo(-1, null));
                                    }
                                }
                                if (i == groupPosition) { // 只替换刚加载的这一组,其他组的选择保留
                                    checkInfos.set(i, childCheckInfos);
                                }
                            }
                            // 2.保存json,
                            mDiarysDao.insertOrReplace(new Diarys(Long.valueOf(data.get(groupPosition).id), s));
                            mTaskAdapter.notifyDataSetChanged();
                            int groupCount = mTaskAdapter.getGroupCount();
                            for (int i = 0; i < groupCount; i++) {
                                if (i == groupPosition) {
                                    mElv_task.expandGroup(i);
                                    mElv_task.setSelectedGroup(i);
                                } else {
                                    mElv_task.collapseGroup(i);
                                }
                            }
                        }
                    }

                    @Override
                    public void onStart() {
                        // Only lazy loads from a click show this dialog; the submit methods open
                        // their own "正在提交" dialog before they call this with type 1.
                        if (type != 1) {
                            DialogUtil.showProgressDialog(context, "正在加载...");
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Closes whichever progress dialog is showing once the request ends.
                        DialogUtil.cancelDialog();
                    }

                    @Override
                    public void onFailed(NetroidError netroidError) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 展开所有子分类
     */
    private void toExpand() {
        // Opens every group. setSelectedGroup runs once per group, so the last group ends up
        // selected.
        int groupCount = mTaskAdapter.getGroupCount();
        for (int i = 0; i < groupCount; i++) {
            mElv_task.expandGroup(i);
            mElv_task.setSelectedGroup(i);
        }
    }

    /**
     * Loads the stage list for mDecorationId and builds checkInfos to match it; only onCreate
     * calls it.
     */
    private void initData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderId", mDecorationId);
            mSessionHttpUtil.postJson("http://www.decoration.example/app/api/purview/decoration/task-list", jsonObject, new HttpCallBack() {

                @Override
                public void onSuccess(String s) {
                    ReturnResult.DecorateTaskListResult decorateTaskListResult = mGson.fromJson(s, ReturnResult.DecorateTaskListResult.class);
                    if (decorateTaskListResult.code == Config.SuccesCode) {
                        // Clearing before addAll makes the server's list the whole content of
                        // data.
                        data.clear();
                        data.addAll(decorateTaskListResult.data);
                        // 1.给checkInfos集合填充对象
                        for (int i = 0; i < data.size(); i++) { // 每一组
                            ArrayList<CheckInfo> childCheckInfos = new ArrayList<CheckInfo>(); // 每一组的子集合
                            List<Task> diarys = data.get(i).diarys;
                            if (diarys != null) {
                                for (int j = 0; j < diarys.size(); j++) {
                                    childCheckInfos.add(new CheckInfo(-1, null));
                                }
                            }
                            // add(i, …) with i counting up from 0 appends, so index i matches data
                            // index i.
                            checkInfos.add(i, childCheckInfos);
                        }
                        // The adapter must know the new groups before expandGroup can open them.
                        mTaskAdapter.notifyDataSetChanged();
                        // 2.初始化展开所有父节点
                        for (int i = 0; i < mTaskAdapter.getGroupCount(); i++) {
                            mElv_task.expandGroup(i);
                        }
                        // 3.选中所有带子节点的"父节点"
                        for (int i = 0; i < data.size(); i++) {
                            if (data.get(i).diarys != null && data.get(i).diarys.size() > 0) {
                                mElv_task.setSelectedGroup(i);
                            }
                        }
                    }
                }

                @Override
                public void onStart() {
                    DialogUtil.showProgressDialog(context, "正在加载...");
                }

                @Override
                public void onFinish() {
                    DialogUtil.cancelDialog();
                }

                @Override
                public void onFailed(NetroidError netroidError) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交设计
     *
     * @param task
     * @param checjNum
     */
    private void SubmitDesign(final Task task, int checjNum, final int groupPosition) {
        // 提交设计选择
        try {
            JSONObject jsonObject = new JSONObject();
            // Maps the picked index to a design id. For example, checjNum 1 sends the id of
            // task.designs.get(1).
            jsonObject.put("designId", task.designs.get(checjNum).id);
            mSessionHttpUtil.postJson("http://www.decoration.example/app/api/purview/decoration/design-choice", jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(String s) {
                    ReturnResult.CommonResult choiceResult = mGson.fromJson(s, ReturnResult.CommonResult.class);
                    if (choiceResult.code == Config.SuccesCode) {
                        loadChildData(groupPosition, 1);
                    } else {
                        // A refused choice shows the server's message and keeps the local
                        // selection.
                        AbToastUtil.showToast(self, choiceResult.message);
                    }
                }

                @Override
                public void onStart() {
                    DialogUtil.showProgressDialog(context, "正在提交...");
                }

                @Override
                public void onFinish() {
                    DialogUtil.cancelDialog();
                }

                @Override
                public void onFailed(NetroidError netroidError) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param checjNum
     */
    private void submitQuote(int checjNum, final Task task, final int groupPosition) {
        // 提交报价方案
        try {
            JSONObject jsonObject = new JSONObject();
            // For example, checjNum 0 sends the id of the first quote in the list shown.
            jsonObject.put("quoteId", task.quotes.get(checjNum).id);
            mSessionHttpUtil.postJson("http://www.decoration.example/app/api/purview/decoration/quote-choice", jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(String s) {
                    ReturnResult.CommonResult choiceResult = mGson.fromJson(s, ReturnResult.CommonResult.class);
                    if (choiceResult.code == Config.SuccesCode) {
                        loadChildData(groupPosition, 1);
                    } else {
                        AbToastUtil.showToast(self, choiceResult.message);
                    }
                }

                @Override
                public void onStart() {
                    DialogUtil.showProgressDialog(context, "正在提交...");
                }

                @Override
                public void onFinish() {
                    DialogUtil.cancelDialog();
                }

                @Override
                public void onFailed(NetroidError netroidError) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交变更验收结果
     */
    private void SubmitChangeValidation(long id, int status, final int groupPosition) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", id);
            // The status value is sent exactly as the caller gives it; nothing here checks it.
            jsonObject.put("status", status);
            mSessionHttpUtil.postJson("http://www.decoration.example/app/api/purview/decoration/change-validation", jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(String s) {
                    ReturnResult.CommonResult validationResult = mGson.fromJson(s, ReturnResult.CommonResult.class);
                    if (validationResult.code == Config.SuccesCode) {
                        loadChildData(groupPosition, 1);
                    } else {
                        AbToastUtil.showToast(self, validationResult.message);
                    }
                }

                @Override
                public void onStart() {
                    DialogUtil.showProgressDialog(context, "正在提交...");
                }

                @Override
                public void onFinish() {
                    DialogUtil.cancelDialog();
                }

                @Override
                public void onFailed(NetroidError netroidError) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * group:装修节点title
     */
    private class TaskAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return data.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Returns 0 for a position past the end of data rather than throwing.
            if (groupPosition >= data.size()) {
                return 0;
            }
            // A stage whose diarys is null, such as a status 3 stage not yet loaded, reports no
            // children.
            return data.get(groupPosition).diarys == null ? 0 : data.get(groupPosition).diarys.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return 0;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        /**
         * The group row views are found once and kept on the tag, so a recycled row skips the
         * findViewById calls.
         */
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TitleViewHolder titleViewHolder;
            if (convertView == null) {
                titleViewHolder = new TitleViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_task_title, null);
                titleViewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
                titleViewHolder.btn_change = (Button) convertView.findViewById(R.id.btn_change);
                titleViewHolder.btn_complaint = (Button) convertView.findViewById(R.id.btn_complaint);
                titleViewHolder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
                titleViewHolder.start_margin = convertView.findViewById(R.id.start_margin);
                convertView.setTag(titleViewHolder);
            } else {
                titleViewHolder = (TitleViewHolder) convertView.getTag();
            }
            // icon codes 1 to 17 select task_icon1 to task_icon17. Any other value sets no image,
            // so a recycled row keeps the icon it showed before.
            if (data.get(groupPosition).icon == 1) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon1);
            } else if (data.get(groupPosition).icon == 2) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon2);
            } else if (data.get(groupPosition).icon == 3) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon3);
            } else if (data.get(groupPosition).icon == 4) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon4);
            } else if (data.get(groupPosition).icon == 5) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon5);
            } else if (data.get(groupPosition).icon == 6) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon6);
            } else if (data.get(groupPosition).icon == 7) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon7);
            } else if (data.get(groupPosition).icon == 8) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon8);
            } else if (data.get(groupPosition).icon == 9) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon9);
            } else if (data.get(groupPosition).icon == 10) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon10);
            } else if (data.get(groupPosition).icon == 11) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon11);
            } else if (data.get(groupPosition).icon == 12) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon12);
            } else if (data.get(groupPosition).icon == 13) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon13);
            } else if (data.get(groupPosition).icon == 14) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon14);
            } else if (data.get(groupPosition).icon == 15) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon15);
            } else if (data.get(groupPosition).icon == 16) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon16);
            } else if (data.get(groupPosition).icon == 17) {
                titleViewHolder.iv_icon.setImageResource(R.drawable.task_icon17);
            }

            titleViewHolder.tv_title.setText(data.get(groupPosition).title);
            // The change button appears only on stages with status 2 and opens
            // ChangeDesignActivity with the stage id.
            if (data.get(groupPosition).status != 2) {
                titleViewHolder.btn_change.setVisibility(View.GONE);
            } else {
                titleViewHolder.btn_change.setVisibility(View.VISIBLE);
                // A new listener is set on every bind, so the captured groupPosition always
                // matches the row now shown.
                titleViewHolder.btn_change.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) { // 变更申请
                        Intent intent = new Intent(self, ChangeDesignActivity.class);
                        intent.putExtra("id", data.get(groupPosition).id);
                        startActivity(intent);
                    }
                });
            }
            // Only the first group shows the top spacer.
            if (groupPosition == 0) {
                titleViewHolder.start_margin.setVisibility(View.VISIBLE);
            } else {
                titleViewHolder.start_margin.setVisibility(View.GONE);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ContentViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new ContentViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.item_task_content, null);

                viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time); // 时间
                viewHolder.tv_title = (TextView) convertView.findViewById(R.id.tv_title); // title
                viewHolder.tv_content = (TextView) convertView.findViewById(R.id.tv_content); // 内容
                viewHolder.hlv_pic = (HorizontalListView) convertView.findViewById(R.id.hlv_pic); // 图片
                viewHolder.btn_no = (Button) convertView.findViewById(R.id.btn_no);
                viewHolder.btn_ok = (Button) convertView.findViewById(R.id.btn_ok);
                viewHolder.layout_btn = (LinearLayout) convertView.findViewById(R.id.layout_btn);
                viewHolder.layout_list = (RelativeLayout) convertView.findViewById(R.id.layout_list); // 图片布局

                viewHolder.slv_quote = (NoScrollListView) convertView.findViewById(R.id.slv_quote); // 报价布局

                viewHolder.layout_more_info = (RelativeLayout) convertView.findViewById(R.id.layout_more_info); // 更多信息布局
                viewHolder.tv_cause = (TextView) convertView.findViewById(R.id.tv_cause);
                viewHolder.tv_day = (TextView) convertView.findViewById(R.id.tv_day);
                viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
                viewHolder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ContentViewHolder) convertView.getTag();
            }
            // Safe to index here because getChildrenCount reports 0 children when diarys is null,
            // so this is only reached for existing entries.
            final Task task = data.get(groupPosition).diarys.get(childPosition);
            viewHolder.tv_time.setText(task.modifyTime);
            viewHolder.tv_title.setText(task.title);
            viewHolder.tv_content.setText(task.content);

            /**
             * 这里进行隐藏操作
             */
            viewHolder.layout_more_info.setVisibility(View.GONE);
            viewHolder.layout_list.setVisibility(View.GONE); // 显示图片和报价布局,初始不显示
            viewHolder.layout_btn.setVisibility(View.GONE); // 按钮布局进行隐藏,初始不显示
            viewHolder.hlv_pic.setVisibility(View.GONE);
            viewHolder.slv_quote.setVisibility(View.GONE);
            viewHolder.tv_cause.setVisibility(View.GONE);
            viewHolder.tv_day.setVisibility(View.GONE);
            viewHolder.tv_amount.setVisibility(View.GONE);
            // INVISIBLE rather than GONE, so the buttons still take their space when layout_btn is
            // shown with only one of them.
            viewHolder.btn_ok.setVisibility(View.INVISIBLE);
            viewHolder.btn_no.setVisibility(View.INVISIBLE);
            viewHolder.btn_ok.setOnClickListener(null); // 复用的布局不保留上一条的提交或审核动作


            // Plain diary and acceptance entries show only their images, with no buttons.
            if (task.diaryType.equals("diary") || task.diaryType.equals("acceptance")) { // 普通日志类型
                if (task.images != null && task.images.size() > 0) { // 如果有图片,就显示图片
                    viewHolder.layout_list.setVisibility(View.VISIBLE);
                    viewHolder.hlv_pic.setVisibility(View.VISIBLE); // 显示图片
                    // The cast needs the parsed list to be an ArrayList, the type that the
                    // putExtra call below is given.
                    final ArrayList<TaskImages> imageUrls = (ArrayList<TaskImages>) task.images;

                    // Finds the cached adapter for this (group, child) pair. -1 means this pair
                    // has no adapter yet, so one is made and stored.
                    int contains = -1;
                    for (int i = 0; i < imgAdaInfos.size(); i++) {
                        if (imgAdaInfos.get(i).groupPosition == groupPosition && imgAdaInfos.get(i).childPosition == childPosition) {
                            contains = i;
                            break;
                        }
                    }
                    if (contains == -1) {
                        ImgAdapter imgAdapter = new ImgAdapter(groupPosition, childPosition, imageUrls, null, 0);
                        ImageAdapterInfo imageAdapterInfo = new ImageAdapterInfo(groupPosition, childPosition, imgAdapter);
                        imgAdaInfos.add(imageAdapterInfo);
                        viewHolder.hlv_pic.setAdapter(imgAdapter);
                    } else {
                        ImgAdapter mImgAdapter = imgAdaInfos.get(contains).mImgAdapter;
                        // Rebinds the cached adapter to the current images. Plain images pass no
                        // designs and status 0, so no checkboxes appear.
                        mImgAdapter.setData(groupPosition, childPosition, imageUrls, null, 0);
                        viewHolder.hlv_pic.setAdapter(mImgAdapter);
                    }
                    // Tapping a thumbnail opens ShowDecoratePicActivity at that index, with all of
                    // the entry's images.
                    viewHolder.hlv_pic.setOnItemClickListener(new AdapterView.OnItemClickListener() { // 点击大图
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(self, ShowDecoratePicActivity.class);
                            intent.putExtra("position", position);
                            intent.putExtra("imageurls", imageUrls);
                            startActivity(intent);
                        }
                    });
                }
            } else if (task.diaryType.equals("design")) { // 装修任务---设计
                // A design entry shows the first image of each design as a selectable thumbnail.
                if (task.designs != null && task.designs.size() > 0) {
                    viewHolder.layout_list.setVisibility(View.VISIBLE);
                    viewHolder.hlv_pic.setVisibility(View.VISIBLE); // 显示图片
                    final ArrayList<TaskImages> imageUrls = new ArrayList<>();
                    // state becomes 2 if any design has status 2, meaning a choice was already
                    // made. For example, design statuses [1, 2, 1] give state 2: only the second
                    // design shows a checked, disabled box, and there is no submit button.
                    int state = 1;
                    for (int i = 0; i < task.designs.size(); i++) {
                        // Each design must have at least one image, since images.get(0) is read
                        // without a check.
                        imageUrls.add(task.designs.get(i).images.get(0)); // 每个设计方案取第一张图片显示
                        if (task.designs.get(i).status == 2) {
                            state = 2;
                        }
                    }
                    int contains = -1;
                    for (int i = 0; i < imgAdaInfos.size(); i++) {
                        if (imgAdaInfos.get(i).groupPosition == groupPosition && imgAdaInfos.get(i).childPosition == childPosition) {
                            contains = i;
                            break;
                        }
                    }
                    if (contains == -1) {
                        ImgAdapter imgAdapter = new ImgAdapter(groupPosition, childPosition, imageUrls, task.designs, state);
                        ImageAdapterInfo imageAdapterInfo = new ImageAdapterInfo(groupPosition, childPosition, imgAdapter);
                        imgAdaInfos.add(imageAdapterInfo);
                        viewHolder.hlv_pic.setAdapter(imgAdapter);
                    } else {
                        ImgAdapter mImgAdapter = imgAdaInfos.get(contains).mImgAdapter;
                        mImgAdapter.setData(groupPosition, childPosition, imageUrls, task.designs, state);
                        viewHolder.hlv_pic.setAdapter(mImgAdapter);
                    }

                    // The row-level click is cleared because ImgAdapter opens the design's own
                    // images from each thumbnail.
                    viewHolder.hlv_pic.setOnItemClickListener(null); // 这里点击大图在image适配器中已经处理了
                    // The submit button is shown only while no design has been chosen.
                    if (state != 2) {
                        viewHolder.layout_btn.setVisibility(View.VISIBLE); // 显示按钮
                        viewHolder.btn_ok.setVisibility(View.VISIBLE);
                        viewHolder.btn_ok.setText("提交");
                        viewHolder.btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) { // 提交设计
                                // Reads the index that ImgAdapter's checkbox listener stored; -1
                                // means nothing is picked, so only a toast is shown.
                                int checjNum = checkInfos.get(groupPosition).get(childPosition).checkNum;
                                if (checjNum == -1) { // 未选择设计方案
                                    AbToastUtil.showToast(self, "请选择方案...");
                                } else { // 提交设计方案
                                    SubmitDesign(task, checjNum, groupPosition);
                                }
                            }
                        });
                    }
                }

            } else if (task.diaryType.equals("quote")) { // 装修任务---报价
                // A quote entry lists each quote with a checkbox in slv_quote. state becomes 2
                // when any quote has status 2, and that locks the list.
                if (task.quotes != null && task.quotes.size() > 0) {
                    viewHolder.layout_list.setVisibility(View.VISIBLE);
                    viewHolder.slv_quote.setVisibility(View.VISIBLE); // 显示报价
                    int state = 1;
                    for (int i = 0; i < task.quotes.size(); i++) {
                        if (task.quotes.get(i).status == 2) {
                            state = 2;
                        }
                    }
                    final ArrayList<Quote> quotes = (ArrayList<Quote>) task.quotes;
                    int contains = -1;
                    for (int i = 0; i < quoteAdaInfos.size(); i++) {
                        if (quoteAdaInfos.get(i).groupPosition == groupPosition && quoteAdaInfos.get(i).childPosition == childPosition) {
                            contains = i;
                            break;
                        }
                    }
                    if (contains == -1) {
                        QuoteAdapter quoteAdapter = new QuoteAdapter(quotes, groupPosition, childPosition, state);
                        QuoteAdapterInfo quoteAdapterInfo = new QuoteAdapterInfo(groupPosition, childPosition, quoteAdapter);
                        quoteAdaInfos.add(quoteAdapterInfo);
                        viewHolder.hlv_pic.setAdapter(quoteAdapter);
                    } else {
                        QuoteAdapter mQuoteAdapter = quoteAdaInfos.get(contains).mQuoteAdapter;
                        mQuoteAdapter.setData(quotes, groupPosition, childPosition, state);
                        viewHolder.hlv_pic.setAdapter(mQuoteAdapter);
                    }
                    // slv_quote gets a new QuoteAdapter on every bind, with the same quotes,
                    // positions and state.
                    viewHolder.slv_quote.setAdapter(new QuoteAdapter(quotes, groupPosition, childPosition, state));
                    // Submit appears only while no quote has been chosen.
                    if (state != 2) { // 如果没确认任务,下方按钮,就设置为可见
                        viewHolder.layout_btn.setVisibility(View.VISIBLE); // 显示按钮
                        viewHolder.btn_ok.setVisibility(View.VISIBLE);
                        viewHolder.btn_ok.setText("提交");
                        viewHolder.btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) { // 提交报价
                                // The selection comes from QuoteAdapter, which writes the picked
                                // index or -1 into the same CheckInfo.
                                int checjNum = checkInfos.get(groupPosition).get(childPosition).checkNum;
                                if (checjNum == -1) { // 未选择报价方案
                                    AbToastUtil.showToast(self, "请选择方案...");
                                } else { // 提交报价方案
                                    submitQuote(checjNum, task, groupPosition);
                                }
                            }
                        });
                    }
                }

            } else if (task.diaryType.equals("change")) { // 申请变更
                // A change request shows its cause, extra build days and extra amount.
                viewHolder.layout_more_info.setVisibility(View.VISIBLE);
                viewHolder.tv_cause.setVisibility(View.VISIBLE);
                viewHolder.tv_day.setVisibility(View.VISIBLE);
                viewHolder.tv_amount.setVisibility(View.VISIBLE);

                viewHolder.tv_cause.setText(task.change.cause);
                viewHolder.tv_day.setText("增加天数:" + task.change.buildDay);
                viewHolder.tv_amount.setText("增加金额:" + task.change.amount);
                // Only a change with status 2 gets the accept and reject buttons; any other status
                // shows the details alone.
                if (task.change.status == 2) { // 状态为2时显示确认按钮
                    viewHolder.layout_btn.setVisibility(View.VISIBLE); // 显示按钮
                    viewHolder.btn_ok.setVisibility(View.VISIBLE);
                    viewHolder.btn_no.setVisibility(View.VISIBLE);
                    viewHolder.btn_ok.setText("通过");
                    // btn_no posts status 5 and btn_ok posts status 4, both for this change's id,
                    // and then the stage is re-read.
                    viewHolder.btn_no.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { // 点击不通过
                            SubmitChangeValidation(task.change.id, 5, groupPosition);
                        }
                    });
                    viewHolder.btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) { // 点击通过
                            SubmitChangeValidation(task.change.id, 4, groupPosition);
                        }
                    });
                }
            } else if (task.diaryType.equals("acceptance")) { // 验收
            } else if (task.diaryType.equals("payment")) { // 付款
                // A payment shows its amount in tv_cause.
                viewHolder.layout_more_info.setVisibility(View.VISIBLE);
                viewHolder.tv_cause.setVisibility(View.VISIBLE);
                viewHolder.tv_cause.setText("金额:" + task.payment.amount);
                // The "付款" label appears unless paymentFlag is 2.
                if (task.payment.paymentFlag != 2) { // paymentFlag为2时不显示付款按钮
                    viewHolder.layout_btn.setVisibility(View.VISIBLE);
                    viewHolder.btn_ok.setVisibility(View.VISIBLE);
                    viewHolder.btn_ok.setText("付款");
                }
            } else if (task.diaryType.equals("complain")) { // 投诉

            } else if (task.diaryType.equals("appraise")) { // 评价

            }

            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows take no selection; their buttons and thumbnails handle their own clicks.
            return false;
        }
    }

    /**
     * Holds the group row views found once in getGroupView and kept on the row's tag.
     */
    private class TitleViewHolder {
        TextView tv_title;
        Button btn_change; // 变更
        ImageView iv_icon; // 图标
        Button btn_complaint; // 投诉
        View start_margin; // 上边距
    }

    /**
     * Holds the child row views. getChildView resets all of their visibility on every bind,
     * because one row can be reused for any diaryType.
     */
    private class ContentViewHolder {
        TextView tv_time;
        TextView tv_title;
        TextView tv_content;
        HorizontalListView hlv_pic;
        RelativeLayout layout_list; // 包含图片和报价的布局
        NoScrollListView slv_quote; // 报价布局
        Button btn_no;
        Button btn_ok;
        LinearLayout layout_btn; // 包含按钮的布局
        RelativeLayout layout_more_info; // 更多信息布局
        TextView tv_cause;
        TextView tv_day;
        TextView tv_amount;
        TextView tv_line;
    }

    /**
     * Draws a horizontal strip of thumbnails. When designs are given, each thumbnail gets a
     * checkbox, and only one of them can be checked at a time; the pick is stored in checkInfos
     * for this group and child. With status 2 the strip is read-only and shows the chosen design.
     */
    public class ImgAdapter extends BaseAdapter {
        private int groupPosition;
        private int childPosition;
        private ArrayList<TaskImages> urls;
        private ArrayList<Design> designs;
        /**
         * getChildView passes 2 when any design has status 2. For plain image strips it passes 0,
         * and the value is then unused because designs is null.
         */
        private int status; // 如果status==2表示该设计已经选择了,不能再选了

        public ImgAdapter(int groupPosition, int childPosition, ArrayList<TaskImages> urls, List<Design> designs, int status) {
            this.urls = urls;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            // A null designs stays null, which getView treats as a plain image strip.
            this.designs = (ArrayList<Design>) designs;
            this.status = status;
        }

        /**
         * Lets a cached adapter be pointed at another row's data. The caller then calls setAdapter
         * again, which makes the strip draw again.
         */
        public void setData(int groupPosition, int childPosition, ArrayList<TaskImages> urls, List<Design> designs, int status) {
            this.urls = urls;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.designs = (ArrayList<Design>) designs;
            this.status = status;
        }

        @Override
        public int getCount() {
            // One thumbnail per URL; for designs there is one URL per design, so position also
            // indexes designs.
            return urls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every position and convertView is ignored, so a listener
            // or checked state from one thumbnail never carries over to another.
            View inflate = getLayoutInflater().inflate(R.layout.item_task_pic, null);
            SimpleDraweeView iv_pic = (SimpleDraweeView) inflate.findViewById(R.id.iv_pic);
            final CheckBox cb_pic = (CheckBox) inflate.findViewById(R.id.cb_pic);
            // The checkbox starts unchecked and enabled before any listener is attached, so
            // setting these defaults fires nothing.
            cb_pic.setChecked(false);
            cb_pic.setEnabled(true);
            if (designs == null || designs.size() == 0) { // 如果不是设计图片勾选框,就不显示.
                cb_pic.setVisibility(View.GONE);
            } else {
                cb_pic.setVisibility(View.VISIBLE);
                // Read-only mode: the chosen design shows a checked box that cannot be changed,
                // and the other designs show no box.
                if (status == 2) { // 该阶段已经选择过设计方案了
                    if (designs.get(position).status == 2) { // 该设计已选
                        cb_pic.setChecked(true);
                        cb_pic.setEnabled(false);
                    } else {
                        cb_pic.setVisibility(View.GONE);
                    }
                } else { // 没选择过设计方案
                    // One CheckInfo is shared by every thumbnail of this row, and that sharing is
                    // what limits the row to a single pick.
                    final CheckInfo checkInfo = checkInfos.get(groupPosition).get(childPosition);

                    // The listener is attached before the saved pick is restored. With checkNum 1,
                    // redrawing position 1 calls setChecked(true), which runs this listener: it
                    // unchecks the old box (whose own listener clears checkInfo) and then stores 1
                    // again together with the new box.
                    cb_pic.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { // 设置监听
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            // 保证每次只选择了一个图片
                            if (isChecked) { // 选择
                                if (checkInfo.checkBox != null) { // 如果已经有选择了
                                    // Unchecking the previous box runs that box's listener first,
                                    // which sets checkNum to -1. The next lines then overwrite it
                                    // with this position.
                                    checkInfo.checkBox.setChecked(false);
                                }
                                checkInfo.checkNum = position;
                                checkInfo.checkBox = cb_pic;
                            } else { // 取消选择
                                // Unchecking the current pick leaves the row with nothing
                                // selected, so the submit button only shows a toast.
                                checkInfo.checkNum = -1;
                                checkInfo.checkBox = null;
                            }
                        }
                    });
                    if (position == checkInfo.checkNum) {
                        cb_pic.setChecked(true);
                    } else {
                        cb_pic.setChecked(false);
                    }
                }
                // Tapping a design thumbnail opens all of that design's images, starting at the
                // first one.
                iv_pic.setOnClickListener(new View.OnClickListener() { // 查看大图
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(self, ShowDecoratePicActivity.class);
                        ArrayList<TaskImages> images = (ArrayList<TaskImages>) designs.get(position).images;
                        intent.putExtra("position", 0);
                        intent.putExtra("imageurls", images);
                        startActivity(intent);
                    }
                });
            }
            // 设置显示
            String thumb_url = urls.get(position).thumbUrl;
            Uri uri = Uri.parse(thumb_url);

            // Reuses the view's old controller, allows tap-to-retry after a failed load, and asks
            // the pipeline to resize the image to 150 by 150 to keep thumbnail memory small.
            PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder().setOldController(
                    iv_pic.getController()).setTapToRetryEnabled(true).setImageRequest(
                    ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(150, 150)).build()).build();
            iv_pic.setController(controller);
            return inflate;
        }
    }

    /**
     * Key and value for the image adapter cache; getChildView matches on both positions.
     */
    class ImageAdapterInfo {
        int groupPosition; // "整个任务"对应的位置
        int childPosition; // 对应任务"子节点"的位置
        ImgAdapter mImgAdapter;

        public ImageAdapterInfo(int groupPosition, int childPosition, ImgAdapter mImgAdapter) {
            super();
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.mImgAdapter = mImgAdapter;
        }
    }

    // 操作复选框信息的内部类
    class CheckInfo {
        /**
         * An index into the row's designs or quotes list, or -1 when nothing is picked. The submit
         * buttons read it.
         */
        int checkNum; // 被选中项的位置,-1表示未选择
        /**
         * The design checkbox that is checked now, so that checking another box can uncheck it.
         * QuoteAdapter never sets it.
         */
        CheckBox checkBox; // 哪个按钮被选中了

        public CheckInfo(int checkNum, CheckBox checkBox) {
            super();
            this.checkNum = checkNum;
            this.checkBox = checkBox;
        }
    }

    /**
     * Key and value for the quote adapter cache, matched on both positions in the same way as
     * ImageAdapterInfo.
     */
    class QuoteAdapterInfo {
        int groupPosition; // "整个任务"对应的位置
        int childPosition; // 对应任务"子节点"的位置
        QuoteAdapter mQuoteAdapter;

        public QuoteAdapterInfo(int groupPosition, int childPosition, QuoteAdapter mQuoteAdapter) {
            super();
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.mQuoteAdapter = mQuoteAdapter;
        }
    }

    /**
     * Lists quotes with title, amount and a checkbox. The picked index goes into checkInfos for
     * this group and child. With status 2 only the chosen quote shows a box, checked and disabled.
     */
    private class QuoteAdapter extends BaseAdapter {
        private ArrayList<Quote> quotes;
        private int groupPosition;
        private int childPosition;
        private int status; // 如果status==2表示该报价已经选择了,不能再选了

        public QuoteAdapter(ArrayList<Quote> quotes, int groupPosition, int childPosition, int status) {
            this.quotes = quotes;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.status = status;
        }

        public void setData(ArrayList<Quote> quotes, int groupPosition, int childPosition, int status) {
            this.quotes = quotes;
            this.groupPosition = groupPosition;
            this.childPosition = childPosition;
            this.status = status;
        }

        @Override
        public int getCount() {
            return quotes.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is inflated for every position, so each checkbox gets its listener after
            // its state is set.
            View inflate = getLayoutInflater().inflate(R.layout.item_quotes, null);
            RelativeLayout rl_quote = (RelativeLayout) inflate.findViewById(R.id.rl_quote); // 报价布局
            TextView tv_title = (TextView) inflate.findViewById(R.id.tv_title);
            TextView tv_amount = (TextView) inflate.findViewById(R.id.tv_amount);
            CheckBox cb_check = (CheckBox) inflate.findViewById(R.id.cb_check);
            tv_title.setText(quotes.get(position).title);
            // The amount is shown after the fixed "价钱" label as it comes from the entity.
            tv_amount.setText("价钱" + quotes.get(position).amount);
            cb_check.setChecked(false);
            cb_check.setEnabled(true);
            // getChildView passes 2 when any quote in the entry has status 2.
            if (status == 2) { // 该阶段已经选择过报价方案了
                if (quotes.get(position).status == 2) { // 该报价已选
                    cb_check.setChecked(true);
                    cb_check.setEnabled(false);
                } else {
                    cb_check.setVisibility(View.GONE);
                }
            } else { // 该阶段没选择过报价方案
                // This CheckInfo is shared by every quote row of the entry, which keeps the
                // selection to a single quote.
                final CheckInfo checkInfo = checkInfos.get(groupPosition).get(childPosition);
                if (position == checkInfo.checkNum) { // 先显示选中状态,再设置监听,免得重绘时再次触发刷新
                    cb_check.setChecked(true);
                } else {
                    cb_check.setChecked(false);
                }
                // Stores the picked position, or -1 when a quote is unchecked, and then redraws
                // every row so that each one compares its position with checkNum. For example,
                // checking row 2 while row 0 is checked sets checkNum to 2, and the redraw shows
                // row 0 unchecked.
                cb_check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() { // 设置监听
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // 保证每次只选择了一个报价
                        if (isChecked) { // 选择
                            checkInfo.checkNum = position;
                        } else { // 取消选择
                            checkInfo.checkNum = -1;
                        }
                        notifyDataSetChanged();
                    }
                });
            }
            // Tapping the quote row opens QuoteInfoActivity with that quote's id, whether or not
            // the list is locked.
            rl_quote.setOnClickListener(new View.OnClickListener() { // 点击查看报价单详情
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(self, QuoteInfoActivity.class);
                    intent.putExtra("id", quotes.get(position).id);
                    startActivity(intent);
                }
            });
            return inflate;
        }
    }
}
