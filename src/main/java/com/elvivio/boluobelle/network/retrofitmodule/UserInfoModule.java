/*
 * A reply for a user card. It holds the user's UserInfo, a follow flag, a BaseUserInfo in
 * most_dealing, and a Method that carries a text and a list of ButtonList entries, each of which
 * has a type int and a text.
 */
package com.elvivio.boluobelle.network.retrofitmodule;

import com.elvivio.boluobelle.entity.BaseUserInfo;
import com.elvivio.boluobelle.entity.UserInfo;

import java.util.List;

public class UserInfoModule extends BaseModule {

    private UserInfo info;
    private boolean follow;
    private BaseUserInfo most_dealing;
    private Method method;

    public UserInfo getInfo() {
        return info;
    }

    public boolean isFollow() {
        return follow;
    }

    public BaseUserInfo getMost_dealing() {
        return most_dealing;
    }

    public Method getMethod() {
        return method;
    }


    /**
     * The actions offered on the user card, under a prompt text.
     */
    public static class Method {
        private String text;
        private List<ButtonList> button_list;

        public String getText() {
            return text;
        }

        public List<ButtonList> getButton_list() {
            return button_list;
        }

        /**
         * Each entry pairs an int type with its label text. type is 0 until set, and both fields
         * are read-only.
         */
        public static class ButtonList {
            private int type;
            private String text;

            public int getType() {
                return type;
            }

            public String getText() {
                return text;
            }
        }
    }
}
