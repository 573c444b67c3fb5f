/*
 * Gives subclasses one flow for runtime permissions. checkAndRequestPermissions asks only for
 * permissions not yet granted, and the answer comes back through onPermissionGranted or
 * onPermissionDenied with the same request code. When everything is already granted, the grant
 * callback runs at once. Otherwise the answer arrives in onRequestPermissionsResult, which on
 * denial also shows a snackbar linking to the app's settings page.
 */
package app.editor.listeners;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;

import alrotec.instafunny.face.editor.R;

import java.util.ArrayList;
import java.util.List;

public abstract class PermissionActivity extends AppCompatActivity {

    /**
     * Receives the caller's request code once every requested permission is granted; this may be
     * called synchronously from checkAndRequestPermissions.
     */
    public abstract void onPermissionGranted(int requestCode);

    public abstract void onPermissionDenied(int requestCode);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1, so the sum is 0 only when every
        // result is granted; results {0, -1} sum to -1 and count as a denial.
        int grants = 0;
        for (int g : grantResults) {
            grants += g;
        }
        // An empty result array, which comes back when the request is interrupted, is treated as a
        // denial.
        if (grantResults.length > 0 && grants == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted(requestCode);
        } else {
            // If building the Snackbar throws, the exception is only printed;
            // onPermissionDenied is called either way.
            try {
                Snackbar snackbar = Snackbar.make(findViewById(R.id.content),
                        getString(R.string.runtime_permission_msg),
                        Snackbar.LENGTH_LONG);

                View.OnClickListener onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        // The package: URI opens this app's own details screen, where the user can
                        // grant the permission by hand.
                        intent.setData(Uri.parse("package:" + getPackageName()));
                        // Opens settings in a separate task that is not kept in history and not
                        // listed in recents.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(intent);
                    }
                };
                final String actionText = "SETTING";
                // Gets the action button from the Snackbar's inner content layout by casting its
                // first child; any exception here lands in the catch below.
                TextView action = ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView();

                if (!TextUtils.isEmpty(actionText)) {
                    action.setVisibility(View.VISIBLE);
                    action.setText(actionText);
                    snackbar.setAction(actionText, onClickListener);
                } else {
                    action.setVisibility(View.GONE);
                    action.setOnClickListener(null);
                    snackbar.setAction(null, null);
                }
                ((SnackbarContentLayout) ((ViewGroup) snackbar.getView()).getChildAt(0)).getActionView().setTextColor(Color.RED);
                TextView mTextView = snackbar.getView().findViewById(R.id.snackbar_text);
                mTextView.setTextColor(Color.CYAN);
                snackbar.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            onPermissionDenied(requestCode);
        }
    }

    public void checkAndRequestPermissions(String[] pms, int permissionRequestCode) {
        int sdk = Build.VERSION.SDK_INT;
        List<String> needPermissions = new ArrayList<>();
        for (int i = 0; i < pms.length; i++) {
            if (ContextCompat.checkSelfPermission(
                    getApplicationContext(), pms[i]) != PackageManager.PERMISSION_GRANTED) {
                needPermissions.add(pms[i]);
            }
        }
        // Only missing permissions are requested, so one already granted is never asked for again.
        String[] permissions = needPermissions.toArray(new String[needPermissions.size()]);
        if (permissions.length != 0) {
            int permissionCheck = PackageManager.PERMISSION_GRANTED;
            boolean showRationale = false;
            for (String permission : permissions) {
                // Starts from PERMISSION_GRANTED (0) and adds each check; every entry here was
                // just found not granted, so a non-empty list gives a negative sum.
                permissionCheck += ContextCompat.checkSelfPermission(this, permission);
                if (!showRationale) {
                    showRationale = sdk >= Build.VERSION_CODES.M && shouldShowRequestPermissionRationale(permission);
                }
            }
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                if (sdk >= Build.VERSION_CODES.M) {
                    // Makes sure the request code fits the activity's lower 16 bits before the
                    // platform request is made.
                    validateRequestPermissionsRequestCode(permissionRequestCode);
                    requestPermissions(permissions, permissionRequestCode);
                } else {
                    // Below API 23 the request is posted to the main looper, so its result arrives
                    // after this method has returned.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(() -> ActivityCompat.requestPermissions(this, permissions, permissionRequestCode));
                }
                return;
            }
        }
        onPermissionGranted(permissionRequestCode);
    }
}
