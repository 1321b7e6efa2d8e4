/*
 * Installs itself as the process-wide uncaught-exception handler and turns each crash into a text
 * report of app version, Build fields and stack traces. For a non-null throwable, handleException
 * stores the time through SPUtils, fills the shared static infos map, joins it with the trace, and
 * uploads the report on a worker thread while the crashing thread polls for the result. If the
 * upload fails or returns anything but HTTP 200, the report is written to crash_log.ini, either in
 * an app-specific folder or in a package-named folder on external storage. init must run first,
 * because handling reads mContext.
 */
package com.eltator.game.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import com.eltator.gamesdk.log.Log;
import com.eltator.gamesdk.net.service.SystemService;
import com.eltator.gamesdk.utils.CheckNeedPermissionStateUtils;
import com.eltator.gamesdk.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class TwCrashHandler implements Thread.UncaughtExceptionHandler {
    public static final String TAG = "CrashHandler";
    // 系统默认的UncaughtException处理类
    private Thread.UncaughtExceptionHandler mDefaultHandler;  
    // CrashHandler实例  
    private static final TwCrashHandler INSTANCE = new TwCrashHandler();  
    // 程序的Context对象  
    private Context mContext;  
    // 用来存储设备信息和异常信息  
    private static final Map<String, String> infos = new HashMap<String, String>();     
    // 用于格式化日期
    private static final DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");  
  
    /** 保证只有一个CrashHandler实例 */  
    private TwCrashHandler() {  
    }  
  
    /** 获取CrashHandler实例 ,单例模式 */  
    public static TwCrashHandler getInstance() {  
        return INSTANCE;  
    }  
    /** 
     * 将设备信息和异常堆栈拼接为文本 
     */  
    public static String join(Map<String, String> infos,Throwable ex){  
        // Builds one key=value line per map entry, in the HashMap's unspecified order, then
        // appends the trace text; for example {versionCode=3} with a throwable gives
        // "versionCode=3\n" followed by the trace.
        StringBuffer sb = new StringBuffer();  
        formatter.format(new Date());  
        for (Map.Entry<String, String> entry : infos.entrySet()) {  
              
            String key = entry.getKey();  
            // 获取key对应的值  
            String value = entry.getValue();  
              
            sb.append(key + "=" + value + "\n");  
              
        }  
          
        if(ex != null){  
            Writer writer = new StringWriter();  
            PrintWriter printWriter = new PrintWriter(writer);  
              
                ex.printStackTrace(printWriter);  
            // After the full trace of ex, each cause in the chain is printed again as its own full
            // trace, following getCause until it returns null.
            Throwable cause = ex.getCause();  
            while(cause!=null){  
                cause.printStackTrace(printWriter);  
                cause=cause.getCause();  
            }  
              
            printWriter.close();  
            String result = writer.toString();  
    
            sb.append(result);  
        }  
          
        return sb.toString();  
    }  
  
    /** 
     * 收集设备参数信息 
     */  
    public static Map<String, String> collectDeviceInfo(Context ctx) {  
        // Results go into the static infos map that every call shares, so entries from earlier
        // calls stay and same-named keys are overwritten; the method returns that same map.
        try {  
            PackageManager pm = ctx.getPackageManager();  
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(),  
                    PackageManager.GET_ACTIVITIES);  
            if (pi != null) {  
                // A null versionName is stored as the text "null"; if the package lookup fails,
                // both version keys are left out.
                String versionName = pi.versionName == null ? "null"  
                        : pi.versionName;  
                String versionCode = pi.versionCode + "";  
                infos.put("versionName", versionName);  
                infos.put("versionCode", versionCode);  
            }  
        } catch (PackageManager.NameNotFoundException e) {  
        }  
          
        // field.get(null) reads only static fields, so instance fields, null values and access
        // failures all throw here and are skipped without notice.
        Field[] fields = Build.class.getDeclaredFields();  
        for (Field field : fields) {  
            try {  
                field.setAccessible(true);  
                infos.put(field.getName(), field.get(null).toString());  
            } catch (Exception e) {  
            }  
        }  
          
        return infos;  
    }  
  
    /** 
     * 初始化 
     */  
    public void init(Context context) {  
        mContext = context;  
        // Keeps the handler that was installed before this one so uncaughtException can hand
        // crashes to it.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();  
        Thread.setDefaultUncaughtExceptionHandler(this);  
    }  
  
    /** 
     * 当UncaughtException发生时会转入该函数来处理 
     */  
    public void uncaughtException(Thread thread, Throwable ex) {  
        // handleException returns true for every non-null throwable, so the previous handler is
        // reached only when ex is null; in all other cases the process is killed and exits with
        // status 1.
        if (!handleException(ex) && mDefaultHandler != null) {  
            //如果用户没有处理则让系统默认的异常处理器来处理  
            mDefaultHandler.uncaughtException(thread, ex);  
        } else {  
            android.os.Process.killProcess(android.os.Process.myPid());  
            System.exit(1);  
        }  
    }  
  
    private boolean handleException(final Throwable ex) {
        if (ex == null) {
            return false;
        }

        long timestamp = System.currentTimeMillis();
        SPUtils.put(mContext, "ERRORLOGTIME", timestamp + "");
        collectDeviceInfo(mContext);
        final String errorReport = join(infos, ex);
        // The upload runs through a FutureTask on a new thread, so the crashing thread can poll it
        // with a time bound instead of blocking on the network.
        Callable<Integer> call = new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return SystemService.getInstance().syncUpErrorToServer(TAG, errorReport);
            }
        };
        int result = -1;
        FutureTask<Integer> task = new FutureTask<Integer>(call);
        new Thread(task).start();
        long currentTime = 0;
        // 最多等待约3秒上报结果
        while (true) {
            // Polls every 500 ms; after the seventh sleep currentTime is 3500, which is above
            // 3000, and get can then wait up to three more seconds, so the total wait can reach
            // about 6.5 seconds.
            try {
                if (task.isDone()) {
                    result = task.get(3, TimeUnit.SECONDS);
                    break;
                }
                Thread.sleep(500);
                currentTime += 500;
                if (currentTime > 3000) {
                    result = task.get(3, TimeUnit.SECONDS);
                    break;
                }
            } catch (Exception e) {
                // Any failure, such as a timeout from get, an exception thrown by the upload, or
                // an interrupted sleep, falls back to writing the report to a file.
                Log.e(TAG, "error : ", e);
                saveCrashInfo(join(infos, ex));
                return true;
            }
        }

        if (result != HttpURLConnection.HTTP_OK) {
            saveCrashInfo(join(infos, ex));
        }
        Log.i(TAG, result + "");
        return true;
    }
  
    /** 
     * 保存错误信息到文件中 
     */  
    public void saveCrashInfo(String errorReport) {  

        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {

            final String fileName = "crash_log.ini";

            // Uses the app's own folder when the device runs above Android Q, when the app targets
            // Q or later, or when the permission check returns true; otherwise it writes under the
            // external storage root.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                    || mContext.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q
                    || CheckNeedPermissionStateUtils.checkNeedStoragePermissionState(mContext)) {
                saveCrash2InternalStorage(errorReport, fileName);
            } else {
                saveCrash2ExternalStorage(errorReport, fileName);
            }
        }
    }

    private void saveCrash2InternalStorage(String errorReport, String fileName) {
        File docFile;
        // From KitKat on, the file goes in the app-specific Documents folder on external storage;
        // earlier versions use internal files storage.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            docFile = mContext.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        } else {
            docFile = mContext.getFilesDir();
        }

        String docFilePath = docFile.getPath() + "/" + fileName;
        File outputFile = new File(docFilePath);
        saveCrash2File(errorReport, docFile, outputFile);
    }

    private void saveCrash2ExternalStorage(String errorReport, String fileName) {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" +
                mContext.getPackageName();
        File dir = new File(path);
        String filePath = path + "/" + fileName;
        final File file = new File(filePath);

        saveCrash2File(errorReport, dir, file);
    }

    /**
     * Creates missing folders, then overwrites the file, so only the latest report is kept; the
     * text uses the platform default charset, and an IOException is only printed.
     */
    private void saveCrash2File(String errorReport, File dir, File file) {
        if (!dir.exists()) {
            dir.mkdirs();
        }

        try {
            file.createNewFile();
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(errorReport.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
