package com.fenbedex.eorderingfood;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ImageView;

import com.fenbedex.eorderingfood.activity.IndexActivity;
import com.fenbedex.eorderingfood.activity.LogoActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The start and the home screen (LogoActivity, install bookkeeping, IndexActivity, IndexFragment). */
public class StartJobsTest extends JobSupport {

    @Test
    public void splashShowsThePictureThenGoesHome() throws Exception {
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        ImageView img = logo.findViewById(R.id.logo_img);
        waitFor("splash picture", () -> shadowOf(img.getDrawable()).getCreatedFromResId() != R.drawable.icon);
        long shown = System.currentTimeMillis();
        nextIntentIs(IndexActivity.class);
        assertTrue(System.currentTimeMillis() - shown >= 2500);
    }

    @Test
    public void splashWithNoPictureGoesStraightHome() throws Exception {
        backend.system.put("SYS_FIRST_PIC", "");
        Activity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        nextIntentIs(IndexActivity.class);
        assertTrue(logo.isFinishing());
    }

    private static void nextIntentIs(Class<?> cls) {
        assertEquals(cls.getName(), nextIntent().getComponent().getClassName());
    }
}
