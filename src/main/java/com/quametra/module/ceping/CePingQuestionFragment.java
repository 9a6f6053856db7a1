/*
 * Runs a two-choice questionnaire and turns the answers into a four-letter result. onCreateView
 * parses the question list from a string resource chosen by the ceping_level argument and then
 * shows the question at currentIndex. A tap on option A or B adds one to the count of that
 * option's letter in scores and advances to the next question. After the last question, finishTest
 * compares four letter pairs, builds the result string and replaces the container with
 * CePingResultFragment. currentIndex and scores survive recreation through the saved-instance
 * Bundle.
 */
package com.quametra.module.ceping;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quametra.R;
import com.quametra.widgets.BarProgressView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m.ipin.common.global.BaseFragment;
import m.ipin.common.prefs.GlobalPrefs;

/**
 * 描述:测评考卷
 */
public class CePingQuestionFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;

    //全部问题
    private List<Question> questions = new ArrayList<>();

    //用于统计答案分数
    //key为答案对应字母，value为该字母得分
    private HashMap<String, Integer> scores = new HashMap<>();

    //问题部分view
    private TextView indexText;
    private TextView questionText;
    private TextView optionADetail;
    private TextView optionBDetail;

    //问题部分选项View
    private View optionALayout;
    private View optionBLayout;

    //当前位置和总进度
    private BarProgressView progressBar;
    private TextView progressText;

    /**
     * Zero-based position of the question on screen, which is also the number of answers already
     * recorded, since each answer both scores and increments it.
     */
    private int currentIndex;
    /**
     * Selects the question set: 0 picks one string resource and any other value picks the other.
     */
    private int level;

    /**
     * One parsed question; valueA and valueB hold the lowercase letter that each option scores
     * for.
     */
    private class Question {
        private String text;
        private String optionAText;
        private String optionBText;

        private String valueA;
        private String valueB;

    }

    public static CePingQuestionFragment newInstance(Bundle bundle) {
        CePingQuestionFragment fragment = new CePingQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores progress so a recreated fragment resumes at the same question with the
            // counts gathered so far.
            currentIndex = savedInstanceState.getInt("index", 0);
            Object savedScores = savedInstanceState.getSerializable("scores");
            // The instanceof check guards the unchecked cast; if the saved value is missing or of
            // another type, the empty map from the field initializer is kept.
            if (savedScores instanceof HashMap) {
                scores = (HashMap<String, Integer>) savedScores;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_ceping, container, false);
        // Read before parseQuestions, which uses level to pick the resource; arguments must be set
        // here or this call throws.
        level = getArguments().getInt("ceping_level", 0);
        // Views are bound first because showQuestion writes into them.
        initViews();
        parseQuestions(getActivity());
        showQuestion();
        return rootView;
    }

    private void parseQuestions(Context context) {
        if (context != null) {

            String s;
            if (level == 0) {
                s = context.getString(R.string.ceping_question_28);
            } else {
                s = context.getString(R.string.ceping_question_93);
            }
            // Resource format: questions are separated by '#' and fields by '@' (text, then option
            // A, then option B), and each option begins with its one-letter score key. For
            // example, a field "Xsample" yields key "x" and text "sample". A question with fewer
            // than three fields, or an empty option field, throws here.
            String[] arr = s.split("#");
            for (String str : arr) {
                String[] attr = str.split("@");
                Question question = new Question();
                question.text = attr[0];
                question.optionAText = attr[1].substring(1);
                question.optionBText = attr[2].substring(1);

                // Keys are lowercased so they match the lowercase lookups in finishTest whatever
                // case the resource uses.
                question.valueA = attr[1].substring(0, 1).toLowerCase();
                question.valueB = attr[2].substring(0, 1).toLowerCase();

                questions.add(question);
            }
        }
    }

    private void initViews() {
        progressBar = (BarProgressView) rootView.findViewById(R.id.bpv_progress);
        progressBar.setBarColorRes(R.color.primary_color);
        progressText = (TextView) rootView.findViewById(R.id.tv_progress);
        rootView.findViewById(R.id.tv_ceping_cancel).setOnClickListener(this);

        questionText = (TextView) rootView.findViewById(R.id.tv_question);
        optionADetail = (TextView) rootView.findViewById(R.id.tv_a_detail);
        optionBDetail = (TextView) rootView.findViewById(R.id.tv_b_detail);

        indexText = (TextView) rootView.findViewById(R.id.tv_index);

        optionALayout = rootView.findViewById(R.id.ll_a);
        optionBLayout = rootView.findViewById(R.id.ll_b);
        optionALayout.setOnClickListener(this);
        optionBLayout.setOnClickListener(this);

    }

    private void showQuestion() {
        // The guard keeps an index past the end, for example one restored from saved state, from
        // throwing; the views then keep their previous text.
        if (currentIndex < questions.size()) {
            Question question = questions.get(currentIndex);
            indexText.setText(String.valueOf(currentIndex + 1));
            questionText.setText(question.text);
            optionADetail.setText(question.optionAText);
            optionBDetail.setText(question.optionBText);
            progressText.setText(this.getString(R.string.ceping_progress, (currentIndex + 1), questions.size()));
            // The bar shows the share of questions answered before the current one. With 20
            // questions, index 0 gives 0 and index 10 gives 50, so it stays below 100 until
            // finishTest takes over.
            progressBar.setProgress(currentIndex * 1.0f / questions.size() * 100f);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved together with scores so onCreate can resume both after recreation.
        outState.putInt("index", currentIndex);
        outState.putSerializable("scores", scores);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Runs after onCreateView has already displayed a question, so this assignment affects
            // later answers, not the text on screen.
            currentIndex = savedInstanceState.getInt("index", 0);
        }
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_a) {
            answerA();
        } else if (id == R.id.ll_b) {
            answerB();
        } else if (id == R.id.tv_ceping_cancel) {
            // Cancel drops this session: the start fragment replaces this one, and the scores held
            // here are not carried over.
            getFragmentManager().beginTransaction().replace(R.id.fl_container, CepingStartFragment.newInstance(null)).commit();
        }
    }

    /**
     * Counts the A option's letter for the current question, then either finishes on the last
     * question or moves to and displays the next one.
     */
    private void answerA() {
        if (currentIndex < questions.size()) {
            String text = questions.get(currentIndex).valueA;
            Integer i = scores.get(text);
            // The first vote for a letter starts its count at 1.
            if (i == null) {
                scores.put(text, 1);
            } else {
                scores.put(text, i + 1);
            }
        }
        // Checked against the last index so that the final tap triggers scoring instead of
        // advancing past the list.
        if (currentIndex == questions.size() - 1) {
            finishTest();
        } else {
            currentIndex++;
            showQuestion();
        }
    }

    /**
     * Same flow as answerA, scoring valueB instead.
     */
    private void answerB() {
        if (currentIndex < questions.size()) {
            String text = questions.get(currentIndex).valueB;
            Integer i = scores.get(text);
            if (i == null) {
                scores.put(text, 1);
            } else {
                scores.put(text, i + 1);
            }
        }
        if (currentIndex == questions.size() - 1) {
            finishTest();
        } else {
            currentIndex++;
            showQuestion();
        }
    }

    private void finishTest() {
        // Letters never chosen count as 0. Each pair is decided by a strict greater-than, so ties
        // go to the second letter: e=5 and i=5 gives "i", while n=7 and s=3 gives "n". The result
        // is always four lowercase letters, one each from e/i, n/s, f/t and j/p.
        int e = scores.get("e") == null ? 0 : scores.get("e");
        int i = scores.get("i") == null ? 0 : scores.get("i");

        int n = scores.get("n") == null ? 0 : scores.get("n");
        int s = scores.get("s") == null ? 0 : scores.get("s");

        int f = scores.get("f") == null ? 0 : scores.get("f");
        int t = scores.get("t") == null ? 0 : scores.get("t");

        int j = scores.get("j") == null ? 0 : scores.get("j");
        int p = scores.get("p") == null ? 0 : scores.get("p");

        StringBuilder sb = new StringBuilder();
        if (e > i) {
            sb.append("e");
        } else {
            sb.append("i");
        }
        if (n > s) {
            sb.append("n");
        } else {
            sb.append("s");
        }
        if (f > t) {
            sb.append("f");
        } else {
            sb.append("t");
        }
        if (j > p) {
            sb.append("j");
        } else {
            sb.append("p");
        }

        // Writes -1 as the stored progress value in GlobalPrefs before handing off to the result
        // screen.
        GlobalPrefs.setMbtiProgress(getActivity(),-1);
        String value = sb.toString();

        Bundle bundle = new Bundle();
        bundle.putString("job_test", value);

        // The result travels as job_test, the key CePingResultFragment reads in onCreate.
        getFragmentManager().beginTransaction().replace(R.id.fl_container, CePingResultFragment.newInstance(bundle)).commit();
    }


}
