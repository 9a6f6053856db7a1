/*
 * Edits the majors of a stored school slot and checks that the changes reach the form. The form is
 * stored through the server with one filled slot and opened as saved. The slot's row opens the
 * choice screen, where edit mode is used to move a major up, delete another and refuse adjustment.
 * Pressing back then finishes the choice, and the form's texts must show the new order.
 */
package com.quametra.module.zyb.zy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.pelnenex.career.AppHost;
import com.quametra.module.zyb.ZybTestBase;
import com.quametra.R;
import com.quametra.module.zyb.ApplicationFormDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.List;



@RunWith(RobolectricTestRunner.class)
public class ApplicationDetailActivityTest extends ZybTestBase {

    @Test
    @Config(qualifiers = "h1600dp")
    public void majorsMovedAndDeletedAndTheAdjustChoiceComeBackToTheForm() throws Exception {
        // The content has batch 1 with one group of 2 slots of 3 majors each. The first slot holds
        // s01 with majors m01, m02 and m03 and adjust 0; the second slot is empty.
        String id = storeForm("province_id=110000000000&content=" + URLEncoder.encode("{\"batch_list\":[{\"batch\":1,\"batch_ex\":\"\",\"group_list\":[{\"zy_no\":2,\"major_no\":3,"
                + "\"zy_list\":[{\"sch_id\":\"s01\",\"adjust\":0,\"major_list\":[\"m01\",\"m02\",\"m03\"]},{\"sch_id\":\"\",\"major_list\":[]}]}]}]}", "UTF-8"));
        Intent intent = new Intent(host.app(), ApplicationFormDetailActivity.class);
        // Type 1 with the stored id, whereas openNewForm uses type 0 with no id.
        intent.putExtra("application_form_type", 1);
        intent.putExtra("application_form_id", id);
        Activity form = host.start(intent);
        host.runUntil(null, 1500);
        ExpandableListView slots = (ExpandableListView) form.findViewById(R.id.elv_application);
        // The slot row is found by the school name it shows instead of by position.
        rowWith(slots, "Northern Institute of Technology").performClick();
        Activity choice = host.runUntil(ApplicationDetailActivity.class, 3000);
        assertTrue(choice instanceof ApplicationDetailActivity);
        host.runUntil(null, 1500);
        // Opening the choice for a stored slot must fetch the slot's details from the server.
        assertTrue(host.server.getRequestLog().contains("POST /zyb/zy-info"));
        List<String> texts = AppHost.visibleTexts(choice);
        assertTrue(texts.toString(), texts.contains("Northern Institute of Technology") && texts.contains("Software Engineering"));

        // Edit mode: the second major moves up, the third is deleted, and adjustment is refused.
        ListView majors = (ListView) choice.findViewById(R.id.lv_application);
        choice.findViewById(R.id.fl_topbar_right).performClick();
        host.runUntil(null, 300);
        // Rows are looked up by text each time, because moving a major changes which view holds
        // which major.
        rowWith(majors, "Software Engineering").findViewById(R.id.ll_translate_up).performClick();
        host.runUntil(null, 800);
        rowWith(majors, "Electronic Information Engineering").findViewById(R.id.ll_delete).performClick();
        host.runUntil(null, 800);
        majors.findViewById(R.id.cb_adjust).performClick();
        choice.findViewById(R.id.iv_back).performClick();
        host.runUntil(null, 500);
        assertTrue(choice.isFinishing());

        texts = AppHost.visibleTexts(form);
        // The numbering reflects the edit: Software Engineering moved up to 1, Computer Science
        // and Technology moved down to 2, and no third entry is left.
        assertTrue(texts.toString(), texts.contains("1. Software Engineering") && texts.contains("2. Computer Science and Technology"));
        assertFalse(texts.toString(), texts.contains("3. Electronic Information Engineering"));
        assertTrue(texts.toString(), texts.contains("Does not accept adjustment"));
    }
}
