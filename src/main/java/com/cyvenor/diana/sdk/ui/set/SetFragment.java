/*
 * Shows a mini app's stored permissions, each with an on/off switch. onViewCreated binds the views
 * and reads the app info from the "miniInfo" argument. onActivityCreated then loads that app's
 * auth records on a background thread, and showPermissions posts them back to the UI thread. There
 * the code either shows the empty view or fills the list with a SettingAdapter, whose switch
 * changes are written to the database in the background. The back button and a missing app info
 * both remove the fragment through the host fragment's child fragment manager.
 */
package com.cyvenor.diana.sdk.ui.set;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvenor.diana.R;
import com.cyvenor.diana.player.PlayerUtils;
import com.cyvenor.diana.sdk.db.DianaAuthInfo;
import com.cyvenor.diana.sdk.db.MiniAppInfo;
import com.cyvenor.diana.sdk.main.MiniAppProcess;
import com.cyvenor.diana.sdk.utils.DensityUtils;
import com.cyvenor.diana.sdk.utils.FragmentManagerWrapper;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.StatusBarUtils;

import java.util.List;

public class SetFragment extends Fragment {

    public RecyclerView recyclerView;
    public TextView titleView;

    public SettingAdapter adapter;
    public MiniAppInfo appInfo;
    public View statusBarPlaceholder;
    public View emptyView;
    public View contentContainer;
    public View infoContainer;

    private void loadPermissions() {
        // onViewCreated runs before onActivityCreated, so appInfo is null here only when the
        // argument was missing. In that case the screen closes instead of querying.
        if (appInfo == null) {
            try {
                popFragment();
            } catch (Exception e) {

            }
            return;
        }
        MiniAppProcess.getInstance().getExecutors().runInBackground(new Runnable() {
            @Override
            public void run() {
                // The query runs on the background executor. Its result may be null or empty, and
                // showPermissions handles both.
                List<DianaAuthInfo> list = MiniAppProcess.getInstance().getDatabase().queryAuthInfos(appInfo.getAppId(), appInfo.appType);
                showPermissions(list);
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadPermissions();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View  view = inflater.inflate(R.layout.diana_activity_setting, container, false);
        // A clickable root consumes touches, so they do not reach the views beneath this fragment.
        view.setClickable(true);
        return  view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(view.getResources().getColor(R.color.diana_bg_1));

        contentContainer = view.findViewById(R.id.content_container);


        titleView = view.findViewById(R.id.tv_title);

        recyclerView = view.findViewById(R.id.recyclerView);

        statusBarPlaceholder = view.findViewById(R.id.status_bar_placeholder);
        infoContainer = view.findViewById(R.id.info_container);
        emptyView = view.findViewById(R.id.empty_view);

        try {

            // Failures in this block are only logged. A missing argument leaves appInfo null for
            // loadPermissions to handle.
            appInfo = getArguments().getParcelable("miniInfo");
            titleView.setText(getString(R.string.diana_perm_info, "" + appInfo.getName()));
            boolean playerFlag = PlayerUtils.isLandscape(getContext());
            // Status bar height is added to the placeholder only for boxType 0 in portrait.
            // Otherwise the placeholder keeps its layout height.
            if (MiniAppProcess.getInstance().getDianaView(appInfo.getAppId()).getDianaFacade().boxType == 0 && !playerFlag) {
                statusBarPlaceholder.getLayoutParams().height = StatusBarUtils.getStatusBarHeight(getContext());
            }
            if (playerFlag) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) infoContainer.getLayoutParams();
                // The cast happens before the division, so a 45.0 px title bar height gives 45 / 2
                // = 22 px of bottom margin.
                layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.diana_title_bar_height) / 2;
                infoContainer.setLayoutParams(layoutParams);
            }
        } catch (Exception e) {
            MiniLog.error(e);
        }

        view.findViewById(R.id.ib_title_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    popFragment();
                } catch (Exception e) {

                }
            }
        });
    }

    public final void popFragment() {
        try {
            // Any exception is caught, so closing never throws to the caller. Without appInfo the
            // fragment is removed through the manager that holds it.
            if (appInfo == null) {
                FragmentManagerWrapper.removeFragmentNow(getFragmentManager(), this, true);
                return;
            }
            FragmentManagerWrapper.removeFragmentNow(MiniAppProcess.getInstance().getDianaView(appInfo.getAppId()).getPageMgr().getHostFragment().getChildFragmentManager(), this,true);
        }catch (Exception e){
        }
    }

    public final void showPermissions(final List<DianaAuthInfo> list) {
        // This method is called from the background thread. It stops when there is no activity or
        // the activity is finishing, because the posted work touches views.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        // Posting through a view moves the work onto the UI thread that owns the RecyclerView.
        titleView.post(new Runnable() {
            @Override
            public void run() {
                // businessType 1 always gets the empty state, even when records exist.
                if (list==null||list.size()<=0||(appInfo!=null && appInfo.businessType==1)){
                    contentContainer.setVisibility(View.INVISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    TextView infoTextView = emptyView.findViewById(R.id.tv_info);
                    infoTextView.setText("当前暂未使用任何权限");
                    return;
                }
                adapter = new SettingAdapter(getActivity(), list);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
                recyclerView.setAdapter(adapter);
                // The divider drawable is transparent and 10 dp tall. DividerItemDecoration sizes
                // the gap from the drawable's intrinsic height, so rows are only spaced apart,
                // with no visible line.
                DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);

                GradientDrawable verticalGD = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                        new int[] { Color.TRANSPARENT, Color.TRANSPARENT});
                verticalGD.setSize(1,(int) DensityUtils.dpToPx(10.0F));

                dividerItemDecoration.setDrawable(verticalGD);
                recyclerView.addItemDecoration(dividerItemDecoration);
                adapter.setListener(new SettingAdapter.OnItemChangedListener() {
                    @Override
                    public void onItemChanged(final DianaAuthInfo info, final boolean isOn) {
                        // Toggles that already match the stored state are ignored, where state 1
                        // means on and any other value means off.
                        if ((isOn&&info.state==1) || (!isOn&&info.state!=1)) {
                            return;
                        }
                        info.state = isOn ? 1 : 0;
                        MiniAppProcess.getInstance().getExecutors().getBackgroundExecutor().execute(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The shared DianaAuthInfo is changed before the write. If
                                    // updateAuthInfo throws, the adapter's item still shows the
                                    // new state on later rebinds.
                                    MiniAppProcess.getInstance().getDatabase().updateAuthInfo(appInfo.getAppId(), appInfo.appType, info);
                                } catch (Exception e) {
                                    MiniLog.error(e);
                                }
                            }
                        });
                    }
                });
            }
        });
    }
}
