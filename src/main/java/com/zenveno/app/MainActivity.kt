/*
 * Renders the blocking gate screen shown when the service is off for maintenance or a mandatory
 * update is required. RemoteGateScreen takes all of its data and callbacks from the caller and
 * keeps no state of its own beyond a focus requester. The UpdateUiState value drives the middle of
 * the panel: a progress bar with a byte label while downloading, or red text on error. It also
 * decides which action button appears: Cancel while downloading, otherwise Update or Install, or
 * Retry when no update action exists. Exit is always shown.
 */
package com.zenveno.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenveno.app.ui.UpdateUiState
import com.zenveno.app.ui.components.AccentPillButton
import com.zenveno.app.ui.components.BrandLogoMark
import com.zenveno.app.ui.components.IslandPanel
import com.zenveno.app.ui.components.TonalPillButton
import com.zenveno.app.ui.theme.BgGraphite
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgSecondary
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.Surface3

// D-pad hold-to-scroll: cadence (ms) antar step scroll saat d-pad ditahan.
private const val DPAD_REPEAT_INTERVAL_MS = 110L

/**
 * isMaintenance picks the default title and message. hasUpdateAction decides whether the main
 * button drives the update flow or only calls onRetry.
 */
@Composable
private fun RemoteGateScreen(
    isMaintenance: Boolean,
    message: String?,
    antiResellNotice: String?,
    hasUpdateAction: Boolean,
    state: UpdateUiState,
    onRetry: () -> Unit,
    onTriggerUpdate: () -> Unit,
    onCancelDownload: () -> Unit,
    onExit: () -> Unit,
) {
    val accent = LocalAccentPreset.current
    // remember keeps one FocusRequester across recompositions, so the modifier attached to the
    // main button and the request below refer to the same object.
    val actionFocus = remember { FocusRequester() }
    // LaunchedEffect(Unit) runs only once, on first composition, so later state changes do not
    // move focus again. runCatching swallows the failure raised when no node carries the
    // requester. That happens when the first state is Downloading with an update action, because
    // the Cancel button has no focusRequester.
    LaunchedEffect(Unit) { runCatching { actionFocus.requestFocus() } }
    Box(
        modifier = Modifier.fillMaxSize().background(BgGraphite).padding(24.dp),
        contentAlignment = Alignment.Center,
    ) {
        // The panel takes 92% of the available width inside the 24dp outer padding and is centred
        // by the Box.
        IslandPanel(modifier = Modifier.fillMaxWidth(0.92f)) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp, vertical = 28.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                BrandLogoMark(size = 38.dp)
                Text(
                    if (isMaintenance) "Layanan Sedang Dinonaktifkan" else "Pembaruan Wajib Tersedia",
                    color = FgPrimary, fontSize = 18.sp, fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center,
                )
                // A non-null message from the caller replaces the built-in default even when it is
                // blank. Only null falls back to the maintenance or update wording.
                Text(
                    message ?: if (isMaintenance)
                        "AuraNime sedang dalam pemeliharaan atau dihentikan sementara oleh pengelola. Silakan coba lagi nanti."
                    else
                        "Versi AuraNime ini sudah tidak didukung. Silakan perbarui ke versi terbaru untuk melanjutkan.",
                    color = FgSecondary, fontSize = 13.sp, textAlign = TextAlign.Center,
                    lineHeight = 19.sp,
                )

                // Anti-resell notice (kalau ada).
                if (!antiResellNotice.isNullOrBlank()) {
                    // Inside the isNullOrBlank guard the notice is smart-cast to a non-null
                    // String.
                    Text(
                        antiResellNotice,
                        color = accent.accent,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                }

                // Live progress / error state for the in-app update flow.
                when (state) {
                    is UpdateUiState.Downloading -> {
                        // The progress fraction is scaled and truncated rather than rounded, so
                        // 0.437 shows as 43 and 0.999 shows as 99.
                        val percent = (state.progress * 100).toInt()
                        // Three cases apply. A known total gives "downloaded / total · percent".
                        // No total but some bytes gives only the downloaded amount. Zero of both
                        // means the connection is still starting.
                        val label = when {
                            state.totalBytes > 0L ->
                                "Mengunduh ${formatUpdateBytes(state.downloadedBytes)} / " +
                                    "${formatUpdateBytes(state.totalBytes)} · $percent%"
                            state.downloadedBytes > 0L ->
                                "Mengunduh ${formatUpdateBytes(state.downloadedBytes)}..."
                            else -> "Menghubungkan ke server update..."
                        }
                        Column(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(6.dp),
                        ) {
                            // The bar is determinate only when the total size is known. Otherwise
                            // the indeterminate overload animates, because progress has no
                            // meaningful denominator.
                            if (state.totalBytes > 0L) {
                                androidx.compose.material3.LinearProgressIndicator(
                                    progress = { state.progress },
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(6.dp)
                                        .clip(RoundedCornerShape(50)),
                                    color = accent.accent,
                                    trackColor = Surface3,
                                )
                            } else {
                                androidx.compose.material3.LinearProgressIndicator(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(6.dp)
                                        .clip(RoundedCornerShape(50)),
                                    color = accent.accent,
                                    trackColor = Surface3,
                                )
                            }
                            Text(label, color = FgSecondary, fontSize = 12.sp)
                        }
                    }
                    is UpdateUiState.Error -> {
                        // Error text uses a fixed literal colour instead of a theme token, so it
                        // does not follow the accent preset.
                        Text(
                            state.message,
                            color = androidx.compose.ui.graphics.Color(0xFFFF6B6B),
                            fontSize = 12.sp,
                            textAlign = TextAlign.Center,
                        )
                    }
                    else -> Unit
                }

                Spacer(Modifier.height(4.dp))
                Row(
                    horizontalArrangement = Arrangement.spacedBy(10.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // While a download runs, the only update action is Cancel. Every other state,
                    // including Error, offers to start or install the update again.
                    if (hasUpdateAction) {
                        when (state) {
                            is UpdateUiState.Downloading -> {
                                TonalPillButton(text = "Batal", onClick = onCancelDownload, minHeight = 40.dp)
                            }
                            else -> {
                                // Only this button and the Retry button carry actionFocus, so
                                // initial focus lands here when this button is present.
                                // ReadyToInstall switches the label to install wording, and the
                                // same onTriggerUpdate callback handles both labels.
                                AccentPillButton(
                                    text = if (state is UpdateUiState.ReadyToInstall) "Pasang Update" else "Update Sekarang",
                                    modifier = Modifier.focusRequester(actionFocus),
                                    onClick = onTriggerUpdate,
                                )
                            }
                        }
                    } else {
                        // Without an update action, the gate can only ask the caller to check
                        // again through onRetry.
                        AccentPillButton(
                            text = "Coba Lagi",
                            modifier = Modifier.focusRequester(actionFocus),
                            onClick = onRetry,
                        )
                    }
                    // Exit sits beside every variant of the main button, so the user can always
                    // leave the gate.
                    TonalPillButton(text = "Keluar", onClick = onExit, minHeight = 40.dp)
                }
            }
        }
    }
}
