/*
 * Appearance settings dialog: one swatch per accent preset (the chosen one ringed), a Traktir
 * button that opens the donation dialog and a close button. Choosing a swatch hands its id to
 * onSelectAccent; the caller keeps it.
 */
package com.zenveno.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import com.zenveno.app.ui.theme.AccentPresets
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgSecondary

/**
 * The dialog holds no accent state of its own. The ring shows currentAccentId, and a tap only
 * reports a preset through onSelectAccent, so the ring moves only after the caller recomposes the
 * dialog with the new id.
 */
@Composable
fun AppearanceSettingsDialog(
    currentAccentId: String,
    onSelectAccent: (String) -> Unit,
    onOpenTraktir: () -> Unit,
    onDismiss: () -> Unit,
) {
    val isCloseFocused = remember { mutableStateOf(false) }
    // The Traktir button's focus listener writes this flag, and it is read back as that button's
    // active argument, so focusing it gives it the accent's soft fill and colour.
    val isTraktirFocused = remember { mutableStateOf(false) }
    // A back press or a tap outside the dialog reaches onDismissRequest. The Tutup button is given
    // the same AppearanceSettingsDismissAction(onDismiss) wrapper.
    Dialog(onDismissRequest = AppearanceSettingsDismissAction(onDismiss)) {
        IslandPanel {
            Column(
                modifier = Modifier.padding(horizontal = 22.dp, vertical = 20.dp),
                verticalArrangement = Arrangement.spacedBy(14.dp),
            ) {
                Text("Tampilan", color = FgPrimary, fontSize = 17.sp, fontWeight = FontWeight.Bold)
                Text("Warna aksen", color = FgSecondary, fontSize = 13.sp)
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // Swatches follow the order of AccentPresets, each 34 dp wide with 10 dp gaps.
                    // The id match ignores letter case, so a stored id that differs from a
                    // preset's id only in case still rings that preset.
                    AccentPresets.forEach { preset ->
                        val selected = preset.id.equals(currentAccentId, ignoreCase = true)
                        // The border comes after the background, so the 3 dp FgPrimary ring is
                        // drawn over the swatch's edge rather than outside it. Unselected swatches
                        // get an empty Modifier and no ring.
                        Box(
                            modifier = Modifier
                                .size(34.dp)
                                .background(preset.accent, CircleShape)
                                .then(if (selected) Modifier.border(3.dp, FgPrimary, CircleShape) else Modifier)
                                .clickable(onClick = AccentSelectAction(onSelectAccent, preset)),
                        )
                    }
                }
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                    // The Traktir button only invokes onOpenTraktir through OpenTraktirAction.
                    // Opening the donation dialog, and whether this one stays open, is left to the
                    // caller.
                    TonalPillButton(
                        text = "Traktir Kopi",
                        onClick = OpenTraktirAction(onOpenTraktir),
                        modifier = Modifier.onFocusChanged(AppearanceSettingsTraktirFocusListener(isTraktirFocused)),
                        active = isTraktirFocused.value,
                    )
                    AccentPillButton(
                        text = "Tutup",
                        onClick = AppearanceSettingsDismissAction(onDismiss),
                        modifier = Modifier.onFocusChanged(AppearanceSettingsCloseFocusListener(isCloseFocused)),
                    )
                }
            }
        }
    }
}
