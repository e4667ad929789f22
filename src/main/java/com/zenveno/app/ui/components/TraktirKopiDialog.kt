/*
 * Shows a three-step donation dialog: pick a package, pay with a dynamic QRIS code, then see a
 * confirmation. A single step state picks the panel that is drawn, and a LaunchedEffect keyed on
 * that step and a retry nonce runs the payment flow. That flow creates the order through the
 * caller's suspend callback, turns its payload into a bitmap, and polls the payment status until
 * the order is paid or expires. Network calls, QR rendering and saving to the gallery are all
 * passed in as callbacks, so this file holds only UI state and layout. The other functions here
 * are helpers for that dialog: focus-aware buttons and cards, canvas-drawn icons, and Rupiah,
 * duration and date formatters.
 */
package com.zenveno.app.ui.components

import android.graphics.Bitmap
import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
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
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import androidx.compose.ui.window.DialogProperties
import com.zenveno.app.data.remote.CreatedQrisOrder
import com.zenveno.app.data.remote.DonationCheckResult
import com.zenveno.app.data.remote.DonationPackageConfig
import com.zenveno.app.data.remote.DonationPopupConfig
import com.zenveno.app.ui.theme.LocalAccentPreset
import com.zenveno.app.ui.theme.DangerCoral
import com.zenveno.app.ui.theme.FgPrimary
import com.zenveno.app.ui.theme.FgSecondary
import com.zenveno.app.ui.theme.FgTertiary
import com.zenveno.app.ui.theme.Hairline
import com.zenveno.app.ui.theme.MonoTextStyle
import com.zenveno.app.ui.theme.Surface1
import com.zenveno.app.ui.theme.Surface2
import com.zenveno.app.ui.theme.Surface3
import com.zenveno.app.ui.theme.Surface4
import kotlinx.coroutines.delay

/**
 * Dialog entry point. donorExpiresAt is the caller's cached donor expiry in epoch milliseconds.
 * onCreateQris receives the chosen package's amount and durationDays. onCheckStatus is polled
 * without arguments, so the caller must know which order to check. onSaveQrToGallery returns
 * whether the save worked, and that result picks the toast text. Any exception thrown by
 * onCreateQris or onGenerateQrBitmap ends up as an on-screen error with a retry button. onDismiss
 * is called by every close control and by the dialog's own dismiss request.
 */
@Composable
fun TraktirKopiDialog(
    donationConfig: DonationPopupConfig,
    deviceCode: String,
    donorExpiresAt: Long,
    onCreateQris: suspend (amount: Long, durationDays: Int) -> CreatedQrisOrder,
    onCheckStatus: suspend () -> DonationCheckResult,
    onGenerateQrBitmap: (String) -> Bitmap,
    onSaveQrToGallery: (Bitmap) -> Boolean,
    onDismiss: () -> Unit
) {
    val preset = LocalAccentPreset.current
    val context = androidx.compose.ui.platform.LocalContext.current
    // Masks uiMode down to the UI type bits and compares them with the television type. This flag
    // switches the dialog to D-pad focus handling and to the wider TV layouts.
    val isTV = (androidx.compose.ui.platform.LocalConfiguration.current.uiMode and android.content.res.Configuration.UI_MODE_TYPE_MASK) == android.content.res.Configuration.UI_MODE_TYPE_TELEVISION

    val packages = donationConfig.packages
    // Fall back to built-in tiers so the picker is never empty.
    val safePackages = remember(packages) {
        // ifEmpty returns the remote list unchanged when it has entries. Because the result is
        // remembered by the packages key, a new list from the config rebuilds the tiers and,
        // through the key on selectedIndex, also resets the selection.
        packages.ifEmpty {
            listOf(
                DonationPackageConfig(1, "1 Kopi", 5000, 30, ""),
                DonationPackageConfig(2, "2 Kopi", 12000, 90, "Hemat 20%"),
                DonationPackageConfig(4, "Paket Hemat", 20000, 180, "Paling Hemat")
            )
        }
    }
    // Preselects the second tier whenever there are at least two, otherwise the first. With the
    // three built-in tiers, index 1 starts selected.
    var selectedIndex by remember(safePackages) { mutableIntStateOf(if (safePackages.size >= 2) 1 else 0) }
    // The coerceIn guards against an index left over from a longer list, so indexing never goes
    // out of bounds. Since safePackages is never empty, lastIndex is at least 0.
    val selected = safePackages[selectedIndex.coerceIn(0, safePackages.lastIndex)]

    // Step starts at PICKER. It moves to QRIS from the pay button, back to PICKER from Kembali,
    // and to PAID only from inside the payment effect. Nothing moves it out of PAID, so that
    // screen ends with a dismiss.
    var step by remember { mutableStateOf(TraktirStep.PICKER) }
    // Retry counter. Incrementing it restarts the payment effect even when step is already QRIS,
    // which is how Coba Lagi creates a fresh order without leaving the QRIS screen.
    var requestNonce by remember { mutableIntStateOf(0) }
    var isLoadingQris by remember { mutableStateOf(false) }
    var qrisError by remember { mutableStateOf<String?>(null) }
    // Null until onCreateQris returns a normal order. QrisOrderDetails uses null to show the
    // preparing message instead of the amount and countdown.
    var createdOrder by remember { mutableStateOf<CreatedQrisOrder?>(null) }
    var qrBitmap by remember { mutableStateOf<Bitmap?>(null) }
    // Whole seconds left on the current order, clamped at 0. It is only written by the polling
    // loop, which refreshes it about every four seconds.
    var remainingSec by remember { mutableIntStateOf(0) }
    // Latest known donor expiry, seeded from the caller's cached expiry.
    val verifiedExpiry = remember { mutableLongStateOf(donorExpiresAt) }

    // One focus requester per step. The effect below moves TV focus to the main button of
    // whichever step is showing.
    val pickerFocus = remember { FocusRequester() }
    val qrisBackFocus = remember { FocusRequester() }
    val paidDoneFocus = remember { FocusRequester() }

    // Runs on every step change, but only acts on TV, where the D-pad needs an initial focus
    // target.
    LaunchedEffect(step) {
        if (isTV) {
            // requestFocus throws when its requester is not yet attached to a composable.
            // runCatching swallows that, so a missed focus request cannot crash the dialog.
            runCatching {
                when (step) {
                    TraktirStep.PICKER -> pickerFocus.requestFocus()
                    TraktirStep.QRIS -> qrisBackFocus.requestFocus()
                    TraktirStep.PAID -> paidDoneFocus.requestFocus()
                }
            }
        }
    }

    // QRIS loop: create the order (or adopt an already active donor window), render the QR,
    // then poll the payment status every 4 seconds until it is paid or expires
    LaunchedEffect(step, requestNonce) {
        // Any other step returns at once. Leaving QRIS changes the key, which cancels the running
        // coroutine, so polling stops at the next suspension point, the delay or a callback.
        if (step != TraktirStep.QRIS) return@LaunchedEffect
        // Clears everything from the previous attempt before the new request, so a retry never
        // shows an old QR or an old countdown next to the spinner.
        isLoadingQris = true
        qrisError = null
        createdOrder = null
        qrBitmap = null
        // Donor expiry that is still running before this payment, or 0 when none is active.
        val preActiveExpiry = maxOf(donorExpiresAt, verifiedExpiry.longValue)
            .takeIf { it > System.currentTimeMillis() } ?: 0L

        // The package read here is the one selected in the composition that launched this effect.
        // Changing the selection afterwards does not affect an order that is already running.
        try {
            val order = onCreateQris(selected.amount, selected.durationDays)

            // The server reports an active donor window instead of a new QRIS: show it as paid.
            if (order.alreadyDonor && order.donorExpiresAt > System.currentTimeMillis()) {
                // Stores the server's expiry so the PAID screen can show the donor status as
                // active. The QR bitmap and order stay null on this path.
                verifiedExpiry.longValue = order.donorExpiresAt
                step = TraktirStep.PAID
                isLoadingQris = false
                return@LaunchedEffect
            }

            // Stores the order first so the details panel switches from the preparing text to the
            // amount and countdown. The bitmap comes from the order's payload string.
            createdOrder = order
            qrBitmap = onGenerateQrBitmap(order.qrisPayload)
            // The spinner is cleared only after the bitmap exists. QrisBarcodeContainer then shows
            // the image, because a bitmap takes priority over the loading flag.
            isLoadingQris = false

            var remainingSeconds: Int
            // Loop guard on step. A change of step in this composition, such as the PAID
            // assignment below, also ends the loop, but the break after each exit state makes the
            // exit explicit.
            while (step == TraktirStep.QRIS) {
                // Countdown from the order's wall-clock expiry.
                remainingSeconds = ((order.expiresAt - System.currentTimeMillis()) / 1000L).toInt()
                // Example: 125,400 ms left gives 125 via integer division. The UI then shows
                // 02:05. A negative difference is shown as 0.
                remainingSec = remainingSeconds.coerceAtLeast(0)

                // The expiry check runs before each status poll, so an expired order is never
                // checked again. Break leaves the loop with the error set, and the UI replaces
                // Kembali with Coba Lagi.
                if (remainingSeconds <= 0) {
                    qrisError = "QRIS kedaluwarsa. Tekan Coba Lagi untuk membuat kode baru."
                    break
                }

                // A failed status call counts as not paid. The loop just waits and polls again, so
                // brief network errors do not break the flow.
                val check = runCatching { onCheckStatus() }.getOrNull()
                // A payment only counts once its expiry reaches past the window that was already active.
                if (check != null && check.paid &&
                    (preActiveExpiry <= 0L || check.expiresAt > preActiveExpiry + 60_000L)
                ) {
                    // A positive server expiry is used as given. Otherwise the expiry is computed
                    // locally in the else branch.
                    val effectiveExpiry = if (check.expiresAt > 0L) {
                        check.expiresAt
                    } else {
                        // No expiry reported: extend from the active window or from now.
                        val now = System.currentTimeMillis()
                        val base = if (preActiveExpiry > now) preActiveExpiry else now
                        // 86,400,000 ms is one day. Example: a 30-day package with no active
                        // window gives now + 2,592,000,000 ms. If a window is already running, the
                        // same days are added to its end instead.
                        base + selected.durationDays * 86_400_000L
                    }
                    // Written before step changes, so the PAID screen's first composition already
                    // sees the new expiry.
                    verifiedExpiry.longValue = effectiveExpiry
                    step = TraktirStep.PAID
                    break
                }
                // Four-second poll interval. Because delay is cancellable, leaving QRIS or
                // dismissing the dialog stops the loop here.
                delay(4000)
            }
        } catch (e: Exception) {
            // Errors from creating the order or from bitmap generation land here. The message
            // falls back to a connection hint when the exception has no localized message.
            // isLoadingQris is cleared so the container shows the error text instead of a spinner.
            isLoadingQris = false
            qrisError = e.localizedMessage ?: "Gagal memuat QRIS. Periksa koneksi internet."
        }
    }

    // usePlatformDefaultWidth is off so the panel's own fraction and maximum width control its
    // size instead of the platform dialog width.
    Dialog(
        onDismissRequest = onDismiss,
        properties = DialogProperties(
            usePlatformDefaultWidth = false
        )
    ) {
        // Only the TV QRIS step gets the wider panel: 70% of the width up to 640 dp. Every other
        // case uses 90% up to 430 dp.
        val isSideBySide = isTV && step == TraktirStep.QRIS
        IslandPanel(
            modifier = Modifier
                .fillMaxWidth(if (isSideBySide) 0.7f else 0.9f)
                .widthIn(max = if (isSideBySide) 640.dp else 430.dp)
        ) {
            Box(modifier = Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(if (isTV) 18.dp else 20.dp),
                    verticalArrangement = Arrangement.spacedBy(14.dp)
                ) {
                    // ── Selection mode ──
                    if (step == TraktirStep.PICKER) {
                        Row(verticalAlignment = Alignment.CenterVertically) {
                            CoffeeCupIcon(preset.accent, Modifier.size(20.dp))
                            Spacer(Modifier.width(8.dp))
                            Column(modifier = Modifier.weight(1f)) {
                                Text(
                                    text = "Traktir Kopi ☕",
                                    color = FgPrimary,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                                // The cached expiry from the caller is checked against the local
                                // clock at composition. It is not refreshed while the picker stays
                                // open.
                                if (donorExpiresAt > System.currentTimeMillis()) {
                                    Text(
                                        text = "Donatur aktif s.d. ${formatExpiryDateShort(donorExpiresAt)}",
                                        color = FgSecondary,
                                        fontSize = 11.5.sp
                                    )
                                }
                            }
                            DialogCloseButton(onDismiss)
                        }

                        // The remote description is used as a String.format pattern, with the
                        // selected package label as its only argument; text that is no valid
                        // pattern is shown as it is.
                        Text(
                            text = runCatching { donationConfig.message.format(selected.label) }
                                .getOrDefault(donationConfig.message),
                            color = FgPrimary,
                            fontSize = 12.5.sp,
                            lineHeight = 19.sp
                        )

                        // ── Remote Configurable Packages ──
                        // safePackages is never empty, so the grid is always populated.
                        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                            if (isTV) {
                                // One row of horizontal pills on TV
                                Row(
                                    modifier = Modifier.fillMaxWidth(),
                                    horizontalArrangement = Arrangement.spacedBy(8.dp)
                                ) {
                                    // On TV all tiers share one row with equal weight, so each
                                    // pill narrows as the tier count grows.
                                    safePackages.forEachIndexed { index, pkg ->
                                        PackageOptionCard(
                                            config = pkg,
                                            selected = index == selectedIndex,
                                            wide = true,
                                            accentColor = preset.accent,
                                            onClick = { selectedIndex = index },
                                            modifier = Modifier.weight(1f)
                                        )
                                    }
                                }
                            } else {
                                // Two-column grid on phones
                                safePackages.chunked(2).forEachIndexed { rowIndex, rowPackages ->
                                    Row(
                                        modifier = Modifier.fillMaxWidth(),
                                        horizontalArrangement = Arrangement.spacedBy(8.dp)
                                    ) {
                                        // The flat index is rebuilt from the chunk position.
                                        // Example: with three tiers, the second row's only card
                                        // has rowIndex 1 and colIndex 0, so its index is 2.
                                        rowPackages.forEachIndexed { colIndex, pkg ->
                                            val index = rowIndex * 2 + colIndex
                                            PackageOptionCard(
                                                config = pkg,
                                                selected = index == selectedIndex,
                                                wide = false,
                                                accentColor = preset.accent,
                                                onClick = { selectedIndex = index },
                                                modifier = Modifier.weight(1f)
                                            )
                                        }
                                        // A lone card in a final row is matched by a weighted
                                        // spacer. This keeps it at half width instead of
                                        // stretching across the row.
                                        if (rowPackages.size == 1) {
                                            Spacer(modifier = Modifier.weight(1f))
                                        }
                                    }
                                }
                            }
                        }

                        // The duration text follows the current selection, so it updates as soon
                        // as another tier is picked.
                        Text(
                            text = "Terima kasih! Setelah pembayaran dikonfirmasi otomatis, akses popup iklan akan dicabut selama ${formatDurationLabel(selected.durationDays)}.",
                            color = FgSecondary,
                            fontSize = 11.sp,
                            lineHeight = 17.sp
                        )

                        // Switching step and bumping the nonce both restart the payment effect.
                        // The nonce matters when the step key alone would not change.
                        TraktirActionButton(
                            text = "☕ Lanjut Bayar — ${formatRupiah(selected.amount)}",
                            primary = true,
                            accentColor = preset.accent,
                            onAccentColor = preset.onAccent,
                            onClick = {
                                step = TraktirStep.QRIS
                                requestNonce++
                            },
                            modifier = Modifier.fillMaxWidth(),
                            focusRequester = pickerFocus
                        )

                        // The device code is shown only when it has non-blank text.
                        if (deviceCode.isNotBlank()) {
                            Text(
                                text = "ID: $deviceCode",
                                style = MonoTextStyle.copy(color = FgTertiary, fontSize = 10.5.sp),
                                textAlign = TextAlign.Center,
                                modifier = Modifier.fillMaxWidth()
                            )
                        }
                    } else if (step == TraktirStep.QRIS) {
                        // ── QRIS mode (Responsive layout) ──
                        if (isTV) {
                            // The two panes sit side by side in one row.
                            Row(modifier = Modifier.fillMaxWidth()) {
                                // Left QRIS barcode (Visible First)
                                Column(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .weight(1f)
                                        .padding(16.dp)
                                        .verticalScroll(rememberScrollState()),
                                    horizontalAlignment = Alignment.CenterHorizontally,
                                    verticalArrangement = Arrangement.spacedBy(12.dp)
                                ) {
                                    QrisHeaderRow(
                                        title = "Traktir Kopi ☕",
                                        accentColor = preset.accent,
                                        onClose = onDismiss
                                    )
                                    Box(
                                        modifier = Modifier
                                            .fillMaxWidth(0.95f)
                                            .padding(vertical = 8.dp),
                                        contentAlignment = Alignment.Center
                                    ) {
                                        QrisBarcodeContainer(
                                            qrBitmap = qrBitmap,
                                            isLoading = isLoadingQris,
                                            error = qrisError,
                                            sizeDp = 180
                                        )
                                    }
                                }

                                // Right layout for instructions and actions
                                Column(
                                    modifier = Modifier
                                        .fillMaxHeight()
                                        .weight(1f)
                                        .padding(24.dp)
                                        .verticalScroll(rememberScrollState()),
                                    verticalArrangement = Arrangement.spacedBy(12.dp),
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    QrisOrderDetails(
                                        order = createdOrder,
                                        fallbackAmount = selected.amount,
                                        remainingSec = remainingSec,
                                        error = qrisError,
                                        deviceCode = deviceCode,
                                        accentColor = preset.accent,
                                        centerText = false
                                    )

                                    // Gap above the action button
                                    Spacer(
                                        modifier = Modifier.height(8.dp)
                                    )

                                    // An error replaces the back button with a retry that keeps the
                                    // step at QRIS. The retry clears the error and bumps the nonce, so
                                    // the effect builds a new order. Both buttons use qrisBackFocus,
                                    // so TV focus has a target in either state.
                                    if (qrisError != null) {
                                        TraktirActionButton(
                                            text = "Coba Lagi",
                                            primary = true,
                                            accentColor = preset.accent,
                                            onAccentColor = preset.onAccent,
                                            onClick = {
                                                qrisError = null
                                                requestNonce++
                                            },
                                            modifier = Modifier.fillMaxWidth(),
                                            focusRequester = qrisBackFocus
                                        )
                                    } else {
                                        // Going back sets step to PICKER, which cancels the running
                                        // effect. The order already created is left as is, and only a
                                        // later pay press creates another.
                                        TraktirActionButton(
                                            text = "Kembali",
                                            primary = false,
                                            accentColor = preset.accent,
                                            onAccentColor = preset.onAccent,
                                            onClick = {
                                                step = TraktirStep.PICKER
                                                qrisError = null
                                            },
                                            modifier = Modifier.fillMaxWidth(),
                                            focusRequester = qrisBackFocus
                                        )
                                    }
                                }
                            }
                        } else {
                            // Phone: standard layout (title, barcode, details, buttons)
                            QrisHeaderRow(
                                title = "Traktir Kopi ☕",
                                accentColor = preset.accent,
                                onClose = onDismiss
                            )

                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .padding(vertical = 4.dp),
                                contentAlignment = Alignment.Center
                            ) {
                                QrisBarcodeContainer(
                                    qrBitmap = qrBitmap,
                                    isLoading = isLoadingQris,
                                    error = qrisError,
                                    sizeDp = 164
                                )
                            }

                            QrisOrderDetails(
                                order = createdOrder,
                                fallbackAmount = selected.amount,
                                remainingSec = remainingSec,
                                error = qrisError,
                                deviceCode = deviceCode,
                                accentColor = preset.accent,
                                centerText = true
                            )

                            // Horizontal actions for phone
                            Row(
                                modifier = Modifier.fillMaxWidth(),
                                horizontalArrangement = Arrangement.spacedBy(10.dp)
                            ) {
                                if (qrisError != null) {
                                    TraktirActionButton(
                                        text = "Coba Lagi",
                                        primary = true,
                                        accentColor = preset.accent,
                                        onAccentColor = preset.onAccent,
                                        onClick = {
                                            qrisError = null
                                            requestNonce++
                                        },
                                        modifier = Modifier.weight(1f),
                                        focusRequester = qrisBackFocus
                                    )
                                } else {
                                    TraktirActionButton(
                                        text = "Kembali",
                                        primary = false,
                                        accentColor = preset.accent,
                                        onAccentColor = preset.onAccent,
                                        onClick = {
                                            step = TraktirStep.PICKER
                                            qrisError = null
                                        },
                                        modifier = Modifier.weight(1f),
                                        focusRequester = qrisBackFocus
                                    )
                                }
                                // Only the phone layout has a save button. With no bitmap yet, the
                                // click does nothing and shows no toast.
                                TraktirActionButton(
                                    text = "Simpan QR",
                                    primary = false,
                                    accentColor = preset.accent,
                                    onAccentColor = preset.onAccent,
                                    onClick = {
                                        qrBitmap?.let { bitmap ->
                                            val saved = onSaveQrToGallery(bitmap)
                                            // The toast text depends only on the boolean the
                                            // caller's save function returns.
                                            Toast.makeText(
                                                context,
                                                if (saved) "QR disimpan ke galeri" else "Gagal menyimpan QR",
                                                Toast.LENGTH_SHORT
                                            ).show()
                                        }
                                    },
                                    modifier = Modifier.weight(1f)
                                )
                            }
                        }
                    } else {
                        // ── PAID SUCCESSFUL MODE ──
                        Row(
                            modifier = Modifier.fillMaxWidth(),
                            horizontalArrangement = Arrangement.SpaceBetween,
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Row(
                                modifier = Modifier.weight(1f),
                                horizontalArrangement = Arrangement.spacedBy(8.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                CoffeeCupIcon(DangerCoral, Modifier.size(18.dp))
                                Text(
                                    text = "Donasi Diterima! ❤️",
                                    color = FgPrimary,
                                    fontSize = 15.sp,
                                    fontWeight = FontWeight.Bold
                                )
                            }
                            DialogCloseButton(onDismiss)
                        }

                        Column(
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(vertical = 8.dp),
                            horizontalAlignment = Alignment.CenterHorizontally,
                            verticalArrangement = Arrangement.spacedBy(12.dp)
                        ) {
                            Text(
                                text = "Terima kasih sudah mendukung pengembangan zenveno!",
                                color = FgPrimary,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Medium,
                                textAlign = TextAlign.Center
                            )

                            Box(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(radiusTile))
                                    .background(Surface2)
                            ) {
                                Column(
                                    modifier = Modifier.padding(12.dp).fillMaxWidth(),
                                    verticalArrangement = Arrangement.spacedBy(6.dp)
                                ) {
                                    // Donor window still running on the local clock
                                    val isActiveOptimistic = verifiedExpiry.longValue > System.currentTimeMillis()
                                    // Read once per composition from the local clock. The text
                                    // does not switch on its own if the expiry passes while the
                                    // screen is open.
                                    if (isActiveOptimistic) {
                                        Row(verticalAlignment = Alignment.CenterVertically) {
                                            Text(
                                                "🎖️",
                                                fontSize = 13.sp,
                                                modifier = Modifier.padding(end = 6.dp)
                                            )
                                            Text(
                                                "Status: Donatur Aktif",
                                                color = preset.accent,
                                                fontSize = 12.sp,
                                                fontWeight = FontWeight.Bold
                                            )
                                        }
                                        // The duration comes from the currently selected package,
                                        // not from verifiedExpiry, so it matches the tier picked
                                        // before paying.
                                        Text(
                                            text = "✨ Keuntungan larangan iklan aktif selama ${formatDurationLabel(selected.durationDays)} ke depan.",
                                            color = preset.accent,
                                            fontSize = 11.sp,
                                            lineHeight = 16.sp
                                        )
                                    } else {
                                        val finalRuleMessage = "✨ Iklan telah dinonaktifkan otomatis.\nGenerate QRIS valid, akses melalui kolom pengaturan donasi untuk Telah Donasi periode baru kapan pun."
                                        Text(
                                            text = finalRuleMessage,
                                            color = FgPrimary,
                                            fontSize = 11.sp,
                                            fontWeight = FontWeight.Medium,
                                            lineHeight = 16.sp,
                                            textAlign = TextAlign.Center,
                                            modifier = Modifier.fillMaxWidth()
                                        )
                                    }
                                }
                            }

                            Text(
                                text = "Anda akan dapat menikmati zenveno tanpa popup iklan selama masa support anda aktif",
                                color = FgSecondary,
                                fontSize = 11.sp,
                                lineHeight = 16.sp,
                                textAlign = TextAlign.Center
                            )

                            // Done simply calls onDismiss. PAID has no path back to the picker.
                            TraktirActionButton(
                                text = "Selesai / Tutup",
                                primary = true,
                                accentColor = preset.accent,
                                onAccentColor = preset.onAccent,
                                onClick = onDismiss,
                                modifier = Modifier.fillMaxWidth(),
                                focusRequester = paidDoneFocus
                            )

                            if (deviceCode.isNotBlank()) {
                                Text(
                                    text = "KODE DONATUR: $deviceCode",
                                    style = MonoTextStyle.copy(color = FgTertiary, fontSize = 10.sp),
                                    textAlign = TextAlign.Center,
                                    modifier = Modifier.fillMaxWidth()
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Round close button shared by every step's header. The focus flag thickens the border and turns
 * it white, so the D-pad position is visible on TV.
 */
@Composable
internal fun DialogCloseButton(onClick: () -> Unit) {
    var isFocused by remember { mutableStateOf(false) }

    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(CircleShape)
            .background(if (isFocused) Surface3 else Surface2)
            .border(
                width = if (isFocused) 2.dp else 1.dp,
                color = if (isFocused) Color.White else Hairline,
                shape = CircleShape
            )
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Icon(
            imageVector = Icons.Default.Close,
            contentDescription = "Tutup",
            tint = FgPrimary,
            modifier = Modifier.size(16.dp)
        )
    }
}

/**
 * Header for both QRIS layouts: a QR icon and a single-line title that ends in an ellipsis when
 * too long, with the close button pinned to the end.
 */
@Composable
private fun QrisHeaderRow(title: String, accentColor: Color, onClose: () -> Unit) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            QrCodeIcon(accentColor, Modifier.size(18.dp))
            Text(
                text = title,
                color = FgPrimary,
                fontSize = 15.sp,
                fontWeight = FontWeight.Bold,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
        }
        DialogCloseButton(onClick = onClose)
    }
}

/**
 * Fixed square box for the QR. Display priority: a bitmap if one exists, otherwise a spinner while
 * loading, otherwise the error text or a default failure message. Because the bitmap wins, a stale
 * bitmap would hide the spinner, which is why the effect clears it first.
 */
@Composable
internal fun QrisBarcodeContainer(qrBitmap: Bitmap?, isLoading: Boolean, error: String?, sizeDp: Int) {
    val preset = LocalAccentPreset.current
    Box(
        modifier = Modifier
            .size(sizeDp.dp)
            .clip(RoundedCornerShape(radiusTile))
            .background(if (qrBitmap != null) Color.White else Surface2)
            .border(1.dp, Hairline, RoundedCornerShape(radiusTile))
            .padding(if (qrBitmap != null) 8.dp else 12.dp),
        contentAlignment = Alignment.Center
    ) {
        if (qrBitmap != null) {
            Image(
                bitmap = qrBitmap.asImageBitmap(),
                contentDescription = "QRIS Traktir Kopi",
                modifier = Modifier.fillMaxSize(),
                contentScale = ContentScale.Fit
            )
        } else if (isLoading) {
            CircularProgressIndicator(
                color = preset.accent,
                strokeWidth = 2.5.dp
            )
        } else {
            Text(
                text = error ?: "QRIS gagal dimuat",
                color = DangerCoral,
                fontSize = 11.5.sp,
                textAlign = TextAlign.Center
            )
        }
    }
}

/**
 * Text block under the QR with the amount, validity countdown, error or waiting status, and device
 * ID. centerText picks both the column's horizontal alignment and each line's text alignment.
 */
@Composable
private fun QrisOrderDetails(
    order: CreatedQrisOrder?,
    fallbackAmount: Long,
    remainingSec: Int,
    error: String?,
    deviceCode: String,
    accentColor: Color,
    centerText: Boolean = false
) {
    val align = if (centerText) TextAlign.Center else TextAlign.Start
    val horizontalAlignment = if (centerText) Alignment.CenterHorizontally else Alignment.Start

    // The order's uniqueAmount wins over the package amount once an order exists. The fallback
    // covers the preparing state.
    val amountToShow = order?.uniqueAmount ?: fallbackAmount
    val minutes = remainingSec / 60
    val seconds = remainingSec % 60
    // Locale.US keeps Western digits in the countdown whatever the device locale. Example: 65
    // seconds gives 01:05, and 0 gives 00:00.
    val timeString = String.format(java.util.Locale.US, "%02d:%02d", minutes, seconds)

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = horizontalAlignment
    ) {
        Text(
            text = formatRupiah(amountToShow),
            color = accentColor,
            textAlign = align,
            style = MonoTextStyle.copy(fontSize = 20.sp, fontWeight = FontWeight.Bold)
        )

        // Without an order, the countdown is replaced by a preparing message, since remainingSec
        // has no meaning yet.
        Text(
            text = if (order != null) {
                "Bayar persis ${formatRupiah(amountToShow)} (QRIS berlaku $timeString)"
            } else {
                "Menyiapkan QRIS dinamis..."
            },
            color = FgSecondary,
            fontSize = 11.5.sp,
            textAlign = align
        )

        // An error hides both the waiting status and the device ID. The error text then appears
        // both here and in the QR box when no bitmap exists.
        if (error != null) {
            Text(
                text = error,
                color = DangerCoral,
                fontSize = 11.5.sp,
                textAlign = align
            )
        } else {
            Text(
                text = "Status: Menunggu pembayaran otomatis...",
                color = FgSecondary,
                fontSize = 11.sp,
                textAlign = align
            )
            if (deviceCode.isNotBlank()) {
                Text(
                    text = "ID Perangkat: $deviceCode",
                    style = MonoTextStyle.copy(color = FgTertiary, fontSize = 10.5.sp),
                    textAlign = align
                )
            }
        }
    }
}

/**
 * Selectable tier card. wide picks a horizontal pill for the TV row, otherwise a compact card for
 * the phone grid. Clicks only report back through onClick; the parent holds the selection.
 */
@Composable
private fun PackageOptionCard(
    config: DonationPackageConfig,
    selected: Boolean,
    wide: Boolean,
    accentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    var isFocused by remember { mutableStateOf(false) }
    val shape = RoundedCornerShape(radiusTile)

    // Selection wins over focus for the fill, so a focused selected card keeps its tinted
    // background.
    val bg = when {
        selected -> accentColor.copy(alpha = 0.16f)
        isFocused -> Surface3
        else -> Surface1
    }

    // Focus wins over selection for the border, so the D-pad position stays visible even on the
    // selected card.
    val border = when {
        isFocused -> Color.White
        selected -> accentColor
        else -> Hairline
    }

    // Clip and background use the same shape as the border, so the tint does not spill past the
    // rounded corners. onFocusChanged sits before clickable, so it tracks the clickable's own
    // focus.
    val finalModifier = modifier
        .clip(shape)
        .background(bg, shape)
        .border(if (isFocused || selected) 2.dp else 1.dp, border, shape)
        .onFocusChanged { isFocused = it.isFocused }
        .clickable(onClick = onClick)

    val labelText = config.label
    val amountText = formatRupiah(config.amount)
    val durationDays = config.durationDays

    if (wide) {
        // WIDE HORIZONTAL PILL (TV Landscape)
        Row(
            modifier = finalModifier.padding(horizontal = 14.dp, vertical = 11.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                    Text(
                        text = labelText,
                        color = FgPrimary,
                        fontWeight = FontWeight.Bold,
                        fontSize = 13.sp
                    )
                    // The badge is drawn only for non-blank text, so tiers with an empty badge
                    // string show just the label.
                    if (config.badge.isNotBlank()) {
                        MonoBadge(text = config.badge)
                    }
                }
                Text(
                    text = "Bebas popup ${formatDurationLabel(durationDays)}",
                    color = FgSecondary,
                    fontSize = 11.sp
                )
            }
            Text(
                text = amountText,
                color = if (selected) accentColor else FgPrimary,
                style = MonoTextStyle.copy(fontWeight = FontWeight.Bold, fontSize = 14.sp)
            )
        }
    } else {
        // COMPACT VERTICAL CARD (Phone Portrait Grid)
        Column(
            modifier = finalModifier.padding(10.dp),
            verticalArrangement = Arrangement.spacedBy(3.dp)
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = labelText,
                    color = FgPrimary,
                    fontWeight = FontWeight.Bold,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    fontSize = 12.5.sp
                )
                if (config.badge.isNotBlank()) {
                    MonoBadge(text = config.badge)
                }
            }
            Text(
                text = amountText,
                color = if (selected) accentColor else FgPrimary,
                style = MonoTextStyle.copy(fontWeight = FontWeight.Bold, fontSize = 13.sp)
            )
            Text(
                text = formatDurationLabel(durationDays),
                color = FgSecondary,
                fontSize = 11.sp
            )
        }
    }
}

/**
 * Pill button used for every action in the dialog. primary fills it with the accent colour,
 * otherwise a surface colour that darkens on focus. The optional focusRequester lets the dialog's
 * focus effect target it on TV.
 */
@Composable
private fun TraktirActionButton(
    text: String,
    primary: Boolean,
    accentColor: Color,
    onAccentColor: Color,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester? = null
) {
    var isFocused by remember { mutableStateOf(false) }

    val bgColor = when {
        !primary -> if (isFocused) Surface4 else Surface2
        else -> accentColor
    }

    // A focused button always gets a white border. Unfocused primary buttons have a transparent
    // border, so only secondary buttons show the Hairline.
    val borderColor = when {
        isFocused -> Color.White
        primary -> Color.Transparent
        else -> Hairline
    }

    val textColor = if (primary) onAccentColor else FgPrimary

    Box(
        modifier = modifier
            .height(40.dp)
            .clip(CircleShape)
            .background(bgColor, CircleShape)
            .border(if (isFocused) 2.dp else 1.dp, borderColor, CircleShape)
            .then(if (focusRequester != null) Modifier.focusRequester(focusRequester) else Modifier)
            .onFocusChanged { isFocused = it.isFocused }
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = text,
            color = textColor,
            fontSize = 12.5.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1
        )
    }
}

// -----------------------------------------------------------------------------
// DONASI UTILITY HELPERS & VISUAL CANVAS ICONS
// -----------------------------------------------------------------------------

@Composable
fun CoffeeCupIcon(tint: Color, modifier: Modifier = Modifier) {
    // Cup outline drawn on a canvas. Every coordinate is a fraction of the canvas size, so the
    // icon scales with its modifier's size.
    androidx.compose.foundation.Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        // Stroke width is 8.5% of the width, with a floor of 1.8 px. Example: an 18 px canvas
        // gives 1.53, which is raised to 1.8.
        val strokeWidth = (w * 0.085f).coerceAtLeast(1.8f)

        // Cup body: a rounded rectangle 52% wide and 44% tall, with its top-left at (16%, 34%).
        drawRoundRect(
            color = tint,
            topLeft = androidx.compose.ui.geometry.Offset(w * 0.16f, h * 0.34f),
            size = androidx.compose.ui.geometry.Size(w * 0.52f, h * 0.44f),
            cornerRadius = androidx.compose.ui.geometry.CornerRadius(w * 0.12f, w * 0.12f),
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round, join = StrokeJoin.Round)
        )

        val path = androidx.compose.ui.graphics.Path()
        path.moveTo(w * 0.68f, h * 0.41f)
        // Handle: one cubic curve that bulges right from the body's right edge at 68% and returns
        // to it, spanning 41% to 66% of the height.
        path.cubicTo(w * 0.88f, h * 0.41f, w * 0.88f, h * 0.66f, w * 0.68f, h * 0.66f)
        drawPath(
            path = path,
            color = tint,
            style = Stroke(width = strokeWidth, cap = StrokeCap.Round, join = StrokeJoin.Round)
        )

        // Saucer line under the cup, from 12% to 72% of the width at 86% of the height.
        drawLine(
            color = tint,
            start = androidx.compose.ui.geometry.Offset(w * 0.12f, h * 0.86f),
            end = androidx.compose.ui.geometry.Offset(w * 0.72f, h * 0.86f),
            strokeWidth = strokeWidth,
            cap = StrokeCap.Round
        )

        // Two vertical steam lines above the cup, slightly thinner than the main stroke. The
        // second one reaches a little higher.
        drawLine(
            color = tint,
            start = androidx.compose.ui.geometry.Offset(w * 0.33f, h * 0.14f),
            end = androidx.compose.ui.geometry.Offset(w * 0.33f, h * 0.25f),
            strokeWidth = strokeWidth * 0.85f,
            cap = StrokeCap.Round
        )

        drawLine(
            color = tint,
            start = androidx.compose.ui.geometry.Offset(w * 0.5f, h * 0.11f),
            end = androidx.compose.ui.geometry.Offset(w * 0.5f, h * 0.25f),
            strokeWidth = strokeWidth * 0.85f,
            cap = StrokeCap.Round
        )
    }
}

@Composable
private fun QrCodeIcon(tint: Color, modifier: Modifier = Modifier) {
    // QR glyph: three outlined corner squares, like a code's finder marks, plus two small filled
    // squares in the bottom-right quadrant.
    androidx.compose.foundation.Canvas(modifier = modifier) {
        val w = size.width
        val h = size.height
        // Stroke width is 9% of the width, with a floor of 1.6 px.
        val strokeWidth = (w * 0.09f).coerceAtLeast(1.6f)
        val cornerBoxSize = androidx.compose.ui.geometry.Size(w * 0.30f, h * 0.30f)
        val strokeStyle = Stroke(width = strokeWidth, join = StrokeJoin.Round)

        drawRect(tint, androidx.compose.ui.geometry.Offset(w * 0.12f, h * 0.12f), cornerBoxSize, style = strokeStyle)
        drawRect(tint, androidx.compose.ui.geometry.Offset(w * 0.58f, h * 0.12f), cornerBoxSize, style = strokeStyle)
        drawRect(tint, androidx.compose.ui.geometry.Offset(w * 0.12f, h * 0.58f), cornerBoxSize, style = strokeStyle)

        // Without a style argument, these two rectangles are drawn filled, unlike the outlined
        // corner squares.
        drawRect(tint, androidx.compose.ui.geometry.Offset(w * 0.60f, h * 0.60f), androidx.compose.ui.geometry.Size(w * 0.12f, h * 0.12f))
        drawRect(tint, androidx.compose.ui.geometry.Offset(w * 0.76f, h * 0.76f), androidx.compose.ui.geometry.Size(w * 0.12f, h * 0.12f))
    }
}

/**
 * Formats with the Indonesian locale's grouping, so 12000 becomes "Rp 12.000". The prefix is added
 * by hand, not by a currency formatter.
 */
internal fun formatRupiah(amount: Long): String {
    return "Rp ${java.text.NumberFormat.getInstance(java.util.Locale("id", "ID")).format(amount)}"
}

/**
 * Years are checked before months. Examples: 365 gives "1 Tahun", 180 gives "6 Bulan", 360 gives
 * "12 Bulan", 45 gives "45 Hari". Since 0 % 365 is 0, zero days gives "0 Tahun".
 */
internal fun formatDurationLabel(days: Int): String {
    return if (days % 365 == 0) {
        "${days / 365} Tahun"
    } else if (days % 30 == 0) {
        "${days / 30} Bulan"
    } else {
        "$days Hari"
    }
}

/**
 * Short Indonesian date with the day, abbreviated month and year, using the device's default time
 * zone.
 */
fun formatExpiryDateShort(expiresAtMs: Long): String {
    // Zero or negative timestamps mean no expiry and are shown as a dash instead of a date near
    // the epoch.
    if (expiresAtMs <= 0L) return "-"
    // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
    // callers.
    val f = java.text.SimpleDateFormat("dd MMM yyyy", java.util.Locale("id", "ID"))
    return f.format(java.util.Date(expiresAtMs))
}
