/*
 * Defines the four promo slides and draws them as a swipeable carousel. The slide list is built
 * once, when the object is first used, and building it takes the first slide's icon from
 * groupsIcon, which creates the vector on its first call and caches it. provideLtr hosts a
 * HorizontalPager whose page count is the list size and hands each page to slideContent.
 * slideContent paints a vertical gradient behind either the launcher image or the slide's icon,
 * then the title and subtitle.
 */
package app.auth

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.platform.LocalLayoutDirection
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.unit.dp
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Place
import app.settings.StringResources
import app.settings.stringResource
import app.ui.AppIcons
import app.ui.AppType as ItemTextStyles
import app.ui.Spacing as ItemModifiers
import com.elroria.app.R

/** The promo slides and the composables that show them. */
object PromoScreens {

    /**
     * Must stay declared above slides: properties initialise in order, so if this null initialiser
     * ran after slides it would wipe the icon that groupsIcon had just cached.
     */
    private var cachedGroupsIcon: ImageVector? = null

    /**
     * Only the first slide has brand set, so it alone shows the launcher image and the brand title
     * style; its groups icon is kept in the slide, but slideContent never draws it.
     */
    val slides: List<PromoSlide> = listOf(
        PromoSlide(groupsIcon(), Color(0xFFF0502E), Color(0xFFFF8A5B), StringResources.brandName, StringResources.tripSyncedMessage, brand = true),
        PromoSlide(AppIcons.event, Color(0xFFF0502E), Color(0xFFFFB06B), StringResources.allPlanningTitle, StringResources.tasksEventsTitle, brand = false),
        PromoSlide(Icons.Filled.Place, Color(0xFF2E7DF0), Color(0xFF5BB8FF), StringResources.meetUpTagline, StringResources.meetingPointsTagline, brand = false),
        PromoSlide(AppIcons.checkCircle, Color(0xFF00B8A9), Color(0xFF34C759), StringResources.settleUpTagline, StringResources.sharedExpensesTagline, brand = false),
    )

    /** Builds the "Filled.Groups" vector once and reuses it afterwards. */
    private fun groupsIcon(): ImageVector {
        // Later calls return the vector built on the first call, so all slides share that one
        // instance.
        cachedGroupsIcon?.let { return it }
        val builder = ImageVector.Builder(
            name = "Filled.Groups",
            defaultWidth = 24.dp,
            defaultHeight = 24.dp,
            viewportWidth = 24f,
            viewportHeight = 24f,
        )
        // The path is filled with solid black at full alpha; Icon in slideContent tints it white,
        // so this colour does not show there.
        val fill = SolidColor(Color.Black)
        // Six closed subpaths, each opened by moveTo and ended by close, inside the 24 by 24
        // viewport declared above.
        val path = PathBuilder()
        path.moveTo(12.0f, 12.75f)
        path.curveToRelative(1.63f, 0.0f, 3.07f, 0.39f, 4.24f, 0.9f)
        path.curveToRelative(1.08f, 0.48f, 1.76f, 1.56f, 1.76f, 2.73f)
        path.lineTo(18.0f, 18.0f)
        path.horizontalLineTo(6.0f)
        path.lineToRelative(0.0f, -1.61f)
        path.curveToRelative(0.0f, -1.18f, 0.68f, -2.26f, 1.76f, -2.73f)
        path.curveTo(8.93f, 13.14f, 10.37f, 12.75f, 12.0f, 12.75f)
        path.close()
        path.moveTo(4.0f, 13.0f)
        path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
        path.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
        path.reflectiveCurveToRelative(-2.0f, 0.9f, -2.0f, 2.0f)
        path.curveTo(2.0f, 12.1f, 2.9f, 13.0f, 4.0f, 13.0f)
        path.close()
        path.moveTo(5.13f, 14.1f)
        path.curveTo(4.76f, 14.04f, 4.39f, 14.0f, 4.0f, 14.0f)
        path.curveToRelative(-0.99f, 0.0f, -1.93f, 0.21f, -2.78f, 0.58f)
        path.curveTo(0.48f, 14.9f, 0.0f, 15.62f, 0.0f, 16.43f)
        path.verticalLineTo(18.0f)
        path.lineToRelative(4.5f, 0.0f)
        path.verticalLineToRelative(-1.61f)
        path.curveTo(4.5f, 15.56f, 4.73f, 14.78f, 5.13f, 14.1f)
        path.close()
        path.moveTo(20.0f, 13.0f)
        path.curveToRelative(1.1f, 0.0f, 2.0f, -0.9f, 2.0f, -2.0f)
        path.curveToRelative(0.0f, -1.1f, -0.9f, -2.0f, -2.0f, -2.0f)
        path.reflectiveCurveToRelative(-2.0f, 0.9f, -2.0f, 2.0f)
        path.curveTo(18.0f, 12.1f, 18.9f, 13.0f, 20.0f, 13.0f)
        path.close()
        path.moveTo(24.0f, 16.43f)
        path.curveToRelative(0.0f, -0.81f, -0.48f, -1.53f, -1.22f, -1.85f)
        path.curveTo(21.93f, 14.21f, 20.99f, 14.0f, 20.0f, 14.0f)
        path.curveToRelative(-0.39f, 0.0f, -0.76f, 0.04f, -1.13f, 0.1f)
        path.curveToRelative(0.4f, 0.68f, 0.63f, 1.46f, 0.63f, 2.29f)
        path.verticalLineTo(18.0f)
        path.lineToRelative(4.5f, 0.0f)
        path.verticalLineTo(16.43f)
        path.close()
        path.moveTo(12.0f, 6.0f)
        path.curveToRelative(1.66f, 0.0f, 3.0f, 1.34f, 3.0f, 3.0f)
        path.curveToRelative(0.0f, 1.66f, -1.34f, 3.0f, -3.0f, 3.0f)
        path.reflectiveCurveToRelative(-3.0f, -1.34f, -3.0f, -3.0f)
        path.curveTo(9.0f, 7.34f, 10.34f, 6.0f, 12.0f, 6.0f)
        path.close()
        // Adds the path's nodes as one filled path; build then turns the builder into the
        // immutable ImageVector that is cached.
        builder.addPath(pathData = path.nodes, fill = fill, fillAlpha = 1.0f)
        val icon = builder.build()
        cachedGroupsIcon = icon
        return icon
    }

    @Composable
    fun provideLtr(modifier: Modifier) {
        // Read before the override below, so this holds the caller's direction rather than Ltr.
        val layoutDirection = LocalLayoutDirection.current
        // The carousel is laid out left-to-right; each slide gets the caller's direction back.
        CompositionLocalProvider(LocalLayoutDirection provides LayoutDirection.Ltr) {
            // The count lambda reads slides.size, four here; the pager starts on page 0.
            val pagerState = rememberPagerState(pageCount = { slides.size })
            HorizontalPager(pagerState, modifier) { page ->
                CompositionLocalProvider(LocalLayoutDirection provides layoutDirection) {
                    // page stays below pageCount, so the index into slides is always in range.
                    slideContent(slides[page])
                }
            }
        }
    }

    @Composable
    fun slideContent(slide: PromoSlide) {
        // The gradient runs from top at the upper edge to bottom at the lower edge across the
        // whole page, with the content block centred.
        Box(Modifier.fillMaxSize().background(Brush.verticalGradient(listOf(slide.top, slide.bottom))), contentAlignment = Alignment.Center) {
            Column(Modifier.fillMaxWidth().padding(horizontal = ItemModifiers.horizontalPadding), horizontalAlignment = Alignment.CenterHorizontally) {
                // A brand slide shows the 108 dp launcher image clipped to 24 dp rounded corners;
                // any other slide shows its icon at 56 dp, tinted white.
                if (slide.brand) {
                    Image(painterResource(R.mipmap.ic_launcher), null, Modifier.size(108.dp).clip(RoundedCornerShape(24.dp)))
                } else {
                    Icon(slide.icon, null, Modifier.size(56.dp), Color.White)
                }
                Spacer(Modifier.height(ItemModifiers.iconSpacing))
                // Both texts resolve their LocalizedString through stringResource; only the title
                // style depends on brand.
                Text(stringResource(slide.title), color = Color.White, textAlign = TextAlign.Center, style = if (slide.brand) ItemTextStyles.brandTitle else ItemTextStyles.title)
                Spacer(Modifier.height(ItemModifiers.textSpacing))
                // The subtitle is white at 0.92 alpha, slightly dimmer than the title.
                Text(stringResource(slide.subtitle), color = Color.White.copy(alpha = 0.92f), textAlign = TextAlign.Center, style = ItemTextStyles.subtitle)
            }
        }
    }
}
