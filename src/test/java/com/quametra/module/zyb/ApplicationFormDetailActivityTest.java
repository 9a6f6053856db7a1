/*
 * Tests the application form screen through the shared host and the form helpers of its base
 * class. A new form is opened, a school is chosen through the chooser, and the form is saved and
 * analysed. The tests then check that the server gives back the same choice, slot letter and
 * verdict. Further tests cover the save prompt on leaving, picking a major for a chosen school,
 * renaming through the header editor, moving and deleting slots in edit mode, the analysis page
 * link, and remarks saved when the editor returns. withId, openChooser, pickFirstSchool and
 * savedForm are static so other form tests can use them.
 */
package com.quametra.module.zyb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnenex.career.AppHost;
import com.quametra.R;
import com.quametra.module.zyb.volunteer.VolunteerChooseMajActivity;
import com.quametra.module.zyb.volunteer.VolunteerChooseSchActivity;
import com.quametra.module.zyb.zy.ApplicationDetailActivity;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivity;
import com.quametra.module.zyb.zyblist.ApplicationFormListActivityTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import com.alibaba.fastjson.JSONObject;
import com.quametra.data.ModuleClient;
import com.quametra.module.web.WebActivity;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ApplicationFormDetailActivityTest extends ZybTestBase {

    /**
     * Depth-first search for the first visible view with the id. A hidden match is skipped, but
     * its children are still searched, and null comes back when no visible view matches.
     */
    static View withId(View view, int id) {
        if (view.getId() == id && view.getVisibility() == View.VISIBLE) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = withId(group.getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void fillsABlankFormWithAChosenSchoolSavesAndAnalysesIt() throws Exception {
        Activity form = openNewForm(host);
        // A new form fetches the form config as soon as it opens.
        assertTrue(host.server.getRequestLog().contains("GET /zyb/zyb-config"));
        List<String> texts = AppHost.visibleTexts(form);
        assertTrue(texts.toString(), texts.contains("My form 1"));

        chooseFirstSchool(form);
        // Read after the pick, from the module's school list that the chooser loaded.
        String chosen = firstRecommendedSchool();
        assertTrue(AppHost.visibleTexts(form).toString(), AppHost.visibleTexts(form).contains(chosen));

        // Saving sends the form and then asks for its analysis; the analysis area becomes visible
        // once the answer arrives.
        form.findViewById(R.id.btn_zyb_save).performClick();
        host.runUntil(null, 2000);
        List<String> log = host.server.getRequestLog();
        assertTrue(log.contains("POST /zyb/save-zyb-info"));
        assertTrue(log.contains("POST /zyb/analysis-result"));
        assertEquals(View.VISIBLE, form.findViewById(R.id.ll_analyse_wrapper).getVisibility());

        // The saved form comes back from the server with the chosen school.
        Activity list = host.start(new Intent(host.app(), ApplicationFormListActivity.class));
        host.runUntil(null, 1500);
        assertTrue(AppHost.visibleTexts(list).contains("My form 1"));
        ListView rows = (ListView) list.findViewById(R.id.mListView);
        // The first data row is the child right after the header views, which needs the list to be
        // laid out.
        String verdict = ((TextView) rows.getChildAt(rows.getHeaderViewsCount()).findViewById(R.id.tv_form_analyse_result)).getText().toString();
        assertFalse(verdict.isEmpty());
        rows.performItemClick(null, rows.getHeaderViewsCount(), 0);
        // Opening the saved form starts a new detail screen, which is why it must differ from the
        // first one.
        Activity saved = host.runUntil(ApplicationFormDetailActivity.class, 3000);
        host.runUntil(null, 1500);
        assertTrue(saved != form);
        assertTrue(AppHost.visibleTexts(saved).contains(chosen));
        // its row keeps the slot letter of the blank form, and the stored analysis is the list's
        View row = rowWith((ViewGroup) saved.findViewById(R.id.elv_application), chosen);
        assertEquals("A", ((TextView) row.findViewById(R.id.tv_order)).getText().toString());
        String tip = ((TextView) saved.findViewById(R.id.tv_analyse_tip)).getText().toString();
        // The tip must contain the verdict shown in the list, so both screens show the same stored
        // analysis.
        assertTrue(tip, tip.contains(verdict));
    }

    private void chooseFirstSchool(Activity form) throws Exception {
        openChooser(host, form);
        pickFirstSchool(host);
    }

    /** Opens the first batch (when closed) and taps its first empty slot: the school chooser. */
    public static Activity openChooser(AppHost host, Activity form) throws Exception {
        ExpandableListView batches = (ExpandableListView) form.findViewById(R.id.elv_application);
        // The header count is the adapter position of group 0.
        int first = batches.getHeaderViewsCount();
        // Clicking a group toggles it, so it is only clicked while closed.
        if (!batches.isGroupExpanded(0)) {
            batches.performItemClick(batches.getChildAt(first), first, batches.getAdapter().getItemId(first));
            host.runUntil(null, 300);
        }
        // The first visible add slot is the first empty one of the open batch.
        View slot = withId(batches, R.id.ll_add_sch);
        slot.performClick();
        return host.runUntil(VolunteerChooseSchActivity.class, 3000);
    }

    /** In the open school chooser, picks its first recommended school; returns the school's name. */
    public static String pickFirstSchool(AppHost host) throws Exception {
        // The chooser started by openChooser is the current activity.
        Activity chooser = host.current();
        assertTrue(chooser instanceof VolunteerChooseSchActivity);
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("GET /zyb/recommend-sch"));
        ListView schools = (ListView) chooser.findViewById(R.id.lv_sch_list);
        assertTrue(schools.getAdapter().getCount() > 2);
        String name = firstRecommendedSchool();
        // The test pairs list position 1 with entry 0 of the module's school list; the count check
        // above makes sure that row exists.
        schools.performItemClick(null, 1, 1);
        host.runUntil(null, 1000);
        // Picking a school closes the chooser and hands the choice back to the form.
        assertTrue(chooser.isFinishing());
        return name;
    }

    @Test
    public void leavingWithUnsavedChoicesAsksAndSavesBeforeClosing() throws Exception {
        Activity form = openNewForm(host);
        chooseFirstSchool(form);

        // With a choice not yet saved, back opens a prompt instead of closing.
        form.onBackPressed();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        assertFalse(form.isFinishing());
        // Save in the prompt stores the form first and then closes the screen.
        AppHost.findText(ask.getWindow().getDecorView(), "Save", TextView.class).performClick();
        host.runUntil(null, 2000);
        assertTrue(host.server.getRequestLog().contains("POST /zyb/save-zyb-info"));
        assertTrue(form.isFinishing());
    }

    @Test
    public void aMajorPickedForAChosenSchoolComesBackToTheChoice() throws Exception {
        Activity form = openNewForm(host);
        chooseFirstSchool(form);
        String school = firstRecommendedSchool();

        ExpandableListView batches = (ExpandableListView) form.findViewById(R.id.elv_application);
        View row = null;
        // Looks among the laid-out rows for the first one that shows the chosen school.
        for (int i = 0; i < batches.getChildCount() && row == null; i++) {
            if (AppHost.findText(batches.getChildAt(i), school, TextView.class) != null) {
                row = batches.getChildAt(i);
            }
        }
        // Tapping a chosen school opens its choice screen, which loads the choice through zy-info.
        row.performClick();
        Activity choice = host.runUntil(ApplicationDetailActivity.class, 3000);
        assertTrue(choice instanceof ApplicationDetailActivity);
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("POST /zyb/zy-info"));

        withId(choice.findViewById(R.id.lv_application), R.id.ll_add_major).performClick();
        Activity picker = host.runUntil(VolunteerChooseMajActivity.class, 3000);
        assertTrue(picker instanceof VolunteerChooseMajActivity);
        host.runUntil(null, 1500);
        ListView majors = (ListView) picker.findViewById(R.id.lv_major_list);
        // The major at position 1 is read before the click, so its name can be looked for on the
        // choice screen.
        com.quametra.module.search.MajorModel major = (com.quametra.module.search.MajorModel) majors.getItemAtPosition(1);
        majors.performItemClick(null, 1, 1);
        host.runUntil(null, 500);
        assertTrue(picker.isFinishing());
        assertTrue(AppHost.visibleTexts(choice).toString(), AppHost.visibleTexts(choice).contains(major.getMajorName()));
    }

    @Test
    public void theHeaderRenamesTheFormAndABlankNameIsRefused() throws Exception {
        Activity form = openNewForm(host);
        ExpandableListView list = (ExpandableListView) form.findViewById(R.id.elv_application);
        // Child 0 is the header with the form name, and tapping it opens the name and remarks
        // editor.
        list.getChildAt(0).performClick();
        Activity editor = host.runUntil(EditFormRemarkActivity.class, 3000);
        assertTrue(editor instanceof EditFormRemarkActivity);
        EditText name = (EditText) editor.findViewById(R.id.et_form_name);
        assertEquals("My form 1", name.getText().toString());

        name.setText("   ");
        // A name of spaces only is refused and the editor stays open.
        editor.findViewById(R.id.fl_topbar_right).performClick();
        assertFalse(editor.isFinishing());

        // Spaces around the name are trimmed, so the result holds Safe plan.
        name.setText(" Safe plan ");
        ((EditText) editor.findViewById(R.id.et_form_remarks)).setText("ask the teacher");
        editor.findViewById(R.id.fl_topbar_right).performClick();
        assertTrue(editor.isFinishing());
        Intent result = shadowOf(editor).getResultIntent();
        assertEquals("Safe plan", result.getStringExtra("application_form_name"));
        // Robolectric does not pass a result back between activities by itself, so the form is
        // handed the editor's result here, paired with the intent it started.
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
        List<String> texts = AppHost.visibleTexts(form);
        assertTrue(texts.toString(), texts.contains("Safe plan"));
    }

    public static JSONObject savedForm(AppHost host, String formId) throws Exception {
        // Reads the stored form back from the server and returns its data object.
        return post(host, "/zyb/zyb-info?zyb_id=" + formId).getJSONObject("data");
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void editModeMovesAndDeletesSlotsAndSavesThemInTheirNewPlaces() throws Exception {
        Activity form = openNewForm(host);
        openChooser(host, form);
        String first = pickFirstSchool(host);
        openChooser(host, form);
        String second = pickFirstSchool(host);
        form.findViewById(R.id.btn_zyb_save).performClick();
        host.runUntil(null, 1500);
        // The form just saved is entry 0 of the module's forms; its id is used to read the stored
        // version back.
        String id = ModuleClient.getInstance().getZybModule().getFormModel(0).getFormId();
        ExpandableListView slots = (ExpandableListView) form.findViewById(R.id.elv_application);
        // The stored school list follows slot order, so it shows the schools in the order they
        // were picked.
        assertEquals(Arrays.asList(first, second), savedForm(host, id).getJSONArray("sch_list"));

        // "Update" turns on edit mode; the second school moves up, and "done" saves.
        form.findViewById(R.id.fl_topbar_right).performClick();
        host.runUntil(null, 300);
        // In edit mode each row shows move and delete controls; moving up swaps the row with the
        // one above.
        rowWith(slots, second).findViewById(R.id.ll_translate_up).performClick();
        host.runUntil(null, 800);
        form.findViewById(R.id.fl_topbar_right).performClick();
        host.runUntil(null, 1500);
        // Tapping the top bar again leaves edit mode and saves, so the stored order now starts
        // with the second school.
        assertEquals(Arrays.asList(second, first), savedForm(host, id).getJSONArray("sch_list"));

        form.findViewById(R.id.fl_topbar_right).performClick();
        host.runUntil(null, 300);
        // Deleting the row removes its school, and the save leaves only the first school stored.
        rowWith(slots, second).findViewById(R.id.ll_delete).performClick();
        host.runUntil(null, 800);
        form.findViewById(R.id.fl_topbar_right).performClick();
        host.runUntil(null, 1500);
        assertEquals(Arrays.asList(first), savedForm(host, id).getJSONArray("sch_list"));
    }

    @Test
    public void theAnalysisBannerOpensTheAnalysisPageOfTheSavedForm() throws Exception {
        Activity form = openNewForm(host);
        chooseFirstSchool(form);
        form.findViewById(R.id.btn_zyb_save).performClick();
        host.runUntil(null, 2000);
        String id = ModuleClient.getInstance().getZybModule().getFormModel(0).getFormId();
        // The tip opens the analysis web page for the stored form, with its id in the address.
        form.findViewById(R.id.tv_analyse_tip).performClick();
        Activity page = host.runUntil(WebActivity.class, 3000);
        assertTrue(page instanceof WebActivity);
        String url = page.getIntent().getStringExtra("key_url");
        assertTrue(url, url.contains("/auto-recommend-zhiyuan/analyze.html?") && url.contains("zyb_id=" + id));
    }

    @Test
    public void aSavedFormsNewRemarksAreSavedWhenTheEditorReturns() throws Exception {
        // Saves a form named Plan A through the list test's helper before opening it.
        ApplicationFormListActivityTest.saveForm(host, "Plan A");
        String id = ModuleClient.getInstance().getZybModule().getFormModel(0).getFormId();
        Intent intent = new Intent(host.app(), ApplicationFormDetailActivity.class);
        // Type 1 with an id opens the stored form, which then loads it through zyb-info.
        intent.putExtra("application_form_type", 1);
        intent.putExtra("application_form_id", id);
        // A controller is used so the form can be paused and resumed around the result, as it
        // would be while the editor is on top.
        ActivityController<ApplicationFormDetailActivity> controller = Robolectric.buildActivity(ApplicationFormDetailActivity.class, intent).setup();
        Activity form = controller.get();
        host.runUntil(null, 1500);
        assertTrue(host.server.getRequestLog().contains("POST /zyb/zyb-info"));
        // Saves are counted here so that only the save caused by the returned remarks is checked.
        int saves = host.requestCount("POST /zyb/save-zyb-info");

        ExpandableListView list = (ExpandableListView) form.findViewById(R.id.elv_application);
        list.getChildAt(0).performClick();
        Intent edit = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals("Plan A", edit.getStringExtra("application_form_name"));
        Intent result = new Intent().putExtra("application_form_name", "Plan A").putExtra("application_form_remarks", "ask the teacher");
        controller.pause();
        shadowOf(form).receiveResult(edit, Activity.RESULT_OK, result);
        controller.resume();
        host.runUntil(null, 1500);
        // Exactly one more save follows the editor's result.
        assertEquals(saves + 1, host.requestCount("POST /zyb/save-zyb-info"));
        assertEquals("ask the teacher", savedForm(host, id).getString("remarks"));
        assertTrue(AppHost.visibleTexts(form).toString(), AppHost.visibleTexts(form).contains("Remarks: ask the teacher"));
    }

    private static String firstRecommendedSchool() {
        // Entry 0 of the module's recommended schools, the list the chooser showed.
        return com.quametra.data.ModuleClient.getInstance().getVolunteerModule().getSchoolList().get(0).getSchName();
    }
}
