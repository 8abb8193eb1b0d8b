/*
 * BaseBean status fields plus a typed result list.
 */
package com.mc.browser.bean;

import java.util.List;

public class BaseResponseList<T> extends BaseBean {
    public List<T> result;

    @Override
    public String toString() {
        return "BaseResponseList{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", success=" + success +
                ", result=" + result +
                '}';
    }

    public List<T> getResult() {
        return result;
    }

    /**
     * Counts without risk of a null error: a missing result list yields 0, so size() > 0 also
     * covers the null case.
     */
    public int size() {
        return result == null ? 0 : result.size();
    }
}
