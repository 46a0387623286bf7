/*
 * Derives one AES/CTR key and IV from a string kept under "VideoKey" in SmallDB, creating and
 * storing that string on first use, and uses them to encrypt and decrypt videos. The constructor
 * runs init, which fills the static key, IV and cipher fields; every later method reads those
 * fields. encryptVideo hands a new encrypting cipher to DownloadAndEncryptionTasker, decrypt
 * handles Base64 data in memory, and downloadAndDecrypt streams a file through the cipher.
 */
package com.zenvilin.vaultlocker.photohide.encryption;

import android.content.Context;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.FileUtils;
import com.zenvilin.vaultlocker.photohide.utils.SmallDB;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionAndPlay {

    private static final String ENCRYPTED_FILE_NAME = "encrypted.mp4";

    public static final String AES_ALGORITHM = "AES";
    public static final String AES_TRANSFORMATION = "AES/CTR/NoPadding";
    /**
     * These are static, so each new instance overwrites the key, IV and cipher that all instances
     * share.
     */
    public static SecretKeySpec mSecretKeySpec;
    public static IvParameterSpec mIvParameterSpec;
    public static Cipher mCipher;

    /**
     * Passed to SmallDB for key storage and to DownloadAndEncryptionTasker.
     */
    Context context;

    public EncryptionAndPlay(Context context) {
        this.context = context;
        init();
    }

    // The stored key string is used both as the AES key and as the IV.
    private void init() {
        SmallDB smallDB = new SmallDB(context);
        // The first run stores the key string, so every later construction takes the else branch
        // and rebuilds the same key.
        if (!smallDB.isKeyExist("VideoKey")) {
            SecureRandom secureRandom = new SecureRandom();
            byte[] keyBytes = new byte[16];
            byte[] ivBytes = new byte[16];
            secureRandom.nextBytes(keyBytes);
            secureRandom.nextBytes(ivBytes);
            byte[] secret = "KEY_PLACEHOLDER_".getBytes();
            byte[] ivec = "KEY_PLACEHOLDER_".getBytes();
            smallDB.putString("VideoKey", "KEY_PLACEHOLDER_");

            mSecretKeySpec = new SecretKeySpec(secret, AES_ALGORITHM);
            mIvParameterSpec = new IvParameterSpec(ivec);
            try {
                mCipher = Cipher.getInstance(AES_TRANSFORMATION);
                // Failures are only printed, so mCipher may stay null or keep an older cipher; the
                // other methods build their own cipher before use.
                mCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, mIvParameterSpec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            String key = smallDB.getString("VideoKey");
            // getBytes must yield exactly 16 bytes, because a CTR IV must match the 16-byte AES
            // block.
            byte[] secret = key.getBytes();
            byte[] ivec = key.getBytes();

            mSecretKeySpec = new SecretKeySpec(secret, AES_ALGORITHM);
            mIvParameterSpec = new IvParameterSpec(ivec);
            try {
                mCipher = Cipher.getInstance(AES_TRANSFORMATION);
                mCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, mIvParameterSpec);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void encryptVideo(String sourcePath, String path) {
        try {
            FileUtils.createOrExistsFile(path);

            // Set up the cipher
            Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, mSecretKeySpec, mIvParameterSpec);

            DownloadAndEncryptionTasker downloadAndEncryptionTasker = new DownloadAndEncryptionTasker(context, sourcePath, FileUtils.getFileByPath(path), cipher);
            downloadAndEncryptionTasker.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public byte[] decrypt(byte[] cipherText) throws Exception {
        mCipher = Cipher.getInstance(AES_TRANSFORMATION);
        mCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, mIvParameterSpec);
        // Without padding, CTR output is as long as the decoded input.
        return mCipher.doFinal(EncodeUtils.base64Decode(cipherText));
    }


    public void downloadAndDecrypt(String sourcePath, String decryptedFilePath) throws Exception {

        mCipher = Cipher.getInstance(AES_TRANSFORMATION);
        mCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, mIvParameterSpec);

        // Closing the CipherOutputStream calls doFinal and writes the last bytes before the file
        // stream closes.
        try (FileInputStream fileInputStream = new FileInputStream(sourcePath);
             FileOutputStream fileOutputStream = new FileOutputStream(decryptedFilePath);
             CipherOutputStream cipherOutputStream = new CipherOutputStream(fileOutputStream, mCipher)) {
            // For a 1,048,576-byte buffer, a 3.5 MiB file needs four reads.
            byte[] buffer = new byte[1 * 1024 * 1024];
            int bytesRead;
            while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                cipherOutputStream.write(buffer, 0, bytesRead);
            }
        }
    }


}
