package net.synevan.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import net.synevan.R;
import net.synevan.activity.me.Aty_About;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The common title bar of BaseFragmentActivity screens: it shows the items the screen asks for,
 * and its back item closes the screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TitleBarTest {

    @Test
    public void backItemClosesTheScreen() {
        Aty_About about = Robolectric.buildActivity(Aty_About.class).setup().get();
        TextView title = (TextView) about.findViewById(R.id.tv_common_baseactionbar_title);
        TextView back = (TextView) about.findViewById(R.id.tv_common_baseactionbar_left);
        assertEquals("关于我们", title.getText().toString());
        assertEquals("返回", back.getText().toString());
        assertEquals(View.GONE, about.findViewById(R.id.tv_common_baseactionbar_right).getVisibility());

        back.performClick();
        assertTrue(about.isFinishing());
    }
}
