/*
 * Runs the search screen: a text box above a two-page pager of school and major results, with a
 * dropdown of suggested keywords. While the user types, each new trimmed text queues an
 * AssociateTask, and its reply fills the dropdown. Submitting from the keyboard or picking a
 * suggestion saves the keyword to history on the DB handler and sends it to the fragment of the
 * current page. currentType follows the page ("sch" for page 0, "major" for page 1) and keys the
 * suggestions, the history and the dedup map. At start the history keywords stored for the school
 * type are loaded on the DB handler and shown in the same dropdown.
 */
package com.quametra.module.search;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.quametra.R;
import com.quametra.data.ModuleClient;
import com.quametra.data.api.ApiMarker;
import com.quametra.db.dao.SearchHistoryDao;
import com.pelnenex.lib.utils.DaemonHandlers;
import com.pelnenex.lib.utils.app.AppInfo;
import com.pelnenex.lib.utils.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import m.ipin.common.AppContextHolder;
import m.ipin.common.analytics.EventTracker;
import m.ipin.common.global.BaseActivity;

/**
 * 搜索页
 */
@Route(path = "/search/func")
public class SearchActivity extends BaseActivity implements ViewPager.OnPageChangeListener,
        View.OnClickListener, ApiMarker, AssociateTask.AssociateListener {

    private EditText searchInput;
    private TextView schoolTab;
    private TextView majorTab;
    private ImageView clearButton;

    private int tabWidth;
    private View schoolIndicator;
    private View majorIndicator;
    private ViewPager viewPager;
    private SearchPagerAdapter pagerAdapter;
    private SearchDropdownWindow suggestPopup = null;
    /**
     * Always "sch" or "major". setCurrentType sets it from the page position, and requests and
     * history entries read it.
     */
    private String currentType = "sch";

    private ArrayList<String> suggestions = new ArrayList<>();
    private AssociateTask associateTask = null;
    /**
     * Keys are the text followed by currentType; for example "art" on the school page gives
     * "artsch". A key that is present means suggestions for that text and type were already
     * requested.
     */
    private HashMap<String, Boolean> queriedKeys = new HashMap<>();
    private SuggestionAdapter suggestAdapter = null;
    /**
     * Set while a picked suggestion is written into the box, so that this text does not start a
     * new suggestion request. clearIgnoreFlag resets it 500 ms later.
     */
    private boolean ignoreTextChange = false;

    /**
     * Runs on the DB handler and reads the school-type history keywords. It then posts back to the
     * main handler, because onHistoryLoaded touches views. It skips the read when isFinished()
     * reports true.
     */
    private Runnable loadHistoryTask = new Runnable() {
        @Override
        public void run() {
            if(!isFinished()) {
                final List<String> list = SearchHistoryDao.getKeywords(AppContextHolder.getContext(), "sch");
                DaemonHandlers.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        onHistoryLoaded(list);
                    }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
    }

    private void initViews() {
        majorTab = (TextView) findViewById(R.id.tv_search_tab_major);
        schoolTab = (TextView) findViewById(R.id.tv_search_tab_school);
        schoolTab.setOnClickListener(this);
        majorTab.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);

        schoolIndicator = findViewById(R.id.v_search_tab_indicator_school);
        majorIndicator = findViewById(R.id.v_search_tab_indicator_major);
        schoolIndicator.setVisibility(View.VISIBLE);
        tabWidth = (int) (AppInfo.screenWidth / 3f);

        searchInput = (EditText) findViewById(R.id.et_search);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        searchInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Drops the key of the text about to be replaced, so only the current text stays
                // marked and editing back to an earlier text asks again.
                queriedKeys.remove(s + currentType);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                Logger.debug("ipin", "SearchActivity#initViews#afterTextChanged s" + s);
                // An empty box hides the clear button and the dropdown and requests nothing.
                if(s.length() == 0) {
                    clearButton.setVisibility(View.INVISIBLE);
                    if(suggestPopup != null && suggestPopup.isShowing()) {
                        suggestPopup.dismiss();
                    }
                }
                else {
                    clearButton.setVisibility(View.VISIBLE);
                    if(!ignoreTextChange) {
                        startAssociate(s.toString().trim());
                    }
                }
            }
        });
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Any of these four keyboard actions submits the box's text. Returning false lets
                // the editor also run its default handling.
                if(actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_NEXT) {
                    if(suggestPopup != null && suggestPopup.isShowing()) {
                        suggestPopup.dismiss();
                    }
                    submitSearch(v.getText().toString());
                }
                return false;
            }
        });

        clearButton = (ImageView) findViewById(R.id.iv_search_clear);
        clearButton.setOnClickListener(this);

        viewPager = (ViewPager) findViewById(R.id.vp_search_category);
        pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager(), this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // The "quary_type" extra picks the starting tab, 0 by default; see updateTabs for how 1
        // moves the pager.
        updateTabs(getIntent().getIntExtra("quary_type", 0));

        initSuggestions();
    }

    /**
     * Sends at most one request per text and type pair. Any pending older task is detached and
     * unposted first, so only the latest keyword can reach onAssociateResult. The new task is
     * posted to the main handler with no delay instead of running inline.
     */
    private void startAssociate(String keyword) {
        if(!queriedKeys.containsKey(keyword + currentType)) {
            queriedKeys.put(keyword + currentType, true);
            if(associateTask != null) {
                associateTask.setListener(null);
                DaemonHandlers.getMainHandler().removeCallbacks(associateTask);
            }
            associateTask = new AssociateTask();
            associateTask.setListener(this);
            associateTask.setKeyword(keyword);
            associateTask.setType(currentType);
            DaemonHandlers.getMainHandler().postDelayed(associateTask, 0);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Switching pages runs the box's current text again on the page now shown.
        setCurrentType(position);
        updateTabs(position);
        dispatchQuery(searchInput.getText().toString(), currentType);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Positions other than 0 or 1 change nothing.
     */
    private void updateTabs(int position) {
        switch (position) {
            case 0:
                schoolIndicator.setVisibility(View.VISIBLE);
                majorIndicator.setVisibility(View.INVISIBLE);
                schoolTab.setTextColor(getResources().getColor(R.color.primary_color));
                majorTab.setTextColor(getResources().getColor(R.color.select_second_lab_color));
                EventTracker.track(this, "search_sch");
                break;
            case 1:
                schoolIndicator.setVisibility(View.INVISIBLE);
                majorIndicator.setVisibility(View.VISIBLE);
                schoolTab.setTextColor(getResources().getColor(R.color.select_second_lab_color));
                majorTab.setTextColor(getResources().getColor(R.color.primary_color));
                // performClick goes through onClick to setCurrentItem(1), so when initViews calls
                // this with 1 it also moves the pager to the major page.
                majorTab.performClick();
                EventTracker.track(this, "search_maj");
                break;
        }
    }

    private void setCurrentType(int position) {
        switch(position) {
            case 0:
                currentType = "sch";
                break;
            case 1:
                currentType = "major";
                break;
        }
    }

    /**
     * Empty text only shows a hint toast. Otherwise the keyword, untrimmed, is saved to history
     * for the current type, the keyboard is hidden, and the current page's fragment searches it.
     */
    private void submitSearch(String keyword) {
        if(TextUtils.isEmpty(keyword)) {
            Toast.makeText(this, R.string.search_input_non_tip, Toast.LENGTH_SHORT).show();
        }
        else {
            saveHistory(getApplicationContext(), keyword, currentType);
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            dispatchQuery(keyword, currentType);
        }
    }

    /**
     * Picks the target from the pager's current page and calls search on it if it is a major or
     * school search fragment; any other fragment is ignored.
     */
    private void dispatchQuery(String keyword, String type) {
        int curItem = viewPager.getCurrentItem();
        Fragment fragment = pagerAdapter.getItem(curItem);
        if(fragment != null) {
            if(fragment instanceof MajorSearchFragment) {
                ((MajorSearchFragment)fragment).search(keyword);
            }
            else if(fragment instanceof SchoolSearchFragment) {
                ((SchoolSearchFragment)fragment).search(keyword);
            }
        }
    }

    private void saveHistory(final Context context, final String keyword, final String type) {
        // The lookup and the insert run on the DB handler, off the main thread. A keyword already
        // stored for this type is not inserted twice.
        DaemonHandlers.getDbHandler().post(new Runnable() {
            @Override
            public void run() {
                boolean has = SearchHistoryDao.hasEntry(context, keyword, type);
                if(!has) {
                    SearchHistoryDao.insertEntry(context, keyword, type, "");
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.iv_search_clear) {
            // Clearing the text goes through the text watcher, which hides this button and the
            // dropdown.
            searchInput.setText("");
        }
        else if(id == R.id.tv_search_tab_school) {
            viewPager.setCurrentItem(0);
        }
        else if(id == R.id.tv_search_tab_major) {
            viewPager.setCurrentItem(1);
        }
        else if(id == R.id.iv_back) {
            close();
        }
    }

    @Override
    public void onAssociateResult(String type, List<String> data) {
        // Replies that arrive after the activity is finished or finishing are ignored.
        if(data != null && !isFinished() && !isFinishing()) {
            Logger.debug("request", "SearchActivity#associateCallback data size = " + data.size());
            if(!isFinishing() && !isFinished()) {
                // The finished task is detached and dropped so that startAssociate has nothing to
                // cancel, and the list is copied before it is shown as suggestions.
                associateTask.setListener(null);
                associateTask = null;
                onHistoryLoaded(new ArrayList<String>(data));
            }
        }
    }

    /**
     * Turns suggestion requests from typing back on 500 ms later, on the main handler.
     */
    private void clearIgnoreFlag() {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                ignoreTextChange = false;
            }
        };
        DaemonHandlers.getMainHandler().postDelayed(runnable, 500);
    }

    /**
     * Builds the dropdown on first use and anchors it under the search box, then loads the given
     * keywords into the shared adapter and shows the dropdown if it is hidden. The popup reference
     * is cleared on dismiss or item click, so the next call creates a new popup.
     */
    public void showSuggestions(ArrayList<String> result) {
        if(suggestPopup == null) {
            suggestPopup = new SearchDropdownWindow(SearchActivity.this);
            suggestPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    try {
                        suggestPopup.setOnItemClickListener(null);
                        suggestPopup.dismiss();
                        suggestPopup = null;
                    } catch (NullPointerException npe) {
                        // the popup may already have been released
                    }
                }
            });
            suggestPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Adapter listAdapter = suggestPopup.getListView().getAdapter();
                    // The flag stays set through setText and submitSearch, so the picked keyword
                    // is not treated as new typing. The cursor is moved to the end of the inserted
                    // text.
                    if( listAdapter != null && position < listAdapter.getCount() ){
                        ignoreTextChange = true;
                        String keyword = (String) listAdapter.getItem(position);
                        searchInput.setText(keyword);
                        Editable etext = searchInput.getText();
                        Selection.setSelection(etext, etext.length());
                        submitSearch(keyword);
                        clearIgnoreFlag();
                    }
                    suggestPopup.dismiss();
                    suggestPopup = null;
                }
            });
            suggestPopup.setAnchorView(searchInput);
            suggestPopup.setVerticalOffset(getResources().getDimensionPixelOffset
                    (R.dimen.margin_6));
        }
        // The adapter ignores an empty list and then keeps its earlier items.
        suggestAdapter.updateItems(new ArrayList<>(result));
        if( suggestPopup.isShowing() ){
            suggestPopup.setAdapter(suggestAdapter);
        }else {
            suggestPopup.setAdapter(suggestAdapter);
            suggestPopup.show();
        }
    }

    private void initSuggestions() {
        // The adapter must exist before the history read is posted, because onHistoryLoaded
        // returns early while it is null.
        suggestAdapter = new SuggestionAdapter(this);
        DaemonHandlers.getDbHandler().post(loadHistoryTask);
    }

    private void onHistoryLoaded(List<String> result) {
        // Does nothing unless the activity is running and not finishing, and does nothing if the
        // list or the adapter is missing. An empty list leaves the dropdown as it was.
        if(!isRunning() || isFinished() || isFinishing() || result == null || suggestAdapter == null){
            return;
        }
        suggestions.clear();
        suggestions.addAll(result);
        if(!suggestions.isEmpty()) {
            showSuggestions(suggestions);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the shared search module when the screen is destroyed.
        ModuleClient.getInstance().getSearchModule().release();
    }
}
