/*
 * Checks that ToastUtil keeps a single Toast: a second call updates the text and duration of the
 * same instance instead of making a new one.
 */
package com.fenvatec.yxsj.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastUtilTest {

    @Test
    public void laterCallsReuseTheToastWithNewTextAndDuration() {
        ToastUtil.showToast(RuntimeEnvironment.getApplication(), "one", Toast.LENGTH_SHORT);
        Toast first = ShadowToast.getLatestToast();

        ToastUtil.showToast(RuntimeEnvironment.getApplication(), "two", Toast.LENGTH_LONG);

        // assertSame shows that the instance is reused, while the text and duration checks show
        // that it was updated.
        assertSame(first, ShadowToast.getLatestToast());
        assertEquals("two", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, first.getDuration());
    }
}
