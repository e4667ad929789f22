/*
 * Builds the body of an exit confirmation dialog: a brand logo, a title, a question, then a row
 * holding a cancel button and a confirm button. The class only holds the callbacks, the accent
 * preset and the cancel button's focus requester, and its invoke extension emits the layout inside
 * a caller's Box. Cancel calls onDismiss and confirm calls onConfirmExit. The caller owns
 * cancelFocusRequester, which is attached here, so it can only request focus after this content is
 * composed.
 */
package com.zenveno.app.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zenveno.app.ui.theme.AccentPreset
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgSecondary

/**
 * Konten dialog konfirmasi keluar (logo, label, Batal, Ya Keluar).
 * Dipasang di dalam IslandPanel.
 */
class ExitConfirmationDialogContent(
    private val cancelFocusRequester: FocusRequester,
    private val onDismiss: () -> Unit,
    private val activeAccent: AccentPreset,
    private val onConfirmExit: () -> Unit,
) {
    /**
     * As a member extension on BoxScope, this can only be called where both a BoxScope receiver
     * and this instance are in scope.
     */
    @Composable
    operator fun BoxScope.invoke() {
        Column(
            modifier = Modifier.fillMaxWidth().padding(horizontal = 22.dp, vertical = 20.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            BrandLogoMark(size = 30.dp)
            // With the 8dp column spacing on both sides, this leaves 18dp between the logo and the
            // title.
            Spacer(Modifier.height(2.dp))
            Text("Keluar Aplikasi AuraNime", color = FgPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
            Text("Apakah Anda ingin keluar?", color = FgSecondary, fontSize = 13.sp, textAlign = TextAlign.Center)
            // Gives 8 + 10 + 8 = 26dp between the question text and the button row.
            Spacer(Modifier.height(10.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Both buttons use weight 1f, so they split the row width equally after the 10dp
                // gap.
                TonalPillButton(
                    text = "Batal", onClick = onDismiss,
                    modifier = Modifier.weight(1f).focusRequester(cancelFocusRequester),
                    height = 38.dp,
                )
                // Tombol "Ya, Keluar" — warna dari preset aktif, teks onAccent
                var confirmFocused by remember { mutableStateOf(false) }
                // The white border shows only while confirmFocused is true, and confirmFocused
                // starts false. onFocusChanged sits before clickable so it sees the focus state
                // that clickable makes possible; putting it after clickable would stop the border
                // from updating.
                Box(
                    modifier = Modifier
                        .weight(1f).height(38.dp)
                        .clip(CircleShape)
                        .background(activeAccent.accent, CircleShape)
                        .then(
                            if (confirmFocused) Modifier.border(2.5.dp, Color.White, CircleShape)
                            else Modifier
                        )
                        .onFocusChanged { confirmFocused = it.isFocused }
                        .clickable { onConfirmExit() },
                    contentAlignment = Alignment.Center,
                ) {
                    // maxLines = 1 keeps the label on a single line inside the 38dp pill.
                    Text("Ya, Keluar", color = activeAccent.onAccent, fontSize = 12.sp, fontWeight = FontWeight.Bold, maxLines = 1)
                }
            }
        }
    }
}
