/*
 * A screen-less activity that reads the "command" string extra and starts DualMenuManagerService
 * for "start". Any other value, including a missing extra, stops the service, and the activity
 * then finishes at once.
 */
package com.almero.dualwindow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class MainActivity extends Activity{

    private Intent startintent;
    private static final String TAG = "DualWindow";
    private static final String TAG_SUB = "[DockMenuManagerService] ";
    
    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        String command = "";
        startintent = getIntent();      
        if(startintent != null){
            try{
                // getStringExtra returns null when the extra is absent, which is why both checks
                // below test for null first.
                command = startintent.getStringExtra("command");
            }catch(Exception e){}
        }
        
        if(command != null && command.equals("start")){
            Log.d(TAG, TAG_SUB + "onCreate() by command start");
            startService(new Intent(this, DualMenuManagerService.class));
        }else if(command != null && command.equals("end")){
            Log.d(TAG, TAG_SUB + "onCreate() by command end");
            stopService(new Intent(this, DualMenuManagerService.class));
        }else{
            Log.d(TAG, TAG_SUB + "onCreate() by commond null");
            stopService(new Intent(this, DualMenuManagerService.class));
        }

        // Finishing right away means the activity never stays on screen.
        finish();
    }
}
