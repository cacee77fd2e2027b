// Stand-in for the host's user lookup: the signed-in user is the id in the fine_auth_token cookie.
package com.fr.decision.webservice.v10.user;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

public class UserService {

    private static final UserService INSTANCE = new UserService();

    public static UserService getInstance() {
        return INSTANCE;
    }

    public User getUserByRequest(HttpServletRequest req) {
        if (req.getCookies() != null) {
            for (Cookie cookie : req.getCookies()) {
                if ("fine_auth_token".equals(cookie.getName()) && !cookie.getValue().isEmpty()) {
                    return new User(cookie.getValue());
                }
            }
        }
        return null;
    }

    public static class User {

        private final String id;

        public User(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
