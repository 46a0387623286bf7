/*
 * Takes one picture with the front camera without showing a preview and stores it Base64-encoded
 * as a .bin file in the folder given at construction. takeSnapShots opens the camera, sets
 * rotation from the screen orientation, sends the preview to an offscreen SurfaceTexture and
 * requests a JPEG. The JPEG callback then stops and releases the camera and writes the file.
 */
package com.zenvilin.vaultlocker.photohide.intruderutils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceView;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.zenvilin.vaultlocker.photohide.R;

/**
 * Questa classe scatta una foto in background con la fotocamera frontale
 * e la salva codificata in Base64 nella cartella indicata.
 *
 */

public class HiddenCam {

    public HiddenCam( Context context, String path ) {
        this.context = context;
        this.path = path;
    }

    //inizializza la fotocamera in background
    public void takeSnapShots(){
        SurfaceView sv = new SurfaceView( context );
        SurfaceTexture st = new SurfaceTexture( 10 );

        try{
            camera = Camera.open( Camera.CameraInfo.CAMERA_FACING_FRONT );
            // Portrait gives 270 degrees and landscape gives 180; any other orientation keeps 0.
            // The same value is used for both the JPEG rotation and the display orientation.
            int degrees = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT ? 270 : 0;

            if( context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ) degrees = 180;

            Camera.Parameters param = camera.getParameters();

            param.setRotation( degrees );
            camera.setDisplayOrientation( degrees );
            camera.setParameters( param );
            camera.setPreviewTexture( st );
        } catch ( Exception e ) {
            Log.e( context.getString( R.string.app_name ), "failed to open Camera" );
            e.printStackTrace();
        }
        // If no camera was opened, the method returns without taking a picture.
        if( camera == null ) return;

        // takePicture requires a running preview, so the preview is started first on the offscreen
        // texture.
        camera.startPreview();

        camera.takePicture( null, null, jpegCallback );
    }

    //rilascia la fotocamera e salva la foto scattata
    private Camera.PictureCallback jpegCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken( byte[] data, Camera camera ) {
            // The camera is released here, so every later takeSnapShots call has to open it again.
            camera.stopPreview();
            camera.release();

            // The folder is created on first use. The file name is the capture time in
            // milliseconds, for example path/123456789.bin.
            FileUtils.createOrExistsDir( path );

            //conserva l'immagine codificata in Base64
            FileIOUtils.writeFileFromBytesByStream(
                    path
                            + "/"
                            + System.currentTimeMillis()
                            + ".bin",
                    EncodeUtils.base64Encode( data )
            );
        }
    };

    /**
     * The camera is held from takeSnapShots until the callback. context supplies resources and the
     * log tag, and path is the output folder.
     */
    Camera camera;
    Context context;
    String path;
}
