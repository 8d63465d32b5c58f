/*
 * Sets a window's screen brightness by writing v/100 into the layout attributes captured in the
 * constructor: 50 gives 0.5, and zero or negative input is raised to 1, giving 0.01.
 */
package com.android.avantis.common;

import android.view.Window;
import android.view.WindowManager;

public class Brightness {
    Window w = null;
    WindowManager.LayoutParams lp = null;

    public Brightness(Window win){
        w = win;
        lp = w.getAttributes();
    }

    public boolean brightness(int v){
        if(v<=0){
            v = 1;
        }

        lp.screenBrightness = (float)v / 100;

        w.setAttributes(lp);

        return true;
    }
}
