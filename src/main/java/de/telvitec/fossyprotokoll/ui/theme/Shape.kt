/*
 * Rounded corner shapes: a Material 3 Shapes set for the theme, plus standalone shapes for
 * floating buttons, buttons and badges.
 */
package de.telvitec.fossyprotokoll.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.ui.unit.dp

val FossyShapes = Shapes(
    extraSmall = RoundedCornerShape(12.dp),
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(16.dp),
    large = RoundedCornerShape(20.dp),
    extraLarge = RoundedCornerShape(28.dp)
)

val FabShape = RoundedCornerShape(16.dp)

val ButtonShape = RoundedCornerShape(28.dp)

/**
 * An integer argument is a percentage, so 50 rounds each corner by half the smaller side, giving
 * pill or circle ends.
 */
val BadgeShape = RoundedCornerShape(50)
