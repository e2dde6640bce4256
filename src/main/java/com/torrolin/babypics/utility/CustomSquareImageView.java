/*
 * An ImageView measured with its width spec in both directions, so its height always follows the
 * width it is given.
 */
package com.torrolin.babypics.utility;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A grid cell as tall as it is wide. */
public class CustomSquareImageView extends ImageView {
    public CustomSquareImageView(Context context) {
        super(context);
    }

    public CustomSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec as the height spec makes the height resolve under the same
        // constraint as the width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
