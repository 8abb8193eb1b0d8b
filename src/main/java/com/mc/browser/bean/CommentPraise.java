package com.mc.browser.bean;

/**
 * 新闻点赞bean
 */
@Deprecated
public class CommentPraise {
}
