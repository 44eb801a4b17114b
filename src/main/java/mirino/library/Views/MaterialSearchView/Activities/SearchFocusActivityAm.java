/*
 * An abstract activity base that connects a MaterialSearchViewFocus, found by id, to subclass
 * hooks and to back navigation. The view is set up in initSearchView, and that call must come
 * before autoSubmitQuery, setTextQuery, isSearchOpen and closeSearch, because those use the field
 * without a null check. When a query is submitted it is trimmed, sent through sendEvent as
 * "click_buscador" with a "search_term" entry, and then passed to onEvtQuerySubmit. Close and back
 * events from the view go to onEvtSearchViewClosed and onEvtBackPressed, and speech recognizer
 * results fill the query field.
 */
package mirino.library.Views.MaterialSearchView.Activities;

import mirino.library.MirinoActivity;
import mirino.library.R;
import mirino.library.Views.MaterialSearchView.MaterialSearchViewFocus;
import mirino.library.Views.MaterialSearchView.listeners.EvtQueryTextListener;
import mirino.library.Views.MaterialSearchView.listeners.SearchViewListener;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.view.MenuItem;

import java.util.ArrayList;

public abstract class SearchFocusActivityAm extends MirinoActivity {

    private MaterialSearchViewFocus mMaterialSearchViewFocus;

    private Object mInstance;

    public MaterialSearchViewFocus getMaterialSearchViewFocus(){
        return mMaterialSearchViewFocus;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInstance = this;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    public void initSearchView(int idSearchView){
        // The id must refer to a MaterialSearchViewFocus in the current content view, so
        // setContentView has to run first; otherwise the cast fails or the next call gets null.
        mMaterialSearchViewFocus = (MaterialSearchViewFocus) findViewById(idSearchView);
        mMaterialSearchViewFocus.setStaticDataSuggestions(false);
        mMaterialSearchViewFocus.setVoiceSearch(true);
        mMaterialSearchViewFocus.setCursorDrawable(R.drawable.cursor_material_searchview);
        mMaterialSearchViewFocus.setOnQueryTextListener(new EvtQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Both the logged value and the value handed to the subclass are trimmed, so "
                // shoes " becomes "shoes".
                String searchTerm = query.trim();
                Bundle params = new Bundle();
                params.putString("search_term", searchTerm);
                sendEvent("click_buscador", params);
                onEvtQuerySubmit(searchTerm);
                // By the listener contract, returning false lets the search view also perform its
                // default action after the subclass hook runs.
                return false;
            }

            @Override
            public void onQueryTextChange(String newText) {

            }
        });
        mMaterialSearchViewFocus.setOnSearchViewListener(new SearchViewListener() {
            @Override
            public void onSearchViewShown() {

            }

            @Override
            public void onSearchViewClosed() {
                onEvtSearchViewClosed();
            }

            @Override
            public void onSearchViewBackPressed() {
                onEvtBackPressed();
            }
        });

    }

    protected void autoSubmitQuery(){
        // An empty query is not submitted, so calling this with an empty field does nothing.
        if (mMaterialSearchViewFocus.getQuery().length() > 0){
            mMaterialSearchViewFocus.autoSubmitQuery();
        }
    }

    protected void setTextQuery(String text){
        mMaterialSearchViewFocus.setQuery(text,true);
    }

    public void initMenuItem(MenuItem item){
        if (mMaterialSearchViewFocus != null) {
            mMaterialSearchViewFocus.setMenuItem(item);
        }
    }

    /**
     * Fills the search field with the recognized voice query.
     * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9999 with RESULT_OK is handled here, and it returns without calling
        // super; a cancelled result or any other code goes to super.
        if (requestCode == 9999 && resultCode == RESULT_OK) {
            ArrayList<String> matches = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (matches != null && matches.size() > 0) {
                // Only the first recognized string is used, and an empty one leaves the query
                // unchanged.
                String searchWrd = matches.get(0);
                if (!TextUtils.isEmpty(searchWrd)) {
                    if (mMaterialSearchViewFocus != null) {
                        mMaterialSearchViewFocus.setQuery(searchWrd, true);
                    }
                }
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public abstract void onEvtQuerySubmit(String query);
    /**
     * This hook is optional and does nothing by default, unlike the two abstract hooks.
     */
    public void onEvtSearchViewClosed(){}
    public abstract void onEvtBackPressed();

    public boolean isSearchOpen() {
        return mMaterialSearchViewFocus.isSearchOpen();
    }

    public void closeSearch(){
        mMaterialSearchViewFocus.closeSearch();
    }

    @Override
    public void onBackPressed() {
        // While the search is open, the first back press only closes it; the activity handles back
        // only when the search is closed or was never initialized.
        if (mMaterialSearchViewFocus != null) {
            if (mMaterialSearchViewFocus.isSearchOpen()) {
                mMaterialSearchViewFocus.closeSearch();
            } else {

                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }
}
