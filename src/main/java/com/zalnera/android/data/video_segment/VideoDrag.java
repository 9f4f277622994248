/*
 * Holds whether dragging is allowed, the drag interval and the element's drag text.
 */
package com.zalnera.android.data.video_segment;

public class VideoDrag {
    public boolean allowDrag;
    public int     dragInterval;
    public String  dragInfo;

    public void addDragInfo(String dragInfo) {
        this.dragInfo = dragInfo;
    }
}
