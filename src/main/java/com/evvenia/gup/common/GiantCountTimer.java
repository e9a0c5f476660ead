/*
 * Drives a countdown on a TextView for a resend button. Each tick shows the remaining whole
 * seconds with a suffix and disables the view. Finishing restores the end text, re-enables the
 * view and calls the optional listener. Callers must call start(), inherited from CountDownTimer,
 * for ticks to begin.
 */
package com.evvenia.gup.common;

import android.os.CountDownTimer;
import android.widget.TextView;

public class GiantCountTimer extends CountDownTimer{
	private final static long COUNT_DOWN_INTERVAL = 1000;
	
	/**
	 * Default total of 50 seconds, used by the constructors that take no duration.
	 */
	private static final long MILLIS_IN_FUTURE = 50 * 1000;
	private TextView tv;
	
	private String endStrRid = "重新发送";

	private String startRid = "后重新发送";
	
	private TimeOverNotify timeOverNotify;
	
	public GiantCountTimer(long millisInFuture, long countDownInterval,
			TextView tv, String startRid, String endStrRid) {
		super(millisInFuture, countDownInterval);
		this.tv = tv;
		this.endStrRid = endStrRid;
		this.startRid = startRid;
	}
	
	public GiantCountTimer(long millisInFuture, TextView tv) {
		super(millisInFuture, COUNT_DOWN_INTERVAL);
		this.tv = tv;
	}
	
	public GiantCountTimer(long millisInFuture, TextView tv, TimeOverNotify timeOverNotify) {
		super(millisInFuture, COUNT_DOWN_INTERVAL);
		this.tv = tv;
		this.timeOverNotify = timeOverNotify;
	}

	public GiantCountTimer(TextView tv) {
		super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
		this.tv = tv;
	}
	
	public GiantCountTimer(TextView tv, TimeOverNotify timeOverNotify) {
		super(MILLIS_IN_FUTURE, COUNT_DOWN_INTERVAL);
		this.tv = tv;
		this.timeOverNotify = timeOverNotify;
	}

	public void cancelTime(){
		this.cancel();
	}
	
	public void setStartRid(String startRid) {
		this.startRid = startRid;
	}

	public void setEndStrRid(String endStrRid) {
		this.endStrRid = endStrRid;
	}

	@Override
	public void onFinish() {
		tv.setText(endStrRid);
		tv.setEnabled(true);
		if(timeOverNotify != null){
			// The listener always receives 0, not the remaining time.
			timeOverNotify.notify(0);
		}
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division truncates, so 49800 ms left shows "49s" followed by startRid.
		tv.setText(millisUntilFinished / 1000 + "s" + startRid);
		tv.setEnabled(false);
	}
	
	public interface TimeOverNotify{
		public void notify(long millisUntilFinished);
	}

}
