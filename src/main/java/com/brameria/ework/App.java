/*
 * Acts as the Android Application. On start it registers a crash handler, and then, only in the
 * process named after the package, it sets up chat, restores the saved user and logs them in, sets
 * the work-tag flag, and starts crash reporting, maps, speech and push. Other classes read and
 * write shared state directly through static fields such as context, userInfo, isLog and listener.
 * Activities register through addActivity so that exit can finish them all before it ends the
 * process. checkUpdate compares version codes and chooses a forced download, an optional prompt or
 * a toast.
 */
package com.brameria.ework;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.iflytek.cloud.SpeechUtility;
import com.brameria.ework.bean.AppInfo;
import com.brameria.ework.bean.UserInfo;
import com.brameria.ework.bean.home.LocationInfo;
import com.brameria.ework.dialog.DownloadDialog;
import com.brameria.ework.dialog.NoInputContentDialog;
import com.brameria.ework.dialog.callback.ContentCallBack;
import com.brameria.ework.net.JsonHelper;
import com.brameria.ework.net.callback.SimpleCallBack;
import com.brameria.ework.net.request.MoreRequest;
import com.brameria.ework.net.response.PushResponse;
import com.brameria.ework.utils.AppUtils;
import com.brameria.ework.utils.LogUtils;
import com.brameria.ework.utils.ObjectUtils;
import com.brameria.ework.utils.SharedPrefUtils;
import com.brameria.ework.utils.ToastUtils;
import com.brameria.ework.utils.ValidateUtils;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Observable;

/**
 * App Applicition
 */
public class App extends Application {

    /**
     * Returned by getInstance, which fills it with a new App when empty.
     */
    public static App instance;

    /**
     * Activities in the order they were added; exit finishes each one.
     */
    private List<Activity> mList = new LinkedList<>();

    /**
     * Set before the process-name check, so it is non-null in every process that ran onCreate.
     */
    public static Context context;
    /**
     * Null when nothing was read or the stored device ID differs from this device.
     */
    public static UserInfo userInfo;
    /**
     * Stays null in non-main processes, because onCreate returns before creating it.
     */
    public static MyObservable listener;
    /**
     * Set to true only inside the runnable posted after a successful chat login.
     */
    public static boolean isLog = false;//判断是否已登录聊天服务器
    public static String referee;//推荐人
    /**
     * Start as empty strings, not null.
     */
    public static String telephone = "";
    public static String password = "";
    public static LocationInfo location = new LocationInfo();
    public static String SHAREDPRERENCE_PATH = "eWork_shared";
    public static String FILE_SAVE_PATH = "eWork_file_path";
    public static final String EM_PASSWORD = "YOUR_EM_PASSWORD";// 环信聊天密码，登录与注册共用
    /**
     * Both stay 0 until other code assigns them.
     */
    public static int screenWidth, screenHeight;
    public static boolean isWork; // 是否显示技能标签
    /**
     * Starts true; nothing in this class changes it.
     */
    public static boolean isRefresh = true;

    /**
     * Created when App is constructed on the main thread, so runnables posted to it run there.
     */
    private Handler handler = new Handler();

    /**
     * 获取本App实例
     *
     * @return
     */
    public synchronized static App getInstance() {
        // Synchronized so that two concurrent first callers cannot each create an instance.
        if (instance == null) {
            instance = new App();
        }
        return instance;
    }

    /**
     * 添加Activty
     *
     * @param activity
     */
    public void addActivity(Activity activity) {
        // No duplicate check, so adding the same activity twice stores it twice.
        mList.add(activity);
    }

    /**
     * 关闭所有的Activity并且杀掉程序进程
     */
    public void exit() {
        try {
            for (Activity activity : mList) {
                if (activity != null)
                    activity.finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so the process exits with status 0 even if finishing an activity throws.
            System.exit(0);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered before any SDK setup, so it is already in place for the rest of startup.
        CrashHandler crashHandler = CrashHandler.getInstance();
        // 注册crashHandler
        crashHandler.init(this);
        context = this;
        /**
         * 初始化IM
         */
        int pid = android.os.Process.myPid();
        String processAppName = getAppName(pid);
        // 如果APP启用了远程的service，此application:onCreate会被调用2次
        // 为了防止环信SDK被初始化2次，加此判断会保证SDK被初始化1次
        // 默认的APP会在以包名为默认的process name下运行，如果查到的process name不是APP的process
        // name就立即返回
        if (processAppName == null || !processAppName.equalsIgnoreCase("com.brameria.ework")) {
            // onCreate runs once per process. A process whose name differs from the package, or
            // cannot be found, stops here with no SDKs, user or listener set up.
            return;
        }
        // With auto login off, chat login happens only through loginEMChat below.
        EMChat.getInstance().setAutoLogin(false);
        EMChat.getInstance().init(getApplicationContext());
        EMChat.getInstance().setDebugMode(false);

        userInfo = ObjectUtils.readUserInfo();
        if (userInfo != null && !(AppUtils.getDeviceID().equals(userInfo.deviceID))) {// 登录时判断当前设备与注册时的设备是否一致，不一致清空用户信息
            // Saves an empty string under the user key and drops the in-memory user, so this
            // device starts logged out.
            SharedPrefUtils.saveString(Config.KEY_USERINFO, "");
            userInfo = null;
        } else if (userInfo != null && AppUtils.getDeviceID().equals(userInfo.deviceID)) {
            loginEMChat();
        }

        // The constant is on the left, so a null status counts as not certified and leaves isWork
        // true.
        if ("已认证".equals(ValidateUtils.enterprise())) {
            isWork = false;
        } else {
            isWork = true;
        }

        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false);
        //SDK初始化鉴权，这句放到Application中可以提升定位速度
        SDKInitializer.initialize(this);
        SpeechUtility.createUtility(context, "appid=" + "YOUR_IFLYTEK_APP_ID");
        // 初始化极光推送
        JPushInterface.init(this);
        JPushInterface.setDebugMode(false);
        // The push alias is the user id when a user was restored; otherwise it is an empty alias.
        if (userInfo != null) {
            JPushInterface.setAliasAndTags(getApplicationContext(), userInfo.id, null, null);
        } else {
            JPushInterface.setAliasAndTags(getApplicationContext(), "", null, null);
        }

        // Created only when absent, so observers that are already registered are kept.
        if (listener == null) {
            listener = new MyObservable();
        }
    }


    /**
     * Needs a non-null userInfo, which onCreate ensures before calling. Logs in with the user id
     * and the shared chat password.
     */
    private void loginEMChat() {
        EMChatManager.getInstance().login(userInfo.id, EM_PASSWORD, new EMCallBack() {
            @Override
            public void onSuccess() {
                // Group loading, conversation loading and setting isLog go through handler, so
                // they run on the thread that created App, not inside the SDK callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        EMGroupManager.getInstance().loadAllGroups();// 初始化群组
                        EMChatManager.getInstance().loadAllConversations();// 初始化缓存会话对象到内存
                        LogUtils.i("LoginActivity", "登录聊天服务器成功------------！");
                        isLog = true;
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                // A failure is only logged. isLog stays false and there is no retry.
                LogUtils.i("LoginActivity", "登录聊天服务器失败！------------+code:" + code + "+message:" + message);
            }
        });
    }


    /**
     * @param pID 进程id
     * @return 根据进程id获取进程名字
     */
    private String getAppName(int pID) {
        // Stays null if no running process has this pid.
        String processName = null;
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
        PackageManager pm = this.getPackageManager();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = i.next();
            try {
                if (info.pid == pID) {
                    // If the lookup throws for this process name, the exception is swallowed and
                    // the scan continues, so null can be returned even for a matching pid.
                    pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
                    processName = info.processName;
                    return processName;
                }
            } catch (Exception e) {
            }
        }
        return processName;
    }


    /**
     * 检查版本更新
     *
     * @param context
     */
    public static void checkUpdate(final Context context, Dialog dialog, final boolean isTip) {
        MoreRequest.selectMaxVersion(dialog, new SimpleCallBack() {
            @Override
            public void onSuccess(String response) {
                final AppInfo appInfo = JsonHelper.jsonToObject(response, AppInfo.class);
                // Both codes are parsed as ints, so a non-numeric value throws
                // NumberFormatException. For example, local 5 and server 7 give 5 < 7 and offer an
                // update, while 7 and 7 fall through to the toast branch.
                int code = Integer.valueOf(AppUtils.getVersionCode());
                int maxCode = Integer.valueOf(appInfo.code);
                if (code < maxCode) {
                    // "1" opens the download dialog at once with no skip. Any other value shows a
                    // prompt, and its confirm button opens the same download dialog.
                    if (appInfo.isMust.equals("1")) {//强制更新
                        new DownloadDialog(context, appInfo).show();
                    } else {
                        new NoInputContentDialog(context, appInfo.content, "忽略", "更新", new ContentCallBack() {
                            @Override
                            public void onCommit() {
                                new DownloadDialog(context, appInfo).show();
                            }
                        }).show();
                    }
                } else if (isTip) {
                    // Shown only when isTip is true, so callers passing false get no message when
                    // already current.
                    ToastUtils.showToast("当前已是最新版本！");
                }
            }
        });
    }


    /**
     * 自定义可观察对象观察者模式
     */
    public class MyObservable extends Observable {

        /**
         * Observable notifies nobody unless setChanged comes first. Observers get a null argument
         * here.
         */
        public void update() {
            setChanged();
            notifyObservers();
        }

        /**
         * Like update(), but each observer receives the push response as its argument.
         */
        public void update(PushResponse response) {
            setChanged();
            notifyObservers(response);
        }

    }
}
