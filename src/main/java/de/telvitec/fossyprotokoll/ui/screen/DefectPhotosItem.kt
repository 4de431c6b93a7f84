/*
 * Renders the photo section of a defect detail list as a lazy-list item: a section label followed
 * by a strip of the defect's photos. Tapping a photo writes its id into viewedPhotoId, and the add
 * button writes a PhotoTarget for this defect into photoSourceTarget. Both are MutableState
 * handles supplied by the caller.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import de.telvitec.fossyprotokoll.R
import de.telvitec.fossyprotokoll.data.local.entity.Defect
import de.telvitec.fossyprotokoll.data.local.entity.Photo
import de.telvitec.fossyprotokoll.presentation.DefectDetailViewModel
import de.telvitec.fossyprotokoll.ui.component.PhotoStrip
import de.telvitec.fossyprotokoll.ui.component.PhotoStripItem
import de.telvitec.fossyprotokoll.ui.component.SectionLabel
import de.telvitec.fossyprotokoll.ui.util.PhotoTarget

private class DefectPhotosItem(
    private val viewedPhotoId: MutableState<Long?>,
    private val photoSourceTarget: MutableState<PhotoTarget?>,
    private val defect: Defect,
    private val defectPhotos: State<List<Photo>>,
    private val viewModel: DefectDetailViewModel,
) : @Composable (LazyItemScope) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope) {
        SectionLabel(stringResource(R.string.defect_detail_photos), Modifier.padding(top = 16.dp))
        // Each Photo becomes a PhotoStripItem holding its id, the file that viewModel.fileFor
        // returns for it, and its caption. The list is rebuilt whenever this item recomposes.
        val currentPhotos = defectPhotos.value
            .map { photo -> PhotoStripItem(photo.id, viewModel.fileFor(photo), photo.caption) }
        PhotoStrip(
            photos = currentPhotos,
            onPhotoClick = { viewedPhotoId.value = it },
            onAddClick = { photoSourceTarget.value = PhotoTarget(defect.id) },
        )
    }
}
