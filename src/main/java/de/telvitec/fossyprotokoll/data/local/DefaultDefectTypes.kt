/*
 * Holds ten built-in defect categories as DefectType values, each carrying the code, label and
 * description that the seed callback inserts into defect_types.
 */
package de.telvitec.fossyprotokoll.data.local

import de.telvitec.fossyprotokoll.data.local.entity.DefectType

/**
 * Werks-Defaults der Mangel-Kategorien. Werden beim ersten Datenbank-Anlegen
 * ([SeedDefectTypesCallback]) eingespielt.
 */
object DefaultDefectTypes {
    /**
     * These entries reach only databases created fresh: onCreate does not run after a migration,
     * and INSERT OR IGNORE keeps rows that already exist. Editing a label or adding an entry here
     * therefore leaves existing installs unchanged. Entries are inserted in list order.
     */
    val ALL: List<DefectType> = listOf(
        DefectType("NOISE", "Lärm", "Lärmbelästigung, z. B. durch Nachbarn, Baustellen oder Verkehr"),
        DefectType("MOLD", "Schimmel", "Schimmelbefall an Wänden, Decken, Fenstern oder Silikonfugen"),
        DefectType("HEATING", "Heizung", "Heizung fällt aus, wird nicht warm oder lässt sich nicht regeln"),
        DefectType("HOT_WATER", "Warmwasser", "Warmwasser fehlt, ist unzureichend oder stark schwankend"),
        DefectType(
            "WATER_DAMAGE",
            "Feuchtigkeit und Wasserschaden",
            "Eindringende Nässe, undichte Leitungen, feuchte Wände"
        ),
        DefectType("SANITARY", "Sanitär", "Bad, WC, Abfluss oder Armaturen defekt oder verstopft"),
        DefectType("ELECTRICITY", "Elektrik", "Steckdosen, Leitungen, Sicherungen oder Beleuchtung defekt"),
        DefectType(
            "WINDOWS_DOORS",
            "Fenster und Türen",
            "Undicht, klemmend, defekt oder nicht verschließbar"
        ),
        DefectType("PEST", "Ungeziefer", "Befall durch Schädlinge, z. B. Schaben, Wanzen oder Mäuse"),
        DefectType("OTHER", "Sonstiges", "Mangel, der in keine der übrigen Kategorien passt")
    )
}
