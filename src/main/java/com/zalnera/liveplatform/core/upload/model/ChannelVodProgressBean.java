/*
 * Channel-level progress record parsed by hand in jsonToBean rather than through Gson, reading
 * each field as a string and parsing the numbers itself. The bean holds the channel id, overall
 * status, the uploaded percent string and an array of ChannelFileProgress entries.
 */
package com.zalnera.liveplatform.core.upload.model;

import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.zalnera.liveplatform.core.api.live.model.BaseModel;
import com.zalnera.liveplatform.util.StringUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelVodProgressBean extends BaseModel implements Serializable {
    
    private static final long serialVersionUID = 1L;
    
    private static final String TAG = ChannelVodProgressBean.class.getSimpleName();
    
    @SerializedName("channelid")
    Long channelid;
    
    @SerializedName("channelVodFileProgresses")
    ChannelFileProgress[] channelVodFileProgresses;
    
    @SerializedName("uploadedPercent")
    String uploadedPercent;
    
    @SerializedName("vodstatus")
    Integer vodstatus;
    
    /**
     * Returns null for null or empty input and for any parse failure, never a partly filled bean.
     * getString throws on a missing key, so channelid, vodstatus, uploadedPercent,
     * channelVodFileProgresses and each item's channelfileid, cpWaitingCount, filestatus and
     * encodedPercent are required, while ft is optional. Numeric values are accepted because
     * getString coerces them: {"channelid":12} yields "12", then 12L.
     */
    public static ChannelVodProgressBean jsonToBean(String str) {
        ChannelVodProgressBean bean = null;
        if (!StringUtil.isNullOrEmpty(str)) {
            try {
                bean = new ChannelVodProgressBean();
                JSONObject json = new JSONObject(str);
                
                // set channleid
                String chid = json.getString("channelid");
                // An empty string leaves the field null instead of failing.
                if (!StringUtil.isNullOrEmpty(chid))
                    bean.setChannelid(Long.parseLong(chid));
                
                // set vodstatus
                String vs = json.getString("vodstatus");
                if (!StringUtil.isNullOrEmpty(vs))
                    bean.setVodstatus(Integer.parseInt(vs));
                
                // set uploadedPercent
                String up = json.getString("uploadedPercent");
                bean.setUploadedPercent(up);
                
                // set channelVodFileProgresses
                JSONArray jarr = json.getJSONArray("channelVodFileProgresses");
                // An empty array leaves channelVodFileProgresses null, not a zero-length array.
                if (jarr != null && jarr.length() > 0) {
                    ChannelFileProgress[] cvfpArr = new ChannelFileProgress[jarr.length()];
                    for (int i = 0; i < jarr.length(); i++) {
                        ChannelFileProgress data = new ChannelFileProgress();
                        // A non-object element throws ClassCastException, which is caught below,
                        // so the whole result becomes null.
                        JSONObject jitem = (JSONObject) jarr.get(i);
                        
                        String chfileid = jitem.getString("channelfileid");
                        if (!StringUtil.isNullOrEmpty(chfileid))
                            data.channelfileid = Long.parseLong(chfileid);
                        if (jitem.has("ft")) {
                            String ft = jitem.getString("ft");
                            if(!StringUtil.isNullOrEmpty(ft))
                                data.ft=Integer.parseInt(ft);
                        }
                        
                        String cpWaitingCount = jitem.getString("cpWaitingCount");
                        data.cpWaitingCount = cpWaitingCount;
                        
                        String filestatus = jitem.getString("filestatus");
                        // An empty status stays null, which makes ChannelFileProgress.getState()
                        // throw when it unboxes.
                        if (!StringUtil.isNullOrEmpty(filestatus))
                            data.filestatus = Integer.parseInt(filestatus);
                        
                        String encodedPercent = jitem.getString("encodedPercent");
                        data.encodedPercent = encodedPercent;
                        cvfpArr[i] = data;
                    }
                    bean.setChannelVodFileProgresses(cvfpArr);
                }
            } catch (JSONException e) {
                Log.w(TAG, e.toString());
                bean = null;
            } catch (Exception e) {
                Log.w(TAG, e.toString());
                bean = null;
            }
        }
        return bean;
    }
    
    public void setChannelid(Long channelid) {
        this.channelid = channelid;
    }
    
    public void setChannelVodFileProgresses(
            ChannelFileProgress[] channelVodFileProgresses) {
        this.channelVodFileProgresses = channelVodFileProgresses;
    }
    
    public void setUploadedPercent(String uploadedPercent) {
        this.uploadedPercent = uploadedPercent;
    }
    
    public void setVodstatus(Integer vodstatus) {
        this.vodstatus = vodstatus;
    }
    
    public Long getChannelid() {
        return channelid;
    }
    
    /**
     * Null when the response array was empty or the field was never set.
     */
    public ChannelFileProgress[] getChannelVodFileProgresses() {
        return channelVodFileProgresses;
    }
    
    public String getUploadedPercent() {
        return uploadedPercent;
    }
    
    public Integer getVodstatus() {
        return vodstatus;
    }
    

}
