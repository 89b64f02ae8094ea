/*
 * Owns a media session that receives headset media-button events and turns them into the actions
 * set in the last connected headset's configuration. init builds the singleton. start then starts
 * ControllersHandler and plays a muted silent clip, so the session moves from buffering to playing
 * and, when the clip ends, to the current controller's state. ButtonsCallback passes each event
 * either straight to the current controller or through KeyEventHandler. KeyEventHandler counts
 * AirPods taps or maps single presses, then dispatches a key, opens the voice assistant, speaks
 * the battery level or opens the main screen.
 */
package cn.galvito.andpodsop.media.event;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.SystemClock;
import android.view.KeyEvent;

import cn.galvito.andpodsop.R;
import cn.galvito.andpodsop.app.AppContext;
import cn.galvito.andpodsop.entity.HeadsetDataConfig;
import cn.galvito.andpodsop.entity.ProtocolEnum;
import cn.galvito.andpodsop.entity.TapControlEnum;
import cn.galvito.andpodsop.service.BackgroundService;
import cn.galvito.andpodsop.util.AppUtil;
import cn.galvito.andpodsop.util.Constant;
import cn.galvito.andpodsop.util.HeadsetUtil;
import cn.galvito.andpodsop.util.TTSSpeaker;

public class KeyEventManager {
    /**
     * Null until init runs; each init call replaces it, and getInstance never creates one.
     */
    private static KeyEventManager instance;
    private final Context mContext;
    private MediaSession session;
    private final KeyEventHandler handler;
    private final ControllersHandler controllersHandler;
    private AssetFileDescriptor openRawResourceFd;
    private MediaPlayer player;
    private final OnCompletionListenerImpl mOnCompletionListener;
    private final OnPreparedListenerImpl mOnPreparedListener;

    /**
     * Every state advertises the same action set; position 0 at speed 1.0 is stamped with
     * elapsedRealtime as its update time.
     */
    private PlaybackState buildPlaybackState(int state) {
        long actions = PlaybackState.ACTION_PLAY | PlaybackState.ACTION_STOP |
                PlaybackState.ACTION_PAUSE | PlaybackState.ACTION_PLAY_PAUSE |
                PlaybackState.ACTION_SKIP_TO_NEXT | PlaybackState.ACTION_FAST_FORWARD |
                PlaybackState.ACTION_SEEK_TO;
        return new PlaybackState.Builder().setActions(actions).setState(state, 0L, 1.0f, SystemClock.elapsedRealtime()).build();
    }

    /**
     * Plays the raw silence resource at zero volume through a new MediaPlayer on the music stream,
     * so the session is backed by real playback rather than only a reported state. The state is
     * set to buffering first; once the player reports prepared, onPrepared starts the clip and
     * reports playing, and onCompletion releases the player. Any failure is only printed, leaving
     * the session in its last state.
     */
    private void initKeyEventControl() {
        try {
            player = new MediaPlayer();
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                    .build());
            openRawResourceFd = mContext.getResources().openRawResourceFd(R.raw.silence);
            player.setDataSource(openRawResourceFd.getFileDescriptor(), openRawResourceFd.getStartOffset(), openRawResourceFd.getLength());
            openRawResourceFd.close();
            player.setVolume(0, 0);
            session.setPlaybackState(buildPlaybackState(PlaybackState.STATE_BUFFERING));
            // The listeners are attached before prepare() so the prepared callback is not missed.
            player.setOnPreparedListener(mOnPreparedListener);
            player.setOnCompletionListener(mOnCompletionListener);
            player.prepare();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * setupSession runs first, but its callback reads handler and controllersHandler only when a
     * button event arrives. The player listeners created here are used only once start calls
     * initKeyEventControl.
     */
    private KeyEventManager(Context context) {
        mContext = context;
        setupSession();
        controllersHandler = new ControllersHandler(context, new Listener());
        handler = new KeyEventHandler();
        mOnPreparedListener = new OnPreparedListenerImpl();
        mOnCompletionListener = new OnCompletionListenerImpl();
    }

    public static KeyEventManager getInstance() {
        return instance;
    }

    public static void init(Context context) {
        instance = new KeyEventManager(context);
    }

    /**
     * Creates an active session with ButtonsCallback, local playback on the music stream and no
     * media-button receiver; its state stays connecting until start plays the silent clip.
     */
    private void setupSession() {
        session = new MediaSession(mContext, mContext.getPackageName());
        session.setCallback(new ButtonsCallback());
        session.setActive(true);
        session.setPlaybackState(buildPlaybackState(PlaybackState.STATE_CONNECTING));
        session.setPlaybackToLocal(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_MUSIC).build());
        session.setMediaButtonReceiver(null);
    }

    public ControllersHandler getControllersHandler() {
        return controllersHandler;
    }

    /**
     * Guards start against repeat calls; stop clears it, so a later start runs again, including
     * another silent clip.
     */
    private boolean start = false;

    public void start() {
        if (start) {
            return;
        }
        controllersHandler.start();
        start = true;
        initKeyEventControl();
    }

    /**
     * Stops controller tracking only; the session and any player stay as they are.
     */
    public void stop() {
        start = false;
        controllersHandler.stop();
    }

    /**
     * Handed to ControllersHandler; each onSessionChanged call builds and plays a fresh silent
     * clip, asserting this session's playing state again.
     */
    public class Listener {
        public void onSessionChanged() {
            initKeyEventControl();

        }
    }

    public class KeyEventHandler {
        /**
         * Set by the first ACTION_DOWN of a tap pair and cleared by whichever comes first: a
         * second ACTION_DOWN (four-tap action) or the delayed thread (double-tap action). It is
         * volatile because that thread reads it.
         */
        private volatile boolean wasFirstTap = false;

        private KeyEventHandler() {
        }

        /**
         * Runs the four-tap setting. DEFAULT replays the received key code to the controller, and
         * any value not handled by name is dispatched as a key code taken from its getCode().
         */
        private void doUserQuadAction(HeadsetDataConfig config, MediaController controller, KeyEvent keyEvent) {
            if (config.getFourTap().equals(TapControlEnum.DEFAULT)) {
                doAction(keyEvent.getKeyCode(), controller);
            } else if (config.getFourTap().equals(TapControlEnum.VOICE_ASSISTANT)) {
                AppUtil.startAssistant(mContext);
            } else if (config.getFourTap().equals(TapControlEnum.TTS_BATTERY)) {
                TTSSpeaker.getInstance().speakBattery(BackgroundService.currentHeadsetInfo);
            } else if (config.getFourTap().equals(TapControlEnum.POPUP)) {
                AppContext.getContext().startActivity(AppUtil.startMainActivity(AppContext.getContext()));
            } else {
                doAction(config.getFourTap().getCode(), controller);
            }
        }

        /**
         * Same dispatch as doUserQuadAction but driven by the double-tap setting; it runs when no
         * second press arrives within the wait.
         */
        private void doUserAction(HeadsetDataConfig config, MediaController controller, KeyEvent keyEvent) {
            if (config.getDoubleTap().equals(TapControlEnum.DEFAULT)) {
                doAction(keyEvent.getKeyCode(), controller);
            } else if (config.getDoubleTap().equals(TapControlEnum.VOICE_ASSISTANT)) {
                AppUtil.startAssistant(mContext);
            } else if (config.getDoubleTap().equals(TapControlEnum.TTS_BATTERY)) {
                TTSSpeaker.getInstance().speakBattery(BackgroundService.currentHeadsetInfo);
            } else if (config.getDoubleTap().equals(TapControlEnum.POPUP)) {
                AppContext.getContext().startActivity(AppUtil.startMainActivity(AppContext.getContext()));
            } else {
                doAction(config.getDoubleTap().getCode(), controller);
            }
        }

        /**
         * Same dispatch for one configured press setting, used by the non-AirPods headset types.
         */
        private void pressControl(TapControlEnum tce, KeyEvent key, MediaController controller) {
            if (tce.equals(TapControlEnum.DEFAULT)) {
                doAction(key.getKeyCode(), controller);
            } else if (tce.equals(TapControlEnum.VOICE_ASSISTANT)) {
                AppUtil.startAssistant(mContext);
            } else if (tce.equals(TapControlEnum.TTS_BATTERY)) {
                TTSSpeaker.getInstance().speakBattery(BackgroundService.currentHeadsetInfo);
            } else if (tce.equals(TapControlEnum.POPUP)) {
                AppContext.getContext().startActivity(AppUtil.startMainActivity(AppContext.getContext()));
            } else {
                doAction(tce.getCode(), controller);
            }

        }

        /**
         * Reads the last connected headset's config on every event, so changed settings apply to
         * the next press. For HQB-protocol headsets with play/pause shielding on, play, pause and
         * play/pause keys are swallowed: true is returned and nothing is dispatched.
         */
        private boolean process(KeyEvent key, MediaController controller) {
            HeadsetDataConfig dataSP = HeadsetUtil.getLastConnectHeadset();
            int keyCode = key.getKeyCode();
            boolean pshielBut = dataSP.getHeadsetEnum().getProtocolEnum() == ProtocolEnum.HQB && dataSP.isShiedPlayPause();// 给HQB屏蔽
            if (pshielBut &&
                    (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY || keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)) {
                return true;
            }
            return processKeyEventControl(dataSP, key, controller);
        }

        /**
         * The result becomes the session callback's return value: true means the event was handled
         * here, false that it was only forwarded. ACTION_UP events dispatch nothing and return
         * true in every branch.
         */
        private boolean processKeyEventControl(HeadsetDataConfig dataSP, KeyEvent key, MediaController controller) {
            int keyCode = key.getKeyCode();
            long tapTime;
            switch (dataSP.getHeadsetEnum()) {
                case AIRPODS:
                case AIRPODS2:
                    // Any four-tap setting other than DEFAULT turns four-tap detection on, and a
                    // first press then waits 700 ms for a second. Otherwise the wait is 0 and the
                    // double-tap action runs as soon as the thread wakes. Example with four-tap on
                    // and presses 300 ms apart: the second press clears wasFirstTap and runs the
                    // four-tap action, and the thread waking at 700 ms finds it false and does
                    // nothing.
                    boolean isQuadTapEnable = !dataSP.getFourTap().equals(TapControlEnum.DEFAULT);
                    tapTime = isQuadTapEnable ? 700 : 0;
                    if (key == null) {
                        doAction(keyCode, controller);
                    } else if (key.getAction() == KeyEvent.ACTION_DOWN) {
                        synchronized (handler) {
                            if (wasFirstTap) {
                                wasFirstTap = false;
                                doUserQuadAction(dataSP, controller, key);
                            } else {
                                wasFirstTap = true;
                                // Each first press starts its own thread, which locks handler before
                                // re-checking so its check and clear happen together.
                                new Thread(() -> {
                                    SystemClock.sleep(tapTime);
                                    synchronized (handler) {
                                        if (wasFirstTap) {
                                            wasFirstTap = false;
                                            doUserAction(dataSP, controller, key);
                                        }
                                    }
                                }).start();
                            }
                        }
                    }
                    // AirPods events are always reported as handled, whatever action ran.
                    return true;
                case AIRPODSHQB:
                case VIVO_TWS2:
                case UNKNOWN:
                case COMMON:
                case COMMON_TWS:
                case COMMON_NECK:
                    if (key == null) {
                        doAction(keyCode, controller);
                        return false;
                    }
                    if (key.getAction() == KeyEvent.ACTION_DOWN) {
                        // Play, pause and play/pause share one setting, and next and previous each
                        // have their own; any other key is passed through unchanged and reported
                        // as not handled.
                        if (key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                                key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                                key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) {
                            pressControl(dataSP.getPressControlPlayPause(), key, controller);
                        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                            pressControl(dataSP.getPressControlNext(), key, controller);
                        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                            pressControl(dataSP.getPressControlPre(), key, controller);
                        } else {
                            doAction(key.getKeyCode(), controller);
                            return false;
                        }
                    }
                    return true;
                // The remaining headset types use the Once, Second and Third press settings for
                // the same three key groups.
                default:
                    if (key == null) {
                        doAction(keyCode, controller);
                        return false;
                    }
                    if (key.getAction() == KeyEvent.ACTION_DOWN) {
                        if (key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE ||
                                key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE ||
                                key.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PLAY) {
                            pressControl(dataSP.getPressControlOnce(), key, controller);
                        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
                            pressControl(dataSP.getPressControlSecond(), key, controller);
                        } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PREVIOUS) {
                            pressControl(dataSP.getPressControlThird(), key, controller);
                        } else {
                            doAction(key.getKeyCode(), controller);
                            return false;
                        }
                    }
                    return true;
            }
        }

        /**
         * Sends a synthetic press and release of the key to the controller; with no current
         * controller the action is silently dropped.
         */
        public void doAction(int keyCode, MediaController controller) {
            if (controller != null) {
                controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
                controller.dispatchMediaButtonEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
            }
        }
    }

    public class ButtonsCallback extends MediaSession.Callback {
        @Override
        public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
            KeyEvent keyEvent = mediaButtonIntent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
            // A pause key marks the session paused at once, before any routing.
            if (session != null) {
                if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                    session.setPlaybackState(buildPlaybackState(PlaybackState.STATE_PAUSED));
                }
            }
            // When not connected, or when sAppControl is set, the key goes straight to the current
            // controller with no headset mapping. sAppControl is then cleared, so it affects only
            // this one event.
            if (!Constant.isConnected || Constant.sAppControl) {
                handler.doAction(keyEvent.getKeyCode(), controllersHandler.getCurrentController());
                Constant.sAppControl = false;
                return true;
            }
            return handler.process(keyEvent, controllersHandler.getCurrentController());
        }
    }

    /**
     * After the silent clip ends, the player is reset and released, and the session copies the
     * current controller's playback state.
     */
    public class OnCompletionListenerImpl implements MediaPlayer.OnCompletionListener {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer) {
            if (mediaPlayer != null) {
                mediaPlayer.reset();
                mediaPlayer.release();
            }
            if (session != null) {
                // Falls back to paused when there is no controller, no playback state, or
                // STATE_NONE.
                if (controllersHandler == null || controllersHandler.getCurrentController() == null ||
                        controllersHandler.getCurrentController().getPlaybackState() == null ||
                        controllersHandler.getCurrentController().getPlaybackState().getState() == PlaybackState.STATE_NONE) {
                    session.setPlaybackState(buildPlaybackState(PlaybackState.STATE_PAUSED));
                } else {
                    session.setPlaybackState(buildPlaybackState(controllersHandler.getCurrentController().getPlaybackState().getState()));
                }
            }
        }
    }

    /**
     * Starts the muted clip and reports playing only when the session exists.
     */
    public class OnPreparedListenerImpl implements MediaPlayer.OnPreparedListener {
        @Override
        public void onPrepared(MediaPlayer mediaPlayer) {
            if (session != null) {
                mediaPlayer.start();
                session.setPlaybackState(buildPlaybackState(PlaybackState.STATE_PLAYING));
            }
        }
    }
}
