package com.zenvilin.vaultlocker.photohide.encryption;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Gives the player a data source that decrypts a video file as it reads. The shared Cipher is not
 * handed on: EncryptionAndPlay re-initialises it, so each source makes its own from the key and IV.
 */
public class EncryptedFileSourceFactory implements DataSource.Factory {
    private final SecretKeySpec mSecretKeySpec;
    private final IvParameterSpec mIvParameterSpec;
    private final TransferListener<? super DataSource> mTransferListener;

    public EncryptedFileSourceFactory(Cipher cipher, SecretKeySpec secretKeySpec, IvParameterSpec ivParameterSpec,
                                      TransferListener<? super DataSource> listener) {
        mSecretKeySpec = secretKeySpec;
        mIvParameterSpec = ivParameterSpec;
        mTransferListener = listener;
    }

    @Override
    public DataSource createDataSource() {
        return new EncryptedFileDataSource(mSecretKeySpec, mIvParameterSpec, mTransferListener);
    }
}
