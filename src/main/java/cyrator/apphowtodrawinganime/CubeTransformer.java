/*
 * Rotates each ViewPager page about its inner edge by 80 degrees per page of offset, giving a
 * cube-like turn.
 */
package cyrator.apphowtodrawinganime;

import android.support.v4.view.ViewPager;
import android.view.View;

public class CubeTransformer implements ViewPager.PageTransformer {
    public void transformPage(View page, float position) {
        page.setPivotX(position <= 0 ? page.getWidth() : 0);
        float rotation = 80.0f * position;
        page.setRotationY(rotation);

    }
}
