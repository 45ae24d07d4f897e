/*
 * Builds the home-design DIY screen: four filter headers (style, house type, area, colour) above a
 * two-column staggered list of design pictures. Tapping a header shows a grid of that category's
 * labels. Each category is read from the local greenDAO table on first view, and fetched from the
 * server only while it holds just the "不限" placeholder. Picking a label stores its index in the
 * static mSmallLablePosition, resets paging and reloads the list with the chosen label ids as
 * filters. mAdapterLable is the one list the label grid shows; it is refilled in place before the
 * grid is shown.
 */
package com.dormenex.ttjz.fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.callback.OnAdapterWidgetClickLitener;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.DiyLable;
import com.dormenex.ttjz.DiyLableDao;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.activity.ShowDiyPicActivity;
import com.dormenex.ttjz.adapter.DiyPicAdapter;
import com.dormenex.ttjz.adapter.LableAdapter;
import com.dormenex.ttjz.base.BaseFragment;
import com.dormenex.ttjz.base.DBUitl;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.DesignPicList;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class DiyFragment extends BaseFragment {
    private RelativeLayout mRl_style;
    private RelativeLayout mRl_house_type;
    private RelativeLayout mRl_acre;
    private RelativeLayout mRl_color;
    private RelativeLayout mRl_choose_lable;
    private RelativeLayout mRl_other;

    private TextView mTv_style;
    private TextView mTv_house_type;
    private TextView mTv_acre;
    private TextView mTv_color;

    private GridView mGv_lable;
    private LableAdapter mLableAdapter;

    private DiyLableDao mDiyLableDao;

    private List<TextView> mTv_titles = new ArrayList<>();
    private List<DiyLable> mAdapterLable = new ArrayList<>();//GridView的适配器链表

    /**
     * Index 0 to 3 of the header whose labels are in mAdapterLable; it also indexes mTv_titles,
     * startTitle and mSmallLablePosition. Being static, it is shared by every instance of this
     * fragment.
     */
    public static int mCur_big_lable = 0;//记录哪个类的标签被显示
    /**
     * Each slot is an index into that category's label list, where 0 is always the shared "不限"
     * placeholder and means no filter; slot order matches mTv_titles and startTitle.
     */
    public static int[] mSmallLablePosition = new int[4];//风格、户型、面积、颜色的选中位置（因为有默认选项，故初始化为零）

    /**
     * Page to request next: reset to 1 before a refresh and increased after each successful page.
     */
    private int pageNumber = 1;//加载页码的初始值

    private List<DiyLable> mStyleLable = new ArrayList<>();//风格标签
    private List<DiyLable> mHouseTypeLable = new ArrayList<>();//户型标签
    private List<DiyLable> mAcreageLable = new ArrayList<>();//面积标签
    private List<DiyLable> mColorLable = new ArrayList<>();//颜色标签

    private String[] startTitle = new String[]{"风格","户型","面积","颜色"};

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mListView;
    private StaggeredGridLayoutManager mStaggeredGridLayoutManager;

    private List<DesignPicList> mPicInfo = new ArrayList<>();
    private DiyPicAdapter mPicAdapter;
    private int pageSize = 10;//加载每页的条目数

    /**
     * Stays false until a page arrives with fewer accumulated items than the server's totalCount,
     * so scrolling loads nothing more before the first successful load.
     */
    private boolean isCanLoadMore;
    /**
     * Set in onStart and cleared in onFinish of the list request, so the scroll listener cannot
     * start a second page while one is in flight.
     */
    private boolean isLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_diy, container, false);

        initView(view);

        initDB();

        // The label lists are instance fields and outlive a destroyed view, so an empty style list
        // means this instance has never loaded labels; this keeps the placeholder from being added
        // twice when the view is rebuilt.
        if(mStyleLable.size() == 0){//判断是否第一次启动，是的话设置标签位置，再初始化数据
            initLablesPosition();
            initLablesData();
        }

        return view;
    }

    private void initView(View view) {
        //初始化Toolbar大小
        RelativeLayout mToolbar = view.findViewById(R.id.toolbar);
        ViewGroup.LayoutParams toolbar_lp = mToolbar.getLayoutParams();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            // On KitKat and later the status bar height is added to the toolbar's layout height.
            toolbar_lp.height = toolbar_lp.height + AbViewUtil.getStatusHeight(self);
        }
        mToolbar.setLayoutParams(toolbar_lp);

        //初始化标题
        TextView mToolBar_title = view.findViewById(R.id.toolbar_title);
        mToolBar_title.setText("家装DIY");

        //取控件
        mRl_style = view.findViewById(R.id.rl_style);
        mTv_style = view.findViewById(R.id.tv_style);
        // Cleared first because the list outlives the view; the add order below fixes indexes 0 to
        // 3, which every per-category array in this class relies on.
        mTv_titles.clear();
        mTv_titles.add(mTv_style);
        mRl_house_type = view.findViewById(R.id.rl_house_type);
        mTv_house_type = view.findViewById(R.id.tv_house_type);
        mTv_titles.add(mTv_house_type);
        mRl_acre = view.findViewById(R.id.rl_acre);
        mTv_acre = view.findViewById(R.id.tv_acre);
        mTv_titles.add(mTv_acre);
        mRl_color = view.findViewById(R.id.rl_color);
        mTv_color = view.findViewById(R.id.tv_color);
        mTv_titles.add(mTv_color);
        
        mRl_choose_lable = view.findViewById(R.id.rl_choose_lable);
        mGv_lable = view.findViewById(R.id.gv_lable);
        mRl_other = view.findViewById(R.id.rl_other);

        mRefreshLayout = view.findViewById(R.id.refresh_view);
        mListView = view.findViewById(R.id.list);

        //设置标题监听
        mRl_style.setOnClickListener(this);
        mRl_house_type.setOnClickListener(this);
        mRl_acre.setOnClickListener(this);
        mRl_color.setOnClickListener(this);

        //设置下方空白区域监听
        mRl_other.setOnClickListener(this);

        //初始化标签栏
        mLableAdapter = new LableAdapter(mAdapterLable,self,clickListener);
        mGv_lable.setAdapter(mLableAdapter);

        //设置刷新view颜色
        mRefreshLayout.setColorSchemeResources(R.color.app_style_color,R.color.app_style_color,R.color.app_style_color);

        //设置瀑布流
        mListView.setHasFixedSize(true);
        // Two spans, which is why the scroll listener allocates position arrays of length 2.
        mStaggeredGridLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        mListView.setLayoutManager(mStaggeredGridLayoutManager);

        //初始化列表适配器
        mPicAdapter = new DiyPicAdapter(mPicInfo,onItemListener);
        mListView.setAdapter(mPicAdapter);

        //设置下拉刷新监听
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from the first page; loadPicInfo clears the
                // old items only once the response succeeds.
                pageNumber = 1;
                loadPicInfo(Config.RefreshType);
            }
        });

        //设置上滑加载更多监听
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                int[] lastVisiblePositions = new int[2];
                mStaggeredGridLayoutManager.findLastVisibleItemPositions(lastVisiblePositions);
                // Loads more only when the last adapter item is the last visible one in either
                // column, e.g. 10 items with last visible positions [8, 9] gives 9 + 1 == 10, and
                // only once scrolling has settled to idle.
                if(isCanLoadMore && !isLoading && ((mPicAdapter.getItemCount() == (lastVisiblePositions[0] + 1)) || (mPicAdapter.getItemCount() == (lastVisiblePositions[1] + 1)))){
                    if(newState == RecyclerView.SCROLL_STATE_IDLE){
                        loadPicInfo(Config.LoadMoreType);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int[] firstVisiblePositions = new int[2];
                mStaggeredGridLayoutManager.findFirstVisibleItemPositions(firstVisiblePositions);
                // Pull-to-refresh is enabled only while the first column's top item is position 0,
                // so pulling down mid-list scrolls instead of refreshing.
                mRefreshLayout.setEnabled(firstVisiblePositions[0] == 0);
            }
        });
    }

    private void initDB(){
        // The DAO comes from the shared session and must be set before initLablesData queries it,
        // which is why onCreateView calls this first.
        mDiyLableDao = DBUitl.getInstance(self).getDaoSession().getDiyLableDao();
    }

    private void initLablesPosition(){
        //初始化时，默认所有选项为全部
        mSmallLablePosition[0] = 0;
        mSmallLablePosition[1] = 0;
        mSmallLablePosition[2] = 0;
        mSmallLablePosition[3] = 0;
    }

    /**
     * One "不限" entry with id -1 is put at index 0 of all five lists as the same object, so index 0
     * means no filter for every category; the stored rows for each ParentId are then appended
     * after it.
     */
    private void initLablesData(){
        //设置不限选项
        DiyLable info = new DiyLable();
        info.setId(Long.valueOf(-1));
        info.setCatName("不限");
        info.setCatLab("不限");
        info.setParentId(Long.valueOf(-1));
        info.setCatCode("");
        info.setCatIcon("");
        info.setCatValue("255,255,255");
        info.setPriority("");
        info.setStatus(0);
        info.setDescr("");

        //默认不限选项
        mStyleLable.add(info);
        mHouseTypeLable.add(info);
        mAcreageLable.add(info);
        mColorLable.add(info);
        mAdapterLable.add(info);

        //从数据库加载风格类标签数据
        mStyleLable.addAll(mDiyLableDao.queryBuilder().where(DiyLableDao.Properties.ParentId.eq(1)).list());
        //从数据库加载户型类标签数据
        mHouseTypeLable.addAll(mDiyLableDao.queryBuilder().where(DiyLableDao.Properties.ParentId.eq(4)).list());
        //从数据库加载面积类标签数据
        mAcreageLable.addAll(mDiyLableDao.queryBuilder().where(DiyLableDao.Properties.ParentId.eq(5)).list());
        //从数据库加载颜色类标签数据
        mColorLable.addAll(mDiyLableDao.queryBuilder().where(DiyLableDao.Properties.ParentId.eq(2)).list());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_style:
                // A size of 1 means only the placeholder is present, because neither the database
                // nor an earlier request supplied labels, so they are fetched; otherwise the
                // cached list is shown without a request.
                if(mStyleLable.size() == 1){
                    initLable(0);
                }else {
                    //填充数据到适配器中
                    mAdapterLable.clear();
                    mAdapterLable.addAll(mStyleLable);
                    changeTitle(0);
                }
                break;
            case R.id.rl_house_type:
                if(mHouseTypeLable.size() == 1){
                    initLable(1);
                }else{
                    //填充数据到适配器中
                    mAdapterLable.clear();
                    mAdapterLable.addAll(mHouseTypeLable);
                    changeTitle(1);
                }
                break;
            case R.id.rl_acre:
                if(mAcreageLable.size() == 1){
                    initLable(2);
                }else {
                    //填充数据到适配器中
                    mAdapterLable.clear();
                    mAdapterLable.addAll(mAcreageLable);
                    changeTitle(2);
                }
                break;
            case R.id.rl_color:
                if(mColorLable.size() == 1){
                    initLable(3);
                }else {
                    //填充数据到适配器中
                    mAdapterLable.clear();
                    mAdapterLable.addAll(mColorLable);
                    changeTitle(3);
                }
                break;
            case R.id.rl_other:
                hintLableLayout();
                break;
        }
    }

    /**
     * Sends the category name for type 0 to 3 and, on a successful non-empty reply, appends the
     * labels to the in-memory list and replaces that category's database rows. onFinish then
     * refills the grid list and toggles the header whether or not the request worked; after a
     * failure the grid shows only the placeholder, and the next tap fetches again.
     */
    private void initLable(final int type) {

        try {
            JSONObject styleJson = new JSONObject();
            if(type == 0){
                styleJson.put("type","style");
            }
            if(type == 1){
                styleJson.put("type","housetype");
            }
            if(type == 2){
                styleJson.put("type","acreage");
            }
            if(type == 3){
                styleJson.put("type","color");
            }

            mSessionHttpUtil.postJson("http://www.homedesign.example/app/api/base/category-list", styleJson, new HttpCallBack() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) {
                    ReturnResult.CategoryListResult categoryListResult = mGson.fromJson(result, ReturnResult.CategoryListResult.class);
                    if(categoryListResult.code == Config.SuccesCode && categoryListResult.data != null && categoryListResult.data.size() > 0){

                        if(type == 0){

                            //添加到链表和标签数据库
                            mStyleLable.addAll(categoryListResult.data);
                            QueryBuilder<DiyLable> qb = mDiyLableDao.queryBuilder();
                            DeleteQuery<DiyLable> bd = qb.where(DiyLableDao.Properties.ParentId.eq(1)).buildDelete();
                            // Old rows for this ParentId are deleted before the new ones are
                            // inserted, so the table holds only the latest server copy. The
                            // in-memory list is appended to rather than cleared, because it held
                            // only the placeholder when the request was made.
                            bd.executeDeleteWithoutDetachingEntities();

                            for(int i = 0;i < categoryListResult.data.size();i++){
                                mDiyLableDao.insert(categoryListResult.data.get(i));
                            }
                        }

                        if(type == 1){

                            //添加到链表和标签数据库
                            mHouseTypeLable.addAll(categoryListResult.data);
                            QueryBuilder<DiyLable> qb = mDiyLableDao.queryBuilder();
                            DeleteQuery<DiyLable> bd = qb.where(DiyLableDao.Properties.ParentId.eq(4)).buildDelete();
                            bd.executeDeleteWithoutDetachingEntities();

                            for(int i = 0;i < categoryListResult.data.size();i++){
                                mDiyLableDao.insert(categoryListResult.data.get(i));
                            }
                        }

                        if(type == 2){

                            //添加到链表和标签数据库
                            mAcreageLable.addAll(categoryListResult.data);
                            QueryBuilder<DiyLable> qb = mDiyLableDao.queryBuilder();
                            DeleteQuery<DiyLable> bd = qb.where(DiyLableDao.Properties.ParentId.eq(5)).buildDelete();
                            bd.executeDeleteWithoutDetachingEntities();

                            for(int i = 0;i < categoryListResult.data.size();i++){
                                mDiyLableDao.insert(categoryListResult.data.get(i));
                            }
                        }

                        if(type == 3){
                            if (categoryListResult.data != null && categoryListResult.data.size() > 0){
                                //添加到链表和标签数据库
                                mColorLable.addAll(categoryListResult.data);
                                QueryBuilder<DiyLable> qb = mDiyLableDao.queryBuilder();
                                DeleteQuery<DiyLable> bd = qb.where(DiyLableDao.Properties.ParentId.eq(2)).buildDelete();
                                bd.executeDeleteWithoutDetachingEntities();

                                for(int i = 0;i < categoryListResult.data.size();i++){
                                    mDiyLableDao.insert(categoryListResult.data.get(i));
                                }
                            }
                        }
                    }
                }

                @Override
                public void onFailed(NetroidError error) {

                }

                @Override
                public void onFinish() {
                    mAdapterLable.clear();
                    // Only the list for this type is copied in; changeTitle then opens the grid,
                    // or closes it if this same header's grid is already open.
                    if(type == 0) mAdapterLable.addAll(mStyleLable);
                    if(type == 1) mAdapterLable.addAll(mHouseTypeLable);
                    if(type == 2) mAdapterLable.addAll(mAcreageLable);
                    if(type == 3) mAdapterLable.addAll(mColorLable);

                    changeTitle(type);
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //type为0时重新加载，为1时加载更多
    private void loadPicInfo(final int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("pageNumber",pageNumber);
            jsonObject.put("pageSize",pageSize);

            int stylePosition = mSmallLablePosition[0];
            int houseTypePosition = mSmallLablePosition[1];
            int acreageidPosition = mSmallLablePosition[2];
            int colorPosition = mSmallLablePosition[3];

            if(stylePosition != 0){
                // The index is read from the full category list, whose order is the order the grid
                // showed, so position and label match.
                jsonObject.put("styleId",mStyleLable.get(stylePosition).getId());
            }
            if(houseTypePosition != 0){
                jsonObject.put("houseTypeId", mHouseTypeLable.get(houseTypePosition).getId());
            }
            if(acreageidPosition != 0){
                jsonObject.put("acreageId",mAcreageLable.get(acreageidPosition).getId());
            }
            if(colorPosition != 0){
                jsonObject.put("colorId",mColorLable.get(colorPosition).getId());
            }

            mSessionHttpUtil.postJson("http://www.homedesign.example/app/api/diy/design-list", jsonObject, new HttpCallBack() {
                @Override
                public void onStart() {
                    isLoading = true;
                    if(type == Config.RefreshType){
                        mRefreshLayout.setRefreshing(true);
                    }
                }

                @Override
                public void onSuccess(String result) {
                    ReturnResult.DesignListResult designListResult = mGson.fromJson(result, ReturnResult.DesignListResult.class);
                    if(designListResult.code == Config.SuccesCode){
                        if(type == Config.RefreshType){
                            // Old items are removed only after a refresh succeeds, so a failed
                            // refresh leaves the previous list on screen.
                            mPicInfo.clear();
                        }
                        pageNumber++;
                        mPicInfo.addAll(designListResult.data.results);
                        // Paging stops once the accumulated items reach the server's total; with
                        // totalCount 25 and pageSize 10, the lists hold 10 and 20 items after
                        // pages 1 and 2, so more is allowed, and 25 after page 3, which stops it.
                        if(designListResult.data.totalCount <= mPicInfo.size()){
                            isCanLoadMore = false;
                        }else{
                            isCanLoadMore = true;
                        }
                        mPicAdapter.notifyDataSetChanged();
                        // After a refresh the list returns to the top so the new first page is in
                        // view.
                        if(type == Config.RefreshType) mListView.scrollToPosition(0);//回到第一项位置
                    }
                    changeTitleText();
                }

                @Override
                public void onFailed(NetroidError error) {

                }

                @Override
                public void onFinish() {
                    // Runs after success or failure, so the loading flag and the spinner are
                    // always reset.
                    isLoading = false;
                    mRefreshLayout.setRefreshing(false);
                    changeTitleText();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the current header is updated: its default name if index 0 is selected, otherwise the
     * selected label's catName read from mAdapterLable. This relies on mAdapterLable still holding
     * the list for mCur_big_lable.
     */
    private void changeTitleText() {
        //当大标签的小标签默认都为0时，显示原始值
        if(mSmallLablePosition[mCur_big_lable] == 0){
            mTv_titles.get(mCur_big_lable).setText(Html.fromHtml(startTitle[mCur_big_lable]));
        }else{//小标签不为0时，显示相应的标签
            mTv_titles.get(mCur_big_lable).setText(Html.fromHtml(mAdapterLable.get(mSmallLablePosition[mCur_big_lable]).getCatName()));
        }
    }

    /**
     * Clicking the header whose grid is open closes it; any other case opens the grid for the
     * clicked header.
     */
    private void changeTitle(int position){
        if(mRl_choose_lable.getVisibility() == View.GONE){
            //标签布局已隐藏，显示标签布局
            showLableLayout(position);
        }else{//标签布局已显示
            //如果点击的是同一个，很可能用户已经选好了，此时隐藏
            if(mCur_big_lable == position){
                hintLableLayout();
            }else{//点击的是不同的部分，比如说，当前点击的是风格，直接点到户型，就是先改变风格模块，写显示户型模块
                showLableLayout(position);
            }
        }
    }

    /**
     * Hides the label panel and resets the colour of only the current header; mCur_big_lable is
     * left unchanged so changeTitleText can still find that header.
     */
    private void hintLableLayout() {
        mRl_choose_lable.setVisibility(View.GONE);
        mGv_lable.setVisibility(View.GONE);
        mTv_titles.get(mCur_big_lable).setTextColor(getResources().getColor(R.color.common_textColor));
    }

    private void showLableLayout(int position) {
        // Must be set before the loop and before the grid is shown, since label clicks store their
        // position under this index.
        mCur_big_lable = position;//显示哪个模块
        //设置状态文本颜色
        for(int i = 0;i < mTv_titles.size();i++){
            if(i == position){
                mTv_titles.get(i).setTextColor(getResources().getColor(R.color.app_colorAccent));
            }else{
                mTv_titles.get(i).setTextColor(getResources().getColor(R.color.common_textColor));
            }
        }
        mRl_choose_lable.setVisibility(View.VISIBLE);
        mGv_lable.setVisibility(View.VISIBLE);
        // Needed because the caller changed mAdapterLable in place just before.
        mLableAdapter.notifyDataSetChanged();
    }

    private OnAdapterWidgetClickLitener clickListener = new OnAdapterWidgetClickLitener() {
        @Override
        public void onItemClick(int position) {
            // The position is an index into mAdapterLable, which holds the list for the header now
            // shown, so it is stored under mCur_big_lable.
            mSmallLablePosition[mCur_big_lable] = position;
            hintLableLayout();
            // A new filter always restarts paging; the refresh request clears the current items
            // once it succeeds.
            pageNumber = 1;
            loadPicInfo(Config.RefreshType);
        }
    };

    //点击图片进入详情
    private OnAdapterWidgetClickLitener onItemListener = new OnAdapterWidgetClickLitener() {
        @Override
        public void onItemClick(int position) {
            DesignPicList designPic = mPicInfo.get(position);
            Intent intent = new Intent(self,ShowDiyPicActivity.class);
            // The whole DesignPicList object goes into the extra, so it must be a Serializable or
            // Parcelable type for putExtra to accept it; the title is also sent on its own.
            intent.putExtra("imageurls",designPic);
            intent.putExtra("title",designPic.title);
            startActivity(intent);
        }
    };

    /**
     * Receives the EventBus "tabChange" string and reloads from page 1 only when it parses to 1; a
     * non-numeric string makes Integer.valueOf throw NumberFormatException.
     */
    @Subscriber(tag = "tabChange")
    private void thisTab(String position){
        if(Integer.valueOf(position) == 1){
            pageNumber = 1;
            loadPicInfo(Config.RefreshType);
        }
    }
}
