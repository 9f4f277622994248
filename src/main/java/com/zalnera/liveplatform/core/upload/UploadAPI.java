/*
 * Uploads a local file to a remote file service in ranges and then reads back how far the server
 * has processed it. The caller first sets up the shared UploadInfo: setPPFeature stores the
 * feature string, and setFid registers the file and stores the returned fid. uploadRangeFile then
 * asks which byte ranges are still needed, submitting the whole-file MD5 and extra features first
 * if the server reports them missing, and passes the ranges to uploadFile. uploadFile PUTs each
 * range and confirms it with uploadSegCompleted. getUploadProgress and getVodProgress copy
 * server-side progress onto the same UploadInfo, and beginUploadVideo picks the next item to
 * start.
 */
package com.zalnera.liveplatform.core.upload;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.zalnera.liveplatform.core.api.BaseURL;
import com.zalnera.liveplatform.core.api.exception.LiveHttpException;
import com.zalnera.liveplatform.core.api.live.RESTfulAPI;
import com.zalnera.liveplatform.core.upload.model.ChannelFileProgress;
import com.zalnera.liveplatform.core.upload.model.ExtraFeature;
import com.zalnera.liveplatform.core.upload.model.Features;
import com.zalnera.liveplatform.core.upload.model.GetFidRequest;
import com.zalnera.liveplatform.core.upload.model.RangeV2;
import com.zalnera.liveplatform.core.upload.model.UploadInfo;
import com.zalnera.liveplatform.core.upload.model.UploadRangeV2;
import com.zalnera.liveplatform.core.upload.resp.ChannelFileInfoResp;
import com.zalnera.liveplatform.core.upload.resp.ChannelVodProgressResp;
import com.zalnera.liveplatform.core.upload.resp.GetFidResponseResp;
import com.zalnera.liveplatform.core.upload.resp.UploadObjectResp;
import com.zalnera.liveplatform.core.upload.resp.UploadStringResp;
import com.zalnera.liveplatform.core.upload.resp.UploadingProgressResp;
import com.zalnera.liveplatform.util.Base64;
import com.zalnera.liveplatform.util.FileMD5;
import com.zalnera.liveplatform.util.StringUtil;
import com.zalnera.liveplatform.util.URL;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpClientErrorException;

public class UploadAPI extends RESTfulAPI {
    public static final int UPLOAD_RANGE_SUCCESS = 0; //上传成功
    public static final int UPLOAD_FEATURE_LACK = 1;    //缺少特征值
    public static final int UPLOAD_PROTOCOL_ERROR = 2; //协议错误
    /**
     * Holds the same value 2 as UPLOAD_PROTOCOL_ERROR, so the two cannot be told apart by value.
     */
    public static final int UPLOAD_RANGE_PROTOCOL_V2 = 2; //劣势区间上传协议2.0
    /**
     * Compared with the HTTP status of a failed feature POST; that status makes submitFeatureInfo
     * recompute both features before its next attempt.
     */
    public static final int FEATURE_DO_NOT_MATCH = 422;
    /**
     * Both negative codes sit outside the non-negative status range that parseAndUploadSegs copies
     * from the server, so callers can tell local failures from server states.
     */
    public static final int EXCEPTION_CODE = -1;
    public static final int NULL_RANGE_CODE = -2;

    /**
     * Attempt limit for every retry loop here. Only a thrown exception leads to another attempt; a
     * parsed response with a non-zero err ends the loop at once.
     */
    private static final int MAX_RETRY_TIMES = 5;
    /**
     * Sent as segs=1 on every range request.
     */
    private static final int DEFAULT_SEG = 1;
    private static final String SEGS = "segs";
    private static String UPLOAD_HOST = "http://api.upload.example";
    private static final String FROMCP = "fromcp";
    private static final String DEFAULT_FROMCP = "YOUR_FROMCP_ID";
    private static final String FEATURE_ZALNERA = "feature_zalnera";

    public static final int REPORT_SEG_UPLOAD_SUCCESS = 0;

    /**
     * Each request method clones its template and fills {fid} or {cid} and the query parameters on
     * the clone, not on the static template.
     */
    private static final BaseURL TEMPLATE_UPLOAD_RANGE_V2 = new BaseURL(
            URL.Protocol.HTTP, "api.upload.example", "/fsvc/2/file/{fid}/action/uploadrange", false);

    private static final String TAG = UploadAPI.class.getSimpleName();

    private static final BaseURL TEMPLATE_SUBMIT_MD5 = new BaseURL(
            URL.Protocol.HTTP, "api.upload.example", "/fsvc/1/file/{fid}/md5", false);
    private static final BaseURL TEMPLATE_SUBMIT_EXTRA_FEATURE = new BaseURL(
            URL.Protocol.HTTP, "api.upload.example", "/fsvc/1/file/{fid}/features", false);
    private static final BaseURL TEMPLATE_UPLOAD_SEG_COMPLETEDV2 = new BaseURL(URL.Protocol.HTTP, "api.upload.example", "/fsvc/2/file/{fid}/action/uploaded", false);

    private static final BaseURL TEMPLATE_UPLOAD_PROGRESS_URL = new BaseURL(URL.Protocol.HTTP, "api.upload.example", "/fsvc/1/file/{fid}/uploading", false);

    private static final BaseURL TEMPLATE_GET_FID_URL = new BaseURL(URL.Protocol.HTTP, "api.upload.example", "/fsvc/private/1/file", false);

    private static final BaseURL TEMPLATE_GET_FILE_INFO = new BaseURL(URL.Protocol.HTTP, "api.upload.example", "/fsvc/private/1/file/{fid}", false);
    /**
     * The detail=1 query is part of the path template, so only cid is filled in.
     */
    private static final BaseURL TEMPLATE_GET_VOD_PROGRESS = new BaseURL(URL.Protocol.HTTP, "cc.upload.example/svc", "/v1/channel/{cid}/vod/progress?detail=1", false);

    /**
     * Created eagerly with the class; the private constructor below keeps this the only instance.
     */
    private static final UploadAPI sInstance = new UploadAPI();

    public static UploadAPI getInstance() {
        return sInstance;
    }

    private UploadAPI() {

    }

    /**
     * Returns the status from parseAndUploadSegs after a successful range request, or
     * EXCEPTION_CODE when the final range response has a non-zero err. segMd5 and segSize are
     * filled by uploadFile as ranges complete.
     */
    public int uploadRangeFile(Context context, UploadInfo info, StringBuilder segMd5, StringBuilder segSize) throws LiveHttpException {
        Log.w(TAG, "uploadRangeFile");
        int responseCode = EXCEPTION_CODE;
        // Called outside the try, so a failure here reaches the caller as submitRange's own
        // LiveHttpException, with its err code, and is not rewrapped.
        UploadObjectResp response = submitRange(info);
        try {
            if (response != null) {
                int errno = response.getErr();
                // With err 1 the MD5 and features are sent, and the range request is repeated
                // once. If the second answer is not 0, including another 1, the method returns
                // EXCEPTION_CODE.
                if (UPLOAD_FEATURE_LACK == errno) {
                    boolean submitMd5 = submitMd5(info, UPLOAD_HOST);
                    if (!submitMd5) {
                        throw new LiveHttpException("uploadRangeFile submit md5 failed");
                    }
                    boolean submitFeature = submitFeatureInfo(info, UPLOAD_HOST);
                    if (!submitFeature) {
                        throw new LiveHttpException("uploadRangeFile submit feature failed");
                    }
                    response = submitRange(info);
                }
                if (response == null) {
                    throw new LiveHttpException("uploadRangeFile response: " + response);
                }
                if (response.getErr() == 0) {
                    Log.w(TAG, "UPLOAD_RANGE_SUCCESS , PROTOCOL 2 ");
                    Gson gson = new Gson();
                    // The data payload is serialised back to JSON so parseAndUploadSegs can bind
                    // it to UploadRangeV2 with Gson.
                    String data = gson.toJson(response.getData());
                    responseCode = parseAndUploadSegs(info, segMd5, segSize, data);
                }
            }
            return responseCode;
        } catch (Exception e) {
            // Any failure, including the LiveHttpExceptions thrown above, becomes a new exception
            // carrying only the text, so an inner err code is not kept.
            throw new LiveHttpException("uploadRangeFile: " + e.toString());
        }
    }

    /**
     * Runs the ranges only when the server status is below 100. For example, status 0 with two
     * ranges uploads both and returns 0; status 0 with no ranges returns -2; status 100 is
     * returned unchanged with nothing sent; data Gson cannot parse leaves uploadRange null and
     * returns -1.
     */
    private int parseAndUploadSegs(UploadInfo info, StringBuilder segMd5, StringBuilder segSize, String data) throws Exception {
        Log.w(TAG, "parseAndUploadSegs");
        int errCode = EXCEPTION_CODE;
        UploadRangeV2 uploadRange = null;
        Gson gson = new Gson();
        try {
            uploadRange = gson.fromJson(data, UploadRangeV2.class);
        } catch (Exception e) {
            Log.w(TAG, "parseAndUploadSegs error: " + e.toString());
        }
        if (uploadRange != null) {
            errCode = uploadRange.getStatus();
            if (errCode < 100) {
                if (uploadRange.getRanges() == null || uploadRange.getRanges().length == 0) {
                    errCode = NULL_RANGE_CODE;
                } else {
                    try {
                        uploadFile(uploadRange, info, segMd5, segSize);
                    } catch (Exception e) {
                        throw new LiveHttpException("parseAndUploadSegs: " + e.toString());
                    }

                }
            }
        }
        return errCode;
    }

    /**
     * Sends a GET with the feature, segs=1 and fromcp, and returns the first response that parses
     * and logs. A LiveHttpException is thrown only after all five attempts fail.
     */
    private UploadObjectResp submitRange(UploadInfo info) throws LiveHttpException {
        Log.w(TAG, "submitRange");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put(FEATURE_ZALNERA, info.getPpfeature());
        params.put(SEGS, String.valueOf(DEFAULT_SEG));
        params.put(FROMCP, DEFAULT_FROMCP);
        URL url = (URL) TEMPLATE_UPLOAD_RANGE_V2.clone();
        url.setParameter("fid", info.getFid());
        url.addParameter(params);

        UploadObjectResp response = null;
        for (int i = 0; i < MAX_RETRY_TIMES; i++) {
            try {
                response = mRestTemplate.getForObject(url.toString(), UploadObjectResp.class);
                // A null body from getForObject fails here and is treated like any other
                // exception, so another attempt follows.
                Log.w(TAG, "submitRange: " + response.toString());
                return response;
            } catch (HttpClientErrorException clientE) {
                Log.w(TAG, "submitRange: responsebody: " + clientE.getResponseBodyAsString());
            } catch (Exception e) {
                Log.w(TAG, "submitRange: retry, exception: " + e.toString());
            }
        }
        if (response != null) {
            throw new LiveHttpException(response.getErr(), response.toString());
        } else {
            throw new LiveHttpException();
        }
    }

    /**
     * Sends the two features computed from the local file as a JSON body. It returns true only for
     * err 0; a non-zero err stops the loop and throws with that err, so the caller sees either
     * true or an exception.
     */
    public boolean submitFeatureInfo(UploadInfo info, String baseUrl) throws LiveHttpException {
        Log.w(TAG, "submitFeatureInfo");
        URL url = (URL) TEMPLATE_SUBMIT_EXTRA_FEATURE.clone();
        url.setParameter("fid", info.getFid());
        url.addParameter(FEATURE_ZALNERA, info.getPpfeature());
        String xunleiCid = null;
        String xunleiGcid = null;
        UploadStringResp result = null;
        boolean featureNull = true;
        for (int i = 0; i < MAX_RETRY_TIMES; i++) {
            // featureNull starts true, so the first pass computes both values. Later passes reuse
            // them unless a 422 asked for recomputation. A failure while computing them throws at
            // once without a retry.
            if (featureNull) {
                try {
                    xunleiCid = com.zalnera.liveplatform.util.FeathureUtil.getXunleiCid(info.getLocalPath());
                    xunleiGcid = com.zalnera.liveplatform.util.FeathureUtil.getXunleiGcid(info.getLocalPath());
                    featureNull = false;
                } catch (Exception e) {
                    throw new LiveHttpException("create xunleiCid or xunleiGcid error: " + e.toString());
                }
            }
            try {
                ExtraFeature extraFeatur = new ExtraFeature();
                extraFeatur.setFeature_xunlei_cid(xunleiCid);
                extraFeatur.setFeature_xunlei_gcid(xunleiGcid);
                Log.w(TAG, "submitFeatureInfo entity: " + extraFeatur.toString());

                HttpEntity<ExtraFeature> requestEntity = new HttpEntity<ExtraFeature>(extraFeatur);
                result = mRestTemplate.postForObject(url.toString(), requestEntity, UploadStringResp.class);
                Log.w(TAG, "submitFeatureInfo result: " + result.toString());
                if (result.getErr() == 0) {
                    return true;
                }
                // A server that answered with a non-zero err is not asked again; the loop ends and
                // the throw below reports that err.
                break;
            } catch (HttpClientErrorException clientE) {
                HttpStatus statusCode = clientE.getStatusCode();
                // Other client errors keep the computed features and just retry.
                if (statusCode.value() == FEATURE_DO_NOT_MATCH) {
                    featureNull = true;
                }
                Log.w(TAG, "submitFeatureInfo: responsebody: " + clientE.getResponseBodyAsString());
            } catch (Exception e) {
                Log.w(TAG, "submitFeatureInfo: retry, exception: " + e.toString());
            }
        }
        if (result != null) {
            throw new LiveHttpException(result.getErr(), result.toString());
        } else {
            throw new LiveHttpException();
        }
    }

    /**
     * Hashes the whole local file once before the loop and sends the hash as the md5 query
     * parameter with an empty body. Success and failure follow the same rules as
     * submitFeatureInfo.
     */
    public boolean submitMd5(UploadInfo info, String baseUrl) throws LiveHttpException {
        Log.w(TAG, "submitMd5");
        URL url = (URL) TEMPLATE_SUBMIT_MD5.clone();
        url.setParameter("fid", info.getFid());
        url.addParameter(FEATURE_ZALNERA, info.getPpfeature());

        String md5 = FileMD5.getFileMD5String(new File(info.getLocalPath()));
        url.addParameter("md5", md5);
        UploadStringResp result = null;
        Log.w(TAG, "submitMd5 url: " + url.toString());
        for (int i = 0; i < MAX_RETRY_TIMES; i++) {
            try {
                result = mRestTemplate.postForObject(url.toString(), null, UploadStringResp.class);
                Log.w(TAG, "submitMd5 result: " + result.toString());
                if (result.getErr() == 0) {
                    return true;
                }
                break;
            } catch (HttpClientErrorException clientE) {
                Log.w(TAG, "submitMd5: responsebody: " + clientE.getResponseBodyAsString());
            } catch (Exception e) {
                Log.w(TAG, "submitMd5: retry, exception: " + e.toString());
            }
        }
        if (result != null) {
            throw new LiveHttpException(result.getErr(), result.toString());
        } else {
            throw new LiveHttpException();
        }
    }

    /**
     * Stores the feature on info, which submitRange, submitMd5, submitFeatureInfo and setFid all
     * send, so it must run before them. It tries up to five times and stops at the first non-empty
     * value. If every try is empty or throws, it throws and leaves info unchanged.
     */
    public void setPPFeature(UploadInfo info) throws LiveHttpException {
        Log.w(TAG, "setPPFeature");
        String feature = null;
        for (int i = 0; i < MAX_RETRY_TIMES; i++) {
            try {
                feature = com.zalnera.liveplatform.util.FeathureUtil.getPPFeature(info.getLocalPath());
                if (!StringUtil.isNullOrEmpty(feature)) {
                    break;
                }
            } catch (Exception e) {
                Log.w(TAG, "setPPFeature: retry, exception: " + e.toString());
            }
        }
        if (!StringUtil.isNullOrEmpty(feature)) {
            info.setPpfeature(feature);
        } else {
            throw new LiveHttpException("setPPFeature : ppfeature is null or empty");
        }
    }

    /**
     * Registers the file with its MD5, size, name and feature, and stores the returned fid on
     * info. The fid is used by every later request.
     */
    public void setFid(Context context, UploadInfo info) throws LiveHttpException {
        Log.w(TAG, "setFid");
        URL url = (URL) TEMPLATE_GET_FID_URL.clone();
        GetFidRequest params = new GetFidRequest();
        //实例化参数
        String md5 = FileMD5.getFileMD5String(new File(info.getLocalPath()));
        params.setMd5(md5);
        params.setFile_size(info.getSize());
        params.setFile_name(info.getName());
        Features features = new Features();
        features.setFeature_zalnera(info.getPpfeature());
        params.setFeatures(features);
        Log.w(TAG, "get_fid_url params: " + params);
        GetFidResponseResp result = null;
        for (int i = 0; i < MAX_RETRY_TIMES; i++) {
            try {
                HttpEntity<GetFidRequest> param = new HttpEntity<GetFidRequest>(params);
                result = mRestTemplate.postForObject(url.toString(), param, GetFidResponseResp.class);
                Log.w(TAG, "setFid result(" + i + "): " + result.toString());
                if (result.getErr() == 0) {
                    // On err 0 without a fid in the data, the method still returns normally and
                    // info keeps its earlier fid.
                    if (result != null && result.getData() != null && result.getData().getFid() != null) {
                        info.setFid(String.valueOf(result.getData().getFid()));
                    }
                    return;
                }
                // A non-zero err is not retried and is thrown with its code below.
                break;
            } catch (HttpClientErrorException clientE) {
                Log.w(TAG, "setFid: responsebody: " + clientE.getResponseBodyAsString());
            } catch (Exception e) {
                Log.w(TAG, "setFid retry, exception: " + e.toString());
            }
        }
        if (result != null) {
            throw new LiveHttpException(result.getErr(), result.toString());
        } else {
            throw new LiveHttpException();
        }
    }

    /**
     * Sends the ranges in array order. Each range gets its own file stream positioned at start, an
     * MD5 over exactly those bytes and one PUT. After a good response the range is confirmed
     * before the next one starts, so a failure part-way leaves the earlier ranges confirmed and
     * throws for the rest.
     */
    public void uploadFile(UploadRangeV2 uploadRange, UploadInfo info, StringBuilder segMd5, StringBuilder segSize) throws Exception {
        Log.w(TAG, "uploadFile");
        File file = new File(info.getLocalPath());
        // Used as both the connection and the socket timeout, in milliseconds.
        int TIMEOUT_MILLISEC = 20000;
        BasicHttpParams httpParameters = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(httpParameters,
                TIMEOUT_MILLISEC);
        HttpConnectionParams.setSoTimeout(httpParameters, TIMEOUT_MILLISEC);
        HttpClient httpClient = new DefaultHttpClient(httpParameters);
        if (uploadRange.getRanges() != null && uploadRange.getRanges().length > 0) {
            for (int i = 0; i < uploadRange.getRanges().length; i++) {
                RangeV2 rangeEntity = uploadRange.getRanges()[i];
                String bid = String.valueOf(rangeEntity.getBid());
                long start = rangeEntity.getStart();
                long end = rangeEntity.getEnd();
                String url = rangeEntity.getUpload_url();
                Log.w(TAG, "upload url : " + url);
                // The block id is added with "&", so the range's upload_url already carries a
                // query string.
                URI uri = new URI(url + "&comp=block&blockid=" + rangeEntity.getBid());
                byte[] distMD5 = FileMD5.getFileRangeMD5Bytes(file, start, end);
                String distStrmd5 = FileMD5.bufferToHex(distMD5);
                HttpPut put = new HttpPut(uri);
                put.addHeader("x-ms-version", "2012-02-12");
                // The header takes the raw digest in Base64; the hex form is what gets sent to
                // uploadSegCompleted.
                put.addHeader("Content-MD5", Base64.encode(distMD5));
                FileInputStream instream = null;
                try {
                    instream = new FileInputStream(file);
                    instream.skip(start);
                    // end is inclusive: start 0 and end 1023 send 1024 bytes, matching the range
                    // that was hashed.
                    long length = end - start + 1;
                    InputStreamEntity reqEntity = new InputStreamEntity(
                            instream, length);
                    put.setEntity(reqEntity);
                    HttpResponse response = httpClient.execute(put);
                    // Reading the body to its end frees the connection before the status is
                    // checked and the next range reuses the client.
                    EntityUtils.consume(response.getEntity());
                    StatusLine statusLine = response.getStatusLine();
                    if (statusLine.getStatusCode() >= 400) {
                        throw new LiveHttpException("uploadFile err statusCode: " + statusLine.getStatusCode());
                    }
                    // The ETag value is passed on as the upload id. If the header is absent this
                    // throws, and the catch below turns it into a LiveHttpException.
                    String uploadId = response.getFirstHeader("ETAG")
                            .getValue();
                    uploadSegCompleted(bid, uploadId, distStrmd5, info.getFid());
                    // Hex MD5s and decimal lengths are appended with no separator, so two ranges
                    // of 1024 and 512 bytes leave "1024512" in segSize.
                    segMd5.append(distStrmd5);
                    length = end - start + 1;
                    segSize.append("" + length);
                    UploadManager.notifyUploadInfo(info);
                } catch (Exception e) {
                    // The shutdown at the end is skipped when an exception is thrown, so the
                    // client is closed here on failure.
                    httpClient.getConnectionManager().shutdown();
                    throw new LiveHttpException("uploadFile: " + e.toString());
                } finally {
                    if (instream != null) {
                        instream.close();
                    }
                }
            }
        }
        httpClient.getConnectionManager().shutdown();
    }

    /**
     * Confirms one uploaded range by sending its block id, the ETag upload id and the hex range
     * MD5 as query parameters with an empty body. It returns on err 0 and otherwise throws like
     * the other request methods.
     */
    public void uploadSegCompleted(
            String bid,
            String uploadid,
            String md5,
            String fid) throws LiveHttpException {
        Log.w(TAG, "uploadSegCompleted");
        URL url = (URL) TEMPLATE_UPLOAD_SEG_COMPLETEDV2.clone();
        url.setParameter("fid", fid);
        url.addParameter("bid", bid);
        url.addParameter("uploadid", uploadid);
        url.addParameter("range_md5", md5);
        Log.w(TAG, "uploadSegCompleted url : " + url.toString());
        UploadStringResp result = null;
        for (int i = 0; i < MAX_RETRY_TIMES; i++) {
            try {
                result = mRestTemplate.postForObject(url.toString(), null, UploadStringResp.class);
                Log.w(TAG, "uploadSegCompleted result(" + i + "): " + result.toString());
                if (result.getErr() == 0) {
                    return;
                }
                break;
            } catch (HttpClientErrorException clientE) {
                Log.w(TAG, "uploadSegCompleted: responsebody: " + clientE.getResponseBodyAsString());
            } catch (Exception e) {
                Log.w(TAG, "uploadSegCompleted retry, exception: " + e.toString());
            }
        }
        if (result != null) {
            throw new LiveHttpException(result.getErr(), result.toString());
        } else {
            throw new LiveHttpException();
        }
    }

    /**
     * Returns a truncated percentage of finished bytes against info's size, for example 512 of
     * 1024 gives 50. It returns -1 when there is no fid, the request fails or err is non-zero. It
     * never throws.
     */
    public int getUploadProgress(UploadInfo info) {
        int percent = -1;
        Log.w(TAG, "getUploadProgress");
        if (info != null && !StringUtil.isNullOrEmpty(info.getFid())) {
            URL url = (URL) TEMPLATE_UPLOAD_PROGRESS_URL.clone();
            url.setParameter("fid", info.getFid());
            url.addParameter(FROMCP, DEFAULT_FROMCP);
            try {
                UploadingProgressResp result = mRestTemplate.getForObject(url.toString(), UploadingProgressResp.class);
                Log.w(TAG, "getUploadProgress result: " + result.toString());
                if (result.getErr() == 0) {
                    int status = result.getData().getStatus();
                    long finished = result.getData().getFinished();
                    percent = (int) ((finished / Float.valueOf(info.getSize())) * 100);
                    // A status from 0 to 99 means the server has not marked the file done, so a
                    // full byte count is shown as 99 until the status moves on.
                    if (status >= 0 && status <= 99) {
                        if (percent == 100) {
                            percent = 99;
                        }
                    }
                }
            } catch (HttpClientErrorException clientE) {
                Log.w(TAG, "getUploadProgress: responsebody: " + clientE.getResponseBodyAsString());
            } catch (Exception e) {
                Log.w(TAG, "getUploadProgress exception: " + e.toString());
            }
        }
        return percent;
    }

    /**
     * Updates and returns the same info object. If the cid is not known, it first fetches the file
     * record to get the cid and state. Then, if a cid is known and the state is not
     * STATE_PUBLISH_SUCCESS, it fetches the channel's progress list. Each failure is logged and
     * leaves the fields as they were.
     */
    public UploadInfo getVodProgress(UploadInfo info) {
        Log.w(TAG, "getVodProgress");
        if (info != null && !StringUtil.isNullOrEmpty(info.getFid())) {
            if (StringUtil.isNullOrEmpty(info.getCid())) {
                URL urlGetCid = (URL) TEMPLATE_GET_FILE_INFO.clone();
                urlGetCid.setParameter("fid", info.getFid());
                try {
                    ChannelFileInfoResp resultGetCid = mRestTemplate.getForObject(urlGetCid.toString(), ChannelFileInfoResp.class);
                    Log.w(TAG, "getVodProgress getcid result: " + resultGetCid.toString());
                    if (resultGetCid.getErr() == 0) {
                        Long cid = resultGetCid.getData().getCid();
                        if (cid != null && !StringUtil.isNullOrEmpty(String.valueOf(cid))) {
                            info.setCid(String.valueOf(cid));
                        }
                        Integer state = resultGetCid.getData().getStatus();
                        if (state != null && !StringUtil.isNullOrEmpty(String.valueOf(state))) {
                            info.setState(ChannelFileProgress.getState(state.intValue()));
                        }
                    }
                } catch (HttpClientErrorException clientE) {
                    Log.w(TAG, "getVodProgress getcid: responsebody: " + clientE.getResponseBodyAsString());
                } catch (Exception e) {
                    Log.w(TAG, "getVodProgress getcid exception: " + e.toString());
                }
            }

            // Reads info again after the first step, so a cid or publish state found there decides
            // whether the progress request is sent.
            if (!StringUtil.isNullOrEmpty(info.getCid()) && info.getState() != UploadInfo.STATE_PUBLISH_SUCCESS) {
                URL url = (URL) TEMPLATE_GET_VOD_PROGRESS.clone();
                url.setParameter("cid", info.getCid());
                try {
                    ChannelVodProgressResp result = mRestTemplate.getForObject(url.toString(), ChannelVodProgressResp.class);
                    Log.w(TAG, "getVodProgress result: " + result.toString());
                    if (result.getErr() == 0) {
                        ChannelFileProgress[] vodProgress = result.getData().getChannelVodFileProgresses();
                        if (vodProgress != null) {
                            for (ChannelFileProgress progress :
                                    vodProgress) {
                                // Only the first entry whose ft is 0 updates info; the other
                                // entries are ignored.
                                if (progress.ft != null && progress.ft.intValue() == 0) {
                                    info.setState(progress.getState());
                                    info.setProgress(progress.getProgress());
                                    break;
                                }
                            }
                        }
                    }
                } catch (HttpClientErrorException clientE) {
                    Log.w(TAG, "getVodProgress: responsebody: " + clientE.getResponseBodyAsString());
                } catch (Exception e) {
                    Log.w(TAG, "getVodProgress error: " + e.toString());
                }
            }
        }
        return info;
    }

    /**
     * synchronized on the class, so two callers cannot both pick from the list and start items at
     * the same time. At most one item starts per call, and nothing happens when the helper reports
     * it is full.
     */
    public synchronized static void beginUploadVideo(Context context, List<UploadInfo> list) {
        Log.w(TAG, "beginUploadVideo");
        UploadHelper uploadHelper = UploadHelper.getInstance(context);
        if (!uploadHelper.isFull()) {
            List<UploadInfo> uploadingList = new ArrayList<UploadInfo>();
            List<UploadInfo> waitingList = new ArrayList<UploadInfo>();
            for (UploadInfo upload :
                    list) {
                if (upload != null) {
                    // state 1: uploading, state 2: waiting
                    if (upload.getState() == UploadInfo.STATE_UPLOADING) {
                        uploadingList.add(upload);
                    }

                    if (upload.getState() == UploadInfo.STATE_WAIT) {
                        waitingList.add(upload);
                    }
                }
            }
            List<UploadInfo> chooseInfoList = new ArrayList<UploadInfo>();
            // An item already in STATE_UPLOADING is resumed before any waiting item. Its state is
            // left as it is and no choose notification is sent.
            if (uploadingList.size() > 0) {
                UploadInfo willUpload = uploadingList.get(0);
                if (willUpload != null) {
                    uploadHelper.start(willUpload);
                    return;
                }
            }
            if (waitingList.size() > 0) {
                UploadInfo willUpload = waitingList.get(0);
                if (willUpload != null) {
                    // The state is set before start, so this item counts as uploading in the next
                    // call's lists, and ChooseVideoManager is told that only this item was chosen.
                    willUpload.setState(UploadInfo.STATE_UPLOADING);
                    uploadHelper.start(willUpload);
                    chooseInfoList.add(willUpload);
                    ChooseVideoManager.notifyChooseVideo(chooseInfoList);
                }
            }
        } else {
            Log.w(TAG, "beginUploadVideo upload threads is full");
        }
    }


}
