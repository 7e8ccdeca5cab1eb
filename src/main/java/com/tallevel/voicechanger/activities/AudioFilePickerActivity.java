/*
 * Lets the user choose an audio source and returns its content Uri to the calling activity as the
 * result. The file-system button opens either the system document picker or, on releases before
 * KitKat, the in-app FilePickerActivity, filtered by the static MIME-type and extension lists. The
 * saved-recordings button first asks for storage write permission through the PermissionHelper,
 * which is given OpenSavedRecordingsTask to run on grant. The result starts as canceled and
 * becomes OK only when a launched picker returns OK, after which the activity finishes.
 */
package com.tallevel.voicechanger.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;

import com.tallevel.cache.permission.PermissionHelper;
import com.tallevel.cache.permission.PermissionRequest;
import com.tallevel.voicechanger.activities.base.BaseActivity;

import java.util.ArrayList;

import org.voicechanger.app.R;

public class AudioFilePickerActivity extends BaseActivity {

    /**
     * Filled once in the static block below and handed as an array to the system document picker,
     * which offers only files of these types.
     */
    public final static ArrayList<String> mimeTypes = new ArrayList<>();
    /**
     * Extensions without a leading dot, sent to FilePickerActivity on older releases, which reads
     * them back under the same extra key to limit the files it lists.
     */
    public final static ArrayList<String> fileExtensions;



    /**
     * Created in onCreate; it learns the user's answer only through the forwarding in
     * onRequestPermissionsResult.
     */
    protected PermissionHelper permissionHelper;

    static {
        mimeTypes.add("audio/*");
        mimeTypes.add("audio/wav");
        mimeTypes.add("audio/x-wav");
        mimeTypes.add("audio/mpeg");        // mp3
        mimeTypes.add("audio/mp4");         // m4a
        mimeTypes.add("audio/ac3");         // ac3, ec3
        mimeTypes.add("audio/aac");
        mimeTypes.add("audio/mp4a-latm");
        mimeTypes.add("audio/x-aac");
        mimeTypes.add("audio/aacp");
        mimeTypes.add("audio/3gp");         // 3gp
        mimeTypes.add("audio/3gpp");
        mimeTypes.add("audio/3gpp2");
        mimeTypes.add("audio/flac");        // flac
        mimeTypes.add("audio/3ga");         // 3ga
        mimeTypes.add("audio/amr");         // amr
        mimeTypes.add("audio/ogg");         // ogg/oga
        mimeTypes.add("application/ogg");   // ogg/oga
        mimeTypes.add("application/x-ogg"); // ogg/oga
        mimeTypes.add("audio/x-ms-wma");    // wma
        mimeTypes.add("audio/opus");        // opus

        // Audio from video files
        mimeTypes.add("video/quicktime");  // mov
        mimeTypes.add("video/3gp");        // 3gp
        mimeTypes.add("video/3gpp");       // 3gpp
        mimeTypes.add("video/mp4");        // mp4
    }

    static {
        fileExtensions = new ArrayList<>();

        fileExtensions.add("wav");

        fileExtensions.add("mp3");

        fileExtensions.add("m4a");
        fileExtensions.add("m4b");
        fileExtensions.add("m4p");
        fileExtensions.add("m4v");
        fileExtensions.add("m4r");

        fileExtensions.add("3gp");
        fileExtensions.add("3gpp");

        fileExtensions.add("mp4");

        fileExtensions.add("aac");

        fileExtensions.add("flac");

        fileExtensions.add("mov");

        fileExtensions.add("3ga");

        fileExtensions.add("amr");

        fileExtensions.add("ogg");
        fileExtensions.add("oga");

        fileExtensions.add("opus");

        fileExtensions.add("wma");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set default return code
        setResult(RESULT_CANCELED);

        setContentView(R.layout.activity_audio_picker);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        this.permissionHelper = new PermissionHelper(R.string.settings);
    }

    /**
     * Click handler for both picker buttons; any other view id does nothing.
     */
    public void onClick(View button){
        switch(button.getId()){
            case R.id.fileSystemImageButton:
                Intent intent;

                if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setType("*/*");
                    intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.toArray(new String[0]));
                    intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                } else {
                    // Older releases use the in-app picker in single-file mode, with no directory
                    // creation, starting at the external storage root.
                    intent = new Intent(this, FilePickerActivity.class);

                    intent.putExtra("nononsense.intent.ALLOW_CREATE_DIR", false);
                    intent.putExtra("android.intent.extra.ALLOW_MULTIPLE", false);
                    intent.putExtra("nononsense.intent.MODE", FilePickerActivity.MODE_FILE);
                    intent.putExtra("nononsense.intent.START_PATH",
                            Environment.getExternalStorageDirectory().getPath());
                    intent.putExtra("com.tallevel.nononsense.intent.EXTENSIONS", fileExtensions);
                }

                // onActivityResult does not check this request code, so an OK result from either
                // picker ends this activity with the picked Uri.
                startActivityForResult(intent, 200);
                break;

            case R.id.savedRecordingsImageButton:
                // Opening saved recordings needs storage write permission; the explanation is
                // built by formatting the allow-permission text into the saved-recordings
                // permission string.
                PermissionRequest permissionRequest = new PermissionRequest("android.permission.WRITE_EXTERNAL_STORAGE");
                permissionRequest.setMessage(String.format(getString(R.string.permission_storage_saved_recordings),
                                            getString(R.string.allow_permission_storage)));
                permissionRequest.setOnGranted(new OpenSavedRecordingsTask(this));

                // The helper receives the request together with the task set to run on grant.
                this.permissionHelper.requestPermissions(this, permissionRequest);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Without this forwarding the helper never learns the user's answer to the system
        // permission dialog.
        this.permissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A canceled picker leaves the default canceled result and keeps this screen open so the
        // user can choose again.
        if(resultCode == RESULT_OK){
            //Return the selected audio to the caller
            Intent retIntent = new Intent();
            // Only the picked Uri is passed on; any other data the picker returned is dropped.
            retIntent.setData(data.getData());
            setResult(RESULT_OK, retIntent);

            finish();
        }
    }

}
