/*
 * Shows a message as a short-duration toast in the given context.
 */
package com.daldaria.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {


    public static void showToast(Context context, String msg){
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }


}
