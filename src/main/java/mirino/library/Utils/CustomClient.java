/*
 * Decides where links tapped in a WebView open. Any URL containing "embed" loads in the same
 * WebView with a WebChromeClient attached, and every other URL goes to an external app through an
 * ACTION_VIEW intent.
 */
package mirino.library.Utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class CustomClient extends WebViewClient
{
    private Context context;

    public CustomClient(Context context)
    {
        this.context = context;

    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // The substring can appear anywhere in the URL, including the path or the query string.
        if (url.contains("embed"))
        {
            view.setWebChromeClient(new WebChromeClient());
            view.loadUrl(url);

        }
        else
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try
            {
                // If no installed app can handle the link, the tap is ignored.
                context.startActivity(intent);
            }
            catch (ActivityNotFoundException e)
            {
                // No installed app handles this URL; ignore the tap.
            }
        }
        // Returning true stops the WebView's default load; the embed branch has already loaded the
        // URL itself.
        return true;
    }
}
