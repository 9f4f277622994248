/*
 * Pairs a ChannelInfo with the raw bytes of its slot image in public fields; the no-argument
 * constructor leaves both fields null.
 */
package com.zalnera.android.data.model;

public class ChannelInfoEx {
    public ChannelInfo channelInfo;
    public byte[] slotImage;
    
    public ChannelInfoEx(){
    };
    
    public ChannelInfoEx(ChannelInfo channelInfo, byte[] slotImage){
        this.channelInfo = channelInfo;
        this.slotImage = slotImage;
    };
}
