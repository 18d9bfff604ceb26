/*
 * Splash screen that secures storage and phone-state permissions and then has the presenter sync
 * the album status data while a progress bar shows. onCreate builds the presenter from the app
 * data manager and this activity's LoaderManager, attaches itself as the view and checks
 * permissions. If all are held the update starts at once; otherwise it waits for
 * onRequestPermissionsResult. When the presenter reports completion, Home is opened and the splash
 * finishes.
 */
package com.galnorio.accent.ui.splash;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.Toast;

import com.galnorio.accent.AccentApp;
import com.galnorio.accent.R;
import com.galnorio.accent.ui.base.BaseActivity;
import com.galnorio.accent.ui.home.HomeActivity;

public class SplashActivity extends BaseActivity implements ISplashMvpView {

    /**
     * Request code matched in onRequestPermissionsResult.
     */
    private static final int REQUEST_STORAGE = 1 ;
    private SplashPresenter<ISplashMvpView> presenter ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        presenter = new SplashPresenter<>(AccentApp.getInstance().getAppDataManager(),
                getLoaderManager());
        // Attaching before the permission check matters, because the update path calls the view
        // immediately to show the progress bar.
        presenter.onAttach(this);
        setUpViewInitialization();
    }

    @Override
    protected void setUpViewInitialization() {
        setUpBasicViewInitialization();
        checkRuntimePermissions();

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void checkRuntimePermissions() {
        // check for storage and phone state permissions
        boolean hasReadStorage = hasPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
        boolean hasWriteStorage = hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        boolean hasReadPhoneState = hasPermission(Manifest.permission.READ_PHONE_STATE);
        // If any of the three is missing, all three are requested together in the order read
        // storage, write storage, phone state. The result handler relies on that order when it
        // reads grantResults by index.
        if(!hasReadStorage || !hasWriteStorage || !hasReadPhoneState){
            // request for permissions
            requestPermissionsSafely(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE},REQUEST_STORAGE);
        }else{
            // perform update
            performAlbumStatusTableUpdate();
        }
    }

    private void performAlbumStatusTableUpdate(){
        presenter.updateAlbumStatusTableData();
    }
    private void setUpBasicViewInitialization() {

    }

    @Override
    public void onShowProgressbar() {
        findViewById(R.id.progress_bar).setVisibility(View.VISIBLE);
    }

    @Override
    public void onHideProgressbar() {
        findViewById(R.id.progress_bar).setVisibility(View.GONE);
    }

    @Override
    public void onAlbumStatusTableUpdate() {
        // finish removes the splash, so going back from Home does not return here.
        startActivity(new Intent(SplashActivity.this,HomeActivity.class));
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case REQUEST_STORAGE :
                // An empty array means the request was cancelled; only a toast is shown and no
                // update starts.
                if(grantResults.length == 0){
                    Toast.makeText(this, "Please grant necessary permissions", Toast.LENGTH_LONG)
                            .show();
                }else{
                    // Indices follow the request order, 0 read storage and 1 write storage. The
                    // update runs once both are granted, and the phone-state result at index 2 is
                    // not read.
                    if(grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Please grant Read storage permissions", Toast.LENGTH_LONG).show();
                    }else if(grantResults[1] != PackageManager.PERMISSION_GRANTED){
                        Toast.makeText(this, "Please grant Write storage permissions", Toast.LENGTH_LONG).show();

                    }else{
                        performAlbumStatusTableUpdate();
                    }
                }

                break ;
        }
    }
}
