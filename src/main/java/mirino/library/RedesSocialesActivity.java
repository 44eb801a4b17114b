package mirino.library;

/**
 * Drawer links to the store's Facebook and Instagram pages: the web page of the "url" extra, shown
 * like any other page in WebViewActivity.
 */
public class RedesSocialesActivity extends WebViewActivity {
}
