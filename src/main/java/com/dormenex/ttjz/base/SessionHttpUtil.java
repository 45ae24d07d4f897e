/*
 * Sends JSON requests with the stored session appended to each URL, logs in again on its own when
 * the server answers with the relogin code, and drives the in-app upgrade flow. getInstance must
 * be called before any other method, because it creates the shared HttpUtil and sets the static
 * context used by toasts, dialogs, notifications and shared preferences. Update posts the current
 * version code. When the server offers an upgrade, it calls downApk, which picks a free file name,
 * shows progress in a dialog (mandatory) or a notification (optional), then installs or offers to
 * install the APK. Download progress is kept in instance fields shared by downApk and its
 * callback.
 */
package com.dormenex.ttjz.base;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RemoteViews;

import com.ab.util.AbAppUtil;
import com.ab.util.AbSharedUtil;
import com.ab.util.AbToastUtil;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.sellalin.base.callback.HttpCallBack;
import com.sellalin.base.util.DialogUtil;
import com.sellalin.base.util.GsonUtil;
import com.sellalin.base.util.HttpUtil;
import com.duowan.mobile.netroid.NetroidError;
import com.google.gson.Gson;
import com.dormenex.ttjz.R;
import com.dormenex.ttjz.common.Config;
import com.dormenex.ttjz.common.ReturnResult;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;

/**
 * 网络请求工具类
 * SessionHttpUtil
 *
 */
public class SessionHttpUtil {
    /**
     * Single instance handed out by getInstance, created on the first call and never replaced
     * afterwards.
     */
    private static SessionHttpUtil mSessionHttpUtil;
    /**
     * Underlying transport created on the first getInstance call; every request, download and
     * cancel in this class delegates to it.
     */
    private static HttpUtil mHttpUtil;
    /**
     * Replaced on every getInstance call, so callbacks that run later use the most recently passed
     * context rather than the one current when the request began.
     */
    private static Context context;

    /**
     * The argument is ignored; getInstance keeps the context in the static field instead.
     */
    private SessionHttpUtil(Context context) {

    }

    public static SessionHttpUtil getInstance(Context c) {
        context = c;
        if (mSessionHttpUtil == null) {
            mSessionHttpUtil = new SessionHttpUtil(c);
        }
        if (mHttpUtil == null) {
            mHttpUtil = HttpUtil.getInstance(c);
        }
        // Runs on every call, not only the first, so HttpUtil always follows the latest context as
        // well.
        HttpUtil.setContext(c);
        return mSessionHttpUtil;
    }

    /**
     * http异步post请求json数据
     */
    public void postJson(final String url, final JSONObject jsonObject, final HttpCallBack httpCallBack) {
        // The session is concatenated directly onto the URL string, so callers pass plain
        // endpoints such as Config constants; after a relogin, the retry picks up the new session
        // here.
        mHttpUtil.postJson(url + BaseApplication.getSession(), jsonObject, new HttpCallBack() {
            @Override
            public void onStart() {
                httpCallBack.onStart();
            }

            @Override
            public void onSuccess(String s) {
                // Only code is inspected here; the raw string is forwarded untouched so the caller
                // can parse it into its own ReturnResult subclass.
                ReturnResult.CommonResult commonResult = GsonUtil.getInstance().getGson().fromJson(s, ReturnResult.CommonResult.class);
                if (commonResult.code == Config.ReloginCode) {
                    //session过期，重新登录后进行再次请求
                    try {
                        // Credentials are read from shared preferences under the keys account and
                        // pwd, and sent together with the fixed role user.
                        String Account = AbSharedUtil.getString(context, "account");
                        String Pwd = AbSharedUtil.getString(context, "pwd");
                        JSONObject loginJson = new JSONObject();
                        loginJson.put("account", Account);
                        loginJson.put("password", Pwd);
                        loginJson.put("role", "user");//普通用户
                        // The login itself goes through postJson, so it also carries the current
                        // session and its reply is checked for the relogin code like any other
                        // request.
                        postJson(Config.LOGON, loginJson, new HttpCallBack() {
                            @Override
                            public void onSuccess(String s) {
                                ReturnResult.LogonResult logonResult = GsonUtil.getInstance().getGson()
                                        .fromJson(s, ReturnResult.LogonResult.class);
                                // On a successful login, the app-wide login flag, user data and
                                // session are updated and a COMPLETE_LOGIN event is posted before
                                // the original request is sent again.
                                if (logonResult.code == Config.SuccesCode) {
                                    //登录成功，更新相关内容
                                    BaseApplication.setLogin(true);
                                    BaseApplication.setUserInfos(logonResult.data);
                                    BaseApplication.setSession(logonResult.session);
                                    EventBus.getDefault().post("COMPLETE_LOGIN");

                                    // The retry reuses the caller's callback, so across a relogin
                                    // the caller sees onStart and onFinish from both the first
                                    // attempt and the retry, but onSuccess only once.
                                    postJson(url, jsonObject, httpCallBack);
                                } else {
                                    // A rejected login is reported to the caller as the login
                                    // response itself, not the original request's, so the caller
                                    // reads that body's code and message.
                                    httpCallBack.onSuccess(s);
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
                                httpCallBack.onFailed(error);
                            }
                        });
                    } catch (JSONException e) {
                        // Only JSONObject.put can throw here; the error is printed and the
                        // caller's callback receives no success or failure for this request.
                        e.printStackTrace();
                    }

                } else {
                    httpCallBack.onSuccess(s);
                }
            }

            @Override
            public void onFinish() {
                httpCallBack.onFinish();
            }

            @Override
            public void onFailed(NetroidError netroidError) {
                // Network failures of the first attempt are forwarded unchanged; no relogin is
                // tried for them.
                httpCallBack.onFailed(netroidError);
            }
        });
    }

    /**
     * http异步下载文件，下载进度可于onProgress中更新
     */
    public void downFile(final String url, final String path, final HttpCallBack httpCallBack) {
        mHttpUtil.downFile(url, path, httpCallBack);
    }

    /**
     * 取消所有的请求
     */
    public void cancelAll() {
        mHttpUtil.cancelAll();
    }


    /**
     * Count of progress notifications posted for the current optional download; reset in downApk
     * and used to limit updates to roughly every five percent.
     */
    private int times;
    //应用更新
    public void Update(final int type) {
        // A type of 0 is a silent check, where only an available upgrade produces UI, while any
        // other value also toasts the up-to-date or error message. For example, code 1 with type 0
        // shows nothing, and with type 1 it shows the up-to-date toast.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", "user");//普通用户
            jsonObject.put("platform", "Android");
            jsonObject.put("name", "ttjz");
            jsonObject.put("versionCode", AbAppUtil.getVersionCode(context));

            // Sent through postJson, so an expired session is renewed before the upgrade check
            // completes.
            mSessionHttpUtil.postJson(Config.UPGRADE, jsonObject, new HttpCallBack() {
                @Override
                public void onSuccess(String s) {
                    final ReturnResult.UpdateResult updateResult = new Gson()
                            .fromJson(s, ReturnResult.UpdateResult.class);
                    if (updateResult.code == Config.SuccesCode) {
                        //获取最新版本代码成功
                        if (updateResult.data.upgrade) {
                            // A mandatory upgrade starts downloading at once behind a progress
                            // dialog; an optional one first asks with the changelog, and Cancel
                            // does nothing.
                            if (updateResult.data.mandatory) {
                                //强制更新
                                downApk(updateResult);
                            } else {
                                //非强制更新
                                DialogUtil.showMessageAlertDialog(context, "发现新版本",
                                        updateResult.data.changeLog + "\n" + "是否立即升级?",
                                        "确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                downApk(updateResult);
                                            }
                                        }, "取消", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {

                                            }
                                        }
                                );
                            }
                        }
                    } else if (1 == updateResult.code && type != 0) {
                        // Code 1 is treated as already up to date; any other non-success code
                        // toasts the server message, both only when type is not 0.
                        AbToastUtil.showToast(context, "已是最新版本...");
                    } else if (type != 0) {
                        AbToastUtil.showToast(context, updateResult.message);
                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }

                // Failures are ignored, so an unreachable server during an upgrade check produces
                // no message.
                @Override
                public void onFailed(NetroidError netroidError) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Target file chosen by downApk and read again when the download finishes, to install it.
     */
    private File apkPath;//安装地址
    /**
     * Progress bar inside v, used only for mandatory downloads.
     */
    private NumberProgressBar mBar;
    private View v;
    /**
     * Set only on the optional path, and onProgress and onSuccess use it only on that path too.
     */
    private NotificationManager mNotifyManager;
    /**
     * All progress and completion notifications reuse this id, so each one replaces the previous.
     */
    int mNotificationId = 1000;

    /** 下载APK */
    private void downApk(final ReturnResult.UpdateResult updateResult) {
        // mkdir creates only the last directory, so the application root path has to exist
        // already.
        File rootFile = new File(BaseApplication.getmAppRootFilePath() + "/" + "APK_File/");
        if (!rootFile.exists()) {
            rootFile.mkdir();
        }
        int i = 0;
        // Probes numbered names from 0 upward and keeps the first that does not exist, so earlier
        // downloads are never overwritten; with files 0 and 1 present, the download goes to index
        // 2.
        while (true) {
            apkPath = new File(rootFile.getAbsoluteFile() + "/yyxsj_provide" + i + ".apk");
            if (!apkPath.exists()) {
                break;
            }
            i++;
        }
        if (updateResult.data.mandatory) {
            // Inflated without a parent because it becomes the content of the dialog shown in
            // onStart.
            v = LayoutInflater.from(context).inflate(R.layout.item_downprogress, null);
            mBar = (NumberProgressBar) v.findViewById(R.id.progress);
        } else {
            mNotifyManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = new Notification(R.drawable.ic_launcher,
                    context.getResources().getString(R.string.app_name), System.currentTimeMillis());
            notification.defaults |= Notification.DEFAULT_SOUND;//发出默认声音
            notification.defaults |= Notification.DEFAULT_VIBRATE;//发出默认震动
            // Marked ongoing, so the user cannot swipe the notification away while the download
            // runs.
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.item_notification_downprogress);
            contentView.setImageViewResource(R.id.iv_icon, R.drawable.ic_launcher);
            contentView.setTextViewText(R.id.tv_progress, "0%");//设置文本
            contentView.setProgressBar(R.id.progress, 100, 0, false);//设置进度
            notification.contentView = contentView;//将RemoteViews传到右侧图标中
            mNotifyManager.notify(mNotificationId, notification);
            // Restarts the five-percent throttle from zero for this download.
            times = 0;
        }
        mSessionHttpUtil.downFile(updateResult.data.url, apkPath.getAbsolutePath(), new HttpCallBack() {
            @Override
            public void onStart() {
                if (updateResult.data.mandatory) {
                    // The dialog appears only once the transfer starts; the optional path already
                    // posted its notification before the download began.
                    DialogUtil.showViewDialog(context, v);
                }
            }

            @Override
            public void onProgress(long completeSize, long totalSize) {
                super.onProgress(completeSize, totalSize);
                if (updateResult.data.mandatory) {
                    // The percentage is computed in long arithmetic before the cast, so large byte
                    // counts do not overflow: 3,000,000 of 12,000,000 bytes gives 25.
                    mBar.setProgress((int) ((completeSize * 100) / totalSize));
                } else {
                    // Posts at most one notification per callback, when the percentage exceeds
                    // times*5: first at anything above 0, then above 5, 10 and so on. A jump from
                    // 3 to 40 percent advances times by only one per callback, so the next several
                    // callbacks each post until times catches up.
                    if ((completeSize * 100) / totalSize > times * 5) {
                        Notification notification = new Notification(R.drawable.ic_launcher,
                                context.getResources().getString(R.string.app_name), System.currentTimeMillis());
                        notification.flags |= Notification.FLAG_ONGOING_EVENT;
                        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.item_notification_downprogress);
                        contentView.setImageViewResource(R.id.iv_icon, R.drawable.ic_launcher);
                        // The bar gets raw byte counts cast to int as its max and progress, while
                        // the text shows the percentage.
                        contentView.setProgressBar(R.id.progress, (int) totalSize, (int) completeSize, false);
                        contentView.setTextViewText(R.id.tv_progress, (completeSize * 100) / totalSize + "%");
                        notification.contentView = contentView;//将RemoteViews传到右侧图标中
                        mNotifyManager.notify(mNotificationId, notification);
                        times++;
                    }
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailed(NetroidError netroidError) {
                //提示下载失败,可稍后再次点击应用更新...
                if (updateResult.data.mandatory) {
                    // Closes the progress dialog on the mandatory path before the retry-later
                    // toast, which is shown on both paths.
                    DialogUtil.cancelDialog();
                }
                AbToastUtil.showToast(context, "下载失败,请稍后重试...");
            }


            @Override
            public void onSuccess(String s) {
                if (updateResult.data.mandatory) {
                    DialogUtil.cancelDialog();
                    // Installs straight away from the file picked in downApk.
                    AbAppUtil.installApk(context, apkPath);
                } else {
                    // Tapping the final notification opens the downloaded file with the APK MIME
                    // type, handing it to the system installer.
                    Intent noticeIntent = new Intent(Intent.ACTION_VIEW);
                    noticeIntent.setDataAndType(Uri.fromFile(apkPath), "application/vnd.android.package-archive");
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, noticeIntent, 0);

                    Notification notification = new Notification(R.drawable.ic_launcher,
                            context.getResources().getString(R.string.app_name), System.currentTimeMillis());
                    notification.defaults |= Notification.DEFAULT_SOUND;//发出默认声音
                    notification.defaults |= Notification.DEFAULT_VIBRATE;//发出默认震动
                    // Auto-cancel takes the place of the ongoing flag, so this final notification,
                    // posted under the same id, can be dismissed and disappears when tapped.
                    notification.flags |= Notification.FLAG_AUTO_CANCEL;
                    RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.item_notification_downprogress);
                    contentView.setImageViewResource(R.id.iv_icon, R.drawable.ic_launcher);
                    contentView.setProgressBar(R.id.progress, 100, 100, false);//设置进度
                    contentView.setTextViewText(R.id.tv_progress, "下载完成,点击安装...");//设置文本
                    notification.contentView = contentView;//将RemoteViews传到右侧图标中
                    notification.contentIntent = contentIntent;//下载完成后的意图
                    mNotifyManager.notify(mNotificationId, notification);

                    // Besides the notification, a dialog offers immediate installation; Cancel
                    // leaves the notification as the way to install later.
                    DialogUtil.showMessageAlertDialog(context, "下载完成", "立即安装", "确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    AbAppUtil.installApk(context, apkPath);
                                }
                            }, "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                }
                            });
                }
            }
        });
    }
}
