/*
 * Unlike the library's button, this one draws no ripple.
 */
package com.gc.materialdesign.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for MaterialDesignLibrary's Button (no registry serves it): a plain button that shows
 * its text and takes click listeners.
 */
public class Button extends android.widget.Button {

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
