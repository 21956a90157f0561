/*
 * Typed answer of the account requests: Response wraps one LoginData with the server's account id,
 * name, picture and token.
 */
package com.ralnedor.ui.bean;

import com.solroren.bean.BaseBean;
import com.solroren.bean.Response;

/**
 * 说明: 服务器账号 (m 110 login, m 112 a user by comment account)
 */
public class LoginResp extends Response<LoginResp.LoginData> {

    public static class LoginData extends BaseBean {
        private String id;
        private String name;
        private String picture;
        /**
         * There are no setters, so these are filled only from the parsed answer.
         */
        private String token;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPicture() {
            return picture;
        }

        public String getToken() {
            return token;
        }
    }
}
