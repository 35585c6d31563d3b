/*
 * Inflates the search input once, adds it to the parent layout on each show and removes it on
 * hide, so isSearchShown() only asks whether it has a parent. The go button and the keyboard's go
 * or search action lead to submit(); the cancel button leads to hideSearchInputView().
 */
package com.braranor.sview.search2;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.commontools.bus.AppBus;
import com.braranor.commontools.bus.BusEvent;
import com.braranor.commontools.executor.ThreadPoolManager;
import com.braranor.commontools.utils.BrowserUtils;
import com.braranor.commontools.utils.KeyboardUtils;
import com.braranor.commontools.utils.URLUtils;
import com.braranor.sdata.configmanager.SDataBaseCenter;
import com.braranor.sumebrowser.core.BrowserCore;
import com.braranor.sumebrowser.core.impl.SearchUrlParams;
import com.braranor.sumebrowser.core.impl.nativepage.NativePageUtils;
import com.braranor.sumebrowser.core.impl.tabmodel.TabModelSelector;
import com.braranor.sview.R;

/**
 * The search input laid over the parent layout. A web address opens in the current tab; other
 * words are searched with the default engine (bus event 512) and kept in the search history,
 * except in incognito.
 */
public class SearchInputManager implements View.OnClickListener, TextView.OnEditorActionListener {
    private final Context mContext;
    private final ViewGroup mParentLayout;
    private View mRootView;
    private EditText mInput;
    /**
     * Read at each show to pick the colours, and at submit to decide how a URL opens and whether
     * history is kept, so set it before showSearchInputView().
     */
    private boolean mIncognito;

    public SearchInputManager(Context context, ViewGroup parentLayout) {
        mContext = context;
        mParentLayout = parentLayout;
    }

    public void setIncognito(boolean incognito) {
        mIncognito = incognito;
    }

    /** Shows the input, holding keyword (or nothing) selected. */
    public void showSearchInputView(String keyword) {
        // Views and listeners are built on the first show only and reused after that.
        if (mRootView == null) {
            mRootView = LayoutInflater.from(mContext).inflate(R.layout.layout_search_input, mParentLayout, false);
            mInput = mRootView.findViewById(R.id.search_input_edit);
            mInput.setOnEditorActionListener(this);
            mRootView.findViewById(R.id.search_input_go).setOnClickListener(this);
            mRootView.findViewById(R.id.search_input_cancel).setOnClickListener(this);
        }
        // Colours are set on every show, because incognito may change between shows.
        mRootView.setBackgroundColor(ContextCompat.getColor(mContext,
                mIncognito ? R.color.black_232627 : R.color.white_ffffff));
        mInput.setTextColor(ContextCompat.getColor(mContext,
                mIncognito ? R.color.white_ffffff : R.color.black_232627));
        // A null keyword, or an address of a native page, leaves the field empty instead of
        // showing it.
        mInput.setText(keyword == null || NativePageUtils.isNativeUrl(keyword) ? "" : keyword);
        // Selecting all means the first keystroke replaces the prefilled keyword.
        mInput.selectAll();
        // Adding a view that already has a parent throws, so a repeated show while the input is
        // visible skips this.
        if (mRootView.getParent() == null) {
            mParentLayout.addView(mRootView);
        }
        // Focus comes before showSoftInput, which acts on the focused view. SHOW_IMPLICIT lets the
        // system decline to show the keyboard.
        mInput.requestFocus();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideSearchInputView() {
        if (isSearchShown()) {
            // The keyboard is hidden while the input is still attached, before the view leaves the
            // layout.
            KeyboardUtils.hideKeyboard(mInput);
            mParentLayout.removeView(mRootView);
        }
    }

    public boolean isSearchShown() {
        return mRootView != null && mRootView.getParent() != null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.search_input_go) {
            submit();
        } else {
            // Any click other than go, which here means cancel, only hides the input.
            hideSearchInputView();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_SEARCH) {
            submit();
            return true;
        }
        // Other actions return false so the editor's default handling runs.
        return false;
    }

    private void submit() {
        final String text = mInput.getText().toString().trim();
        // Blank or whitespace-only input is ignored, and the input stays open.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        hideSearchInputView();
        // A web address opens with its header added and is never written to history; a typed
        // address takes this path, while two plain words fall through to a search.
        if (URLUtils.isValidUrl(text)) {
            BrowserUtils.openUrl(mContext, URLUtils.addUrlHeader(text), false, mIncognito);
            return;
        }
        TabModelSelector tabs = BrowserCore.getInstance().getTabManager();
        // History is skipped if either this input's own flag or the selected tab model is
        // incognito; a missing tab manager counts as not incognito.
        if (!mIncognito && (tabs == null || !tabs.isIncognitoSelected())) {
            // The database centre is initialised before getInstance() is used, and the insert then
            // runs on the thread pool, off the UI thread.
            SDataBaseCenter.init(mContext);
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    SDataBaseCenter.getInstance().getSearchHistoryManager().insertItem(text);
                }
            });
        }
        // The trimmed text goes out on the bus inside a SearchUrlParams; this class builds no
        // search address itself.
        AppBus.getInstance().post(new BusEvent(512, new SearchUrlParams(text)));
    }
}
