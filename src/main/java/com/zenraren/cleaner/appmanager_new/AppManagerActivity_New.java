/*
 * Screen that shows the app list fragment only while write access to external storage is granted.
 * onCreate asks for the permission through EasyPermissions when it is missing. The answer flows
 * through onRequestPermissionsResult to onPermissionsGranted, which loads the content, or to
 * onPermissionsDenied. A permanent denial opens the app settings screen, and returning from it
 * (request code 16061) either loads the content or finishes. A plain denial finishes at once.
 * onResume loads the content again on every resume while the permission is held, replacing the
 * fragment each time.
 */
package com.zenraren.cleaner.appmanager_new;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.zenraren.cleaner.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import unnamed.Analytics;
import unnamed.AppListFragment;
import unnamed.AppLogger;
import unnamed.SwipeBackActivity;

public class AppManagerActivity_New extends SwipeBackActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Set true once content has loaded; onResume uses it to ask again if the permission was later
     * lost.
     */
    boolean storageGranted = false;


    @Override
    public int getLayoutId() {
        return R.layout.a2;
    }

    @Override
    public void initViews() {

        setStatusBarColorRes(getResources().getColor(R.color.vk));
        findViewById(R.id.du).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManagerActivity_New.this.finish();
            }
        });
    }

    void onFinished(){
        loadContent();
        storageGranted=true;
    }

    private void loadContent(){

        Analytics.trackScreen("AppManager");
        AppListFragment fragment = new AppListFragment();
        // replace swaps in a new fragment on each load instead of stacking another one on top.
        getSupportFragmentManager().beginTransaction().replace(R.id.dw, fragment).commit();

        try{
            Window win = getWindow();
            // On API 20 and above, lets the window draw the system bar backgrounds instead of a
            // translucent status bar.
            if (Build.VERSION.SDK_INT > 19) {
                win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
        } catch (Exception ex){}
    }

    @Override
    protected void onActivityResult(int i, int i1, Intent intent) {
        super.onActivityResult(i, i1, intent);

        // returning from the app settings screen
        if (i == 16061) {
            // Coming back from the settings screen, this checks the read storage permission.
            boolean isGranted = EasyPermissions.hasPermissions(this,new String[]{"android.permission.READ_EXTERNAL_STORAGE"});

            if(isGranted){
                AppLogger.logInfo("weeeeewww","2222");
                onFinished();
            }else
            {
                AppLogger.logInfo("weeeeewww","3333");
                finish();
            }
        }
    }

    /**
     * With this annotation, EasyPermissions calls the method again once request 123 is fully
     * granted.
     */
    @AfterPermissionGranted(123)
    private void requestStoragePermission() {
        if (EasyPermissions.hasPermissions(this,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            onFinished();
        } else {

            EasyPermissions.requestPermissions(this,
                    getResources().getString(R.string.g1),
                    123,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the permission is already held, nothing is requested here; onResume loads the
        // content.
        if(!EasyPermissions.hasPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})){
            requestStoragePermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        AppLogger.logInfo("weeeeewww","4444");
        // EasyPermissions turns the raw result into calls to onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults,
                this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        onFinished();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // "Don't ask again" denials lead to the settings dialog, whose result returns through
        // onActivityResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {

            AppLogger.logInfo("weeeeewww","1111");

           new AppSettingsDialog.Builder(this).build().show();
        } else {

            AppLogger.logInfo("weeeeewww","5555");
           finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        boolean isRead =EasyPermissions.hasPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        // This runs on every resume with permission, including the first one after onCreate.
        if(isRead)
        {

            loadContent();
            return;
        }

        // The permission was granted before but is missing now, so it is requested again.
        if(storageGranted){

            EasyPermissions.requestPermissions(this,
                    getResources().getString(R.string.g1),
                    123,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {

        // Any exception thrown while saving state is caught and ignored.
        try{

            super.onSaveInstanceState(outState, outPersistentState);
        }
        catch(Exception ex){
       }

    }
}
