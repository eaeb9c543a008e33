package com.dorvelor.biorhythm.gui;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.MenuItem;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dorvelor.biorhythm.R;

import java.io.IOException;
import java.util.zip.ZipFile;

import org.joda.time.DateTime;

import unnamed.AdBannerHelper;
import unnamed.BuildInfo;
import unnamed.DateFormatter;
import unnamed.ThemeUtils;

/**
 * Activity, welche einfach als eine statische Seite alle relevanten Informationen über die App bereithällt.
 */
public class AboutActivity extends AppCompatActivity {

    public AdBannerHelper adBanner;


    /**
     * Einfache onCreate Methode, in welche die About Seite aufbauende Arbeit abläuft und dann fertig angezeigt wird
     *
     * @param savedInstanceState gespeicherter Zustand der Activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ThemeUtils.applyTheme(this);

        //Set up the ads
        FrameLayout adBannerContainer = findViewById(R.id.adView_container);
        String adBannerId = getString(R.string.banner_about_unten);
        adBanner = new AdBannerHelper(this,adBannerContainer,adBannerId,null, false);

        //get all TextViews to bring text to them
        TextView tvBiorhythmInfo = findViewById(R.id.tvBiorhythmInfo);
        TextView tvBiorhythmVersion = findViewById(R.id.tvBiorhythmVersionInfo);
        TextView tvDevelopedBy = findViewById(R.id.tvDevelopedBy);
        TextView tvLizenceInfo = findViewById(R.id.tv_used_tools_licence_info);
        TextView tvDisclaimer = findViewById(R.id.tv_disclaimer);
        TextView tvBiorhythmHint = findViewById(R.id.tvBiorhythmHint);

        // Put Text in all fields
        tvBiorhythmInfo.setText(Html.fromHtml(getString(R.string.html_about_biorhythm_info)));
        Linkify.addLinks(tvBiorhythmInfo,Linkify.ALL);
        tvBiorhythmInfo.setMovementMethod(LinkMovementMethod.getInstance());


        tvDevelopedBy.setText(Html.fromHtml(getString(R.string.html_about_developedBy)));
        tvDevelopedBy.setMovementMethod(LinkMovementMethod.getInstance());

        PackageInfo pi = null;
        ApplicationInfo ai = null;
        String version = null;

        try {
            pi = getPackageManager().getPackageInfo(getPackageName(), 0);
            ai = getPackageManager().getApplicationInfo(getPackageName(), 0);

            // open the installed APK archive
            new ZipFile(ai.sourceDir).close();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(pi!=null){
            version = pi.versionName;
        }

        String creationDateText = DateFormatter.formatTime(new DateTime(BuildInfo.BUILD_TIME));

        tvBiorhythmVersion.setText(Html.fromHtml(String.format(getString(R.string.html_about_bioryhthm_version_info), version,creationDateText)));
        Linkify.addLinks(tvBiorhythmVersion, Linkify.EMAIL_ADDRESSES);

        tvLizenceInfo.setText(Html.fromHtml(getString(R.string.html_about_used_tools_licence_info)));
        Linkify.addLinks(tvLizenceInfo, Linkify.ALL);
        tvLizenceInfo.setMovementMethod(LinkMovementMethod.getInstance());

        tvBiorhythmHint.setText(Html.fromHtml(getString(R.string.html_about_biorhythm_hint)));
        Linkify.addLinks(tvBiorhythmHint, Linkify.ALL);
        tvBiorhythmHint.setMovementMethod(LinkMovementMethod.getInstance());

        tvDisclaimer.setText(Html.fromHtml(getString(R.string.html_about_disclaimer)));
        Linkify.addLinks(tvDisclaimer, Linkify.ALL);
        tvDisclaimer.setMovementMethod(LinkMovementMethod.getInstance());


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onDestroy() {
        // Destroy the AdView.
        adBanner.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onPause() {
        adBanner.pause();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        adBanner.resume();
    }
}
