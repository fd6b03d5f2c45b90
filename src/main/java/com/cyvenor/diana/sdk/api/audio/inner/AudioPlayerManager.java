/*
 * Keeps one IDianaAudioPlayer per player id in a process-wide singleton and drives it for the
 * audio APIs: create, prepare a source, play, pause, seek, stop and remove. Each new player is
 * whatever the registry returns for IDianaAudioPlayer, or otherwise a DefaultAudioPlayer. It gets
 * a listener that turns its state changes into "onInnerAudioStateChange" events on the
 * EventSender. A per-id AudioPlaySetInfo sits next to each player and gates periodic TimeUpdate
 * reports. Most operations return a Pair of success flag and message instead of throwing, and
 * releaseAll also stops the shared audio task thread.
 */
package com.cyvenor.diana.sdk.api.audio.inner;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Pair;

import com.cyvenor.diana.remote.open.DianaOpenServiceRegistry;
import com.cyvenor.diana.remote.open.IDianaAudioPlayer;
import com.cyvenor.diana.sdk.service.EventSender;
import com.cyvenor.diana.sdk.utils.MiniLog;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public final class AudioPlayerManager {
    /**
     * Both maps use the same player id as key and are changed together by addPlayer, removePlayer
     * and releaseAll. Concurrent maps let the loops in pause and releaseAll run while entries
     * change, without a ConcurrentModificationException.
     */
    public Map<String, IDianaAudioPlayer> players = new ConcurrentHashMap<>();
    public Map<String, IDianaAudioPlayer.AudioPlaySetInfo> playSetInfos = new ConcurrentHashMap<>();
    public AtomicInteger idCounter;
    public static volatile AudioPlayerManager instance;
    /**
     * May be null; every send checks for that, so events are dropped until setEventSender is
     * called.
     */
    public EventSender eventSender;

    /**
     * Double-checked locking: the volatile field makes a fully built instance visible to threads
     * that skip the synchronized block.
     */
    public static AudioPlayerManager getInstance() {
        if (instance == null) {
            synchronized (AudioPlayerManager.class) {
                if (instance == null) {
                    instance = new AudioPlayerManager();
                }
            }
        }
        return instance;
    }

    /**
     * An id already present is left unchanged. The method returns true both when it creates a
     * player and when the id already exists.
     */
    public boolean addPlayer(String playerId) {
        if (!players.containsKey(playerId)) {
            IDianaAudioPlayer player = DianaOpenServiceRegistry.getService(IDianaAudioPlayer.class);
            if (player == null) {
                player = new DefaultAudioPlayer(playerId);
            }
            IDianaAudioPlayer audioPlayer = player;
            // If errCode is nonzero, an event carrying errMsg and errCode is always sent. If
            // errCode is zero, only "TimeUpdate" is reported, and only when the id's flag is on,
            // with duration, currentTime and buffered added. Other states with code 0 produce no
            // event here.
            IDianaAudioPlayer.AudioListener listener = new IDianaAudioPlayer.AudioListener() {
                @Override
                public void onAudioStateChange(final String state, String errMsg,
                                               int errCode) {
                    MiniLog.i("audioMgr",
                            String.format("onStateChange state %s", state));

                    JSONObject reportJson = new JSONObject();
                    try {
                        reportJson.put("state", state);
                        reportJson.put("audioId", playerId);
                        if (errCode != 0) {
                            reportJson.put("errMsg", errMsg);
                            reportJson.put("errCode", errCode);

                            if (eventSender != null) {
                                eventSender.send("onInnerAudioStateChange",
                                        reportJson.toString());
                            }
                        } else {
                            IDianaAudioPlayer.AudioPlaySetInfo playSetInfo =
                                    playSetInfos.get(playerId);
                            boolean timeUpdateNotice = false;
                            if (playSetInfo != null) {
                                // The AudioPlaySetInfo field named looping is the one
                                // setTimeUpdateEnabled writes, so it acts as the progress-report
                                // switch for this id.
                                timeUpdateNotice = playSetInfo.looping;
                            }
                            if ("TimeUpdate".equals(state) && timeUpdateNotice) {
                                //定时上报播放进度
                                long duration;
                                long curPosition;
                                curPosition = audioPlayer.getCurrentPosition();
                                duration = audioPlayer.getDuration();
                                reportJson.put("duration", duration);
                                reportJson.put("currentTime", curPosition);
                                reportJson.put("buffered",audioPlayer.getBuffered());
                                MiniLog.i("audioMgr",
                                        String.format("TimeUpdate, playerId:%s, current:%s",
                                                playerId, curPosition));
                                if (eventSender != null) {
                                    eventSender.send("onInnerAudioStateChange",
                                            reportJson.toString());
                                }
                            } else if (!"TimeUpdate".equals(state) && eventSender != null) {
                                eventSender.send("onInnerAudioStateChange", reportJson.toString());
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            };

            // The listener is attached before the player is stored, so the player can report state
            // from the moment it is visible in the map.
            player.setAudioListener(listener);
            IDianaAudioPlayer.AudioPlaySetInfo playSetInfo = new IDianaAudioPlayer.AudioPlaySetInfo();

            players.put(playerId, player);
            playSetInfos.put(playerId, playSetInfo);
            return true;
        }
        return true;
    }

    /**
     * An unknown id does nothing. Otherwise the player is stopped and released before both map
     * entries are dropped.
     */
    public void removePlayer(String playerId) {
        IDianaAudioPlayer player = players.get(playerId);
        if (player == null) {
            return;
        }
        player.stop();
        player.release();

        players.remove(playerId);
        playSetInfos.remove(playerId);
    }

    public void releaseAll() {
        if (players != null) {

            for (Map.Entry<String, IDianaAudioPlayer> entry : players.entrySet()) {
                IDianaAudioPlayer player = entry.getValue();
                if (player != null) {
                    player.stop();
                    player.release();
                }
            }
            players.clear();
        }
        playSetInfos.clear();
        // Quits the "audio_player" thread; the next AudioApiTaskExecutor.post starts a new one.
        AudioApiTaskExecutor.release();
    }

    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    /**
     * The player argument is only null-checked, and the flag is stored per id. If the id was never
     * added there is no AudioPlaySetInfo, and the call has no effect.
     */
    public void setTimeUpdateEnabled(String playerId, IDianaAudioPlayer player,
                                     boolean enabled) {
        if (player == null) {
            return;
        }
        IDianaAudioPlayer.AudioPlaySetInfo playSetInfo =
                playSetInfos.get(playerId);
        if (playSetInfo != null) {
            playSetInfo.looping = enabled;
        }
    }

    /**
     * The counter is created on first use and shared by all prefixes: "a" then "b" gives "a-1",
     * then "b-2".
     */
    public String nextPlayerId(String sendApiId) {
        if (idCounter == null) {
            idCounter = new AtomicInteger();
        }
        return sendApiId + "-" + idCounter.incrementAndGet();
    }

    public IDianaAudioPlayer getPlayer(String playerId) {
        return players.get(playerId);
    }

    public int getPlayerCount() {
        return players.size();
    }

    /**
     * Only logs the change; no player is paused or resumed here.
     */
    public void onPageVisibilityChanged(String playerId, boolean foreground) {
        MiniLog.i("audioMgr",
                String.format("onPageVisible audioId: %s, foreground:%b",
                        playerId, foreground));
    }

    public Pair<Boolean, String> pausePlayer(String playerId) {
        IDianaAudioPlayer player = players.get(playerId);
        if (player == null) {
            return new Pair<Boolean, String>(false,
                    "audio player not found");
        }
        try {
            player.pause();
        } catch (Throwable e) {
            return new Pair<Boolean, String>(false,
                    "pause audio fail");
        }
        return new Pair<Boolean, String>(true, "ok");
    }

    /**
     * A null or empty id pauses every player, while an unknown non-empty id is ignored without any
     * result.
     */
    public void pause(String playerId) {
        if (!TextUtils.isEmpty(playerId)) {
            IDianaAudioPlayer player = players.get(playerId);
            if (player != null) {
                player.pause();
            }
        } else {
            if (players != null) {
                for (Map.Entry<String, IDianaAudioPlayer> entry : players.entrySet()) {
                    IDianaAudioPlayer player = entry.getValue();
                    if (player != null) {
                        player.pause();
                    }
                }
            }
        }
    }

    public Pair<Boolean, String> play(String playerId) {
        IDianaAudioPlayer player = players.get(playerId);
        if (player == null) {
            return new Pair<Boolean, String>(false,
                    "audio player not found");
        }
        // A player that is already playing gets (false, ...) and start is not called again.
        if (player.isPlaying()) {
            return new Pair<Boolean, String>(false,
                    "audio is playing, don't play again");
        }
        try {
            player.start();
        } catch (Throwable e) {
            return new Pair<Boolean, String>(false,
                    "play audio fail");
        }
        return new Pair<Boolean, String>(true, "ok");
    }

    /**
     * Takes the player directly rather than by id. When audioUrl equals the current data source,
     * nothing is re-prepared and the result is (true, "ok"), so repeating a request with the same
     * source does not restart playback.
     */
    public Pair<Boolean, String> prepareSource(final String playerId,
                                               final IDianaAudioPlayer audioPlayer,
                                               String audioUrl) {
        if (audioPlayer == null) {
            return new Pair<Boolean, String>(false, "audio player not found");
        }

        try {
            if (!TextUtils.equals(audioUrl, audioPlayer.getDataSource())) {
                //是个新音频
                audioPlayer.setDataSource(audioUrl);
                // The prepared flag is cleared before prepare so that the player's state matches
                // the new source until onPrepared runs.
                audioPlayer.setPrepared(false);
                audioPlayer.prepare(false, new IDianaAudioPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared() {
                        // Autoplay starts only once preparation is done; the player's own looping
                        // flag is then applied again.
                        if (audioPlayer.isAutoPlay()) {
                            audioPlayer.start();
                        }
                        MiniLog.i("audioMgr",
                                String.format("id: %s, onPrepared, loop:%b", playerId, audioPlayer.isLooping()));
                        audioPlayer.setLooping(audioPlayer.isLooping());
                    }

                    @Override
                    public void onPrepareError(Throwable e) {
                        MiniLog.e("audioMgr", "" + e.getMessage());
                        IDianaAudioPlayer.AudioListener listener = audioPlayer.getAudioListener();
                        if (listener != null) {
                            // Prepare failures come back as an "Error" state with code 10004
                            // through the player's listener. Since the code is nonzero, the
                            // listener attached in addPlayer forwards it as an event.
                            listener.onAudioStateChange("Error", "auto play error", 10004);
                        }
                    }
                });
                MiniLog.d("audioMgr", "prepare for new music");
            } else {
                MiniLog.d("audioMgr", "same music");
            }
        } catch (Throwable e) {
            MiniLog.e("audioMgr", "" + e.getMessage());
            // A synchronous failure gives the same 10004 state and also returns (false,
            // "setAudioState fail").
            audioPlayer.setPrepared(false);
            IDianaAudioPlayer.AudioListener listener = audioPlayer.getAudioListener();
            if (listener != null) {
                listener.onAudioStateChange("Error", "set audio state error", 10004);
            }
            return new Pair<Boolean, String>(false, "setAudioState fail");
        }
        return new Pair<Boolean, String>(true, "ok");
    }

    /**
     * A new seek-complete listener is set on every call before seekTo. The method reports only
     * whether starting the seek threw, not whether the seek finished.
     */
    public Pair<Boolean, String> seekPlayer(final String playerId, int position) {
        final IDianaAudioPlayer audioPlayer = players.get(playerId);
        if (audioPlayer == null) {
            return new Pair<Boolean, String>(false, "audio player not found");
        }
        try {
            audioPlayer.setOnSeekCompleteListener(new IDianaAudioPlayer.OnSeekCompleteListener() {
                @Override
                public void onSeekComplete(MediaPlayer iMediaPlayer) {
                    IDianaAudioPlayer.AudioListener listener = audioPlayer.getAudioListener();
                    if (listener != null) {
                        // These states carry code 0, which the listener from addPlayer forwards
                        // only for "TimeUpdate".
                        listener.onAudioStateChange("Seeked", null, 0);
                        if (audioPlayer.isPlaying()) {
                            listener.onAudioStateChange("Play", null, 0);
                        } else {
                            // While paused, a TimeUpdate event with the new position is sent
                            // directly, without checking the per-id flag, so the page sees the
                            // seek result even without progress reports turned on.
                            JSONObject reportJson = new JSONObject();
                            try {
                                reportJson.put("state", "TimeUpdate");
                                reportJson.put("audioId", playerId);
                                reportJson.put("duration", audioPlayer.getDuration());
                                reportJson.put("currentTime", audioPlayer.getCurrentPosition());
                                reportJson.put("buffered",audioPlayer.getBuffered());
                                if (eventSender != null) {
                                    eventSender.send("onInnerAudioStateChange",
                                            reportJson.toString());
                                }
                            } catch (Exception e) {
                            }
                        }
                    }

                }
            });
            audioPlayer.seekTo(position);
        } catch (Throwable e) {
            return new Pair<Boolean, String>(false, "seek audio fail");
        }
        return new Pair<Boolean, String>(true, "ok");
    }

    /**
     * Stopping leaves the player in the map; removePlayer is what releases it and drops its
     * entries.
     */
    public Pair<Boolean, String> stopPlayer(String playerId) {
        IDianaAudioPlayer player = players.get(playerId);
        if (player == null) {
            return new Pair<Boolean, String>(false,
                    "audio player not found");
        }
        try {
            player.stop();
        } catch (Throwable e) {
            return new Pair<Boolean, String>(false,
                    "stop audio fail");
        }
        return new Pair<Boolean, String>(true, "ok");
    }
}
