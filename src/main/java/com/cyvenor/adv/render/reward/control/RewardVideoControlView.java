/*
 * Builds the reward-ad overlay: a 40dp-tall bar, placed 40dp below the top, holding a close
 * button, a mute toggle and a countdown text, and serves it as the player's control view. The
 * player arrives later through setMediaPlayer, which reads its mute state into the muted flag and
 * sets the icon to match. The click handler and unmute then drive the player's volume and the icon
 * from that flag. updateCountdown and showRewardEarned only rewrite the time text, and onStart,
 * onPause and onResume do nothing.
 */
package com.cyvenor.adv.render.reward.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvivel.media.NativePlayer;
import com.renvivel.media.PlayerController;
import com.renvivel.mgutil.DensityUtils;
import com.teltenix.R;

public class RewardVideoControlView extends RelativeLayout implements View.OnClickListener, PlayerController {
    private ViewGroup contentView;
    private ImageView muteButton;
    private TextView timeView;
    /**
     * Tracks the sound state shown by the icon; it starts true because no player exists while the
     * constructor runs.
     */
    private boolean muted;
    private NativePlayer mediaPlayer;
    public RewardVideoControlView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        // Inflated with no parent, so the layout's own root params are dropped and barParams below
        // decides the bar's size and position.
        contentView = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.mgmi_incent_video_control, null);
        muteButton = (ImageView) contentView.findViewById(R.id.mgmi_play_control_mute);
        contentView.findViewById(R.id.close).setOnClickListener(this);
        muteButton.setOnClickListener(this);
        timeView = (TextView) contentView.findViewById(R.id.mgmi_play_control_time);
        LayoutParams barParams = new LayoutParams(LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 40.0F));
        barParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        barParams.topMargin = DensityUtils.dpToPx(context, 40.0F);
        addView(contentView, barParams);
        // Always takes the else branch when reached from the constructor, since mediaPlayer is
        // still null then; setMediaPlayer later replaces the value.
        if(mediaPlayer != null){
            muted = mediaPlayer.isMute();
        } else {
            muted = true;
        }
    }

    @Override
    public View getControlView() {
        return this;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void unmute() {
        // Acts only when currently muted and a player is set, and it never mutes, so a second call
        // does nothing.
        if (muted && mediaPlayer != null) {
            muted = false;
            mediaPlayer.setVolume(1.0F, 1.0F);
            muteButton.setImageResource(R.drawable.mgmi_icon_ad_voice_open);
        }
    }

    public void showRewardEarned() {
       setCompleteText("已获得奖励");
    }

    public TextView getmTimeView() {
        return timeView;
    }

    @Override
    public void onClick(View view) {
        int vid = view.getId();
        if(vid == R.id.close){
            // Close only asks the player to close; this view is not removed or hidden here.
            if(mediaPlayer != null){
                mediaPlayer.close();
            }
        } else if(vid == R.id.mgmi_play_control_mute){
            // Toggle: when muted, volume goes to 1.0 on both channels with the open icon;
            // otherwise it goes to 0.0 with the closed icon, and the flag flips even without a
            // player.
            if (muted) {
                muted = false;
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1.0F, 1.0F);
                }
                if (muteButton != null) {
                    muteButton.setImageResource(R.drawable.mgmi_icon_ad_voice_open);
                }
            } else {
                muted = true;
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0.0F, 0.0F);
                }
                if (muteButton != null) {
                    muteButton.setImageResource(R.drawable.mgmi_icon_ad_voice_close);
                }
            }
        }
    }

    public void setCompleteText(String text) {
        if(timeView != null){
            timeView.setText(text);
        }
    }

    public void setMediaPlayer(@NonNull NativePlayer mediaPlayer) {
        this.mediaPlayer = mediaPlayer;
        // With a null player nothing changes, and the flag and icon keep their previous state.
        if(this.mediaPlayer != null){
            muted = mediaPlayer.isMute();
            if(muted && muteButton != null){
                muteButton.setImageResource(R.drawable.mgmi_icon_ad_voice_close);
            }
            if(!muted && muteButton != null){
                muteButton.setImageResource(R.drawable.mgmi_icon_ad_voice_open);
            }
        }
    }

    public void updateCountdown(long currentPosition, long duration) {
        if(timeView != null) {
            // Remaining whole seconds, truncated: duration 15000 ms at position 4200 ms gives
            // 10800 / 1000 = 10, while any remainder under one second falls to the earned-reward
            // text.
            int stime = (int) (duration - currentPosition) / 1000;
            if (stime > 0) {
                timeView.setText(stime + "秒后获得奖励");
            } else {
                timeView.setText("已获得奖励");
            }
        }
    }
}
