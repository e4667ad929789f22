/*
 * Function object that asks the view model to fetch anime for the genre.
 */
package com.zenveno.app.ui.screens.genre

internal class GenreFetchLambda(private val viewModel: GenreViewModel) : Function0<Unit> {
    override fun invoke() {
        viewModel.fetchAnimeByGenre()
    }
}
