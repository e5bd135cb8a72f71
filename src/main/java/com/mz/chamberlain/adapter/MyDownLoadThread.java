/*
 * A background thread that steps a RoundProgressBar from 0 toward progress in increments of 3,
 * with a 20 ms sleep between steps. Each value is posted to a Handler, so setProgress runs on the
 * thread that built this object; that thread needs a Looper.
 */
package com.mz.chamberlain.adapter;

import android.os.Handler;
import android.os.Message;

import com.mz.chamberlain.views.RoundProgressBar;

public class MyDownLoadThread extends Thread{
	private RoundProgressBar pBar;
	private int progress;
	private int index=0;
	
	public MyDownLoadThread(RoundProgressBar pBar,int progress){
		this.pBar=pBar;
		this.progress=progress;
	}
	
	private Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			pBar.setProgress(msg.arg1);
		};
	};
	
	@Override
	public void run() {
		// For progress=10 it posts 3, 6, 9 and 12, then stops because 12>10. The last value can
		// pass progress by up to 2.
		while(index<=progress){
			index+=3;
			handler.obtainMessage(0, index, 0).sendToTarget();
			try {
				sleep(20);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if(index>progress){
				break;
			}
		}
	};
}
