/*
 * Collects a quote request (name, phone, floor area, style, house type, grade, city and floor) and
 * posts it to the server, opening QuoteResultActivity with the returned quote. Style and
 * house-type options are first loaded from the local DiyLable table in initDB. If a list is still
 * empty when its field is tapped, initLable fetches it from the server, replaces the cached rows
 * and then shows the picker. City and floor are picked in other activities, and their results
 * arrive through EventBus handlers tagged "City" and "floor", which fill cityId and floorId.
 * submitData checks every required choice in a fixed order and stops at the first one missing.
 */
package com.dormenex.ttjz.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.util.AbAnimationUtil;
import com.ab.util.AbCommotUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.util.DialogUtil;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.AllCityInfo;
import com.dormenex.ttjz.DiyLable;
import com.dormenex.ttjz.DiyLableDao;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.base.DBUitl;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.FloorData;

import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

public class AutoQuoteActivity extends BaseActivity {

    private EditText mEt_name;
    private EditText mEt_phone;
    private EditText mEt_area;
    private TextView mTv_style;
    private TextView mTv_house;
    private TextView mTv_grade;
    private TextView mTv_city;
    private TextView mTv_floor;
    private Button mBtn_submit;

    /**
     * Every selection starts at -1, meaning nothing has been picked yet; submitData compares
     * against -1 to detect missing choices, so any new field should use the same sentinel.
     */
    private long cityId = -1;
    /**
     * These hold list indexes into mStyleLable and mHouseTypeLable, not server ids; the id is
     * looked up only when the request is built.
     */
    private int mStylePosition = -1;
    private int mHousePosition = -1;
    private long floorId = -1;
    private long gradeId = -1;

    /**
     * Each list is filled once, either from the database in initDB or from the server in
     * initLable, and both the dialog rows and the submitted id are read from it, so a dialog index
     * always points into this list.
     */
    private List<DiyLable> mStyleLable = new ArrayList<>();
    private List<DiyLable> mHouseTypeLable = new ArrayList<>();
    /**
     * The grade sent is the picked index plus one, so this array's order fixes the numbers the
     * server receives.
     */
    private String[] gradeList = {"经济实惠", "中档装修", "高档装修"};
    private DiyLableDao mDiyLableDao;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autoquote);
        initView();
        initDB();
    }

    private void initView() {
        initToolBar("智能报价", 1, null);
        mEt_name = (EditText) findViewById(R.id.et_name);
        mEt_phone = (EditText) findViewById(R.id.et_phone);
        mEt_area = (EditText) findViewById(R.id.et_area);
        mTv_style = (TextView) findViewById(R.id.tv_style);
        mTv_house = (TextView) findViewById(R.id.tv_house);
        mTv_grade = (TextView) findViewById(R.id.grade);
        mTv_city = (TextView) findViewById(R.id.tv_city);
        mTv_floor = (TextView) findViewById(R.id.tv_floor);
        mBtn_submit = (Button) findViewById(R.id.btn_submit);
        mTv_style.setOnClickListener(this);
        mTv_grade.setOnClickListener(this);
        mTv_house.setOnClickListener(this);
        mTv_city.setOnClickListener(this);
        mTv_floor.setOnClickListener(this);
        mBtn_submit.setOnClickListener(this);
    }

    /**
     * Style rows are the ones whose ParentId is 1 and house-type rows those whose ParentId is 4;
     * initLable deletes and rewrites rows with the same ParentId values, so the two places must
     * stay in step.
     */
    private void initDB() {
        mDiyLableDao = DBUitl.getInstance(self).getDaoSession().getDiyLableDao();
        mStyleLable.addAll(mDiyLableDao.queryBuilder().where(DiyLableDao.Properties.ParentId.eq(1)).list());
        mHouseTypeLable.addAll(mDiyLableDao.queryBuilder().where(DiyLableDao.Properties.ParentId.eq(4)).list());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_city:
                Intent intent = new Intent(self, ChooseAllCityActivity.class);
                intent.putExtra("type", "City");
                startActivity(intent);
                break;
            case R.id.tv_floor:
                startActivity(new Intent(self, ChooseFloorActivity.class));
                break;
            case R.id.btn_submit:
                submitData();
                break;
            case R.id.tv_style:
                // An empty list means nothing is cached locally, so the options are fetched first;
                // initLable shows the dialog itself once the data arrives.
                if (mStyleLable.size() == 0) {
                    initLable(0);
                } else {
                    showStyleDialog();
                }
                break;
            case R.id.tv_house:
                if (mHouseTypeLable.size() == 0) {
                    initLable(1);
                } else {
                    showHuseTypeDialog();
                }
                break;
            case R.id.grade:
                DialogUtil.showListAlertDialog(self, "户型选择", gradeList, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, tapping the third entry gives which = 2, so gradeId becomes
                        // 3; that also lifts it off the -1 sentinel.
                        gradeId = which + 1;
                        mTv_grade.setText(gradeList[which]);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * The checks run top to bottom and only the first failure is reported: text fields get a toast
     * and a highlight, picker fields a toast and a horizontal shake. The floor is not checked, so
     * floorId goes out as -1 when no floor was picked.
     */
    private void submitData() {
        String name = mEt_name.getText().toString();
        String phone = mEt_phone.getText().toString();
        String area = mEt_area.getText().toString();
        if (AbStrUtil.isEmpty(name)) {
            AbToastUtil.showToast(self, "请输入您的名字...");
            AbCommotUtil.errorToChange(context, mEt_name);
        } else if (AbStrUtil.isEmpty(phone)) {
            AbToastUtil.showToast(self, "请输入您的手机号码...");
            AbCommotUtil.errorToChange(context, mEt_phone);
        } else if (!AbStrUtil.isMobileNo(phone)) {
            AbToastUtil.showToast(self, "手机号码有误...");
            AbCommotUtil.errorToChange(context, mEt_phone);
        } else if (AbStrUtil.isEmpty(area)) {
            AbToastUtil.showToast(self, "请输入面积...");
            AbCommotUtil.errorToChange(context, mEt_area);
        } else if (mStylePosition == -1) {
            AbToastUtil.showToast(self, "请选择风格...");
            AbAnimationUtil.playViewShakeX(context, mTv_style);
        } else if (mHousePosition == -1) {
            AbToastUtil.showToast(self, "请选择户型...");
            AbAnimationUtil.playViewShakeX(context, mTv_house);
        } else if (gradeId == -1) {
            AbToastUtil.showToast(self, "请选择装修档次...");
            AbAnimationUtil.playViewShakeX(context, mTv_grade);
        } else if (cityId == -1) {
            AbToastUtil.showToast(self, "请选择所在城市...");
            AbAnimationUtil.playViewShakeX(context, mTv_city);
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", name);
                jsonObject.put("phone", phone);
                jsonObject.put("acreage", area);
                // mStylePosition and mHousePosition are known to be valid here because the
                // validation above ruled out -1, and they were set only from dialogs built over
                // these same lists.
                jsonObject.put("styleId", mStyleLable.get(mStylePosition).getId());
                jsonObject.put("floorId", floorId);
                jsonObject.put("houseTypeId", mHouseTypeLable.get(mHousePosition).getId());
                jsonObject.put("grade", gradeId);
                jsonObject.put("cityId", cityId);

                mSessionHttpUtil.postJson("http://www.home-decor.example/app/api/service/quote-add", jsonObject, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        ReturnResult.AutoQuoteResult quoteResult = mGson.fromJson(result, ReturnResult.AutoQuoteResult.class);
                        // Only on a success code is QuoteResultActivity opened with the returned
                        // data under the extra "quote"; this screen stays open underneath, so the
                        // user can come back and change the request.
                        if (quoteResult.code == Config.SuccesCode) {
                            Intent intent = new Intent(self, QuoteResultActivity.class);
                            intent.putExtra("quote", quoteResult.data);
                            startActivity(intent);
                        } else {
                            AbToastUtil.showToast(context, quoteResult.message);
                        }
                    }

                    @Override
                    public void onStart() {
                        DialogUtil.showProgressDialog(context, "正在查询...");
                    }

                    @Override
                    public void onFinish() {
                        DialogUtil.cancelDialog();
                    }

                    @Override
                    public void onFailed(NetroidError error) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    //显示风格选择列表
    private void showStyleDialog() {
        // Dialog rows are built in list order, so the index the dialog returns is also the
        // position in mStyleLable that is stored.
        String[] styleList = new String[mStyleLable.size()];
        for (int i = 0; i < mStyleLable.size(); i++) {
            styleList[i] = mStyleLable.get(i).getCatName();
        }
        DialogUtil.showListAlertDialog(self, "风格选择", styleList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mStylePosition = which;
                mTv_style.setText(mStyleLable.get(mStylePosition).getCatName());
            }
        });
    }

    //显示户型选择列表
    private void showHuseTypeDialog() {
        String[] houseTypeList = new String[mHouseTypeLable.size()];
        for (int i = 0; i < mHouseTypeLable.size(); i++) {
            houseTypeList[i] = mHouseTypeLable.get(i).getCatName();
        }
        DialogUtil.showListAlertDialog(self, "户型选择", houseTypeList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mHousePosition = which;
                mTv_house.setText(mHouseTypeLable.get(mHousePosition).getCatName());
            }
        });
    }

    /**
     * Handles events posted with the tag "City", the tag also passed as the "type" extra when
     * ChooseAllCityActivity is opened; it stores the city's id, which lifts cityId off -1 for
     * validation.
     */
    @Subscriber(tag = "City")
    private void completeChoose(AllCityInfo regionData) {
        mTv_city.setText(regionData.getName());
        cityId = regionData.getId();
    }

    /**
     * Handles events posted with the tag "floor" and stores the floor's name for display and its
     * id for the request; unlike the city, this choice stays optional.
     */
    @Subscriber(tag = "floor")
    private void completeFloorChoose(FloorData floorData) {
        mTv_floor.setText(floorData.name);
        floorId = floorData.id;
    }

    /**
     * type picks the category requested: 0 style, 1 house type, 2 acreage, 3 color. Only 0 and 1
     * are handled in the response, and any other value sends an empty request body.
     */
    private void initLable(final int type) {
        try {
            JSONObject styleJson = new JSONObject();
            if (type == 0) {
                styleJson.put("type", "style");
            }
            if (type == 1) {
                styleJson.put("type", "housetype");
            }
            if (type == 2) {
                styleJson.put("type", "acreage");
            }
            if (type == 3) {
                styleJson.put("type", "color");
            }
            mSessionHttpUtil.postJson("http://www.home-decor.example/app/api/base/category-list", styleJson, new HttpCallBack() {
                @Override
                public void onSuccess(String result) {
                    ReturnResult.CategoryListResult categoryListResult = mGson.fromJson(result, ReturnResult.CategoryListResult.class);
                    if (categoryListResult.code == Config.SuccesCode) {
                        // A failure code, or a missing or empty data list, changes nothing and
                        // opens no dialog, so the user has to tap the field again to retry.
                        if (categoryListResult.data != null && categoryListResult.data.size() > 0) {
                            if (type == 0) {
                                mStyleLable.addAll(categoryListResult.data);
                                QueryBuilder<DiyLable> qb = mDiyLableDao.queryBuilder();
                                // Cached rows with the matching ParentId are deleted before the
                                // new ones are inserted, so the table holds only the latest server
                                // list instead of a growing pile of duplicates.
                                DeleteQuery<DiyLable> bd = qb.where(DiyLableDao.Properties.ParentId.eq(1)).buildDelete();
                                bd.executeDeleteWithoutDetachingEntities();
                                for (int i = 0; i < categoryListResult.data.size(); i++) {
                                    mDiyLableDao.insert(categoryListResult.data.get(i));
                                }
                                showStyleDialog();
                            }
                            if (type == 1) {
                                mHouseTypeLable.addAll(categoryListResult.data);
                                QueryBuilder<DiyLable> qb = mDiyLableDao.queryBuilder();
                                DeleteQuery<DiyLable> bd = qb.where(DiyLableDao.Properties.ParentId.eq(4)).buildDelete();
                                bd.executeDeleteWithoutDetachingEntities();
                                for (int i = 0; i < categoryListResult.data.size(); i++) {
                                    mDiyLableDao.insert(categoryListResult.data.get(i));
                                }
                                showHuseTypeDialog();
                            }
                        }
                    }
                }

                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {

                }

                @Override
                public void onFailed(NetroidError error) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
