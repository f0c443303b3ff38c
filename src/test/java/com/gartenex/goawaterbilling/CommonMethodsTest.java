/*
 * Checks that CommonMethods turns a bitmap into Base64 text of a JPEG scaled to 300 pixels wide.
 */
package com.gartenex.goawaterbilling;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonMethodsTest {

    @Test
    public void aPhotoIsEncodedAsA300WideJpegInBase64() {
        Bitmap photo = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);

        String encoded = new CommonMethods(RuntimeEnvironment.getApplication()).getBytesFromBitMap(photo, 80);

        // Only the image header is read back, so the check needs no pixel decoding.
        BitmapFactory.Options bounds = ServerTest.imageBounds(Base64.decode(encoded, Base64.DEFAULT));
        assertEquals("image/jpeg", bounds.outMimeType);
        // The 1200 by 900 photo keeps its 4:3 shape: 300/1200 is a quarter, and a quarter of 900
        // is 225.
        assertEquals(300, bounds.outWidth);
        assertEquals(225, bounds.outHeight);
    }
}
