/*
 * A draggable image view that lives in its own window: dragging moves it, and a touch that ends
 * near where it began counts as a tap and fires a WindowViewEvent. The last dragged position is
 * kept in static fields, so every instance and SuspensionViewManager place buttons at the same
 * spot. A background thread cycles three drawable frames every 100 ms and posts each frame's
 * resource ID through a Handler to set the image. A static flag records whether animation is on,
 * so newly built views start animating and closeAnimal can stop every view that
 * SuspensionViewManager has recorded.
 */
package com.quavaTra.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.quavaTra.R;
import com.quavaTra.util.ScreenUtils;

import java.util.List;

public class WindowImageView extends ImageView implements  Runnable{
	
	private WindowManager.LayoutParams mParams;
	private WindowManager windowManager;
	private float xInView;
	private float yInView;
	private float xInScreen;
	private float yInScreen;
	private float xDownInScreen;
	private float yDownInScreen;
	private Thread animalThread=null;
	private final int chatPictureOne=0;
	private final int chatPictureTwo=1;
	private final int chatPictureThree=2;
	private int animalIndex=0;
	private WindowViewEvent viewEvent;
	/**
	 * Static, so one view turning animation on affects every view constructed afterwards.
	 */
	private static boolean isOpenAnimal=false;
	
	/**
	 * -1 means no position yet; the getters fill in a default on first use.
	 */
	private static int xPosition=-1;
	private static int yPosition=-1;


	public WindowImageView(Context context) {
		super(context);
		setChatBackground();
	}
	
	private void setChatBackground(){
		if(isOpenAnimal){
			openAnimal();
		}else{
			setImageResource(R.drawable.chat_no_message);
		}
	}

	public void setWindow(WindowManager windowManager,
			WindowManager.LayoutParams params) {
		this.windowManager = windowManager;
		// Must be called before any drag, since onTouchUpdateViewPosition writes to mParams and
		// windowManager.
		mParams = params;

	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Activity activty=(Activity) getContext();
		// Raw coordinates are shifted by the status bar height to match the window's y offsets.
		int statusBarHeight=ScreenUtils.getStatusBarHeight(activty);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 手指按下时记录下初始位置
			xInView = event.getX();
			yInView = event.getY();
			xDownInScreen = event.getRawX();
			yDownInScreen = event.getRawY()-statusBarHeight;
			xInScreen = event.getRawX();
			yInScreen = event.getRawY()-statusBarHeight;
			break;
		case MotionEvent.ACTION_MOVE:
			// 手指移动时更新小悬浮窗的位置
			xInScreen = event.getRawX();
			yInScreen = event.getRawY()-statusBarHeight;
			onTouchUpdateViewPosition();
			break;
		case MotionEvent.ACTION_UP:
			if (isClick()&& viewEvent != null){
				viewEvent.clickEvent();
			}
			break;
		}
		return false;
	}
	
	private void onTouchUpdateViewPosition(){
		// The window's top-left is the finger position minus that offset, e.g. raw x 500 and
		// offset 40 give x 460.
		mParams.x=(int) (xInScreen-xInView);
		mParams.y=(int) (yInScreen-yInView);
		xPosition=mParams.x;
		yPosition=mParams.y;
		windowManager.updateViewLayout(this, mParams);
	}
	
	public static int getxPosition(Activity activity){
		int screenWidth=ScreenUtils.getScreenWidth(activity);
		if(xPosition == -1){
			// The default x is 90% of screen width, e.g. 1080 - 108 = 972.
			xPosition=screenWidth-screenWidth/10;
		}
		return xPosition;
	}
	
	private boolean isClick(){
		int space=10;
		// A release within 10 px of the press on each axis counts as a tap: press y 100 with
		// release y 108 is a tap, release y 111 is a drag.
		if(xDownInScreen<=xInScreen+space&&xDownInScreen>=xInScreen-space&&yDownInScreen<=yInScreen+space&&yDownInScreen>=yInScreen-space){
			return true;
		}
		return false;
	}
	
	public static int getyPosition(Activity activity){
		int screenHeight=ScreenUtils.getScreenHeight(activity);
		if(yPosition == -1){
			yPosition=screenHeight/2;
		}
		return yPosition;
	}
	
	public void setViewEvent(WindowViewEvent viewEvent){
		this.viewEvent=viewEvent;
	}
	
	public void openAnimal(){
		// A view whose thread already exists is left as it is, so repeated calls do not start a
		// second thread.
		if(animalThread==null){
			isOpenAnimal=true;
			animalThread=new Thread(this);
			animalThread.start();
		}
	}
	
    public void closeAnimal(){
    	// Clears the shared flag, then stops the animation on every button recorded by
    	// SuspensionViewManager.
    	isOpenAnimal=false;
    	List<WindowImageView> windowViewList=SuspensionViewManager.getChatWindowList();
		for (WindowImageView windowView : windowViewList) {
			if(windowView!=null){
				windowView.closePageAnimal();
			}
		}
	}
	
    public void closePageAnimal(){
    	try {
			if(animalThread!=null){
				// The interrupt wakes the thread from its sleep; the resulting exception ends
				// run's loop.
				animalThread.interrupt();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
    	// Clearing the field also ends run's loop at its next check, and the reset index restarts
    	// the next animation at the first frame.
    	animalThread=null;
    	animalIndex=0;
    	int pictureID=R.drawable.chat_no_message;
    	updateUI(pictureID);
    }

	@Override
	public void run() {
		try {
			// The loop re-reads the field each frame, so closePageAnimal can stop it from another
			// thread.
			while (animalThread!=null) {
				int pictureID=getPictureID();
				updateUI(pictureID);
				sleep();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void sleep() throws InterruptedException{
		int sleepTime=100;
		Thread.currentThread();
		Thread.sleep(sleepTime);
	}
	
	private int getPictureID(){
		// Wraps the index so the frames repeat in the order 0, 1, 2.
		if(animalIndex>2){
			animalIndex=0;
		}
		int pictureID=getAnimalPicture(animalIndex);
		animalIndex++;
		return pictureID;
	}
	
	/**
	 * Created along with the view, so setImageResource runs on the thread that built the view
	 * rather than on the animation thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int pictureID=msg.what;
			// Frames that arrive after the animation has stopped are dropped, while the resting
			// image is still applied.
			if(animalThread==null&&pictureID!=R.drawable.chat_no_message){
				return;
			}
			setImageResource(pictureID);
		}
	};

	private void updateUI(int pictureID) {
		Message msg = new Message();
		msg.what = pictureID;
		handler.sendMessage(msg);
	}
	
	private int getAnimalPicture(int animalIndex){
		// Any index outside 0 to 2 falls back to the first frame.
		int pictureID=R.drawable.chat_animal_one;
		switch (animalIndex) {
		case 0:
			pictureID=R.drawable.chat_animal_one;
			break;
		case 1:
			pictureID=R.drawable.chat_animal_two;
			break;
		case 2:
			pictureID=R.drawable.chat_animal_three;
			break;
		}
		return pictureID;
	}
	
	public static boolean isOpenAnimal(){
		return isOpenAnimal;
	}
	
	public interface WindowViewEvent {
		public void clickEvent();
	}

}
