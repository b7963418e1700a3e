/*
 * Shows a splash layout, creates an InAppBilling helper and calls its onCreate, then waits five
 * seconds on a background thread before opening ActivityMainNew with FLAG_ACTIVITY_CLEAR_TOP and
 * finishing itself. The wait thread links the two steps: onCreate starts it and onDestroy
 * interrupts it.
 */
package com.jalvofen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class SplashActivity extends AppCompatActivity {

    private InAppBilling inAppBilling;

    private Context mContext;

    private Thread timerThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        inAppBilling = new InAppBilling(this);

        inAppBilling.onCreate();

        mContext = this;

        // The sleep runs off the main thread so the splash stays responsive; startActivity and
        // finish are then called from this background thread.
        timerThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // onDestroy interrupts the wait: the user has left, so the main screen does
                    // not open.
                    return;
                }

                Intent intentMain = new Intent(SplashActivity.this, ActivityMainNew.class);
                intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intentMain);
                finish();
            }
        };

        timerThread.start();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerThread.interrupt();
    }
}
