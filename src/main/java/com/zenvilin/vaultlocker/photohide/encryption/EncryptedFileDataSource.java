package com.zenvilin.vaultlocker.photohide.encryption;

import android.net.Uri;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads a file encrypted by EncryptionAndPlay.encryptVideo (AES/CTR, stored key and IV) and returns
 * the plain bytes. CTR lets it start anywhere: the counter is the IV plus the 16-byte block index.
 */
public class EncryptedFileDataSource implements DataSource {
    private static final int AES_BLOCK = 16;

    private final SecretKeySpec mSecretKeySpec;
    private final IvParameterSpec mIvParameterSpec;
    private final TransferListener<? super DataSource> mTransferListener;
    private FileInputStream mInputStream;
    private Cipher mCipher;
    private Uri mUri;

    public EncryptedFileDataSource(SecretKeySpec secretKeySpec, IvParameterSpec ivParameterSpec,
                                   TransferListener<? super DataSource> listener) {
        mSecretKeySpec = secretKeySpec;
        mIvParameterSpec = ivParameterSpec;
        mTransferListener = listener;
    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {
        mUri = dataSpec.uri;
        File file = new File(dataSpec.uri.getPath());
        long block = dataSpec.position / AES_BLOCK;
        mInputStream = new FileInputStream(file);
        mInputStream.getChannel().position(dataSpec.position);
        try {
            mCipher = Cipher.getInstance(EncryptionAndPlay.AES_TRANSFORMATION);
            mCipher.init(Cipher.DECRYPT_MODE, mSecretKeySpec, new IvParameterSpec(counterAt(block)));
            // Uses up the key stream of the bytes of the first block that lie before the position.
            mCipher.update(new byte[(int) (dataSpec.position - block * AES_BLOCK)]);
        } catch (GeneralSecurityException e) {
            mInputStream.close();
            mInputStream = null;
            throw new IOException(e);
        }
        mTransferListener.onTransferStart(this, dataSpec);
        return file.length() - dataSpec.position;
    }

    // The IV read as a 128-bit big-endian number, plus the block index, wrapping at 2^128.
    private byte[] counterAt(long block) {
        byte[] iv = mIvParameterSpec.getIV();
        byte[] sum = new BigInteger(1, iv).add(BigInteger.valueOf(block)).toByteArray();
        byte[] counter = new byte[iv.length];
        int n = Math.min(sum.length, counter.length);
        System.arraycopy(sum, sum.length - n, counter, counter.length - n, n);
        return counter;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {
        if (readLength == 0) return 0;
        int read = mInputStream.read(buffer, offset, readLength);
        if (read == -1) return C.RESULT_END_OF_INPUT;
        try {
            // CTR is a stream mode: the output is as long as the input, so it can be done in place.
            mCipher.update(buffer, offset, read, buffer, offset);
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        mTransferListener.onBytesTransferred(this, read);
        return read;
    }

    @Override
    public Uri getUri() {
        return mUri;
    }

    @Override
    public void close() throws IOException {
        mUri = null;
        mCipher = null;
        if (mInputStream == null) return;
        try {
            mInputStream.close();
        } finally {
            mInputStream = null;
            mTransferListener.onTransferEnd(this);
        }
    }
}
