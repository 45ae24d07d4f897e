/*
 * Base screen for subclasses. onCreate gets the application and a session HTTP helper, sets up
 * swipe-back, and lets content draw under the status bar on KitKat and later. Subclasses call
 * initToolBar after setting their layout, because it looks up R.id.toolbar and pads it by the
 * status bar height. Start and finish are overridden so transitions slide horizontally.
 */
package com.dormenex.ttjz.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.util.AbAppUtil;
import com.ab.util.AbViewUtil;
import com.sellalin.base.DBActivity;
import com.dormenex.ttjz.R;

@SuppressLint("NewApi")
public class BaseActivity extends DBActivity {

    protected SessionHttpUtil mSessionHttpUtil = null;
    protected BaseApplication mApplication;
    protected RelativeLayout mToolbar;
    protected TextView mToolbar_title;
    protected ImageButton mToolbar_right_btn;
    protected ImageButton mToolbar_left_btn;
    protected TextView mToolbar_tv_next;
    /**
     * When false, finish skips the slide-out-to-right animation.
     */
    protected boolean finishToRight = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApplication = (BaseApplication) getApplication();
        mSessionHttpUtil = SessionHttpUtil.getInstance(context);
        // 1 = 左边缘滑动返回
        mSwipeBackLayout.setEdgeTrackingEnabled(1);
        // The edge region is a tenth of the screen width, for example 108 px on a 1080 px screen.
        mSwipeBackLayout.setEdgeSize(BaseApplication.dm.widthPixels / 10);
        // The gesture starts disabled, so the edge settings above only matter once a subclass
        // enables it.
        mSwipeBackLayout.setEnableGesture(false);

        // KitKat has no status bar colour API, so both bars are made translucent with window flags
        // instead.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            //4.4版本设置透明状态栏和导航栏
            Window window = getWindow();
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop the translucent flags are cleared and the content is laid out behind a
            // transparent status bar. setStatusBarColor takes effect only because
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is added first.
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * 标题栏加载
     */
    protected void initToolBar(String title, int leftBackDrawable, View.OnClickListener leftBackDrawableClick) {
        View v = findViewById(R.id.toolbar);

        // If a layout has no toolbar, every toolbar field stays null.
        if (v != null) {
            mToolbar = (RelativeLayout) v;
            ViewGroup.LayoutParams lp = mToolbar.getLayoutParams();
            // Content sits under the status bar from KitKat on, so the toolbar grows by the status
            // bar height. A 144 px toolbar with a 72 px status bar becomes 216 px.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
                lp.height += AbViewUtil.getStatusHeight(self);
            mToolbar.setLayoutParams(lp);

            mToolbar_title = (TextView) v.findViewById(R.id.toolbar_title);
            mToolbar_right_btn = (ImageButton) v.findViewById(R.id.toolbar_right_btn);

            mToolbar_left_btn = (ImageButton) v.findViewById(R.id.toolbar_left_btn);

            mToolbar_tv_next = (TextView) v.findViewById(R.id.toolbar_tv_next);

            mToolbar_title.setText(title);
            //leftBackDrawable 设置0为什么都不显示
            if (leftBackDrawable == 0)
                mToolbar_left_btn.setVisibility(View.GONE);
                //leftBackDrawable 设置1为显示默认的白色返回图标
            else if (1 == leftBackDrawable) {
                // 0 and 1 work as flags because app drawable ids are never that small. With 1 and
                // no listener, the default handler hides the keyboard and then finishes.
                mToolbar_left_btn.setImageResource(R.drawable.back_icon_wihite);
                if (leftBackDrawableClick == null) {
                    mToolbar_left_btn.setVisibility(View.VISIBLE);
                    mToolbar_left_btn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AbAppUtil.closeSoftInput(context);
                            finish();
                        }
                    });
                } else
                    mToolbar_left_btn.setOnClickListener(leftBackDrawableClick);
            } else {
                // Any other value is used as a drawable id, and the given listener is applied as
                // it is.
                mToolbar_left_btn.setImageResource(leftBackDrawable);
                mToolbar_left_btn.setOnClickListener(leftBackDrawableClick);
            }
        }
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // The new screen slides in from the right while this one stays in place.
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.no_anim);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left);
    }

    @Override
    public void finish() {
        super.finish();
        if (finishToRight)
            overridePendingTransition(R.anim.no_anim, R.anim.slide_out_to_right);
    }
}
