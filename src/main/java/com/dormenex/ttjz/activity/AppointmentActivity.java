/*
 * Books a house viewing from a name, a phone number, a city and a building chosen on other
 * screens, a date from a date picker and a two-hour time slot from a list. The city and building
 * come back through event-bus subscribers tagged "City" and "floor", which set the ids that
 * submitData checks against -1. chooseDate remembers the last picked date so the picker reopens on
 * it. submitData checks every field in order and posts them as JSON, closing the screen when the
 * server answers with the success code.
 */
package com.dormenex.ttjz.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ab.util.AbAnimationUtil;
import com.ab.util.AbCommotUtil;
import com.ab.util.AbDateUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.util.DialogUtil;
import com.duowan.mobile.netroid.NetroidError;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.dormenex.ttjz.AllCityInfo;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.FloorData;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

@SuppressLint("NewApi")
public class AppointmentActivity extends BaseActivity {
    private EditText mEt_name;
    private EditText mEt_phone;
    private TextView mTv_city;
    private TextView mTv_floor;
    private TextView mTv_date;
    private TextView mTv_time;
    private Button mBtn_submit;

    /**
     * -1 means not chosen; set only by the subscriber methods at the end of this class.
     */
    private long cityId = -1;
    private long floorId = -1;

    /**
     * Last picked date, with the month stored 1-based; all stay -1 until the first pick, which
     * chooseDate uses to decide whether to start at today.
     */
    private int mYear = -1;
    private int mMonthOfYear = -1;
    private int mDayOfMonth = -1;
    private String[] mTimeType = new String[]{"8-10点", "10-12点", "12-14点", "14-16点", "16-18点", "18-20点"};
    /**
     * Slot number sent to the server: the list index plus one, so "8-10点" is 1. It stays 0 until a
     * slot is picked, but submit checks the slot text, not this field.
     */
    private int mTimeTypePosition;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment);
        initView();

    }

    private void initView() {
        initToolBar("预约看房", 1, null);
        mEt_name = (EditText) findViewById(R.id.et_name);
        mEt_phone = (EditText) findViewById(R.id.et_phone);
        mTv_city = (TextView) findViewById(R.id.tv_city);
        mTv_floor = (TextView) findViewById(R.id.tv_floor);
        mTv_date = (TextView) findViewById(R.id.tv_date);
        mTv_time = (TextView) findViewById(R.id.tv_time);
        mBtn_submit = (Button) findViewById(R.id.btn_submit);

        mTv_city.setOnClickListener(this);
        mTv_floor.setOnClickListener(this);
        mTv_date.setOnClickListener(this);
        mTv_time.setOnClickListener(this);
        mBtn_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_city:
                // The choice does not come back through onActivityResult; it arrives as an event
                // handled by completeChoose.
                Intent intent = new Intent(self, ChooseAllCityActivity.class);
                intent.putExtra("type", "City");
                startActivity(intent);
                break;
            case R.id.tv_floor:
                Intent intentFloor = new Intent(self, ChooseFloorActivity.class);
                startActivity(intentFloor);
                break;
            case R.id.btn_submit:
                submitData();
                break;
            case R.id.tv_date:
                Calendar now = Calendar.getInstance();
                chooseDate(now);
                break;
            case R.id.tv_time:
                DialogUtil.showListAlertDialog(context, "选择预约时段", mTimeType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mTv_time.setText(mTimeType[which]);
                        // Stored 1-based, so the first slot becomes 1 and the last becomes 6.
                        mTimeTypePosition = which + 1;
                    }
                });
                break;
        }
    }

    /**
     * An empty phone fails isMobileNo as well, so a single check covers both the empty and the
     * malformed case.
     */
    private void submitData() {
        String name = mEt_name.getText().toString();
        String phone = mEt_phone.getText().toString();
        String date = mTv_date.getText().toString();
        if (AbStrUtil.isEmpty(name)) {
            AbToastUtil.showToast(self, "请填写你的名字...");
            AbCommotUtil.errorToChange(context, mEt_name);
        } else if (!AbStrUtil.isMobileNo(phone)) {
            AbToastUtil.showToast(self, "手机号码有误，请重新输入...");
            AbCommotUtil.errorToChange(context, mEt_phone);
        } else if (cityId == -1) {
            AbToastUtil.showToast(self, "请选择预约城市...");
            AbAnimationUtil.playViewShakeX(self, mTv_city);
        } else if (floorId == -1) {
            AbToastUtil.showToast(self, "请选择预约楼盘...");
            AbAnimationUtil.playViewShakeX(self, mTv_floor);
        } else if (AbStrUtil.isEmpty(date)) {
            AbToastUtil.showToast(self, "请选择预约日期...");
            AbAnimationUtil.playViewShakeX(context, mTv_date);
        } else if (date.compareTo(AbDateUtil.getCurrentDate("yyyy-MM-dd")) < 0) {
            AbToastUtil.showToast(context, "日期选择有误...");
            AbAnimationUtil.playViewShakeX(context, mTv_date);
        } else if (AbStrUtil.isEmpty(mTv_time.getText().toString())) {
            AbToastUtil.showToast(self, "请选择预约时段...");
            AbAnimationUtil.playViewShakeX(context, mTv_time);
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("name", name);
                jsonObject.put("phone", phone);
                jsonObject.put("floorId", floorId);
                jsonObject.put("cityId", cityId);
                // The 1-based slot number, not the slot label.
                jsonObject.put("timeQuantum", mTimeTypePosition);
                jsonObject.put("reserveDate", date);
                mSessionHttpUtil.postJson("http://www.home-service.example/app/api/service/house-add", jsonObject, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        ReturnResult.CommonResult commonResult = mGson.fromJson(result, ReturnResult.CommonResult.class);
                        if (commonResult.code == Config.SuccesCode) {
                            AbToastUtil.showToast(context, "预约成功...");
                            finish();
                        } else {
                            AbToastUtil.showToast(context, commonResult.message);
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
                    public void onFailed(NetroidError error) {

                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The first opening starts at today; later openings start at the last picked date, with the
     * stored 1-based month turned back into the picker's 0-based month.
     */
    private void chooseDate(Calendar now) {
        int setYear;
        int setMonth;
        int setDay;
        if (mYear == -1) {
            setYear = now.get(Calendar.YEAR);
            setMonth = now.get(Calendar.MONTH);
            setDay = now.get(Calendar.DAY_OF_MONTH);
        } else {
            setYear = mYear;
            setMonth = mMonthOfYear - 1;
            setDay = mDayOfMonth;
        }

        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                mYear = year;
                // The picker reports a 0-based month; adding one stores the calendar month, so
                // January arrives as 0 and is stored as 1.
                mMonthOfYear = monthOfYear + 1;
                mDayOfMonth = dayOfMonth;
                String month, day;
                // Pads month and day to two digits, so March 5 becomes "03" and "05"; the date
                // check in submitData depends on this fixed width.
                if (mMonthOfYear < 10) {
                    month = "0" + mMonthOfYear;
                } else {
                    month = "" + mMonthOfYear;
                }
                if (mDayOfMonth < 10) {
                    day = "0" + mDayOfMonth;
                } else {
                    day = "" + mDayOfMonth;
                }
                mTv_date.setText(new StringBuilder().append(year).append("-")
                        .append(month).append("-").append(day));
            }
        }, setYear, setMonth, setDay);
        dpd.show(getFragmentManager(), "选择预约日期");
    }


    /**
     * 结束选择
     */
    @Subscriber(tag = "City")
    private void completeChoose(AllCityInfo regionData) {
        // Shows the chosen city's name and keeps its id, which allows submitData past the city
        // check.
        mTv_city.setText(regionData.getName());
        cityId = regionData.getId();
    }

    /**
     * Handles the event tagged "floor": shows the building name and keeps its id for the floorId
     * field of the request.
     */
    @Subscriber(tag = "floor")
    private void completeFloorChoose(FloorData floorData) {
        mTv_floor.setText(floorData.name);
        floorId = floorData.id;
    }

}
