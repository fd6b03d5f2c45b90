/*
 * Hosts one mini app in a fragment whose layout contains a DianaView. onCreate reads the launch
 * parameters from the arguments bundle, and onActivityCreated launches through Diana.startDianaApp
 * once the view exists. Lifecycle, back and activity-result calls are forwarded to the weakly held
 * DianaView. Card events from the view are routed to the IDianaAppEvtListener the host registered
 * under the same uuidKey. Only one instance is tracked: newInstance removes the previous one, and
 * a fragment recreated after state restore removes itself instead of relaunching.
 */
package com.cyvenor.diana;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyvenor.diana.sdk.interfaces.IDianaAppEvtListener;
import com.cyvenor.diana.sdk.main.DianaAppStartupParam;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.lang.ref.WeakReference;

import org.json.JSONException;

@Keep
public class MiniAppFragment extends Fragment {
    /**
     * Written in onSaveInstanceState and read in onActivityCreated to tell a system-restored
     * fragment from a fresh one.
     */
    private static final String DIANA_STATE = "dia_state";
    /**
     * Weak, so the fragment does not keep the view alive; the forwarding methods do nothing before
     * onViewCreated or once the view is gone.
     */
    private WeakReference<DianaView> dianaRef;
    private String mAppId;
    private int appType;
    private String mPath;
    private String mAppVersion;
    private String mFrom;
    private String scene;
    private String scheme;
    /**
     * Links this fragment to its listener in appEvtListeners and to events sent with a specified
     * uuid.
     */
    private String uuidKey;
    /**
     * The most recent instance created by newInstance, held weakly so a finished fragment can be
     * collected.
     */
    private static WeakReference<MiniAppFragment> instanceRef;

    public static MiniAppFragment getRunningMiniFragment() {
        if (null != instanceRef) {
            return instanceRef.get();
        }
        return null;
    }

    public static MiniAppFragment newInstance(Bundle args) {
        // A uuidKey is mandatory; without one a RuntimeException is thrown before any state
        // changes.
        if (TextUtils.isEmpty(args.getString("uuidKey"))) {
            throw new RuntimeException("Must specified a uuidKey!");
        }
        if (null != instanceRef && null != instanceRef.get()) {
            MiniAppFragment old = instanceRef.get();
            try {
                // The previous instance is removed from its manager only if it is still added. A
                // failure is logged, and the reference is dropped either way.
                if (old.isAdded()) {
                    old.getFragmentManager().beginTransaction().remove(old).commitAllowingStateLoss();
                }
            } catch (Exception e) {
                MiniLog.e(e);
            }
            instanceRef.clear();
            instanceRef = null;
        }
        MiniAppFragment f = new MiniAppFragment();
        f.setArguments(args);
        instanceRef = new WeakReference<>(f);
        // f is still held in a local variable, so this never returns null.
        return instanceRef.get();
    }

    private void getScheme() {
        Bundle bundle = getArguments();
        // Without arguments every field keeps its default (null, or 0 for appType), and the launch
        // runs with those values.
        if (bundle == null) {
            return;
        }
        uuidKey = bundle.getString("uuidKey");
        mAppId = bundle.getString("appId");
        appType = bundle.getInt("appType", 0);
        mPath = bundle.getString("path");
        mAppVersion = bundle.getString("appVersion");
        mFrom = bundle.getString("from");
        scene = bundle.getString("scene");
        scheme = bundle.getString("scheme");
    }

    public String getAppId() {
        return mAppId;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //  系统恢复 activity 时，移除自身 fragment
        if (null != savedInstanceState) {
            boolean state = savedInstanceState.getBoolean(DIANA_STATE, false);
            if (state) {
                try {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                    return;
                } catch (Exception e) {
                    MiniLog.e(e);
                }
            }
        }
        DianaAppStartupParam settings = new DianaAppStartupParam.Builder()
                .setAppId(mAppId)
                .setAppType(appType)
                .setPath(mPath)
                .setAppVersion(mAppVersion)
                .setFrom(mFrom)
                .setScene(scene)
                .setScheme(scheme)
                .build();
        Log.d("MiniBoxView", "--->: " + getActivity());
        // The launch needs an attached activity and the global loading flag set by
        // Diana.setDianaEnable; otherwise the view stays empty.
        if (getActivity() != null && MiniAppProcess.getInstance().loadingFlag) {
            Diana.startDianaApp(getActivity(), MiniAppFragment.this, settings);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (null != dianaRef && null != dianaRef.get()) {
            dianaRef.get().onActivityResult(requestCode, resultCode, data);
        }
    }

    public boolean onBackPressed() {
        if (null != dianaRef && null != dianaRef.get()) {
            // Returns the DianaView's answer, or false when there is no view, which leaves the
            // back press to the host.
            return dianaRef.get().onBackPressed();
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getScheme();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment manager attaches the returned
        // view. Diana.startDianaApp later expects the DianaView to be the first child of this
        // root.
        final View result = inflater.inflate(R.layout.diana_fragment_miniapp, container, false);
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (null != dianaRef && null != dianaRef.get()) {
            dianaRef.get().onResume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (null != outState) {
            // Marks that state was saved, which makes a restored copy remove itself.
            outState.putBoolean(DIANA_STATE, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (null != dianaRef && null != dianaRef.get()) {
            dianaRef.get().onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (null != dianaRef && null != dianaRef.get()) {
            dianaRef.get().onStop();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final DianaView dianaView = view.findViewById(R.id.mini_box_view);
        if (null != dianaView) {
            // This tag is what Diana.sendToDianaApp with a specified uuid compares against.
            dianaView.setTag(R.id.diana_specified_uuid, uuidKey);
            dianaRef = new WeakReference<>(dianaView);
            dianaView.setOnDianaAppEvtListener(new IDianaAppEvtListener() {
                @Override
                public void onCardDianaAppEvent(Bundle bundle) {
                    if (!TextUtils.isEmpty(uuidKey)) {
                        // The listener is looked up at each event rather than captured, so a
                        // listener registered or removed later is honored; when there is none, the
                        // event is dropped.
                        final IDianaAppEvtListener listener = MiniAppProcess.getInstance().appEvtListeners.get(uuidKey);
                        if (null != listener) {
                            bundle.putString("uuidKey", uuidKey);
                            listener.onCardDianaAppEvent(bundle);
                        }
                    }
                }

                @Override
                public boolean onClose(Bundle bundle) {
                    // Returns false, meaning not handled, when there is no key or no listener.
                    if (!TextUtils.isEmpty(uuidKey)) {
                        final IDianaAppEvtListener listener = MiniAppProcess.getInstance().appEvtListeners.get(uuidKey);
                        if (null != listener) {
                            bundle.putString("uuidKey", uuidKey);
                            return listener.onClose(bundle);
                        }
                    }
                    return false;
                }

                @Override
                public void onReady(Bundle extraData) throws JSONException {
                    if (!TextUtils.isEmpty(uuidKey)) {
                        final IDianaAppEvtListener listener = MiniAppProcess.getInstance().appEvtListeners.get(uuidKey);
                        if (null != listener) {
                            extraData.putString("uuidKey", uuidKey);
                            // onReady also attaches the app info under "miniInfo"; every callback
                            // adds "uuidKey" to the bundle so the host can tell cards apart.
                            extraData.putParcelable("miniInfo", dianaView.getMiniAppInfo());
                            listener.onReady(extraData);
                        }
                    }
                }
            });
        }
    }
}
