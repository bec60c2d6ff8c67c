/*
 * Application class that holds process-wide statics: onCreate saves the instance and application
 * context, starts the MIIT SDK so the OAID arrives later through a MiitHelper callback into
 * setOaid, then initialises the toast and shared-preference helpers. Readers of getOaid get ""
 * until that callback has run.
 */
package com.fenrolin.wifi.base;

import android.content.Context;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.fenrolin.wifi.utils.commonutil.ExampleUtil;
import com.fenrolin.wifi.utils.commonutil.SharePManager;
import com.fenrolin.wifi.utils.commonutil.ToastHelper;

public class MyApp extends MultiDexApplication {

    private static MyApp myApp;

    private static Context mContext;

    private static String oaid;

    private static boolean isSupportOaid;

    public static String getOaid() {
        // An empty value is normalised to "" and stored back.
        if (ExampleUtil.isEmpty(oaid)) {
            oaid = "";
        }
        return oaid;
    }

    public static void setOaid(String oaid) {
        MyApp.oaid = oaid;
    }

    public static boolean isSupportOaid() {
        return isSupportOaid;
    }

    public static void setIsSupportOaid(boolean isSupportOaid) {
        MyApp.isSupportOaid = isSupportOaid;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        myApp = this;
        mContext = getApplicationContext();

        // JLibrary.InitEntry runs before getOAID; a failure in either is only printed, so
        // ToastHelper and SharePManager are still initialised.
        try {

            JLibrary.InitEntry(this);

            getOAID();
        } catch (Exception e) {

            e.printStackTrace();
        }

        //初始化吐司
        ToastHelper.init(this);

        SharePManager.init(this, "xingtan");
    }

    /**
     * 获取oaid
     */
    private void getOAID() {

        MiitHelper.AppIdsUpdater _listener = new MiitHelper.AppIdsUpdater() {
            @Override
            public void OnIdsAvalid(String oaid) {
                setOaid(oaid);
            }
        };

        //获取到的结果回到上面的回调函数处理
        MiitHelper fenrolinHelper = new MiitHelper(_listener);
        // The return code is not read here, so on this path the support flag changes only through
        // MiitHelper.OnSupport.
        MdidSdkHelper.InitSdk(getApplicationContext(), true, fenrolinHelper);
    }

    @Override
    protected void attachBaseContext (Context base){
        super.attachBaseContext(base);
        // MultiDex is installed in attachBaseContext, which runs before onCreate.
        MultiDex.install(this);
    }

    public static Context getContext() {
        return mContext;
    }

    public static MyApp getMyApp() {
        return myApp;
    }

}
