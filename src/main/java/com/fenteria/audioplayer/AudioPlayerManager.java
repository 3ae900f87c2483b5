/*
 * A React Native module that hands a JavaScript list of audio URLs to a bound music service and
 * forwards play/pause, previous, next, repeat mode and repeat count to the static MusicPlayer
 * helper. It can also download or delete the file for the current track. The first
 * playFromPlaylist call builds the id and info tables, registers a PlaybackStatus receiver and
 * requests the binding; playback starts later in onServiceConnected, while later calls start it
 * directly. audioList, audioInfo and audioIdArray are shared state, and the download methods index
 * audioList by the service's queue position, so playFromPlaylist must have run first.
 * onHostDestroy undoes the binding and the registration.
 */
package com.fenteria.audioplayer;

import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.wm.remusic.MediaAidlInterface;
import com.wm.remusic.info.MusicInfo;
import com.wm.remusic.service.MusicPlayer;

import java.io.File;
import java.util.HashMap;

/**
 * Implements LifecycleEventListener so that onHostDestroy runs when the host activity goes away.
 */
public class AudioPlayerManager extends ReactContextBaseJavaModule implements LifecycleEventListener
{

    /**
     * The name JavaScript uses to reach this module through NativeModules, returned by getName.
     */
    private static final String MODULE_NAME = "AudioPlayerManager";

    private ReactApplicationContext mContext;
    /**
     * Created on the first play call only. It is non-null whenever musicToken is set, because
     * registerPlayBrodcastReceiver runs before bindMusicService.
     */
    private PlaybackStatus mPlaybackStatus;

    // 注册的音频ids
    private long[] audioIdArray;
    // 注册的音频信息
    private HashMap<Long, MusicInfo> audioInfo;
    // 音频循环播放类型
    private int playMode = 2;
    // 播放音频的数组index
    private Integer playAudioIndex = 0;
    // 音频音乐库
    private ReadableArray audioList;
    // 音频循环播放次数 默认为1
    private int playRepeatTimes = 1;
    /**
     * Non-null once binding has been requested, though not necessarily completed. It chooses
     * playFromPlaylist's branch and is cleared by onHostDestroy so that the next play call
     * rebinds.
     */
    private MusicPlayer.ServiceToken musicToken;

    /**
     * Set from the binder in onServiceConnected; being static, it is shared by every instance of
     * this module.
     */
    public static MediaAidlInterface mService = null;

    /**
     * Registering here is what makes onHostDestroy fire, so the service binding and the receiver
     * get released.
     */
    public AudioPlayerManager(ReactApplicationContext reactContext)
    {
        super(reactContext);
        mContext = reactContext;
        mContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName()
    {
        return MODULE_NAME;
    }

    /**
     * 加载音频播放的信息
     */
    @ReactMethod
    public void manageData(Callback callback)
    {
        // The callback receives three arguments in order: whether the service is playing, its
        // repeat mode, and the local repeat count, which is 1 or 2.
        callback.invoke(MusicPlayer.isPlaying(), MusicPlayer.getRepeatMode(), playRepeatTimes);
    }

    /**
     * 加载音乐库，传入音乐地址进行播放
     */
    @ReactMethod
    public void playFromPlaylist(ReadableArray audioList, Integer index)
    {
        // Both fields are stored before branching because onServiceConnected reads playAudioIndex
        // later and asynchronously, and the download methods read audioList.
        this.playAudioIndex = index;
        this.audioList = audioList;
        // Once bound, the ids and info are rebuilt from this call's list, and the receiver gets it
        // too.
        if (musicToken != null)
        {
            createAudioData(audioList);
            mPlaybackStatus.setAudioInfo(audioList);
            MusicPlayer.playAll(audioInfo, audioIdArray, playAudioIndex, false);
        } else
        {
            // The tables must exist before binding, since onServiceConnected passes them to
            // playAll. The receiver is built from the audioList field assigned above.
            createAudioData(audioList);
            registerPlayBrodcastReceiver();
            bindMusicService();
            // Makes the hardware volume keys adjust the music stream while this activity is in
            // front.
            getCurrentActivity().setVolumeControlStream(AudioManager.STREAM_MUSIC);
        }
    }

    /**
     * 播放上一个
     */
    @ReactMethod
    public void playPre()
    {
        MusicPlayer.playOrPause();
        MusicPlayer.previous(mContext, true);
    }

    /**
     * 播放下一个
     */
    @ReactMethod
    public void playNext()
    {
        MusicPlayer.playOrPause();
        MusicPlayer.next();
    }

    /**
     * 播放暂停
     */
    @ReactMethod
    public void playOrPause()
    {
        // The queue is empty until playAll has run, and in that case the toggle is skipped.
        if (MusicPlayer.getQueueSize() > 0)
        {
            MusicPlayer.playOrPause();
        }
    }

    /**
     * 改变播放次数
     */
    @ReactMethod
    public void changeLoopTimes()
    {
        // Alternates the stored value between 1 and 2; the service and JS both get the new value.
        playRepeatTimes = playRepeatTimes % 2;
        // Example: a stored 1 gives 1 % 2 = 1, so the service gets 2 and 2 is stored. A stored 2
        // gives 0, so the service gets 1 and 1 is stored.
        MusicPlayer.setRepeatTimes(playRepeatTimes + 1);
        playRepeatTimes = playRepeatTimes + 1;
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("audioLoopTimesChange", playRepeatTimes);
    }

    /**
     * 改变播放类型
     */
    @ReactMethod
    public void changeType()
    {
        // Cycles 2 → 3 → 1 → 2, and any other value resets to 2. The new mode is emitted to JS as
        // audioTypeChange.
        if (playMode == 2)
        {
            playMode = 3;
            MusicPlayer.setRepeatMode(3);
        } else if (playMode == 3)
        {
            playMode = 1;
            MusicPlayer.setRepeatMode(1);
        } else
        {
            playMode = 2;
            MusicPlayer.setRepeatMode(2);
        }
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("audioTypeChange", playMode);
    }


    /**
     * 判断下载该音频是否存在
     */
    @ReactMethod
    public void isDownloaded(Callback callback)
    {
        // Checks the path where startAudioDownload would save the current queue item's URL. This
        // relies on audioIds being list indices, so the queue position indexes audioList.
        callback.invoke(new File(savedFilePath(audioList.getString(MusicPlayer.getQueuePosition()))).exists());
    }

    /**
     * 开始下载说给定的音频文件
     */
    @ReactMethod
    public void startAudioDownload()
    {
        // Downloads the current queue item into the default root as a directory, so the saved name
        // follows the rule in savedFilePath. The task is tagged with the queue position.
        FileDownloader.getImpl().create(audioList.getString(MusicPlayer.getQueuePosition()))
                .setPath(FileDownloadUtils.getDefaultSaveRootPath(), true)
                .setCallbackProgressTimes(300)
                .setMinIntervalUpdateSpeed(400)
                .setTag(MusicPlayer.getQueuePosition())
                .setListener(new FileDownloadSampleListener()
                {

                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes)
                    {
                        super.pending(task, soFarBytes, totalBytes);

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes)
                    {
                        super.progress(task, soFarBytes, totalBytes);
                        Log.e("FileDownloader", "下载进度：" + soFarBytes + ",,,," + totalBytes);
                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e)
                    {
                        super.error(task, e);
                        Log.e("FileDownloader", "下载失败：" + e.getMessage());
                        // audioDownloadChange carries 0 on error or pause and 2 on completion; no
                        // other values are sent.
                        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("audioDownloadChange", 0);
                    }

                    @Override
                    protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes)
                    {
                        super.connected(task, etag, isContinue, soFarBytes, totalBytes);
                        Log.e("FileDownloader", etag + "链接成功");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes)
                    {
                        super.paused(task, soFarBytes, totalBytes);
                        Log.e("FileDownloader", task.getSpeed() + "下载暂停");
                        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("audioDownloadChange", 0);
                    }

                    @Override
                    protected void completed(BaseDownloadTask task)
                    {
                        super.completed(task);
                        Log.e("FileDownloader", "下载完成");
                        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("audioDownloadChange", 2);
                    }

                    @Override
                    protected void warn(BaseDownloadTask task)
                    {
                        super.warn(task);
                        Log.e("FileDownloader", "warn");
                    }
                })
                .start();

    }

    /**
     * 删除当前音频播放地址
     */
    @ReactMethod
    public void deleteAudio(String audioUrl)
    {
        // Uses the same path rule as isDownloaded, so this deletes exactly the file that check
        // looks for.
        FileDownloadUtils.deleteTargetFile(savedFilePath(audioUrl));
    }

    /**
     * Where startAudioDownload saves url: FileDownloader names a file in a directory after the
     * URL's last path segment when the response names none.
     */
    private static String savedFilePath(String url)
    {
        return FileDownloadUtils.generateFilePath(FileDownloadUtils.getDefaultSaveRootPath(), Uri.parse(url).getLastPathSegment());
    }

    /**
     * audioDataList原生数据 创建一份新的音乐id及音乐信息
     */
    private void createAudioData(ReadableArray audioDataList)
    {
        // A fresh map is used so that entries from a longer previous list don't linger. Song ids
        // are list indices: a 3-URL list gives ids 0, 1 and 2 with paths in the same order, which
        // is why queue positions map straight back to audioList.
        audioInfo = new HashMap<>();
        int len = audioDataList.size();
        audioIdArray = new long[len];
        for (int i = 0; i < len; i++)
        {
            MusicInfo info = new MusicInfo();
            info.setSongid(i);
            info.setPath(audioDataList.getString(i));
            audioIdArray[i] = info.getSongid();
            audioInfo.put(audioIdArray[i], info);
        }
    }

    /**
     * 绑定服务
     */
    private void bindMusicService()
    {
        // Binding is asynchronous, so nothing plays until onServiceConnected runs.
        musicToken = MusicPlayer.bindToService(getCurrentActivity(), new ServiceConnection()
        {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder)
            {
                mService = MediaAidlInterface.Stub.asInterface(iBinder);
                // On connect, the local repeat count is pushed to the service, the service's
                // repeat mode is sent to JS, and the stored list starts at playAudioIndex.
                MusicPlayer.setRepeatTimes(playRepeatTimes);
                setRepeatModeText();
                MusicPlayer.playAll(audioInfo, audioIdArray, playAudioIndex, false);
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName)
            {
            }
        });
    }

    /**
     * 注册监听广播
     */
    private void registerPlayBrodcastReceiver()
    {
        // The receiver keeps the list passed here. It is registered only on the first play call;
        // later lists reach it through setAudioInfo.
        mPlaybackStatus = new PlaybackStatus(getCurrentActivity(), mContext, audioList);
        // The change_music action string must match, character for character, the one
        // PlaybackStatus compares against.
        IntentFilter f = new IntentFilter();
        f.addAction("com.wm.remusic.playstatechanged");
        f.addAction("com.wm.remusic.metachanged");
        f.addAction("com.wm.remusic.queuechanged");
        f.addAction("com.wm.remusic.musiccountchanged");

        f.addAction("com.wm.remusic.prepared");
        f.addAction("com.wm.remusic.bufferup");
        f.addAction("com.wm.remusic.emptyplaylist");
        f.addAction("com.wm.remusi.change_music");
        f.addAction("com.wm.remusic.updatelrc");
        f.addAction("com.wm.remusic.playlistcountchanged");
        f.addAction("com.wm.remusic.loading");

        // Registered on this activity, so the unregister call in onHostDestroy needs the same
        // activity.
        getCurrentActivity().registerReceiver(mPlaybackStatus, f);
    }

    /**
     * 设置播放模式字符串
     */
    private void setRepeatModeText()
    {
        // Emits the service's own repeat mode, not the local playMode, which always starts at 2.
        mContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("audioTypeChange", MusicPlayer.getRepeatMode());
    }

    @Override
    public void onHostResume()
    {

    }

    @Override
    public void onHostPause()
    {

    }

    @Override
    public void onHostDestroy()
    {
        // Clearing the token makes the next playFromPlaylist take the binding branch again.
        if (musicToken != null)
        {
            MusicPlayer.unbindFromService(musicToken);
            musicToken = null;
        }
        // Android throws when unregistering a receiver that was never registered, for example if
        // no play call happened. That failure is swallowed here.
        try
        {
            getCurrentActivity().unregisterReceiver(mPlaybackStatus);
        } catch (Throwable ignored)
        {
        }
    }

}
