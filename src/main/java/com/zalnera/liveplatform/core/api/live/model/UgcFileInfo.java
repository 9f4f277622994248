/*
 * Gson model of file metadata: a size, an MD5 string and a nested features object. The String
 * overload of setFeatures builds a new UgcFeature around its argument and replaces any existing
 * one. This is the way to make getFeatureZalnera safe on an object that was not deserialized with
 * features.
 */
package com.zalnera.liveplatform.core.api.live.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Holds file_size, md5 and a nested features object whose only field is feature_zalnera.
 */
public class UgcFileInfo extends BaseModel implements Serializable {

    private static final long serialVersionUID = -4038145941678799556L;

    @SerializedName("features") UgcFeature features;
    @SerializedName("file_size") Long file_size;
    @SerializedName("md5") String md5;

    /**
     * An inner, non-static class, so each instance is bound to an enclosing UgcFileInfo.
     * setFeatures(String) creates it through that enclosing instance.
     */
    class UgcFeature implements Serializable {
        private static final long serialVersionUID = -960941123326310597L;
        @SerializedName("feature_zalnera") String feature_zalnera;

        public String getFeature_zalnera() {
            return feature_zalnera;
        }
        public void setFeature_zalnera(String feature_zalnera) {
            this.feature_zalnera = feature_zalnera;
        }
    }

    public void setFeatures(UgcFeature features) {
        this.features = features;
    }

    public void setFeatures(String feature) {
        // For example, setFeatures("x") makes getFeatureZalnera return "x". Passing null still
        // creates the object, so getFeatureZalnera then returns null instead of throwing.
        features = new UgcFeature();
        features.setFeature_zalnera(feature);
    }

    public void setFile_size(Long file_size) {
        this.file_size = file_size;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public UgcFeature getFeatures() {
        return features;
    }

    public Long getFile_size() {
        return file_size;
    }

    public String getMd5() {
        return md5;
    }

    /**
     * Needs features to be set, otherwise throws NullPointerException. Returns null when
     * feature_zalnera is absent.
     */
    public String getFeatureZalnera() {
        return features.getFeature_zalnera();
    }
}
