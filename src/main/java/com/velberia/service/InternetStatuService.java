/*
 * Starts the cloud scanning service whenever the active network is an available Wi-Fi connection.
 * The receiver is registered in onCreate and removed in onDestroy, and START_STICKY lets the
 * system restart the service so monitoring resumes.
 */
package com.velberia.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

public class InternetStatuService extends Service {

    /**
     * Both fields are refreshed on every connectivity broadcast and read only inside the receiver.
     */
    private NetworkInfo info;
    private ConnectivityManager manager;
    @Override
    public void onCreate() {
        super.onCreate();
        // 监听网络连接的变化
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

        // 注册广播接收者
        registerReceiver(receiver, mFilter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)){
                manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                // Null when no network is active, for instance right after a disconnect.
                info = manager.getActiveNetworkInfo();
                // 仅在连上WiFi时启动云查杀服务
                if (info != null && info.isAvailable()) {
                    String name = info.getTypeName();
                    // Mobile data and other types never start the scan; each qualifying broadcast
                    // calls startService again, which on a running service only delivers another
                    // onStartCommand.
                    if(name.equals("WIFI")) {
                        Intent it=new Intent(getApplicationContext(), KingCloudAndV8Service.class);
                        startService(it);
                    }
                }
            }

            }

    };
}
