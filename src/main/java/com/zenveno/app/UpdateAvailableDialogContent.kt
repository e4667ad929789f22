/*
 * Renders the body of an update prompt: a logo and version header, an optional changelog, a middle
 * section chosen by state, and a row of two pill buttons. The given UpdateUiState decides whether
 * progress, an error message or nothing appears, and which callbacks and labels the buttons get.
 * The composable keeps no state of its own, so the caller must recompose it with each new
 * UpdateUiState for the progress and buttons to change.
 */
package com.zenveno.app

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.zenveno.app.ui.UpdateUiState
import com.zenveno.app.ui.components.AccentPillButton
import com.zenveno.app.ui.components.BrandLogoMark
import com.zenveno.app.ui.components.TonalPillButton
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgSecondary
import com.zenveno.app.ui.theme.Surface3

@Composable
internal fun BoxScope.UpdateAvailableDialogContent(
    versionName: String,
    changelog: String?,
    updateUiState: UpdateUiState,
    accent: AccentPreset,
    updateFocus: FocusRequester,
    onUpdateClick: () -> Unit,
    onCancelDownload: () -> Unit,
    onDismiss: () -> Unit,
) {
    // Computed once so the button row can branch on the same check as the progress section without
    // repeating the type test.
    val isDownloading = updateUiState is UpdateUiState.Downloading

    Column(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 22.dp, vertical = 20.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            BrandLogoMark(size = 26.dp)
            Text(
                text = "Pembaruan Tersedia (v$versionName)",
                color = FgPrimary,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
        }
        // Null, empty and whitespace-only changelogs are all skipped, so the spaced column gets no
        // blank gap.
        if (!changelog.isNullOrBlank()) {
            Text(text = changelog, color = FgSecondary, fontSize = 13.sp, lineHeight = 19.sp)
        }

        if (updateUiState is UpdateUiState.Downloading) {
            // progress is read as a 0 to 1 fraction here and by the bar; toInt truncates, so 0.456
            // gives 45.6 and the caption shows 45%.
            val pct = (updateUiState.progress * 100).toInt()
            // The caption depends on what is known: with a total it shows both sizes and the
            // percent, with bytes but no total only the downloaded size, and with neither the
            // connecting message.
            val caption = if (updateUiState.totalBytes > 0) {
                "Mengunduh ${formatUpdateBytes(updateUiState.downloadedBytes)} / " +
                    "${formatUpdateBytes(updateUiState.totalBytes)} · $pct%"
            } else if (updateUiState.downloadedBytes > 0) {
                "Mengunduh ${formatUpdateBytes(updateUiState.downloadedBytes)}..."
            } else {
                "Menghubungkan ke server update..."
            }
            // A total of zero or less means the size is unknown, so the indeterminate bar is shown
            // instead of a determinate bar stuck at an unknown fraction.
            if (updateUiState.totalBytes > 0) {
                LinearProgressIndicator(
                    progress = { updateUiState.progress },
                    modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(50)),
                    color = accent.accent,
                    trackColor = Surface3,
                )
            } else {
                LinearProgressIndicator(
                    modifier = Modifier.fillMaxWidth().height(6.dp).clip(RoundedCornerShape(50)),
                    color = accent.accent,
                    trackColor = Surface3,
                )
            }
            Text(text = caption, color = FgSecondary, fontSize = 12.sp)
        } else if (updateUiState is UpdateUiState.Error) {
            Text(
                text = updateUiState.message,
                color = Color(0xFFFF733B),
                fontSize = 12.sp,
            )
        }

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.Top,
        ) {
            // While downloading, the left button cancels instead of dismissing and the accent
            // button's click does nothing.
            if (isDownloading) {
                TonalPillButton(
                    text = "Batal",
                    onClick = onCancelDownload,
                    height = 40.dp,
                )
                Spacer(Modifier.width(10.dp))
                // updateFocus is attached to the accent button in both branches, so a focus
                // request on it has a target whatever the state.
                AccentPillButton(
                    text = "Mengunduh...",
                    onClick = { },
                    modifier = Modifier.focusRequester(updateFocus),
                )
            } else {
                TonalPillButton(
                    text = "Nanti",
                    onClick = onDismiss,
                    height = 40.dp,
                )
                Spacer(Modifier.width(10.dp))
                // ReadyToInstall only changes the label; both labels call onUpdateClick, leaving
                // the caller to choose between downloading and installing.
                AccentPillButton(
                    text = if (updateUiState is UpdateUiState.ReadyToInstall) "Pasang Update" else "Update Sekarang",
                    onClick = onUpdateClick,
                    modifier = Modifier.focusRequester(updateFocus),
                )
            }
        }
    }
}
