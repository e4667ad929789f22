/*
 * Returns a new list ordered by genreName, where equal names keep their original order.
 */
package com.zenveno.app.data.remote

import com.zenveno.app.data.model.GenreItem

internal fun List<GenreItem>.sortedGenresByName(): List<GenreItem> =
    sortedBy { it.genreName }
