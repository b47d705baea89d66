/*
 * Declares the login contract: the presenter requests codes and runs code or WeChat logins, and
 * reports countdown ticks and results through View.
 */
package com.daldaria.home.login;

public interface LoginContract {
    interface View {

        void notifyVerCode(int t);

        void verCode(boolean success);

        void loginNormalResponse(boolean success);

        void loginByWeChatResponse(boolean success);
    }

    interface Presenter {
        void getVerCode(String phone);

        void validCodeLogin(String phone, String verCode);

        void timeCancel();

        void loginByWeChat(String code);
    }
}
