package com.zenveno.app.data.remote

import com.zenveno.app.data.remote.ZenveNoWebScraper.WebExploreData
import com.zenveno.app.data.remote.ZenveNoWebScraper.WebResponse
import com.google.gson.reflect.TypeToken

/** Captures the generic response type for Gson. */
internal class GetAnimeByGenreType : TypeToken<WebResponse<WebExploreData>>()
