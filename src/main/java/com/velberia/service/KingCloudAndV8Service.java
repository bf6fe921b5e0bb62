/*
 * Runs as a sticky background service that keeps one TCP connection to a management server and
 * scans installed apps by sending each APK's MD5 to a cloud lookup. Broadcasts drive it:
 * IP_SEND_SERVICE opens the socket and sends host info, SCAN_SEND_SERVICE starts or cancels a
 * scan, and DANGER_SEND_SERVICE uploads a given byte array. Each server reply is split into a
 * fixed-length header and a body, and initResult handles it by protocol type and id. A successful
 * registration reply triggers a version report, and a successful version report starts the
 * periodic heartbeat and update-path uploads. The receiver, the AsyncTasks and the scan threads
 * all share the socket, its output stream and ThreadStatu.
 */
package com.velberia.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.welritra.mobile.android.md5.FileMd5;
import com.welritra.mobile.android.md5.FileStatus;
import com.welritra.mobile.android.md5.datatype.KfcDetectResult;
import com.welritra.mobile.android.md5.impl.AndroidMd5;
import com.welritra.mobile.android.md5.util.NetDetect;
import com.welritra.mobile.android.md5.util.ToolsUtils;
import com.drarivik.policemanageconsole.bean.ProtocolHeader;
import com.drarivik.policemanageconsole.bean.scanFinishInfo;
import com.velberia.Info.DangerInfo;
import com.velberia.Info.MessageInfo;
import com.velberia.Utils.MySqliteUtils;
import com.velberia.Utils.ParseUtil;
import com.velberia.Utils.Protocol;
import com.velberia.Utils.SharedPreferencesEntity;
import com.velberia.Utils.SharedPreferencesUtil;
import com.velberia.Utils.V8Info;
import com.velberia.view.DangerActivity;
import com.velberia.view.MessageActivity;
import com.velberia.view.SecureActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.welritra.avclient.R;

import org.json.JSONException;
import org.json.JSONObject;

public class KingCloudAndV8Service extends Service {

    /**
     * Actions this service broadcasts: the connection result, one progress update per scanned
     * package, and the end of a scan.
     */
    public static final String BROADCAST_RECEIVER_IP = "BROADCAST_RECEIVER_IP";
    public static final String BROADCAST_RECEIVER_SACN = "BROADCAST_RECEIVER_SACN";
    public static final String BROADCAST_RECEIVER_SACN_FINISH = "BROADCAST_RECEIVER_SACN_FINISH";

    /**
     * Actions the receiver listens for; other components send these to drive the service.
     */
    public static final String IP_SEND_SERVICE = "IP_SEND_SERVICE";
    public static final String SCAN_SEND_SERVICE = "SCAN_SEND_SERVICE";
    public static final String DANGER_SEND_SERVICE = "DANGER_SEND_SERVICE";

    /**
     * Replaced on every V8Http call and closed in onDestroy; V8UpLoad sends nothing while it is
     * null or closed.
     */
    private Socket socket;
    private OutputStream out;
    /**
     * Volatile because the main thread writes it while a scan thread reads it. Setting it to false
     * stops a running scan at its next package and also skips the result screen and the scan
     * report.
     */
    volatile boolean ThreadStatu = true;


    /**
     * onReceive runs on the main thread, so the scan goes to its own thread and the socket work
     * goes to AsyncTasks.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(IP_SEND_SERVICE)) {//触发注册和版本更新上报
                V8Http();
            } else if (action.equals(SCAN_SEND_SERVICE)) {//扫描
                // A missing extra reads as false, so such a broadcast only cancels a running scan
                // and starts nothing.
                ThreadStatu = intent.getBooleanExtra("ThreadStatu", false);
                Thread t = new Thread(new Runnable() {
                    public void run() {
                        ScanApk();
                    }
                });
                // The thread is always created but is started only when the flag is true.
                if (ThreadStatu) {
                    t.start();
                }
            } else if (action.equals(DANGER_SEND_SERVICE)) {//病毒包上报
                V8UpLoad(intent.getByteArrayExtra("danger"));
            }
        }
    };

    //每隔60s上报一次客户端状态
    private Handler heartbeatHandler = new Handler();
    private Runnable heartbeatTask = new Runnable() {
        public void run() {
            // Reschedules itself before uploading, so it repeats every 60000 ms until the
            // handler's callbacks are removed.
            heartbeatHandler.postDelayed(this, 1000 * 60 * 1);
            V8UpLoad(new V8Info().clientState());
        }
    };
    //每隔180秒上报一次更新路径
    private Handler updatePathHandler = new Handler();
    private Runnable updatePathTask = new Runnable() {
        public void run() {
            // 1000 * 60 * 3 = 180000 ms between update-path reports.
            updatePathHandler.postDelayed(this, 1000 * 60 * 3);
            V8UpLoad(new V8Info().preUpdatePath());
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // Null means the service cannot be bound; it is only started.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Each action is registered with its own filter on the same receiver, and onDestroy
        // unregisters that receiver once.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(IP_SEND_SERVICE);
        registerReceiver(receiver, intentFilter);
        IntentFilter intentFilterScan = new IntentFilter();
        intentFilterScan.addAction(SCAN_SEND_SERVICE);
        registerReceiver(receiver, intentFilterScan);
        IntentFilter intentFilterDanger = new IntentFilter();
        intentFilterDanger.addAction(DANGER_SEND_SERVICE);
        registerReceiver(receiver, intentFilterDanger);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is not read: after the system kills the service it is recreated, and all work
        // arrives through broadcasts.
        return Service.START_STICKY;
    }

    /**
     * Runs on a worker thread. For each installed package it looks up a virus name and broadcasts
     * progress, then broadcasts the finish action. If the scan was not cancelled, it opens the
     * danger or secure screen and uploads a summary over the socket.
     */
    public void ScanApk() {
        List<DangerInfo> list_virus = new ArrayList<DangerInfo>();
        List<PackageInfo> apkInfos = getPackageManager().getInstalledPackages(0);
        // getVirusName returns null when the cloud lookup failed, so one unchecked package clears
        // this flag and blocks the secure screen even when no virus was found.
        boolean allChecked = true;//云端查询失败的应用未检测，不算安全
        for (int i = 0; i < apkInfos.size(); i++) {
            if (ThreadStatu) {
                // Computed before package i is handled, so the value runs from 0 up to less than
                // 100. With 4 packages it is 0, 25, 50, 75; the finish broadcast marks completion.
                int progress = (i * 100) / apkInfos.size();
                PackageInfo pi = apkInfos.get(i);
                String mPackageName = pi.packageName;
                String virusName = getVirusName(mPackageName);
                allChecked &= virusName != null;
                Intent intent = new Intent(BROADCAST_RECEIVER_SACN);
                // An empty string means checked and clean. Null (unchecked) also reaches the else
                // branch and is reported as not a virus.
                if (virusName != null && !virusName.equals("")) {
                    intent.putExtra("mPackageName", mPackageName);
                    intent.putExtra("ApkCount", progress);
                    intent.putExtra("isVirus", true);
                    DangerInfo dangerInfo = new DangerInfo();
                    dangerInfo.setPackageName(pi.packageName);
                    dangerInfo.setVirusName(virusName);
                    list_virus.add(dangerInfo);
                    sendBroadcast(intent);
                } else {
                    intent.putExtra("mPackageName", mPackageName);
                    intent.putExtra("ApkCount", progress);
                    intent.putExtra("isVirus", false);
                    sendBroadcast(intent);
                }
            } else {
                // A cancelled scan returns here, with no finish broadcast, no result screen and no
                // report.
                return;
            }
        }

        // Sent whenever the loop completes, even if the flag turned false after the last package.
        Intent finishIntent = new Intent(BROADCAST_RECEIVER_SACN_FINISH);
        sendBroadcast(finishIntent);

        if (ThreadStatu) {
            if (list_virus.size() > 0) {
                Intent intent = new Intent(this, DangerActivity.class);
                intent.putExtra("virus_list", (Serializable) list_virus);
                intent.putExtra("VirusCount", list_virus.size());
                // NEW_TASK is required to start an activity from a service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(intent);
            } else if (allChecked) {
                Intent intent = new Intent(this, SecureActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(intent);
            }
            // Only the total, the finish time in epoch milliseconds and the virus list carry data;
            // the other fields are sent as empty strings.
            scanFinishInfo sfi = new scanFinishInfo();
            sfi.setFileTotal(String.valueOf(apkInfos.size()));
            sfi.setScanFinishTime(String.valueOf(System.currentTimeMillis()));
            sfi.setScanType("");
            sfi.setVirusCleaned("");
            sfi.setVirusDelete("");
            sfi.setVirusFailed("");
            sfi.setVirusList(list_virus);
            sfi.setVirusQuarantine("");
            sfi.setVirusTotal("");
            // Goes through V8UpLoad, so nothing is sent if the socket is not open.
            V8UpLoad(new V8Info().preScanFinishInfo(sfi));
        }
    }

    /**
     * Returns the virus name for a flagged APK, "" for a clean one or an uninstalled package, and
     * null when the cloud query failed or gave no result for the file's MD5.
     */
    private String getVirusName(String packageName) {
        String virusName = "";
        try {
            File file = new File(getPackageManager().getApplicationInfo(packageName, 0).sourceDir);
            // A fresh instance per package, so VirusName starts at "" and no result carries over
            // from the previous package.
            ApkFileStatus apkFileStatus = new ApkFileStatus();
            virusName = apkFileStatus.getVirusName(file);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return virusName;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        // Removing both handlers' callbacks stops the periodic uploads for good.
        heartbeatHandler.removeCallbacksAndMessages(null);
        updatePathHandler.removeCallbacksAndMessages(null);
        // The 30-second linger set in V8Http can make close block that long while unsent data
        // remains.
        AsyncTask.execute(new Runnable() {//带SO_LINGER的socket不在主线程关闭
            public void run() {
                try {
                    if (socket != null) {
                        socket.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 新建socket 获取注册信息 版本更新信息
     */
    public void V8Http() {
        // The same intent reports success or failure through the socketConnectStatu extra.
        final Intent intent = new Intent(BROADCAST_RECEIVER_IP);

        AsyncTask<byte[], Integer, byte[]> task = new AsyncTask<byte[], Integer, byte[]>() {
            @Override
            protected byte[] doInBackground(byte[]... params) {
                // Host and port come from preferences. The port must be a decimal integer string,
                // or parseInt throws before any connection is attempted.
                String str_url = SharedPreferencesEntity.getInstance().getString("CLIENT_IP_SP");
                int port = Integer.parseInt(SharedPreferencesEntity.getInstance().getString("CLIENT_POST_SP"));
                try {
                    if (socket != null) {//重新注册时关闭旧的socket
                        socket.close();
                    }
                    // Blocks until connected; a connection failure raises IOException and
                    // broadcasts the failure.
                    socket = new Socket(str_url, port);
                    // Blocking reads give up after 5000 ms.
                    socket.setSoTimeout(5000);
                    socket.setTcpNoDelay(true);
                    socket.setSoLinger(true, 30);
                    socket.setKeepAlive(true);
                    out = socket.getOutputStream();
                    // Host info is the first message on each new connection; its reply is handled
                    // as a registration response in initResult.
                    out.write(new V8Info().HostInfo());
                    out.flush();
                    if (socket.isConnected() && !socket.isClosed()) {
                        intent.putExtra("socketConnectStatu", true);
                        // Connected is reported right after the first write, before any reply is
                        // read.
                        sendBroadcast(intent);
                        try {
                            // Waits 2 s, then reads only the bytes already buffered; a reply that
                            // arrives later is not read here.
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        InputStream in = socket.getInputStream();
                        // Fewer buffered bytes than one header gives null, and nothing is parsed.
                        if (in.available() >= Protocol.HEADER_LENGTH_DATA) {
                            byte[] reply = new byte[in.available()];
                            in.read(reply);
                            String responseInfo = new String(reply);
                            System.out.println("--------------------responseInfo" + responseInfo);
                            return reply;
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    intent.putExtra("socketConnectStatu", false);
                    sendBroadcast(intent);
                }
                return null;
            }

            @Override
            protected void onPostExecute(byte[] result) {
                // onPostExecute runs on the main thread, so initResult, its notifications and its
                // handler posts run there too.
                if (result != null && result.length > 0) {
                    System.out.println("============result" + result);
                    initResult(result);
                }
            }
        };
        // On platforms where AsyncTask.execute runs tasks serially, this connect waits behind any
        // queued uploads, each of which sleeps 2 s.
        task.execute();
    }

    /**
     * 上报内容
     *
     * @param b 要上报的信息
     */
    public void V8UpLoad(final byte[] b) {
        // Sends b over the shared socket, waits 2 s and reads whatever reply is buffered; if the
        // socket is null or closed, the data is dropped without a retry.
        AsyncTask<byte[], Integer, byte[]> task = new AsyncTask<byte[], Integer, byte[]>() {
            @Override
            protected byte[] doInBackground(byte[]... params) {
                if (socket != null && !socket.isClosed()) {
                    boolean connected = socket.isConnected();
                    try {
                        if (connected) {
                            out = socket.getOutputStream();// 获取服务端输出流
                            out.write(b);
                            out.flush();
                            try {//睡2s，不然有可能收不到服务端返回的内容
                                Thread.sleep(2000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            InputStream in = socket.getInputStream();
                            if (in.available() >= Protocol.HEADER_LENGTH_DATA) {
                                byte[] reply = new byte[in.available()];
                                in.read(reply);
                                String responseInfo = new String(reply);
                                System.out.println(responseInfo);
                                return reply;
                            }
                        }
                    } catch (IOException e) {
                        // Only the heartbeat stops on a write or read error; the update-path task
                        // keeps posting uploads.
                        heartbeatHandler.removeCallbacks(heartbeatTask);
                        e.printStackTrace();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(byte[] result) {
                if (result != null && result.length > 0) {
                    System.out.println("============result" + result);
                    initResult(result);
                }
            }
        };
        task.execute();
    }

    /**
     * Callers pass only replies with at least HEADER_LENGTH_DATA bytes; everything after the
     * header is the body. For example, with a 16-byte header a 40-byte reply gives a 24-byte body.
     */
    public void initResult(byte[] resultArr) {
        byte[] protocolHeaderToBytes = new byte[Protocol.HEADER_LENGTH_DATA];
        byte[] bodyByte = new byte[resultArr.length - Protocol.HEADER_LENGTH_DATA];
        System.arraycopy(resultArr, 0, protocolHeaderToBytes, 0, protocolHeaderToBytes.length);
        System.arraycopy(resultArr, Protocol.HEADER_LENGTH_DATA, bodyByte, 0, bodyByte.length);

        ProtocolHeader mProtocolHeader = new ProtocolHeader();
        // The header gives the message type (2 response, 1 notification, 4 message) and the
        // protocol id used by the nested switches.
        mProtocolHeader = mProtocolHeader.parseProtocolHeader(protocolHeaderToBytes);
        int mProtocolId = mProtocolHeader.getPtlId();
        int mProtocolType = mProtocolHeader.getPtlType();
        switch (mProtocolType) {
            case 2:// 响应
                switch (mProtocolId) {
                    case Protocol.REG:// 注册
                        try {
                            String[] mRegResult = ParseUtil.getInstance().parseRegResult(new String(bodyByte));
                            // Element 0 equal to "1" means success and element 1 is the host id.
                            // Storing it and sending version info leads to the
                            // UPDATE_FINISHED_FEEDBACK branch below.
                            if (mRegResult[1] != null && mRegResult[0].equals("1")) {
                                SharedPreferencesUtil.getInstance().setString("HOST_ID", mRegResult[1]);
                                V8UpLoad(new V8Info().preClientVersionInfo());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case Protocol.UPDATE_FINISHED_FEEDBACK:// 版本上报
                        try {
                            String mUpdateVersionResult = ParseUtil.getInstance().parseUpdateVersionResult(new String(bodyByte));
                            if (mUpdateVersionResult != null && mUpdateVersionResult.equals("1")) {
                                System.out.println("-----------------------版本上报成功");
                                heartbeatHandler.removeCallbacksAndMessages(null);//重新注册时不再叠加定时上报
                                updatePathHandler.removeCallbacksAndMessages(null);
                                // The first heartbeat and update-path upload come one full period
                                // later, not at once.
                                heartbeatHandler.postDelayed(heartbeatTask, 1000 * 60 * 1);
                                updatePathHandler.postDelayed(updatePathTask, 1000 * 60 * 3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case Protocol.HEART_BEAT:// 心跳
                        try {
                            String mHeartBeatResult = ParseUtil.getInstance().parseHeartBeatResult(new String(bodyByte));
                            if (mHeartBeatResult != null && mHeartBeatResult.equals("1")) {
                                System.out.println("-----------------------心跳发送成功");
                            }
                        } catch (Exception e) {

                        }
                        break;
                    case Protocol.GET_UPDATE_PATH:// 获取更新路径
                        try {
                            String returnStr = new String(bodyByte);
                            // The body is cut from its first "{" before parsing. Without a brace,
                            // substring throws and the empty catch drops the reply; a parsed
                            // result is only printed.
                            String[] mUpdateResult = ParseUtil.getInstance().parseGetUpdatePathResult(returnStr.substring(returnStr.indexOf("{"), returnStr.length()));
                            System.out.println("--------------mUpdateResult---------" + mUpdateResult[0]);
                            System.out.println("-----------mUpdateResult----------------------" + mUpdateResult[1]);
                        } catch (Exception e) {
                        }
                        break;
                    default:
                        break;
                }
                break;
            case 1:// 通知
                switch (mProtocolId) {
                    case Protocol.NOTIFY:
                        try {
                            String mScanResult = ParseUtil.getInstance().parseNotifyResult(new String(bodyByte));
                            // Any non-empty result starts a scan. Setting the flag first makes
                            // sure an earlier cancel does not stop it at its first package.
                            if (!TextUtils.isEmpty(mScanResult)) {
                                System.out.println("---------------------收到指令,开始扫描");
                                ThreadStatu = true;
                                new Thread(new Runnable() {
                                    public void run() {
                                        ScanApk();
                                    }
                                }).start();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
            case 4:// 消息
                switch (mProtocolId) {
                    // The body is JSON: kptl_v5 holds KANSendMessage, which holds Title and a
                    // Content object with Message.
                    case 0:
                        String messageContent = new String(bodyByte);
                        System.out.println("--------++++++++++++++++++++++------messageContent---------------------------" + messageContent);
                        try {
                            JSONObject obj = new JSONObject(messageContent);
                            if (obj != null) {
                                JSONObject objKs = obj.optJSONObject("kptl_v5");
                                // The text check runs first; optJSONObject returns null for a
                                // missing key, and the next null check covers that case.
                                if (objKs != null && objKs.toString().contains("KANSendMessage")) {
                                    JSONObject objReg = (objKs.optJSONObject("KANSendMessage"));
                                    if (objReg != null) {
                                        JSONObject object = objReg.optJSONObject("Content");
                                        String sContent = object.optString("Message");
                                        String sTitle = objReg.optString("Title");
                                        NotificationManager manager = (NotificationManager) getApplicationContext().getSystemService(NOTIFICATION_SERVICE);
                                        Notification notification = new Notification(R.drawable.logo, sTitle, System.currentTimeMillis());
                                        notification.flags |= Notification.FLAG_ONGOING_EVENT; // 常驻通知栏
                                        notification.flags |= Notification.FLAG_SHOW_LIGHTS; // 开启指示灯
                                        notification.ledARGB = Color.BLUE;
                                        notification.ledOnMS = 5000; //闪光时间，毫秒
                                        CharSequence contentTitle = sTitle;// 通知栏标题  
                                        CharSequence contentText = sContent; // 通知栏内容  
                                        Intent notificationIntent = new Intent(this, MessageActivity.class); // 点击该通知后要跳转的Activity
                                        // A random request code, together with
                                        // FLAG_UPDATE_CURRENT, gives each message its own
                                        // PendingIntent.
                                        int requestCode = (new Random()).nextInt();//请求码取随机数
                                        PendingIntent contentItent = PendingIntent.getActivity(this, requestCode, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                        notification.setLatestEventInfo(this, contentTitle, contentText, contentItent);
                                        // Id 0 is reused, so each new message replaces the
                                        // previous notification on screen.
                                        manager.notify(0, notification);// 把Notification传递给NotificationManager  

                                        List<MessageInfo> list = new ArrayList<>();
                                        MessageInfo messageInfo = new MessageInfo();
                                        messageInfo.setMSG_TITLE(sTitle);
                                        messageInfo.setMSG_CONTENT(sContent);
                                        // Format includes milliseconds and is stored as text.
                                        String time = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss SSS").format(new Date(System.currentTimeMillis()));
                                        messageInfo.setMSG_TIME(time);
                                        // Each message is saved as unread so the message screen
                                        // can tell it apart from read ones.
                                        messageInfo.setRead("false");
                                        list.add(messageInfo);
                                        MySqliteUtils mySqliteUtils = new MySqliteUtils(getApplicationContext());
                                        mySqliteUtils.insert(list);
                                    }
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;

                }

        }

    }

    /**
     * Holds one file's lookup state: checkFile records fileName, getFileMD5 reuses it, and
     * getFileStatus leaves its result in VirusName.
     */
    class ApkFileStatus implements FileStatus {
        FileMd5 androidMd5 = null;
        String fileName = "";
        String VirusName = "";

        /**
         * The return value of getFileStatus is ignored; only the VirusName it sets is returned.
         */
        public String getVirusName(File file) {
            getFileStatus(file.getPath());
            return VirusName;
        }

        @Override
        public int getFileStatus(String fileName) {
            int check = checkFile(fileName);
            if (FileMd5.FILESTATUS_ISANDROIDFILE == check) {
                byte[] md5 = getFileMD5();
                if (md5 == null) {
                    // -1 marks a file whose MD5 could not be computed; VirusName stays "".
                    check = -1;
                } else {
                    Map<String, KfcDetectResult> detResultMap = new HashMap<String, KfcDetectResult>();
                    int status = checkMD5toServer(md5, detResultMap);
                    // The lookup results are keyed by lowercase hex MD5, so the local digest is
                    // converted the same way before the lookup.
                    String md5Hex = new String(ToolsUtils.MD5ByteToChar(md5)).toLowerCase();
                    if (status == 0 && detResultMap.containsKey(md5Hex)) {
                        KfcDetectResult result = detResultMap.get(md5Hex);
                        if (result != null && result.getuStatus() == 3) {//3 为病毒
                            VirusName = result.getPszVirusName();
                        }
                    } else {//云端查询失败，未检测
                        // Reached for a nonzero status and also for a status of 0 with no entry
                        // for this MD5.
                        VirusName = null;
                    }
                    // 1 means a cloud query was made, whatever its outcome; file types that are
                    // not Android files keep the status from setFile.
                    check = 1;
                }
            }
            return check;
        }

        @Override
        public int checkFile(String fileName) {
            int status;
            this.fileName = fileName;
            // Created once and reused; getFileMD5 calls checkFile again, so the file is set twice
            // per lookup.
            if (androidMd5 == null) {
                androidMd5 = new AndroidMd5();
            }

            status = androidMd5.setFile(fileName);
            return status;
        }

        @Override
        public byte[] getFileMD5() {
            byte[] md5 = null;
            int check = checkFile(fileName);
            if (FileMd5.FILESTATUS_ISANDROIDFILE != check) {
                md5 = null;
            } else {
                md5 = androidMd5.CalculateMd5();
                // The hex string is only printed; the raw digest is what is returned.
                String md5codeString = ToolsUtils.md5Java(md5);
                System.out.println(md5codeString);
            }
            return md5;
        }

        @Override
        public int checkMD5toServer(byte[] md5, Map<String, KfcDetectResult> results) {
            // 云端查询文件MD5
            NetDetect detect = new NetDetect();
            // Stays -1 if the detection call throws, which getFileStatus treats as a failed
            // lookup.
            int i = -1;
            try {
                String url = "http://cf.duba.net/query3";

                i = detect.FileSignNetDetect(md5, url, results);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return i;
        }
    }
}
