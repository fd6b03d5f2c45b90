/*
 * Runs queued runnables one at a time on the looper thread whenever its message queue goes idle.
 * The singleton registers an IdleHandler when constructed. Each idle pass polls one wrapper from a
 * bounded queue, runs its runnable if it is still reachable, and drops it from the
 * pendingRunnables list for its slot, removing the slot once that list is empty.
 */
package com.rallerel.imgo.util;

import android.os.Looper;
import android.os.MessageQueue;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

public class IdleExcuter {
    /**
     * Built during class initialization, so the thread that first loads IdleExcuter must have a
     * Looper for Looper.myQueue() to succeed.
     */
    public static IdleExcuter instance = new IdleExcuter();
    public HashMap<Integer, ArrayList<Runnable>> pendingRunnables = new HashMap<>();

    public static class RunableWrapper {
        public int slot;
        /**
         * Weak, so a queued wrapper does not keep its runnable alive; a collected runnable is
         * skipped.
         */
        public WeakReference<Runnable> runnableRef;
    }

    public ArrayBlockingQueue<RunableWrapper> wrapperQueue = new ArrayBlockingQueue<>(20);
    public  MessageQueue.IdleHandler idleHandler = new MessageQueue.IdleHandler(){
        @Override
        public boolean queueIdle() {
            final RunableWrapper wrapper = wrapperQueue.poll();
            if(wrapper!=null){
                if (wrapper.runnableRef!=null) {
                    Runnable runnable = wrapper.runnableRef.get();
                    if (runnable != null) {
                        runnable.run();
                        removeRunnable(IdleExcuter.this, wrapper.slot, runnable);
                    }
                }
                // Returning true keeps the handler registered; returning false when nothing is
                // queued removes it from the MessageQueue.
                return true;
            } else {
                return false;
            }
        }
    };

    public IdleExcuter() {
        Looper.myQueue().addIdleHandler(idleHandler);
    }

    public final void removeFromSlot(int slot, Runnable runnable) {
        ArrayList<Runnable> list = pendingRunnables.get(slot);
        if (list != null) {
            list.remove(runnable);
            if (list.size() == 0) {
                pendingRunnables.remove(slot);
            }
        }
    }

    public static void removeRunnable(IdleExcuter executer, int slot, Runnable runnable) {
        executer.removeFromSlot(slot, runnable);
    }
}
