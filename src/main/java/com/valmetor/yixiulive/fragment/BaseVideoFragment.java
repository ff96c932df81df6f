/*
 * Requests storage, camera and audio permissions one after another, tracking the step with request
 * codes 701, 702 and 703. requestStoragePermission starts the chain. Each grant, whether the
 * permission is already held or the user allows it, moves to the next code, and the grant for 703
 * calls onAllPermissionsGranted. A denial at any step shows a toast naming that permission and
 * ends the chain.
 */
package com.valmetor.yixiulive.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.widget.Toast;

import com.valmetor.yixiulive.R;

public abstract class BaseVideoFragment extends HkFragment {

    protected void requestPermission(String permission, int requestCode) {
        if (ActivityCompat.checkSelfPermission(
                getContextSafe(),
                permission) != PackageManager.PERMISSION_GRANTED) {

            // Below Android M, permissions cannot be requested at runtime, so a missing one is
            // reported as denied straight away.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                onPermissionDenied(requestCode, new String[]{permission});
            } else {
                requestPermissions(new String[]{permission}, requestCode);
            }

        } else {
            // A permission that is already held goes straight to the next step without a dialog.
            onPermissionGranted(requestCode, new String[]{permission});
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, since each request asks for one permission. An empty
        // result array, as when the request is interrupted, counts as denied.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode, permissions);
        } else {
            onPermissionDenied(requestCode, permissions);
        }
    }

    // 依次申请存储、相机、录音权限，全部通过后回调 onAllPermissionsGranted
    public void onPermissionGranted(int requestCode, String[] permissionsGranted) {
        if (requestCode == 701) {
            requestPermission(Manifest.permission.CAMERA, 702);
        } else if (requestCode == 702) {
            requestPermission(Manifest.permission.RECORD_AUDIO, 703);
        } else if (requestCode == 703) {
            onAllPermissionsGranted();
        }
    }

    public void onPermissionDenied(int requestCode, String[] permissionsDenied) {
        if (requestCode == 701) {
            Toast.makeText(getAppContext(), getString(R.string.permission_denied, getString(R.string.permission_storage)), Toast.LENGTH_LONG).show();
        } else if (requestCode == 702) {
            Toast.makeText(getAppContext(), getString(R.string.permission_denied, getString(R.string.permission_camera)), Toast.LENGTH_LONG).show();
        } else if (requestCode == 703) {
            Toast.makeText(getAppContext(), getString(R.string.permission_denied, getString(R.string.permission_audio)), Toast.LENGTH_LONG).show();
        }
    }

    public void onAllPermissionsGranted() {
    }

    public void requestStoragePermission() {
        requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, 701);
    }
}
