/*
 * Collects extension helpers used across the app's UI: view inflation, trimmed text reads, phone
 * and Chinese-text checks, timestamp and number formatting, Glide image loading, single-image
 * picking through PictureSelector, and Intent shortcuts. The gallery and camera helpers share one
 * rule for choosing a path, and each ends by calling the listener with a success flag and a path,
 * which is empty on cancel. Saving a bitmap needs createImageFile to return a file on mounted
 * storage first. The bitmap is then written as JPEG, registered with MediaStore, and announced to
 * the media scanner.
 */
package com.example.shentongcargogold.base

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.LayoutRes
import androidx.core.os.EnvironmentCompat

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.example.shentongcargogold.picture.GlideEngine
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.camera.CustomCameraView
import com.luck.picture.lib.config.PictureConfig
import com.luck.picture.lib.config.PictureMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.listener.OnResultCallbackListener

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

//检测正则表达
private const val REGEX_MOBILE = "^[1][3-9][0-9]{9}$"

/**
 * ViewGroup的扩展函数
 * @param layoutRes 布局ID
 * @return View 返回视图
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int): View {
    // Passing the parent with attachToRoot false gives the root view the parent's LayoutParams
    // without adding it, since adapters attach the views themselves.
    return LayoutInflater.from(this.context).inflate(layoutRes, this, false)
}

/**
 * 获取去除首尾空格后的文本
 */
fun TextView.getTextZ(): String = this.text.toString().trim()
/**
 * 检测是否为空
 */
fun TextView.isEmpty(): Boolean = this.text.toString().trim().isEmpty()


/**
 * 验证号码是否为手机号
 */
fun TextView.checkPhone(): Boolean {
    // Text is trimmed first, so surrounding spaces still pass. The pattern needs exactly 11
    // digits, starting with 1 and then a digit from 3 to 9, e.g. 13812345678 matches while
    // 12812345678 does not.
    return this.getTextZ().matches(REGEX_MOBILE.toRegex())
}
/**
 * 验证号码是否为手机号
 */
fun String.checkPhone(): Boolean {
    // Unlike the TextView version, nothing is trimmed here, so " 13812345678" fails.
    return matches(REGEX_MOBILE.toRegex())
}
/**
 * 判断是否存在中文，目前始终返回true
 */
fun String.isChinese(): Boolean {
    return true
}
/**
 * 读取assets中的本地json文件方法
 * @receiver 文件名
 * @param context
 * @return
 */
fun String.readFileFromAssets(context: Context?): String? {
    // A null context gives null, and a name with no matching asset makes open throw an IOException
    // instead of returning null.
    if (context != null) {
        val am = context.assets
        val inputStream = am.open(this)

        val outputStream = ByteArrayOutputStream()
        val buffer = ByteArray(1024)//数组大小一般为1024的倍数
        //每次读取的字节长度，如果为-1，代表全部读取完毕
        var len = 0
        //使用一个输入流把数据读取到buffer里
        while (inputStream.read(buffer).also { len = it } != -1) {
            //用输出流写入buffer里的数据，中间参数代表从哪个位置开始写，len代表写入的长度
            outputStream.write(buffer, 0, len)
        }
        //关闭输出流和输入流
        outputStream.close()
        inputStream.close()
        //把outputStream里的数据转成字符串
        return outputStream.toString()
    }

    return null
}

/**
 * The receiver must be epoch milliseconds written as digits, or toLong throws
 * NumberFormatException. The pattern uses the device's default locale and time zone, so "0" prints
 * as 1970-01-01 08:00:00 on a UTC+8 device.
 */
fun String.stampToDate(): String {
    val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
    val lt = this.toLong()
    val date = Date(lt)
    return simpleDateFormat.format(date)
}

/**
 * Keeps the first three characters and characters 8 to 11, e.g. 13812345678 becomes 138****5678. A
 * string shorter than 11 characters throws StringIndexOutOfBoundsException, and anything after the
 * 11th character is dropped.
 */
fun String.ciphertextPhone(): String {
    val first=substring(0,3)
    val last=substring(7,11)
    return "$first****$last"
}

/**
 * 格式化双精度，四舍五入保留两位小数
 * @receiver Double
 * @return Double
 */
fun Double.formatDouble2(): Double {
    // valueOf goes through the double's shortest decimal string, so 2.675 is taken as exactly
    // 2.675 and rounds half up to 2.68, not the 2.67 its binary value would give.
    return BigDecimal.valueOf(this).setScale(2, BigDecimal.ROUND_HALF_UP).toDouble()
  }
/**
 * 为RecyclerView BaseQuickAdapter 加载网络图片
 * 按是否传入错误占位图重载方法
 */
fun BaseViewHolder.loadImage(@IdRes viewId: Int, url: String?) {
    // A null or empty url clears the view, so a recycled holder drops its previous image.
    val view = this.getView<ImageView>(viewId)
    if (url.isNullOrEmpty().not()) {
        Glide.with(view.context).load(url).apply(MyApp.getGlideOptions()).into(view)
    } else Glide.with(view.context).clear(view)
}

fun BaseViewHolder.loadImage(@IdRes viewId: Int, url: String?, @DrawableRes errId: Int) {
    val view = this.getView<ImageView>(viewId)
    // With no url the error drawable itself becomes the load model, so it shows directly; errId is
    // also passed to MyApp.getGlideOptions.
    Glide.with(view.context).load(if (url.isNullOrEmpty().not()) url else errId).apply(MyApp.getGlideOptions(errId)).into(view)
}

/**
 * 为 ImageView 加载网络图片
 * 按是否传入错误占位图重载方法
 */
fun ImageView.loadImage(url: String?) {
    // Unlike the holder version, a null or empty url leaves whatever image the view already shows.
    if (url.isNullOrEmpty().not()) {
        Glide.with(this.context).load(url).apply(MyApp.getGlideOptions()).into(this)
    }
}

fun ImageView.loadImage(url: String?, @DrawableRes errId: Int) {
    Glide.with(context).load(if (url.isNullOrEmpty().not()) url else errId).apply(MyApp.getGlideOptions(errId)).into(this)
}

/**
 * 判断字符串是否是中文
 */
fun String.isChineses(): Boolean {
    // The + needs at least one character and matches covers the whole string, so an empty string
    // or text with any digit or space returns false.
    return this.matches(Regex("[\\u4e00-\\u9fa5]+"))
}

/**
 * 打开系统相册，选择单个图片
 * @param listener 选择回调监听
 */
fun Activity.openSingleGallery(listener: (isSuccess: Boolean, path: String) -> Unit) {
    // Single selection with direct return ends the picker on one tap. Compression at quality 70 is
    // requested, which is why a compressed path can be chosen below.
    PictureSelector.create(this)
        .openGallery(PictureMimeType.ofImage())
        .loadImageEngine(GlideEngine.createGlideEngine())
        .selectionMode(PictureConfig.SINGLE)
        .isPageStrategy(true)
        .isSingleDirectReturn(true)
        .isCamera(false)
        .isZoomAnim(true)
        .previewEggs(true)
        .previewImage(true)
        .hideBottomControls(true)
        .compress(true)
        .compressQuality(70)
        .synOrAsy(false)
        .isReturnEmpty(true)
        .setButtonFeatures(CustomCameraView.BUTTON_STATE_BOTH)
        .isMaxSelectEnabledMask(true)
        .isAutomaticTitleRecyclerTop(true)
        .forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: List<LocalMedia>) {
                // An empty result is reported as a cancel.
                if (result.isNotEmpty()) {
                    val media = result[0]
                    // Path precedence: the Android Q copy path first, then the compressed file if
                    // compression ran, then the original, then the real path, and finally the
                    // plain path.
                    val compressPath: String = when {
                        media.androidQToPath != null -> media.androidQToPath
                        media.isCompressed -> media.compressPath
                        media.isOriginal -> media.originalPath
                        media.realPath != null -> media.realPath
                        else -> media.path
                    }
                    listener(true, compressPath)
                } else listener(false, "")
            }

            override fun onCancel() {
                listener(false, "")
            }
        })
}
/**
 * 打开系统相机
 * @param listener 回调监听
 */
fun Activity.openCamera(listener: (isSuccess: Boolean, path: String) -> Unit) {
    // Only the image camera opens, with the library's defaults, and its result is reduced to one
    // path by the same precedence as openSingleGallery.
    PictureSelector.create(this)
        .openCamera(PictureMimeType.ofImage())
        .forResult(object : OnResultCallbackListener<LocalMedia> {
            override fun onResult(result: List<LocalMedia>) {
                // An empty result is reported as a cancel.
                if (result.isNotEmpty()) {
                    val media = result[0]
                    val compressPath: String = when {
                        media.androidQToPath != null -> media.androidQToPath
                        media.isCompressed -> media.compressPath
                        media.isOriginal -> media.originalPath
                        media.realPath != null -> media.realPath
                        else -> media.path
                    }
                    listener(true, compressPath)
                } else listener(false, "")
            }

            override fun onCancel() {
                listener(false, "")
            }
        })
}
/**
 * 保存图片到系统相册
 * @param context 上下文
 * @receiver 当前待保存的图片
 */
fun Bitmap.saveImageToGallery(context: Context): Boolean {
    // Each failing step returns false: no usable file, a write error, or a MediaStore insert
    // error. The scan broadcast is sent only after both succeed.
    val fileUri = createImageFile(context) ?: return false
    try {
        val fileOutputStream = FileOutputStream(fileUri)
        // 100 is the highest JPEG quality, and JPEG keeps no alpha channel, so transparent pixels
        // are flattened.
        compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
        fileOutputStream.flush()
        fileOutputStream.close()
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
    try {
        // insertImage copies the file into the system image collection, so the picture then exists
        // both in app storage and in MediaStore.
        MediaStore.Images.Media.insertImage(context.contentResolver, fileUri.absolutePath, fileUri.name, null)
    } catch (e: Exception) {
        e.printStackTrace()
        return false
    }
    context.sendBroadcast(Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(fileUri)))
    return true
}

/**
 * 创建一个本地图片，存储不可用时返回null
 */
fun createImageFile(context: Context): File? {
    // The timestamp is only a prefix, because createTempFile appends generated digits, so two
    // calls in the same second still give distinct .jpg files.
    val timeStamp: String = SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(Date())
    // No external storage gives null.
    var storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) ?: return null
    if (!storageDir.exists()) {
        // mkdir creates only the final directory level; if it cannot, createTempFile below throws
        // an IOException.
        storageDir.mkdir()
    }
    val tempFile = File.createTempFile(timeStamp, ".jpg", storageDir)
    // The state is checked on the file just created, and any state but mounted gives null.
    return if (Environment.MEDIA_MOUNTED == EnvironmentCompat.getStorageState(tempFile)) {
        tempFile
    } else null
}
fun Activity.createApkFile():File {
    val imageFileName = "shentong"
    // The !! throws NullPointerException when external storage is unavailable, whereas
    // createImageFile returns null in that case.
    val storageDir = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS)!!
    if (!storageDir.exists()) {
        storageDir.mkdir()
    }
   // Each call creates a new empty file named shentong, followed by generated digits and .apk.
   return  File.createTempFile(imageFileName,".apk",storageDir)
}

//跳转Activity
fun <T> Intent.start(context: Context, clazz: Class<T>) {
    // The context should be an Activity, because starting an activity from other contexts without
    // FLAG_ACTIVITY_NEW_TASK throws. The overload below covers the application-context case.
    setClass(context, clazz)
    context.startActivity(this)
}
fun<T>Intent.start(clazz: Class<T>){
    setClass(MyApp.getContext().applicationContext,clazz)
    // NEW_TASK is needed because the application context has no task, and the assignment replaces
    // any flags already set on the intent.
    flags =Intent.FLAG_ACTIVITY_NEW_TASK
    MyApp.getContext().startActivity(this)
}

//Intent传递参数扩展
fun Intent.put(key:String,value:String):Intent{
    // Returns the same intent so calls chain, e.g. intent.put("id", "7").put("edit",
    // true).start(cls).
    putExtra(key,value)
    return this
}

fun Intent.put(key:String,value:Boolean):Intent{
    putExtra(key,value)
    return this
}
