/*
 * Application subclass that owns process-wide state. The login flag, current user, session id and
 * root path are static fields, held only in memory and read and written through static accessors.
 * onCreate records the instance, creates the root directory and starts Fresco, which must happen
 * before any drawee view loads an image. It also offers shared image-loader options and a helper
 * that builds screen-bounded Fresco controllers.
 */
package com.dormenex.ttjz.base;

import android.graphics.Bitmap;
import android.net.Uri;

import com.ab.util.AbFileUtil;
import com.ab.util.AbStrUtil;
import com.sellalin.base.DBApplication;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.entity.UserInfos;

/**
 * 基类
 */
public class BaseApplication extends DBApplication {

    /**
     * Null until onCreate runs, so getInstance returns null before then.
     */
    private static BaseApplication instance;
    /***
     * 档前登录用户信息
     */
    private static UserInfos userInfos;
    /***
     * 档前登录用户sid码
     */
    private static String session;
    /***
     * app总的根文件路径
     */
    private static String mAppRootFilePath;
    /****
     * 用户是否登录
     ****/
    private static boolean isLogin = false;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        mAppRootFilePath = AbFileUtil.createRootFile("ttjz");
        Fresco.initialize(this, ConfigConstants.getImagePipelineConfig(this));
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 返回拼接在请求地址后的session参数，未设置session时返回空串
     */
    public static String getSession() {
        // A session of abc yields ?session=abc, which starts with "?" and so suits a URL that has
        // no query yet.
        return AbStrUtil.isEmpty(session) ? "" : "?session=" + session;
    }

    public static void setSession(String session) {
        BaseApplication.session = session;
    }

    public static String getmAppRootFilePath() {
        return mAppRootFilePath;
    }

    public static void setmAppRootFilePath(String path) {
        mAppRootFilePath = path;
    }

    public static boolean isLogin() {
        return isLogin;
    }

    public static void setLogin(boolean login) {
        isLogin = login;
    }

    public static UserInfos getUserInfos() {
        return userInfos;
    }

    public static void setUserInfos(UserInfos userInfos) {
        BaseApplication.userInfos = userInfos;
    }

    /**
     * 网络加载图片
     */
    public static DisplayImageOptions grayOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.empty_pic) //加载中显示默认图片
            .showImageOnFail(R.drawable.empty_pic) //图片加载在失败时
            .showImageForEmptyUri(R.drawable.empty_pic) // image连接地址为空时
            .cacheInMemory(true) // 加载图片时会在内存中加载缓存
            .cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
            .bitmapConfig(Bitmap.Config.RGB_565)
            .build();

    public static PipelineDraweeController getController(SimpleDraweeView draweeView, Uri uri) {
        DraweeController oldController = draweeView.getController();
        // Decoding is capped at the screen size, for example 1080 by 1920, so large sources are
        // downsampled. Tap to retry lets the user reload the image after a failure.
        int width = BaseApplication.dm.widthPixels;
        int height = BaseApplication.dm.heightPixels;
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri)
                .setResizeOptions(new ResizeOptions(width, height))
                .build();
        PipelineDraweeController controller = (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
                .setOldController(oldController)
                .setTapToRetryEnabled(true)
                .setImageRequest(request)
                .build();
        return controller;
    }

}
