/*
 * Connects a search box to a SearchProvider and a result listener; attach must run first, since
 * every handler reads the fields it sets. Each text change either clears results, when the text is
 * empty, or sends the full text to the provider. The IME search action opens a search intent for
 * the text, and the back key resets the controller when the trimmed text is empty.
 */
package com.android.launcher3.applibrary.search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.launcher.AppUtils;

import com.android.launcher3.AppInfo;
import com.android.launcher3.ExtendedEditText;
import com.android.launcher3.Launcher;

import helper.PackageHelper;

import java.util.ArrayList;

public class SearchController implements TextWatcher, TextView.OnEditorActionListener, ExtendedEditText.BackKeyListener {
    protected Launcher launcher;
    protected SearchResultListener resultListener;
    protected ExtendedEditText searchBox;
    protected String query;
    protected SearchProvider searchProvider;
    protected InputMethodManager inputMethodManager;


    public interface SearchResultListener {
        void onSearchCleared();

        void onSearchResults(String query, ArrayList<AppInfo> matches);
    }

    @Override
    public boolean onBackKey() {
        // Returns false in both cases, so the back key is passed on whether or not the box was
        // reset.
        if (AppUtils.trim(this.searchBox.getEditableText().toString()).isEmpty()) {
            reset();
            return false;
        }
        return false;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        this.query = editable.toString();
        if (this.query.isEmpty()) {
            // Dropping pending results stops an earlier query's matches from arriving after the
            // clear.
            this.searchProvider.cancel(true);
            this.resultListener.onSearchCleared();
            return;
        }
        // Passing false keeps results already posted for earlier text.
        this.searchProvider.cancel(false);
        this.searchProvider.search(this.query, this.resultListener);
    }

    protected void hideKeyboard() {
        this.inputMethodManager.hideSoftInputFromWindow(this.searchBox.getWindowToken(), 0);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    public final void attach(SearchProvider searchProvider, ExtendedEditText extendedEditText, Launcher launcher, SearchResultListener searchResultListener) {
        this.resultListener = searchResultListener;
        this.launcher = launcher;
        this.searchBox = extendedEditText;
        // Text is cleared before this becomes a listener, so the empty text does not call
        // afterTextChanged while searchProvider is still unset.
        extendedEditText.setText("");
        this.searchBox.addTextChangedListener(this);
        this.searchBox.setOnEditorActionListener(this);
        this.searchBox.setOnBackKeyListener(this);
        this.inputMethodManager = (InputMethodManager) this.searchBox.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        this.searchProvider = searchProvider;
    }

    public void reset() {
        moveFocusDown();
        this.resultListener.onSearchCleared();
        // setText fires afterTextChanged, which with empty text cancels pending results and calls
        // onSearchCleared a second time; query is reset to null afterwards.
        this.searchBox.setText("");
        this.searchBox.clearFocus();
        this.query = null;
        hideKeyboard();
    }

    protected void moveFocusDown() {
        try {
            View focusSearch = this.searchBox.focusSearch(View.FOCUS_DOWN);
            if (focusSearch != null) {
                focusSearch.requestFocus();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        if (actionId != EditorInfo.IME_ACTION_SEARCH) {
            return false;
        }
        String text = textView.getText().toString();
        // Empty text only hides the keyboard and leaves the action unhandled.
        if (text.isEmpty()) {
            ((InputMethodManager) this.launcher.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(textView.getWindowToken(), 0);
            return false;
        }
        // Non-empty text is handed to the launcher as a search intent; the result reports whether
        // the activity started.
        return this.launcher.startActivitySafely(textView, PackageHelper.getSearchIntent(this.launcher, text), null);
    }
}
