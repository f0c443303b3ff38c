/*
 * Lets a consumer report a faulty meter by choosing one of four reasons, taking a meter photo with
 * the camera and sending both to a server as a multipart POST. Radio-button clicks set
 * selectedOption, and a finished camera capture sets picClicked. Submit goes on only when both are
 * set: it starts BackGroundImageTask, which shrinks and re-encodes the photo into mUploadBytes,
 * then asks for confirmation before calling uploadBitmap. The photo's base name fip links capture,
 * compression and upload, and a reply from the server moves on to the next screen.
 */
package com.gartenex.goawaterbilling.activity.sub;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gartenex.goawaterbilling.R;
import com.gartenex.goawaterbilling.Volley.MySingleton;
import com.gartenex.goawaterbilling.Volley.VolleyMultipartRequest;
import com.gartenex.goawaterbilling.activity.main.BillUnderProcess;
import com.gartenex.goawaterbilling.activity.main.ConsumerDetails;
import com.gartenex.goawaterbilling.activity.main.ReportIssue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MeterFaultyIssue extends AppCompatActivity {

    /**
     * One request code covers storage and camera together; onRequestPermissionsResult acts only on
     * results carrying it.
     */
    private static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * onActivityResult treats a result as a camera capture only when it carries this code.
     */
    private static final int CAMERA_PIC_REQUEST = 1888;
    /**
     * Variables
     */
    RadioButton rbDamaged, rbInvisible, rbNotWorking, rbOther;
    EditText etOther;
    Button btSubmit, btClickPhoto;
    TextView tvPhotoCaptureStatus, tvOptionNotSelected;
    //Strings For Options
    private String DAMAGED = "";
    private String INVISIBLE = "";
    private String NOT_WORKING = "";
    private String OTHER = "";
    /**
     * Null means no reason has been picked yet, which Submit checks.
     */
    String selectedOption = null;
    /**
     * Set to true only by a click on Other; isOtherChecked resets it to false whenever the text
     * field is hidden.
     */
    boolean isOtherVisible;
    /**
     * The consumer fields come from the launching intent's extras and stay null when it has none;
     * imageBytes holds the Base64 result of compression, or null when the photo could not be
     * loaded.
     */
    String consID = null, cName, cContactNo, cAddress, queryStatus, imageBytes = null, filePath;
    /**
     * JPEG bytes written by getBytesFromBitMap on the background thread and read later by
     * getByteData as the uploaded file.
     */
    byte[] mUploadBytes;
    /**
     * True only after a capture whose file is found on disk; a cancelled capture or an unreadable
     * photo sets it back to false.
     */
    boolean picClicked = false;
    Bitmap mBitmap;
    Uri uriSavedImage;
    File imagesFolder, image;
    /**
     * The most recently captured file; on older APIs onActivityResult may overwrite its contents
     * with a copy from the gallery.
     */
    public static File CurrentFile;
    /**
     * Gallery names taken just before the camera opens, so an IMG entry that is missing from this
     * list afterwards can be told apart as new.
     */
    public ArrayList<String> GalleryList = new ArrayList<>();
    /**
     * Base name of the photo: the capture time, an underscore and the consumer ID. It names both
     * the file on disk and the uploaded part.
     */
    String fip;
    boolean isNoBill = false;
    private ProgressDialog pDialog;
    BackGroundImageTask backGroundImageTask = new BackGroundImageTask();
    /**
     * Used as the upload timeout in milliseconds, with retries turned off, so the request gets one
     * attempt of about five seconds.
     */
    private static final int MY_SOCKET_TIMEOUT_MS = 5000;
    String urlPhoto = "https://www.meter-upload.example/ConsumerApp/admin/app/uploadMeterPhoto.php";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meter_faulty_issue);

        // Without extras the consumer fields stay null, and the photo name then ends in "null"
        // through string concatenation.
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            consID = extras.getString("consumerID");
            cContactNo = extras.getString("cContactNo");
            cName = extras.getString("cName");
            cAddress = extras.getString("cAddress");
            isNoBill = extras.getBoolean("isNoBill");
        }

        rbDamaged = findViewById(R.id.rb_damaged);
        rbInvisible = findViewById(R.id.rb_invisible);
        rbNotWorking = findViewById(R.id.rb_notWorking);
        rbOther = findViewById(R.id.rb_other);
        etOther = findViewById(R.id.et_other);
        btSubmit = findViewById(R.id.submit);
        btClickPhoto = findViewById(R.id.btClickMeterPhoto);
        tvPhotoCaptureStatus = findViewById(R.id.tvPhotoCaptureStatus);
        tvOptionNotSelected = findViewById(R.id.tvOptionNotSelected);

        //Toolbar---------------------------
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.title_activity_issue_meter_faulty));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        // The toolbar arrow reopens ReportIssue with the consumer ID and closes this screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext() , ReportIssue.class);
                i.putExtra("consumerID" , consID);
                startActivityForResult(i , 100);
                finish();
            }
        });

        //Setting On Click listener to all the views---------------
        rbDamaged.setOnClickListener(bCLickListener);
        rbInvisible.setOnClickListener(bCLickListener);
        rbNotWorking.setOnClickListener(bCLickListener);
        rbOther.setOnClickListener(bCLickListener);
        btSubmit.setOnClickListener(bCLickListener);
        btClickPhoto.setOnClickListener(bCLickListener);
        // The free-text field stays hidden until Other is chosen.
        etOther.setVisibility(View.GONE);

        //Retrieving Strings From Resources
        DAMAGED = getString(R.string.damaged);
        INVISIBLE = getString(R.string.invisible);
        NOT_WORKING = getString(R.string.not_working);
        OTHER = getString(R.string.other);



    }

    View.OnClickListener bCLickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each radio case clears all four buttons first, so only the clicked one stays
            // checked. It then sets the Other flag before isOtherChecked runs, and that method
            // shows or hides the text field from the flag.
            switch(view.getId()){
                case R.id.rb_damaged:
                    clearCheckedRadioButton();
                    rbDamaged.setChecked(true);
                    isOtherVisible = false;
                    isOtherChecked();
                    selectedOption = DAMAGED;
                    break;
                case R.id.rb_invisible:
                    clearCheckedRadioButton();
                    rbInvisible.setChecked(true);
                    isOtherVisible = false;
                    isOtherChecked();
                    selectedOption = INVISIBLE;
                    break;
                case R.id.rb_notWorking:
                    clearCheckedRadioButton();
                    rbNotWorking.setChecked(true);
                    isOtherVisible = false;
                    isOtherChecked();
                    selectedOption = NOT_WORKING;
                    break;
                case R.id.rb_other:
                    clearCheckedRadioButton();
                    rbOther.setChecked(true);
                    isOtherVisible = true;
                    isOtherChecked();
                    selectedOption = OTHER;
                    break;
                case R.id.btClickMeterPhoto:


                    // The permission request is asynchronous, so the second check runs before the
                    // user answers; on the first tap it is normally still false, and the button
                    // has to be tapped again after granting.
                    if(!checkPermission())
                    {
                        requestPermission();
                    }

                    if(checkPermission())
                    {
                        try
                        {
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // hh is a 12-hour clock and there is no AM/PM marker, so the name
                            // carries spaces and colons but no time of day beyond 12 hours.
                            String dt = new SimpleDateFormat("dd-MM-yy hh:mm:ss").format(new Date());

                            if(Environment.getExternalStorageDirectory() != null){
                                File root = Environment.getExternalStorageDirectory();
                                imagesFolder = new File(root.getAbsolutePath() + "/ConsumerAppImages");

                            }
                            // mkdirs also returns false when the folder already exists, so the
                            // message appears on every capture after the first.
                            if(!imagesFolder.mkdirs())
                                System.out.println("Folder failed to get created");
                            fip = dt + "_" + consID;
                            filePath = fip + ".jpg";


                            // The target file is fixed before the camera starts; onActivityResult
                            // and Submit later look for the photo at this path.
                            image = new File(imagesFolder, fip + ".jpg");
                            uriSavedImage = Uri.fromFile(image);
                           // Up to API 23 the camera gets a plain file URI. Newer versions go
                           // through dispatchTakePictureIntent and a FileProvider content URI,
                           // because exposing file URIs to other apps throws from API 24 on.
                           if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                               intent.putExtra(MediaStore.EXTRA_OUTPUT, uriSavedImage);
                               // The gallery snapshot must be taken before the camera opens so
                               // that onActivityResult can spot the entry the camera adds.
                               FillPhotoList();

                               startActivityForResult(intent, CAMERA_PIC_REQUEST);

                           } else {
                               dispatchTakePictureIntent();
                           }
                        }
                        catch(Exception e)
                        {
                            Toast.makeText(MeterFaultyIssue.this, e.toString(), Toast.LENGTH_LONG).show();
                        }
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(), "Cannot process your request", Toast.LENGTH_SHORT).show();
                    }

                    break;

                case R.id.submit:

                    // Submit has three outcomes: with neither a reason nor a photo both warnings
                    // show; with both it proceeds to compression; otherwise the reason warning is
                    // set or cleared and the photo warning shows only when the photo is missing.
                    if(selectedOption == null && !picClicked){
                        optionSelected(selectedOption);
                        photoClickedMessage(picClicked);
                    }
                    else if(selectedOption != null && picClicked){
                        Toast.makeText(MeterFaultyIssue.this, "The Selected Option Is " + selectedOption, Toast.LENGTH_SHORT).show();
                        // The path is rebuilt from fip so the task loads the file saved under the
                        // name used at capture time.
                        if(fip != null){
                            File root = Environment.getExternalStorageDirectory();
                            File folder = new File(root.getAbsolutePath() + "/ConsumerAppImages");
                            image = new File(folder, fip + ".jpg");
                            uriSavedImage = Uri.fromFile(image);
                            // An AsyncTask can only run once, so each submit gets a new one
                            backGroundImageTask = new BackGroundImageTask();
                            backGroundImageTask.execute(uriSavedImage);


                        }
                    }

                    else
                    {
                        optionSelected(selectedOption);
                        if(!picClicked)
                            photoClickedMessage(picClicked);
                    }
                    break;
            }
        }
    };

    /**
    *Function To Clear The Checked Radiobuttons
     */
    public void clearCheckedRadioButton(){
        rbDamaged.setChecked(false);
        rbInvisible.setChecked(false);
        rbNotWorking.setChecked(false);
        rbOther.setChecked(false);
    }

    /**
     * Function For Checking whether 'Other' Radiobutton is checked to make edittext visible or invisible
     */
    public void isOtherChecked(){
        // The field is shown only when Other is checked and the flag was raised by its click;
        // every other case hides it and clears the flag.
        if(rbOther.isChecked() && isOtherVisible){
            etOther.setVisibility(View.VISIBLE);
        }
        else {
            etOther.setVisibility(View.GONE);
            isOtherVisible = false;
        }

    }

    /**
     * Function to check if any option is selected, If not then appropriate message will be displayed on the TextView
     * @param selectedOption
     */
    public void optionSelected(String selectedOption){
        // Null puts a dark-red prompt in the label; any chosen option clears it.
        if(selectedOption == null)
        {
            tvOptionNotSelected.setText(getString(R.string.option_select_message));
            tvOptionNotSelected.setTextColor(Color.parseColor("#8c0000"));

        }
        else
        {
            tvOptionNotSelected.setText("");

        }
    }

    /**
    * Function To Display Message Related To Photo Clicked Or Not
     */

    public void photoClickedMessage(boolean picClicked){
        // Green text confirms a photo and dark red asks for one.
        if(picClicked)
        {
            tvPhotoCaptureStatus.setText(getString(R.string.photo_clicked_message));
            tvPhotoCaptureStatus.setTextColor(Color.parseColor("#27a329"));
        }
        else
        {
            tvPhotoCaptureStatus.setText(getString(R.string.photo_not_clicked_message));
            tvPhotoCaptureStatus.setTextColor(Color.parseColor("#8c0000"));
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled capture wrote no photo at the new path that submit reads, so a photo taken
        // before it must be taken again.
        if (resultCode == RESULT_CANCELED && requestCode == CAMERA_PIC_REQUEST && picClicked) {
            picClicked = false;
            photoClickedMessage(picClicked);
        }
        // For a finished capture, picClicked becomes true only if the file exists at the image
        // path; if the file is missing the flag keeps its earlier value. Any exception, including
        // one from a null image, becomes a toast.
        if (resultCode != RESULT_CANCELED) {
            if (requestCode == CAMERA_PIC_REQUEST) {
                try {
                    File file = new File(image.toString());
                    if (file.exists()) {
                        CurrentFile = file;
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{image.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                                System.out.println("Scanned " + path + ":");
                                System.out.println("->uri=" + uri);
                            }
                        });
                    picClicked = true;
                    photoClickedMessage(picClicked);

                    }
                } catch (Exception e) {
                    Toast.makeText(this, "The error is :" + e.toString(), Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }

                // Up to API 23 the code looks for an IMG gallery entry added since the snapshot.
                // If that entry's file exists and is larger than CurrentFile, its bytes replace
                // CurrentFile. The gallery row is then deleted and the search stops at that first
                // new entry.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    String[] sCamPhotoProjection = new String[]{
                            MediaStore.Images.ImageColumns.SIZE,                    //0
                            MediaStore.Images.ImageColumns.DISPLAY_NAME,            //1
                            MediaStore.Images.ImageColumns.DATA,                    //2
                            MediaStore.Images.ImageColumns._ID                      //3
                    };

                    Uri uCamPhotoUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

                    if (CurrentFile != null) {
                        Cursor cCamPhotoCursor = null;


                        // An empty captured file skips the query, so no gallery entry is copied or
                        // deleted.
                        if (uCamPhotoUri != null && CurrentFile.length() > 0) {
                            // SQL LIKE 'IMG%' matches names that begin with IMG; the column
                            // indices used below follow the projection order: size, name, path,
                            // id.
                            cCamPhotoCursor = getContentResolver().query(uCamPhotoUri,
                                    sCamPhotoProjection,
                                    MediaStore.Images.ImageColumns.DISPLAY_NAME + " like 'IMG%'",
                                    null, null);
                        }


                        if (cCamPhotoCursor != null && cCamPhotoCursor.moveToFirst()) {
                            do {
                                boolean bFound = false;
                                for (String sGalleryItem : GalleryList) {
                                    if (sGalleryItem.equalsIgnoreCase(cCamPhotoCursor.getString(1))) {
                                        bFound = true;
                                        break;
                                    }
                                }

                                if (!bFound) {
                                    File fTempFile = new File(cCamPhotoCursor.getString(2));

                                    // Copying happens only when the gallery file is bigger. For
                                    // example, a 2,000,000-byte gallery copy replaces a
                                    // 150,000-byte captured file, while a smaller copy is ignored
                                    // but still removed from the gallery.
                                    if (fTempFile.exists() && CurrentFile.length() < cCamPhotoCursor.getLong(0)) {
                                        // The old file is deleted and recreated empty, then the
                                        // gallery file's full length is transferred in from
                                        // position 0.
                                        if (CurrentFile.delete()) {
                                            try {
                                                CurrentFile.createNewFile();
                                                FileChannel in = null, out = null;
                                                try {
                                                    in = new FileInputStream(fTempFile).getChannel();
                                                    out = new FileOutputStream(CurrentFile).getChannel();
                                                    out.transferFrom(in, 0, in.size());
                                                } finally {
                                                    if (in != null) {
                                                        in.close();
                                                    }
                                                    if (out != null) {
                                                        out.close();
                                                    }
                                                }
                                            }
                                            catch(IOException e) {
                                                Toast.makeText(this, e.toString(),
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }

                                    // The row is removed by its _ID whether or not a copy took
                                    // place.
                                    getContentResolver().delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI ,
                                            MediaStore.MediaColumns._ID + "=" + cCamPhotoCursor.getString(3), null);
                                    break;
                                }
                            } while (cCamPhotoCursor.moveToNext());
                        }
                        if (cCamPhotoCursor != null) {
                            cCamPhotoCursor.close();
                        }
                    }
                }
            }
        }
        // A result for request 100 is passed on as this activity's result code, and the activity
        // closes.
        if (requestCode == 100){
            setResult(requestCode);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void dispatchTakePictureIntent() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Ensure that there's a camera activity to handle the intent
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            if (image != null) {
                // The authority string must match a FileProvider declared in the manifest, or
                // getUriForFile throws, which the caller's catch turns into a toast.
                Uri photoUri = FileProvider.getUriForFile(this,
                        "com.gartenex.goawaterbilling",
                        image);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
                FillPhotoList();
                startActivityForResult(takePictureIntent, CAMERA_PIC_REQUEST);
            }
        }
    }


    /**
     * Rebuilds GalleryList from every external image whose display name contains "IMG"
     * (case-sensitive), replacing the earlier snapshot.
     */
    private void FillPhotoList() {
        GalleryList.clear();
        String[] sGalleryProjection = new String[]{
                MediaStore.Images.ImageColumns.DISPLAY_NAME
        };

        Uri uGalleryUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        Cursor cGalleryCursor = null;

        if (uGalleryUri != null) {
            cGalleryCursor = getContentResolver().query(uGalleryUri,
                    sGalleryProjection, null, null, null);
        }

        if (cGalleryCursor != null && cGalleryCursor.moveToFirst()) {
            do {
                if (cGalleryCursor.getString(0).contains("IMG")) {
                    GalleryList.add(cGalleryCursor.getString(0));
                }
            } while (cGalleryCursor.moveToNext());
        }
        if (cGalleryCursor != null) {
            cGalleryCursor.close();
        }
    }

    public String getBytesFromBitMap(Bitmap bitmap, int quality) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        int width = bitmap.getWidth();
        // Scale to a width of 600 keeping the aspect ratio
        int height = bitmap.getHeight() * 600 / width;
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 600, height, false);

        // The JPEG bytes are kept for upload and also overwrite the captured file on disk. If
        // writing the file fails, only a stack trace is printed, and the upload bytes are still
        // returned as Base64.
        scaledBitmap.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        mUploadBytes = byteArrayOutputStream.toByteArray();
        try {

            image.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(image)) {
                fo.write(byteArrayOutputStream.toByteArray());
            }

        } catch (IOException e) {
            e.printStackTrace();
        }


        return Base64.encodeToString(mUploadBytes, Base64.DEFAULT);
    }

    private void uploadBitmap() {
        // The progress dialog cannot be cancelled and is dismissed in every callback, so the user
        // waits until the server answers or the request fails.
        pDialog = new ProgressDialog(this);
        pDialog.setMessage("Please Wait, Saving Meter Photo...");
        pDialog.setCancelable(false);

        pDialog.show();

        final VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, urlPhoto,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {

                        try {
                            pDialog.dismiss();

                            // The reply must be a JSON object with a ComplainData array; when
                            // there are several entries, the last entry's QueryStatus is the one
                            // used.
                            JSONObject jObj = new JSONObject(new String(response.data));
                            JSONArray jResult = jObj.getJSONArray("ComplainData");

                            for (int i = 0; i < jResult.length(); i++) {
                                JSONObject jo = jResult.getJSONObject(i);
                                queryStatus = jo.getString("QueryStatus");


                            }

                            Intent intent;


                            // The next screen depends on isNoBill. Both success and a non-Success
                            // status lead there, with isSuccess added only for "Success", and this
                            // screen closes with result 100.
                            if (isNoBill) {
                                intent = new Intent(getApplicationContext(), BillUnderProcess.class);
                            } else {
                                intent = new Intent(getApplicationContext(), ConsumerDetails.class);
                                intent.putExtra("consumerID", consID);
                            }


                            if("Success".equals(queryStatus)){
                                intent.putExtra("isSuccess" , true);
                            }
                            else
                            {
                                Toast.makeText(MeterFaultyIssue.this, "Oops!!! An Internal Server Error Occured. Please Again After Sometime", Toast.LENGTH_LONG).show();
                            }

                            startActivity(intent);
                            setResult(100);
                            finish();

                        } catch (JSONException e) {
                            pDialog.dismiss();
                            Toast.makeText(MeterFaultyIssue.this, "Sync Failed,JSON Error", Toast.LENGTH_LONG).show();
                            e.printStackTrace();

                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server error the screen stays open with its selection
                        // and photo flag, so Submit can be pressed again.
                        pDialog.dismiss();
                        Toast.makeText(MeterFaultyIssue.this, "Sync Failed,Volley Error" + ", " + error.getMessage(), Toast.LENGTH_LONG).show();


                    }
                }) {

            //adding parameters to send
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("consID", consID);
                params.put("typeID", "2");
                params.put("descName", getString(R.string.meter_faulty));
                // selectedOption is never null here, because Submit reaches the upload only with a
                // reason chosen. Other sends the typed text as "additional", and any other reason
                // is sent as "subDescName".
                if(!selectedOption.equals(OTHER)){
                    params.put("subDescName" , selectedOption);
                }

                else {
                    params.put("additional", etOther.getText().toString());
                }

                params.put("cName", cName);
                params.put("cContactNo", cContactNo);
                params.put("cAddress", cAddress);

                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Map<String, DataPart> params = new HashMap<>();
                // The photo goes as the "pic" part under the fip name, using the bytes held in
                // mUploadBytes.
                params.put("pic", new DataPart(fip + ".jpg", mUploadBytes));

                return params;
            }
        };

        //configuring the request and adding it to volley
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                MY_SOCKET_TIMEOUT_MS,
                /* maxNumRetries = */ 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //Disabling caching
        volleyMultipartRequest.setShouldCache(false);
        MySingleton.getInstance(this).addToRequestQueue(volleyMultipartRequest);

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Check if the key event was the Back button
        if ((Integer.parseInt(Build.VERSION.SDK) > 5)
                && (keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            Log.d("CDA", "onKeyDown Called");
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Log.d("CDA", "onBackPressed Called");
        // Going back reopens ReportIssue with the consumer ID and the no-bill flag, then closes
        // this screen.
        Intent i = new Intent(getApplicationContext(), ReportIssue.class);
        i.putExtra("consumerID", consID);
        i.putExtra("isNoBill", isNoBill);
        startActivityForResult(i, 100);
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0) {

                // Index 0 is storage and index 1 is camera, matching the order in the request
                // arrays; both must be granted.
                boolean EXTERNALSTORAGEACCEPTED = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean CAMERAACCEPTED = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                if (EXTERNALSTORAGEACCEPTED && CAMERAACCEPTED) {
                    Snackbar.make(findViewById(android.R.id.content), "Permission Granted", Snackbar.LENGTH_LONG).show();
                } else {

                    Snackbar.make(findViewById(android.R.id.content), "Permission Denied", Snackbar.LENGTH_LONG).show();

                    // On API 23 and later, when the system advises a rationale for storage, a
                    // dialog whose OK button asks for both permissions again is shown.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                            showMessageOKCancel(new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.CAMERA}
                                                , PERMISSION_REQUEST_CODE);
                                    }
                                }
                            });


                        }
                    }
                }
            }
        }
    }

    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int cameraPermissionResult = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.CAMERA);

        // Both storage and camera must be granted; either one missing blocks the photo button.
        return result == PackageManager.PERMISSION_GRANTED && cameraPermissionResult == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // The permission order in this array sets the grantResults indices that
        // onRequestPermissionsResult reads.
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA}, PERMISSION_REQUEST_CODE);
    }

    private void showMessageOKCancel(DialogInterface.OnClickListener OkListener) {
        // Cancel has no listener, so it only closes the dialog.
        new AlertDialog.Builder(this).setMessage("You need to allow access to both the permissions").
                setPositiveButton("OK", OkListener).setNegativeButton("Cancel", null).create().show();
    }






    /**
     * Loads the captured photo off the UI thread and compresses it at quality 100 to width 600. It
     * then asks for confirmation: Yes uploads, and No leaves the screen open so Submit can be
     * pressed again. A photo that can't be read is marked as not taken.
     */
    public class BackGroundImageTask extends AsyncTask<Uri, Integer, String> {

        Bitmap bitmap;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The task replaces the shared pDialog field with its own dialog; uploadBitmap
            // replaces it again later, and each dialog is dismissed before the next is created.
            pDialog = new ProgressDialog(MeterFaultyIssue.this);
            pDialog.setCancelable(false);
            pDialog.setMessage("Please Wait, Compressing The Image...");
            pDialog.show();

        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            pDialog.dismiss();
            // Without a readable photo, a new one must be taken before submitting.
            if (s == null) {
                picClicked = false;
                photoClickedMessage(picClicked);
                return;
            }
            Toast.makeText(getApplicationContext(), "Image Compressed", Toast.LENGTH_SHORT).show();
            android.app.AlertDialog.Builder builder;
            // From Lollipop on, the confirmation dialog uses the Material alert theme.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                builder = new android.app.AlertDialog.Builder(MeterFaultyIssue.this, android.R.style.Theme_Material_Dialog_Alert);
            } else {
                builder = new android.app.AlertDialog.Builder(MeterFaultyIssue.this);
            }

            builder.setMessage("Are You Sure You Want To Process This Complaint?")
                    .setTitle("Confirmation");
            builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    uploadBitmap();
                }
            });
            // The photo flag stays true, so a later Submit reloads the already compressed file and
            // compresses it again.
            builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {

                }
            });
             android.app.AlertDialog dialog = builder.create();
            dialog.show();

        }

        @Override
        protected String doInBackground(Uri... uris) {

            try {
                // If loading fails, mBitmap is null and no image is compressed.
                mBitmap = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), uris[0]);
            } catch (IOException e) {
                e.printStackTrace();
                mBitmap = null;
            }

            // A null result tells onPostExecute that no photo was read; any other value is the
            // Base64 text of the bytes that will be uploaded.
            imageBytes = mBitmap == null ? null : getBytesFromBitMap(mBitmap, 100);
            return imageBytes;
        }

    }

}
