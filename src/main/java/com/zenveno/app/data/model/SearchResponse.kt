/*
 * Search reply from JSON: a status string plus the search_results list of SearchItem hits.
 */
package com.zenveno.app.data.model

import com.google.gson.annotations.SerializedName

data class SearchResponse(
    @SerializedName("status")
    val status: String,
    @SerializedName("search_results")
    val searchResults: List<SearchItem>
)
