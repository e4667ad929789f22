package com.zenveno.app.ui.screens.home

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zenveno.app.ui.theme.FgSecondary

// Ikon kecil "Hapus" untuk HomeScreen.
internal val removeIconContent: @Composable () -> Unit = {
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Hapus",
        modifier = Modifier.size(15.dp),
        tint = FgSecondary
    )
}
