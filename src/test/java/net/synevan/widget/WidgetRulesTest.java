/*
 * Robolectric tests that drive the app's custom widgets inside one plain Activity and write each
 * callback into the shared calls list as a string, then compare that list's toString with the
 * expected order. show attaches a view and runs the main looper, so the view is laid out and has a
 * real height before the test reads it. drag plays a slow gesture and then advances the looper
 * clock, so settling and springing back finish before the assertions. JUnit makes a new instance
 * for each test method, so calls starts empty in every test.
 */
package net.synevan.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.synevan.R;
import net.synevan.widget.listview.PullListView;
import net.synevan.widget.togglebutton.ToggleButton;
import net.synevan.widget.weixindialog.Dialog;
import net.synevan.widget.weixindialog.DialogNEW;
import net.synevan.widget.wheelpicker.view.WheelPicker;
import net.synevan.widget.wheelpicker.widget.WheelDatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Rules the setup, settings and card screens rest on: the wheels' selections and date format, the
 * switch reporting only the user's clicks, pull-to-refresh, and which dialog button calls what.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetRulesTest {
    /**
     * setup() takes the activity through create, start and resume, so setContentView works and
     * dialogs have a window to attach to.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> calls = new ArrayList<>();

    private void show(View view) {
        // The width fills the activity and the height comes from the view's own measuring; the
        // wheel test derives its row size from that height.
        activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs the pending layout passes, so getHeight and getWidth are set when the test reads
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger goes down at y, moves slowly by dy and stops, then lifts. */
    private static void drag(View view, float y, float dy) {
        long t = SystemClock.uptimeMillis();
        // The gesture stays on the horizontal centre, so only vertical movement counts.
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves, 100 ms apart, each cover a tenth of dy; for dy = 60 that is 6 px per
            // move. A dy of 0 gives a tap that stays in one place.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, x, y + dy * i / 10, 0));
        }
        // Repeats the end point 300 ms after the last move, so the finger is still for a while
        // before it lifts.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 1300, MotionEvent.ACTION_UP, x, y + dy, 0));
        // Moves the paused looper clock on by two seconds, so delayed runnables such as scroll
        // settling and header animations run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /**
     * Records each selection as "index:data", for example "42:172cm".
     */
    private final WheelPicker.SimpleWheelChangeListener record = new WheelPicker.SimpleWheelChangeListener() {
        @Override
        public void onWheelSelected(int index, String data) {
            calls.add(index + ":" + data);
        }
    };

    @Test
    public void dateWheelsGiveTheChosenDayAsYyyyMmDd() {
        WheelDatePicker picker = new WheelDatePicker(activity);
        picker.setOnWheelChangeListener(record);
        picker.setCurrentDate(1990, 3, 5);
        // 2000 is a leap year, so 29 February stays as it is.
        picker.setCurrentDate(2000, 2, 29);
        // February 2001 has 28 days, so the 31st becomes the 28th.
        picker.setCurrentDate(2001, 2, 31);
        // The index is the day of the month minus one: 5 gives 4, 29 gives 28, and the clamped 28
        // gives 27. Each setCurrentDate call reports exactly one selection.
        assertEquals("[4:1990-03-05, 28:2000-02-29, 27:2001-02-28]", calls.toString());
    }

    @Test
    public void aDraggedWheelSelectsTheRowThatStopsInTheMiddle() {
        List<String> heights = new ArrayList<>();
        // 101 labels, from 130cm to 230cm; index i shows 130 + i cm, so index 40 is 170cm.
        for (int cm = 130; cm <= 230; cm++) heights.add(cm + "cm");
        WheelPicker wheel = new WheelPicker(activity);
        wheel.setData(heights);
        wheel.setItemIndex(40);
        // The listener is registered after setItemIndex, so the starting row is not recorded.
        wheel.setOnWheelChangeListener(record);
        show(wheel);
        // Takes one row as a seventh of the wheel's height.
        int row = wheel.getHeight() / 7;
        // Moves the content up by two and a quarter rows. Two rows take index 40 to 42, and the
        // extra quarter row is less than half a row, so the wheel settles on 42, which is 172cm.
        drag(wheel, wheel.getHeight() / 2f, -2 * row - row / 4f);
        assertEquals("[42:172cm]", calls.toString());
        // A tap on the row just above the middle brings it there.
        drag(wheel, wheel.getHeight() / 2f - row, 0);
        assertEquals("[42:172cm, 41:171cm]", calls.toString());
    }

    @Test
    public void theSwitchReportsClicksButNotStatesSetByTheScreen() {
        ToggleButton toggle = new ToggleButton(activity);
        toggle.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
            @Override
            public void onToggle(boolean on) {
                calls.add("on=" + on);
            }
        });
        toggle.setToggleOn();
        toggle.setToggleOff();
        toggle.setToggleOn();
        // Calls to setToggleOn and setToggleOff change the state without calling onToggle.
        assertTrue(calls.isEmpty());
        // The state set last was on, so the first click reports off and the second reports on.
        toggle.performClick();
        toggle.performClick();
        assertEquals("[on=false, on=true]", calls.toString());
    }

    @Test
    public void pullingTheListDownFarEnoughRefreshesItOnce() {
        PullListView list = new PullListView(activity, null);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
        list.setOnPullListViewListener(new PullListView.OnPullListViewListener() {
            @Override
            public void onRefresh() {
                calls.add("refresh");
            }

            @Override
            public void onLoadMore() {
                calls.add("more");
            }
        });
        show(list);
        TextView hint = (TextView) list.findViewById(R.id.layout_listview_header_hint_textview);
        View header = (View) hint.getParent().getParent();
        assertEquals("not pulled, the header takes no room", 0, header.getHeight());
        // A 60 px pull is too short: the header springs back and onRefresh is not called.
        drag(list, 10, 60);
        assertTrue(calls.isEmpty());
        // A 200 px pull goes far enough: onRefresh runs once and the hint changes to the
        // refreshing text.
        drag(list, 10, 200);
        assertEquals("[refresh]", calls.toString());
        assertEquals("正在刷新...", hint.getText().toString());
        // While it refreshes, another pull starts nothing.
        drag(list, 10, 200);
        assertEquals("[refresh]", calls.toString());
        // stopRefresh puts the hint back to its pull-down text.
        list.stopRefresh();
        assertEquals("下拉刷新", hint.getText().toString());
    }

    @Test
    public void theTitleBarShowsTheBackgroundAndTitleSizeItsLayoutDeclares() {
        // The attribute set is built in code in place of an XML layout, and backcolor is given as
        // a colour resource reference.
        ActionBar bar = new ActionBar(activity, Robolectric.buildAttributeSet().addAttribute(R.attr.titleText, "睡眠")
                .addAttribute(R.attr.backcolor, "@color/white").addAttribute(R.attr.titleTextSize, "30px").build());
        // The first child of the bar carries the background colour.
        ColorDrawable background = (ColorDrawable) bar.getChildAt(0).getBackground();
        assertEquals(activity.getResources().getColor(R.color.white), background.getColor());
        // The size is given in px, so the text size is 30 pixels at any screen density.
        assertEquals(30f, ((TextView) bar.findViewById(R.id.title)).getTextSize(), 0f);
    }

    @Test
    public void dialogButtonsCallTheirListenerAndClose() {
        Dialog.showSelectDialog(activity, "确定解绑交通卡?", new Dialog.DialogClickListener() {
            @Override
            public void confirm() {
                calls.add("confirm");
            }

            @Override
            public void cancel() {
                calls.add("cancel");
            }
        });
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        assertEquals("确定解绑交通卡?", ((TextView) shown.findViewById(R.id.dialog_msg)).getText().toString());
        // Pressing cancel calls cancel() on the listener and closes the dialog.
        shown.findViewById(R.id.dialog_cancel).performClick();
        assertFalse(shown.isShowing());

        Dialog.showListDialog(activity, "上传头像", new String[] { "拍照", "选择照片" }, new Dialog.DialogItemClickListener() {
            @Override
            public void confirm(String result) {
                calls.add(result);
            }
        });
        shown = ShadowDialog.getLatestDialog();
        ViewGroup rows = (ViewGroup) shown.findViewById(R.id.rl_dialog_content);
        // Child 1 is the second row, so the listener receives that row's text, "选择照片".
        rows.getChildAt(1).performClick();
        assertEquals("[cancel, 选择照片]", calls.toString());

        // The band question must be answered: Back leaves it open.
        DialogNEW.showSelectDialog(activity, "您是否拥有E充手环?", new DialogNEW.NewDialogClickListener() {
            @Override
            public void confirm() {
                calls.add("band");
            }

            @Override
            public void cancel() {
                calls.add("noband");
            }
        });
        shown = ShadowDialog.getLatestDialog();
        shown.onBackPressed();
        assertTrue(shown.isShowing());
        // This dialog's cancel button has a different id, R.id.cancel, from the dialog_cancel used
        // by Dialog.
        shown.findViewById(R.id.cancel).performClick();
        assertEquals("[cancel, 选择照片, noband]", calls.toString());
    }
}
