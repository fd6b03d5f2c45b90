/*
 * Provides the mini-app title bar: a status-bar spacer, a back-and-title area, a menu-and-close
 * capsule and an optional game-volume group, all inflated from one layout. Button taps reach a
 * single OnActionListener as integer codes: 1 for back, 2 for menu and 3 for close. The host
 * reshapes the bar afterwards through the disable, show and switch methods, recolours it with
 * setTitleBarBackgroundColor, and swaps between light and dark styling with setNavBarTextStyle. In
 * init, the game-volume group is shown only when dianaView holds a kind-2 app whose tagged data is
 * an HY_ROOM_ENTER message in half-screen mode; its button then opens MiniH5GameVolDialog.
 * setNavBarTextStyle restyles that group only if it is visible at the moment of the call, so the
 * order of these calls decides its look.
 */
package com.cyvenor.diana.sdk.ui.nativewidget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;

import com.cyvenor.diana.R;
import com.cyvenor.diana.sdk.game.GameMsgHelper;
import com.cyvenor.diana.sdk.main.DianaView;
import com.cyvenor.diana.sdk.ui.dialog.MiniH5GameVolDialog;
import com.cyvenor.diana.sdk.utils.MiniLog;
import com.cyvenor.diana.sdk.utils.StatusBarUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import org.json.JSONObject;

/**
 * 小程序导航栏
 */
public class MiniAppNavigationBar extends RelativeLayout {

    /**
     * Public views that the host may toggle directly; showCapsule and switchCapsule also drive
     * container_capsule.
     */
    public View container_capsule;
    public ImageButton btn_game_volume;

    private RelativeLayout container_game_menu;

    public interface OnActionListener {

        /**
         * Scope carries no IntDef values, so it only marks the 1/2/3 codes and lint checks
         * nothing.
         */
        @Retention(RetentionPolicy.SOURCE)
        @interface Scope {
        }

        /**
         * 1: 返回, 2: 菜单, 3: 关闭
         */
        void onNavigationAction(@OnActionListener.Scope int scope);
    }

    /**
     * Holds the last colour applied to the container layout through setTitleBarBackgroundColor.
     */
    @ColorInt
    private int mCurrentBackgroundColor = Color.parseColor("#FFFFFF");
    private View mStatusBarPlaceholder;

    private FrameLayout mContainerLayout;

    private ImageButton mBackBtn;
    private ImageButton mMenuBtn;
    private ImageButton mCloseBtn;
    private TextView mTitleTv;

    //返回按钮和title的容器
    private RelativeLayout mTitleAndBackLayout;
    //menu按钮和关闭按钮的容器
    public RelativeLayout mMenuAndCloseLayout;
    /**
     * Divider whose colour setNavBarTextStyle switches and which disableMenu hides.
     */
    private View line;
    private OnActionListener mActionListener;

    /**
     * Both shorter constructors chain to the three-argument one with null attributes and a zero
     * default style, so init runs exactly once.
     */
    public MiniAppNavigationBar(Context context) {
        this(context, (AttributeSet) null);
    }

    public MiniAppNavigationBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Host view read by init to decide on the game-volume group and handed to the volume dialog.
     */
    public DianaView dianaView;

    public MiniAppNavigationBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public MiniAppNavigationBar(Context context, DianaView dianaView) {
        super(context, null, 0);
        this.dianaView = dianaView;
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.diana_view_title_bar, this);

        mStatusBarPlaceholder = findViewById(R.id.status_bar_placeholder);
        // Sizes the placeholder to the system status-bar height by editing its existing layout
        // params before the first layout pass, so the title content sits below the status bar.
        ViewGroup.LayoutParams layoutParams = mStatusBarPlaceholder.getLayoutParams();
        layoutParams.height = StatusBarUtils.getStatusBarHeight(getContext());

        mContainerLayout = findViewById(R.id.fl_title_bar_background);
        mBackBtn = findViewById(R.id.ib_title_bar_back);
        mMenuBtn = findViewById(R.id.ib_title_bar_menu);
        mCloseBtn = findViewById(R.id.ib_title_bar_close);
        mTitleTv = findViewById(R.id.tv_title_bar_title);
        mTitleAndBackLayout = findViewById(R.id.rl_back_and_title);
        mMenuAndCloseLayout = findViewById(R.id.rl_menu_and_close);
        btn_game_volume = findViewById(R.id.btn_game_volume);
        container_game_menu = findViewById(R.id.container_game_menu);
        line = findViewById(R.id.line);
        container_capsule = findViewById(R.id.container_capsule);

        // Each button reports its fixed code only while a listener is set; taps before
        // setOnActionListener are dropped.
        mBackBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onNavigationAction(1);
                }
            }
        });
        mMenuBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onNavigationAction(2);
                }
            }
        });
        mCloseBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mActionListener != null) {
                    mActionListener.onNavigationAction(3);
                }
            }
        });

        // Expected tag shape: {"type":"HY_ROOM_ENTER","data":"{\"roomStatus\":\"halfScreen\"}"}.
        // Because data is read with optString, it may be a JSON string or a nested object. A
        // missing roomStatus counts as halfScreen, and any other value hides the group while
        // keeping its space. Parse errors are swallowed, leaving the layout's default visibility.
        try {
            if (dianaView != null && dianaView.getMiniAppInfo().kind == 2) {
                Object object = dianaView.getTag(R.id.diana_specified_data);
                if (object != null) {
                    JSONObject jsonObject = new JSONObject(object.toString());
                    String type = jsonObject.optString("type");
                    if ("HY_ROOM_ENTER".equals(type)) {
                        JSONObject dataJSON = new JSONObject(jsonObject.optString("data"));
                        String roomStatus = dataJSON.optString("roomStatus", "halfScreen");
                        if ("halfScreen".equals(roomStatus)) {
                            container_game_menu.setVisibility(View.VISIBLE);
                            int gameVolume = GameMsgHelper.getGameVolume(getContext());
                            // A stored game volume of 0 shows the mute icon; any other value shows
                            // the normal volume icon.
                            if (gameVolume == 0) {
                                btn_game_volume.setImageResource(R.drawable.diana_game_vol_mute);
                            } else {
                                btn_game_volume.setImageResource(R.drawable.diana_game_vol);
                            }

                            btn_game_volume.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showGameVolumeDialog(dianaView);
                                }
                            });
                        } else {
                            container_game_menu.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Tints the button with a colour filter, white when is_white and black otherwise, so one set
     * of drawables serves both text styles.
     */
    private void setIcon(int res_id, ImageButton ib, boolean is_white) {
        if (is_white) {
            ib.setColorFilter(Color.WHITE);
        } else {
            ib.setColorFilter(Color.BLACK);
        }
    }

    /**
     * The dialog receives this bar and the given DianaView; failures to build or show it are
     * logged rather than thrown.
     */
    private void showGameVolumeDialog(DianaView dianaView) {
        try {
            MiniH5GameVolDialog gameVolDialog = new MiniH5GameVolDialog(getContext(), this, dianaView);
            gameVolDialog.show();
        } catch (Exception e) {
            MiniLog.e(e);
        }
    }

    /**
     * 禁用返回按钮
     */
    public void disableBack() {
        // GONE removes the back button's space from layout, unlike the INVISIBLE used elsewhere in
        // this class.
        if (mBackBtn != null) {
            mBackBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 禁用关闭按钮
     */
    public void disableClose() {
        if (mCloseBtn != null) {
            mCloseBtn.setVisibility(View.GONE);
        }
    }

    /**
     * 禁用菜单按钮
     */
    public void disableMenu() {
        if (mMenuBtn != null) {
            mMenuBtn.setVisibility(View.GONE);
            line.setVisibility(View.INVISIBLE);
            // Clearing the capsule background is posted, so it runs after the current UI message.
            // It therefore wins over a capsule background set by setNavBarTextStyle in that same
            // message.
            mMenuAndCloseLayout.post(new Runnable() {
                @Override
                public void run() {
                    mMenuAndCloseLayout.setBackground(new ColorDrawable(0));//Color.TRANSPARENT
                }
            });
        }
    }

    /**
     * 去除顶部安全区占位符
     */
    public void removeStatusBarPlaceholder() {
        if (mStatusBarPlaceholder != null) {
            mStatusBarPlaceholder.setVisibility(GONE);
        }
    }

    /**
     * 设置导航栏样式
     *
     * @param style default:有标题栏 custom：无标题栏
     */
    public void setNavBarStyle(String style) {
        // Any value other than "custom", null included, shows the title area and makes it
        // clickable.
        if ("custom".equals(style)) {
            mTitleAndBackLayout.setVisibility(GONE);
            mTitleAndBackLayout.setClickable(false);
        } else {
            mTitleAndBackLayout.setVisibility(VISIBLE);
            mTitleAndBackLayout.setClickable(true);
        }
    }

    /*设置导航栏文字样式*/
    public void setNavBarTextStyle(String style) {
        // "white" picks the dark capsule, a light divider and white icons; any other value, null
        // included, picks the light set with black icons. The game-volume group is restyled only
        // if it is visible right now.
        if ("white".equals(style)) {
            mTitleTv.setTextColor(getResources().getColor(R.color.diana_title_bar_title_color_dark));

            line.setBackgroundColor(Color.parseColor("#25ffffff"));
            mMenuAndCloseLayout.setBackgroundResource(R.drawable.diana_shape_capsule_dark);
            setIcon(R.drawable.diana_back, mBackBtn, true);
            setIcon(R.drawable.diana_menu, mMenuBtn, true);
            setIcon(R.drawable.diana_close, mCloseBtn, true);
            if (container_game_menu.getVisibility() == View.VISIBLE) {
                container_game_menu.setBackgroundResource(R.drawable.diana_shape_capsule_dark);
                setIcon(R.drawable.diana_game_vol, btn_game_volume, true);
            }

        } else {
            mTitleTv.setTextColor(getResources().getColor(R.color.diana_title_bar_title_color_light));

            line.setBackgroundColor(Color.parseColor("#25000000"));
            mMenuAndCloseLayout.setBackgroundResource(R.drawable.diana_shape_capsule_light);
            setIcon(R.drawable.diana_back, mBackBtn, false);
            setIcon(R.drawable.diana_menu, mMenuBtn, false);
            setIcon(R.drawable.diana_close, mCloseBtn, false);
            if (container_game_menu.getVisibility() == View.VISIBLE) {
                container_game_menu.setBackgroundResource(R.drawable.diana_shape_capsule_light);
                setIcon(R.drawable.diana_game_vol, btn_game_volume, false);
            }
        }
    }

    public void setOnActionListener(OnActionListener listener) {
        mActionListener = listener;
    }

    public void setTitle(String title) {
        if (mTitleTv != null) {
            mTitleTv.setText(title);
        }
    }

    /**
     * The status-bar placeholder is always recoloured to match the container, even when the
     * container is missing; a null placeholder would throw here.
     */
    public void setTitleBarBackgroundColor(@ColorInt int color) {
        if (mContainerLayout != null) {
            mCurrentBackgroundColor = color;
            mContainerLayout.setBackgroundColor(color);
        }
        mStatusBarPlaceholder.setBackgroundColor(color);
    }

    /**
     * 胶囊（小菜单）显示控制
     */
    public void showCapsule(boolean capsuleShow) {
        // Passing true never makes the capsule visible again; it only re-syncs clickability. For
        // example, after switchCapsule(false), showCapsule(true) leaves the capsule INVISIBLE and
        // not clickable. The title area's clickability is likewise matched to its current
        // visibility.
        if (!capsuleShow) {
            container_capsule.setVisibility(View.INVISIBLE);
        }

        if (container_capsule.getVisibility() == View.VISIBLE) {
            container_capsule.setClickable(true);
        } else {
            container_capsule.setClickable(false);
        }

        if (mTitleAndBackLayout.getVisibility() == View.VISIBLE) {
            mTitleAndBackLayout.setClickable(true);
        } else {
            mTitleAndBackLayout.setClickable(false);
        }
    }

    /**
     * 显示返回按钮，点击时执行传入的回调
     */
    public void showHomeBtn(Runnable listener) {
        if (mBackBtn != null) {
            mBackBtn.setVisibility(VISIBLE);
            // Replaces the listener set in init, so from then on back taps run this callback and
            // no longer send code 1 to the OnActionListener.
            mBackBtn.setOnClickListener(view -> {
                if (listener != null) {
                    listener.run();
                }
            });
        }
    }

    /**
     * 显示顶部安全区占位符
     */
    public void showStatusBarPlaceholder() {
        if (mStatusBarPlaceholder != null) {
            mStatusBarPlaceholder.setVisibility(VISIBLE);
        }
    }

    public void switchCapsule(boolean b) {
        // Unlike showCapsule, this can show the capsule again, but it leaves clickability as it
        // was.
        container_capsule.setVisibility(b ? VISIBLE : View.INVISIBLE);
    }

    public void toggleGameVolumeBtnVisible(boolean show) {
        if (container_game_menu != null) {
            // Hiding uses INVISIBLE, so the group keeps its space in the bar.
            container_game_menu.setVisibility(show ? VISIBLE : View.INVISIBLE);
        }
    }
}
