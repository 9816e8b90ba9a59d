/*
 * Hosts the Cocos2d-x game activity and the Java side of the bridge. onCreate publishes itself
 * through static fields, builds the ActivityHandler, and hands it and itself to CppCallJava. It
 * then starts notification services and possibly a log upload. onPause and onResume start
 * PushServer with the open and close full-notification actions. The SERVER meta-data value read in
 * onCreate decides whether logging stays on and whether the previous log is renamed and uploaded,
 * and onDestroy ends the whole process.
 */
package com.brivador.entry;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.WindowManager;

import com.brivador.common.WebActivity;
import com.brivador.inf.PayInf;
import com.brivador.update.HttpUploader;
import com.brivador.update.UploadFile;
import com.brivador.update2.UpdateManager;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class MainEntry extends Cocos2dxActivity {
    private static final String Tag = "MainEntry";

    /**
     * Message codes shared by CppCallJava and ActivityHandler; each must be distinct for the
     * handler's switch.
     */
    public static final int MT_MAINACTIVITY_OPENWEB = 1794;
    public static final int MT_MAINACTIVITY_CHECKUPDATEINFO = 1289;
    public static final int MT_MAINACTIVITY_THIRDPART_EXIT = 1796;
    public static final int MT_MAINACTIVITY_NOTIFICATION_FULL = 1797;
    private static long exitTime = 0;
    /**
     * Assigned in onCreate and read by CppCallJava's static methods, which assume it is already
     * set.
     */
    public static MainEntry mInstance;
    public Handler m_pkHandler;

    static {
        // Loads the native library when the class initializes, before any JavaCallCpp native
        // method can be bound.
        System.loadLibrary("cocos2dcpp");
    }

    public void StartWebActivity(String url) {
        Log.i(Tag, "MainEntry:StartWebActivity -> Url = " + url);
        Intent webIntent = new Intent(this, WebActivity.class);
        webIntent.putExtra("url", url);
        webIntent.putExtra("screenType", "sensorLandscape");
        this.startActivity(webIntent);
    }

    /**
     * Passes userId first and a fixed true to UpdateManager.checkUpdate, reversing the order this
     * method receives them in.
     */
    public void checkUpdate(int selectType, int userId) {
        UpdateManager manager = new UpdateManager(this);
        if (null != manager) {
            manager.checkUpdate(userId, true, selectType);
        }
    }

    public void exitGame() {
        Log.i(Tag, "MainEntry:exitGame");
        this.finish();
    }

    /**
     * 获取保存文件的路径
     */
    public String getNewFilesDir() {
        // External storage root when mounted, otherwise the app's internal cache directory;
        // getSDPath, getOutDir, the log rename and the upload all build on this.
        String path;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory().getPath();
        } else {
            path = getCacheDir().getPath();
        }

        return path;
    }

    public String getOutDir() {
        String mPath = getNewFilesDir();
        if (!mPath.endsWith("/")) {
            mPath += "/";
        }

        // Returns with a trailing slash, unlike getSDPath; mkdir creates only the final directory,
        // not missing parents.
        mPath += "mtMahjong/";

        File fi = new File(mPath);
        if (!fi.exists()) {
            fi.mkdir();
        }

        return mPath;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(Tag, "MainEntry:onCreate 1111");
        // 设置日志传回服务器后重命名日志
        try {
            ApplicationInfo info = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            // Any value other than 1 turns Log off; the log line above is written before this,
            // under the default flag of 1.
            int serverType = info.metaData.getInt("SERVER");

            Log.setDebug(serverType);

            if (serverType == 1) {
                // Moves the previous log to the M name so uploadLogThirdThread below can send it.
                renameLogFile();
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Both statics must be set before CppCallJava methods or getContext are used.
        STATIC_REF = this;
        mInstance = this;

        // Created here on the main thread, so messages posted by CppCallJava run on it.
        m_pkHandler = new ActivityHandler(this);
        CppCallJava.setHandler(m_pkHandler);
        Log.i(Tag, "MainEntry:onCreate");

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        ShortCutUtil.createShortCutIcon(this);

        CppCallJava.setMainActivity(this);

        // Clears the full-screen reminder at launch, then opens the regular notification, which
        // onDestroy closes again.
        startRunningService(AppConstant.CLOSE_NOTIFICATION_FULL_ENGRY, null);
        startRunningService(AppConstant.OPEN_NOTIFICATION, null);

        uploadLogThirdThread();
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Log.i(Tag, "MainEntry:onCreateView");
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // Red 5, green 6, blue 5, no alpha, 16-bit depth and 8-bit stencil.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

        return glSurfaceView;
    }

    @Override
    protected void onDestroy() {
        Log.i(Tag, "MainEntry:onDestroy");
        // 结束通知
        startRunningService(AppConstant.CLOSE_NOTIFICATION, null);
        PayInf.exit();
        super.onDestroy();

        // Kills the process after the base teardown, so static state such as mInstance does not
        // carry into a later launch.
        System.exit(0);
    }

    @Override
    protected void onPause() {
        Log.i(Tag, "MainEntry:onPause");
        super.onPause();

        // Opens the full-screen reminder on leaving; onResume closes it on return.
        startRunningService(AppConstant.OPEN_NOTIFICATION_FULL_ENGRY, null);
    }

    @Override
    protected void onResume() {
        Log.i(Tag, "MainEntry:onResume");
        super.onResume();

        startRunningService(AppConstant.CLOSE_NOTIFICATION_FULL_ENGRY, null);
    }

    /**
     * 启动一个后台运行的服务
     */
    final void startRunningService(String actionStr, Bundle bundle) {
        // Only a null action skips the service start; a supplied bundle is copied in as extras.
        if (actionStr != null && actionStr.length() >= 0) {
            Intent intent = new Intent(this, PushServer.class);
            intent.setAction(actionStr);
            if (bundle != null) {
                intent.putExtras(bundle);
            }

            this.startService(intent);
        }
    }

    public static Context getContext() {
        return STATIC_REF;
    }

    public static Context STATIC_REF = null;

    public void renameLogFile() {
        // Both paths sit under getNewFilesDir; nothing happens if the log is missing or is a
        // directory, and renameTo's result is not checked.
        String srcFile = getNewFilesDir() + "/" + "EliminateCandy.log";
        String dstFile = getNewFilesDir() + "/" + "EliminateCandyM.log";

        File file = new File(srcFile);

        if (file.exists() && !file.isDirectory()) {
            file.renameTo(new File(dstFile));
        }

    }

    /**
     * 上传文件
     */
    public void uploadFile(String url, String file, int type) {
        try {
            String curFolder = getNewFilesDir() + "/";

            String curPath = curFolder + file;// 上传文件路径
            // The server-side name is the time in milliseconds, then type, then file name; e.g.
            // 123, 0 and a.log give 1230a.log.
            String postFileName = "" + System.currentTimeMillis() + type + file;
            File uploadFile = new File(curPath);

            HttpUploader.upload(url, null, new UploadFile(postFileName, uploadFile, "", null));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    public void uploadLogThirdThread()
    { // 上传日志到第三方服务器上
        try
        {
            ApplicationInfo info = mInstance.getPackageManager()
                    .getApplicationInfo(mInstance.getPackageName(), 
                  PackageManager.GET_META_DATA);
            if (info != null)
            {
                int server = info.metaData.getInt("SERVER");
                // Only SERVER 1 uploads; other values return without starting a thread.
                if(server != 1)   // 测试服务器
                    return;
                
                // Runs off the main thread because Android forbids network access there.
                new Thread()
                {
                    public void run()
                    {
                        String curFolder = getNewFilesDir() + "/";
                        String srcFile = curFolder + "EliminateCandyM.log";
                        
                        String url = "http://logs.example:9070/m/eliminate/u.jsp";
                        
                        File file = new File(srcFile);
                        if(file.exists())                       
                        {
                            uploadFile(url, "EliminateCandyM.log", 0);
                            // uploadFile catches its own errors, so the file is deleted even when
                            // the upload fails.
                            file.delete();
                        }
                    }
                }.start();
            }
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace(System.err);
        }
    }
}
