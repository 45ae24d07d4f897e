/*
 * Pages through a design's images with a custom toolbar that shows a title, the current page and
 * the total. The images come as a DesignPicList in the "imageurls" extra and the title in "title".
 * getData builds one view per image. initView pads the toolbar for the status bar, fills the
 * counters, hands the views to ShowPicAdapter and registers this activity as page listener, so
 * onPageSelected keeps the current-page label in step. The back button closes the screen. The
 * add-design area sends logged-out users to login and others to AddDesignActivity.
 */
package com.dormenex.ttjz.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbViewUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.adapter.ShowPicAdapter;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.base.BaseApplication;
import com.dormenex.ttjz.entity.DesignPicList;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看
 */
public class ShowDiyPicActivity extends BaseActivity implements
		ViewPager.OnPageChangeListener {

	private ViewPager mPager;// 页面

	private TextView mTv_title; // 标题
	private TextView mTv_curItem; // 当前第几个
	private TextView mTv_allItem;// 总共图片

	private ShowPicAdapter mPicAdapter;// 适配器

	private DesignPicList designPic = null;// 设计图

	private String mTitle;

	/**
	 * Filled in getData and read in initView for the total count and the adapter.
	 */
	private List<View> views = null;

	private RelativeLayout mAdd_design;

	private ImageButton mIbtn_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		// Must exist before getData adds pages to it.
		views = new ArrayList<View>();
		getData();
		initView();
	}

	/**
	 * 获取数据
	 */
	private void getData() {
		designPic = (DesignPicList) getIntent().getSerializableExtra(
				"imageurls");
		mTitle = getIntent().getStringExtra("title");
		// designPic and its images list must be non-null; both are dereferenced without checks.
		for (int i = 0; i < designPic.images.size(); i++) {
			View view = getLayoutInflater().inflate(R.layout.item_diy_pic_image,
					null);
			SimpleDraweeView iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
			Uri uri = Uri.parse(designPic.images.get(i).showUrl);// 加载网络图片
			iv_pic.setController(BaseApplication.getController(iv_pic, uri));
			views.add(view);
		}
	}

	private void initView() {
		RelativeLayout mToolbar = (RelativeLayout) findViewById(R.id.toolbar);
		//根据安卓版本来自适应界面
		ViewGroup.LayoutParams toolbar_lp = mToolbar.getLayoutParams();
		// From KitKat on, the toolbar grows by the status-bar height, e.g. a 48 px toolbar with a
		// 24 px status bar becomes 72 px; below KitKat its height is unchanged.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			toolbar_lp.height += AbViewUtil.getStatusHeight(self);
		}
		// The changed params are set back so the new height takes effect at the next layout.
		mToolbar.setLayoutParams(toolbar_lp);

		mTv_title = (TextView) findViewById(R.id.tv_title);
		mTv_curItem = (TextView) findViewById(R.id.tv_curItem);
		mTv_allItem = (TextView) findViewById(R.id.tv_allItem);

		mTv_title.setText(mTitle);

		// Total equals designPic.images.size(), one view per image.
		mTv_allItem.setText(views.size() + "");

		mPager = (ViewPager) findViewById(R.id.pager);

		mIbtn_back = (ImageButton) findViewById(R.id.ibtn_back);

		mAdd_design = (RelativeLayout) findViewById(R.id.add_design);
		mIbtn_back.setOnClickListener(this);
		mAdd_design.setOnClickListener(this);

		mPicAdapter = new ShowPicAdapter(mPager, views);

		mPager.setAdapter(mPicAdapter);

		mPager.addOnPageChangeListener(this);

		// The pager starts at item 0, so this shows "1"; after that only onPageSelected updates
		// it.
		mTv_curItem.setText((mPager.getCurrentItem() + 1) + "");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_back:
			finish();
			break;
		case R.id.add_design:// 创建设计
            // Login state is checked at click time, so a login made elsewhere counts on the next
            // tap.
            if (!BaseApplication.isLogin()) {
                startActivity(new Intent(self, LoginActivity.class));
            } else {
                startActivity(new Intent(self, AddDesignActivity.class));
            }
			break;
		}
	}

	/**
	 * Left empty because only page selection drives the counter.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		// position is the 0-based page index, shown 1-based. For example, page index 2 shows "3".
		mTv_curItem.setText((position + 1) + "");
	}

}
