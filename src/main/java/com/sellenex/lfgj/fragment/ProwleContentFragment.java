/*
 * A patrol-page fragment that shows a fixed checklist, a unit picker popup and a page counter from
 * 1 to 5 echoed into the host activity's header, plus a grid of attached photos. Photos arrive
 * through onActivityResult, either from the camera (request 102, written to tempFile) or from
 * ImageBucketChooseActivity (request 101, a list of ImageItem). Each photo is downsampled by
 * getimage, wrapped in a Type with its File, and appended to both images and FileTypes, which grow
 * and shrink together and are capped at 9 entries. The grid adapter renders FileTypes, and a long
 * press deletes the same index from both lists.
 */
package com.sellenex.lfgj.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sellenex.lfgj.R;
import com.sellenex.lfgj.activity.PatrolActivity;
import com.sellenex.lfgj.constant.Command;
import com.sellenex.lfgj.constant.Futil;
import com.sellenex.lfgj.entity.ImageItem;
import com.sellenex.lfgj.entity.Type;
import com.sellenex.lfgj.image.ImageBucketChooseActivity;
import com.sellenex.lfgj.view.DividerGridItemDecoration;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ProwleContentFragment extends Fragment implements View.OnClickListener {

    private RecyclerView rvContent, rvImg;
    private ImageView ivLastPager, ivNextPager, ivCamara, ivPhoto, ivComfirm;
    private CommonAdapter commonAdapter;
    private TextView tvUnit;

    /**
     * Current page number, kept between 1 and 5 by the previous/next buttons and shown as the page
     * counter and unit label.
     */
    public int i = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the camera output path, so a request-102 result delivered after the fragment
        // was recreated can still find the photo file.
        if (savedInstanceState != null && savedInstanceState.getString("tempFile") != null) {
            tempFile = new File(savedInstanceState.getString("tempFile"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (tempFile != null) {
            outState.putString("tempFile", tempFile.getPath());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.fragment_prowled_content, null);

        initView(view);

        return view;
    }

    private void initView(View view) {
        view.findViewById(R.id.patrol_main_lil3_renwu).setOnClickListener(this);
        view.findViewById(R.id.patrol_main_lil3_danyuan).setOnClickListener(this);
        view.findViewById(R.id.patrol_main_lil3_neirong).setOnClickListener(this);
        view.findViewById(R.id.patrol_main_lil3_beizhu).setOnClickListener(this);

        rvContent = (RecyclerView) view.findViewById(R.id.rv_content);
        rvImg = (RecyclerView) view.findViewById(R.id.rv_img);

        view.findViewById(R.id.iv_last_pager).setOnClickListener(this);
        view.findViewById(R.id.iv_next_pager).setOnClickListener(this);
        view.findViewById(R.id.iv_camara).setOnClickListener(this);
        view.findViewById(R.id.iv_photo).setOnClickListener(this);
        view.findViewById(R.id.iv_comfirm).setOnClickListener(this);

        tvUnit = (TextView) view.findViewById(R.id.tv_unit);

        rvContent.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Photo thumbnails are laid out four per row.
        rvImg.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));
        rvImg.addItemDecoration(new DividerGridItemDecoration(getActivity()));

        // Six fixed checklist entries; final so the anonymous adapter can index into it by
        // position.
        final List<String> contents = new ArrayList<>();
        contents.add("监控系统:摄像机是否正常");
        contents.add("监控系统:摄像机是否正常");
        contents.add("监控系统:摄像机是否正常");
        contents.add("监控系统:摄像机是否正常");
        contents.add("监控系统:摄像机是否正常");
        contents.add("监控系统:摄像机是否正常");

        rvContent.setAdapter(new CommonAdapter<String>(getActivity(), R.layout.item_system, contents) {
            @Override
            protected void convert(ViewHolder holder, String s, int position) {
                holder.setText(R.id.tv_system_text, contents.get(position));
            }
        });



        // The adapter holds the FileTypes list itself, so every add or remove on FileTypes must be
        // followed by notifyDataSetChanged for the grid to match.
        commonAdapter = new CommonAdapter<Type>(getActivity(), R.layout.photo_item_published_grida, FileTypes) {
            @Override
            protected void convert(ViewHolder holder, final Type type, final int position) {

                // type.getBm() may be null when a file could not be decoded, so it is logged with
                // String.valueOf here.
                Log.d("this is typeFile", String.valueOf(type.getBm()));
                // Every cell hides the show view and displays the thumbnail bitmap; a null bitmap
                // from a failed decode leaves the image view empty.
                holder.setVisible(R.id.show, false);
                holder.setVisible(R.id.item_grida_image, true);
                holder.setImageBitmap(R.id.item_grida_image, type.getBm());

                holder.setOnLongClickListener(R.id.lil, new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {

                        // Deletion is offered only when the list is non-empty and the bound
                        // position is not one past its end; the listener always returns true, so
                        // the long press is consumed either way.
                        if (position != FileTypes.size() && FileTypes.size() > 0) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("亲，你确定要删除这个吗？");
                            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();

                                    // The same index is removed from both lists, which keeps them
                                    // aligned only because every add elsewhere appends to both in
                                    // the same order.
                                    FileTypes.remove(position);
                                    commonAdapter.notifyDataSetChanged();
                                    images.remove(position);
                                }
                            });
                            builder.setNegativeButton("取消", null);
                            builder.create().show();
                        }

                        return true;
                    }
                });
            }
        };

        rvImg.setAdapter(commonAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // Builds a full-screen popup at the bottom listing six units.
            case R.id.patrol_main_lil3_danyuan:

                View viewPop = View.inflate(getActivity(), R.layout.popwindow_unit, null);
                final PopupWindow popupWindow = new PopupWindow(viewPop,
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                RecyclerView rvUnit = (RecyclerView) viewPop.findViewById(R.id.rv_unit);
                rvUnit.setLayoutManager(new LinearLayoutManager(getActivity()));

                final List<String> unit = new ArrayList<>();
                unit.add("1单元");
                unit.add("2单元");
                unit.add("3单元");
                unit.add("4单元");
                unit.add("5单元");
                unit.add("6单元");
                rvUnit.setAdapter(new CommonAdapter<String>(getActivity(), R.layout.item_unit, unit) {
                    @Override
                    protected void convert(final ViewHolder holder, String s, int position) {
                        holder.setText(R.id.tv_unit, unit.get(position));
                        // Every bind resets the radio button to unchecked, and a tap checks only
                        // that row's holder; the choice is not stored anywhere.
                        holder.setChecked(R.id.rb_select, false);
                        holder.setOnClickListener(R.id.rv_root, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                holder.setChecked(R.id.rb_select, true);

                            }
                        });
                    }
                });

                // A semi-transparent black background (alpha 0xb0) dims whatever is behind the
                // popup.
                ColorDrawable dw = new ColorDrawable(0xb0000000);
                popupWindow.setBackgroundDrawable(dw);
                popupWindow.setFocusable(true);
                popupWindow.setAnimationStyle(R.style.PopupAnimation);
                popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);

                // Any touch on the popup's root view dismisses it; returning false leaves the
                // event unconsumed.
                viewPop.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                        return false;
                    }
                });

                break;
            case R.id.patrol_main_lil3_neirong:
                if (rvContent.getVisibility() == View.VISIBLE) {
                    rvContent.setVisibility(View.GONE);
                } else {
                    rvContent.setVisibility(View.VISIBLE);
                }

                break;
            // Decrement first, then clamp: on page 1, i becomes 0, is reset to 1, and the header
            // is not touched. On page 3 it becomes 2, and the header and unit label show 2. The
            // cast requires the host activity to be a PatrolActivity.
            case R.id.iv_last_pager:
                i--;
                if (i < 1) {
                    i = 1;
                } else {
                    PatrolActivity activity = (PatrolActivity) getActivity();
                    activity.setMiddleTextview(activity.header,"巡查"+i+"/5");
                    tvUnit.setText(i + "单元");
                }
                break;
            // Mirror of the previous button: on page 5, i becomes 6, is clamped back to 5, and the
            // header is not updated.
            case R.id.iv_next_pager:
                i++;
                if (i > 5) {
                    i = 5;
                } else {
                    PatrolActivity activity = (PatrolActivity) getActivity();
                    activity.setMiddleTextview(activity.header,"巡查"+i+"/5");
                    tvUnit.setText(i + "单元");
                }

                break;
            case R.id.iv_camara:
                // 激活相机
                Intent photointent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);
                // The timestamped file in Command.IMAGE_DIR is kept in tempFile so that
                // onActivityResult and onSaveInstanceState can reach it.
                tempFile = new File(Command.IMAGE_DIR, getPhotoFileName());
                Log.d("this is tempFile", tempFile.toString());
                // 从文件中创建uri
                Uri uri = Uri.fromFile(tempFile);
                // With EXTRA_OUTPUT set, the camera writes the full image to tempFile instead of
                // returning it in the result Intent.
                photointent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                // 开启一个带有返回值的Activity，请求码为102
                startActivityForResult(photointent, 102);
                break;
            case R.id.iv_photo:
                Intent intentPhoto = new Intent(getActivity(),ImageBucketChooseActivity.class);
                // The picker is given no practical limit; the 9-photo cap is applied when the
                // results come back.
                intentPhoto.putExtra("can_add_image_size",Integer.MAX_VALUE);
                startActivityForResult(intentPhoto,101);
                break;
            case R.id.iv_comfirm:
                // Confirm simply closes the host activity.
                getActivity().finish();
                break;
        }
    }

    /**
     * images holds the files and FileTypes holds bitmap-plus-file pairs for the grid; both are
     * expected to have the same length and order.
     */
    public List<File> images = new ArrayList<>();
    private File tempFile;
    private List<Type> FileTypes = new ArrayList<Type>();

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.d("this is 102", "-1===" + requestCode + "---" + resultCode);

        // -1 is Activity.RESULT_OK, so only a completed capture is processed. Because 102 is not
        // 101, the else branch below also passes camera results to super.
        if (-1 == resultCode  && requestCode == 102) {
            startPhotoZoom1();
        }
        // The picker result is handled whenever data is non-null, regardless of resultCode.
        if (requestCode == 101 && data != null) {

            List<ImageItem> incomingDataList = (List<ImageItem>) data.getSerializableExtra("image_list");
            Log.d("this is size size", images.size() + "====" + FileTypes.size());
            if (incomingDataList.size() > 0) {

                for (int i = 0; i < incomingDataList.size(); i++) {

                    File filephoto = new File(incomingDataList.get(i).getSourcePath());

                    //压缩比

                    Bitmap bitmap = getimage(incomingDataList.get(i).getSourcePath());
                    Log.d("TAG", incomingDataList.get(i).getSourcePath() + "");
                    Type t = new Type();
                    t.setBm(bitmap);
                    t.setFile(filephoto);

                    // The cap is checked before each append, so with 7 photos already attached,
                    // picking 4 adds 2, then shows the toast and stops the loop.
                    if (images.size() >= 9) {
                        Futil.showToast(getActivity(), "最多9张图片");
                        break;
                    }
                    if (FileTypes.size() >= 9) {
                        Futil.showToast(getActivity(), "最多9张图片");
                        break;
                    }

                    images.add(filephoto);
                    FileTypes.add(t);

                }
                // The grid is refreshed once after the loop rather than once per added photo.
                commonAdapter.notifyDataSetChanged();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }


    /**
     * 用当前时间给取得的图片命名
     *
     * @return
     */
    @SuppressLint("SimpleDateFormat")
    private String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quoted 'IMG' is literal text, so the name is IMG_ followed by the date and the time
        // to the second, plus .jpg.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * 压缩拍照得到的图片并加入列表
     */
    private void startPhotoZoom1() {

        // tempFile must be non-null here; it is set by the camera button or restored in onCreate.
        Log.v("TAG", tempFile.toString() + "+++===");
        Bitmap bitmap = getimage(tempFile.toString());
        String longTime = System.currentTimeMillis() + "";
        // The downsampled bitmap goes to writtenWordsFragment.cQuality, named by the current
        // millisecond count, and the File it returns is stored in the lists instead of tempFile.
        File file = writtenWordsFragment.cQuality(bitmap, longTime);

        Type t = new Type();
        t.setBm(bitmap);
        t.setFile(file);
        // The cap is checked after decoding; at 9 photos the new one is dropped and only a toast
        // is shown.
        if (images.size() >= 9) {
            Futil.showToast(getActivity(), "最多9张图片");
            return;
        }
        if (FileTypes.size() >= 9) {
            Futil.showToast(getActivity(), "最多9张图片");
            return;
        }
        images.add(file);
        FileTypes.add(t);
        commonAdapter.notifyDataSetChanged();

    }

    /**
     * 将图片压缩
     */
    private Bitmap getimage(String srcPath) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and returns no bitmap. The second pass,
        // with inJustDecodeBounds reset, does the real decode.
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        newOpts.inJustDecodeBounds = false;
        int w = newOpts.outWidth;
        int h = newOpts.outHeight;
        float hh = 1280f;
        float ww = 720f;
        int be = 1;
        // The sample factor is the long side divided by 720 for landscape or by 1280 for portrait.
        // A 4000x3000 image gives 4000/720 = 5, and a 3000x4000 image gives 4000/1280 = 3. Square
        // images use the landscape branch.
        if (w >= h && w > ww) {
            be = (int) (newOpts.outWidth / ww);
        } else if (w < h && h > hh) {
            be = (int) (newOpts.outHeight / hh);
        }
        // Images within the limits keep be at 1, and the int cast truncates, so 1000x700 gives
        // 1000/720 = 1.38, which becomes 1. An unreadable file reports negative bounds, leaves be
        // at 1, and decodeFile then returns null.
        if (be <= 0)
            be = 1;
        // BitmapFactory rounds inSampleSize down to a power of two, so be = 5 actually decodes at
        // 1/4 size.
        newOpts.inSampleSize = be;
        bitmap = BitmapFactory.decodeFile(srcPath, newOpts);
        return bitmap;
    }


}
