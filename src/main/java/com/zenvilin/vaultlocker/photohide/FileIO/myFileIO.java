/*
 * Copies and moves files with plain byte streams or file channels, and removes files from both
 * disk and the MediaStore index. The string-based moveFile runs the same copy as copyFile and then
 * deleteFile on the source. Both stream versions create the target directory first, copy in
 * 1024-byte chunks, and log failures and return false rather than throw. The File-based moveFile
 * lets IOException propagate and, once the bytes are transferred, passes the source to
 * deleteFileFromMediaStore so the gallery row and the file are removed together.
 */
package com.zenvilin.vaultlocker.photohide.FileIO;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.blankj.utilcode.util.CloseUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class myFileIO {
    /**
     * inputPath is the full source path, while the target is outputPath + "/" + inputFile, so
     * inputFile only names the copy: ("/a/x.jpg", "y.jpg", "/b") writes "/b/y.jpg". The source is
     * deleted, and true returned, only after both streams close without error.
     */
    public static boolean moveFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;
        try {

            //create output directory if it doesn't exist
            File dir = new File (outputPath);
            if (!dir.exists())
            {
                // mkdirs also creates missing parents; its result is not checked, so a failure
                // shows up as the FileNotFoundException from the output stream below.
                dir.mkdirs();
            }


            in = new FileInputStream(inputPath );
            out = new FileOutputStream(outputPath + "/" + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();

            // delete the original file
            deleteFile(inputPath,"");
            return true;
        }

        catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        }

        catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        finally {
            // Runs on every exit path; the streams may already be closed, or null if opening
            // failed.
            CloseUtils.closeIOQuietly(in, out);
        }
        return false;
    }

    public static void deleteFile(String path, String currentFile) {
        try {
            // The two parts are joined with no separator, so the caller supplies one: ("/a/",
            // "x.jpg") gives "/a/x.jpg". The boolean from delete is discarded, so a failed delete
            // is not reported.
            File file = new File(path + currentFile);
            file.delete();

        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * The same copy as the string-based moveFile, but the source is left in place.
     */
    public static boolean copyFile(String inputPath, String inputFile, String outputPath) {

        InputStream in = null;
        OutputStream out = null;


        try {

            //create output directory if it doesn't exist
            File dir = new File (outputPath);
            if (!dir.exists())
            {
                dir.mkdirs();
            }


            in = new FileInputStream(inputPath );
            out = new FileOutputStream(outputPath + "/" + inputFile);

            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();
            return true;
        }

        catch (FileNotFoundException fnfe1) {
            Log.e("tag", fnfe1.getMessage());
        }

        catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
        finally {
            CloseUtils.closeIOQuietly(in, out);
        }
        return false;
    }



    /**
     * The copy keeps the source's name inside destinationFolder and replaces any file already
     * there with that name.
     */
    public static void moveFile(final Context context, final File source, final File destinationFolder) throws IOException {
        File destinationFile = new File(destinationFolder, source.getName());
        FileChannel inChannel = null;
        FileChannel outChannel = null;
        try {
            FileOutputStream out = new FileOutputStream(destinationFile);
            outChannel = out.getChannel();
            FileInputStream in = new FileInputStream(source);
            inChannel = in.getChannel();
            long position = 0;
            // transferTo may move fewer bytes than requested, so each pass advances position by
            // the count it returns until the whole source size has been sent.
            while (position < inChannel.size()) {
                position += inChannel.transferTo(position, inChannel.size() - position, outChannel);
            }
            inChannel.close();
            // This runs only if the transfer loop finished without an exception, so a failed copy
            // leaves the source in place.
            deleteFileFromMediaStore(context.getContentResolver(), source);
        } finally {
            if (inChannel != null) inChannel.close();

            if (outChannel != null) outChannel.close();
        }
    }


    public static void deleteFileFromMediaStore(final ContentResolver contentResolver, final File file) {
        // A null file has no path to match a MediaStore row, so the user is asked to remove it by
        // hand.
        if (file == null){
            ToastUtils.showShort("Oops! some files not deleted from gallery please delete manually");
            return;
        }
        String canonicalPath;
        try {
            // The canonical form resolves symlinks and ".." segments; the absolute path is the
            // fallback if resolving fails.
            canonicalPath = file.getCanonicalPath();
        } catch (IOException e) {
            canonicalPath = file.getAbsolutePath();
        }

        Uri uri = MediaStore.Files.getContentUri("external");
        int result = contentResolver.delete(uri,
                MediaStore.Files.FileColumns.DATA + "=?", new String[] {canonicalPath});

        // If no row matched the canonical form, the row may be indexed under the absolute path, so
        // that form is tried once when it differs.
        if (result == 0) {
            String absolutePath = file.getAbsolutePath();
            if (!absolutePath.equals(canonicalPath)) {
                contentResolver.delete(uri,
                        MediaStore.Files.FileColumns.DATA + "=?", new String[] {absolutePath});
            }
        }
        // The file on disk is deleted however many index rows were removed.
        FileUtils.delete(file);
    }






}
