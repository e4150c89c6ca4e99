/*
 * Lets the user crop and rotate one image, then returns the saved result to the caller. The image
 * path comes from the "imagepath" extra, read from the intent or from the bundle kept across
 * recreation. The decoded bitmap is shown in a CropImageView and handed to a CropImage, which can
 * post SHOW_PROGRESS and REMOVE_PROGRESS to the handler. Confirming writes the crop through
 * BitmapUitl.saveBmpToSd and finishes with RESULT_OK and the path under "imgpath"; a failed load
 * finishes with RESULT_CANCELED.
 */
package com.valvitec.sport.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.valvitec.sport.R;
import com.valvitec.sport.tool.util.ActivityUtils;
import com.valvitec.sport.tool.util.BitmapUitl;
import com.valvitec.sport.tool.util.CropImage;
import com.valvitec.sport.tool.util.CropImageView;
import com.valvitec.sport.tool.util.actionbar.ActionBar;

public class ImageFilterCropActivity extends BaseActivity implements
        View.OnClickListener {
    /**
     * Extras for this screen, kept across recreation so the same image path is used after a
     * restart.
     */
    private Bundle b = null;
    private CropImageView mDisplay;
    private Bitmap mBitmap;
    private CropImage mCropImage;
    private ProgressBar mProgressBar;
    public static final int SHOW_PROGRESS = 0;
    public static final int REMOVE_PROGRESS = 1;
    private ActionBar header;

    // 右旋转
    private ImageView mRight;

    // 左旋转
    private ImageView mLeft;

    private String mPath;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, the extras saved in onSaveInstanceState take precedence over the
        // intent's.
        if (savedInstanceState != null) {
            b = savedInstanceState.getBundle("bundle");
        }

        setContentView(R.layout.common_imagecrop);
        mContext = this;

        // The views must exist before initEvents attaches listeners and before init shows the
        // bitmap in mDisplay.
        initViews();
        initEvents();

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBundle("bundle", b);
        super.onSaveInstanceState(outState);
    }

    private void init() {
        // If neither source gives extras, a null mPath is passed on as it is; a null bitmap or any
        // exception ends the screen with a toast and RESULT_CANCELED.
        if (b == null) {
            b = getIntent().getExtras();
        }
        if (b != null) {
            mPath = b.getString("imagepath");
        }
        try {
            mBitmap = BitmapUitl.getimagebmpCompress(mPath);
            if (mBitmap != null) {
                resetImageView(mBitmap);
            } else {
                ActivityUtils.toast(this, getString(R.string.notfound));
                setResult(RESULT_CANCELED);
                finish();
            }
        } catch (Exception e) {
            ActivityUtils.toast(this, getString(R.string.notfound));
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    /**
     * 重新设置 图片显示
     *
     * @param bitmap
     */
    private void resetImageView(Bitmap bitmap) {
        // The view is cleared before the new bitmap is set, and a fresh CropImage is built on it
        // with the handler for progress messages.
        mDisplay.clear();
        mDisplay.setImageBitmap(bitmap);
        mDisplay.setImageBitmapResetBase(bitmap, true);
        mCropImage = new CropImage(this, mDisplay, handler);
        mCropImage.crop(bitmap);
    }

    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {

                case REMOVE_PROGRESS:
                    // Dropping pending SHOW_PROGRESS messages stops a queued show from bringing
                    // the bar back after it was hidden.
                    handler.removeMessages(SHOW_PROGRESS);
                    mProgressBar.setVisibility(View.INVISIBLE);
                    break;
                case SHOW_PROGRESS:
                    mProgressBar.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    };

    protected void initViews() {
        header = (ActionBar) findViewById(R.id.ll_imgcrop_headerbar);
        header.init(R.drawable.ic_left_arrow_white, 0, 0, R.string.btn_ok,
                R.string.image_cut);
        header.setOnLeftClickListener(this);
        mDisplay = (CropImageView) findViewById(R.id.imagefilter_crop_display);
        mProgressBar = (ProgressBar) findViewById(R.id.imagefilter_crop_progressbar);
        mLeft = (ImageView) findViewById(R.id.img_filter_crop_left);
        mRight = (ImageView) findViewById(R.id.img_filter_crop_right);
    }

    protected void initEvents() {
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        // This listener is set after the one given in initViews, so the back arrow finishes with
        // the default RESULT_CANCELED.
        header.setOnLeftClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        header.setOnRightClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The cropped bitmap is passed with mPath and 100, and the returned path decides
                // whether the extra is added.
                String imgPath = BitmapUitl.saveBmpToSd(mCropImage.cropAndSave(),
                        mPath, 100);
                Intent intent = new Intent();
                if (imgPath != null) {
                    intent.putExtra("imgpath", imgPath);
                } else {
                    ActivityUtils.toast(mContext, getString(R.string.notfound));
                }
                // RESULT_OK is returned even when saving failed, in which case the caller finds no
                // imgpath extra.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 左旋转
            case R.id.img_filter_crop_left:
                mCropImage.startRotate(270);
                break;

            // 右旋转
            case R.id.img_filter_crop_right:
                mCropImage.startRotate(90);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the decoded bitmap's pixels; mBitmap is null if loading produced no bitmap.
        if (mBitmap != null)
            mBitmap.recycle();
        super.onDestroy();
    }
}
