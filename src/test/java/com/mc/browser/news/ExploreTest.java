package com.mc.browser.news;

import android.support.v4.app.Fragment;

import com.mc.browser.ui.BrowserActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = NewsScreens.PHONE)
public class ExploreTest {
    @Test
    public void explore() throws Exception {
        NewsScreens.startBackend();
        NewsScreens.wifi();
        BrowserActivity a = Robolectric.buildActivity(BrowserActivity.class).setup().visible().get();
        for (int i = 0; i < 60; i++) { NewsScreens.idle(); Thread.sleep(50); }
        NewsScreens.layout(a.getWindow().getDecorView());
        dump(a.getSupportFragmentManager().getFragments(), "");
    }

    private void dump(java.util.List<Fragment> fs, String indent) {
        for (Fragment f : fs) {
            System.out.println("EXPLORE " + indent + f + " view=" + (f.getView() != null) + " visible=" + f.getUserVisibleHint() + " hidden=" + f.isHidden());
            if (f instanceof NewsFragment && ((NewsFragment) f).mAdapter != null) {
                System.out.println("EXPLORE " + indent + " items=" + ((NewsFragment) f).mAdapter.getItemCount());
            }
            if (f.isAdded()) dump(f.getChildFragmentManager().getFragments(), indent + "  ");
        }
    }
}
