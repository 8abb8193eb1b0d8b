/*
 * Builds a UCStackView with a minimal StackAdapter whose cards are plain TextViews showing each
 * string. It gives the view three windows and closes the middle card. The order of setup matters:
 * the adapter is set before its data arrives, and the view is measured and laid out at 1080×1920
 * before closeTab, so the cards have real positions to animate from. The main looper is then idled
 * for a second so the close animation finishes before the dismissal callback, the adapter contents
 * and the animating flag are checked.
 */
package com.mc.browser.stackview;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * Closing a window card removes exactly that window from the stack, reports its position, and
 * keeps the other windows in their order.
 */
@RunWith(RobolectricTestRunner.class)
public class UCStackViewTest {

    @Test
    public void closingTheMiddleCardReportsItsPositionAndKeepsTheOthersInOrder() {
        Context context = RuntimeEnvironment.getApplication();
        UCStackView stackView = new UCStackView(context);
        // onCreateView wraps a new TextView in a holder, and bindView writes the item string into
        // it, so each card shows its window's name.
        StackAdapter<String> adapter = new StackAdapter<String>(context) {
            @Override
            protected UCStackView.ViewHolder onCreateView(ViewGroup parent, int viewType) {
                return new UCStackView.ViewHolder(new TextView(parent.getContext()));
            }

            @Override
            public void bindView(String item, int position, UCStackView.ViewHolder viewHolder) {
                ((TextView) viewHolder.itemView).setText(item);
            }
        };
        stackView.setAdapter(adapter);
        final List<Integer> dismissed = new ArrayList<>();
        // Records each position handed to the dismissal listener, in the order of the calls.
        stackView.setOnChildDismissedListener(dismissed::add);
        adapter.updateData(Arrays.asList("window 1", "window 2", "window 3"));
        stackView.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        stackView.layout(0, 0, 1080, 1920);

        stackView.closeTab(1);
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);

        // Exactly one callback, carrying position 1, the index of "window 2" before it was
        // removed.
        assertEquals(Arrays.asList(1), dismissed);
        assertEquals(2, adapter.getItemCount());
        assertEquals("window 1", adapter.getItem(0));
        assertEquals("window 3", adapter.getItem(1));
        assertFalse(stackView.isAnimating());
    }
}
