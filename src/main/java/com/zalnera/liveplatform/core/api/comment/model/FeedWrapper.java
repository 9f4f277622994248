package com.zalnera.liveplatform.core.api.comment.model;

/**
 * One item of a program's comment feed, as ChatFactory fills a chat row from it.
 */
public class FeedWrapper {
}
