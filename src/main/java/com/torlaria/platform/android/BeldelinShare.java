/*
 * Shares an image through the system chooser, optionally stamping a code string onto it first.
 * shareWebImg downloads the image once and caches it as a PNG named by the md5 of its URL, while
 * shareLocalImg decodes an existing file. Both work on a new thread and then call shareImage,
 * which writes the final bitmap as img.png in the image directory and launches ShareActivity to
 * send it through a FileProvider URI. dumpFileDir is instance state set by getFileDir and must be
 * resolved before any save or share, so each public entry point resolves it first. The listener
 * gets -1 on failure and the chooser's result code otherwise.
 */
package com.torlaria.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.torlaria.platform.android.common.BeldelinActivityControl;
import com.torlaria.platform.android.common.BeldelinActivityUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BeldelinShare {

	private final static BeldelinShare instance = new BeldelinShare();

	/**
	 * Absolute path of the image directory; it is empty until getFileDir runs and is overwritten
	 * by every entry point call.
	 */
	String dumpFileDir="";

	private BeldelinShare() {
		
	}
	
	public static BeldelinShare getInstance() {
		return instance;
	}
	
	/**
	 * 分享网络图片和code
	 */
	public void shareWebImg(final Activity activity, final String title, final String code, final String url,  final int size, final int x, final int y, final int color, final TorlaRia.DialogListener listener){
	    // The md5 of the URL names the cache file, so a later call with the same URL reuses the
	    // saved image instead of downloading it again.
	    final String imageName = BeldelinUtil.md5(url);
		getFileDir(activity);
		Thread t = new Thread() {
			
			@Override
			public void run() {

			    Bitmap bitmapA = null;
				File file = new File(dumpFileDir+ "/" +imageName+".png");
				if(file.exists()){
                    bitmapA = decodeFile(dumpFileDir + "/" + imageName+".png");
                }else {
                    // A failed download yields null, which the check below reports to the listener
                    // as -1.
                    bitmapA = getImageBitmap(url);
                    if(bitmapA != null){
                        saveImg(activity,bitmapA,dumpFileDir,imageName);
                    }
                }
                if(bitmapA == null){
                    if(listener!=null){
                        listener.onComplete(-1, "share pic error");
                    }
                    return;
                }
                Bitmap bitmapB = null;
				// With a null or empty code the decoded bitmap is shared unchanged; otherwise a
				// copy with the text drawn on it is shared.
				if (!TextUtils.isEmpty(code)) {
                    bitmapB = printStrInBitmap(bitmapA, code, size, x,
                            y, color);
                }else{
                    bitmapB = bitmapA;
                }
				shareImage(activity, bitmapB,title,listener);
			}
		};
		t.start();
		
	}
	
	public void shareLocalImg(final Activity activity, final String title, final String code, final String path, final int size, final int x, final int y, final int color, final TorlaRia.DialogListener listener){
		getFileDir(activity);
		Thread t = new Thread() {
			
			@Override
			public void run() {
				File file = new File(path);
				// A missing file ends the thread without calling the listener, while a file that
				// fails to decode reports -1.
				if(!file.exists())return;
				
				Bitmap bitmapA = decodeFile(path);
				if(bitmapA == null){
					if(listener!=null){
						listener.onComplete(-1, "share pic error");
					}
					return;
				}
				Bitmap bitmapB = null;
				if (!TextUtils.isEmpty(code)) {
	                bitmapB = printStrInBitmap(bitmapA, code, size, x,
	                        y, color);
	            }else{
	                bitmapB = bitmapA;
	            }
				shareImage(activity, bitmapB,title,listener);
			}
		};
		t.start();
		
	}

	/**
	 * Decodes in two passes: the first reads only the bounds, the second decodes at sample size 1,
	 * which is full resolution. Returns null and logs when the file is missing or decoding fails.
	 */
	private Bitmap decodeFile(String path){
        Bitmap b = null;
        try { 
            //Decode image size 
            File f = new File(path);
            if(!f.exists()) return null;
            
            BitmapFactory.Options o = new BitmapFactory.Options();
            o.inJustDecodeBounds = true;

            FileInputStream fis = new FileInputStream(f);
            try {
                BitmapFactory.decodeStream(fis, null, o);
            } finally {
                fis.close();
            }

            int scale = 1;

            //Decode with inSampleSize 
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = scale;
            fis = new FileInputStream(f);
            try {
                b = BitmapFactory.decodeStream(fis, null, o2);
            } finally {
                fis.close();
            }
        } catch (Exception e) {
        	BeldelinUtil.logd("BeldelinShare",e.getMessage());
        }
        return b;
    }


    /**
     * Downloads and decodes an image on the calling thread; returns null on any connection error
     * or when the body is not a decodable image.
     */
    public static Bitmap getImageBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL imgUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) imgUrl.openConnection();
            try {
                conn.setDoInput(true);
                conn.connect();
                InputStream is = conn.getInputStream();
                try {
                    bitmap = BitmapFactory.decodeStream(is);
                } finally {
                    is.close();
                }
            } finally {
                conn.disconnect();
            }
        } catch (Exception e) {
            BeldelinUtil.logd("beldelinShare",e.getMessage());
        }
        return bitmap;
    }


    /**
     * Saves the bitmap into the image directory and returns its path, for example
     * .../Images/photo.png for imageName photo; the path is returned even when the write fails.
     */
    public String saveImgInGameDir(Context context,Bitmap bitmap,String imageName){
        getFileDir(context);
        saveImg(context, bitmap, dumpFileDir, imageName);
        return dumpFileDir+"/"+imageName+".png";
    }

	/**
	 * Prefers the app-specific external Images directory; when that is unavailable (null) it falls
	 * back to an Images folder under internal files, which is created here when missing.
	 */
	private void getFileDir(Context context){
        File dumpFile = context.getExternalFilesDir("Images");
        if(dumpFile==null){
            File relativeLocation = context.getFilesDir();
            dumpFile = new File(relativeLocation.getPath() + "/Images");
            dumpFile.mkdirs();
        }
        dumpFileDir = dumpFile.getAbsolutePath();
	}

    /**
     * Writes the bitmap as PNG, where the quality value has no effect, to dir/imageName.png,
     * replacing any existing file, then broadcasts a media scan for its FileProvider URI. Any
     * failure, including a null bitmap, is only logged.
     */
    private void saveImg(Context context,Bitmap bitmap,String dir,String imageName){
        FileOutputStream fos;
        try {
            File file = new File(dir + "/" + imageName+".png");
            fos = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.flush();
            } finally {
                fos.close();
            }
            Uri imageUri = FileProvider.getUriForFile(context,"com.beldelin.fileprovider",file);
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,imageUri));
        } catch (Exception e) {
            BeldelinUtil.logd("beldelinShare",e.getMessage());
        }
    }
	
	/**
	 * 在图片上绘制文字
	 */
	private Bitmap printStrInBitmap(Bitmap bitmapA, String number,
	                                int size, int x, int y, int color) {
	    // Copies the source into a new ARGB_8888 bitmap of the same size, then draws the text in
	    // bold, centred horizontally on x.
	    int w = bitmapA.getWidth();
	    int h = bitmapA.getHeight();
	    Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	    Canvas canvas = new Canvas(bm);
	    Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	    paint.setDither(true);   
	    paint.setFilterBitmap(true);
	    canvas.drawBitmap(bitmapA, new Rect(0, 0, w, h),new Rect(0, 0, w, h), paint);
	    paint.setTextAlign(Paint.Align.CENTER);
	    paint.setTypeface(Typeface.DEFAULT_BOLD);
	    paint.setColor(color);
	    paint.setTextSize(size);
	    Paint.FontMetrics fm = paint.getFontMetrics();
	    // The baseline is moved down by a quarter of the font's line height so the text sits near
	    // y vertically; a 40 px line height gives a 10 px offset, so y=100 draws at baseline 110.
	    canvas.drawText(String.valueOf(number), x, y + (fm.bottom - fm.top)/4, paint);
	    canvas.save();
	    // Marks the result opaque, so any transparency in the source is dropped.
	    bm.setHasAlpha(false);
	    bm.prepareToDraw();
	    return bm;
	}
	
	
	/**
	 * Runs in a host activity started by BeldelinActivityUtil; the activity field and the lifecycle
	 * callbacks come from BeldelinActivityControl. It shares the img.png that shareImage has just
	 * written under path.
	 */
	class ShareActivity extends BeldelinActivityControl {
		Bitmap drawable;
		String title;
		TorlaRia.DialogListener listener;
		String path;
		ShareActivity(Bitmap drawable,String title,TorlaRia.DialogListener listener,String path){
			this.drawable = drawable;
			this.title = title;
			this.listener = listener;
			this.path = path;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			try {
			    Intent shareOKIntent = new Intent(android.content.Intent.ACTION_SEND);
	            shareOKIntent.setType("image/*");
	                  
	            // This fixed name must match the img name that shareImage passes to saveImg.
	            File file = new File(path,"img.png");
				Uri imageUri = FileProvider.getUriForFile(activity,"com.beldelin.fileprovider",file);
	            // Lets the receiving app read the content URI.
	            shareOKIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
	            shareOKIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
	            shareOKIntent.putExtra(Intent.EXTRA_SUBJECT, title);
	            shareOKIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	            // Request code 115 is matched in onActivityResult to deliver the result.
	            activity.startActivityForResult(Intent.createChooser(shareOKIntent, title), 115);
	        }catch(Exception e){
	        	// On failure the host activity is closed and the listener gets -1; the null checks
	        	// below only add detail to the log.
	        	activity.finish();
	            if(listener !=null){
	                listener.onComplete(-1, "分享失败");
	            }
	            BeldelinUtil.logd("beldelinShare",e.getMessage());
	            if(drawable == null){
	            	BeldelinUtil.logd("beldelinShare","drawable is null");
	            }
	            if(activity == null){
	            	BeldelinUtil.logd("beldelinShare","activity is null");
	            }
	        }
		}
		
		@Override
		public void onResume() {
			super.onResume();
		}
		
		@Override
		public void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The host activity is finished only when a listener exists, while the progress dialog
			// shown by shareImage is hidden on every result.
			if(requestCode == 115){
                if(listener != null){
                	listener.onComplete(resultCode, "share complete");
                	activity.finish();
                }
            }
			BeldelinToastUtil.hideProgressDialog();
		}

	}
	
	/**
	 * Needs dumpFileDir already set. It shows the loading dialog, overwrites img.png with the
	 * bitmap, then starts ShareActivity; the save runs on the caller's thread, which is the worker
	 * thread for both share entry points.
	 */
	private void shareImage(final Context context,final Bitmap bitmap,final String title,final TorlaRia.DialogListener listener){
		BeldelinToastUtil.showProgressDialog(context, "", "loading");
		saveImg(context, bitmap, dumpFileDir, "img");
		BeldelinActivityUtil.start(context, new ShareActivity(bitmap,title,listener,dumpFileDir));
	}
}
