/*
 * Watches package installs and removals and checks each newly installed app against a cloud MD5
 * lookup. Each install is handed to a background thread, which hashes the APK through the inner
 * ApkFileStatus and queries the server. The result is either a toast on the main thread, or a
 * DangerInfo appended to list_virus followed by an activity launch carrying the list. Removals
 * prune that same list, so every access to it is synchronized on the list itself.
 */
package com.velberia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.widget.Toast;

import com.welritra.mobile.android.md5.FileMd5;
import com.welritra.mobile.android.md5.FileStatus;
import com.welritra.mobile.android.md5.datatype.KfcDetectResult;
import com.welritra.mobile.android.md5.impl.AndroidMd5;
import com.welritra.mobile.android.md5.util.NetDetect;
import com.welritra.mobile.android.md5.util.ToolsUtils;
import com.velberia.Info.DangerInfo;
import com.velberia.view.DangerActivity;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ApkStatusListenerService extends Service {

    /**
     * Holds flagged packages until their uninstall, so each DangerActivity launch receives every
     * flagged app still installed, not only the newest.
     */
    List<DangerInfo> list_virus=new ArrayList<DangerInfo>();

    public ApkStatusListenerService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 监听应用的安装和卸载，首先需要创建IntentFilter，并设置监听的action与scheme
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("android.intent.action.PACKAGE_ADDED");
        mFilter.addAction("android.intent.action.PACKAGE_REMOVED");
        // Package broadcasts carry a package: URI as their data, so without this scheme the filter
        // would match none of them.
        mFilter.addDataScheme("package");
        // 注册广播接收者
        registerReceiver(receiver, mFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Lets the system recreate the service after it is killed, which runs onCreate again and
        // registers the receiver anew.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }


    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("android.intent.action.PACKAGE_ADDED")) {
                // The check makes a blocking network request, so it runs off the main thread that
                // onReceive is called on.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String name = intent.getDataString();
                        // Turns a data string such as package:com.example.app into
                        // com.example.app.
                        String packagename=name.replace("package:","");
                        //检查病毒
                        String virusName=getVirusName(packagename);
                        //获取应用程序名称
                        String appname=null;
                        PackageManager pm = getApplicationContext()
                                .getPackageManager();
                        ApplicationInfo applicationInfo = null;
                        try {
                            applicationInfo = pm.getApplicationInfo(packagename,
                                    PackageManager.GET_META_DATA);
                            appname=(String)pm.getApplicationLabel(applicationInfo);
                        } catch (PackageManager.NameNotFoundException e1) {
                            e1.printStackTrace();
                        }

                        if(virusName == null || virusName.equals("")){
                            //Toast只能在主线程显示；云端查询失败时不报安全
                            final String toastText = appname+(virusName == null ? "云端查询失败,未检测..." : "安全无风险...");
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getApplicationContext(),toastText,Toast.LENGTH_SHORT).show();
                                }
                            });
                        } else {
                            //发现有风险，先将结果存入列表中
                            DangerInfo info = new DangerInfo();
                            info.setPackageName(packagename);
                            info.setVirusName(virusName);

                            // Holding the same lock as the removal loop keeps the list from
                            // changing while it is serialized into the intent.
                            synchronized (list_virus) {
                                list_virus.add(info);
                                //传递列表信息给主界面显示
                                Intent intent = new Intent(getApplicationContext(), DangerActivity.class);
                                // The whole list, not just the new entry, travels in the extras,
                                // and VirusCount is its size at the moment of sending.
                                intent.putExtra("virus_list",(Serializable)list_virus);
                                intent.putExtra("VirusCount",list_virus.size());
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//解决无法在Activity外启动Activity的问题
                                getApplication().startActivity(intent);
                            }
                        }
                    }
                }).start();
            } else if (action.equals("android.intent.action.PACKAGE_REMOVED")) {
                String name = intent.getDataString();
                //查出是该包名，若在集合中有则删除集合中对应内容
                String packagename=name.replace("package:","");
                synchronized (list_virus) {
                    for (int i=0;i<list_virus.size();i++){
                        if(packagename.equals(list_virus.get(i).getPackageName())){
                            // Decrementing i re-checks the slot the next element shifted into;
                            // removing A from [A, B, A] clears index 0, then checks B at 0 and the
                            // last A at 1.
                            list_virus.remove(i--);
                        }
                    }
                }
            }
        }
    };

    /*
    * 检查病毒
    * */

    private String getVirusName(String packagename) {
        // Stays empty if the package can no longer be found, which the caller treats like a clean
        // result.
        String virusName="";
        //得到该包管理器
        PackageManager packageManager = this.getPackageManager();
        //得到该应用程序信息
        ApplicationInfo applicationInfo = null;
        try {
            applicationInfo = packageManager.getApplicationInfo(packagename, 0);
            File apkFile = new File(applicationInfo.sourceDir);
            ApkFileStatus apkFileStatus = new ApkFileStatus();
            virusName = apkFileStatus.getVirusName(apkFile);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return virusName;
    }

    /**
     * checkFile must run first, since it records the path that getFileMD5 hashes; getFileStatus
     * drives the steps and leaves the verdict in VirusName.
     */
    class ApkFileStatus implements FileStatus {

        FileMd5 androidMd5 = null;
        String fileName = "";
        /**
         * Becomes the server's virus name for a risky file or null after a failed query; each
         * check uses a new instance.
         */
        String VirusName = "";

        /**
         * The int status is dropped; only the side effect on VirusName is returned.
         */
        public String getVirusName(File file) {
            getFileStatus(file.getPath());
            return VirusName;
        }


        @Override
        public int getFileStatus(String absoluteFilePath) {
            int CheckFileResult = checkFile(absoluteFilePath);
            if (FileMd5.FILESTATUS_ISANDROIDFILE == CheckFileResult) {

                byte[] binData = getFileMD5();
                if (binData == null) {
                    // -1 marks a hashing failure, and VirusName keeps its empty default.
                    CheckFileResult = -1;
                } else {
                    Map<String, KfcDetectResult> detResultMap = new HashMap<String, KfcDetectResult>();
                    int result = checkMD5toServer(binData, detResultMap);
                    // The result for this file is looked up under the lowercase hex form of the
                    // digest.
                    String md5Hex = new String(ToolsUtils.MD5ByteToChar(binData)).toLowerCase();

                    // 状态为3表示有风险，记录病毒名称
                    if (result == 0 && detResultMap.containsKey(md5Hex)) {
                        KfcDetectResult r = detResultMap.get(md5Hex);
                        if (r != null && r.getuStatus() == 3) {
                            VirusName = r.getPszVirusName();
                        }
                    } else {
                        // 云端查询失败，未检测
                        VirusName = null;
                    }
                    CheckFileResult = 1;
                }
            }
            return CheckFileResult;
        }

        @Override
        public int checkFile(String absoluteFilePath) {
            fileName = absoluteFilePath;
            if (androidMd5 == null) {
                androidMd5 = new AndroidMd5();
            }
            return androidMd5.setFile(absoluteFilePath);
        }

        @Override
        public byte[] getFileMD5() {
            byte[] binData = null;

            // Reloads the path saved by the earlier checkFile, so calling this first would work on
            // an empty path.
            int CheckFileResult = checkFile(fileName);
            if (FileMd5.FILESTATUS_ISANDROIDFILE != CheckFileResult) {
                binData = null;
            } else {
                binData = androidMd5.CalculateMd5();
                String md5code = ToolsUtils.md5Java(binData);
                System.out.println(md5code);
            }
            return binData;
        }


        @Override
        public int checkMD5toServer(byte[] md5, Map<String, KfcDetectResult> results) {
            NetDetect detect = new NetDetect();
            //同步接口
            try {

                // Blocks until the server answers, filling results, and passes its return value
                // through.
                return detect.FileSignNetDetect(md5, "http://cf.duba.net/query3", results);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return -1;
        }

    }
}
