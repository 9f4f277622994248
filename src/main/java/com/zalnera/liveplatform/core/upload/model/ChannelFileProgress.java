/*
 * Per-file progress entry inside ChannelVodProgressBean, whose jsonToBean fills the public fields.
 * The getters turn the raw percent string and status code into a progress int and an UploadInfo
 * state.
 */
package com.zalnera.liveplatform.core.upload.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.zalnera.liveplatform.core.api.live.model.BaseModel;

public class ChannelFileProgress extends BaseModel {
    
    private static final String TAG = ChannelFileProgress.class.getSimpleName();
    
    @SerializedName("channelfileid")
    public Long channelfileid;
    
    @SerializedName("ft")
    public Integer ft;
    
    @SerializedName("cpWaitingCount")
    public String cpWaitingCount;
    
    @SerializedName("filestatus")
    public Integer filestatus;
    
    @SerializedName("encodedPercent")
    public String encodedPercent;
    
    /**
     * Drops the last two characters and truncates: "42.7xx" gives "42.7", then 42. Throws if
     * encodedPercent is null, shorter than two characters or not numeric.
     */
    public int getProgress() {
        return (int) Float.parseFloat(encodedPercent.substring(0, encodedPercent.length() - 2));
    }
    
    /**
     * Unboxes filestatus, so a null status throws NullPointerException.
     */
    public int getState() {
        return getState(filestatus);
    }
    
    /**
     * 将服务器返回的filestatus转换为UploadInfo中的状态
     * 
     * @param filestatus
     * @return
     */
    public static int getState(int filestatus) {
        // Unlisted codes outside 150 to 179 fall back to success: 120 gives STATE_UPLOAD_SUCCESS,
        // while 160 gives STATE_SUPPRESS_FAIL.
        int state = UploadInfo.STATE_UPLOAD_SUCCESS;
        Log.w(TAG, "filestatus:" + filestatus);
        switch (filestatus) {
            case 100:
                state = UploadInfo.STATE_UPLOAD_SUCCESS;
                break;
            case 101:
            case 102:
                state = UploadInfo.STATE_SUPPRESSING;
                break;
            case 111:
            case 112:
                state = UploadInfo.STATE_PUBLISHING;
                break;
            case 200:
                state = UploadInfo.STATE_PUBLISH_SUCCESS;
                break;
            default:
                if (filestatus >= 150 && filestatus <= 179) {
                    state = UploadInfo.STATE_SUPPRESS_FAIL;
                }
                break;
        }
        return state;
    }
    
}
