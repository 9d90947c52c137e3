/*
 * Base for the storage-cleaning screens: it makes sure external storage permission is held before
 * a subclass loads its content. onCreate requests write permission through EasyPermissions, and
 * loadContent runs if the permission is already held or once EasyPermissions calls the annotated
 * method again after a grant. A denial closes the screen, unless the permission is permanently
 * denied, in which case the app settings screen is offered and the check is repeated in
 * onActivityResult when the user comes back. Subclasses must have their views ready before calling
 * super.onCreate, because loadContent may run from inside it.
 */
package com.zenraren.cleaner.storage.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.zenraren.cleaner.R;

import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import com.jaeger.library.StatusBarUtil;

/**
 * 清理垃圾的各个Activity的基类
 */
public abstract class BaseStorageActivity extends AppCompatActivity
        implements EasyPermissions.PermissionCallbacks {
    private static final String CLASS_NAME = BaseStorageActivity.class.getName();

    /**
     * 权限请求
     */
    @AfterPermissionGranted(123)
    private void requestStoragePermission() {
        // Only write access is requested. Request code 123 must match the @AfterPermissionGranted
        // value so that EasyPermissions calls this method again after the grant.
        String[] permission = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        if (EasyPermissions.hasPermissions(this, permission)) {
            // Already have permission, do the thing
            loadContent();
        } else {
            // Ask for one permission
            EasyPermissions.requestPermissions(this, getResources().getString(R.string.g1),
                    123, permission);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // requestStoragePermission, run again for request 123 once granted, loads the content
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // A permanently denied permission can no longer be asked for, so the user is sent to the
        // app settings screen and the outcome comes back through onActivityResult with
        // DEFAULT_SETTINGS_REQ_CODE. Any other denial closes the screen.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            finish();
        }
    }

    /**
     * 设置状态栏颜色
     */
    public void setStatusBarColor(int colorResId) {
        // Exceptions from StatusBarUtil are swallowed so the screen still opens. Callers pass a
        // color already resolved through getColor, not a resource id.
        try {
            StatusBarUtil.setColor(this, colorResId);
        } catch (Exception e) {
        }
    }

    /**
     * Called only after storage permission is confirmed. It is package-private, so subclasses must
     * be in this package.
     */
    abstract void loadContent();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the return from the settings screen opened in onPermissionsDenied. The read
        // permission is checked here: if it is held the content loads, otherwise the screen
        // closes.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            if (EasyPermissions.hasPermissions(this, permission)) {
                loadContent();
            } else {
                finish();
            }

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestStoragePermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @android.support.annotation.NonNull String[] permissions,
                                           @android.support.annotation.NonNull int[] grantResults) {
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied. When everything was granted, it also runs the
        // @AfterPermissionGranted method for code 123 again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
