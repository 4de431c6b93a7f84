/*
 * Holds the light and dark tone for each Material3 color role and assembles them into lightColors
 * and darkColors; FossyTheme picks between the two with isSystemInDarkTheme. Each constant is
 * passed to the scheme role of the same name. Roles left out, such as surfaceTint, keep the
 * defaults of lightColorScheme and darkColorScheme. Several hex values recur across roles and
 * across the two sets, so retuning one tone usually means finding its twins.
 */
package de.telvitec.fossyprotokoll.ui.theme

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.ui.graphics.Color

/**
 * Each value is 0xAARRGGBB; the leading FF alpha keeps every role fully opaque, so dropping it
 * gives transparent colors.
 */
val PrimaryLight = Color(0xFF306949)
/**
 * The on-colors of the light primary, secondary, tertiary and error roles are all opaque white,
 * the same value as SurfaceContainerLowestLight.
 */
val OnPrimaryLight = Color(0xFFFFFFFF)
val PrimaryContainerLight = Color(0xFFB3F0C9)
/**
 * Like the other light on-container roles, this value does not reappear anywhere in the dark set.
 */
val OnPrimaryContainerLight = Color(0xFF00210F)
/**
 * Equals PrimaryDark, and InversePrimaryDark equals PrimaryLight; change the pair together to keep
 * the schemes mirrored.
 */
val InversePrimaryLight = Color(0xFF97D4AE)
val SecondaryLight = Color(0xFF4B6454)
val OnSecondaryLight = Color(0xFFFFFFFF)
val SecondaryContainerLight = Color(0xFFCDE9D7)
val OnSecondaryContainerLight = Color(0xFF092013)
val TertiaryLight = Color(0xFF1E6772)
val OnTertiaryLight = Color(0xFFFFFFFF)
val TertiaryContainerLight = Color(0xFFAAEDFA)
val OnTertiaryContainerLight = Color(0xFF001F24)
val ErrorLight = Color(0xFFBA1829)
val OnErrorLight = Color(0xFFFFFFFF)
val ErrorContainerLight = Color(0xFFFFDAD6)
val OnErrorContainerLight = Color(0xFF3F0400)
/**
 * Background, Surface and SurfaceBright share one value, so no edge shows between them.
 */
val BackgroundLight = Color(0xFFF5FBF7)
/**
 * Shared with OnSurfaceLight and SurfaceContainerLowDark.
 */
val OnBackgroundLight = Color(0xFF181D1A)
val SurfaceLight = Color(0xFFF5FBF7)
val OnSurfaceLight = Color(0xFF181D1A)
val SurfaceVariantLight = Color(0xFFD8E6DD)
/**
 * OnSurfaceVariantLight, SurfaceVariantDark and OutlineVariantDark all hold 3E4942.
 */
val OnSurfaceVariantLight = Color(0xFF3E4942)
val OutlineLight = Color(0xFF6E7A72)
/**
 * Same value as OnSurfaceVariantDark.
 */
val OutlineVariantLight = Color(0xFFBCCAC1)
/**
 * ScrimLight and ScrimDark are the same fully opaque 0xFF000000.
 */
val ScrimLight = Color(0xFF000000)
/**
 * 2D312E is used twice, as InverseSurfaceLight and as InverseOnSurfaceDark. The other half of each
 * inverse pair differs: ECF2EE here, DEE4E0 in the dark set.
 */
val InverseSurfaceLight = Color(0xFF2D312E)
val InverseOnSurfaceLight = Color(0xFFECF2EE)
/**
 * Darker than SurfaceLight, while SurfaceBrightLight equals it.
 */
val SurfaceDimLight = Color(0xFFD5DBD7)
val SurfaceBrightLight = Color(0xFFF5FBF7)
/**
 * The container ladder darkens from Lowest to Highest; keep that order when retuning.
 */
val SurfaceContainerLowestLight = Color(0xFFFFFFFF)
val SurfaceContainerLowLight = Color(0xFFEFF5F1)
val SurfaceContainerLight = Color(0xFFE9EFEB)
val SurfaceContainerHighLight = Color(0xFFE4EAE6)
/**
 * Equals OnBackgroundDark, OnSurfaceDark and InverseSurfaceDark (DEE4E0).
 */
val SurfaceContainerHighestLight = Color(0xFFDEE4E0)

val PrimaryDark = Color(0xFF97D4AE)
/**
 * OnPrimaryDark, OnSecondaryDark, OnTertiaryDark and OnErrorDark appear nowhere in the light set.
 */
val OnPrimaryDark = Color(0xFF00391F)
val PrimaryContainerDark = Color(0xFF155132)
/**
 * Dark on-container roles reuse the light container tones, for example B3F0C9.
 */
val OnPrimaryContainerDark = Color(0xFFB3F0C9)
val InversePrimaryDark = Color(0xFF306949)
val SecondaryDark = Color(0xFFB2CDBB)
val OnSecondaryDark = Color(0xFF1E3527)
val SecondaryContainerDark = Color(0xFF344C3D)
val OnSecondaryContainerDark = Color(0xFFCDE9D7)
val TertiaryDark = Color(0xFF8FD1DD)
val OnTertiaryDark = Color(0xFF00363D)
val TertiaryContainerDark = Color(0xFF004F58)
val OnTertiaryContainerDark = Color(0xFFAAEDFA)
val ErrorDark = Color(0xFFFFB4AB)
val OnErrorDark = Color(0xFF68000F)
val ErrorContainerDark = Color(0xFF93001A)
val OnErrorContainerDark = Color(0xFFFFDAD6)
/**
 * BackgroundDark, SurfaceDark and SurfaceDimDark are one value, so in the dark set it is dim, not
 * bright, that coincides with the surface.
 */
val BackgroundDark = Color(0xFF0F1511)
/**
 * OnBackgroundDark and OnSurfaceDark match, just as the background and surface they sit on are
 * equal.
 */
val OnBackgroundDark = Color(0xFFDEE4E0)
val SurfaceDark = Color(0xFF0F1511)
val OnSurfaceDark = Color(0xFFDEE4E0)
val SurfaceVariantDark = Color(0xFF3E4942)
val OnSurfaceVariantDark = Color(0xFFBCCAC1)
val OutlineDark = Color(0xFF87948B)
val OutlineVariantDark = Color(0xFF3E4942)
val ScrimDark = Color(0xFF000000)
val InverseSurfaceDark = Color(0xFFDEE4E0)
val InverseOnSurfaceDark = Color(0xFF2D312E)
val SurfaceDimDark = Color(0xFF0F1511)
/**
 * Lighter than SurfaceDark; this mirrors the light set, where SurfaceDimLight is the one that
 * differs.
 */
val SurfaceBrightDark = Color(0xFF363A37)
/**
 * Here the ladder runs the other way, lightening from Lowest to Highest.
 */
val SurfaceContainerLowestDark = Color(0xFF09100B)
/**
 * Same value as OnBackgroundLight and OnSurfaceLight.
 */
val SurfaceContainerLowDark = Color(0xFF181D1A)
val SurfaceContainerDark = Color(0xFF1C211E)
val SurfaceContainerHighDark = Color(0xFF272B28)
/**
 * Stays below SurfaceBrightDark in every channel: 313633 against 363A37.
 */
val SurfaceContainerHighestDark = Color(0xFF313633)

/** Helles Farbschema der App und des Widgets aus den Light-Werten oben. */
val lightColors: ColorScheme = lightColorScheme(
    primary = PrimaryLight,
    onPrimary = OnPrimaryLight,
    primaryContainer = PrimaryContainerLight,
    onPrimaryContainer = OnPrimaryContainerLight,
    inversePrimary = InversePrimaryLight,
    secondary = SecondaryLight,
    onSecondary = OnSecondaryLight,
    secondaryContainer = SecondaryContainerLight,
    onSecondaryContainer = OnSecondaryContainerLight,
    tertiary = TertiaryLight,
    onTertiary = OnTertiaryLight,
    tertiaryContainer = TertiaryContainerLight,
    onTertiaryContainer = OnTertiaryContainerLight,
    error = ErrorLight,
    onError = OnErrorLight,
    errorContainer = ErrorContainerLight,
    onErrorContainer = OnErrorContainerLight,
    background = BackgroundLight,
    onBackground = OnBackgroundLight,
    surface = SurfaceLight,
    onSurface = OnSurfaceLight,
    surfaceVariant = SurfaceVariantLight,
    onSurfaceVariant = OnSurfaceVariantLight,
    outline = OutlineLight,
    outlineVariant = OutlineVariantLight,
    scrim = ScrimLight,
    inverseSurface = InverseSurfaceLight,
    inverseOnSurface = InverseOnSurfaceLight,
    surfaceDim = SurfaceDimLight,
    surfaceBright = SurfaceBrightLight,
    surfaceContainerLowest = SurfaceContainerLowestLight,
    surfaceContainerLow = SurfaceContainerLowLight,
    surfaceContainer = SurfaceContainerLight,
    surfaceContainerHigh = SurfaceContainerHighLight,
    surfaceContainerHighest = SurfaceContainerHighestLight,
)

/** Dunkles Farbschema der App und des Widgets aus den Dark-Werten oben. */
val darkColors: ColorScheme = darkColorScheme(
    primary = PrimaryDark,
    onPrimary = OnPrimaryDark,
    primaryContainer = PrimaryContainerDark,
    onPrimaryContainer = OnPrimaryContainerDark,
    inversePrimary = InversePrimaryDark,
    secondary = SecondaryDark,
    onSecondary = OnSecondaryDark,
    secondaryContainer = SecondaryContainerDark,
    onSecondaryContainer = OnSecondaryContainerDark,
    tertiary = TertiaryDark,
    onTertiary = OnTertiaryDark,
    tertiaryContainer = TertiaryContainerDark,
    onTertiaryContainer = OnTertiaryContainerDark,
    error = ErrorDark,
    onError = OnErrorDark,
    errorContainer = ErrorContainerDark,
    onErrorContainer = OnErrorContainerDark,
    background = BackgroundDark,
    onBackground = OnBackgroundDark,
    surface = SurfaceDark,
    onSurface = OnSurfaceDark,
    surfaceVariant = SurfaceVariantDark,
    onSurfaceVariant = OnSurfaceVariantDark,
    outline = OutlineDark,
    outlineVariant = OutlineVariantDark,
    scrim = ScrimDark,
    inverseSurface = InverseSurfaceDark,
    inverseOnSurface = InverseOnSurfaceDark,
    surfaceDim = SurfaceDimDark,
    surfaceBright = SurfaceBrightDark,
    surfaceContainerLowest = SurfaceContainerLowestDark,
    surfaceContainerLow = SurfaceContainerLowDark,
    surfaceContainer = SurfaceContainerDark,
    surfaceContainerHigh = SurfaceContainerHighDark,
    surfaceContainerHighest = SurfaceContainerHighestDark,
)
