/*
 * Service that offers no binding interface, plus a static nested receiver that only prints the
 * action of each broadcast it gets.
 */
package com.galnovex.elx.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class BootStartService extends Service {

    @Override
    public IBinder onBind(Intent arg0) {
	System.out.println("我开机了启动了。。。。。。000");
        // Returning null means no client can bind to this service.
        return null;
    }
    static public class PhoneReceiver extends BroadcastReceiver {  

        @Override  
        public void onReceive(Context context, Intent intent) {
            System.out.println("action"+intent.getAction());  
            System.out.println("我开机了启动了。。。。。。111");
        }  

    } 
}
