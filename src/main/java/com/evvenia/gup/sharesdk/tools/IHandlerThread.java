/*
 * Runs subclass work on a dedicated background thread. The constructor starts a HandlerThread and
 * binds a Handler to its looper with this object as callback, so messages are handled off the
 * caller's thread, one at a time in the order sent. startThread posts MSG_START, which reaches
 * onStart; stopThread posts MSG_STOP, which reaches the abstract onMessage. The two ints and the
 * Object travel in arg1, arg2 and obj for the hook to read.
 */
package com.evvenia.gup.sharesdk.tools;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.quadania.mobileappsdk.log.GiantSDKLog;

/**
 * 线程handler
 */
public abstract class IHandlerThread implements android.os.Handler.Callback
{
    public static final int MSG_START = 1;
    public static final int MSG_STOP = 2;
    private static final String TAG = "GiantSDKSocialBase";
    private static final String CLASSTAG = "IHandlerThread";

    /**
     * Bound to the looper of the thread made in the constructor; subclasses can post through it,
     * but only what values 1 and 2 reach a hook.
     */
    protected final Handler handler;

    public IHandlerThread()
    {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":IHandlerThread()");
        final HandlerThread ht = new HandlerThread("MarsHandler");
        ht.start();
        // The thread is started before getLooper is called, since its looper exists only once the
        // thread runs; each instance gets its own thread.
        handler = new Handler(ht.getLooper(), this);
    }

    /**
     * Final so subclasses cannot reroute dispatch; returning false lets the Handler's own
     * handleMessage run as well, which for a plain Handler does nothing.
     */
    @Override
    final public boolean handleMessage(Message paramMessage)
    {
        switch (paramMessage.what)
        {
            case MSG_START:
                GiantSDKLog.getInstance().i(TAG,
                        CLASSTAG + ":handleMessage() -- start msg " + paramMessage.what);
                onStart(paramMessage);
                break;
            case MSG_STOP:
                GiantSDKLog.getInstance().i(TAG,
                        CLASSTAG + ":handleMessage() -- stop msg " + paramMessage.what);
                onMessage(paramMessage);
                break;
            default:
                break;
        }
        return false;
    }

    protected void onStart(Message paramMessage)
    {
    }

    /**
     * Description: 关闭线程时进事件调用的方法
     */
    protected abstract void onMessage(Message paramMessage);

    protected void onStop(Message paramMessage)
    {
    }

    /**
     * Description: 开始线程调用
     */
    public void startThread()
    {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":startThread()");
        startThread(0, 0, null);
    }

    /**
     * Description: 开始线程调用
     */
    public void startThread(int paramInt1, int paramInt2, Object paramObject3)
    {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":startThread(int, int, Object)");
        Message localMessage = new Message();
        localMessage.what = MSG_START;
        localMessage.arg1 = paramInt1;
        localMessage.arg2 = paramInt2;
        localMessage.obj = paramObject3;
        this.handler.sendMessage(localMessage);
    }

    public void stopThread()
    {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":stopThread()");
        stopThread(0, 0, null);
    }

    /**
     * Description: 关闭线程调用
     */
    public void stopThread(int paramInt1, int paramInt2, Object paramObject3)
    {
        GiantSDKLog.getInstance().i(TAG, CLASSTAG + ":stopThread(int, int, Object)");
        Message localMessage = new Message();
        localMessage.what = MSG_STOP;
        localMessage.arg1 = paramInt1;
        localMessage.arg2 = paramInt2;
        localMessage.obj = paramObject3;
        this.handler.sendMessage(localMessage);
    }
}
