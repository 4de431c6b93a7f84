/*
 * Click handler that writes the tapped photo's id into the shared viewedPhotoId state.
 */
package de.telvitec.fossyprotokoll.ui.screen

import androidx.compose.runtime.MutableState

private class PhotoIdSetter(private val viewedPhotoId: MutableState<Long?>) : (Long) -> Unit {
    override fun invoke(photoId: Long) {
        viewedPhotoId.value = photoId
    }
}
