// Stand-in: com.github.leandroborgesferreira:loading-button-android is served by no registry here.
// The app only shows, hides and clicks it, so it is a plain Button.
package com.github.leandroborgesferreira.loadingbutton.customViews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class CircularProgressButton extends AppCompatButton {
    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
