// Stand-in for the Weibo SDK com.sina.weibo.sdk.api.WeiboMultiMessage: a post made of text and a picture.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
    public TextObject textObject;
    public ImageObject imageObject;
}
