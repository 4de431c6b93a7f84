package de.telvitec.fossyprotokoll.domain.document

/**
 * Ein Foto, das in ein gerendertes Dokument eingebettet werden soll.
 *
 * [path] ist der Speicherpfad des Fotos, [caption] eine optionale Bildunterschrift.
 */
data class DocumentPhoto(
    val path: String,
    val caption: String? = null,
)
