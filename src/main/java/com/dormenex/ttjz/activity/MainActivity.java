/*
 * Main host screen with five fragments in a ViewPager, switched by five tab icons. On create it
 * logs in with the credentials saved by LoginActivity, or, if they are missing, asks the
 * demo-logon endpoint for a session keyed by IMEI. The first time each page is selected, its index
 * is posted on the "tabChange" EventBus tag, and on every selection the tab icons switch between
 * selected and default. The back key exits only on a second press within three seconds. EventBus
 * subscribers cancel requests on logout and repeat the login after registration.
 */
package com.dormenex.ttjz.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.ab.util.AbPhoneInfoUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbStrUtil;
import com.ab.util.AbToastUtil;
import com.sellalin.base.callback.HttpCallBack;
import com.duowan.mobile.netroid.NetroidError;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.adapter.MainPagerAdapter;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.base.BaseApplication;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;
import com.dormenex.ttjz.fragment.CircleFragment;
import com.dormenex.ttjz.fragment.DiyFragment;
import com.dormenex.ttjz.fragment.MainFragment;
import com.dormenex.ttjz.fragment.MineFragment;
import com.dormenex.ttjz.fragment.ServiceFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

@SuppressLint("NewApi")
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	// Fragments
	private List<Fragment> mFrags = null;
	private MainFragment fragment1;
	private DiyFragment fragment2;
	private CircleFragment fragment3;
	private ServiceFragment fragment4;
	private MineFragment fragment5;
	// Module
	private ViewPager mMain_pager;
	private ImageView mIv_main;
	private ImageView mIv_diy;
	private ImageView mIv_circle;
	private ImageView mIv_service;
	private ImageView mIv_mine;
	private boolean[] isFirstShow;
	private boolean isTheOneBack = true;
	// Tab Image Icons
	private int[] defaultIcon = new int[] { R.drawable.main_n,
			R.drawable.diy_n, R.drawable.circle_n, R.drawable.service_n,
			R.drawable.mine_n, };
	private int[] selectedIcon = new int[] { R.drawable.main_s,
			R.drawable.diy_s, R.drawable.circle_s, R.drawable.service_s,
			R.drawable.mine_s, };
	private List<ImageView> mTabViews = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Turns off swipe-to-finish for this screen, so it cannot be swiped away like the other
		// activities.
		finishToRight = false;
		mSwipeBackLayout.setEnableGesture(false);
		initLogin();
		// Must come before initView, because the pager adapter is built from mFrags.
		initFragments();
		initView();
	}

	private void initLogin() {
		String account = AbSharedUtil.getString(context, "account");
		String pwd = AbSharedUtil.getString(context, "pwd");
		if (!AbStrUtil.isEmpty(account) && !AbStrUtil.isEmpty(pwd)) {
			UserLogin(account, pwd);
		} else {
			DemoLogin();
		}
	}

	/**
	 * Stores only the returned session. The reply code is not checked and the login flag is left
	 * unchanged.
	 */
	private void DemoLogin() {
		try {
			JSONObject demoUser = new JSONObject();
			demoUser.put("imei", AbPhoneInfoUtil.getIMEI(context));
			mSessionHttpUtil.postJson("http://www.decor-app.example/app/api/demo-logon",
					demoUser, new HttpCallBack() {
						@Override
						public void onSuccess(String result) {
							ReturnResult.CommonResult logonResult = mGson.fromJson(result,
									ReturnResult.CommonResult.class);
							BaseApplication.setSession(logonResult.session);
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

	/**
	 * Sends the same request as LoginActivity, but with no progress dialog, no saving of
	 * credentials and without closing the screen.
	 */
	private void UserLogin(final String account, final String pwd) {
		try {
			JSONObject userInfos = new JSONObject();
			userInfos.put("account", account);
			userInfos.put("password", pwd);
			userInfos.put("role", "user");
			mSessionHttpUtil.postJson("http://www.decor-app.example/app/api/logon",
					userInfos, new HttpCallBack() {
						@Override
						public void onSuccess(String result) {
							ReturnResult.LogonResult logonResult = mGson.fromJson(result,
									ReturnResult.LogonResult.class);
							if (logonResult.code == Config.SuccesCode) {
								BaseApplication.setLogin(true);
								BaseApplication.setUserInfos(logonResult.data);
								BaseApplication.setSession(logonResult.session);
								EventBus.getDefault().post("COMPLETE_LOGIN");
							} else {
								AbToastUtil.showToast(self,
										logonResult.message);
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

	/* 初始化Fragment */
	private void initFragments() {
		mFrags = new ArrayList<Fragment>();
		// 主页面
		fragment1 = new MainFragment();
		mFrags.add(fragment1);
		// DIY
		fragment2 = new DiyFragment();
		mFrags.add(fragment2);
		// 圈子
		fragment3 = new CircleFragment();
		mFrags.add(fragment3);
		// 服务
		fragment4 = new ServiceFragment();
		mFrags.add(fragment4);
		// 我的
		fragment5 = new MineFragment();
		mFrags.add(fragment5);
		// 点击切换控制
		isFirstShow = new boolean[mFrags.size()];
		for (int i = 0; i < isFirstShow.length; i++) {
			isFirstShow[i] = true;
		}
	}

	/* 初始化View */
	private void initView() {
		mTabViews = new ArrayList<ImageView>();
		mIv_main = (ImageView) findViewById(R.id.iv_main);
		mIv_diy = (ImageView) findViewById(R.id.iv_diy);
		mIv_circle = (ImageView) findViewById(R.id.iv_circle);
		mIv_service = (ImageView) findViewById(R.id.iv_service);
		mIv_mine = (ImageView) findViewById(R.id.iv_mine);
		mTabViews.add(mIv_main);
		mTabViews.add(mIv_diy);
		mTabViews.add(mIv_circle);
		mTabViews.add(mIv_service);
		mTabViews.add(mIv_mine);
		for (ImageView view : mTabViews) {
			view.setOnClickListener(this);
		}
		mMain_pager = (ViewPager) findViewById(R.id.main_pager);
		// A limit of 5 covers all four neighbours of any page, so no fragment is destroyed when
		// the user switches tabs.
		mMain_pager.setOffscreenPageLimit(5);
		MainPagerAdapter adapter = new MainPagerAdapter(
				getSupportFragmentManager(), mFrags);
		mMain_pager.setAdapter(adapter);
		mMain_pager.addOnPageChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_main:
			clickTab(0);
			break;
		case R.id.iv_diy:
			clickTab(1);
			break;
		case R.id.iv_circle:
			clickTab(2);
			break;
		case R.id.iv_service:
			clickTab(3);
			break;
		case R.id.iv_mine:
			clickTab(4);
			break;

		default:
			break;
		}
		// Any tab click re-arms the double-back exit check.
		isTheOneBack = true;
	}

	/*
	 * nextItem 将要切换的下一个pager
	 */
	private void clickTab(int nextItem) {
		// Animates only between neighbouring pages: 0 to 1 scrolls smoothly, while 0 to 3 jumps
		// straight there.
		int currentItem = mMain_pager.getCurrentItem();
		if ((Math.abs(currentItem - nextItem)) == 1) {
			mMain_pager.setCurrentItem(nextItem, true);
		} else {
			mMain_pager.setCurrentItem(nextItem, false);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Runs for both swipes and tab clicks, because setCurrentItem triggers this callback when
		// the page changes.
		clickChangePager(position);
	}

	/*
	 * 点击下标切换获取数据
	 */
	public void clickChangePager(int position) {
		// Posts the index as a string, for example "2" for the circle page, on the "tabChange"
		// tag.
		if (isFirstShow[position]) {
			isFirstShow[position] = false;
			EventBus.getDefault().post(String.valueOf(position), "tabChange");
		}
		// defaultIcon and selectedIcon are indexed in the same order as mTabViews, which is the
		// page order.
		for (int i = 0; i < mTabViews.size(); i++) {
			if (i == position) {
				mTabViews.get(i).setImageResource(selectedIcon[i]);
			} else {
				mTabViews.get(i).setImageResource(defaultIcon[i]);
			}
		}
	}

	/* 连续两次按返回键，退出程序 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The first press shows a toast and clears the flag, and a Handler sets it again after
			// 3000 ms. A second press within that time clears the login flag, finishes with a
			// slide-down animation and ends the process with System.exit(0).
			if (isTheOneBack) {
				AbToastUtil.showToast(context, "再按一次退出");
				isTheOneBack = false;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						isTheOneBack = true;
					}
				}, 3000);
			} else {
				BaseApplication.setLogin(false);
				finishToRight = false;
				finish();
				overridePendingTransition(R.anim.no_anim,
						R.anim.push_bottom_out);
				System.exit(0);
			}
			// Consumes the back key so the default finish never runs. Other keys go to the
			// superclass.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/*************************** Subscriber *****************************/
	@Subscriber(tag = "logout")
	private void LogoutAccount(String tag) {
		// Cancels every pending request made through mSessionHttpUtil when the "logout" tag is
		// posted.
		mSessionHttpUtil.cancelAll();
	}

	@Subscriber
	private void completeRegist(String tag) {
		// Repeats initLogin so that the stored credentials are read again and either user logon or
		// demo logon runs.
		if ("COMPLETE_REGIST".equals(tag)) {
			initLogin();
		}
	}
}
