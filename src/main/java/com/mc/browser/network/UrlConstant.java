/*
 * Fixed address constants for quick-search requests; only BASE_URL includes a path and query
 * string.
 */
package com.mc.browser.network;

public class UrlConstant {
	public final static String BAIDU_QUICK_SEARCH_URL = "https://m.baidu.com/";//调用百度联想搜索接口,请求的根地址
	public final static String BASE_URL = "http://api.bing.com/osjson.aspx?query=cccc";
	public final static String BING_QUICK_SEARCH_URL = "http://api.bing.com/";


}
