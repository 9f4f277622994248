package com.zalnera.liveplatform.core.upload.model;

import com.zalnera.liveplatform.core.api.live.model.BaseModel;
import com.zalnera.liveplatform.util.StringUtil;

import java.io.Serializable;

/**
 * Mutable record for one upload task, shared by the caller, the upload thread and the listeners
 * that UploadManager notifies. Besides the file's local data, it carries server progress markers
 * (ppfeature, fid, isCreateProgram) that UploadThread checks to skip finished steps. It also holds
 * the program results (playencode, cover_url, screenshot_url) from which getShareLinkUrl and
 * getShotPre build display addresses.
 */
public class UploadInfo extends BaseModel implements Serializable {
    
    private static final long serialVersionUID = 4957633367672714998L;
    
    /**
     * UploadHelper.pause and finish compare this with the running thread's id. getInfoId returns 0
     * when no task is set, so a task with id 0 matches a thread that has none.
     */
    private long id;// 唯一标识每个文件任务
    
    /**
     * Starts as STATE_WAIT, so a caller must set STATE_UPLOADING before start(info), or the upload
     * loop exits at once.
     */
    private int state = STATE_WAIT;// 状态
    
    private int order;// 排序
    
    private String localPath = "";// 本地文件路径
    
    private String name = "";// 名字
    
    private String serverPath = "";// 服务器地址
    
    private String cover_url;// 封面地址
    
    private String screenshot_url; // 截图地址
    
    /**
     * Passed into the UgcProgram built during program creation.
     */
    private long size;// 文件总大小(Byte)
    
    private long start_time;// 开始时间
    
    private long update_time;// 更新时间
    
    private long pid;
    
    /**
     * Empty means the feature step is still pending; the upload thread calls setPPFeature until
     * this is filled.
     */
    private String ppfeature = "";
    
    /**
     * Empty means setFid still has to run before the range upload.
     */
    private String fid = "";

    private int progress;
    
    private String userName = "";
    
    private String intro = "";
    
    /**
     * Applied to the created program only when greater than 0.
     */
    private int categoryId; //分类ID
    
    /**
     * 0 until program creation succeeds, then 1; any nonzero value skips the create step.
     */
    private int isCreateProgram = 0;
    
    private String cid;
    
    /**
     * Set from the created program's channel web id and substituted into the share link.
     */
    private String playencode;

    /**
     * UploadThread sets only states 1 to 4; states 4 to 8 are also produced from server file codes
     * by ChannelFileProgress.getState.
     */
    public final static int STATE_PAUSE = 0;
    
    public final static int STATE_UPLOADING = 1;
    
    public final static int STATE_WAIT = 2;
    
    public final static int STATE_UPLOAD_FALI = 3;
    
    public final static int STATE_UPLOAD_SUCCESS = 4;
    
    public final static int STATE_SUPPRESSING = 5;
    
    public final static int STATE_SUPPRESS_FAIL = 6;
    
    public final static int STATE_PUBLISHING = 7;
    
    public final static int STATE_PUBLISH_SUCCESS = 8;
    
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public int getCategoryId() {
        return categoryId;
    }
    
    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getFid() {
        return fid;
    }
    
    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public void setPid(long pid) {
        this.pid = pid;
    }

    public long getPid() {
        return pid;
    }

    public void setPpfeature(String ppfeature) {
        this.ppfeature = ppfeature;
    }

    public String getPpfeature() {
        return ppfeature;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public void setServerPath(String serverPath) {
        this.serverPath = serverPath;
    }

    public String getServerPath() {
        return serverPath;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getSize() {
        return size;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public String getIntro() {
        return intro;
    }

    public int getIsCreateProgram() {
        return isCreateProgram;
    }

    public void setIsCreateProgram(int isCreateProgram) {
        this.isCreateProgram = isCreateProgram;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setPlayencode(String playencode) {
        this.playencode = playencode;
    }

    public void setScreenshot_url(String screenshot_url) {
        this.screenshot_url = screenshot_url;
    }

    public String getPlayencode() {
        return playencode;
    }

    public String getScreenshot_url() {
        return screenshot_url;
    }

    public String getCover_url() {
        return cover_url;
    }
    
    /**
     * Returns an empty string when no playencode is set; otherwise returns the fixed page pattern
     * with playencode in place of %s.
     */
    public String getShareLinkUrl() {
        return StringUtil.isNullOrEmpty(playencode) ? "" : String.format("http://v.video.example/show/%s.html", playencode);
    }
    
    /**
     * Prefers cover_url, then screenshot_url. A screenshot value not starting with "http" gets a
     * fixed image-host prefix, so "/p/1.jpg" becomes that prefix followed by "/p/1.jpg". With
     * neither set, it returns cover_url, which is then null or empty.
     */
    public String getShotPre() {
        String prefix = "";
        if (!StringUtil.isNullOrEmpty(cover_url)) {
            prefix = cover_url;
        } else if (!StringUtil.isNullOrEmpty(screenshot_url)) {
            if (!screenshot_url.startsWith("http") 
                    && !screenshot_url.startsWith("https")) {
                prefix = "http://img.video.example/sp160" + screenshot_url;
            } else {
                prefix = screenshot_url;
            }
        } else {
            prefix = cover_url;
        }
        return prefix;
    }
}
