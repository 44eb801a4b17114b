/*
 * Shows one image full screen. The "img" extra names either a web address or a local file path,
 * and Picasso loads it scaled to fit the screen inside its bounds. The back button just finishes
 * the activity.
 */
package mirino.library;

import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.File;

public class AE_FotoDetalleActivity extends MirinoActivity {
    private String img="";
    private ImageView mImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_foto_detalle);

        Toolbar toolbar =findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mImageView =findViewById(R.id.mImageView);

        this.setFullScreen();

        if (getIntent().getExtras() != null) {
            // Defaults to an empty string, which takes the local-file branch below.
            img=getIntent().getExtras().getString("img", "");
        }

        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        // Screen size in pixels; the image is resized to the full width and 50 pixels less than
        // the height, and centerInside keeps its aspect ratio within that box.
        int height = size.y;

        // Any value containing "http" anywhere is parsed as a URI; everything else is opened as a
        // File.
        if(img.contains("http")){
            Picasso.get().load(Uri.parse(img)).resize(width,height-50).centerInside().into(mImageView);
        } else {
            Picasso.get().load(new File(img)).resize(width,height-50).centerInside().into(mImageView);
        }

        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
