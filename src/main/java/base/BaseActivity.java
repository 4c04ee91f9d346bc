package base;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the vault screens. Subclasses set their view binding and then their content view; once
 * the content view is set, their hooks run. A hook a subclass does not override does nothing.
 */
public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Only this overload runs the hooks. setContentView with a layout id does not. The hooks run
     * in this fixed order on every call, so setting the content view twice runs them all twice.
     */
    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupExtras();
        setupClickListeners();
        setupListeners();
        setupRecyclerAdapter();
        initContent();
        loadAds();
        showAd();
    }

    public void setupExtras() {
    }

    public void setupClickListeners() {
    }

    public void setupListeners() {
    }

    public void setupRecyclerAdapter() {
    }

    public void initContent() {
    }

    public void loadAds() {
    }

    public void showAd() {
    }

    public void onAdClosed() {
    }

    /**
     * getAdHost and getActivityContext both go through this, so an override changes all three.
     */
    public AppCompatActivity hostActivity() {
        return this;
    }

    public AppCompatActivity getAdHost() {
        return hostActivity();
    }

    public Context getActivityContext() {
        return hostActivity();
    }

    public Context appContext() {
        return getApplicationContext();
    }
}
