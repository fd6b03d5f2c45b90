/*
 * Connects a mini-app process to MiniAppIpcService. Work objects (AcrossProcessWork) are packed
 * into Bundles keyed by their work code and sent to the service. Replies come back through a
 * Messenger into a main-looper Handler, which finds the remembered work by code, overwrites it
 * from the reply and runs it. Until bindService delivers the service, outgoing Bundles are stored
 * as Parcels in pendingParcels and replayed on connect. As an IMiniAppIpcClient stub, it also
 * turns named events from invokeAsync into Messages for the host event dispatcher. finishCallback
 * removes the view and can finish the activity when the status work asks for it.
 */
package com.cyvenor.diana.sdk.main;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.cyvenor.diana.aidl.IMiniAppIpcClient;
import com.cyvenor.diana.aidl.IMiniAppIpcService;
import com.cyvenor.diana.aidl.MiniAppIpcCallback;
import com.cyvenor.diana.aidl.MiniAppIpcRequest;
import com.cyvenor.diana.aidl.MiniAppIpcResponse;
import com.cyvenor.diana.remote.MiniAppIpcService;
import com.cyvenor.diana.sdk.main.n.AcrossProcessListener;
import com.cyvenor.diana.sdk.main.n.AcrossProcessWork;
import com.cyvenor.diana.sdk.main.n.msg.DianaAcrossMessageWork;
import com.cyvenor.diana.sdk.main.n.msg.DianaStatusMsgWork;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.ProcessUtils;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.NotNull;

public class DianaIpcClient extends IMiniAppIpcClient.Stub {
    private static final String TAG = "AcrossIpcClient";
    /**
     * Backed by a ConcurrentHashMap, so the notify loops can iterate while listeners are added or
     * removed; the constructor leaves exactly one listener in it.
     */
    public final Set<AcrossProcessListener> listeners = Collections.newSetFromMap(new ConcurrentHashMap<AcrossProcessListener, Boolean>());
    /**
     * Held weakly; once the dispatcher is collected, invokeAsync drops its messages.
     */
    public WeakReference<DianaHostEventDispatcher> dispatcherRef;
    public DianaStatusMsgWork statusWork; // 管理状态回调和退出
    public DianaAcrossMessageWork messageWork; // 管理回调注册和反注册
    public WeakReference<DianaView> viewRef;
    /**
     * Holds only works sent with needCallback, keyed by work code; a second work with the same
     * code replaces the first, and entries leave only through removeWork.
     */
    public final Map<String, AcrossProcessWork> works = new ConcurrentHashMap<>();
    /**
     * Guarded by synchronizing on the list itself; each Parcel stays here until
     * flushPendingParcels replays and recycles it.
     */
    public final LinkedList<Parcel> pendingParcels = new LinkedList<>();
    /**
     * Null before onServiceConnected and again after onServiceDisconnected; dispatchBundle queues
     * and sendBundle fails while it is null.
     */
    public IMiniAppIpcService service;
    public ServiceConnection serviceConnection;
    public String appId;
    public WeakReference<Activity> activityRef;
    /**
     * Runs on the main looper, so reply works run on the main thread whatever binder thread
     * delivered them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AcrossProcessWork received = workFromBundle(msg.getData());
            AcrossProcessWork work = getWork(received.getCode());
            // A reply whose code is not in works (sent without callback, or already removed) is
            // logged and dropped.
            if (work == null) {
                MiniLog.e(TAG, String.format("cannot find work code %s", received.getCode()));
                return;
            }
            // The reply is copied into the registered instance rather than run itself, so callers
            // holding the original reference see the returned values.
            copyWorkInto(received, work);
            work.runInSub();
        }
    };
    /**
     * Put into Bundles as "workMsg" when a callback is wanted, so the other side can reply into
     * handler.
     */
    public Messenger messenger = new Messenger(handler);


    /**
     * Any exception is logged and swallowed, which can leave statusWork or messageWork unset.
     */
    public DianaIpcClient(Context context, DianaView view, String appId, int controllerId, AcrossProcessListener listener) {
        try {
            viewRef = new WeakReference<>(view);
            this.appId = appId;
            listeners.clear();
            listeners.add(listener);
            statusWork = new DianaStatusMsgWork();
            messageWork = new DianaAcrossMessageWork();
            messageWork.setAppId(appId);
            // finishCallback is a field initializer, so it is already assigned when the
            // constructor body passes it here even though it is declared further down.
            statusWork.initParams(context.hashCode(), false, context.getClass().getName(), finishCallback);
            if (context instanceof Activity) {
                activityRef = new WeakReference<>((Activity) context);
            }
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    /**
     * Expects "workContent" to hold a parcelable work; the class loader is set first so the Bundle
     * can unmarshal SDK classes. The code and the optional reply Messenger travel as separate keys
     * and are put back onto the work.
     */
    public static AcrossProcessWork workFromBundle(Bundle b) {
        final ClassLoader clsLdr = AcrossProcessWork.class.getClassLoader();
        b.setClassLoader(clsLdr);
        final AcrossProcessWork work = b.getParcelable("workContent");
        work.setCode(b.getString("workCode"));
        if (b.containsKey("workMsg")) {
            work.messenger = b.getParcelable("workMsg");
        }
        return work;
    }

    public void notifyConnected(String name) {
        for (AcrossProcessListener l : listeners) {
            l.onProcessUnbound(name);
        }
    }

    public void notifyDisconnected(String name) {
        for (AcrossProcessListener l : listeners) {
            l.onProcessBound(name);
        }
    }


    public void cancelPreload() {
        if (statusWork != null) {
            statusWork.notifyPreload(false);
        }
    }

    /**
     * Releases the status record, unregisters the message work, drops it from works and unbinds
     * the service. statusWork is then null, so prepareWork must not run after this.
     */
    public void releaseAll(String appId, String reason) {       // 释放该组件涉及到的资源
        if (statusWork != null) {
            statusWork.releaseRecord(reason);
        }
        if (messageWork != null) {
            messageWork.unRegisterAndPostTask(reason);
            removeWork(messageWork);
        }
        statusWork = null;
        if (serviceConnection != null) {
            ProcessUtils.getContext().unbindService(serviceConnection);
        }
        // Clearing the connection makes the next bindService build a new ServiceConnection.
        serviceConnection = null;
        activityRef = null;
    }


    public void removeWork(AcrossProcessWork work) {
        if (work != null && works.containsKey(work.getCode())) {
            works.remove(work.getCode());
        }
    }

    /**
     * The work is registered before sending so a fast reply can find it. In the main process a
     * parcel-copied work is sent, so a Bundle passed without marshalling does not share the
     * caller's instance.
     */
    public void sendWork(@NotNull AcrossProcessWork work, boolean needCallback) {
        AcrossProcessWork w = work;
        if (needCallback) {
            works.put(w.getCode(), w);
        }
        if (ProcessUtils.isMainProcess()) {
            w = copyWork(w);
        }
        Bundle b = packWork(w, needCallback);
        dispatchBundle(b);
    }

    public DianaAcrossMessageWork getMessageWork() {
        return messageWork;
    }

    /**
     * A null service throws inside the try and is reported as false, like any remote failure.
     */
    public final boolean sendBundle(Bundle b) {
        try {
            service.syncBundle(b);
            return true;
        } catch (Exception e) {
            MiniLog.e(TAG, e.getMessage());
            return false;
        }
    }

    /**
     * Reads the result back from the same Bundle after syncBundle returns, so the service must
     * fill it in place; no Messenger is attached and works is not touched.
     */
    public boolean executeSync(AcrossProcessWork work) {
        Bundle b = packWork(work, false);
        if (!sendBundle(b)) {
            return false;
        }
        AcrossProcessWork result = workFromBundle(b);
        copyWorkInto(result, work);
        work.runInSub();
        return true;
    }


    public void setEventDispatcher(DianaHostEventDispatcher dispatcher) {
        dispatcherRef = new WeakReference<>(dispatcher);
    }

    /**
     * Creates the ServiceConnection once and reuses it; dispatchBundle calls this on every send
     * while service is null.
     */
    public void bindService() {
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                    // Order matters: service is set before flushPendingParcels, which returns
                    // early while it is null, and before registerWithService uses it.
                    IMiniAppIpcService ipcService = service = IMiniAppIpcService.Stub.asInterface(iBinder);
                    MiniAppProcess.getInstance().setIpcService(appId, ipcService);
                    flushPendingParcels();
                    registerWithService(service);
                    notifyConnected(ProcessUtils.getProcessName());
                    MiniLog.i(TAG, String.format("onServiceConnected(%s)", ProcessUtils.getProcessName()));
                }

                @Override
                public void onServiceDisconnected(ComponentName componentName) {
                    service = null;
                    // The cleared service is published only while the view is still alive.
                    if (viewRef != null && viewRef.get() != null) {
                        MiniAppProcess.getInstance().setIpcService(appId, service);
                    }
                    notifyDisconnected(ProcessUtils.getProcessName());
                    // Rebinds right away with the same connection, so a later onServiceConnected
                    // restores service.
                    bindService();
                    MiniLog.i(TAG, String.format("onServiceDisconnected(%s)", ProcessUtils.getProcessName()));
                }
            };
        }

        Context context = ProcessUtils.getContext();
        Intent i = new Intent(context, MiniAppIpcService.class);
        context.bindService(i, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public MiniAppIpcResponse invoke(MiniAppIpcRequest request) throws RemoteException {
        return null;
    }


    @Override
    public void invokeAsync(MiniAppIpcRequest miniAppIpcRequest, MiniAppIpcCallback miniAppIpcCallback) throws RemoteException {
        MiniLog.d(TAG, "onEvent event :" + miniAppIpcRequest);
        try {
            String event = miniAppIpcRequest.getEvent();
            // Null or empty event names produce no message.
            if (!TextUtils.isEmpty(event)) {
                Message message = Message.obtain();
                int index;
                switch (event) {
                    case "onPlayVideoStart":
                        index = 1;
                        break;
                    case "onPlayVideoStop":
                        index = 2;
                        break;
                    case "onPlayVideoTick":
                        index = 3;
                        break;
                    case "onPlayVideoComplete":
                        index = 4;
                        break;
                    case "onPlayVideoError":
                        index = 5;
                        break;
                    case "onUserChange":
                        index = 0;
                        break;
                    default:
                        index = -1;
                        break;
                }
                switch (index) {
                    case 0:
                        message.what = 1;
                        message.obj = miniAppIpcRequest.getData();
                        break;
                    case 1:
                        message.what = 2;
                        message.obj = miniAppIpcRequest.getData();
                        break;
                    case 2:
                        message.what = 3;
                        message.obj = miniAppIpcRequest.getData();
                        break;
                    case 3:
                        message.what = 4;
                        message.obj = miniAppIpcRequest.getData();
                        break;
                    case 4:
                        message.what = 5;
                        message.obj = miniAppIpcRequest.getData();
                        break;
                    case 5:
                        message.what = 6;
                        message.obj = miniAppIpcRequest.getData();
                        break;
                    default:
                        // Unknown events keep what at 0 and carry a Bundle with the event name and
                        // data.
                        Bundle b = new Bundle(2);
                        b.putString("event", event);
                        b.putString("data", miniAppIpcRequest.getData());
                        message.obj = b;
                        break;
                }
                // The message is sent only while the dispatcher is still reachable.
                if (dispatcherRef != null && dispatcherRef.get() != null) {
                    dispatcherRef.get().sendMessage(message);
                }
            }
        } catch (Exception e) {
            MiniLog.e("" + e.getMessage());
        }
    }


    /**
     * With no service, the Bundle is written to a Parcel at once. The queued copy is therefore a
     * snapshot, and later changes to the Bundle or its work do not reach it.
     */
    public final void dispatchBundle(Bundle b) {
        if (service == null) {
            bindService();
            synchronized (pendingParcels) {
                Parcel p = Parcel.obtain();
                b.writeToParcel(p, 0);
                pendingParcels.add(p);
            }
            return;
        }
        try {
            service.getBundle(b);
        } catch (Exception e) {
            MiniLog.e(TAG, "" + e.getMessage());
        }

    }


    /**
     * Each Parcel is rewound and read back with the SDK class loader. It is sent straight through,
     * since service is non-null here, and then recycled before the list is cleared.
     */
    public final void flushPendingParcels() {
        if (service == null) return;
        synchronized (pendingParcels) {
            for (Parcel p : pendingParcels) {
                Bundle b = new Bundle();
                final ClassLoader clsLdr = AcrossProcessWork.class.getClassLoader();
                b.setClassLoader(clsLdr);
                p.setDataPosition(0);
                b.readFromParcel(p);
                dispatchBundle(b);
                p.recycle();
            }
            pendingParcels.clear();
        }
    }

    /**
     * Writes the work with its class name and reads a new instance back. The code is set
     * explicitly because the parcel form is not relied on to carry it.
     */
    public AcrossProcessWork copyWork(AcrossProcessWork work) {
        Parcel p = Parcel.obtain();
        try {
            p.writeParcelable(work, 0);
            p.setDataPosition(0);
            AcrossProcessWork w = p.readParcelable(work.getClass().getClassLoader());
            w.setCode(work.getCode());
            return w;
        } finally {
            p.recycle();
        }
    }

    /**
     * Writes only the fields of from (no class name), so getFromParcel on to must read them in the
     * same order writeToParcel wrote them.
     */
    public void copyWorkInto(AcrossProcessWork from, AcrossProcessWork to) {
        Parcel p = Parcel.obtain();
        from.writeToParcel(p, 0);
        p.setDataPosition(0);
        to.getFromParcel(p);
        p.recycle();
    }

    /**
     * Releases the previous record for this code, stores the controller id in the main process,
     * then registers the message work; statusWork and messageWork must be non-null.
     */
    public void prepareWork(String workCode, int controllerId) {
        statusWork.releasePreOne(workCode);
        statusWork.saveControllerInMainProcess(workCode, controllerId);
        messageWork.registerAndPostTask(workCode);
    }

    /**
     * Bundle layout matches workFromBundle: "workContent", optional "workMsg" only when
     * needCallback, and "workCode".
     */
    public Bundle packWork(AcrossProcessWork work, boolean needCallback) {
        Bundle b = new Bundle(3);
        b.putParcelable("workContent", work);
        if (needCallback) {
            b.putParcelable("workMsg", messenger);
        }
        b.putString("workCode", work.getCode());
        return b;
    }

    /**
     * Returns null for unknown codes; a null code throws from the ConcurrentHashMap.
     */
    public AcrossProcessWork getWork(String workCode) {
        if (works.containsKey(workCode)) {
            return works.get(workCode);
        }
        return null;
    }

    /**
     * Detaches the view from its parent if still attached. It finishes the activity only when
     * asked to, the activity is still reachable and it is not already destroyed.
     */
    public DianaStatusMsgWork.FinishInterface finishCallback = isActivity -> {
        MiniLog.d(TAG, "finish: " + isActivity);
        DianaView miniAppView = viewRef == null ? null : viewRef.get();
        if (miniAppView != null && miniAppView.getParent() != null) {
            try {
                ((ViewGroup) miniAppView.getParent()).removeView(miniAppView);
            } catch (Exception ignored) {
            }
        }
        if (isActivity && activityRef != null && activityRef.get() != null && !activityRef.get().isDestroyed()) {
            activityRef.get().finish();
        }
    };

    /**
     * Sends a fresh Binder token with this process's name to the service; any failure is ignored.
     */
    public static void registerWithService(IMiniAppIpcService i) {
        try {
            i.attachBinder(new Binder(), ProcessUtils.getProcessName());
        } catch (Exception ignored) {
        }
    }
}
