package com.elvator.chat.sdk.common.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRatingBar;

/**
 * The star rating of the comment popup: a plain rating bar under the setter and listener names that
 * the popup calls.
 */
public class RatingBar extends AppCompatRatingBar {
    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIndicator(boolean isIndicator) {
        setIsIndicator(isIndicator);
    }

    public void setOnRatingChangeListener(OnRatingBarChangeListener listener) {
        setOnRatingBarChangeListener(listener);
    }
}
