package com.mc.browser.bean;

import com.mc.browser.dao.User;

/**
 * Reply of the login and registration calls: {code, message, success, data: {token, firstLogin,
 * user}}. A first third-party login carries only the ticket token; the account is created later.
 */
public class UserResponse extends BaseBean {

    private Data data;

    public Data getData() {
        return data;
    }

    public User getUser() {
        return data == null ? null : data.user;
    }

    public boolean isFirstLogin() {
        return data != null && data.firstLogin;
    }

    public static class Data {
        private String token;
        private boolean firstLogin;
        private User user;

        public String getToken() {
            return token;
        }
    }

    /**
     * Reply of the user-info calls: {code, message, success, data: User}.
     */
    public static class DataResponse extends BaseBean {
        private User data;

        public User getData() {
            return data;
        }

        public void setData(User data) {
            this.data = data;
        }
    }
}
