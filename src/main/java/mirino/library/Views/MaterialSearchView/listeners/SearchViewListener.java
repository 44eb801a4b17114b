package mirino.library.Views.MaterialSearchView.listeners;

/**
 * Callbacks for showing, closing and back presses of the search view.
 */
public interface SearchViewListener {
    /**
     * Called when the search view is shown.
     */
    void onSearchViewShown();

    /**
     * Called when the search view is closed.
     */
    void onSearchViewClosed();

    /**
     * Called when <strong>back</strong> button is pressed.
     */
    void onSearchViewBackPressed();

}
