/*
 * Tests ScoreLimitChecker.matches, which reports whether an entry equals what the account already
 * saved. It compares the score, subject, province, chosen courses and subject levels. setUp saves
 * score 600 and clears the rank, courses and subject levels, and each test sets the saved province
 * before comparing.
 */
package com.quametra.module.score;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.pelnenex.career.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import m.ipin.common.AppClient;
import m.ipin.common.account.manager.AccountManager;
import m.ipin.common.helper.SubjectMapper;

/** Whether a score entry is the one already saved, so that it needs no upload. */
@RunWith(RobolectricTestRunner.class)
public class ScoreLimitCheckerTest {

    private AppHost host;
    private AccountManager account;

    @Before
    public void setUp() throws Exception {
        host = new AppHost();
        account = AppClient.getInstance().getAccountManager();
        account.setScore(600, false);
        account.setRank(0, false);
        account.setWenLi(2, false);
        account.setSelectCourse(new ArrayList<Integer>(), false);
        account.setNecessarySubject(null, false);
        account.setNecessaryLevel(null, false);
        account.setUnnecessarySubject(null, false);
        account.setUnnecessaryLevel(null, false);
    }

    @After
    public void tearDown() {
        host.stop();
    }

    private boolean matches(int score, int wenli, String province, List<String> courses, String levelA) {
        // Always passes rank 0 and the account's own batch; levelA goes in the eighth argument and
        // the other three trailing arguments are null.
        return new ScoreLimitChecker().matches(score, 0, wenli, account.getBatch(), province, courses, null, levelA, null, null);
    }

    @Test
    public void scoreProvinceAndSubjectMustAllBeTheSaved() {
        account.setProvinceId("110000000000", false);
        List<String> none = new ArrayList<>();
        assertTrue(matches(600, 2, "110000000000", none, null));
        // Each false case changes one value from the saved ones: score 601, subject 1, or province
        // 120000000000.
        assertFalse(matches(601, 2, "110000000000", none, null));
        assertFalse(matches(600, 1, "110000000000", none, null));
        assertFalse(matches(600, 2, "120000000000", none, null));
    }

    @Test
    public void jiangsuAlsoComparesTheSubjectLevels() {
        account.setProvinceId("320000000000", false);
        account.setNecessaryLevel("A", false);
        // For this province the level saved by setNecessaryLevel, A, must equal the one entered; B
        // does not.
        assertTrue(matches(600, 2, "320000000000", new ArrayList<String>(), "A"));
        assertFalse(matches(600, 2, "320000000000", new ArrayList<String>(), "B"));
    }

    @Test
    public void zhejiangComparesTheChosenCoursesNotTheSubject() {
        account.setProvinceId("330000000000", false);
        // Nothing chosen before: never the same.
        assertFalse(matches(600, 2, "330000000000", new ArrayList<String>(), null));

        account.setSelectCourse(new ArrayList<>(Arrays.asList(4, 5, 6)), false);
        // getSubjectNames turns the saved course codes into names, the form that matches compares.
        List<String> saved = SubjectMapper.getSubjectNames(Arrays.asList(4, 5, 6));
        // Subject 1 still matches because the courses are compared instead of the subject; only
        // the first two of the three courses do not match.
        assertTrue(matches(600, 1, "330000000000", saved, null));
        assertFalse(matches(600, 2, "330000000000", saved.subList(0, 2), null));
    }
}
