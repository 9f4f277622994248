/*
 * Builds chat item views: makeView creates a view under the parent, and updateView fills it from a
 * FeedWrapper with an Html image getter.
 */
package com.zalnera.liveplatform.widget.chat;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zalnera.liveplatform.core.api.comment.model.FeedWrapper;

public interface ChatFactory {

    public View makeView(LayoutInflater inflater, ViewGroup parent);

    public void updateView(View view, FeedWrapper feedWrapper, Html.ImageGetter imgGetter);
}
