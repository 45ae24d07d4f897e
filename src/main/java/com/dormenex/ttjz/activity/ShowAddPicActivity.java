package com.dormenex.ttjz.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.facebook.drawee.view.SimpleDraweeView;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.base.BaseActivity;
import com.dormenex.ttjz.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ShowAddPicActivity @Description: 图片预览
 */
public class ShowAddPicActivity extends BaseActivity {

    private ViewPager mPager;
    private PageIndicator mIndicator;

    /**
     * One prebuilt page per image, in the same order as imagePaths; the adapter never inflates.
     */
    private List<View> views = null;
    private ArrayList<String> imagePaths;

    private int curPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_decorate_pic);
        // getData must run first because the adapter's count is views.size().
        getData();
        initView();
    }

    /**
     * 布局文件初始化
     */
    private void initView() {
        initToolBar("图片预览", 1, null);
        mPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
        mPager.setAdapter(new PicAdapter());
        // Opens at curPosition, which is 0 when the extra is absent.
        mIndicator.setViewPager(mPager, curPosition);
    }

    private void getData() {
        views = new ArrayList<View>();
        curPosition = getIntent().getIntExtra("position", 0);
        imagePaths = getIntent().getStringArrayListExtra("imagePaths");
        // imagePaths must be non-null, since size() is called without a check.
        for (int i = 0; i < imagePaths.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.item_diy_pic_image, null);
            SimpleDraweeView iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            Uri uri = Uri.parse("file://"+imagePaths.get(i));// 加载本地图片
            iv_pic.setController(BaseApplication.getController(iv_pic, uri));

            views.add(view);
        }
    }


    /**
     * 适配器
     */
    private class PicAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(View container, int position) {
            View view = views.get(position);
            // The view itself is returned as the page key, so isViewFromObject matches it by
            // identity.
            mPager.addView(view);
            return view;

        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            View view = views.get(position);
            // The view stays in views, so coming back to this page re-adds the same instance with
            // its image already set.
            mPager.removeView(view);
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
