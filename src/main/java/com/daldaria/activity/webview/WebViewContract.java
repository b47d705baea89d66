/*
 * Pairs an empty view role with a presenter that builds the page's user-injection script URL.
 */
package com.daldaria.activity.webview;

public interface WebViewContract {
    interface View {

    }

    interface Presenter {
         String initUserForJs();
    }
}
