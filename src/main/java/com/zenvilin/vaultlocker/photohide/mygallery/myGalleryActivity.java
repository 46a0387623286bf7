/*
 * Shows the images of one static list in a pager, paired with a horizontal thumbnail strip kept in
 * sync through a page-change listener. The intent picks the list: ImagesSaved.imagesArrayListPaths
 * in showcase mode, IntruderAlertPhotos.fileArrayList otherwise. The pager adapter and the strip
 * adapter hold that same list instance. In showcase mode two buttons act on the current page. One
 * writes a base64-decoded copy into a public DCIM folder and deletes the stored file; the other
 * deletes it outright. Both remove the file from the shared list on the UI thread, notify both
 * adapters and set ImagesSaved.isGalleryback.
 */
package com.zenvilin.vaultlocker.photohide.mygallery;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.zenvilin.vaultlocker.photohide.R;
import com.zenvilin.vaultlocker.photohide.activities.BaseActivity;
import com.zenvilin.vaultlocker.photohide.activities.ImagesSaved;
import com.zenvilin.vaultlocker.photohide.activities.IntruderAlertPhotos;

import java.io.File;
import java.io.IOException;

/**
 * Full-screen gallery with a pager and a horizontal thumbnail list.
 */
public class myGalleryActivity extends BaseActivity {

    ViewPagerAdapter adapter;
    Toolbar mToolbar;
    /**
     * True selects the ImagesSaved list and shows the move and delete buttons; false selects
     * IntruderAlertPhotos and hides them.
     */
    boolean isShowcase;
    int toolbarColorResId;
    galleryColor toolbarTitleColor;
    HorizontalListAdapters hAdapter;
    /**
     * 0-based index of the page on screen; onPageSelected updates it, and both file actions read
     * it to pick their file.
     */
    private int currentPos;
    CustomGalleryViewPager mViewPager;
    @BindView(R.id.moveToGallery)
    ImageView moveGallery;
    @BindView(R.id.deletePhoto)
    ImageView delphoto;
    private RelativeLayout mainLayout;
    RecyclerView imagesHorizontalList;
    LinearLayoutManager mLayoutManager;
    private String title;
    private galleryColor bgColor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.z_activity_gallery);
        super.onCreate(savedInstanceState);
        // Must follow setContentView, since the binding looks up required views in the window and
        // throws if one is missing.
        ButterKnife.bind(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mToolbar = findViewById(R.id.ztoolbar);

        // Defaults to false when the extra is absent.
        isShowcase = getIntent().getBooleanExtra("isShowcase", false);
        toolbarColorResId = getIntent().getIntExtra(Constants.IntentPassingParams.TOOLBAR_COLOR_ID, -1);
        title = getIntent().getStringExtra(Constants.IntentPassingParams.TITLE);
        toolbarTitleColor = (galleryColor) getIntent().getSerializableExtra(Constants.IntentPassingParams.TOOLBAR_TITLE_COLOR);

        if(isShowcase){
            // With a WHITE title the two buttons switch drawables; otherwise they keep the ones
            // from the layout.
            if(toolbarTitleColor==galleryColor.WHITE){
                moveGallery.setImageResource(R.drawable.ic_round_arrow_circle_up_24);
                delphoto.setImageResource(R.drawable.ic_baseline_delete_outline_24);
            }
        }else {
            moveGallery.setVisibility(View.GONE);
            delphoto.setVisibility(View.GONE);
        }

        // When the theme supplies no action bar, mToolbar becomes it and is styled; otherwise
        // mToolbar is hidden and the existing bar only gets the up button.
        if (getSupportActionBar() == null) {
            this.setSupportActionBar(mToolbar);
            mToolbar.setVisibility(View.VISIBLE);
            // Only BLACK takes this branch; WHITE and a missing extra (null) both give a white
            // title and arrow.
            if (toolbarTitleColor == galleryColor.BLACK) {
                mToolbar.setTitleTextColor(ContextCompat.getColor(myGalleryActivity.this, android.R.color.black));
                this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black);
            } else {
                mToolbar.setTitleTextColor(ContextCompat.getColor(myGalleryActivity.this, android.R.color.white));
                this.getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white);
            }


            // Exactly 1 gives the night color; the default -1 and any other value give
            // colorPrimary.
            if (toolbarColorResId == 1) {
                mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimaryNight));
            } else {
                mToolbar.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
            }

            if (title != null) {
                this.getSupportActionBar().setTitle(title);
            }

            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
        } else {
            mToolbar.setVisibility(View.GONE);
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            this.getSupportActionBar().setHomeButtonEnabled(true);
        }

        // Runs after isShowcase and mToolbar are set, because it picks the list from isShowcase
        // and passes mToolbar to the pager adapter.
        afterInflation();
        moveGallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveToGallery();
            }
        });
        delphoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    DeletePermanent();
            }
        });
    }

    /**
     * Only reachable in showcase mode because the button is hidden otherwise, so it always works
     * on ImagesSaved.imagesArrayListPaths at currentPos.
     */
    void moveToGallery(){
        // Target folder is external storage + "/DCIM/" + app_name + "/" + images; it is created if
        // absent.
        final String decryptedPath = android.os.Environment.getExternalStorageDirectory().toString() +"/"+Environment.DIRECTORY_DCIM+"/"+getString(R.string.app_name)+"/"+getString(R.string.images);
        FileUtils.createOrExistsDir(decryptedPath);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... voids) {

                    try {
                        // Named after the current time in milliseconds, e.g. "<millis>.jpg", so
                        // each move gets a new file.
                        String newImagePath = decryptedPath + "/" + System.currentTimeMillis() + ".jpg";
                        // The stored file holds base64 text, which is decoded with NO_WRAP and
                        // written out; a false result is thrown so the catch below skips the
                        // delete.
                        if (!FileIOUtils.writeFileFromBytesByStream(newImagePath,  Base64.decode(FileIOUtils.readFile2BytesByMap(ImagesSaved.imagesArrayListPaths.get(currentPos)), Base64.NO_WRAP))) {
                            throw new IOException(newImagePath);
                        }

                        // Asks the media scanner to index the new file; the callback only logs the
                        // path and uri.
                        MediaScannerConnection.scanFile(myGalleryActivity.this, new String[]{newImagePath}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }
                                });

                        // The source is deleted only after the copy was written, and its path is
                        // returned for the UI step; if the delete fails, null is returned and the
                        // list is left as is.
                        if (FileUtils.delete(ImagesSaved.imagesArrayListPaths.get(currentPos))) {
                            return ImagesSaved.imagesArrayListPaths.get(currentPos).getPath();
                        }
                    }catch (Exception e){
                        ToastUtils.showShort("Oops! something not right here, please retry");
                    }


                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                // Null means nothing changed on disk that the list must reflect.
                if (s == null) {
                    return;
                }
                // File equality compares paths, so this removes the matching entry. Later items
                // shift down, so currentPos now names the next image: with 4 files, deleting index
                // 2 puts the former index 3 at 2.
                ImagesSaved.imagesArrayListPaths.remove(new File(s));
                adapter.notifyDataSetChanged();
                hAdapter.notifyDataSetChanged();
                // Tells ImagesSaved that the list was changed here.
                ImagesSaved.isGalleryback = true;
                // At position 0 only the notify calls above run; above 0 the selection and page
                // are set again to the same index.
                if (currentPos > 0) {
                    hAdapter.setSelectedItem(currentPos);
                    mViewPager.setCurrentItem(currentPos);
                }
            }
        }.execute();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Like moveToGallery without the copy: deletes the file at currentPos off the UI thread, then
     * updates the shared list and both adapters.
     */
    void DeletePermanent() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
            }

            @Override
            protected String doInBackground(Void... voids) {
                try {
                    // The path is returned only when the delete succeeds; otherwise null leaves
                    // the list untouched.
                    if (FileUtils.delete(ImagesSaved.imagesArrayListPaths.get(currentPos))) {
                        return ImagesSaved.imagesArrayListPaths.get(currentPos).getPath();
                    }
                } catch (Exception e) {
                    Log.e("del", e.toString());
                }

                return null;
            }

            @Override
            protected void onPostExecute(String s) {
                if (s == null) {
                    return;
                }
                ImagesSaved.imagesArrayListPaths.remove(new File(s));
                adapter.notifyDataSetChanged();
                hAdapter.notifyDataSetChanged();
                ImagesSaved.isGalleryback = true;
                if (currentPos > 0) {
                    hAdapter.setSelectedItem(currentPos);
                    mViewPager.setCurrentItem(currentPos);
                }
            }
        }.execute();
    }

    /**
     * Same layout that onCreate passes to setContentView.
     */
    protected int getResourceLayoutId() {
        return R.layout.z_activity_gallery;
    }

    /**
     * Finds the pager and thumbnail strip, builds both adapters over one list, links them, and
     * applies the starting position.
     */
    protected void afterInflation() {
        mainLayout = findViewById(R.id.mainLayout);
        mViewPager = findViewById(R.id.pager);
        imagesHorizontalList = findViewById(R.id.imagesHorizontalList);
        // Starting page from the caller, 0 when absent.
        currentPos = getIntent().getIntExtra(Constants.IntentPassingParams.SELECTED_IMG_POS, 0);
        bgColor = (galleryColor) getIntent().getSerializableExtra(Constants.IntentPassingParams.BG_COLOR);
        // Only WHITE changes the background; BLACK or null keep the layout's color.
        if (bgColor == galleryColor.WHITE) {
            mainLayout.setBackgroundColor(ContextCompat.getColor(myGalleryActivity.this, android.R.color.white));
        }

        mLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Both adapters receive the same list instance, so one removal is covered by notifying
        // both.
        if(isShowcase){
            adapter = new ViewPagerAdapter(this, ImagesSaved.imagesArrayListPaths, mToolbar, imagesHorizontalList);
            mViewPager.setAdapter(adapter);
            hAdapter = new HorizontalListAdapters(this, ImagesSaved.imagesArrayListPaths, new OnImageClick() {
                @Override
                public void onClick(int pos) {
                    // A thumbnail tap scrolls the pager with animation; onPageSelected then syncs
                    // the rest.
                    mViewPager.setCurrentItem(pos, true);
                }
            });
        }else {
            adapter = new ViewPagerAdapter(this, IntruderAlertPhotos.fileArrayList, mToolbar, imagesHorizontalList);
            mViewPager.setAdapter(adapter);
            hAdapter = new HorizontalListAdapters(this, IntruderAlertPhotos.fileArrayList, new OnImageClick() {
                @Override
                public void onClick(int pos) {
                    mViewPager.setCurrentItem(pos, true);
                }
            });
        }

        imagesHorizontalList.setLayoutManager(mLayoutManager);
        imagesHorizontalList.setAdapter(hAdapter);
        hAdapter.notifyDataSetChanged();

        // Keeps the strip scroll, the highlighted thumbnail, currentPos and the title in step with
        // the pager.
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int pos) {
                imagesHorizontalList.scrollToPosition(pos);
                hAdapter.setSelectedItem(pos);
                currentPos = pos;
                if(isShowcase){
                    // The title shows a 1-based count: page index 2 of a 5-item list gives "3/5".
                    mToolbar.setTitle((currentPos + 1) + "/" + ImagesSaved.imagesArrayListPaths.size());
                }else{
                mToolbar.setTitle((currentPos + 1) + "/" + IntruderAlertPhotos.fileArrayList.size());
            }
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Applied after the listener is added, so moving to a nonzero start page also runs
        // onPageSelected.
        hAdapter.setSelectedItem(currentPos);
        mViewPager.setCurrentItem(currentPos);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        // The up arrow acts like Back; super is still called afterwards.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
