package com.mz.chamberlain.adapter;

import android.os.Handler;
import android.os.Message;

import com.mz.chamberlain.views.RoundProgressBar;

/**
 * Animates a bar toward progress in steps of progress/200 every 10 ms. For example, 50 steps by
 * 0.25 for about two seconds. It stops once index reaches progress or passes max, or when
 * interrupted.
 */
public class MyProgressBarThread extends Thread {
	private RoundProgressBar pBar;
	private float progress;
	private float max;
	private float index=0;
	/** Set by interrupt(); steps still queued for the handler no longer reach the bar. */
	private boolean stopped=false;

	public MyProgressBarThread(RoundProgressBar pBar, float progress,float max) {
		this.pBar = pBar;
		this.progress = progress;
		this.max = max;
	}

	/**
	 * Bound to the constructing thread's looper. It reads index when the message is handled, so
	 * the bar shows the latest value, not each step.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (stopped) {
				return;
			}
			pBar.setMax(max);
			pBar.setProgress(index);
		};
	};

	@Override
	public void run() {
		while (index<=progress) {
			index+=progress/200;
			handler.sendEmptyMessage(0);
			try {
				sleep(10);
			} catch (InterruptedException e) {
				return;
			}
			if(index>=progress||index>max){
				break;
			}
		}
	}

	/** Stops the animation; call it on the bar's thread, e.g. when the bar is bound to another row. */
	@Override
	public void interrupt() {
		stopped=true;
		super.interrupt();
	}
}
