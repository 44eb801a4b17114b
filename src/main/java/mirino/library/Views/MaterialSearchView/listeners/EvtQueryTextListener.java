package mirino.library.Views.MaterialSearchView.listeners;

/**
 * Callbacks for changes to the query text.
 */
public interface EvtQueryTextListener {
    /**
     * Called when the user submits the query. This could be due to a key press on the
     * keyboard or due to pressing a submit button.
     *
     * @param query the query string
     *
     * @return true if the query has been handled by the listener, false to let the
     * SearchView perform the default action.
     */
    public boolean onQueryTextSubmit(String query);

    /**
     * Called when the query text is changed by the user.
     *
     * @param newText the new content of the query text field.
     */
    public void onQueryTextChange(String newText);

}
