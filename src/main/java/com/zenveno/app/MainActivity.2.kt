/*
 * Shows the update prompt as a full-width-capable dialog around UpdateAvailableContent, passing
 * version, changelog, state and callbacks straight through; only outside or back dismissal is
 * filtered here.
 */
package com.zenveno.app

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties

import com.zenveno.app.ui.UpdateUiState
import com.zenveno.app.ui.components.IslandPanel
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.LocalAccentPreset

// Update-available dialog: picks up the accent preset, requests focus once
// when shown, and shows the island panel in a dialog. It can't be dismissed
// while a download is running.

@Composable
private fun UpdateAvailableDialog(
    versionName: String,
    changelog: String,
    updateUiState: UpdateUiState,
    onUpdateClick: () -> Unit,
    onCancelDownload: () -> Unit,
    onDismiss: () -> Unit,
) {
    val accentPreset = LocalAccentPreset.current
    // remember keeps one FocusRequester across recompositions, so the one given to the content is
    // the one focused.
    val updateFocusRequester = remember { FocusRequester() }
    // The Unit key runs this once on entering composition; runCatching swallows any failure if no
    // focusable node holds the requester yet.
    LaunchedEffect(Unit) {
        runCatching { updateFocusRequester.requestFocus() }
    }
    // Disabling the platform default width lets the panel set its own width.
    Dialog(
        onDismissRequest = { if (updateUiState !is UpdateUiState.Downloading) onDismiss() },
        properties = DialogProperties(usePlatformDefaultWidth = false),
    ) {
        // 0.86f makes the panel 86% of the dialog width, e.g. 860 px of 1000 px.
        IslandPanel(modifier = Modifier.fillMaxWidth(0.86f)) {
            UpdateAvailableContent(
                versionName = versionName,
                changelog = changelog,
                updateUiState = updateUiState,
                accentPreset = accentPreset,
                focusRequester = updateFocusRequester,
                onUpdateClick = onUpdateClick,
                onCancelDownload = onCancelDownload,
                onDismiss = onDismiss,
            )
        }
    }
}
