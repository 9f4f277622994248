/*
 * Contract for views that can be shown, or hidden with or without animation.
 */
package com.zalnera.liveplatform.widget;

public interface IHidable {

    void show();

    void hide();

    void hide(boolean animate);
}
