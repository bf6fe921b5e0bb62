/*
 * Logs a line when it receives a broadcast whose action is "alarmClock", and ignores every other
 * action.
 */
package com.velberia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class alarmreceiver extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
    	if(intent.getAction().equals("alarmClock")){
            System.out.println("----------收到闹钟了 !!!!---------------------------");
    	}
    }

}
