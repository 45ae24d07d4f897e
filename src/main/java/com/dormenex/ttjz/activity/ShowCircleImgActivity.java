/*
 * Full-screen pager over remote images. They come as an ArrayList of ImageResult in the
 * "imageurls" extra, and the pager opens at the "position" extra. getData inflates one page per
 * entry and loads its showUrl. initView then binds the pager and the circle indicator. The adapter
 * hands out these prebuilt views by index and adds them to or removes them from the pager on
 * demand.
 */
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
import com.dormenex.ttjz.entity.ImageResult;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ShowCircleImgActivity @Description: 大图查看
 */
public class ShowCircleImgActivity extends BaseActivity {

    private ViewPager mPager;
    private PageIndicator mIndicator;

    /**
     * One prebuilt page per image, in the same order as imageUrls.
     */
    private List<View> views = null;
    private ArrayList<ImageResult> imageUrls;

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
        initToolBar("图片查看", 1, null);
        mPager = (ViewPager) findViewById(R.id.pager);
        mIndicator = (CirclePageIndicator) findViewById(R.id.pager_indicator);
        mPager.setAdapter(new PicAdapter());
        // Opens at curPosition, which is 0 when the extra is absent.
        mIndicator.setViewPager(mPager, curPosition);
    }

    private void getData() {
        views = new ArrayList<View>();
        curPosition = getIntent().getIntExtra("position", 0);
        // The extra must be an ArrayList of ImageResult; another type fails the cast, and null
        // fails at size() in the loop.
        imageUrls = (ArrayList<ImageResult>) getIntent().getSerializableExtra("imageurls");
        for (int i = 0; i < imageUrls.size(); i++) {
            View view = getLayoutInflater().inflate(R.layout.item_diy_pic_image, null);
            SimpleDraweeView iv_pic = (SimpleDraweeView) view.findViewById(R.id.iv_pic);
            // showUrl is parsed as given, so it must be a full URI.
            Uri uri = Uri.parse(imageUrls.get(i).showUrl);// 加载网络图片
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
            // The view stays in views, so returning to this page re-adds the same instance with
            // its image already loaded.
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
