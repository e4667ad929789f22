/*
 * Draws the header item of a detail list: a faded poster backdrop under a gradient, a back pill,
 * the poster, badges, titles, a studio and release line, and the watch and favorite actions. All
 * state comes in from the caller and is only read here. The favorite flag and heart scale arrive
 * as State objects, so changes to them redraw this header. Clicks go back out through onBackClick,
 * onEpisodeClick and viewModel.toggleFavorite. The isTV flag changes sizes and status-bar padding,
 * and it picks which kind of favorite control is shown. Text fields from detail are trimmed, and
 * placeholder values such as "-" or "N/A" are dropped before display.
 */
package com.zenveno.app.ui.screens.detail

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Star
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.scale
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import coil.compose.AsyncImage
import com.zenveno.app.data.model.DetailResponse
import com.zenveno.app.ui.components.AccentPillButton
import com.zenveno.app.ui.components.MonoBadge
import com.zenveno.app.ui.components.RadiusTile
import com.zenveno.app.ui.components.TonalPillButton
import com.zenveno.app.ui.components.musikeSurface
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgSecondary
import com.zenveno.app.ui.theme.HairlineStrong
import com.zenveno.app.ui.theme.MonoTextStyle
import com.zenveno.app.ui.theme.StarYellow
import com.zenveno.app.ui.theme.Surface2

/**
 * Item kepala layar detail: latar poster, tombol kembali, poster, info singkat
 * (tipe, status, skor, judul, judul Jepang, studio/rilis) dan baris aksi Tonton + Favorit.
 */
@Composable
internal fun LazyItemScope.DetailHeaderContent(
  detail: DetailResponse,
  accent: AccentPreset,
  pageBg: Color,
  isTV: Boolean,
  horizontalPadding: Dp,
  onBackClick: () -> Unit,
  allowTopBarFocus: MutableState<Boolean>,
  targetWatchEpisodeId: String?,
  watchBtnFocusRequester: FocusRequester,
  watchButtonLabel: String,
  onEpisodeClick: (String, String) -> Unit,
  viewModel: DetailViewModel,
  isFavorite: State<Boolean>,
  favHeartScale: State<Float>,
) {
    // ════════════════════════════════════════════════════════════
    // KEPALA
    // ════════════════════════════════════════════════════════════
    Box(Modifier.fillMaxWidth()) {
      // ── BG: poster samar (alpha 0.22) + gradien vertikal dari aksen, pudar ke pageBg.
      AsyncImage(
        model = detail.thumb,
        contentDescription = null,
        modifier = Modifier.matchParentSize(),
        contentScale = ContentScale.Crop,
        alpha = 0.22f,
      )
      // The gradient is drawn over the faded image, and both use matchParentSize, so the Column
      // below sets the header height. Its stops go from the accent at 14% alpha at the top, to
      // pageBg at 80% at 55% height, to opaque pageBg at the bottom, so the header blends into the
      // page.
      Box(
        modifier = Modifier.matchParentSize().background(Brush.verticalGradient(
            0f to accent.accent.copy(alpha = 0.14f), 0.55f to pageBg.copy(alpha = 0.8f), 1f to pageBg))
      )
      // Status-bar insets are added only when not on TV, so on phones the back pill clears the
      // system bar.
      Column(
        modifier = Modifier.fillMaxWidth()
            .then(if (isTV) Modifier else Modifier.statusBarsPadding())
            .padding(start = horizontalPadding, top = 14.dp, end = horizontalPadding, bottom = 18.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp,),
      ) {
        Row(
          modifier = Modifier.fillMaxWidth(),
          verticalAlignment = Alignment.CenterVertically,
        ) {
          // Tombol kembali: pil h=36dp, ikon + teks.
          var backFocused by remember {
            // Local focus flag for the back pill; it feeds both musikeSurface and the icon tint,
            // so focus shows as the accent color.
            mutableStateOf(false)
          }
          Row(
            modifier = Modifier.height(36.dp).musikeSurface(
                CircleShape,
                backFocused,
                accent.accent,
                Surface2.copy(alpha = 0.88f),
            ).focusProperties {
              // Read on each focus query, so while allowTopBarFocus is false the back pill cannot
              // take focus and directional navigation passes over it.
              canFocus = allowTopBarFocus.value
            }.onFocusChanged { fs ->
              backFocused = fs.isFocused
            }.clickable { onBackClick.invoke() }.padding(horizontal = 12.dp, vertical = 0.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(6.dp),
          ) {
            Icon(
              imageVector = Icons.Default.ArrowBack,
              contentDescription = "Kembali",
              modifier = Modifier.size(17.dp),
              tint = if (backFocused) {
                accent.accent
              }
              else {
                FgPrimary
              },
            )
            Text(
              text = "Kembali",
              color = FgPrimary,
              fontSize = 12.sp,
              fontWeight = FontWeight.SemiBold,
            )
          }
        }
        // Bottom alignment lines up the bottom of the info column with the bottom of the poster
        // when the column is shorter.
        Row(
          modifier = Modifier.fillMaxWidth(),
          verticalAlignment = Alignment.Bottom,
          horizontalArrangement = Arrangement.spacedBy(
              space = if (isTV) 22.dp else 14.dp,
          ),
        ) {
          // The poster is 144 by 204 dp on TV and 112 by 160 dp otherwise; clip, fill and border
          // share the same RadiusTile shape so the corners match.
          Box(
            modifier = Modifier.size(
                width = if (isTV) 144.dp else 112.dp,
                height = if (isTV) 204.dp else 160.dp,
            ).clip(RoundedCornerShape(RadiusTile)).background(Surface2).border(1.dp, HairlineStrong, RoundedCornerShape(RadiusTile)),
          ) {
            AsyncImage(
              model = detail.thumb,
              contentDescription = detail.title,
              modifier = Modifier.fillMaxSize(),
              contentScale = ContentScale.Crop,
            )
          }
          // weight(1f) gives the info column all the width left after the poster and the spacing.
          Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.spacedBy(7.dp),
          ) {
            Row(
              horizontalArrangement = Arrangement.spacedBy(6.dp),
              verticalAlignment = Alignment.CenterVertically,
            ) {
              // The type is trimmed, then dropped if blank, "-" or any casing of "N/A"; for
              // example " tv " becomes the badge "TV", while "n/a" shows no badge.
              val type = detail.type?.trim()?.takeIf {
                  !it.isNullOrBlank() && it != "-" && !it.equals("N/A", ignoreCase = true) }
              if (type != null) {
                MonoBadge(type.uppercase())
              }
              // Filtered the same way as type, but shown in its original casing rather than
              // uppercased.
              val status = detail.status?.trim()?.takeIf {
                  !it.isNullOrBlank() && it != "-" && !it.equals("N/A", ignoreCase = true) }
              if (status != null) {
                MonoBadge(status)
              }
              // Star characters are stripped before filtering, so "★ 8.5" shows as "8.5". The
              // values "0", "0.0", "-", "?" and "N/A" hide the whole score chip.
              val scoreClean = detail.score?.replace("★", "")?.trim()?.takeIf {
                  !it.isNullOrBlank() && it != "0" && it != "0.0" && it != "-" && it != "?" && !it.equals("N/A", ignoreCase = true) }
              if (scoreClean != null) {
                Row(
                  modifier = Modifier.clip(RoundedCornerShape(8.dp)).background(Surface2.copy(alpha = 0.88f)).border(1.dp, HairlineStrong, RoundedCornerShape(8.dp)).padding(horizontal = 7.dp, vertical = 3.dp),
                  verticalAlignment = Alignment.CenterVertically,
                  horizontalArrangement = Arrangement.spacedBy(3.dp),
                ) {
                  Icon(
                    imageVector = Icons.Default.Star,
                    contentDescription = null,
                    modifier = Modifier.size(11.dp),
                    tint = StarYellow,
                  )
                  Text(
                    text = scoreClean,
                    style = MonoTextStyle.copy(color = FgPrimary, fontSize = 10.sp, fontWeight = FontWeight.Bold),
                  )
                }
              }
            }
            // Judul dibatasi 3 baris + ellipsis.
            Text(
              text = detail.title,
              color = FgPrimary,
              fontSize = (if (isTV) 26 else 19).sp,
              fontWeight = FontWeight.Bold,
              letterSpacing = (-0.5).sp,
              lineHeight = (if (isTV) 31 else 24).sp,
              maxLines = 3,
              overflow = TextOverflow.Ellipsis,
            )
            // The Japanese line is hidden when it only repeats the title; both sides are trimmed
            // and compared ignoring case, so " naruto " under the title "Naruto" is not shown.
            val japanese = detail.japanese?.trim()?.takeIf {
                !it.isNullOrBlank() && it != "-" && !it.equals(detail.title.trim(), ignoreCase = true) }
            if (japanese != null) {
              Text(
                text = japanese,
                color = FgSecondary,
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
              )
            }
            // Studio and release date are each dropped if blank, "-", "N/A" or "Unknown", and the
            // rest are joined with a bullet. Studio "A" with release "B" gives "A • B", and studio
            // "Unknown" with release "B" gives just "B". The result is kept until detail changes.
            val metaLine = remember(detail) { listOfNotNull(detail.studio?.trim()?.takeIf {
                  !it.isNullOrBlank() && it != "-" && !it.equals("N/A", ignoreCase = true) && !it.equals("Unknown",
                    ignoreCase = true) }, detail.releaseDate?.trim()?.takeIf {
                  !it.isNullOrBlank() && it != "-" && !it.equals("N/A", ignoreCase = true) && !it.equals("Unknown",
                    ignoreCase = true) }).joinToString(" • ") }
            // joinToString on an empty list returns an empty string, so when both parts are
            // filtered out the line is skipped.
            if (!metaLine.isBlank()) {
              Text(
                text = metaLine,
                style = MonoTextStyle.copy(color = FgSecondary, fontSize = 11.sp, lineHeight = 16.sp),
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
              )
            }
            Spacer(modifier = Modifier.height(2.dp))
            // Baris aksi: Tonton + Favorit
            Row(
              horizontalArrangement = Arrangement.spacedBy(8.dp),
              verticalAlignment = Alignment.CenterVertically,
            ) {
              // With no target episode there is no watch button, and only the favorite control
              // stays in the row.
              if (targetWatchEpisodeId != null) {
                // The click passes the target episode id together with the title. The button
                // carries watchBtnFocusRequester, so code holding the same requester can move
                // focus onto it.
                AccentPillButton(watchButtonLabel, EpisodeClickAction(onEpisodeClick, targetWatchEpisodeId, detail, viewModel), Modifier.focusRequester(watchBtnFocusRequester), Icons.Default.PlayArrow, if (isTV) 40.dp else 38.dp)
              }
              // On TV the favorite control is a labelled pill whose text reads "Tersimpan" when
              // saved and "Favorit" otherwise; on other devices it is a 38 dp icon-only circle.
              if (isTV) {
                // Both branches call toggleFavorite with the whole detail and do not flip
                // isFavorite themselves, so the label changes only when the caller's state
                // changes.
                TonalPillButton(text = if (isFavorite.value) "Tersimpan" else "Favorit", onClick = { viewModel.toggleFavorite(detail) }, icon = if (isFavorite.value) Icons.Default.Favorite else Icons.Default.FavoriteBorder, active = isFavorite.value, height = 40.dp)
              }
              else {
                // Focus flag for the circular favorite button, used only to tell musikeSurface
                // whether to draw the focused style.
                var favFocused by remember {
                  mutableStateOf(false)
                }
                // The fill is accentSoft while saved and Surface2 otherwise, and favoriteFilled
                // also follows isFavorite.
                Box(
                  modifier = Modifier.size(38.dp).musikeSurface(
                      CircleShape,
                      favFocused,
                      accent.accent,
                      if (isFavorite.value) {
                        accent.accentSoft
                      }
                      else {
                        Surface2
                      },
                      favoriteFilled = isFavorite.value,
                  ).onFocusChanged { fs ->
                    favFocused = fs.isFocused
                  }.clickable { viewModel.toggleFavorite(detail) },
                  contentAlignment = Alignment.Center,
                ) {
                  // The heart is scaled by favHeartScale, so animating that state changes its size
                  // without changing the layout size. Icon, tint and accessibility text all switch
                  // on the same isFavorite value.
                  Icon(
                    imageVector = if (isFavorite.value) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                    contentDescription = if (isFavorite.value) "Hapus dari Favorit" else "Tambah ke Favorit",
                    modifier = Modifier.size(19.dp).scale(favHeartScale.value),
                    tint = if (isFavorite.value) accent.accent else FgPrimary,
                  )
                }
              }
            }
          }
        }
      }
    }
}
