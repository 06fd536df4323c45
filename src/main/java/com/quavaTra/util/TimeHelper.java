/*
 * Counts down in 1000 ms steps on a Timer thread, posting each value to a Handler as a TIME_MSG
 * message. showTime cancels any running timer and task and starts a new one that fires at once;
 * count keeps its remaining value rather than being reset.
 */
package com.quavaTra.util;

import android.os.Handler;
import android.os.Message;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class TimeHelper {	
		 private Handler mHandler;  
		    private long count;  
		  
		    Timer timer;  
		    public final static int TIME_MSG = 1;  
		    YourTask task;
		  
		    public TimeHelper(Handler hander , long count) {  
		        this.mHandler = hander;  
		        this.count = count;  
		    }  
		      
		    public void showTime() {  
		        if (this.timer!=null) {  
		            this.timer.cancel();  
		        }  
		        if (task != null) task.cancel();
		        timer = new Timer();  
		        task = new YourTask();  
		        timer.schedule(task, new Date(), 1000);  
		      
		    }  
		  
		    /**
		     * Also drops the handler, so later ticks only log; a tick already past its handler check
		     * may still post one message.
		     */
		    public void cancel() {  
		    	if (this.timer!=null) {  
		            this.timer.cancel();  
		        }  
		        if (task != null) task.cancel();
		        this.mHandler = null;
		        this.task = null;
		        this.timer = null;
		    }
		    
		    /**
		     * Each tick sends count and then lowers it by 1000. Once count is negative, the task
		     * cancels itself and its timer but still sends that value; from 2000 the messages are
		     * 2000, 1000, 0 and -1000.
		     */
		    public class YourTask extends TimerTask {  
		        /**
		         * Captured at construction, which showTime does right after assigning the new
		         * timer.
		         */
		        private final Timer ownTimer = timer;
		        @Override  
		        public void run() {  
		        	 Handler handler = mHandler;
		        	 if (handler == null){
		        		 System.out.println("hander为空 无法计时回调");
		        	 }else{
			        	 if (count < 0){  
			                  cancel();
			                  if (ownTimer != null) ownTimer.cancel();
						 }  
				         Message message = new Message();  
				         message.what = TIME_MSG;  
				         message.obj = count;  
				         handler.sendMessage(message);
				         count -=1000;  
		        	 }
		        }  
		    }  

}
