/*
 * Genre click that passes the genreId, or the genreName when the id is blank, followed by the
 * genreName itself.
 */
package com.zenveno.app.ui.screens.detail

import com.zenveno.app.data.model.Genre

private class GenreClickAction(
    private val genre: Genre,
    private val onGenreClick: (String, String) -> Unit,
) : () -> Unit {
    override fun invoke() {
        val id = genre.genreId.ifBlank { genre.genreName }
        onGenreClick(id, genre.genreName)
    }
}
