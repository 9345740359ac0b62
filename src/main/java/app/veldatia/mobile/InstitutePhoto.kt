/*
 * Turns a picked image into a small, upright JPEG, and shows an institute's photo in Compose.
 * readProfilePhoto decodes a content URI, shrinks the longest edge to PHOTO_EDGE, flattens any
 * transparency onto white and compresses the result to JPEG under a 1 MiB cap. InstitutePhoto
 * takes the bytes passed as change, or fetches them through model.photo, and decodes them off the
 * main thread. It then shows a spinner, a retry button or the image, and can enlarge the image in
 * a dialog.
 */
package app.veldatia.mobile

import android.content.ContentResolver
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ImageDecoder
import android.graphics.Matrix
import android.graphics.Rect
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import java.io.ByteArrayOutputStream
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Upper bound in pixels for the longest edge of a stored photo; both decode paths scale so neither
 * width nor height exceeds it.
 */
private const val PHOTO_EDGE = 960

private val txt get() = institutePhotoText

fun readProfilePhoto(resolver: ContentResolver, uri: Uri): ByteArray {
    // Any scheme other than content throws IllegalArgumentException with this message before a
    // stream is opened.
    require(uri.scheme == "content") { "Choose a photo from the system picker." }
    val bitmap = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
        // This pass reads only the dimensions, without allocating pixels; if openInputStream
        // returns null the bounds stay zero and the require below fails.
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        resolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        require(bounds.outWidth > 0 && bounds.outHeight > 0)
        val largest = maxOf(bounds.outWidth, bounds.outHeight)
        // Power-of-two subsampling until the longest edge is below 1920 pixels.
        var sample = 1
        // Example: largest 5000 gives sample 1, then 2 (5000 ≥ 1920), then 4 (5000 ≥ 3840), and
        // stops because 5000 < 7680, so the decoded longest edge is about 1250; the Long product
        // keeps the comparison from overflowing.
        while (largest >= sample * 1920L) sample *= 2
        val decoded = BitmapFactory.Options().apply { inSampleSize = sample }
        val loaded = resolver.openInputStream(uri)?.use {
            BitmapFactory.decodeStream(it, null, decoded)
        } ?: throw IOException("Unreadable image")
        // Each decode consumes its stream, so EXIF is read from a third one; if that open returns
        // null, orientation is null, no branch matches and the matrix stays identity.
        val orientation = resolver.openInputStream(uri)?.use {
            ExifInterface(it).getAttributeInt(
                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL,
            )
        }
        // Apply the EXIF orientation so the stored photo is upright.
        val matrix = Matrix()
        when (orientation) {
            ExifInterface.ORIENTATION_ROTATE_90 -> matrix.setRotate(90f)
            ExifInterface.ORIENTATION_ROTATE_180 -> matrix.setRotate(180f)
            ExifInterface.ORIENTATION_ROTATE_270 -> matrix.setRotate(270f)
            ExifInterface.ORIENTATION_FLIP_HORIZONTAL -> matrix.setScale(-1f, 1f)
            ExifInterface.ORIENTATION_FLIP_VERTICAL -> matrix.setScale(1f, -1f)
            // Transpose and transverse are a quarter turn followed by a horizontal mirror.
            ExifInterface.ORIENTATION_TRANSPOSE -> {
                matrix.setRotate(90f)
                matrix.postScale(-1f, 1f)
            }
            ExifInterface.ORIENTATION_TRANSVERSE -> {
                matrix.setRotate(270f)
                matrix.postScale(-1f, 1f)
            }
        }
        // Target sizes come from the original bounds, not from the subsampled bitmap: 4000×3000
        // becomes 960×720 whatever sample was. The Long math avoids Int overflow, and
        // coerceAtLeast(1) keeps a very thin image from reaching zero pixels.
        val resized = if (largest > PHOTO_EDGE) {
            Bitmap.createScaledBitmap(
                loaded,
                (bounds.outWidth * PHOTO_EDGE.toLong() / largest).toInt().coerceAtLeast(1),
                (bounds.outHeight * PHOTO_EDGE.toLong() / largest).toInt().coerceAtLeast(1),
                true,
            )
        } else {
            loaded
        }
        // The matrix is applied after scaling, so it turns at most a 960-pixel image; for 90 and
        // 270 degrees the width and height swap.
        Bitmap.createBitmap(
            resized, 0, 0, resized.width, resized.height, matrix, true,
        )
    } else {
        val source = ImageDecoder.createSource(resolver, uri)
        ImageDecoder.decodeBitmap(source) { decoder, info, _ ->
            val largest = maxOf(info.size.width, info.size.height)
            if (largest > PHOTO_EDGE) {
                decoder.setTargetSize(
                    (info.size.width * PHOTO_EDGE.toLong() / largest).toInt().coerceAtLeast(1),
                    (info.size.height * PHOTO_EDGE.toLong() / largest).toInt().coerceAtLeast(1),
                )
            }
            // Software allocation keeps the pixels readable for the Canvas copy and compress
            // below, which hardware bitmaps don't allow.
            decoder.allocator = ImageDecoder.ALLOCATOR_SOFTWARE
        }
    }
    // JPEG has no alpha channel, so transparent areas are flattened onto white.
    val flat = if (bitmap.hasAlpha()) {
        Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
            .also { out ->
                Canvas(out).apply {
                    drawColor(Color.WHITE)
                    // The bitmap is drawn at the same size over white, so white shows through
                    // every transparent pixel.
                    drawBitmap(bitmap, null, Rect(0, 0, out.width, out.height), null)
                }
            }
    } else {
        bitmap
    }
    val output = ByteArrayOutputStream()
    // Quality is 84. A failed compress throws IllegalStateException and a result over 1_048_576
    // bytes throws IllegalArgumentException, so callers must handle both.
    check(flat.compress(Bitmap.CompressFormat.JPEG, 84, output))
    require(output.size() <= 1_048_576)
    return output.toByteArray()
}

@Composable
fun InstitutePhoto(
    model: DirectoryModel,
    item: Institute,
    modifier: Modifier = Modifier,
    change: ByteArray? = null,
    expandable: Boolean = false,
) {
    // An empty change array, or no change together with an empty photoTag, renders nothing, not
    // even the background box.
    if (change != null && change.isEmpty() || change == null && item.photoTag.isEmpty()) return
    // Used only as a LaunchedEffect key; the retry button increments it to rerun the load with
    // unchanged inputs.
    var reloadKey by remember { mutableIntStateOf(0) }
    // Keyed on id, photoTag and change, so switching photo resets to null and shows the spinner
    // instead of a stale image.
    val image = remember(item.id, item.photoTag, change) {
        mutableStateOf<Bitmap?>(null)
    }
    val failed = remember(item.id, item.photoTag, change) {
        mutableStateOf(false)
    }
    LaunchedEffect(item.id, item.photoTag, change, reloadKey) {
        failed.value = false
        try {
            // Passed-in bytes take precedence over the model. decodeByteArray returns null for
            // undecodable data, which counts as a failure just like an IOException; other
            // exceptions are not caught.
            val bytes = change ?: model.photo(item)
            image.value = withContext(Dispatchers.Default) {
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
            }
            failed.value = image.value == null
        } catch (_: IOException) {
            failed.value = true
        }
    }
    // Shares the image keys, so a new photo closes any open enlargement.
    var expanded by remember(item.id, item.photoTag, change) {
        mutableStateOf(false)
    }
    Box(
        modifier = modifier.background(fill),
        contentAlignment = Alignment.Center,
    ) {
        image.value?.let {
            Image(
                bitmap = it.asImageBitmap(),
                contentDescription = txt.institutePhoto,
                modifier = Modifier.fillMaxSize().then(
                    if (expandable) {
                        Modifier.clickable(
                            onClickLabel = txt.enlargePhoto,
                        ) { expanded = true }
                    } else {
                        Modifier
                    },
                ),
                contentScale = ContentScale.Fit,
            )
        } ?: if (failed.value) {
            // Reached only when there is no image: a failed load offers retry, otherwise loading
            // is still in progress.
            TextButton(onClick = { reloadKey++ }) { Text(txt.reloadPhoto, color = blue) }
        } else {
            CircularProgressIndicator(
                modifier = Modifier.size(28.dp),
                color = blue,
                trackColor = line,
            )
        }
    }
    if (expanded) {
        // expanded is set only by clicking a shown image, but if the image is gone the composable
        // returns without drawing the dialog.
        val bitmap = image.value ?: return
        Dialog(onDismissRequest = { expanded = false }) {
            Surface(shape = RectangleShape, color = paper) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.End,
                ) {
                    Image(
                        bitmap = bitmap.asImageBitmap(),
                        contentDescription = txt.institutePhoto,
                        modifier = Modifier.fillMaxWidth().heightIn(max = 380.dp),
                        contentScale = ContentScale.Fit,
                    )
                    TextButton(
                        onClick = { expanded = false },
                        modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                    ) { Text(txt.close, color = blue) }
                }
            }
        }
    }
}
