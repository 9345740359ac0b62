/*
 * Renders an institute's detail as an authoring preview with a header or as a plain profile page,
 * both sharing one content block.
 */
package app.veldatia.mobile

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable

private val txt get() = profileScreensText

@Composable
fun Detail(model: DirectoryModel, item: Institute, preview: Boolean = false) {
    // With no signed-in account the null-safe chain yields null, so both flags are false.
    val managing = model.account?.managed?.any { it.id == item.id } == true
    val following = model.account?.following?.any { it.id == item.id } == true
    // While previewing an edit, a pending photo change takes precedence over the stored photo tag.
    val photoChange = if (preview) model.photoChange else null
    // A non-null but empty pending change means no photo, even if a stored tag exists.
    val hasPhoto = if (photoChange != null) photoChange.isNotEmpty() else item.photoTag.isNotEmpty()
    val content: @Composable ColumnScope.() -> Unit = {
        DetailContent(preview, item, hasPhoto, model, photoChange, managing, following)
    }
    if (preview) {
        AuthoringPage({ DetailHeader(item, model) }, content = content)
    } else {
        ProfilePage(content = content)
    }
}
