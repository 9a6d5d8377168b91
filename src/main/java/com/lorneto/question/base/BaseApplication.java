/*
 * Application subclass that keeps a static reference to itself for resource lookups and configures
 * app-wide libraries. onCreate stores that instance first, then returns unless the current process
 * name equals the package name, so ARouter, EasyHttp and LitePal are initialised only in that
 * process. Every getRes* helper resolves through the stored instance and so needs onCreate to have
 * run. getGson builds one Gson on its first call and returns it afterwards.
 */
package com.lorneto.question.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hougarden.http.EasyHttp;
import com.hougarden.http.cache.converter.SerializableDiskConverter;
import com.hougarden.http.cache.model.CacheMode;
import com.lorneto.question.gson.StringConverter;

import java.util.List;

import org.litepal.LitePal;

public class BaseApplication extends Application {
    public static BaseApplication instance;
    private static Gson gson;

    public static Gson getGson() {
        if (gson == null) {
            // Lenient parsing, nulls written out, pretty printing and no HTML escaping; every
            // String value goes through StringConverter.
            gson = new GsonBuilder()
                    .setLenient()
                    .enableComplexMapKeySerialization()
                    .serializeNulls()
                    .setPrettyPrinting()
                    .disableHtmlEscaping()
                    .registerTypeAdapter(String.class, new StringConverter())
                    .create();
        }
        return gson;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the process check, so other processes still have an instance for the getRes*
        // helpers.
        if (instance == null)
            instance = this;

        //只在主进程中进行初始化
        if (!isMyProcess()) {
            return;
        }

        //初始化路由
        initRouter();

        //初始化网络框架
        initEasyHttp();

        LitePal.initialize(this);
    }

    /**
     * 初始化路由
     * ARouter.openLog();     // 打印日志
     * ARouter.openDebug();   // 开启调试模式
     */
    private void initRouter() {
        // ARouter's log and debug switches take effect only when called before init.
        ARouter.openLog();
        ARouter.openDebug();
        ARouter.init(this);
    }

    /**
     * @return 得到该应用程序的实例
     */
    public static BaseApplication getInstance() {
        return instance;
    }

    /**
     * 获取颜色
     */
    public static int getResColor(int id) {
        return getInstance().getResources().getColor(id);
    }

    /**
     * 获取图片文件
     */
    public static Drawable getResDrawable(int id) {
        return getInstance().getResources().getDrawable(id);
    }

    /**
     * 获取字符串
     */
    public static String getResString(int id) {
        return getInstance().getResources().getString(id);
    }

    /**
     * 获取字符串
     */
    public static String getResString(int id, Object... formatArgs) {
        return getInstance().getResources().getString(id, formatArgs);
    }

    /**
     * 获取字符串数组
     */
    public static String[] getResArrayString(int id) {
        return getInstance().getResources().getStringArray(id);
    }

    /**
     * 获取像素值
     */
    public static int getResSizePx(int id) {
        return getInstance().getResources().getDimensionPixelSize(id);
    }

    /**
     * 获取像素值
     */
    public static float getResDimension(int id) {
        return getInstance().getResources().getDimension(id);
    }

    protected boolean isMyProcess() {
        String myPkgName = getPackageName();
        int pid = android.os.Process.myPid();
        String processName = getProcessName(getApplicationContext(), pid);
        // A process name that is not found (null) also fails this comparison, so initialisation is
        // skipped then too.
        if (!TextUtils.equals(myPkgName, processName)) {
            return false;
        }
        return true;
    }

    /**
     * Scans the running processes for a matching pid. Returns null if the ActivityManager or the
     * process list is missing, the list is empty, or no entry matches.
     */
    public String getProcessName(Context cxt, int pid) {
        ActivityManager am = (ActivityManager) cxt.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> runningApps = am.getRunningAppProcesses();
        if (runningApps == null) {
            return null;
        }

        if (runningApps.isEmpty()) {
            return null;
        }

        for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
            if (procInfo.pid == pid) {
                return procInfo.processName;
            }
        }
        return null;
    }

    private void initEasyHttp() {

        EasyHttp.init(this);
        // The formatted base URL ends in /api/. Read timeout is 60 * 10 * 100 = 60000, and write
        // and connect timeouts are 60 * 100 = 6000, in the library's own unit.
        EasyHttp.getInstance()
                .setBaseUrl(String.format("%s/api/", "https://question.example"))
                .debug("http_log", true)
                .setReadTimeOut(60 * 10 * 100)
                .setWriteTimeOut(60 * 100)
                .setConnectTimeout(60 * 100)
                .setRetryCount(3)//默认网络不好自动重试3次
                .setRetryDelay(250)//每次延时250ms重试
                .setRetryIncreaseDelay(250)//每次延时叠加250ms
                .setCacheMode(CacheMode.NO_CACHE)//默认缓存使用NoCache
                .setCacheTime(-1)//默认缓存时间-1
                .setCacheDiskConverter(new SerializableDiskConverter())//默认缓存使用序列化转化
                .setCacheMaxSize(100 * 1024 * 1024)//默认缓存最大100M
                .setCacheVersion(1);//缓存版本为1
    }
}
