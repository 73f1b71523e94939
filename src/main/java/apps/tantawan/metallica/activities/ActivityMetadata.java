/*
 * Shows one song's details from string extras on the launching intent: the title, seven detail
 * fields formatted together into the metadata_lines string, and a cover image from the admin
 * panel's upload folder. The theme is applied before the layout is inflated. After that, the
 * toolbar is recoloured by hand for stored theme values 0 and 1.
 */
package apps.tantawan.metallica.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import apps.tantawan.metallica.Config;
import apps.tantawan.metallica.R;
import apps.tantawan.metallica.database.prefs.ThemePref;
import apps.tantawan.metallica.utils.Tools;

import com.bumptech.glide.Glide;

/**
 * Shows one song's cover, title and details, taken from the intent extras, under a themed toolbar.
 */
public class ActivityMetadata extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before setContentView, so that the inflated views take the chosen theme.
        Tools.getTheme(this);
        setContentView(R.layout.activity_metadata);

        ImageView img_back = findViewById(R.id.img_back);
        TextView txt_toolbar = findViewById(R.id.txt_toolbar);
        // toolbar colours for the light (0) and dark (1) themes, as on the lyrics screen
        int theme = new ThemePref(this).getCurrentTheme();
        // Any other stored theme value keeps the toolbar, back arrow and title in their layout
        // colours.
        if (theme == 0 || theme == 1) {
            // The same colour is used for the back arrow and the title: black on the light
            // toolbar, white on the dark one.
            int color = ContextCompat.getColor(this, theme == 0 ? R.color.black : R.color.white);
            findViewById(R.id.lyt_toolbar).setBackgroundColor(ContextCompat.getColor(this, theme == 0 ? R.color.colorLight : R.color.colorToolbarDark));
            img_back.setColorFilter(color);
            txt_toolbar.setTextColor(color);
        }
        img_back.setOnClickListener(view -> finish());

        Intent intent = getIntent();
        ((TextView) findViewById(R.id.txt_title)).setText(intent.getStringExtra("title"));
        ((TextView) findViewById(R.id.txt_metadata)).setText(getString(R.string.metadata_lines,
                intent.getStringExtra("artist"), intent.getStringExtra("album"), intent.getStringExtra("year"),
                intent.getStringExtra("genre"), intent.getStringExtra("label"), intent.getStringExtra("writer"),
                intent.getStringExtra("duration")));
        // A missing image extra leaves only the folder URL. Spaces in the name become %20, so "my
        // cover.jpg" is requested as my%20cover.jpg.
        String image = intent.getStringExtra("image");
        Glide.with(this)
                .load(Config.ADMIN_PANEL_URL + "/upload/" + (image == null ? "" : image.replace(" ", "%20")))
                .placeholder(R.drawable.ic_artwork)
                .into((ImageView) findViewById(R.id.img_song));
    }
}
