/*
 * Lists all provinces and opens the city screen for the tapped one. Provinces come from the local
 * database when any rows exist. Otherwise they are requested from the server, shown, and written
 * back to the database after the table is cleared. This screen stays open beneath the city screen
 * and closes itself when that screen posts its completion string on the EventBus.
 */
package com.dormenex.ttjz.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.util.DialogUtil;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.AllProInfo;
import com.dormenex.ttjz.AllProInfoDao;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.adapter.ProAdapter;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.base.DBUitl;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class ChooseProActivity extends BaseActivity {


    private ListView mLv_pro;
    private ProAdapter mProAdapter;
    private List<AllProInfo> regionDatas;
    private AllProInfoDao mAllProInfoDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same layout as the city screen, which supplies the lv_pro list.
        setContentView(R.layout.activity_choosecity);

        regionDatas = new ArrayList<AllProInfo>();
        initDB();
        initView();
        // initDB and initView run first because initProData uses the DAO and, when stored rows
        // exist, notifies the adapter straight away.
        initProData();
    }


    private void initDB() {
        mAllProInfoDao = DBUitl.getInstance(self).getDaoSession().getAllProInfoDao();
    }

    private void initView() {
        initToolBar("省份选择", 1, null);

        mLv_pro = (ListView) findViewById(R.id.lv_pro);
        mProAdapter = new ProAdapter(regionDatas,context);
        mLv_pro.setAdapter(mProAdapter);
        mLv_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(self,ChooseCityActivity.class);
                // The province id goes out as the proId extra, which ChooseCityActivity reads with
                // a default of 0.
                intent.putExtra("proId",regionDatas.get(position).getId());
                startActivity(intent);
            }
        });

    }

    private void initProData() {
        // There is no filter here: any stored row counts as a full set, and only an empty table
        // triggers the request.
        List<AllProInfo> list = mAllProInfoDao.queryBuilder().list();
        if(list != null && list.size()>0){
            regionDatas.addAll(list);
            mProAdapter.notifyDataSetChanged();
        }else{

            try {
                JSONObject reginJson = new JSONObject();
                // Only type "1" is sent, with no parentId, and the reply is parsed as a province
                // list.
                reginJson.put("type", "1");
                mSessionHttpUtil.postJson("http://www.appserver.example/app/api/base/region-list", reginJson, new HttpCallBack() {
                    @Override
                    public void onStart() {
                        DialogUtil.showProgressDialog(context, "正在加载...");
                    }

                    @Override
                    public void onFailed(NetroidError netroidError) {
                    }

                    @Override
                    public void onFinish() {
                        DialogUtil.cancelDialog();
                    }

                    @Override
                    public void onSuccess(String s) {
                        ReturnResult.ProListResult regionListResult = mGson.fromJson(s, ReturnResult.ProListResult.class);
                        if (regionListResult.code == Config.SuccesCode) {
                            regionDatas.addAll(regionListResult.data);
                            // The table is cleared before the inserts, so a repeated download
                            // cannot leave duplicate provinces stored.
                            mAllProInfoDao.deleteAll();
                            for (int i = 0; i < regionListResult.data.size(); i++) {
                                mAllProInfoDao.insert(regionListResult.data.get(i));
                            }
                            mProAdapter.notifyDataSetChanged();

                        } else
                            AbToastUtil.showToast(self, regionListResult.message);
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscriber
    private void completeChooseCity(String info){
        if("COMPLETE_CHOOSE_CITY".equals(info)){
            self.finish();
        }
    }



}
