/*
 * Reports screen-on, screen-off and user-present events to one listener, through a broadcast
 * receiver registered on the given Context. observerScreenStateUpdate stores the listener,
 * registers the receiver and then at once reports the current screen state, read from
 * PowerManager.isScreenOn by reflection. stopScreenStateUpdate unregisters the receiver and must
 * come after a registration.
 */
package com.mz.chamberlain.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;

import java.lang.reflect.Method;

/**
 * 
 *  监控/观察手机是否锁屏和解锁
 */
public class ScreenObserver
{
    private Context mContext;
    private ScreenBroadcastReceiver mScreenBroadcastReceiver;
    private observerScreenStateUpdateListener mObserverScreenStateUpdateListener;
    /**
     * Static, so all instances share it and each constructor sets it again; it stays null if the
     * lookup fails.
     */
    private static Method mReflectIsScreenOnMethod;

    public ScreenObserver(Context mContext)
    {
        this.mContext = mContext;
        mScreenBroadcastReceiver = new ScreenBroadcastReceiver();
        try {
            mReflectIsScreenOnMethod = PowerManager.class.getMethod("isScreenOn"); //反射判断屏幕状态
        } catch (NoSuchMethodException e) {
            System.out.println("API<7不可使用使用");
        }
    }
    
    /**
     * 
     * @param observerScreenStateUpdateListener 屏幕锁屏状态监听接口
     */
    public void observerScreenStateUpdate(observerScreenStateUpdateListener observerScreenStateUpdateListener)
    {
        // The listener is set before the receiver is registered, because onReceive calls it
        // without a null check as soon as broadcasts arrive.
        this.mObserverScreenStateUpdateListener = observerScreenStateUpdateListener;
        registerScreenBroadcastReceiver();
        firstGetScreenState();
    }
    
    private class ScreenBroadcastReceiver extends BroadcastReceiver
    {  
        private String action = null;  
        @Override  
        public void onReceive(Context context, Intent intent)
        {
            action = intent.getAction();  
            if (Intent.ACTION_SCREEN_ON.equals(action)) //屏幕点亮
            {
                mObserverScreenStateUpdateListener.onScreenOn();
            } 
            else if(Intent.ACTION_SCREEN_OFF.equals(action)) //屏幕熄灭
            {
                mObserverScreenStateUpdateListener.onScreenOff();
            }
            else if(action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)) //点击HOME键
            {	 	    
                mObserverScreenStateUpdateListener.onUserPresent();;
            }
            else if (Intent.ACTION_USER_PRESENT.equals(action))  //解锁后滑屏显示用户
            {
                mObserverScreenStateUpdateListener.onUserPresent();  
            } 
        }  
    } 
    
    private void registerScreenBroadcastReceiver()
    {  
        IntentFilter filter = new IntentFilter();  
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);  
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);  
        filter.addAction(Intent.ACTION_USER_PRESENT);  
        // The receiver stays registered on mContext until stopScreenStateUpdate is called.
        mContext.registerReceiver(mScreenBroadcastReceiver, filter);  
    }  
    
    private void firstGetScreenState() 
    {
    	PowerManager powerManager = (PowerManager) mContext  
                .getSystemService(Context.POWER_SERVICE);  
    	
    	if (isScreenOnForFirst(powerManager))
    	{  
    		if (mObserverScreenStateUpdateListener != null) 
    		{  
    			mObserverScreenStateUpdateListener.onScreenOn();  
    			System.out.println("===> 刚运行程序时,屏幕为打开状态");
    		}
    		
    	} else 
    	{  
    		if (mObserverScreenStateUpdateListener != null) 
    		{  
    			mObserverScreenStateUpdateListener.onScreenOff();  
    			System.out.println("===> 刚运行程序时,屏幕为关闭状态");
    		}
    	}
    }
    //判断手机屏幕当前状态
    private static boolean isScreenOnForFirst(PowerManager powerManager)  
    {
        // Any failure, including a lookup that left the Method null, falls through to false, so
        // the first report is then onScreenOff.
        boolean screenState = false;  
        try  
        {  
            screenState = (Boolean) mReflectIsScreenOnMethod.invoke(powerManager);  
        } catch (Exception e)  
        {  
        }  
        return screenState;  
    } 

    //关闭锁屏状态广播监听
    public void stopScreenStateUpdate()
    {
        // Throws IllegalArgumentException if the receiver is not registered, as on a second call
        // or a call made before observerScreenStateUpdate.
        mContext.unregisterReceiver(mScreenBroadcastReceiver);
    }
    

    /**
     * Callbacks run on the main thread, where broadcasts are delivered for a receiver registered
     * without a Handler.
     */
    public interface observerScreenStateUpdateListener
    {
        public void onUserPresent();
        public void onScreenOn();
        public void onScreenOff();
    }
}
