/*
 * Runs a landscape drawing screen around a DrawEngine. onCreate restores color, alpha and brush
 * size from shared preferences, loads an optional starting picture and starts the engine worker;
 * onStop writes those settings back. Group buttons toggle one of five panels and set the engine's
 * work status, while penWorkStatus, shapeWorkStatus and shape3dWorkStatus keep the last tool of
 * each group so that reopening a group restores it. A gallery picture becomes an overlay that the
 * move and zoom buttons adjust until a group button merges it into the drawing, and onOk saves the
 * result as JPEG and returns its path.
 */
package com.zalbenor.picture3dmaker;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.listeners.ImageEditAlphaSeekListener;
import app.listeners.ImageEditColorListener;
import app.listeners.ImageEditSizeSeekListener;
import app.listeners.ImageEditSurfaceCallback;
import app.listeners.ImageEditTouchListener;
import app.dialog.ActionDialog;
import app.dialog.ColorPickerDialog;
import app.dialog.MessageDialog;
import app.picture.editor.util.BitmapProcessor;

import com.zalbenor.picture3dmaker.doc.DrawEngine;
import com.zalbenor.picture3dmaker.doc.DrawEngine.WORK_STATUS;
import com.zalbenor.picture3dmaker.widget.DrawableButton;
import com.zalbenor.picture3dmaker.widget.DrawableShape3DButton;
import com.zalbenor.picture3dmaker.widget.DrawableShapeButton;
import com.zalbenor.picture3dmaker.widget.DrawableSizeButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

/**
 * 编辑图片
 *
 */
public class ImageEditActivity extends AppCompatActivity {

	/**
	 * 绘图面板 SurfaceView
	 */
	public SurfaceView surfaceView = null;

	/**
	 * 绘图引擎
	 */
	public DrawEngine drawEngine = null;

	/**
	 * 形状面板
	 */
	public View shapePanel = null;

	/**
	 * 3D形状面板
	 */
	public View shape3dPanel = null;

	/**
	 * 粗细面板
	 */
	public View sizePanel = null;

	/**
	 * 画笔面板
	 */
	public View penPanel = null;

	/**
	 * 图片编辑面板
	 */
	public View imagePanel = null;

	/**
	 * 消息对话框
	 */
	public MessageDialog messageDialog = null;

	/**
	 * 动作对话框
	 */
	public ActionDialog actionDialog = null;

	/**
	 * 随机数对象
	 */
	public Random random = new Random(System.currentTimeMillis());
	
	/**
	 * 输出文件名称
	 */
	public String outputName = null;

	// >>>>> 右上的按钮 >>>>>

	/**
	 * 完成绘制按钮
	 */
	public DrawableButton okButton = null;

	/**
	 * 新建绘制按钮
	 */
	public DrawableButton newButton = null;

	/**
	 * 清除绘制按钮
	 */
	public DrawableButton clearButton = null;

	/**
	 * 更多右上按钮菜单（未实现）
	 */
	public DrawableButton moreButton = null;

	// <<<<< 右上的按钮 <<<<<

	// >>>>> 右下的按钮 >>>>>

	/**
	 * 导入图片按钮
	 */
	public DrawableButton imageButton = null;

	/**
	 * 形状按钮
	 */
	public DrawableShapeButton currentShapeButton = null;

	/**
	 * 3D形状按钮
	 */
	public DrawableShape3DButton current3dShapeButton = null;

	/**
	 * 笔头型号按钮
	 */
	public DrawableButton imageToolButton = null;

	/**
	 * 撤消按钮
	 */
	public DrawableButton undoButton = null;

	// <<<<< 右下的按钮 <<<<<

	// >>>>> 铅笔面板上的按钮 >>>>>

	/**
	 * 铅笔按钮
	 */
	public DrawableButton pencilButton = null;

	/**
	 * 画笔按钮
	 */
	public DrawableButton brushButton = null;

	/**
	 * 橡皮擦按钮
	 */
	public DrawableButton eraseButton = null;

	/**
	 * 彩笔按钮
	 */
	public DrawableButton fillButton = null;

	// <<<<< 铅笔面板上的按钮 <<<<<

	// >>>>> 形状面板上的按钮 >>>>>

	/**
	 * 直线按钮
	 */
	public DrawableShapeButton lineButton = null;

	/**
	 * 小球按钮
	 */
	public DrawableShape3DButton ballButton = null;

	/**
	 * 圆形按钮
	 */
	public DrawableShapeButton circleButton = null;

	/**
	 * 矩形按钮
	 */
	public DrawableShapeButton rectangleButton = null;

	/**
	 * 箭头按钮
	 */
	public DrawableShapeButton arrowButton = null;

	// <<<<< 形状面板上的按钮 <<<<<

	// >>>>> 3D形状面板上的按钮 >>>>>

	/**
	 * 星星按钮
	 */
	public DrawableShape3DButton starButton = null;

	/**
	 * 雪花按钮
	 */
	public DrawableShape3DButton snowflakeButton = null;

	/**
	 * 斜坡按钮
	 */
	public DrawableShape3DButton inclineButton = null;

	// <<<<< 3D形状面板上的按钮 <<<<<

	// >>>>> 画笔粗细的按钮 >>>>>

	/**
	 * 圆形画笔样式按钮
	 */
	public DrawableSizeButton circleSizeButton = null;

	/**
	 * 方型画笔样式按钮
	 */
	public DrawableSizeButton squareSizeButton = null;

	// <<<<< 画笔粗细的按钮 <<<<<

	// >>>>> 贴图上的按钮 >>>>>

	/**
	 * 上移按钮
	 */
	public DrawableButton moveTopButton = null;

	/**
	 * 左移按钮
	 */
	public DrawableButton moveLeftButton = null;

	/**
	 * 右移按钮
	 */
	public DrawableButton moveRightButton = null;

	/**
	 * 下移按钮
	 */
	public DrawableButton moveDownButton = null;

	/**
	 * 放大按钮
	 */
	public DrawableButton zoomInButton = null;

	/**
	 * 缩小按钮
	 */
	public DrawableButton zoomOutButton = null;
	
	/**
	 * 删除图片按钮
	 */
	public DrawableButton removeImageButton = null;

	// <<<<< 贴图上的按钮 <<<<<

	/**
	 * 画笔粗细文本
	 */
	public TextView brushSizeText = null;

	/**
	 * 画笔透明度文本
	 */
	public TextView alphaText = null;

	/**
	 * 画笔工作模式
	 */
	public WORK_STATUS penWorkStatus = WORK_STATUS.DOING_PEN;

	/**
	 * 图形工作模式
	 */
	public WORK_STATUS shapeWorkStatus = WORK_STATUS.DOING_LINE;

	/**
	 * 3D图形工作模式
	 */
	public WORK_STATUS shape3dWorkStatus = WORK_STATUS.DOING_BALL;

	/**
	 * 获取绘图引擎对象
	 *
	 * @return
	 */
	public static DrawEngine getDrawEngine(ImageEditActivity activity) {
		// These static accessors give listener objects the activity's fields. Each returns
		// whatever the field holds at call time, so it returns null before onCreate has set that
		// field.
		return activity.drawEngine;
	}

	/**
	 * 获取画笔粗细文本
	 *
	 * @return
	 */
	public static TextView getBrushSizeText(ImageEditActivity activity) {
		return activity.brushSizeText;
	}

	/**
	 * 获取画笔透明度文本
	 *
	 * @return
	 */
	public static TextView getAlphaText(ImageEditActivity activity) {
		return activity.alphaText;
	}

	/**
	 * 获取圆形画笔样式按钮
	 *
	 * @return
	 */
	public static DrawableSizeButton getCircleSizeButton(ImageEditActivity activity) {
		return activity.circleSizeButton;
	}

	/**
	 * 获取方形画笔样式按钮
	 *
	 * @return
	 */
	public static DrawableSizeButton getSquareSizeButton(ImageEditActivity activity) {
		return activity.squareSizeButton;
	}

	/**
	 * 二维点
	 */
	public static class Point {

		/**
		 * 构造函数
		 *
		 * @param x
		 * @param y
		 */
		public Point(float x, float y) {
			// The fields are public and mutable, so reading them directly and calling the getters
			// give the same values.
			this.x = x;
			this.y = y;
		}

		/**
		 * 获取位置x
		 *
		 * @return
		 */
		public float getX() {
			return x;
		}

		/**
		 * 获取位置y
		 *
		 * @return
		 */
		public float getY() {
			return y;
		}

		/**
		 * x位置
		 */
		public float x;

		/**
		 * y位置
		 */
		public float y;
	}

	/**
	 * 将dp值转换为px值
	 *
	 * @param dp
	 * @return
	 */
	public int dpToPx(double dp) {
		// densityDpi counts dots per inch, and 160 dpi is the baseline at which one dp equals one
		// pixel.
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		int densityDpi = metrics.densityDpi;
		// The product is truncated toward zero. For example, 1 dp gives 480/160 = 3 px at 480 dpi,
		// 1.5 becomes 1 px at 240 dpi, and 0.75 becomes 0 px at 120 dpi.
		return (int) (dp * densityDpi / 160d);
	}

	/**
	 * 加载Intent中的图片信息
	 *
	 * @param resultCode
	 * @param data
	 */
	public void loadImageFromResult(int resultCode, Intent data) {
		// Only a successful pick is handled. A cancelled pick leaves the canvas, the panels and
		// the button selection unchanged.
		if (resultCode == RESULT_OK) {
			Uri selectedImage = data.getData();
			ContentResolver contentResolver = this.getContentResolver();
			// The content URI is queried for its file-path column because the EXIF reader and
			// decodeFile below both take a path, not a URI.
			Cursor cursor = contentResolver.query(selectedImage, null, null, null, null);
			String picturePath = null;
			if (cursor != null) {
				// An empty cursor leaves picturePath null. The cursor is closed whether or not a
				// row was read.
				if (cursor.moveToFirst()) {
					int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					picturePath = cursor.getString(columnIndex);
				}
				cursor.close();
			}
			// Without a resolved path, nothing is loaded and no message is shown.
			if (picturePath != null) {

				try {
					// 读入旋转信息
					ExifInterface exifInterface = new ExifInterface(picturePath);
					// -1 is the fallback when the picture carries no orientation tag, and it skips
					// the rotation switch entirely.
					int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
					// 对图像进行旋转
					Bitmap bitmap;
					bitmap = BitmapFactory.decodeFile(picturePath);
					Matrix matrix = new Matrix();
					if (orientation != -1) {
						switch (orientation) {
							case ExifInterface.ORIENTATION_ROTATE_90:
								matrix.postRotate(90);
								// Rotating by 90 degrees swaps the dimensions, so a 400x300 decode
								// becomes 300x400. The final true enables filtering while the
								// pixels are resampled.
								bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
								break;
							case ExifInterface.ORIENTATION_ROTATE_180:
								matrix.postRotate(180);
								bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
								break;
							case ExifInterface.ORIENTATION_ROTATE_270:
								matrix.postRotate(270);
								bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
								break;
							// Any other orientation value keeps the bitmap exactly as decoded.
							default:
								break;
						}
					}

					BitmapProcessor processor = new BitmapProcessor();
					// The processor's result, not the rotated bitmap itself, is what becomes the
					// engine overlay.
					bitmap = processor.process(bitmap);

					// 设置到相关位置
					drawEngine.setOverlay(bitmap);
					// The image panel, which holds the move, zoom and remove buttons, is opened
					// only if it is not already showing. Opening it closes every other panel
					// first.
					if (imagePanel.getVisibility() != View.VISIBLE) {
						hideAllPanels();
						imagePanel.setVisibility(View.VISIBLE);
					}
					// Of the group buttons, only the import button is left highlighted.
					deselectToolButtons();
					imageButton.setSelected(true);
				} catch (IOException ie) {
					// Reading the EXIF data can throw IOException. In that case a long toast
					// appears and the overlay is not replaced.
					Toast.makeText(this, getString(R.string.read_error_msg), Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * 隐藏所有面板
	 */
	public void hideAllPanels() {
		// GONE is used rather than INVISIBLE, so hidden panels take no layout space. All five
		// panel references must already be set by findViewById, which onCreate does before calling
		// this.
		penPanel.setVisibility(View.GONE);
		sizePanel.setVisibility(View.GONE);
		shapePanel.setVisibility(View.GONE);
		shape3dPanel.setVisibility(View.GONE);
		imagePanel.setVisibility(View.GONE);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one onImageClick passes to startActivityForResult. Any other code
		// is handed to the superclass.
		switch (requestCode) {
			case 1: // 读入图片
				loadImageFromResult(resultCode, data);
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}

	}

	/**
	 * 点击了箭头
	 *
	 * @param view
	 */
	public void onArrawClick(View view) {
		// Every tool click follows the same order. It sets the engine mode, stores that mode in
		// the group's field so the group button can restore it, and updates and repaints the group
		// button's icon. It then redraws and closes all panels through refreshCanvas, and finally
		// moves the highlight to the clicked button.
		drawEngine.setWorkStatus(WORK_STATUS.DOING_ARROW);
		shapeWorkStatus = WORK_STATUS.DOING_ARROW;
		currentShapeButton.setShape(DrawableShapeButton.Shape.ARROW);
		currentShapeButton.invalidate();
		refreshCanvas();
		deselectShapeTools();
		arrowButton.setSelected(true);
	}

	/**
	 * 点击圆球
	 *
	 * @param view
	 */
	public void onBallClick(View view) {
		// The ball belongs to the 3D group, so its mode is stored in shape3dWorkStatus and shown
		// on current3dShapeButton.
		drawEngine.setWorkStatus(WORK_STATUS.DOING_BALL);
		shape3dWorkStatus = WORK_STATUS.DOING_BALL;
		current3dShapeButton.setShape(DrawableShape3DButton.Shape.BALL);
		current3dShapeButton.invalidate();
		refreshCanvas();
		deselectShape3dTools();
		ballButton.setSelected(true);
	}

	/**
	 * 点击画笔
	 *
	 * @param view
	 */
	public void onBrushClick(View view) {
		drawEngine.setWorkStatus(WORK_STATUS.DOING_BRUSH);
		penWorkStatus = WORK_STATUS.DOING_BRUSH;
		// The pen group button takes the chosen tool's drawable, so its icon shows the last pen
		// tool picked.
		imageToolButton.setDrawables(brushButton.getDrawable(), null);
		imageToolButton.invalidate();
		refreshCanvas();
		deselectBrushTools();
		brushButton.setSelected(true);
	}

	/**
	 * 点击圆形
	 *
	 * @param view
	 */
	public void onCircleClick(View view) {
		drawEngine.setWorkStatus(WORK_STATUS.DOING_CIRCLE);
		shapeWorkStatus = WORK_STATUS.DOING_CIRCLE;
		currentShapeButton.setShape(DrawableShapeButton.Shape.CIRCLE);
		currentShapeButton.invalidate();
		refreshCanvas();
		deselectShapeTools();
		circleButton.setSelected(true);
	}

	/**
	 * 点击清除
	 *
	 * @param view
	 */
	public void onClearClick(View view) {
		// Clearing paints the engine's canvas white. refreshCanvas then redraws, closes the panels
		// and re-reads the undo state from the engine.
		drawEngine.fillWhite();
		refreshCanvas();
	}

	/**
	 * 点击颜色
	 *
	 * @param view
	 */
	public void onColorClick(View view) {
		// The dialog starts from the engine's current color and reports the choice through
		// ImageEditColorListener, which is given this activity.
		ColorPickerDialog colorPickerDialog = new ColorPickerDialog(
				this,
				drawEngine.getColor(),
				getString(R.string.color_title),
				new ImageEditColorListener(this)
		);
		colorPickerDialog.show();
		refreshCanvas();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 不自动旋转
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		// Landscape is requested before the layout is inflated.
		setContentView(R.layout.activity_image_edit);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		// The engine must exist before the settings below and before initButtons, which reads its
		// color, alpha and brush size.
		if (drawEngine == null) {
			drawEngine = new DrawEngine(this);
		}

		// 读入绘图信息
		SharedPreferences preferences = getSharedPreferences("zalbenor_picture3d", MODE_PRIVATE);
		// On first run the defaults are opaque black 0xff000000, full alpha 255 and brush size 5.
		int color = preferences.getInt("color", 0xff000000);
		int alpha = preferences.getInt("alpha", 0xff);
		float size = 5;
		// getFloat throws a ClassCastException if "size" was stored as another type. The empty
		// catch then keeps the default of 5.
		try {
			size = preferences.getFloat("size", 5f);
		} catch (Exception e) {
		}
		// The restored settings are applied before initButtons so the seek bars and size buttons
		// start at these values.
		drawEngine.setColor(color);
		drawEngine.setAlpha(alpha);
		drawEngine.setBrushSize(size);

		// 查找面板控件
		penPanel = findViewById(R.id.penPanel);
		// All five panels are looked up before hideAllPanels runs, because that method touches
		// every one of them.
		shapePanel = findViewById(R.id.shapePanel);
		shape3dPanel = findViewById(R.id.shape3dPanel);
		sizePanel = findViewById(R.id.sizePanel);
		imagePanel = findViewById(R.id.imagePanel);

		// 初始化操作按钮
		initButtons();

		// 隐藏所有面板
		hideAllPanels();

		// 初始化绘图面板
		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
		// The engine draws into this holder. Surface events go to ImageEditSurfaceCallback and
		// touches go to ImageEditTouchListener, and both are given this activity.
		drawEngine.setSurfaceHolder(surfaceView.getHolder());
		surfaceView.getHolder().addCallback(new ImageEditSurfaceCallback(this));
		surfaceView.setOnTouchListener(new ImageEditTouchListener(this));
		// The "image" extra names a file. Only when it decodes to a bitmap is the file deleted and
		// the bitmap handed to the engine. If decoding returns null, nothing is deleted and no
		// picture is set.
		String bitmapPath = getIntent().getStringExtra("image");
		Bitmap sourceBitmap = BitmapFactory.decodeFile(bitmapPath);
		if (sourceBitmap != null) {
			new File(bitmapPath).delete();
			drawEngine.setBitmap(sourceBitmap);
		}

		// 开始绘图
		try {
			// The worker starts after the holder and the optional starting bitmap are in place. An
			// interrupt during start-up is ignored.
			drawEngine.initWorker();
		} catch (InterruptedException e) {
		}

		// 构造消息对话框
		messageDialog = new MessageDialog(this);

		// 构造动作对话框
		actionDialog = new ActionDialog(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 点击橡皮擦
	 *
	 * @param view
	 */
	public void onEraseClick(View view) {
		drawEngine.setWorkStatus(WORK_STATUS.DOING_ERASE);
		penWorkStatus = WORK_STATUS.DOING_ERASE;
		imageToolButton.setDrawables(eraseButton.getDrawable(), null);
		imageToolButton.invalidate();
		refreshCanvas();
		deselectBrushTools();
		eraseButton.setSelected(true);
	}

	/**
	 * 点击彩笔
	 *
	 * @param view
	 */
	public void onFillClick(View view) {
		drawEngine.setWorkStatus(WORK_STATUS.DOING_FILL);
		penWorkStatus = WORK_STATUS.DOING_FILL;
		imageToolButton.setDrawables(fillButton.getDrawable(), null);
		imageToolButton.invalidate();
		refreshCanvas();
		deselectBrushTools();
		fillButton.setSelected(true);
	}

	/**
	 * 点击图片
	 *
	 * @param view
	 */
	public void onImageClick(View view) {
		// Any floating overlay is merged before a new picture is picked. commitOverlay returns
		// true on every path, so this early return is never taken.
		if (!commitOverlay()) {
			return;
		}
		// Request code 1 brings the picked result back through onActivityResult into
		// loadImageFromResult.
		Intent getBitmapIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(getBitmapIntent, 1);
	}

	/**
	 * 点击斜坡
	 *
	 * @param view
	 */
	public void onInclineClick(View view) {
		drawEngine.setWorkStatus(WORK_STATUS.DOING_INCLINE);
		shape3dWorkStatus = WORK_STATUS.DOING_INCLINE;
		current3dShapeButton.setShape(DrawableShape3DButton.Shape.INCLINE);
		current3dShapeButton.invalidate();
		refreshCanvas();
		deselectShape3dTools();
		inclineButton.setSelected(true);
	}

	/**
	 * 点击画直线
	 *
	 * @param view
	 */
	public void onLineClick(View view) {
		drawEngine.setWorkStatus(WORK_STATUS.DOING_LINE);
		shapeWorkStatus = WORK_STATUS.DOING_LINE;
		currentShapeButton.setShape(DrawableShapeButton.Shape.LINE);
		currentShapeButton.invalidate();
		refreshCanvas();
		deselectShapeTools();
		lineButton.setSelected(true);
	}

	/**
	 * 图片下移
	 *
	 * @param view
	 */
	public void onMoveDownClick(View view) {
		// Each move shifts the overlay by one dp converted to whole pixels. With no overlay the
		// click does nothing. Down adds to the Y offset because screen Y grows downward.
		DrawEngine.OverlayImage overlayImage = drawEngine.getOverlay();
		if (overlayImage != null) {
			overlayImage.setOffsetY(overlayImage.getOffsetY() + dpToPx(1));
			requestRenderSafely();
		}
	}

	/**
	 * 图片左移
	 *
	 * @param view
	 */
	public void onMoveLeftClick(View view) {
		DrawEngine.OverlayImage overlayImage = drawEngine.getOverlay();
		if (overlayImage != null) {
			// Left subtracts from the X offset and right adds to it, by the same one-dp step.
			overlayImage.setOffsetX(overlayImage.getOffsetX() - dpToPx(1));
			requestRenderSafely();
		}
	}

	/**
	 * 图片右移
	 *
	 * @param view
	 */
	public void onMoveRightClick(View view) {
		DrawEngine.OverlayImage overlayImage = drawEngine.getOverlay();
		if (overlayImage != null) {
			overlayImage.setOffsetX(overlayImage.getOffsetX() + dpToPx(1));
			requestRenderSafely();
		}
	}

	/**
	 * 点击上移
	 *
	 * @param view
	 */
	public void onMoveTopClick(View view) {
		DrawEngine.OverlayImage overlayImage = drawEngine.getOverlay();
		if (overlayImage != null) {
			// Up subtracts from the Y offset. requestRenderSafely is used here instead of
			// refreshCanvas so the image panel stays open while the user adjusts the picture.
			overlayImage.setOffsetY(overlayImage.getOffsetY() - dpToPx(1));
			requestRenderSafely();
		}
	}

	/**
	 * 点击新建
	 *
	 * @param view
	 */
	public void onNewClick(View view) {
		newDrawing();
	}

	/**
	 * 点击确定
	 *
	 * @param view
	 */
	public void onOk(View view) {
		// 新建或更新已有的文件
		File dirFile = new File(Environment.getExternalStorageDirectory(), "picture_3d");
		// mkdir creates only the last directory level. If it cannot create it, opening the stream
		// below throws IOException and the save-error toast is shown.
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		// The name is fixed on the first save, so later saves of the same drawing overwrite that
		// file until newDrawing resets it. The name is the current millisecond count followed by
		// ".jpg".
		if (outputName == null) {
			outputName = System.currentTimeMillis() + ".jpg";
		}
		File file = new File(dirFile, outputName);
		try {
			FileOutputStream fileOutputStream = new FileOutputStream(file);
			// JPEG quality 80 of 100 is used, and JPEG stores no alpha channel.
			drawEngine.getBitmap().compress(Bitmap.CompressFormat.JPEG, 80, fileOutputStream);
			fileOutputStream.close();
			// The path goes back under the same "image" key that onCreate reads, together with
			// RESULT_OK, and then the activity finishes. After an IOException the screen stays
			// open with a toast instead.
			Intent intent = new Intent();
			intent.putExtra("image", file.getAbsolutePath());
			setResult(RESULT_OK, intent);
			finish();
		} catch (IOException e) {
			Toast.makeText(this, getString(R.string.save_error_msg), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// The settings item is consumed without any action; every other item goes to the
		// superclass.
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 铅笔面板
	 *
	 * @param view
	 */
	public void onPenClick(View view) {
		// The group buttons toggle their panel. If the pen panel is open, tapping pen hides
		// everything. If the shape panel is open, tapping pen hides it and shows the pen panel.
		if (!commitOverlay()) {
			return;
		}
		if (penPanel.getVisibility() == View.VISIBLE) {
			hideAllPanels();
		} else {
			hideAllPanels();
			penPanel.setVisibility(View.VISIBLE);
		}
		// Even when the panel closes, the pen group stays highlighted and the engine returns to
		// penWorkStatus. Closing a panel therefore keeps that group's last tool active.
		deselectToolButtons();
		imageToolButton.setSelected(true);
		drawEngine.setWorkStatus(penWorkStatus);
	}

	/**
	 * 点击铅笔
	 *
	 * @param view
	 */
	public void onPencilClick(View view) {
		drawEngine.setWorkStatus(WORK_STATUS.DOING_PEN);
		penWorkStatus = WORK_STATUS.DOING_PEN;
		imageToolButton.setDrawables(pencilButton.getDrawable(), null);
		imageToolButton.invalidate();
		refreshCanvas();
		deselectBrushTools();
		pencilButton.setSelected(true);
	}

	/**
	 * 点击矩形
	 *
	 * @param view
	 */
	public void onRectangleClick(View view) {
		drawEngine.setWorkStatus(WORK_STATUS.DOING_RECTANLE);
		shapeWorkStatus = WORK_STATUS.DOING_RECTANLE;
		currentShapeButton.setShape(DrawableShapeButton.Shape.RECTANGLE);
		currentShapeButton.invalidate();
		refreshCanvas();
		deselectShapeTools();
		rectangleButton.setSelected(true);
	}

	/**
	 * 删除图片
	 *
	 * @param view
	 */
	public void onRemoveImageClick(View view) {
		// The overlay is dropped without being merged, and the canvas is redrawn. onPenClick then
		// finds no overlay to commit and switches back to the pen group, showing its panel unless
		// it was already visible.
		drawEngine.setOverlay(null);
		requestRenderSafely();
		onPenClick(view);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 3D形状面板
	 *
	 * @param view
	 */
	public void onShape3dClick(View view) {
		if (!commitOverlay()) {
			return;
		}
		if (shape3dPanel.getVisibility() == View.VISIBLE) {
			hideAllPanels();
		} else {
			hideAllPanels();
			shape3dPanel.setVisibility(View.VISIBLE);
		}
		deselectToolButtons();
		// The 3D group button is highlighted, and the engine resumes the last 3D shape, which is
		// BALL until another is chosen.
		current3dShapeButton.setSelected(true);
		drawEngine.setWorkStatus(shape3dWorkStatus);
	}

	/**
	 * 形状面板
	 *
	 * @param view
	 */
	public void onShapeClick(View view) {
		if (!commitOverlay()) {
			return;
		}
		if (shapePanel.getVisibility() == View.VISIBLE) {
			hideAllPanels();
		} else {
			hideAllPanels();
			shapePanel.setVisibility(View.VISIBLE);
		}
		deselectToolButtons();
		// The 2D shape group button is highlighted, and the engine resumes shapeWorkStatus, which
		// is DOING_LINE until another shape is chosen.
		currentShapeButton.setSelected(true);
		drawEngine.setWorkStatus(shapeWorkStatus);
	}

	/**
	 * 尺寸面板
	 *
	 * @param view
	 */
	public void onSizeClick(View view) {
		// The size panel only toggles its own visibility. It changes neither the button highlights
		// nor the engine mode.
		if (!commitOverlay()) {
			return;
		}
		if (sizePanel.getVisibility() == View.VISIBLE) {
			hideAllPanels();
		} else {
			hideAllPanels();
			sizePanel.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 点击画雪花
	 *
	 * @param view
	 */
	public void onSnowflakeClick(View view) {
		drawEngine.setWorkStatus(WORK_STATUS.DOING_SNOWFLAKE);
		shape3dWorkStatus = WORK_STATUS.DOING_SNOWFLAKE;
		current3dShapeButton.setShape(DrawableShape3DButton.Shape.SNOWFLAKE);
		current3dShapeButton.invalidate();
		refreshCanvas();
		deselectShape3dTools();
		snowflakeButton.setSelected(true);
	}

	/**
	 * 点击画星星
	 *
	 * @param view
	 */
	public void onStarClick(View view) {
		drawEngine.setWorkStatus(WORK_STATUS.DOING_STAR);
		shape3dWorkStatus = WORK_STATUS.DOING_STAR;
		current3dShapeButton.setShape(DrawableShape3DButton.Shape.STAR);
		current3dShapeButton.invalidate();
		refreshCanvas();
		deselectShape3dTools();
		starButton.setSelected(true);
	}

	@Override
	public void onStop() {
		// 保存绘图信息
		SharedPreferences preferences = getSharedPreferences("zalbenor_picture3d", MODE_PRIVATE);
		// Writing these values here lets the next onCreate restore what was changed during this
		// visit. commit writes them synchronously before the activity stops.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("color", drawEngine.getColor());
		editor.putInt("alpha", drawEngine.getAlpha());
		editor.putFloat("size", drawEngine.getBrushSize());
		editor.commit();

		super.onStop();
	}

	/**
	 * 点击撤消
	 *
	 * @param view
	 */
	public void onUndoClick(View view) {
		// 重绘处理
		drawEngine.undo();
		// refreshCanvas re-reads hasBackup, so the undo button turns itself off once the engine
		// reports no backups.
		refreshCanvas();
	}

	/**
	 * 点击放大图片
	 *
	 * @param view
	 */
	public void onZoomInImageClick(View view) {
		DrawEngine.OverlayImage overlayImage = drawEngine.getOverlay();
		if (overlayImage != null) {
			// Zooming keeps the overlay's center fixed: it measures the center, changes the scale,
			// measures again and shifts the offset by the difference. For example, offset 100,
			// width 200 and scale 1 put the center at 200. At scale 1/0.9 ≈ 1.111 the center would
			// be ≈ 211.1, so the offset moves to ≈ 88.9.
			double oldAreaX = overlayImage.getOffsetX() + overlayImage.getImage().getWidth() * overlayImage.getScale() / 2.0;
			double oldAreaY = overlayImage.getOffsetY() + overlayImage.getImage().getHeight() * overlayImage.getScale() / 2.0;
			// Dividing by 0.9 here and multiplying by 0.9 when zooming out are inverse steps. One
			// zoom in followed by one zoom out returns to the same scale, up to rounding.
			overlayImage.setScale(overlayImage.getScale() / 0.9);
			double newAreaX = overlayImage.getOffsetX() + overlayImage.getImage().getWidth() * overlayImage.getScale() / 2.0;
			double newAreaY = overlayImage.getOffsetY() + overlayImage.getImage().getHeight() * overlayImage.getScale() / 2.0;
			overlayImage.setOffsetX(overlayImage.getOffsetX() - (float) (newAreaX - oldAreaX));
			overlayImage.setOffsetY(overlayImage.getOffsetY() - (float) (newAreaY - oldAreaY));
			requestRenderSafely();
		}
	}

	/**
	 * 点击缩小图片
	 *
	 * @param view
	 */
	public void onZoomOutImageClick(View view) {
		DrawEngine.OverlayImage overlayImage = drawEngine.getOverlay();
		if (overlayImage != null) {
			double oldAreaX = overlayImage.getOffsetX() + overlayImage.getImage().getWidth() * overlayImage.getScale() / 2.0;
			double oldAreaY = overlayImage.getOffsetY() + overlayImage.getImage().getHeight() * overlayImage.getScale() / 2.0;
			// Going from scale 1 to 0.9 with width 200 shrinks the half-width from 100 to 90. The
			// offset therefore grows by 10 to keep the center in place.
			overlayImage.setScale(overlayImage.getScale() * 0.9);
			double newAreaX = overlayImage.getOffsetX() + overlayImage.getImage().getWidth() * overlayImage.getScale() / 2.0;
			double newAreaY = overlayImage.getOffsetY() + overlayImage.getImage().getHeight() * overlayImage.getScale() / 2.0;
			overlayImage.setOffsetX(overlayImage.getOffsetX() - (float) (newAreaX - oldAreaX));
			overlayImage.setOffsetY(overlayImage.getOffsetY() - (float) (newAreaY - oldAreaY));
			requestRenderSafely();
		}
	}

	/**
	 * 初始化按钮图标
	 */
	public void initButtons() {
		// >>>>> 右上按钮图标 >>>>>

		// 新建
		newButton = (DrawableButton) findViewById(R.id.newButton);
		// The new and ok buttons use a smaller area rate than the 0.6 given to every other button
		// here.
		newButton.setAreaRate(0.5454545454545454);
		newButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_new), null);

		// 确认
		okButton = (DrawableButton) findViewById(R.id.okButton);
		okButton.setAreaRate(0.5454545454545454);
		okButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_ok), null);

		// 清除
		clearButton = (DrawableButton) findViewById(R.id.clearButton);
		clearButton.setAreaRate(0.6);
		clearButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_clear), null);

		// <<<<< 右上按钮图标 <<<<<

		// >>>>> 左下按钮 >>>>>

		// 撤消
		undoButton = (DrawableButton) findViewById(R.id.undoButton);
		undoButton.setAreaRate(0.6);
		// Undo starts disabled, and updateUndoButton enables it once the engine reports a backup.
		undoButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_undo), getResources().getDrawable(R.drawable.image_edit_undo_off));
		undoButton.setEnabled(false);

		// <<<<< 左下按钮 <<<<<

		// >>>>> 右下按钮图标 >>>>

		// 多样式按钮
		imageToolButton = (DrawableButton) findViewById(R.id.imageToolButton);
		imageToolButton.setAreaRate(0.6);
		// The pen group button starts with the brush icon, matching the DOING_BRUSH mode set
		// further down.
		imageToolButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_brush), null);

		// 铅笔
		pencilButton = (DrawableButton) findViewById(R.id.pencilButton);
		pencilButton.setAreaRate(0.6);
		pencilButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_pencil), null);

		// 画笔
		brushButton = (DrawableButton) findViewById(R.id.brushButton);
		brushButton.setAreaRate(0.6);
		brushButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_brush), null);

		// 橡皮擦
		eraseButton = (DrawableButton) findViewById(R.id.eraseButton);
		eraseButton.setAreaRate(0.6);
		eraseButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_erase), null);

		// 彩笔
		fillButton = (DrawableButton) findViewById(R.id.fillButton);
		fillButton.setAreaRate(0.6);
		fillButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_fill), null);

		// 导入图片
		imageButton = (DrawableButton) findViewById(R.id.imageButton);
		imageButton.setAreaRate(0.6);
		imageButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_image), null);

		// <<<<< 右下按钮图标 <<<<<

		// >>>>>  形状面板按钮 >>>>

		// 当前形状
		currentShapeButton = (DrawableShapeButton) findViewById(R.id.currentShapeButton);
		// The shape group buttons start as LINE and BALL, matching the initial values of
		// shapeWorkStatus and shape3dWorkStatus.
		currentShapeButton.setShape(DrawableShapeButton.Shape.LINE);
		currentShapeButton.setAreaRate(0.6);

		lineButton = (DrawableShapeButton) findViewById(R.id.lineButton);
		lineButton.setShape(DrawableShapeButton.Shape.LINE);
		lineButton.setAreaRate(0.6);

		// 圆形
		circleButton = (DrawableShapeButton) findViewById(R.id.circleButton);
		circleButton.setShape(DrawableShapeButton.Shape.CIRCLE);
		circleButton.setAreaRate(0.6);

		// 矩形
		rectangleButton = (DrawableShapeButton) findViewById(R.id.rectangleButton);
		rectangleButton.setShape(DrawableShapeButton.Shape.RECTANGLE);
		rectangleButton.setAreaRate(0.6);

		// 箭头
		arrowButton = (DrawableShapeButton) findViewById(R.id.arrowButton);
		arrowButton.setShape(DrawableShapeButton.Shape.ARROW);
		arrowButton.setAreaRate(0.6);

		// 当前3D形状
		current3dShapeButton = (DrawableShape3DButton) findViewById(R.id.current3dShapeButton);
		current3dShapeButton.setShape(DrawableShape3DButton.Shape.BALL);
		current3dShapeButton.setAreaRate(0.6);

		// 圆球
		ballButton = (DrawableShape3DButton) findViewById(R.id.ballButton);
		ballButton.setShape(DrawableShape3DButton.Shape.BALL);
		ballButton.setAreaRate(0.6);

		// 星星
		starButton = (DrawableShape3DButton) findViewById(R.id.starButton);
		starButton.setShape(DrawableShape3DButton.Shape.STAR);
		starButton.setAreaRate(0.6);

		// 雪花
		snowflakeButton = (DrawableShape3DButton) findViewById(R.id.snowflakeButton);
		snowflakeButton.setShape(DrawableShape3DButton.Shape.SNOWFLAKE);
		snowflakeButton.setAreaRate(0.6);

		// 斜坡
		inclineButton = (DrawableShape3DButton) findViewById(R.id.inclineButton);
		inclineButton.setShape(DrawableShape3DButton.Shape.INCLINE);
		inclineButton.setAreaRate(0.6);

		// <<<<< 形状面板按钮 <<<<<

		// >>>>>> 笔头面板按钮 >>>>>

		// 圆笔头
		circleSizeButton = (DrawableSizeButton) findViewById(R.id.circleSizeButton);
		// Both size buttons preview the engine color restored from preferences. setCircle chooses
		// the round or square tip.
		circleSizeButton.setColor(drawEngine.getColor());
		circleSizeButton.setCircle(true);
		circleSizeButton.setAreaRate(0.6);

		// 方笔头
		squareSizeButton = (DrawableSizeButton) findViewById(R.id.squareSizeButton);
		squareSizeButton.setColor(drawEngine.getColor());
		squareSizeButton.setCircle(false);
		squareSizeButton.setAreaRate(0.6);

		// <<<<<< 笔头面板按钮 <<<<<

		// >>>>> 图片工具栏按钮 >>>>>

		// 上移
		moveTopButton = (DrawableButton) findViewById(R.id.moveTopButton);
		moveTopButton.setAreaRate(0.6);
		// The move buttons use a shared blank second drawable, while zoom and remove have their
		// own second images.
		moveTopButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_top), getResources().getDrawable(R.drawable.image_edit_blank));

		// 左移
		moveLeftButton = (DrawableButton) findViewById(R.id.moveLeftButton);
		moveLeftButton.setAreaRate(0.6);
		moveLeftButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_left), getResources().getDrawable(R.drawable.image_edit_blank));

		// 右移
		moveRightButton = (DrawableButton) findViewById(R.id.moveRightButton);
		moveRightButton.setAreaRate(0.6);
		moveRightButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_right), getResources().getDrawable(R.drawable.image_edit_blank));

		// 下移
		moveDownButton = (DrawableButton) findViewById(R.id.moveDownButton);
		moveDownButton.setAreaRate(0.6);
		moveDownButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_down), getResources().getDrawable(R.drawable.image_edit_blank));

		// 放大
		zoomInButton = (DrawableButton) findViewById(R.id.zoomInButton);
		zoomInButton.setAreaRate(0.6);
		zoomInButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_zoom_in_on), getResources().getDrawable(R.drawable.image_edit_zoom_in_off));

		// 缩小
		zoomOutButton = (DrawableButton) findViewById(R.id.zoomOutButton);
		zoomOutButton.setAreaRate(0.6);
		zoomOutButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_zoom_out_on), getResources().getDrawable(R.drawable.image_edit_zoom_out_off));

		// 删除图片
		removeImageButton = (DrawableButton) findViewById(R.id.removeImageButton);
		removeImageButton.setAreaRate(0.6);
		removeImageButton.setDrawables(getResources().getDrawable(R.drawable.image_edit_delete_on), getResources().getDrawable(R.drawable.image_edit_delete_off));

		// <<<<< 图片工具栏按钮 <<<<<

		// >>>>> 初始状态 >>>>

		// 默认画笔工具
		imageToolButton.setSelected(true);
		// 默认画笔
		brushButton.setSelected(true);
		// 默认直线
		lineButton.setSelected(true);
		// 默认画笔工作模式
		drawEngine.setWorkStatus(WORK_STATUS.DOING_BRUSH);
		// The engine mode and penWorkStatus are both set to brush, replacing the field's initial
		// DOING_PEN, so onPenClick restores the brush.
		penWorkStatus = WORK_STATUS.DOING_BRUSH;

		// <<<<< 初始状态 <<<<<

		// >>>>> 画笔尺寸设置 >>>>>

		// 当前画笔尺寸文本
		brushSizeText = (TextView) findViewById(R.id.sizeValueTextView);
		// 当前画笔透明度文本
		alphaText = (TextView) findViewById(R.id.alphaValueTextView);

		SeekBar seekBar = (SeekBar) findViewById(R.id.sizeSeekBar);
		// Progress is the brush size minus one, up to 60. A restored size of 5 gives progress 4,
		// and a size of 5.7 is first truncated to 5.
		seekBar.setMax(60);
		seekBar.setProgress((int) drawEngine.getBrushSize() - 1);
		brushSizeText.setText(Integer.toString((int) drawEngine.getBrushSize()));
		seekBar.setOnSeekBarChangeListener(new ImageEditSizeSeekListener(this));

		SeekBar alphaSeekBar = (SeekBar) findViewById(R.id.alphaSeekBar);
		// The alpha bar spans the full 0 to 255 range and shows the engine's alpha unchanged.
		alphaSeekBar.setMax(255);
		alphaSeekBar.setProgress(drawEngine.getAlpha());
		alphaText.setText(Integer.toString(drawEngine.getAlpha()));
		alphaSeekBar.setOnSeekBarChangeListener(new ImageEditAlphaSeekListener(this));

		// <<<<< 画笔尺寸设置 <<<<<
	}

	/**
	 * 完成
	 *
	 * @return
	 */
	public boolean commitOverlay() {
		// A pending overlay is merged into the drawing through applyOverlay and redrawn. With no
		// overlay nothing happens. Either way the method returns true.
		if (drawEngine.getOverlay() != null) {
			drawEngine.applyOverlay();
			requestRenderSafely();
		}
		return true;
	}

	/**
	 * 新建绘制
	 */
	public void newDrawing() {
		// Clearing outputName makes the next onOk write a new file instead of overwriting the
		// previous drawing's file.
		outputName = null;
		drawEngine.clearBitmaps();
		refreshCanvas();
	}

	/**
	 * 刷新撤消按钮状态
	 */
	public void updateUndoButton() {
		// The button is enabled exactly when the engine holds at least one backup.
		undoButton.setEnabled(drawEngine.hasBackup());
	}

// >>>>> 界面操作 >>>>>

	/**
	 * 安全地要求重绘图像
	 */
	public void requestRenderSafely() {
		// An interrupt while requesting a render is ignored. Unlike refreshCanvas, this method
		// leaves the panels open and does not touch the undo button.
		try {
			drawEngine.requestRender();
		} catch (InterruptedException e) {
		}
	}

	/**
	 * 刷新画布
	 */
	public void refreshCanvas() {
		// 重绘处理
		try {
			drawEngine.requestRender();
		} catch (InterruptedException e) {
		}
		// Hiding every panel after each redraw is why picking a tool also closes its panel.
		hideAllPanels();
		// 刷新撤消按钮状态
		updateUndoButton();
	}

// <<<<< 界面操作 <<<<<

// >>>>> 界面元素状态 >>>>>

	/**
	 * 取消选择画笔面板上的按钮
	 */
	public void deselectBrushTools() {
		// Callers clear the whole group before highlighting the clicked button, so at most one
		// tool per group appears selected.
		pencilButton.setSelected(false);
		brushButton.setSelected(false);
		eraseButton.setSelected(false);
		fillButton.setSelected(false);
	}

	/**
	 * 取消选择图形面板上的按钮
	 */
	public void deselectShapeTools() {
		lineButton.setSelected(false);
		circleButton.setSelected(false);
		rectangleButton.setSelected(false);
		arrowButton.setSelected(false);
	}

	/**
	 * 取消选择3D图形面板上的按钮
	 */
	public void deselectShape3dTools() {
		ballButton.setSelected(false);
		starButton.setSelected(false);
		snowflakeButton.setSelected(false);
		inclineButton.setSelected(false);
	}

	/**
	 * 取消选择面板按钮
	 */
	public void deselectToolButtons() {
		// The group buttons are cleared here before the caller highlights the one that was just
		// opened.
		circleSizeButton.setSelected(false);
		imageToolButton.setSelected(false);
		currentShapeButton.setSelected(false);
		current3dShapeButton.setSelected(false);
		imageButton.setSelected(false);
	}

// <<<<< 界面元素状态 <<<<<

}
