/*
 * Opens CePingActivity with intent_from set and follows two paths: starting the 28-question test
 * without the card shows a dialog instead of a question, and a full run of answers shows the
 * resulting type, the majors the server returns for it and a major's detail screen. The answer run
 * puts CePingQuestionFragment into the container itself, so the card check on the start page is
 * not involved.
 */
package com.quametra.module.ceping;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.major.detail.MajorDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CePingActivityTest {

    private AppHost host;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private AppCompatActivity open() throws Exception {
        AppCompatActivity ceping = (AppCompatActivity) host.start(new Intent(host.app(), CePingActivity.class).putExtra("intent_from", 114));
        // With no condition, runUntil just lets the app run for the given number of ms, here for
        // the start page to load.
        host.runUntil(null, 300);
        return ceping;
    }

    @Test
    public void startingATestNeedsTheCard() throws Exception {
        AppCompatActivity ceping = open();
        assertTrue(AppHost.visibleTexts(ceping).contains(ceping.getString(R.string.ceping_start_title)));

        ceping.findViewById(R.id.btn_start_28).performClick();
        host.runUntil(null, 300);
        // The latest dialog must be on screen, and the missing question view shows the test did
        // not begin.
        Dialog vip = ShadowDialog.getLatestDialog();
        assertTrue(vip.isShowing());
        assertNull(ceping.findViewById(R.id.tv_question));
    }

    @Test
    public void answersGiveTheTypeAndItsMajors() throws Exception {
        AppCompatActivity ceping = open();
        // What the start page does for a holder of the card.
        Bundle level = new Bundle();
        // Level 0 gives the 28-question set, as the progress text 1/28 checks.
        level.putInt("ceping_level", 0);
        ceping.getSupportFragmentManager().beginTransaction().replace(R.id.fl_container, CePingQuestionFragment.newInstance(level)).commit();
        host.runUntil(null, 200);
        assertEquals("1/28", ((TextView) ceping.findViewById(R.id.tv_progress)).getText().toString());

        for (int i = 0; i < 28; i++) {
            // The first option everywhere but on the first question: E still wins by 6 to 1.
            ceping.findViewById(i == 0 ? R.id.ll_b : R.id.ll_a).performClick();
            // A short run after each click lets the fragment move to the next question before the
            // next answer.
            host.runUntil(null, 10);
        }
        // Time for the result page and its request for the type's majors.
        host.runUntil(null, 1500);

        List<String> texts = AppHost.visibleTexts(ceping);
        assertTrue(texts.toString(), texts.contains("Me ESTJ"));
        assertTrue(host.server.getRequestLog().contains("GET /api/native_get_cp_result2major"));
        ExpandableListView result = (ExpandableListView) ceping.findViewById(R.id.elv_result);
        assertTrue(result.getExpandableListAdapter().getGroupCount() > 0);
        assertTrue(texts.contains("Accountant"));

        // Searches every group header for "Accountant"; the loop keeps the last match, and group
        // stays -1 if none is found.
        int group = -1;
        for (int g = 0; g < result.getExpandableListAdapter().getGroupCount(); g++) {
            if (AppHost.findText(result.getExpandableListAdapter().getGroupView(g, false, null, result), "Accountant", TextView.class) != null) {
                group = g;
            }
        }
        result.expandGroup(group);
        host.runUntil(null, 100);
        // Child 0 of that group is turned into a flat list position, which performItemClick
        // expects.
        int flat = result.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        result.performItemClick(null, flat, 0);
        Intent detail = shadowOf(ceping).getNextStartedActivity();
        assertEquals(MajorDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The first child under "Accountant" opens MajorDetailActivity with major_name
        // "Accounting".
        assertEquals("Accounting", detail.getStringExtra("major_name"));
    }
}
