/*
 * Serializable settings for a web view page: bar visibility, title, jump target, and an optional
 * right button with text, image, jump, params, url and js.
 */
package com.daldaria.model.bean;

import java.io.Serializable;

public class WebViewCallModel implements Serializable {

    public static class RightBtnModel {
        public String text;
        public String img;
        public String jump;
        public String jump_params;
        public String url;
        public String js;
    }

    public boolean showBar;
    public String title;
    public String jump;
    public RightBtnModel rightBtn;

}
