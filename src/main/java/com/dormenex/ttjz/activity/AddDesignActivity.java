/*
 * An Android form screen for applying for a free design: it collects name, phone, area and
 * free-text requirements, and the user picks a budget, city and floor. Budget options are fetched
 * from the server once and cached in mBudgetLable. City and floor are chosen in separate
 * activities, and the choices come back through EventBus subscribers tagged "City" and "floor",
 * which fill cityId and floorId. Submitting checks the fields in a fixed order, then posts them as
 * JSON. On success it posts an "adddesign" event and, depending on the "type" extra, either shows
 * a follow-up dialog or closes the screen.
 */
package com.dormenex.ttjz.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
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
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.entity.FloorData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 添加设计申请
 */
public class AddDesignActivity extends BaseActivity {
	/**
	 * Taken from the "type" intent extra (default 0); 1 makes a successful submit close the screen
	 * at once, and any other value shows the "view now" dialog first.
	 */
	private int mType;
	
	private Button mBtn_submit;//提交
	private EditText mEt_name,mEt_phone,mEt_area,mEt_special_requirements;
	
	private TextView mTv_decorate_budget,mTv_city,mTv_floor;
	
	/**
	 * Budget options from the server. onClick requests them only while this list is empty, so
	 * later taps reuse the cache without a network call.
	 */
	private List<DiyLable> mBudgetLable = new ArrayList<DiyLable>();
	
	/**城市id*/
	private long cityId = -1;
	/**楼层id*/
	private long floorId = -1;
	/**装修预算id*/
	private long budgetId = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_design);
		
		mType = getIntent().getIntExtra("type", 0);
		
		initView();
	}

	/**
	 * 获取装修预算
	 */
	private void initBudget() {
		// Sends {"type":"budget"}. If the request fails or returns no data, the cache stays empty
		// and the next tap on the budget field tries again.
		try {
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("type", "budget");
			// Callback order: onStart opens the progress dialog, then onSuccess or onFailed closes
			// it; onFinish does nothing.
			mSessionHttpUtil.postJson("http://www.decor-app.example/app/api/base/category-list", jsonObject, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					ReturnResult.CategoryListResult mResult = mGson.fromJson(t, ReturnResult.CategoryListResult.class);
					// Closes the progress dialog opened in onStart, whatever the answer, before the
					// option list is shown.
					DialogUtil.cancelDialog();
					if(mResult.code == Config.SuccesCode){
						// A success code with null or empty data shows no list and no message.
						if(mResult.data!=null&&mResult.data.size()>0){
							mBudgetLable.addAll(mResult.data);
							String [] list = new String[mBudgetLable.size()];
							for(int i = 0;i<mBudgetLable.size();i++){
								list[i] = mBudgetLable.get(i).getCatName();
							}
							DialogUtil.showListAlertDialog(context, "装修预算", list, new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// which is the tapped row's index in the list array, which was
									// built in the same order as mBudgetLable, so it picks the
									// matching entry; e.g. tapping the third row gives which=2 and
									// takes mBudgetLable.get(2)'s id.
									budgetId = mBudgetLable.get(which).getId();
									mTv_decorate_budget.setText(mBudgetLable.get(which).getCatName());
								}
							});
						}
					}else{
						AbToastUtil.showToast(self, mResult.message);
					}
				}
				
				@Override
				public void onStart() {
					DialogUtil.showProgressDialog(context, "加载中...");
				}
				
				@Override
				public void onFinish() {
					
				}
				
				@Override
				public void onFailed(NetroidError error) {
					DialogUtil.cancelDialog();
				}
			});
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		initToolBar("申请免费设计", 1, null);
		mBtn_submit = (Button) findViewById(R.id.btn_submit);
		mEt_name = (EditText) findViewById(R.id.et_name);
		mEt_phone = (EditText) findViewById(R.id.et_phone);
		mEt_area = (EditText) findViewById(R.id.et_area);
		mTv_decorate_budget = (TextView) findViewById(R.id.tv_decorate_budget);
		mTv_city = (TextView) findViewById(R.id.tv_city);
		mEt_special_requirements = (EditText) findViewById(R.id.et_special_requirements);
		mTv_floor = (TextView) findViewById(R.id.tv_floor);
		
		// The activity itself handles all four clicks; onClick dispatches on the view id.
		mTv_decorate_budget.setOnClickListener(this);
		mTv_city.setOnClickListener(this);
		mTv_floor.setOnClickListener(this);
		mBtn_submit.setOnClickListener(this);
		
		AbCommotUtil.getFocus(mEt_name);
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.tv_decorate_budget://装修预算
			// The first tap loads the options and shows the list from the network callback; later
			// taps build the list directly from the cache.
			if(mBudgetLable.size()==0){
				initBudget();
			}else{
				String [] list = new String[mBudgetLable.size()];
				for(int i = 0;i<mBudgetLable.size();i++){
					list[i] = mBudgetLable.get(i).getCatName();
				}
				DialogUtil.showListAlertDialog(context, "装修预算", list, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						budgetId = mBudgetLable.get(which).getId();
						mTv_decorate_budget.setText(mBudgetLable.get(which).getCatName());
					}
				});
			}
			break;
		case R.id.tv_city://所在城市
			// The chosen city does not come back as an activity result; it arrives in
			// completeChoose through the "City" EventBus tag.
			intent = new Intent(self,ChooseAllCityActivity.class);
			intent.putExtra("type", "City");
			startActivity(intent);
			break;
		case R.id.tv_floor://选择楼层
			// The chosen floor arrives in completeFloorChoose through the "floor" EventBus tag.
			intent = new Intent(self,ChooseFloorActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_submit://提交
			submitDesign();
			break;
		default:
			break;
		}
	}
	
	private void submitDesign(){
		String name = mEt_name.getText().toString();
		String phone = mEt_phone.getText().toString();
		String area = mEt_area.getText().toString();
		String special_requirements = mEt_special_requirements.getText().toString();
		// Checks run in a fixed order: name, phone, area, budget, city, floor. Only the first
		// failure is reported. Text fields are flagged with errorToChange, and picker fields are
		// shaken.
		if(AbStrUtil.isEmpty(name)){
			AbToastUtil.showToast(self, "请完善申请信息...");
			AbCommotUtil.errorToChange(context,mEt_name);
		}else if(!AbStrUtil.isMobileNo(phone)){
			AbToastUtil.showToast(self, "手机号码有误，请重新输入...");
			AbCommotUtil.errorToChange(context,mEt_phone);
		}else if(AbStrUtil.isEmpty(area)){
			AbToastUtil.showToast(self, "请完善申请信息...");
			AbCommotUtil.errorToChange(context,mEt_area);
		}else if(budgetId==-1){
			AbToastUtil.showToast(self, "请完善申请信息...");
			AbAnimationUtil.playViewShakeX(self, mTv_decorate_budget);
		}else if(cityId==-1){
			AbToastUtil.showToast(self, "请完善申请信息...");
			AbAnimationUtil.playViewShakeX(self, mTv_city);
		}else if(floorId==-1){
			AbToastUtil.showToast(self, "请完善申请信息...");
			AbAnimationUtil.playViewShakeX(self, mTv_floor);
		}else{
			try {
				// Special requirements are not validated, so "demand" may be an empty string.
				JSONObject addJson=new JSONObject();
				addJson.put("name", name);
				addJson.put("phone", phone);
				// The area is sent exactly as typed, as a string under "acreage".
				addJson.put("acreage", area);
				addJson.put("cityId", cityId);
				addJson.put("floorId", floorId);
				addJson.put("budgetId", budgetId);
				addJson.put("demand", special_requirements);

				mSessionHttpUtil.postJson("http://www.decor-app.example/app/api/diy/design-add", addJson, new HttpCallBack() {
					@Override
					public void onSuccess(String t) {
						ReturnResult.CommonResult addDesignResult = mGson.fromJson(t, ReturnResult.CommonResult.class);
						DialogUtil.cancelDialog();
						// The "adddesign" event is posted before the result code is checked, so
						// subscribers receive it for error responses as well.
						EventBus.getDefault().post("adddesign");
						if(addDesignResult.code == Config.SuccesCode){
							// Only for types other than 1: a custom view dialog offers to open the
							// decoration list or just close this screen.
							if(mType != 1){
								View v = LayoutInflater.from(context).inflate(R.layout.item_call_tel, null);
								TextView tv_title = (TextView) v.findViewById(R.id.tv_title);
								TextView tv_content = (TextView) v.findViewById(R.id.tv_content);
								Button btn_ok = (Button) v.findViewById(R.id.btn_ok);
								Button btn_cancel = (Button) v.findViewById(R.id.btn_cancel);
								
								tv_title.setText("恭喜您，提交申请成功");
								tv_content.setText("您可以去“我的”里面查看该装修信息哦。");
								
								btn_ok.setText("立即查看");
								btn_cancel.setText("暂不了解");
								
								btn_ok.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										finishToRight = false;
										startActivity(new Intent(self,DecorationListActivity.class));
										// Closes the custom dialog before this activity finishes.
										DialogUtil.cancelDialog();
										finish();
									}
								});
								
								btn_cancel.setOnClickListener(new View.OnClickListener() {
									
									@Override
									public void onClick(View arg0) {
										DialogUtil.cancelDialog();
										finish();
									}
								});
								
								DialogUtil.showViewDialog(context, v);
							}else{
								finish();
							}
						}else{
							// A non-success code keeps the form open with its values, so the user
							// can resubmit after reading the server message.
							AbToastUtil.showToast(self, addDesignResult.message);
						}
					}
					
					@Override
					public void onStart() {
						DialogUtil.showProgressDialog(context, "正在提交...");
					}
					
					@Override
					public void onFinish() {
						
					}
					
					@Override
					public void onFailed(NetroidError error) {
						// A network failure only closes the progress dialog; no message is shown
						// and the entered values stay.
						DialogUtil.cancelDialog();
					}
				});
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	//全国所有城市
	@Subscriber(tag = "City")
	private void completeChoose(AllCityInfo regionData) {
		// Stores both the label and the id; submitDesign checks only cityId.
		mTv_city.setText(regionData.getName());
		cityId = regionData.getId();
	}
	
    /**
     * 楼栋
     */
	@Subscriber(tag = "floor")
	private void completeFloorChoose(FloorData floorData) {
		// floorId becomes non-negative here, which clears the last submit check.
		mTv_floor.setText(floorData.name);
		floorId = floorData.id;
	}
}
