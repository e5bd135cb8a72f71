/*
 * Splash screen that waits 1.5 seconds, then opens MainActivity if the first-load flag is set, or
 * otherwise opens FirstLoadActivity and sets the flag so later launches go straight to the main
 * page.
 */
package com.mz.chamberlain.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.mz.chamberlain.R;
import com.mz.chamberlain.utils.ShareUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * @ClassName: LoadActivity
 * @Description: 加载activity
 * 
 */
public class LoadActivity extends Activity {

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_load);
    findView();
    regListener();
    loadData();
  }

  protected void findView() {
  }

  protected void regListener() {
  }

  protected void loadData() {
    TimerTask task = new TimerTask() {
      @Override
      public void run() {
        Intent intent;
        //判断是否已加载过
        boolean loadedBefore = ShareUtils.getIsFirstLoad(LoadActivity.this);
		if (loadedBefore) { 
            intent = new Intent(LoadActivity.this,MainActivity.class);
        } else {
            intent = new Intent(LoadActivity.this,FirstLoadActivity.class);
            ShareUtils.setIsFirstLoad(LoadActivity.this);
        }	 				 
        startActivity(intent);
        finish();
      }
    };

    Timer timer = new Timer();
    // The task runs once on the Timer's own thread after 1500 ms and closes this screen after
    // starting the next one.
    timer.schedule(task, 1500);
  }
}
