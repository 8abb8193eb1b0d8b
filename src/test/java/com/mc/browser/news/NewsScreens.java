package com.mc.browser.news;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mc.browser.R;

/**
 * What the news tests share beyond ViewTestSupport: the phone screen they draw on and a stand-in
 * for the home window page the news tabs live in.
 */
final class NewsScreens {
    /** A phone screen: 1080x1920 pixels, as layout() lays screens out. */
    static final String PHONE = "w360dp-h640dp-xxhdpi";

    private NewsScreens() {
    }

    /**
     * Stands in for the home window page (MultiWindowFragment), the parent the news tabs live in:
     * a page with one container for its child fragments.
     */
    public static class ParentPage extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            FrameLayout frame = new FrameLayout(inflater.getContext());
            frame.setId(R.id.fl_content);
            return frame;
        }
    }

    /** A plain screen with the app's theme that shows one ParentPage. */
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            setTheme(R.style.AppTheme);
            super.onCreate(savedInstanceState);
            FrameLayout frame = new FrameLayout(this);
            frame.setId(R.id.home_content_wrapper);
            setContentView(frame);
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.home_content_wrapper, new ParentPage(), "page").commitNow();
            }
        }

        ParentPage page() {
            return (ParentPage) getSupportFragmentManager().findFragmentByTag("page");
        }

        /** Shows the child in the page, as the tab pager would. */
        void showChild(Fragment child) {
            page().getChildFragmentManager().beginTransaction().add(R.id.fl_content, child, "child").commitNow();
        }
    }
}
