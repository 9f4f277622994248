/*
 * Reads and writes local play history in the history_played table through the static
 * HistoryDatabaseHelper.getHistoryTablePlayed(), with most instance methods being one-line
 * delegations. The static helpers merge a channel's video list with its local play records and,
 * for a logged-in user, one sync record. The result marks each video as played with a resume
 * position and flags exactly one video as last played. VideoPlayedInfos is a non-static inner
 * class, so it is built through an instance's createVideoPlayedInfos.
 */
package com.zalnera.android.data.history;

import android.content.Context;
import android.text.TextUtils;

import com.zalnera.android.data.account.AccountPreferences;
import com.zalnera.android.data.common.Log;
import com.zalnera.android.data.database.HistoryDatabaseHelper;
import com.zalnera.android.data.database.SyncDatabaseHelper;
import com.zalnera.android.data.model.ChannelDetailInfo;
import com.zalnera.android.data.model.ChannelInfo;
import com.zalnera.android.data.model.HistoryData;
import com.zalnera.android.data.model.SyncItem;
import com.zalnera.android.data.model.Video;
import com.zalnera.android.data.model.VideoEx;
import com.zalnera.android.data.model.VideoPlayedInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class HistoryDataService {

    private HistoryDatabaseHelper historyDatabase;
    private Context mContext;

    /**
     * If the cast or getInstance throws, the message is logged and the fields stay null. The
     * instance methods below do not read historyDatabase; they reach the table through the static
     * accessor.
     */
    public HistoryDataService(Object pContext) {
        try {
            mContext = (Context) pContext;
            historyDatabase = HistoryDatabaseHelper.getInstance(mContext);
        } catch (Exception e) {
            Log.e("HistoryDataService", e.getMessage());
        }

        if (historyDatabase != null) {
        }
    }

    /**
     * 添加历史播放记录
     *
     * @param channelInfo      频道信息
     * @param videoInfo        视频信息
     * @param playPosition     播放的位置
     * @param playCode         播放码
     * @param predict_position
     * @param isRecommand
     * @throws Exception
     */
    public void addToHistoryRecord(ChannelInfo channelInfo, Video videoInfo,
                                   long playPosition, String playCode, int predict_position,
                                   boolean isRecommand) throws Exception {

        // All arguments are packed into one HistoryData, which the table stores.
        HistoryDatabaseHelper.getHistoryTablePlayed().addToHistoryRecord(
                new HistoryData(channelInfo, videoInfo, playPosition, playCode,
                        predict_position, isRecommand));
    }

    /**
     * 添加历史播放记录
     *
     * @param channelInfo      频道信息
     * @param videoInfo        视频信息
     * @param playPosition     播放的位置
     * @param videoURL         播放码
     * @param predict_position
     * @throws Exception
     */
    public void addToHistoryRecord(ChannelInfo channelInfo, Video videoInfo,
                                   long playPosition, String videoURL, int predict_position)
            throws Exception {
        // Same as the full overload with isRecommand fixed to false.
        addToHistoryRecord(channelInfo, videoInfo, playPosition, videoURL,
                predict_position, false);

    }

    /**
     * 添加历史播放记录
     *
     * @param channelInfo      频道信息
     * @param videoInfo        视频信息
     * @param playPosition     实际播放的位置
     * @param playCode         播放码
     * @throws Exception
     */
    public void addToHistoryRecord(ChannelInfo channelInfo, Video videoInfo,
                                   long playPosition, String playCode) throws Exception {
        // Delegates with predict_position -1 and isRecommand false.
        addToHistoryRecord(channelInfo, videoInfo, playPosition, playCode, -1,
                false);

    }

    /**
     * 获取历史播放记录（按VID分组）
     *
     * @return
     */
    public ArrayList<HistoryData> getHistoryRecord() {
        return HistoryDatabaseHelper.getHistoryTablePlayed()
                .getHistoryRecordGroupByVid();

    }

    /**
     * 获取某一具体频道的播放记录。
     *
     * @param vid
     * @return
     */
    public ArrayList<HistoryData> getHistoryRecord(Integer vid) {
        return HistoryDatabaseHelper.getHistoryTablePlayed().getHistoryRecords(
                vid);
    }

    /**
     * 获取某一具体频道的播放记录（HistoryData  history_played表）。
     *
     * @param vid
     * @return
     */
    public HistoryData getHistoryRecordByChannelVid(Integer vid) {
        return HistoryDatabaseHelper.getHistoryTablePlayed().getHistoryRecord(
                vid);
    }

    /**
     * 获取具体某个视频（版本）的播放记录（HistoryData  history_played表）。
     *
     * @param vid 电影串集视频id
     * @return
     */
    public HistoryData getHistoryRecordByVideoVid(Integer vid) {
        // vid must not be null, because intValue() is called on it before the table is reached.
        return HistoryDatabaseHelper.getHistoryTablePlayed().getHistoryRecordByVideoID(vid.intValue());
    }


    /**
     * 获取某一具体视频（版本）的播放记录。
     *
     * @param playCode
     * @return
     */
    public ArrayList<HistoryData> getHistoryRecord(String playCode) {
        return HistoryDatabaseHelper.getHistoryTablePlayed().getHistoryRecords(
                playCode);
    }

    /**
     * 获取某一具体视频（版本）的播放记录（HistoryData  history_played表）。
     *
     * @param playCode
     * @return
     */
    public HistoryData getHistoryRecordByPlayCode(String playCode) {
        return HistoryDatabaseHelper.getHistoryTablePlayed().getHistoryRecord(
                playCode);
    }

    /**
     * 根据VID移除指定的历史播放记录
     *
     * @param vid
     * @return true 移除成功，false 移除失败
     */
    public boolean removeFromHistoryRecord(int vid) {
        return HistoryDatabaseHelper.getHistoryTablePlayed().removeFromHistoryRecord(Integer.valueOf(vid));
    }

    /**
     * 移除指定的历史播放记录
     *
     * @param data
     * @return true 移除成功，false 移除失败
     */
    public boolean removeFromHistoryRecord(HistoryData data) {
        return HistoryDatabaseHelper.getHistoryTablePlayed().removeFromHistoryRecord(data);
    }

    /**
     * 根据频道id删除本地观看历史
     *
     * @param data
     * @return
     */
    public boolean removeFromHistoryRecordByChannel(HistoryData data) {
        // Returns false without touching the table when data or its ChannelInfo is null; otherwise
        // deletes by the channel's vid.
        if (data != null && data.getChannelInfo() != null) {
            return HistoryDatabaseHelper.getHistoryTablePlayed().removeChannelFromHistoryRecord(data.getChannelInfo().getVid());
        }
        return false;
    }


    /**
     * 清空所有历史播放记录
     *
     * @return true 清空成功，false 清空失败
     */
    public boolean removeAllHistoryRecord() {
        return HistoryDatabaseHelper.getHistoryTablePlayed()
                .removeAllHistoryRecord();
    }

    /**
     * 清除最近一次的播放记录
     */
    public boolean removeLastModifyed() {
        return HistoryDatabaseHelper.getHistoryTablePlayed()
                .removeLastModifyed();
    }

    /**
     * Does nothing; there is nothing for callers to release here.
     */
    public void close() {

    }

    /**
     * 获取某一具体视频（版本）的播放记录（HistoryData  history_played表）。
     *
     * @param playCode
     * @return
     */
    public HistoryData getHistoryRecordPlayed(String playCode) {
        // Performs the same query as getHistoryRecordByPlayCode.
        return HistoryDatabaseHelper.getHistoryTablePlayed().getHistoryRecord(
                playCode);
    }

    /**
     * 获取某一具体视频（版本）的播放记录。 从history_played表取数据 根据频道vid取多个
     *
     * @param vid
     * @return
     */
    private ArrayList<HistoryData> getHistoryRecordPlayed(Integer vid) {
        // Private twin of getHistoryRecord(Integer), used by the static helpers below.
        return HistoryDatabaseHelper.getHistoryTablePlayed().getHistoryRecords(vid);
    }

    /**
     * Creates a throwaway service instance. The channel counts as played when any record exists,
     * and its resume position comes from the first record in the order the table returns.
     */
    public static VideoPlayedInfo getVideoPlayedInfosByChannelInfo(Context context, ChannelInfo channel) {
        VideoPlayedInfo videoPlayedInfo = new VideoPlayedInfo();
        HistoryDataService videoPlayedInfoDao = new HistoryDataService(context);
        ArrayList<HistoryData> list = videoPlayedInfoDao
                .getHistoryRecordPlayed(Integer.valueOf(channel.getVid()));
        if (list != null && list.size() > 0) {
            videoPlayedInfo.setPlayed(true);
            videoPlayedInfo.setLastPlayedPosition(list.get(0)
                    .getPlayPosition());
        } else {
            videoPlayedInfo.setPlayed(false);
        }


        return videoPlayedInfo;
    }

    /**
     * Convenience wrapper that drops the last-played result and returns only the per-video list.
     */
    public static ArrayList<VideoEx> getVideoPlayedInfos(Context context, ChannelDetailInfo detailes) {
        return getVideoPlayedInfosAndLastInfo(context, detailes).getVideoExs();
    }

    /**
     * 获取影片与对应播放记录。
     *
     * @param context
     * @param detailes
     * @return
     */
    public static VideoPlayedInfos getVideoPlayedInfosAndLastInfo(Context context, ChannelDetailInfo detailes) {
        // 登录用户的同步记录
        SyncItem syncItem = null;
        // A sync record is looked up only for a logged-in user with a non-empty username, keyed by
        // username and the channel vid as a string.
        if (AccountPreferences.getLogin(context)) {
            String username = AccountPreferences.getUsername(context);
            if (!TextUtils.isEmpty(username)) {
                syncItem = SyncDatabaseHelper.getInstance(context).getRecentById(username, detailes.getVid() + "");
            }
        }
        ArrayList<Video> videos = detailes.getVideoList();
        HistoryDataService historyDataService = new HistoryDataService(context);
        ArrayList<HistoryData> hdlist = historyDataService.getHistoryRecordPlayed(Integer.valueOf(detailes.getVid()));

        // List数据转为map
        HashMap<String, HistoryData> hds = new HashMap<String, HistoryData>();
        // Records are indexed by play code so each video below needs a single lookup. If two
        // records share a play code, the later one in the list wins.
        for (HistoryData hd : hdlist) {
            hds.put(hd.videoInfo.getPlayCode(), hd);
        }

        ArrayList<VideoEx> videoExs = new ArrayList<VideoEx>();
        VideoEx lastPlayedVideo = null;
        HistoryData last = null;
        // One-based position of each video, passed into VideoEx.
        int idx = 1;
        for (Video video : videos) {
            VideoEx videoEx = new VideoEx(video, idx);
            VideoPlayedInfo videoPlayedInfo = new VideoPlayedInfo();
            videoEx.setVideoPlayedInfo(videoPlayedInfo);

            // A matching sync record takes priority over local history for that video. Its pos is
            // multiplied by 1000 as a long, so a pos of 90 becomes 90000.
            if (syncItem != null && syncItem.subId.equals(video.getVid() + "")) {
                videoPlayedInfo.setPlayed(true);
                videoPlayedInfo.setLastPlayedPosition(syncItem.pos * 1000L);
                lastPlayedVideo = videoEx;

            } else {
                HistoryData hd = hds.get(videoEx.getPlayCode());
                if (hd != null) {
                    // 如果没有同步记录，取保存的历史记录中最新的一条
                    if (syncItem == null && (last == null || last.getModifyTime() < hd.getModifyTime())) {
                        last = hd;
                        lastPlayedVideo = videoEx;
                    }

                    videoPlayedInfo.setPlayed(true);
                    videoPlayedInfo.setLastPlayedPosition(hd.playPosition);
                }

            }

            videoExs.add(videoEx);
            idx++;

        }

        // Exactly one VideoEx gets lastPlayed: the chosen one, or else the first video. An empty
        // list flags none, while lastPlayedVideo passed on below may still be null.
        if (lastPlayedVideo != null) {
            VideoPlayedInfo videoPlayedInfo = lastPlayedVideo.getVideoPlayedInfo();
            videoPlayedInfo.setLastPlayed(true);

        } else if (videoExs.size() > 0) {
            VideoPlayedInfo videoPlayedInfo = videoExs.get(0).getVideoPlayedInfo();
            videoPlayedInfo.setLastPlayed(true);
        }
        // VideoPlayedInfos needs an enclosing instance, so this static method builds it through
        // the service it already created.
        return historyDataService.createVideoPlayedInfos(videoExs, lastPlayedVideo);
    }

    /**
     * Holds the expanded video list together with the video chosen as last played; it is
     * non-static, so an outer HistoryDataService instance is required.
     */
    public class VideoPlayedInfos {


        /**
         * 构造
         *
         * @param videoExs
         * @param lastPlayedVideo
         */
        public VideoPlayedInfos(ArrayList<VideoEx> videoExs,
                                VideoEx lastPlayedVideo) {
            this.videoExs = videoExs;
            this.lastPlayedVideo = lastPlayedVideo;
        }

        /*
         * 扩增影片变量如下：
         */

        /**
         * 扩增后影片集
         */
        private ArrayList<VideoEx> videoExs;

        /**
         * 最近播放影片
         */
        private VideoEx lastPlayedVideo;

        /**
         * 得到 扩增后影片集
         *
         * @return 扩增后影片集
         */
        public ArrayList<VideoEx> getVideoExs() {
            return videoExs;
        }

        /**
         * 设置 扩增后影片集
         *
         * @param videoExs 扩增后影片集
         */
        public void setVideoExs(ArrayList<VideoEx> videoExs) {
            this.videoExs = videoExs;
        }

        /**
         * 得到 最近播放影片
         *
         * @return 最近播放影片
         */
        public VideoEx getLastPlayedVideo() {
            return lastPlayedVideo;
        }

        /**
         * 设置 最近播放影片
         *
         * @param lastPlayedVideo 最近播放影片
         */
        public void setLastPlayedVideo(VideoEx lastPlayedVideo) {
            this.lastPlayedVideo = lastPlayedVideo;
        }

    }


    /**
     * Factory that supplies the enclosing instance the inner class constructor needs.
     */
    public VideoPlayedInfos createVideoPlayedInfos(
            ArrayList<VideoEx> videoExs, VideoEx lastPlayedVideo) {
        return new VideoPlayedInfos(videoExs, lastPlayedVideo);

    }

}
