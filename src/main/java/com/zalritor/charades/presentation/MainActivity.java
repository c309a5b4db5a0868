package com.zalritor.charades.presentation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zalritor.charades.R;
import com.zalritor.charades.infrastructure.BeanProvider;

/**
 * The launcher: the main menu, which also shows the tutorial on the first run and starts the
 * ad settings and cross-promotion updates.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // These run on every creation of the menu; whether anything is fetched is up to the
        // loaders.
        BeanProvider.settingsLoader().updateIfNecessary();
        BeanProvider.crossAdLoader().updateIfNecessary();

        // The tutorial opens on top of the menu, so closing it lands here. openTutorial ignores
        // its view, so null is fine.
        if (BeanProvider.persistenceService().isFirstRun()) {
            openTutorial(null);
        }
    }

    public void play(View view) {
        startActivity(new Intent(this, GameSelectionActivity.class));
    }

    public void openSettings(View view) {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    public void openTutorial(View view) {
        startActivity(new Intent(this, TutorialActivity.class));
    }
}
