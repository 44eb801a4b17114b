/*
 * FrameLayout holding a horizontal bar with a back button, a text field, a clear button and a
 * voice button, hidden until showSearch. mIsSearchOpen gates showSearch and closeSearch, which
 * switch the bar, focus and soft keyboard and tell the SearchViewListener. Text edits refresh the
 * buttons and reach the EvtQueryTextListener as changes, while the keyboard action, setQuery with
 * submit and autoSubmitQuery all go through onSubmitQuery. Voice search starts a speech recognizer
 * from the host activity, which receives the result itself.
 */
package mirino.library.Views.MaterialSearchView;

import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Views.MaterialSearchView.listeners.EvtQueryTextListener;
import mirino.library.Views.MaterialSearchView.listeners.SearchViewListener;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Search bar shown over the toolbar: back, text field, clear and voice buttons, built in code.
 * The voice result comes back to the host activity with request code 9999
 * (SearchFocusActivityAm.onActivityResult).
 */
public class MaterialSearchViewFocus extends FrameLayout {
    /**
     * The host's onActivityResult must compare its request code with this value to pick out the
     * recognizer's answer.
     */
    public static final int REQUEST_VOICE = 9999;

    private LinearLayout mBarra;
    private EditText mEditText;
    private ImageButton mBtnVoz;
    private ImageButton mBtnLimpiar;

    /**
     * Makes showSearch and closeSearch do nothing when the bar is already in the wanted state.
     */
    private boolean mIsSearchOpen = false;
    /**
     * False by default, so the voice button stays hidden until setVoiceSearch(true).
     */
    private boolean mVoiceSearch = false;
    private EvtQueryTextListener mOnQueryTextListener;
    private SearchViewListener mSearchViewListener;

    public MaterialSearchViewFocus(Context context) {
        this(context, null);
    }

    public MaterialSearchViewFocus(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here; the bar is built in code and attrs are not read.
     */
    public MaterialSearchViewFocus(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        mBarra = new LinearLayout(context);
        mBarra.setOrientation(LinearLayout.HORIZONTAL);
        mBarra.setGravity(Gravity.CENTER_VERTICAL);
        mBarra.setBackgroundColor(Color.WHITE);
        mBarra.setVisibility(GONE);

        ImageButton btnAtras = crearBoton(context, R.drawable.ic_back);
        // The listener is told before closeSearch, which also empties the field, so the query
        // listener then sees an empty text.
        btnAtras.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSearchViewListener != null) {
                    mSearchViewListener.onSearchViewBackPressed();
                }
                closeSearch();
            }
        });

        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT);
        mEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // Removing the background also removes the EditText's default underline.
        mEditText.setBackground(null);
        mEditText.setTextColor(Color.BLACK);
        mEditText.setHint(android.R.string.search_go);
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Every editor action, including Enter, submits; returning true keeps the default
                // handling from also running.
                onSubmitQuery();
                return true;
            }
        });
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Buttons are refreshed before the listener is told, so they already match the new
                // text.
                actualizarBotones();
                if (mOnQueryTextListener != null) {
                    mOnQueryTextListener.onQueryTextChange(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mBtnLimpiar = crearBoton(context, android.R.drawable.ic_menu_close_clear_cancel);
        mBtnLimpiar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mEditText.setText(null);
            }
        });

        mBtnVoz = crearBoton(context, android.R.drawable.ic_btn_speak_now);
        mBtnVoz.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onVoiceClicked();
            }
        });

        mBarra.addView(btnAtras);
        // Width 0 with weight 1 gives the field all the room left between the buttons.
        mBarra.addView(mEditText, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mBarra.addView(mBtnLimpiar);
        mBarra.addView(mBtnVoz);
        addView(mBarra, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Starts with an empty field and voice off, so both the clear and voice buttons are
        // hidden.
        actualizarBotones();
    }

    private ImageButton crearBoton(Context context, int idIcono) {
        ImageButton boton = new ImageButton(context);
        boton.setImageResource(idIcono);
        boton.setBackground(null);
        return boton;
    }

    /**
     * Clear shows while there is text; voice only when it is on and the field is empty.
     */
    private void actualizarBotones() {
        // Example: "ab" with voice on shows clear and hides voice; an empty field with voice on
        // shows only voice.
        boolean vacio = mEditText.getText().length() == 0;
        mBtnLimpiar.setVisibility(vacio ? GONE : VISIBLE);
        mBtnVoz.setVisibility(vacio && mVoiceSearch ? VISIBLE : GONE);
    }

    /**
     * A listener answering false (or none) lets the default action run: the search closes.
     */
    private void onSubmitQuery() {
        String query = mEditText.getText().toString();
        // Blank input such as "   " has trimmed length 0, so nothing is sent and the bar stays
        // open.
        if (TextUtils.getTrimmedLength(query) > 0) {
            if (mOnQueryTextListener == null || !mOnQueryTextListener.onQueryTextSubmit(query)) {
                closeSearch();
            }
        }
    }

    private void onVoiceClicked() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        try {
            // With no speech recognizer installed this throws; it is caught and logged, and
            // nothing else happens.
            activity.startActivityForResult(intent, REQUEST_VOICE);
        } catch (Exception e) {
            LogsUtil.log("voiceSearch", e);
        }
    }

    private Activity getActivity() {
        Context context = getContext();
        // Unwraps wrapper layers, e.g. a ContextThemeWrapper around the Activity, and gives null
        // when the chain ends without an Activity.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    public void showSearch() {
        if (mIsSearchOpen) {
            return;
        }
        mIsSearchOpen = true;
        mBarra.setVisibility(VISIBLE);
        // The keyboard is shown for the focused view, so focus is taken first.
        mEditText.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(mEditText, 0);
        }
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewShown();
        }
    }

    public void closeSearch() {
        if (!mIsSearchOpen) {
            return;
        }
        mIsSearchOpen = false;
        // Clearing the text fires the watcher, so the query listener receives an empty text on
        // close.
        mEditText.setText(null);
        mEditText.clearFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
        }
        mBarra.setVisibility(GONE);
        if (mSearchViewListener != null) {
            mSearchViewListener.onSearchViewClosed();
        }
    }

    public boolean isSearchOpen() {
        return mIsSearchOpen;
    }

    public String getQuery() {
        return mEditText.getText().toString();
    }

    public void setQuery(CharSequence query, boolean submit) {
        mEditText.setText(query);
        if (query != null) {
            // Puts the cursor at the end; a null query empties the field and skips this step.
            mEditText.setSelection(mEditText.length());
        }
        // Submitting still goes through the blank check in onSubmitQuery.
        if (submit) {
            onSubmitQuery();
        }
    }

    public void autoSubmitQuery() {
        onSubmitQuery();
    }

    public void setMenuItem(MenuItem item) {
        // Replaces any click listener the item had; returning true consumes the click.
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                showSearch();
                return true;
            }
        });
    }

    public void setVoiceSearch(boolean voiceSearch) {
        mVoiceSearch = voiceSearch;
        actualizarBotones();
    }

    /**
     * This view shows no suggestion list, so there is nothing to switch.
     */
    public void setStaticDataSuggestions(boolean staticData) {
    }

    public void setCursorDrawable(int idDrawable) {
        mEditText.setTextCursorDrawable(idDrawable);
    }

    public void setOnQueryTextListener(EvtQueryTextListener listener) {
        // Null is allowed, since every use checks for it first.
        mOnQueryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        mSearchViewListener = listener;
    }
}
