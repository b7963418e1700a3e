package com.jalvofen;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

/**
 * Splash screen: starts billing setup, waits five seconds off the main thread, then opens the main
 * screen.
 */
public class SplashActivity extends AppCompatActivity {

    private InAppBilling inAppBilling;

    private Context mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        inAppBilling = new InAppBilling(this);

        inAppBilling.onCreate();

        mContext = this;

        Thread timerThread = new Thread() {
            @Override
            public void run() {
                try {
                    sleep(5000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    // The finally block still runs after this return, so an interrupted wait opens
                    // the main screen anyway.
                    return;
                } finally {

                    Intent intentMain = new Intent(SplashActivity.this, ActivityMainNew.class);
                    intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intentMain);
                    // Finishing removes the splash from the back stack, so back never returns to
                    // it.
                    finish();
                }
            }
        };

        timerThread.start();


    }
}
