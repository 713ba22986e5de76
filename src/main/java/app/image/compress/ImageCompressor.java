/*
 * Shrinks images from a content Uri or a file path to fit a byte budget (default 256 KB) and a
 * shorter-side limit (default 720 px), and writes the result into an output directory. The Uri and
 * path entry points skip the work when the source is already small enough, or when isWithinLimits
 * finds a suitable output already in place. Otherwise they read only the image bounds, scale from
 * the shorter side and load a scaled bitmap. compressToBytesWithLimit then lowers JPEG quality
 * step by step, and writeBytesToFile saves the bytes through createOutputFile. Smaller helpers
 * scale or encode bitmaps directly.
 */
package app.image.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.ParcelFileDescriptor;
import android.webkit.MimeTypeMap;

import app.support.util.Logger2;
import app.util2.MimeUtils;
import app.util3.EmptyUtils;
import app.util3.FileUtil;
import app.util3.PathUtils;
import androidx.documentfile.provider.DocumentFile;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.UUID;

/**
 * 图片压缩工具类
 */
public class ImageCompressor {
	/**
	 * Used wherever a caller passes a byte limit of zero or less.
	 */
	private final static long DEFAULT_MAX_FILE_SIZE = 256 * 1024;// 256k
	/**
	 * Default limit in pixels for the image's shorter side, used wherever a caller passes zero or
	 * less.
	 */
	private final static float DEFAULT_MAX_SIDE = 720;

	public static byte[] compressToJpeg(Bitmap bmp) {
		return compressBitmap(bmp, CompressFormat.JPEG);
	}

	/**
	 * Encodes at quality 100. PNG and WEBP are kept, and null or any other format becomes JPEG.
	 * Returns null for a null bitmap or when any exception or OutOfMemoryError is caught and
	 * logged.
	 */
	public static byte[] compressBitmap(Bitmap bmp, CompressFormat format) {
		if (null == bmp)
			return null;
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		try {
			if (null == format) {
				format = CompressFormat.JPEG;
			} else {
				format = format == CompressFormat.PNG ? CompressFormat.PNG : format == CompressFormat.WEBP ? CompressFormat.WEBP : CompressFormat.JPEG;
			}
			bmp.compress(format, 100, os);
			return os.toByteArray();
		} catch (OutOfMemoryError | Exception e) {
			e.printStackTrace();
			Logger2.log("" + e.toString());
		} finally {
			try {
				os.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	// 文件是否可读，是否满足最大边，是否满足最大输出文件大小
	private static boolean isWithinLimits(String compressPath, float maxSide, long maxFileSize) {
		// True only when a readable file already exists at compressPath, it is no larger than
		// maxFileSize, its bounds decode, and its shorter side is at most maxSide. Both limits
		// fall back to the defaults when zero or less.
		if (EmptyUtils.isEmptyString(compressPath))
			return false;
		if (null == FileUtil.findReadableFile(compressPath)) {
			return false;
		}
		if (maxFileSize <= 0) {// default
			maxFileSize = DEFAULT_MAX_FILE_SIZE;
		}
		long fileSize = FileUtil.getFileSize(compressPath);
		if (fileSize > maxFileSize) {
			return false;
		}
		if (maxSide <= 0) {// default
			maxSide = DEFAULT_MAX_SIDE;
		}
		// Decodes only the header to get width and height without allocating pixels. A file that
		// cannot be decoded leaves them non-positive and yields false.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(compressPath, options);
		int w = options.outWidth;
		int h = options.outHeight;
		if (w <= 0 || h <= 0) {
			return false;
		}
		// Only the shorter side is compared, so a 2000x700 image passes a 720 limit.
		float minV = w < h ? w : h;
		if (minV > maxSide) {
			return false;
		}
		return true;
	}

	/**
	 * Returns the literal "Ignore" when the source is within the byte limit, the output path when
	 * an existing output already meets the limits or a new one is written, and null otherwise.
	 */
	public static String compressUriToFile(Context context, Uri uri, String outputDirWithTrailingSep, float maxSide, long maxFileSize) {
		if (uri == null) {
			return null;
		}
		ParcelFileDescriptor fd = null;
		try {
			fd = context.getContentResolver().openFileDescriptor(uri, "r");
			if (null == fd) {
				return null;
			}
			long size = fd.getStatSize();
			if (maxFileSize <= 0) {// default
				maxFileSize = DEFAULT_MAX_FILE_SIZE;
			}
			// getStatSize gives -1 when the size is unknown, which also takes this branch.
			if (size <= maxFileSize) {
				return "Ignore";
			}
			if (maxSide <= 0.0) {
				maxSide = DEFAULT_MAX_SIDE;
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, options);
			// The decoded MIME type chooses the output extension. When no extension maps from it,
			// the name ends in jpg.
			String mimeType = options.outMimeType;
			MimeTypeMap mime = MimeTypeMap.getSingleton();
			String extension = mime.getExtensionFromMimeType(mimeType);
			String uriPath = "" + uri.getPath();
			final String outFileName = PathUtils.getFileNameWithoutExtension(uriPath) + "." + (EmptyUtils.isEmptyString(extension) ? "jpg" : extension);
			final String outputDir = PathUtils.withTrailingSeparator(outputDirWithTrailingSep);
			final String compressPath = outputDir + outFileName;
			if (isWithinLimits(compressPath, maxSide, maxFileSize)) {
				return compressPath;
			}
			final File f = new File(compressPath);
			// Any file already at the target is removed first, because createOutputFile fails when
			// the file exists.
			FileUtil.deleteRecursively(f, null);
			int w = options.outWidth;
			int h = options.outHeight;
			if (w <= 0 || h <= 0) {
				return null;
			}
			// Example: 1440x1080 with maxSide 720 gives minV 1080, scale 0.667 and a requested
			// width of 960. Images whose shorter side is already within the limit keep scale 1.
			float minV = w < h ? w : h;
			float scale = 1;
			if (minV > maxSide) {
				scale = maxSide / minV;
			}
			// Only the target width is passed to the loader.
			Bitmap bmp = ImageLoader.getInstance().loadScaledBitmap(context, uri, (int) (w * scale));
			if (null == bmp) {
				return null;
			}
			byte[] data = compressToBytesWithLimit(bmp, extension, maxFileSize);
			if (EmptyUtils.isEmptyBytes(data)) {
				return null;
			}
			if (EmptyUtils.isEmptyString(outputDirWithTrailingSep)) {
				return null;
			}
			if (writeBytesToFile(data, outputDirWithTrailingSep, outFileName)) {
				return compressPath;
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.log("compress image by uri " + e.toString());
		} finally {
			try {
				if (fd != null) {
					fd.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Unlike the Uri variant, this returns originPath rather than null when the source is already
	 * small enough or cannot be decoded, scaled, compressed or written. It returns null only for
	 * an empty or unreadable origin or an empty output directory.
	 */
	public static String compressPathToFile(String originPath, String outputDirWithTrailingSep, float maxSide, long maxFileSize) {
		if (EmptyUtils.isEmptyString(originPath)) {
			return null;
		}
		if (null == FileUtil.findReadableFile(originPath)) {
			return null;
		}
		if (EmptyUtils.isEmptyString(outputDirWithTrailingSep)) {
			return null;
		}
		if (maxFileSize <= 0) {// default
			maxFileSize = DEFAULT_MAX_FILE_SIZE;
		}
		long size = FileUtil.getFileSize(originPath);
		if (size <= maxFileSize) {
			return originPath;
		}
		if (maxSide <= 0.0) {
			maxSide = DEFAULT_MAX_SIDE;
		}
		// The extension comes from the path text, not from the decoded image type.
		String file_extension = MimeUtils.getExtensionFromUrl(originPath);
		String original_file_name = PathUtils.getFileNameWithoutExtension(originPath);
		final String outFileName = original_file_name + "." + (EmptyUtils.isEmptyString(file_extension) ? "jpg" : file_extension);
		final String outputDir = PathUtils.withTrailingSeparator(outputDirWithTrailingSep);
		final String compressPath = outputDir + outFileName;
		if (isWithinLimits(compressPath, maxSide, maxFileSize)) {
			return compressPath;
		}
		final File f = new File(compressPath);
		FileUtil.deleteRecursively(f, null);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(originPath, options);
		int w = options.outWidth;
		int h = options.outHeight;
		// A file that does not decode as an image is returned unchanged.
		if (w <= 0 || h <= 0) {
			return originPath;
		}
		float minV = w < h ? w : h;
		float scale = 1;
		if (minV > maxSide) {
			scale = maxSide / minV;
		}
		Bitmap bmp = BitmapLoader.getInstance().loadScaledBitmap(originPath, (int) (w * scale));
		if (null == bmp) {
			return originPath;
		}
		byte[] data = compressToBytesWithLimit(bmp, file_extension, maxFileSize);
		if (EmptyUtils.isEmptyBytes(data)) {
			return originPath;
		}
		if (EmptyUtils.isEmptyString(outputDirWithTrailingSep)) {
			return originPath;
		}
		if (writeBytesToFile(data, outputDirWithTrailingSep, outFileName)) {
			return compressPath;
		}
		return originPath;
	}

	/**
	 * Scales so the shorter side equals maxSide while keeping the aspect ratio, so 1080x1920 with
	 * 720 gives 720x1280. Returns the same bitmap when it is already within the limit, and null
	 * for a null or empty bitmap.
	 */
	public static Bitmap scaleToMaxSide(Bitmap bitmap, float maxSide) {
		if (null == bitmap) {
			return null;
		}
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();
		if (w <= 0 || h <= 0) {
			return null;
		}
		if (maxSide <= 0.0) {
			maxSide = DEFAULT_MAX_SIDE;
		}
		float minV = w < h ? w : h;
		if (minV > maxSide) {
			float scale = maxSide / minV;
			bitmap = scaleBitmap(bitmap, (int) (w * scale), (int) (h * scale));
		}
		return bitmap;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int w, int h) {
		if (null == bitmap || w <= 0 || h <= 0) {
			return null;
		}
		// Filtering is enabled for smoother results when downscaling.
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
		return scaledBitmap;
	}

	/**
	 * An empty extension makes compressToBytesWithLimit encode as JPEG.
	 */
	public static byte[] compressToBytes(Bitmap bitmap, long limitBytes) {
		return compressToBytesWithLimit(bitmap, "", limitBytes);
	}

	/**
	 * 使用Bitmap.compress()方法在一定quality范围内压缩bitmap，返回压缩后的byte数组。使用的算法是不断降低quility，每次减5，直到达到所需大小
	 * 
	 * @param bitmap
	 *            准备压缩的Bitmap
	 * @param limitBytes
	 *            压缩后的图片大小上限 默认是256*1024
	 * @return byte[] 压缩完毕的byte数组
	 */
	public static byte[] compressToBytesWithLimit(Bitmap bitmap, String file_extension, long limitBytes) {
		if (null == bitmap) {
			return null;
		}
		ByteArrayOutputStream outputstream = null;
		int quality = 95;
		if (limitBytes <= 0) {// default
			limitBytes = DEFAULT_MAX_FILE_SIZE;
		}
		try {
			outputstream = new ByteArrayOutputStream();
			CompressFormat format = null;
			if (!EmptyUtils.isEmptyString(file_extension)) {
				if (file_extension.equalsIgnoreCase("")) {
					format = CompressFormat.WEBP;
				}
			}
			if (null == format) {
				format = CompressFormat.JPEG;
			}
			// Quality runs 95, 90, and so on down to 0, so there are at most 20 encodes. After the
			// quality-0 pass the loop stops even if the output is still over limitBytes, so the
			// result can exceed the limit.
			do {
				// reset discards the previous attempt, so size() measures only the current
				// encoding.
				outputstream.reset();
				bitmap.compress(format, quality, outputstream);
				quality -= 5;
				if (quality < 0) {
					break;
				}
			} while (outputstream.size() > limitBytes);
			return outputstream.toByteArray();
		} catch (OutOfMemoryError | Exception e) {
			e.printStackTrace();
			Logger2.log("compressQuality() " + e.toString());
		} finally {
			// toByteArray has already copied the data, so resetting and closing here does not
			// affect the returned array.
			try {
				if (outputstream != null) {
					outputstream.reset();
					outputstream.close();
				}
			} catch (Exception e0) {
				Logger2.logWarning("compressQuality() close stream failed");
			}
		}
		return null;
	}

	/**
	 * Returns null when the directory cannot be created, when the file already exists, or when
	 * creation throws. An empty name is replaced by a random UUID.
	 */
	public static File createOutputFile(String outputDirWithTrailingSep, String outFileName) {
		try {
			final File dir = new File(outputDirWithTrailingSep);
			if (dir.exists() || dir.mkdirs()) {
				if (EmptyUtils.isEmptyString(outFileName)) {
					outFileName = UUID.randomUUID().toString();
				}
				final File outputFile = new File(PathUtils.withTrailingSeparator(outputDirWithTrailingSep) + outFileName);
				if (outputFile.createNewFile()) {
					return outputFile;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.log("getFile() " + e.toString());
		}
		return null;
	}

	/**
	 * The output file name is the Uri path's name with its extension removed.
	 */
	public static String compressUri(Context context, Uri uri, String outputDirWithTrailingSep) {
		if (uri == null) {
			return null;
		}
		String file_name = PathUtils.getFileNameWithoutExtension("" + uri.getPath());
		return compressUriToPath(context, uri, outputDirWithTrailingSep, file_name);
	}

	/**
	 * Re-encodes the whole bitmap with no scaling and no size limit. If a readable file with that
	 * name already exists in the output directory, its path is returned without writing. No
	 * extension is added to the output name.
	 */
	public static String compressUriToPath(Context context, Uri uri, String outputDirWithTrailingSep, String file_name) {
		if (null == uri) {
			return null;
		}
		if (EmptyUtils.isEmptyString(outputDirWithTrailingSep)) {
			return null;
		}
		if (EmptyUtils.isEmptyString(file_name)) {
			file_name = PathUtils.getFileNameWithoutExtension("" + uri.getPath());
		}
		String output_file_name = file_name;
		String compressPath = PathUtils.withTrailingSeparator(outputDirWithTrailingSep) + output_file_name;
		if (null != FileUtil.findReadableFile(compressPath)) {
			return compressPath;
		}
		DocumentFile imageInfo = DocumentFile.fromSingleUri(context, uri);
		// When no DocumentFile is available, the extension falls back to jpeg. PNG sources stay
		// PNG, and JPEG is the final fallback.
		String extension = imageInfo != null ? MimeUtils.getExtensionFromMimeType2(imageInfo.getType()) : "jpeg";
		CompressFormat format = null;
		if ("png".equalsIgnoreCase(extension)) {
			format = CompressFormat.PNG;
		} else if ("".equalsIgnoreCase(extension)) {
			format = Build.VERSION.SDK_INT >= 30 ? CompressFormat.WEBP_LOSSLESS : CompressFormat.WEBP;
		} else {
			format = CompressFormat.JPEG;
		}
		Bitmap bmp = ImageLoader.getInstance().loadBitmap(context, uri);
		// A null bitmap gives null data, which writeBytesToFile rejects, so the method then
		// returns null.
		byte[] data = compressBitmap(bmp, format);
		boolean b1 = writeBytesToFile(data, outputDirWithTrailingSep, output_file_name);
		if (b1) {
			return compressPath;
		}
		return null;
	}

	/**
	 * 将Bytes数组里的数据保存到指定路径的文件中
	 * 
	 * @param bytes
	 * @param outputDirWithTrailingSep
	 * @param outFileName
	 * @return boolean 保存成功与否
	 */
	public static boolean writeBytesToFile(byte[] bytes, String outputDirWithTrailingSep, String outFileName) {
		// Fails for null or empty bytes, and when the target file already exists, since
		// createOutputFile only creates new files.
		if (EmptyUtils.isEmptyBytes(bytes)) {
			return false;
		}
		FileOutputStream fileOutputStream = null;
		boolean res = false;
		try {
			File file = createOutputFile(outputDirWithTrailingSep, outFileName);
			if (null == file) {
				res = false;
				return res;
			}
			fileOutputStream = new FileOutputStream(file);
			fileOutputStream.write(bytes);
			res = true;
			return res;
		} catch (Exception e) {
			e.printStackTrace();
			Logger2.log("" + e.toString());
		} finally {
			// The stream is flushed and closed in finally, so it is released even after a write
			// failure, in which case res stays false.
			try {
				if (fileOutputStream != null) {
					fileOutputStream.flush();
					fileOutputStream.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Logger2.logDebug("close output stream exception");
			}
		}
		return res;
	}

	/**
	 * Returns null for empty input, for bytes that do not decode, or when decoding throws.
	 */
	public Bitmap decodeBytes(byte[] bytes) {
		try {
			if (!EmptyUtils.isEmptyBytes(bytes)) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		} catch (OutOfMemoryError | Exception e) {
			e.printStackTrace();
			Logger2.log("" + e.toString());
		}
		return null;
	}

	public boolean writeBytesToRandomFile(byte[] bytes, String outputDirWithTrailingSep) {
		// The file gets a random UUID name with no extension.
		return writeBytesToFile(bytes, outputDirWithTrailingSep, UUID.randomUUID().toString());
	}
}
