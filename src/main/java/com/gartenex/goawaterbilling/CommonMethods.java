/*
 * Scales a bitmap to a fixed width of 300 pixels, compresses it as JPEG, and returns the bytes
 * Base64-encoded. The constructor only stores a Context. getBytesFromBitMap keeps the compressed
 * bytes in mUploadBytes and writes them to the file in the image field only when that field is set
 * before the call. The other fields hold state on the instance.
 */
package com.gartenex.goawaterbilling;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class CommonMethods {
    public Context c;
    String selectedOption = null;
    String consID=null;
    String filePath;
    String imageBytes = null;
    String fip;
    Bitmap mBitmap;
    boolean picClicked = false;
    private ProgressDialog pDialog;
    byte[] mUploadBytes; //bytes for the selected image
    private static final int CAMERA_PIC_REQUEST = 1888;
    public static String sFilePath="";
    Uri uriSavedImage;
    File imagesFolder,image;
    public static Uri CurrentUri;
    public static File CurrentFile;
    public ArrayList<String> GalleryList=new ArrayList<String>();

    public CommonMethods (Context context)
    {
        this.c = context;
    }

    /**
     * The quality argument goes straight to JPEG compression. The height is derived as origHeight
     * * 300 / origWidth, so a 1200x900 bitmap gives 900*300/1200 = 225. Multiplying first keeps
     * precision, and integer division truncates. A zero width would throw ArithmeticException.
     */
    public String getBytesFromBitMap(Bitmap bitmap, int quality) {
        int origBitWidth = bitmap.getWidth();
        int origBitHeight = bitmap.getHeight();

        int scaledBitWidth = 300, scaledBitHeight;
        // keep the aspect ratio at a fixed width of 300
        scaledBitHeight = origBitHeight * scaledBitWidth / origBitWidth;

        // Passing false turns off bilinear filtering, so pixels are sampled without smoothing.
        Bitmap mBit = Bitmap.createScaledBitmap(bitmap, scaledBitWidth, scaledBitHeight, false);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        mBit.compress(Bitmap.CompressFormat.JPEG, quality, byteArrayOutputStream);
        mUploadBytes=byteArrayOutputStream.toByteArray();

        try {
            // The JPEG is written to image only when one is set. A failed file write is only
            // logged, and the encoded string is still returned.
            if (image != null) {
                image.createNewFile();
                try (FileOutputStream fos = new FileOutputStream(image)) {
                    fos.write(byteArrayOutputStream.toByteArray());
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        // With Base64.DEFAULT the encoded text gets a line break after every 76 characters.
        return Base64.encodeToString(mUploadBytes, Base64.DEFAULT);

    }


}
