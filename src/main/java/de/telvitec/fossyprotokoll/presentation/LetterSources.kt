package de.telvitec.fossyprotokoll.presentation

import de.telvitec.fossyprotokoll.data.local.entity.DefectType
import de.telvitec.fossyprotokoll.data.local.entity.Landlord
import de.telvitec.fossyprotokoll.data.local.entity.Photo
import de.telvitec.fossyprotokoll.data.local.relation.DefectWithEvents

/** Bundle of source data for building a letter. */
internal data class LetterSources(
    val defectWithEvents: DefectWithEvents?,
    val types: List<DefectType>,
    val landlords: List<Landlord>,
    val photos: List<Photo>
)
