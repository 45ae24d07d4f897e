/*
 * Shows the cities of one province and saves the user's choice. onCreate reads the province id,
 * builds the DAO and the list, then fills the list from the local database. When no stored city
 * rows exist for that province, it requests them from the server and stores each returned row, so
 * the next visit reads from the database. Tapping a city sends the province and city ids to the
 * user-info service. On success it posts the string COMPLETE_CHOOSE_CITY on the EventBus and
 * closes, and ChooseProActivity closes on that same string.
 */
package com.dormenex.ttjz.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.util.DialogUtil;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.AllCityInfo;
import com.dormenex.ttjz.AllCityInfoDao;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.adapter.CityAdapter;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.base.DBUitl;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

public class ChooseCityActivity extends BaseActivity {


    private ListView mLv_pro;
    private CityAdapter mCityAdapter;
    private List<AllCityInfo> regionDatas;
    private AllCityInfoDao mAllCityInfoDao;
    private long proId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choosecity);

        // If the extra is missing the province id is 0, and that 0 is then used both in the
        // database query and as parentId.
        proId = getIntent().getLongExtra("proId",0);
        // The list must exist before initView hands it to CityAdapter. initDB and initView must
        // both run before initCityData, which uses the DAO and, on the cached path, calls
        // notifyDataSetChanged straight away.
        regionDatas = new ArrayList<AllCityInfo>();
        initDB();
        initView();
        initCityData();
    }


    private void initDB() {
        mAllCityInfoDao = DBUitl.getInstance(self).getDaoSession().getAllCityInfoDao();
    }


    private void initCityData(){
        // Only rows whose ProvinceId equals proId are read, so stored cities of other provinces
        // never mix in. A null or empty result falls through to the network request.
        List<AllCityInfo> list = mAllCityInfoDao.queryBuilder().where(AllCityInfoDao.Properties.ProvinceId.eq(proId)).list();
        if(list != null && list.size()>0){
            regionDatas.addAll(list);
            mCityAdapter.notifyDataSetChanged();
        }else{
            try {
                JSONObject reginJson = new JSONObject();
                // Sends type "2" with parentId set to the province id, and the reply is parsed as
                // a city list.
                reginJson.put("type", "2");
                reginJson.put("parentId", proId);
                mSessionHttpUtil.postJson("http://www.appserver.example/app/api/base/region-list", reginJson, new HttpCallBack() {
                    @Override
                    public void onFinish() {
                        DialogUtil.cancelDialog();
                    }

                    @Override
                    public void onSuccess(String s) {
                        ReturnResult.CityListResult regionListResult = mGson.fromJson(s, ReturnResult.CityListResult.class);
                        if (regionListResult.code == Config.SuccesCode) {
                            // Rows are both appended to the shown list and inserted one by one
                            // through the DAO, so the query above finds them next time.
                            regionDatas.addAll(regionListResult.data);
                            for (int i = 0; i < regionListResult.data.size(); i++) {
                                mAllCityInfoDao.insert(regionListResult.data.get(i));
                            }
                            mCityAdapter.notifyDataSetChanged();
                        } else
                            AbToastUtil.showToast(self, regionListResult.message);
                    }

                    // A failed request adds nothing, so the list stays empty.
                    @Override
                    public void onFailed(NetroidError netroidError) {
                    }

                    @Override
                    public void onStart() {
                        DialogUtil.showProgressDialog(context, "正在加载...");
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initView() {
        initToolBar("城市选择", 1, null);

        mLv_pro = (ListView) findViewById(R.id.lv_pro);

        mCityAdapter = new CityAdapter(context,regionDatas);
        mLv_pro.setAdapter(mCityAdapter);
        mLv_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The ListView has no header, so position indexes regionDatas directly.
                SubmitCityInfo(regionDatas.get(position).getName(),regionDatas.get(position).getId());
            }
        });

    }


    /**
     * Sends provinceId and the chosen cityId as JSON. The screen closes only on the success code;
     * otherwise the server message is toasted and the list stays open for another try.
     */
    private void SubmitCityInfo(final String name, final Long id){
        try {
            JSONObject submitJson = new JSONObject();
            submitJson.put("provinceId", proId);
            submitJson.put("cityId", id);
            mSessionHttpUtil.postJson("http://www.appserver.example/app/api/purview/user/edit-info", submitJson, new HttpCallBack() {
                @Override
                public void onStart() {
                    DialogUtil.showProgressDialog(context, "正在提交...");
                }

                @Override
                public void onFinish() {
                    DialogUtil.cancelDialog();
                }

                @Override
                public void onSuccess(String s) {
                    ReturnResult.CommonResult infoResult = mGson.fromJson(s, ReturnResult.CommonResult.class);
                    if (infoResult.code == Config.SuccesCode) {
                        finsihChoose();
                    } else
                        AbToastUtil.showToast(self, infoResult.message);
                }

                @Override
                public void onFailed(NetroidError netroidError) {
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    private void finsihChoose(){
        // ChooseProActivity.completeChooseCity compares against this exact string, so the two must
        // change together.
        EventBus.getDefault().post("COMPLETE_CHOOSE_CITY");
        finish();
    }



}
