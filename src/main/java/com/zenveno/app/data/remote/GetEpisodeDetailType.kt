package com.zenveno.app.data.remote

import com.zenveno.app.data.remote.ZenveNoWebScraper.WebResponse
import com.zenveno.app.data.remote.ZenveNoWebScraper.WebStreamData
import com.google.gson.reflect.TypeToken

/** Captures the generic response type for Gson. */
internal class GetEpisodeDetailType : TypeToken<WebResponse<WebStreamData>>()
