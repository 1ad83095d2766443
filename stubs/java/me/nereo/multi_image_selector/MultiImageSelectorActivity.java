/*
 * Stand-in for me.nereo.multi_image_selector.MultiImageSelectorActivity of the multi-image-selector
 * library (not served by any registry), with the library's extra names. Instead of the library's
 * image grid it lists the device's images (MediaStore) in a plain ListView; an optional first row
 * takes a photo. The chosen paths go back as ArrayList<String> under EXTRA_RESULT.
 */
package me.nereo.multi_image_selector;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择页：单选时点一张即返回，多选时勾选后点“完成”返回。
 */
public class MultiImageSelectorActivity extends Activity {

    public static final String EXTRA_SELECT_MODE = "select_count_mode";
    public static final String EXTRA_SHOW_CAMERA = "show_camera";
    public static final String EXTRA_RESULT = "select_result";

    public static final int MODE_SINGLE = 0;
    public static final int MODE_MULTI = 1;

    /** Most images multi mode returns (the library's default count). */
    private static final int MAX_COUNT = 9;
    private static final int REQUEST_CAMERA = 100;
    private static final int REQUEST_PERMISSION = 110;

    private int mMode;
    private boolean mShowCamera;

    /** Image paths, in list order after the optional camera row. */
    private final ArrayList<String> mImages = new ArrayList<>();
    private ListView mListView;
    private Button mDoneButton;
    private Uri mCameraUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The selection limit is the fixed MAX_COUNT of 9. The library also reads a maximum-count
        // extra from the intent, which this stub neither defines nor reads.
        mMode = intent.getIntExtra(EXTRA_SELECT_MODE, MODE_MULTI);
        mShowCamera = intent.getBooleanExtra(EXTRA_SHOW_CAMERA, true);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mDoneButton = new Button(this);
        mDoneButton.setVisibility(mMode == MODE_MULTI ? View.VISIBLE : View.GONE);
        mDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWith(getCheckedPaths());
            }
        });
        root.addView(mDoneButton, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListView = new ListView(this);
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        TextView empty = new TextView(this);
        empty.setText("没有图片");
        empty.setPadding(32, 32, 32, 32);
        root.addView(empty, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mListView.setEmptyView(empty);
        setContentView(root);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onRowClick(position);
            }
        });

        String permission = Build.VERSION.SDK_INT >= 33
                ? Manifest.permission.READ_MEDIA_IMAGES : Manifest.permission.READ_EXTERNAL_STORAGE;
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, REQUEST_PERMISSION);
        } else {
            loadImages();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_PERMISSION) {
            // Without the permission the list stays empty; the camera row still works.
            loadImages();
        }
    }

    /** Reads the image paths from MediaStore, newest first, and fills the list. */
    private void loadImages() {
        mImages.clear();
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).exists()) {
                    mImages.add(path);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        ArrayList<String> rows = new ArrayList<>();
        if (mShowCamera) {
            rows.add("拍照");
        }
        rows.addAll(mImages);
        int rowLayout = mMode == MODE_MULTI
                ? android.R.layout.simple_list_item_multiple_choice : android.R.layout.simple_list_item_1;
        mListView.setChoiceMode(mMode == MODE_MULTI ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE);
        mListView.setAdapter(new ArrayAdapter<>(this, rowLayout, rows));
        updateDoneButton();
    }

    private int cameraRows() {
        return mShowCamera ? 1 : 0;
    }

    private void onRowClick(int position) {
        if (position < cameraRows()) {
            mListView.setItemChecked(position, false);
            openCamera();
            return;
        }
        if (mMode == MODE_SINGLE) {
            ArrayList<String> result = new ArrayList<>();
            result.add(mImages.get(position - cameraRows()));
            finishWith(result);
            return;
        }
        if (getCheckedPaths().size() > MAX_COUNT) {
            mListView.setItemChecked(position, false);
            Toast.makeText(this, "最多选择" + MAX_COUNT + "张", Toast.LENGTH_SHORT).show();
        }
        updateDoneButton();
    }

    private ArrayList<String> getCheckedPaths() {
        ArrayList<String> paths = new ArrayList<>();
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        for (int i = 0; checked != null && i < checked.size(); i++) {
            int position = checked.keyAt(i);
            if (checked.valueAt(i) && position >= cameraRows()) {
                paths.add(mImages.get(position - cameraRows()));
            }
        }
        return paths;
    }

    private void updateDoneButton() {
        mDoneButton.setText("完成(" + getCheckedPaths().size() + "/" + MAX_COUNT + ")");
    }

    /** The photo is written to a new MediaStore entry, whose file path is returned. */
    private void openCamera() {
        // Inserting the entry before the camera runs leaves a kept photo among the device's images
        // after this screen returns. The library instead has the camera write to a temporary file
        // that it creates itself.
        mCameraUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        if (mCameraUri == null) {
            Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraUri);
        try {
            startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            getContentResolver().delete(mCameraUri, null, null);
            Toast.makeText(this, "无法拍照", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAMERA || mCameraUri == null) {
            return;
        }
        if (resultCode != RESULT_OK) {
            getContentResolver().delete(mCameraUri, null, null);
            return;
        }
        ArrayList<String> result = mMode == MODE_MULTI ? getCheckedPaths() : new ArrayList<String>();
        Cursor cursor = getContentResolver().query(mCameraUri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst() && cursor.getString(0) != null) {
                result.add(cursor.getString(0));
            }
            cursor.close();
        }
        finishWith(result);
    }

    private void finishWith(ArrayList<String> paths) {
        Intent data = new Intent();
        data.putStringArrayListExtra(EXTRA_RESULT, paths);
        setResult(RESULT_OK, data);
        finish();
    }
}
