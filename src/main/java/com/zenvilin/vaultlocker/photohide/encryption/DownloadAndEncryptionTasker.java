/*
 * An AsyncTask that copies the file at a given path into a destination file through a
 * CipherOutputStream, so the destination holds the cipher's output. Any exception is printed, and
 * the task returns null whatever happens, so callers get no success signal from it.
 */
package com.zenvilin.vaultlocker.photohide.encryption;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

/**
 * Encrypts a local file into the vault in the background: the source is streamed through the
 * given cipher (already in ENCRYPT_MODE) into the destination. Nothing is downloaded.
 */
public class DownloadAndEncryptionTasker extends AsyncTask<Void, Void, Void> {
    private final String mSourcePath;
    private final File mDestination;
    private final Cipher mCipher;

    public DownloadAndEncryptionTasker(Context context, String sourcePath, File destination, Cipher cipher) {
        mSourcePath = sourcePath;
        mDestination = destination;
        mCipher = cipher;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            FileInputStream fileInputStream = new FileInputStream(mSourcePath);
            CipherOutputStream cipherOutputStream = new CipherOutputStream(new FileOutputStream(mDestination), mCipher);
            // A 1 MiB buffer; each read hands exactly the bytes read to the cipher stream.
            byte[] buffer = new byte[1 * 1024 * 1024];
            int bytesRead;
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                cipherOutputStream.write(buffer, 0, bytesRead);
            }
            fileInputStream.close();
            // Closing the cipher stream finishes the cipher, writing its final output, before it
            // closes the destination file.
            cipherOutputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
